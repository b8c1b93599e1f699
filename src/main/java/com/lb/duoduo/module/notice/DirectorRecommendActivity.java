/*
 * Lets a user send a text message to the school director, optionally anonymously. The selected
 * state of iv_anonymous is the anonymity flag, and tapping either the icon or its row toggles it.
 * The send button posts the text and flag through RemoteInvoke.user_parent_voice, and mHandler
 * closes the screen on success or shows the error text on failure.
 */
package com.lb.duoduo.module.notice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseActivity;

/**
 * 园长信箱
 */
public class DirectorRecommendActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_header_left, iv_header_right, iv_anonymous;
    private TextView tv_header_center;
    private EditText add_time_list_type;
    private LinearLayout ll_anonymous;
    private Button btn_send;
    /**
     * Serves both as the request code passed to RemoteInvoke and as the handler case, so the two
     * always match.
     */
    private final int SUBMIT_RECOMMENT = 2;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUBMIT_RECOMMENT:
                    StringUtil.showToast(DirectorRecommendActivity.this, "反馈成功！");
                    // The screen closes only on success, so after an error the typed text stays
                    // for another try.
                    finish();
                    break;
                case -2:
                    // On failure msg.obj carries the text to show; concatenating it with "" turns
                    // it into a String.
                    StringUtil.showToast(DirectorRecommendActivity.this, msg.obj + "");
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.activity_director_recommend);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        add_time_list_type = (EditText) findViewById(R.id.add_time_list_type);
        ll_anonymous = (LinearLayout) findViewById(R.id.ll_anonymous);
        iv_anonymous = (ImageView) findViewById(R.id.iv_anonymous);
        btn_send = (Button) findViewById(R.id.btn_send);

        tv_header_center.setText("园长邮箱");
        iv_header_left.setOnClickListener(this);
        btn_send.setOnClickListener(this);
        ll_anonymous.setOnClickListener(this);
        iv_anonymous.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.btn_send:
                addRecomment();
                break;
            case R.id.iv_anonymous:
            case R.id.ll_anonymous:
                // Flips the selected state; addRecomment reads it when sending as the anonymity
                // flag.
                if (iv_anonymous.isSelected()) {
                    iv_anonymous.setSelected(false);
                } else {
                    iv_anonymous.setSelected(true);
                }
                break;
            default:
                break;
        }
    }

    // 提交反馈内容
    private void addRecomment() {
        // Appending "" turns the Editable into a String before the empty check.
        String recommend = add_time_list_type.getText() + "";
        if (StringUtil.isEmpty(recommend)) {
            StringUtil.showToast(this, "请输入内容");
        } else {
            // "1" sends the message anonymously and "0" signed, based on the selected state at the
            // moment of sending.
            String is_hidden = "0";
            if (iv_anonymous.isSelected()) {
                is_hidden = "1";
            }
            // The message is filed under the user's first school, and the reply comes back to
            // mHandler as SUBMIT_RECOMMENT or -2.
            RemoteInvoke.user_parent_voice(
                    mHandler,
                    SUBMIT_RECOMMENT,
                    userBean.school.get(0).school_id,
                    recommend,
                    is_hidden
            );
        }

    }
}
