/*
 * Shows the profile of one RongIM public service account: its name in the header and body, its
 * introduction, and its portrait. initUI reads "targetId" and "type" from the launching intent and
 * asks the RongIM client for the matching profile. The success callback fills the views; the error
 * callback shows a toast and closes. initUI also runs a fuzzy search over app public services with
 * a fixed keyword, and its results are only written to the log. listener wires both the back icon
 * and the bottom button to finish the screen.
 */
package com.lb.duoduo.module.classes;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseActivity;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.PublicServiceProfileList;

/**
 * <p>
 * Title:公众服务信息
 * </p>
 */

public class PublicServiceCenterActivity extends BaseActivity {
    /**
     * These views are bound with findViewById in initUI, so listener must run after it, as
     * onCreate orders.
     */
    private ImageView iv_header_left, iv_icon;
    private TextView tv_header_center, tv_service_name, tv_service_desc;
    private Button btn_goto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        listener();
    }

    private void initUI() {
        setContentView(R.layout.activity_public_service_center);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_service_name = (TextView) findViewById(R.id.tv_service_name);
        tv_service_desc = (TextView) findViewById(R.id.tv_service_desc);
        btn_goto = (Button) findViewById(R.id.btn_goto);

        String targetId = getIntent().getStringExtra("targetId");
        if(StringUtil.isEmpty(targetId)){
            // finish does not end initUI early; with no target id neither the profile fetch nor
            // the search runs, but listener still attaches.
            finish();
        }else{
            // The "type" extra picks the service category; any other value leaves the views at
            // their layout defaults, while the search below still runs.
            if ("public_service".equals(getIntent().getStringExtra("type"))) {
                RongIM.getInstance().getRongIMClient().getPublicServiceProfile(Conversation.PublicServiceType.PUBLIC_SERVICE, targetId, new RongIMClient.ResultCallback<PublicServiceProfile>() {
                    @Override
                    public void onSuccess(PublicServiceProfile publicServiceProfile) {
                        tv_header_center.setText(publicServiceProfile.getName());
                        tv_service_name.setText(publicServiceProfile.getName());
                        tv_service_desc.setText(publicServiceProfile.getIntroduction());
                        // Appending an empty string turns the portrait Uri into text; a null Uri
                        // becomes the text "null".
                        ImageLoader.getInstance().displayImage(publicServiceProfile.getPortraitUri()+"", iv_icon, ImageOptHelper.getUserFaceOptions());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        StringUtil.showToast(PublicServiceCenterActivity.this,"获取信息失败，请稍后再试！");
                        // A failed lookup closes the screen because nothing is left to display.
                        finish();
                    }
                });
            } else if ("app_public_service".equals(getIntent().getStringExtra("type"))) {
                // Handled the same way as the branch above; only the service type passed to the
                // lookup differs.
                RongIM.getInstance().getRongIMClient().getPublicServiceProfile(Conversation.PublicServiceType.APP_PUBLIC_SERVICE, targetId, new RongIMClient.ResultCallback<PublicServiceProfile>() {
                    @Override
                    public void onSuccess(PublicServiceProfile publicServiceProfile) {
                        tv_header_center.setText(publicServiceProfile.getName());
                        tv_service_name.setText(publicServiceProfile.getName());
                        tv_service_desc.setText(publicServiceProfile.getIntroduction());
                        ImageLoader.getInstance().displayImage(publicServiceProfile.getPortraitUri() + "", iv_icon, ImageOptHelper.getUserFaceOptions());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        StringUtil.showToast(PublicServiceCenterActivity.this,"获取信息失败，请稍后再试！");
                        finish();
                    }
                });
            }

            // Runs whenever a target id is present, whatever the type, and never touches the
            // views.
            RongIM.getInstance().getRongIMClient().searchPublicServiceByType(Conversation.PublicServiceType.APP_PUBLIC_SERVICE, RongIMClient.SearchType.FUZZY, "朵", new RongIMClient.ResultCallback<PublicServiceProfileList>() {
                @Override
                public void onSuccess(PublicServiceProfileList publicServiceProfileList) {
                    // Logs the result count first, then each entry's target id, conversation type
                    // and name.
                    LogUtils.i("-----onSuccess----search--------" + publicServiceProfileList.getPublicServiceData().size());

                    for (PublicServiceProfile publicServiceProfile : publicServiceProfileList.getPublicServiceData()) {
                        LogUtils.i("--搜索结果----getTargetId---" + publicServiceProfile.getTargetId() + "----getConversationType--::" + publicServiceProfile.getConversationType() + "------getName----::" + publicServiceProfile.getName());
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.i("-----onError---search---------");

                }
            });
        }

    }

    /**
     * Both controls only close the screen; the bottom button has no other action here.
     */
    private void listener() {
        iv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
