/*
 * Shows the user's friends and class groups in one RecyclerView, with a letter side bar for
 * jumping. Loading is a chain driven by mHandler: the friend request answers with what 1 or -1,
 * and both then request groups. The group answer, 2 or -2, builds the adapter through
 * initFrendAdapter, which also dismisses the progress dialog shown in init. Friends are copied
 * with a first-letter sortLetters and sorted by PinyinComparator before display. A local broadcast
 * re-runs the whole chain, and the adapter's search box calls back into filterData.
 */
package com.lb.duoduo.module.classes.contact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.model.bean.BaseGroupBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.GroupBean;
import com.lb.duoduo.module.BaseActivity;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ContactListActivity extends BaseActivity {
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    private SideBar sideBar;
    private TextView dialog;
    private ContactAdapter contactAdapter;
    private CustomProgress customProgress;
    /**
     * Master friend list; filterData always filters from this, and initFrendAdapter replaces it
     * with sorted copies.
     */
    private List<FriendBean> list_friend = new ArrayList<FriendBean>();
    private BaseGroupBean baseGroupBean;
    /**
     * Groups from the last group response; when null, the adapter gets a single header row.
     */
    private List<GroupBean> list_group;
    private ImageView iv_header_left, iv_header_right;
    private TextView tv_header_center;
    private RecyclerView rcv_contacts;
    private BroadcastReceiver noticeReceiver;
    private LocalBroadcastManager mBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initBroadcastListener();
    }

    // 获取好友列表adapter初始化
    private void initFrendAdapter() {
        // The field is set to null just before the check, so every call creates and attaches a new
        // ContactAdapter holding the current friend and group lists.
        list_friend = filledData(list_friend);
        Collections.sort(list_friend, pinyinComparator);
        contactAdapter = null;
        if (contactAdapter == null) {
            if (list_group == null) {
                contactAdapter = new ContactAdapter(ContactListActivity.this, list_friend, null);
            } else {
                contactAdapter = new ContactAdapter(ContactListActivity.this, list_friend, list_group);
            }
            rcv_contacts.setAdapter(contactAdapter);
        } else {
            contactAdapter.notifyDataSetChanged();
        }
        // Closes the dialog shown in init; this is reached on both group success and group
        // failure.
        customProgress.dismiss();
    }

    private void init() {
        setContentView(R.layout.activity_contact_list);
        customProgress = CustomProgress.init(this, "请稍候...", true, null);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        tv_header_center.setText("联系人");
        iv_header_right.setVisibility(View.GONE);
        rcv_contacts = (RecyclerView) findViewById(R.id.rcv_contacts);
        rcv_contacts.setLayoutManager(new LinearLayoutManager(ContactListActivity.this, LinearLayoutManager.VERTICAL, false));
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        // 返回
        iv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            // The adapter is null until the first load finishes, so touches before that are
            // ignored.
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                if (contactAdapter == null) {
                    return;
                }
                // getPositionForSection returns a data index, or -1 when no friend starts with the
                // letter, in which case nothing scrolls.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    ((LinearLayoutManager) rcv_contacts.getLayoutManager()).scrollToPosition(position);
                }
            }
        });
        // Starts the load chain; the answer arrives in mHandler as what 1 or -1.
        customProgress.show();
        RemoteInvoke.get_friends(mHandler, 1, "1", "好友列表");
    }

    /**
     * Returns new FriendBean copies of every entry with sortLetters filled in; the input list
     * itself is not modified.
     */
    private List<FriendBean> filledData(List<FriendBean> date) {
        List<FriendBean> mSortList = new ArrayList<FriendBean>();
        for (int i = 0; i < date.size(); i++) {
            FriendBean sortModel = new FriendBean();
            sortModel.user_nick = date.get(i).user_nick;
            sortModel.school_name = date.get(i).school_name;
            sortModel.user_icon = date.get(i).user_icon;
            sortModel.user_id = date.get(i).user_id;
            sortModel.class_names = date.get(i).class_names;
            sortModel.is_active = date.get(i).is_active;
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i).user_nick);
            // Takes the first pinyin letter of the nickname, e.g. pinyin "zhang..." gives "Z"; an
            // empty pinyin, or a first character outside A–Z such as a digit, gives "#".
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.sortLetters = sortString.toUpperCase();
            } else {
                sortModel.sortLetters = "#";
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Empty input restores the whole list. Otherwise it keeps friends whose nickname contains the
     * text or whose pinyin starts with it, e.g. "li" matches a nickname whose pinyin begins with
     * "li". The result is sorted and handed to the adapter as its data list, so contactAdapter
     * must already exist.
     */
    public void filterData(String filterStr) {
        List<FriendBean> filterDateList = new ArrayList<FriendBean>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = list_friend;
        } else {
            filterDateList.clear();
            for (FriendBean sortModel : list_friend) {
                String name = sortModel.user_nick;
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // With empty input this sorts list_friend itself, since filterDateList then refers to that
        // same list.
        Collections.sort(filterDateList, pinyinComparator);
        contactAdapter.updateListView(filterDateList);
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://请求获取联系人
                    JSONObject jb = (JSONObject) msg.obj;
                    List<FriendBean> temp = GsonHelp.ana_list_friend(jb);
                    // A null or empty result keeps the previous friends rather than clearing them.
                    if (temp != null && temp.size() != 0) {
                        list_friend.clear();
                        list_friend.addAll(temp);
                    }
                    // Groups are requested only after friends arrive, so initFrendAdapter sees
                    // both; a friend failure (-1) still requests groups.
                    RemoteInvoke.rong_index(mHandler, 2);
                    break;
                case -1://获取联系人失败
                    RemoteInvoke.rong_index(mHandler, 2);
                    StringUtil.showToast(ContactListActivity.this, "获取好友列表失败");
                    break;
                case 2://班级群Group
                    JSONObject jb1 = (JSONObject) msg.obj;
                    baseGroupBean = null;
                    baseGroupBean = GsonHelp.ana_group(jb1);
                    // Clears the old group list, which the current adapter also holds, before
                    // taking the new one; baseGroupBean.data may be null.
                    if (list_group != null) {
                        list_group.clear();
                    }
                    list_group = baseGroupBean.data;
                    if (list_group != null) {
                        if (list_group.size() != 0) {
                            for (int i = 0; i < list_group.size(); i++) {
                                System.out.println("----class_name--::" + baseGroupBean.data.get(i).class_name);
                            }
                        }
                    }
                    initFrendAdapter();
                    break;
                // The group request failed, so the adapter is built with whatever friends and
                // groups are already held.
                case -2:
                    initFrendAdapter();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * 广播接收器初始化
     */
    private void initBroadcastListener() {
        // Each local "com.duoduo.lc.play.state.change" broadcast re-requests friends, which
        // re-runs the chain and rebuilds the adapter.
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.duoduo.lc.play.state.change");
        noticeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("----退出活动-------");
                RemoteInvoke.get_friends(mHandler, 1, "1", "好友列表");
            }
        };
        mBroadcastManager.registerReceiver(noticeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate so the manager no longer references this
        // activity once it is destroyed.
        if (noticeReceiver != null && mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(noticeReceiver);
            LogUtils.i("注销广播");
            noticeReceiver = null;
            mBroadcastManager = null;
        }
        super.onDestroy();
    }
}
