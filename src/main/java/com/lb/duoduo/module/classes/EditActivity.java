/*
 * Lets the user rename a chat group. It shows a header title and the current name, both taken from
 * the launching intent. On confirm it sends the new name either through the RongIM client
 * (discussion) or through RemoteInvoke (group), depending on the integer "action" extra. The
 * RongIM callback calls close directly, while the RemoteInvoke request reports back through
 * mHandler, which calls close on success. close returns the text as the activity result,
 * broadcasts it locally with the original bundle, and finishes. content is written on each confirm
 * click and read later by the handler, so it must still hold the submitted text when the reply
 * arrives.
 */
package com.lb.duoduo.module.classes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * <p>
 * Title:编辑界面
 * </p>
 */

public class EditActivity extends BaseActivity {

    @ViewInject(R.id.iv_header_left)
    private ImageView iv_header_left;
    @ViewInject(R.id.iv_header_right)
    private ImageView iv_header_right;
    @ViewInject(R.id.tv_header_center)
    private TextView tv_header_center;

    @ViewInject(R.id.edt_input)
    private EditText edt_input;
    @ViewInject(R.id.btn_conform)
    private Button btn_conform;

    private Bundle bundle;

    private Intent intent;

    /**
     * Selects the rename path; it is -1 when the launching intent has no "action" extra, and then
     * the confirm button matches neither branch and does nothing.
     */
    private int action;
    /**
     * Holds the text from the latest confirm click; the handler's success branch passes it to
     * close, so a second click before the reply changes what is returned.
     */
    private String content;
    public static final int CHANGE_DISCUSS_NAME = 1;
    public static final int CHANGE_GROUP_NAME = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.activity_edit);
        ViewUtils.inject(this);
        intent = getIntent();
        String title = intent.getStringExtra("title");
        action = intent.getIntExtra("action", -1);
        // The right header icon is hidden because this screen only needs back and confirm.
        iv_header_right.setVisibility(View.GONE);
        if (StringUtil.isEmpty(title)) {
            tv_header_center.setText("请输入");
        } else {
            tv_header_center.setText(title);
        }

        // The launcher must supply this bundle: it is read here without a null check, read again
        // for "group_id" on confirm, and forwarded in close.
        bundle = intent.getBundleExtra("bundle");

        if (!StringUtil.isEmpty(bundle.getString("group_name"))) {
            edt_input.setText(bundle.getString("group_name"));
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes follow request code 2 passed to rong_edit_group: 2 closes with the submitted
            // name, and -2 only shows a toast, leaving the screen open for another try.
            switch (msg.what) {
                case -2:// 修改失败，请稍后再试！
                    StringUtil.showToast(EditActivity.this, "修改失败，请稍后再试！");
                    break;
                case 2:
                    close(content);
                default:
                    break;
            }
        }
    };

    @OnClick({R.id.iv_header_left, R.id.btn_conform})
    public void click(View v) {
        if (v.getId() == iv_header_left.getId()) {
            finish();
        } else if (v.getId() == btn_conform.getId()) {
            // Concatenating with an empty string turns the Editable into a String.
            content = edt_input.getText() + "";
            if (action == CHANGE_DISCUSS_NAME) {
                // 修改新组名请求
                if (StringUtil.isEmpty(content)) {
                    StringUtil.showToast(this, "请输入新组名");
                } else {
                    // Without a group id no request is sent and no feedback is shown.
                    if (!StringUtil.isEmpty(bundle.getString("group_id"))) {
                        RongIM.getInstance().getRongIMClient().setDiscussionName(bundle.getString("group_id"), content, new RongIMClient.OperationCallback() {

                            @Override
                            public void onSuccess() {
                                // close runs only on success; on error the screen stays open so
                                // the user can retry.
                                close(content);
                                StringUtil.showToast(EditActivity.this, "修改成功");
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                StringUtil.showToast(EditActivity.this, "修改失败，请稍后再试！");
                            }
                        });
                    }
                }
            } else if (action == CHANGE_GROUP_NAME) {
                if (StringUtil.isEmpty(content)) {
                    StringUtil.showToast(this, "请输入活动名称");
                } else {
                    // 修改组名请求
                    if (!StringUtil.isEmpty(bundle.getString("group_id"))) {
                        // Request code 2 is the value mHandler receives back as its success case.
                        RemoteInvoke.rong_edit_group(mHandler, 2, bundle.getString("group_id"), "act", "name", content);
                    }
                }
            }
        }
    }

    private void close(String content) {
        // One intent serves both as the activity result and, with an action added, as the local
        // broadcast, so both carry the same "content" extra.
        Intent intent = new Intent();
        intent.putExtra("content", content);
        setResult(RESULT_OK, intent);
        // Each rename type gets its own broadcast action, so listeners for discussion names and
        // group names react separately; the "extraBundle" extra lets them see which group changed.
        if (action == CHANGE_DISCUSS_NAME) {
            intent.setAction("com.lb.duoduo.dicussNameChange");
            intent.putExtra("extraBundle", bundle);
            LocalBroadcastManager.getInstance(EditActivity.this).sendBroadcast(intent);
        } else if (action == CHANGE_GROUP_NAME) {
            intent.setAction("com.lb.duoduo.crazyNameChange");
            intent.putExtra("extraBundle", bundle);
            LocalBroadcastManager.getInstance(EditActivity.this).sendBroadcast(intent);
        }
        EditActivity.this.finish();
    }

}
