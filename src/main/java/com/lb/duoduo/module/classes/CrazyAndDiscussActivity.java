/*
 * Shows one of several lists chosen by the "title" extra: a crazy list or a discussion list
 * fetched through RemoteInvoke, the public-service subscriptions from RongIMClient, or the users
 * tied to a notice (picked by "noticeId" plus a status title). Remote results come back to
 * mHandler as Message objects. The handler parses them with Gson into the list fields that
 * CrazyListAdapter holds by reference, then calls notifyDataSetChanged and toggles the empty-state
 * text. Tapping a row opens the matching RongIM chat. A local broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, patches names and icons of rows that are already loaded.
 */
package com.lb.duoduo.module.classes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.BaseListUserInfoBean;
import com.lb.duoduo.model.bean.UserInforBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseCrazyEntity;
import com.lb.duoduo.module.Entity.BaseDiscussEntity;
import com.lb.duoduo.module.Entity.CrazyItemEntity;
import com.lb.duoduo.module.Entity.DiscussItemEntity;
import com.lidroid.xutils.util.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.PublicServiceProfileList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CrazyAndDiscussActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Picks the list mode in onCreate and is compared again in changeItem, so it must keep the
     * exact text passed in the intent.
     */
    private String title;
    private String noticeId;
    private TextView tv_no_data;
    private ListView mListView;
    private CrazyListAdapter mAdapter;
    /**
     * These codes serve as both the Message.what values sent back to mHandler and the adapter
     * type. CrazyListAdapter switches on 1, 2 and 5 for them, and on 3 for public services.
     * Changing one value here without changing the adapter leaves that list with zero rows.
     */
    private final int REQUEST_CODE_CRAZY = 1;
    private final int REQUEST_CODE_DISCUSS = 2;
    private final int GET_NOTICE_USER_LIST = 5;

    /**
     * These lists are handed to CrazyListAdapter by reference and are only ever cleared and
     * refilled in place. Assigning a new list would leave the adapter showing the old one.
     */
    private List<CrazyItemEntity> mCrazyData = new ArrayList<>();
    private List<DiscussItemEntity> mDiscussData = new ArrayList<>();
    private List<PublicServiceProfile> publicServiceProfiles=new ArrayList<>();
    private List<UserInforBean> userInforBeans=new ArrayList<>();

    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver noticeReceiver;

    /**
     * Created during activity construction, so it runs on that thread's looper and can touch the
     * views directly.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case GET_NOTICE_USER_LIST:
                        // msg.obj is expected to be a JSONObject. Concatenating it with "" yields
                        // its JSON text for Gson.
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        BaseListUserInfoBean baseListUserInfoBean = new Gson().fromJson("" + jsonObject, BaseListUserInfoBean.class);
                        // The list is cleared before the null checks, so a reply without data
                        // empties the list and shows the empty text.
                        userInforBeans.clear();
                        if(baseListUserInfoBean!=null && baseListUserInfoBean.data!=null){
                            userInforBeans.addAll(baseListUserInfoBean.data);
                            tv_no_data.setVisibility(View.GONE);
                        }else {
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                        break;
                    case REQUEST_CODE_CRAZY:
                        JSONObject jsonObject1 = (JSONObject) msg.obj;
                        BaseCrazyEntity crazyData = new Gson().fromJson("" + jsonObject1, BaseCrazyEntity.class);
                        // Replaces the previous rows rather than appending. The empty text is
                        // hidden whatever the size of the returned list.
                        mCrazyData.clear();
                        mCrazyData.addAll(crazyData.getData());
                        LogUtils.i("数据" + mCrazyData.toString());
                        mAdapter.notifyDataSetChanged();
                        tv_no_data.setVisibility(View.GONE);
                        break;
                    case REQUEST_CODE_DISCUSS:
                        JSONObject json = (JSONObject) msg.obj;
                        BaseDiscussEntity discussData = new Gson().fromJson(json.toString(), BaseDiscussEntity.class);
                        mDiscussData.clear();
                        mDiscussData.addAll(discussData.getData());
                        mAdapter.notifyDataSetChanged();
                        tv_no_data.setVisibility(View.GONE);
                        break;
                    // The negated codes clear only the list for that code, refresh the adapter and
                    // show the empty text.
                    case -REQUEST_CODE_CRAZY:
                        mCrazyData.clear();
                        mAdapter.notifyDataSetChanged();
                        tv_no_data.setVisibility(View.VISIBLE);
                        break;
                    case -REQUEST_CODE_DISCUSS:
                        mDiscussData.clear();
                        mAdapter.notifyDataSetChanged();
                        tv_no_data.setVisibility(View.VISIBLE);
                        break;
                    case -GET_NOTICE_USER_LIST:
                        userInforBeans.clear();
                        mAdapter.notifyDataSetChanged();
                        tv_no_data.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crazy_and_discuss);
        ImageView iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        TextView tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        ImageView iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        iv_header_left.setOnClickListener(this);
        Intent intent = getIntent();
        // Both the title and the notice id come from extras; a missing "title" matches none of the
        // branches below.
        if (intent != null) {
            title = intent.getStringExtra("title");
            noticeId = intent.getStringExtra("noticeId");
        } else {
            finish();
        }
        tv_header_center.setText(title);
        iv_header_right.setVisibility(View.GONE);
        //初始化控件
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        mListView = (ListView) findViewById(R.id.activity_crazy_and_discuss_list_view);
        // Branch order matters: the three fixed titles are checked first, and only then does a
        // non-empty noticeId select the notice user list.
        if ("疯狂玩伴".equals(title)) {
            RemoteInvoke.getCrazyList(mHandler, REQUEST_CODE_CRAZY);
            // The discussion list is passed as null; with type 1 the adapter reads only
            // mCrazyData.
            mAdapter = new CrazyListAdapter(mCrazyData, null, this, REQUEST_CODE_CRAZY);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position indexes mCrazyData directly, and its class id and name open
                    // the group chat.
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startGroupChat(CrazyAndDiscussActivity.this, mCrazyData.get(position).getClass_id(), mCrazyData.get(position).getClass_name());
                }
            });
        } else if ("讨论组".equals(title)) {
            // userBean is inherited from BaseActivity; its user_id scopes the discussion list to
            // the current user.
            RemoteInvoke.getDiscussList(mHandler, REQUEST_CODE_DISCUSS, userBean.user_id);
            // Mirror of the crazy case: the crazy list is null and type 2 makes the adapter read
            // only mDiscussData.
            mAdapter = new CrazyListAdapter(null, mDiscussData, this, REQUEST_CODE_DISCUSS);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startDiscussionChat(CrazyAndDiscussActivity.this, mDiscussData.get(position).getDiscuss_id(), mDiscussData.get(position).getDiscuss_name());
                }
            });
        } else if ("幼教乐园".equals(title)) {
            // The two-argument constructor fixes the adapter type at 3. No request is sent through
            // RemoteInvoke; the rows come from the callback below.
            mAdapter = new CrazyListAdapter(publicServiceProfiles, this);
            mListView.setAdapter(mAdapter);
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
                RongIM.getInstance().getRongIMClient().getPublicServiceList(new RongIMClient.ResultCallback<PublicServiceProfileList>() {
                    @Override
                    public void onSuccess(PublicServiceProfileList publicServiceProfileList) {
                        for (PublicServiceProfile publicServiceProfile :
                                publicServiceProfileList.getPublicServiceData()) {
                            // Each profile with this exact name is renamed in place before it is
                            // stored, so both the row and the conversation opened on click use the
                            // replacement name.
                            if ("朵朵1".equals(publicServiceProfile.getName())){
                                publicServiceProfile.setName("宝贝学院");
                            }
                        }
                        // With no subscriptions the user sees a toast and the activity closes,
                        // rather than showing an empty list.
                        if(publicServiceProfileList.getPublicServiceData().size()<=0){
                            StringUtil.showToast(CrazyAndDiscussActivity.this,"您还未订阅过公众号哦！");
                            finish();
                        }else {
                            publicServiceProfiles.clear();
                            publicServiceProfiles.addAll(publicServiceProfileList.getPublicServiceData());
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    PublicServiceProfile publicServiceProfile = publicServiceProfiles.get(position);
                    if (RongIM.getInstance() != null) {
                        // Only the two public-service conversation types open a chat; a tap on a
                        // profile of any other type does nothing.
                        if (publicServiceProfile.getConversationType() == Conversation.ConversationType.PUBLIC_SERVICE) {
                            if (RongIM.getInstance() != null) {
                                RongIM.getInstance().startConversation(CrazyAndDiscussActivity.this, Conversation.ConversationType.PUBLIC_SERVICE, publicServiceProfile.getTargetId(), publicServiceProfile.getName());
                            }
                        } else if (publicServiceProfile.getConversationType() == Conversation.ConversationType.APP_PUBLIC_SERVICE) {
                            if (RongIM.getInstance() != null) {
                                RongIM.getInstance().startConversation(CrazyAndDiscussActivity.this, Conversation.ConversationType.APP_PUBLIC_SERVICE, publicServiceProfile.getTargetId(), publicServiceProfile.getName());
                            }
                        }
                    }
                }
            });
        }else if (!StringUtil.isEmpty(noticeId)){
            // All five notice views share GET_NOTICE_USER_LIST, so one handler case fills
            // userInforBeans whichever request ran. The title decides which call is made and which
            // status string ("1", "2" or "3") is sent.
            mAdapter = new CrazyListAdapter(userInforBeans, this,GET_NOTICE_USER_LIST);
            mListView.setAdapter(mAdapter);
            if("已确认".equals(title)){
                RemoteInvoke.get_confirmed(mHandler,GET_NOTICE_USER_LIST,noticeId,"2");
            }else if("已阅读".equals(title)){
                RemoteInvoke.get_confirmed(mHandler,GET_NOTICE_USER_LIST,noticeId,"1");
            }else if("待确认".equals(title)){
                RemoteInvoke.get_unoption(mHandler,GET_NOTICE_USER_LIST,noticeId,"2");
            }else if("已放弃".equals(title)){
                RemoteInvoke.get_confirmed(mHandler,GET_NOTICE_USER_LIST,noticeId,"3");
            }else if("未阅读".equals(title)){
                RemoteInvoke.get_unoption(mHandler,GET_NOTICE_USER_LIST,noticeId,"1");
            }
        }

        // The receiver is registered in every mode. changeItem decides from the title and the
        // action whether a broadcast applies.
        initBroadcastListener();

    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Registers for four actions on the app-local broadcast manager, so only senders inside this
     * process reach the receiver.
     */
    private void initBroadcastListener(){

        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lb.duoduo.crazyNameChange");
        intentFilter.addAction("com.lb.duoduo.crazyBgChange");
        intentFilter.addAction("com.lb.duoduo.crazyIconChange");
        intentFilter.addAction("com.lb.duoduo.dicussNameChange");

        noticeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                String newName = intent.getStringExtra("content");
                // The id always comes from the "group_id" key in "extraBundle", whether it names a
                // crazy class or a discussion. "content" carries the new name and "group_icon" the
                // new icon.
                String itemId = intent.getBundleExtra("extraBundle").getString("group_id");
                String newIcon = intent.getBundleExtra("extraBundle").getString("group_icon");
                changeItem(action, itemId, newName,newIcon);
            }
        };
        mBroadcastManager.registerReceiver(noticeReceiver, intentFilter);
    }

    /**
     * Updates loaded rows whose id equals itemId. A null or empty newName or newIcon leaves that
     * field as it is. For example, an icon-only broadcast with an empty "content" changes just the
     * icon.
     */
    private void changeItem(String action, String itemId, String newName,String newIcon){

        // type 1 crazy name
        int changeItemPosition = -1;
        if("com.lb.duoduo.crazyNameChange".equals(action)
                || "com.lb.duoduo.crazyIconChange".equals(action)){

            if("疯狂玩伴".equals(title)){
                // The loop has no break, so every row with a matching id is updated.
                // changeItemPosition only marks that something changed.
                for(int i = 0;i<mCrazyData.size();i++){
                    if(itemId != null
                            && itemId.equals(mCrazyData.get(i).getClass_id())){
                        changeItemPosition = i;
                        if(!StringUtil.isEmpty(newName)){
                            mCrazyData.get(i).setClass_name(newName);
                        }
                        if(!StringUtil.isEmpty(newIcon)){
                            mCrazyData.get(i).setClass_icon(newIcon);
                        }
                    }
                }
            }

        }else if("com.lb.duoduo.dicussNameChange".equals(action) || "com.lb.duoduo.dicussIconChange".equals(action)){

            // This applies in every mode except the crazy one. In public-service and notice modes
            // mDiscussData stays empty, so nothing matches.
            if(!"疯狂玩伴".equals(title)){
                for(int i = 0;i<mDiscussData.size();i++){
                    if(itemId != null
                            && itemId.equals(mDiscussData.get(i).getDiscuss_id())){
                        changeItemPosition = i;
                        if(!StringUtil.isEmpty(newName)){
                            mDiscussData.get(i).setDiscuss_name(newName);
                        }
                    }
                }
            }

        }

        // The adapter is refreshed only when at least one row matched, so unrelated broadcasts
        // cause no redraw.
        if(changeItemPosition>=0){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy. Nulling both fields keeps a second pass from
        // unregistering again.
        if(noticeReceiver != null && mBroadcastManager!=null){
            mBroadcastManager.unregisterReceiver(noticeReceiver);
            LogUtils.i("注销广播");
            noticeReceiver = null;
            mBroadcastManager = null;
        }
        super.onDestroy();
    }
}
