/*
 * Hosts a Rong IM conversation screen whose kind is read from the launch URI and stored in
 * conversationType: 1 private, 3 discussion, 5 public service and 6 app public service. For group
 * URIs, 2 or 4 comes from the server's group type. Group URIs also trigger a server call whose
 * reply arrives in mHandler; the header's right button stays disabled until that reply picks the
 * matching group. The right button then routes to a parent profile, a public service page or a
 * group center, depending on conversationType. A local broadcast receiver, re-registered on each
 * resume and removed in onDestroy, keeps the title and the cached class filter status current.
 */
package com.lb.duoduo.module.classes;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.AppManager;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.BaseGroupBean;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.GroupBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.mine.OtherParentActivity;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ConversationActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView iv_header_left;
    private ImageView iv_header_right;
    private TextView tv_header_center;
    private FragmentManager fragmentManager;
    private Intent mIntent;
    private UserBean userBean;
    private ClassBean classBean;
    private GroupBean groupBean;
    private String targetId;
    private int conversationType;
    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver noticeReceiver;
    /**
     * Request codes matched in onActivityResult.
     */
    private final int ADD_OTHER_PERSON = 2;
    private final int GO_CENTER = 5;
    private final int GET_GROUPS = 3;

    /**
     * Created on the thread building the activity, so replies from RemoteInvoke are handled on the
     * UI thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A -3 reply only re-enables the header button, leaving conversationType as it
                // was.
                case -3: {
                    iv_header_right.setClickable(true);
                    break;
                }
                case GET_GROUPS: {
                    iv_header_right.setClickable(true);
                    JSONObject jb = (JSONObject) msg.obj;
                    BaseGroupBean baseGroupBean = GsonHelp.ana_group(jb);
                    // Scans every group and keeps the last one whose class_id equals targetId.
                    // Type "1" maps to 2 and "2" maps to 4, and any other type leaves
                    // conversationType unchanged. For example, targetId "42" matching an entry
                    // with type "2" sets 4, so the right button then opens GroupCenterActivity.
                    if (baseGroupBean != null && baseGroupBean.data != null) {
                        for (int i = 0; i < baseGroupBean.data.size(); i++) {
                            GroupBean temp_gb = baseGroupBean.data.get(i);
                            if (targetId.equals(temp_gb.class_id)) {
                                groupBean = baseGroupBean.data.get(i);
                                if (groupBean != null) {
                                    if (groupBean.filter_status != null) {
                                    }
                                }
                                if ("1".equals(temp_gb.type)) {
                                    conversationType = 2;
                                } else if ("2".equals(temp_gb.type)) {
                                    conversationType = 4;
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        init();
        listener();
    }

    private void init() {
        setContentView(R.layout.activity_conversation);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);

        // userBean is never set before this point, so it is always loaded from the database here.
        if (userBean == null)
            userBean = DBHelper.findUser2();
        mIntent = getIntent();
        // The launch intent must carry a URI; title and targetId are read from its query
        // parameters.
        String title = mIntent.getData().getQueryParameter("title");
        targetId = mIntent.getData().getQueryParameter("targetId");
        tv_header_center.setText(title);

        String data = mIntent.getDataString();
        // The checks run in order on substrings. "app_public_service?" also contains
        // "public_service?", so the public service branch excludes it explicitly; otherwise an app
        // public service URI would get 5 instead of 6.
        if (data.contains("discussion?")) {
            conversationType = 3;
        } else if (data.contains("group?")) {
            // Disabled until mHandler gets the group reply, so the button cannot route on a type
            // that is not set yet.
            iv_header_right.setClickable(false);
            RemoteInvoke.rong_index(mHandler, GET_GROUPS);
            if (!StringUtil.isEmpty(targetId)) {
                // Caches the user's class with this id so the filter-status broadcast can update
                // it; no match leaves classBean null.
                for (int i = 0; i < userBean.classes.size(); i++) {
                    if (targetId.equals(userBean.classes.get(i).class_id)) {
                        classBean = userBean.classes.get(i);
                    }
                }
            }
        } else if (data.contains("private?")) {
            conversationType = 1;
        } else if (data.contains("public_service?") && !data.contains("app_public_service?")) {

            conversationType = 5;
        } else if (data.contains("app_public_service?")) {

            conversationType = 6;
        } else {
            // finish() does not return early; the icon setup below still runs with
            // conversationType left at 0.
            finish();
        }

        // Private chats get a different header icon; every other kind shares one.
        if (conversationType == 1) {
            iv_header_right.setImageResource(R.drawable.chat_informationone_icon);
            iv_header_right.setVisibility(View.VISIBLE);
        } else {
            iv_header_right.setImageDrawable(getResources().getDrawable(R.drawable.chat_information_icon));
            iv_header_right.setVisibility(View.VISIBLE);
        }

        fragmentManager = getSupportFragmentManager();
        final ConversationFragment fragment = (ConversationFragment) fragmentManager.findFragmentById(R.id.conversation);
    }

    private void listener() {
        iv_header_left.setOnClickListener(this);
        iv_header_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        onclick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the calls in onPause to time this page in Umeng analytics.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
        // Called on every resume; initBroadcastListener removes the previous receiver before
        // adding a new one, so only one stays registered.
        initBroadcastListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    public void onclick(View v) {
        if (v.getId() == iv_header_left.getId()) {
            finish();
        } else if (v.getId() == R.id.iv_header_right) {
            // Private chats open the other parent's profile, keyed by the chat target id.
            if (conversationType == 1) {//跳转到对家长信息页面
                Intent mIntent = new Intent(this, OtherParentActivity.class);
                mIntent.putExtra("user_id", targetId);
                startActivity(mIntent);
            } else if (conversationType == 5 || conversationType == 6) {//公众账号
                Intent mIntent=new Intent(this, PublicServiceCenterActivity.class);
                mIntent.putExtra("targetId",targetId);
                // Tells the public service screen which of the two kinds it is showing.
                if(conversationType==5)
                    mIntent.putExtra("type","public_service");
                else
                    mIntent.putExtra("type","app_public_service");
                startActivity(mIntent);
            } else if (conversationType == 2) {
                Intent mIntent = new Intent(this, GroupCenterClassActivity.class);
                mIntent.putExtra("group_id", targetId);
                mIntent.putExtra("type", conversationType);
                // Group center screens use GO_CENTER, and an OK result from them closes this
                // conversation too.
                startActivityForResult(mIntent, GO_CENTER);
            } else {
                Intent mIntent = new Intent(this, GroupCenterActivity.class);
                mIntent.putExtra("group_id", targetId);
                mIntent.putExtra("type", conversationType);
                startActivityForResult(mIntent, GO_CENTER);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Builds member ids in order: chat target, current user, then each returned
                // friend. The list is read without a null check.
                case ADD_OTHER_PERSON:
                    FriendBean serializableExtra = (FriendBean) data.getSerializableExtra("bean");
                    List<FriendBean> list = (List<FriendBean>) data.getSerializableExtra("list_friend");
                    List<String> list_id = new ArrayList<String>();
                    list_id.add(targetId);
                    list_id.add(userBean.user_id);
                    for (int i = 0; i < list.size(); i++) {
                        list_id.add(list.get(i).user_id);
                    }
                    addFriend(list_id);
                    break;
                case GO_CENTER:
                    finish();
                    break;
            }
        }
    }

    private void addFriend(List<String> userIds) {
        // Opens a new discussion with those members under a fixed name, then closes this screen.
        RongIM.getInstance().createDiscussionChat(this, userIds, "讨论组名称");
        finish();
    }

    private void initBroadcastListener() {
        // drop the receiver registered by an earlier resume before adding a new one
        if (noticeReceiver != null && mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(noticeReceiver);
        }
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lb.duoduo.crazyNameChange");
        intentFilter.addAction("com.lb.duoduo.dicussNameChange");
        intentFilter.addAction("com.lb.duoduo.classFilterStatus");
        noticeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.lb.duoduo.crazyNameChange".equals(action)) {
                    String creazyName = intent.getStringExtra("content");
                    // Expects the sender to include extraBundle holding the group id; the title
                    // changes only when that id matches this chat.
                    String creazyId = intent.getBundleExtra("extraBundle").getString("group_id");
                    if (targetId != null && targetId.equals(creazyId)) {
                        tv_header_center.setText(creazyName);
                    }
                } else if ("com.lb.duoduo.dicussNameChange".equals(action)) {
                    String discussName = intent.getStringExtra("content");
                    String discussId = intent.getBundleExtra("extraBundle").getString("group_id");
                    if (targetId != null && targetId.equals(discussId)) {
                        tv_header_center.setText(discussName);
                    }
                } else if ("com.lb.duoduo.classFilterStatus".equals(action)) {
                    String class_id = intent.getStringExtra("class_id");
                    String filter_status = intent.getStringExtra("filter_status");
                    // Updates only the cached classBean, and only when it exists and its id
                    // matches the broadcast class id.
                    if (!StringUtil.isEmpty(class_id) && classBean != null && classBean.class_id.equals(class_id)) {
                        classBean.filter_status = filter_status;
                    }
                }
            }
        };
        mBroadcastManager.registerReceiver(noticeReceiver,
                intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Clearing both fields after unregistering means a later cleanup finds nothing left to
        // remove.
        if (noticeReceiver != null && mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(noticeReceiver);
            LogUtils.i("注销广播");
            noticeReceiver = null;
            mBroadcastManager = null;
        }
        super.onDestroy();
    }

}
