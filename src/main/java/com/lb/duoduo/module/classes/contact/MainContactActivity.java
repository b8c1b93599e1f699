/*
 * Shows the contact screen: a header row, the user's classes, then friends sorted by the first
 * letter of their spelled-out nickname, with a side letter bar for jumping. onCreate builds the
 * views and requests the friend list for the user's class ids. The reply arrives on mHandler,
 * which fills friendBeanList and calls initAdapter to tag, sort and show it. onResume separately
 * asks for pending friend requests, and the handler turns that reply into the header's new-friend
 * dot. The adapter's search box calls back into filterData, which narrows and re-sorts the list.
 */
package com.lb.duoduo.module.classes.contact;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.model.bean.BaseFriendBean;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.module.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MainContactActivity extends BaseActivity {
    /**
     * Message codes for mHandler; onResume passes the literal 3, which is the same value as
     * GET_NEW_FRIEDN.
     */
    private final int GET_USER_FRIEND = 2;
    private final int GET_NEW_FRIEDN = 3;

    private ImageView iv_header_left, iv_header_right;
    private TextView tv_header_center;

    private RecyclerView rcv_contacts;
    private MainContactAdapter contactAdapter;

    private SideBar sideBar;
    private TextView dialog;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    private List<FriendBean> friendBeanList = new ArrayList<>();
    private List<ClassBean> classBeanList = new ArrayList<>();

    private List<FriendBean> list_friend;

    /**
     * Whether to show the new-friend dot; it starts from the "hasNew" intent extra and is later
     * set by handler codes 3 and -3.
     */
    private boolean hasNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.activity_contact_list);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        tv_header_center.setText("联系人");
        iv_header_right.setVisibility(View.GONE);

        rcv_contacts = (RecyclerView) findViewById(R.id.rcv_contacts);
        rcv_contacts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        hasNew = getIntent().getBooleanExtra("hasNew", false);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        getFriend();
    }

    /**
     * Wires the back button and the side bar. It is called only once, right after contactAdapter
     * is first created, because the letter callback reads contactAdapter. A letter with no friends
     * gives -1, and the list does not scroll.
     */
    private void listener() {
        iv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int position = contactAdapter.getPostionToScrol(s.charAt(0));
                if (position != -1) {
                    ((LinearLayoutManager) rcv_contacts.getLayoutManager()).scrollToPosition(position);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back into view, so the pending-request query is repeated
        // on every return.
        RemoteInvoke.get_friends(mHandler, 3, "0", "待接受的好友");
    }

    /**
     * Builds the class id argument from user_identity. For 2, only the first class is sent; for 1,
     * all class ids are joined by commas, so classes 11 and 12 give "11,12". Any other identity,
     * or a null class list for 1, leaves class_id null. Integer.parseInt throws if user_identity
     * is not numeric.
     */
    private void getFriend() {
        int type = Integer.parseInt(userBean.user_identity);
        String class_id = null;
        if (type == 2) {
            class_id = userBean.classes.get(0).class_id;
        } else if (type == 1) {
            // comma-separated ids of all classes
            if (userBean.classes != null) {
                for (int i = 0; i < userBean.classes.size(); i++) {
                    if (i == 0) {
                        class_id = userBean.classes.get(i).class_id;
                    } else {
                        class_id = class_id + "," + userBean.classes.get(i).class_id;
                    }
                }
            }
        }

        RemoteInvoke.get_friends_list(mHandler, GET_USER_FRIEND, class_id);
    }

    /**
     * Rebuilds friendBeanList with sort letters and sorts it. On the first call it creates the
     * adapter with one header row and one row per class; later calls only notify the existing
     * adapter. The side bar is hidden when the first result is empty.
     */
    private void initAdapter() {
        friendBeanList = filledData(friendBeanList);

        Collections.sort(friendBeanList, pinyinComparator);

        if (contactAdapter == null) {
            classBeanList.addAll(userBean.classes);
            contactAdapter = new MainContactAdapter(this, friendBeanList, classBeanList);
            listener();
            if (friendBeanList.size() == 0) {
                sideBar.setVisibility(View.GONE);
            } else {
                sideBar.setVisibility(View.VISIBLE);
            }
            contactAdapter.setHasNewFriend(hasNew);
            contactAdapter.setmHeaderCount(1);
            contactAdapter.setmClassCount(userBean.classes.size());
            rcv_contacts.setAdapter(contactAdapter);
        } else {
            contactAdapter.notifyDataSetChanged();
        }

        // Reapplies a pending new-friend flag to the header row at position 0. This covers a
        // request reply that arrived before the adapter existed, since handler code 3 only records
        // hasNew in that case.
        if (contactAdapter != null && hasNew) {
            contactAdapter.setHasNewFriend(true);
            contactAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Copies nick, icon, id and is_active into new FriendBean objects. sortLetters is set to the
     * upper-case first letter of the nickname's spelling from CharacterParser, or to "#" when that
     * spelling is empty or does not start with A–Z. For example, a spelling "zhang" gives "Z" and
     * "3abc" gives "#".
     */
    private List<FriendBean> filledData(List<FriendBean> date) {
        List<FriendBean> mSortList = new ArrayList<FriendBean>();

        for (int i = 0; i < date.size(); i++) {
            FriendBean sortModel = new FriendBean();
            sortModel.user_nick = date.get(i).user_nick;
            sortModel.user_icon = date.get(i).user_icon;
            sortModel.user_id = date.get(i).user_id;
            sortModel.is_active = date.get(i).is_active;

            String pinyin = characterParser.getSelling(date.get(i).user_nick);
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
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
     * Called by the adapter's search box on each edit. An empty query restores the whole
     * friendBeanList. Otherwise a friend is kept when the query occurs anywhere in the nickname or
     * the nickname's spelling starts with it; both checks are case-sensitive. The result is sorted
     * and handed to the adapter, which replaces its list reference.
     */
    public void filterData(String filterStr) {
        List<FriendBean> filterDateList = new ArrayList<FriendBean>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = friendBeanList;
        } else {
            filterDateList.clear();
            for (FriendBean sortModel : friendBeanList) {
                String name = sortModel.user_nick;
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        Collections.sort(filterDateList, pinyinComparator);
        contactAdapter.updateDate(filterDateList);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_USER_FRIEND:
                    JSONObject jb = (JSONObject)msg.obj;
                    // The reply is turned back into text and parsed by Gson. A missing data field
                    // keeps the old list, but initAdapter runs either way.
                    BaseFriendBean bfb = new Gson().fromJson(jb + "", BaseFriendBean.class);
                    if (bfb != null && bfb.data != null) {
                        friendBeanList.clear();
                        friendBeanList.addAll(bfb.data);
                    }

                    initAdapter();
                    break;
                case GET_NEW_FRIEDN:
                    hasNew = true;
                    if (contactAdapter != null)  {
                        contactAdapter.setHasNewFriend(true);
                        contactAdapter.notifyItemChanged(0);
                    }
                    // a new friend request arrived on this screen
                    break;
                // Code -3 clears the new-friend dot, and code -2 shows the current list without a
                // new request.
                case -3:
                    hasNew = false;
                    if (contactAdapter != null)  {
                        contactAdapter.setHasNewFriend(false);
                        contactAdapter.notifyItemChanged(0);
                    }
                    // 没有新的好友申请
                    break;
                case -2:
                    initAdapter();
                    break;
            }
        }
    };
}
