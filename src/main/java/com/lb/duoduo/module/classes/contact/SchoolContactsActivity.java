/*
 * Shows the school contact list, its letter side bar and a dot for pending friend requests.
 * initViews reads the "hasNew" extra and calls requestFriends, which builds a comma-joined class
 * id list from the user's identity and requests the friend list with code 2. Case 2 of
 * messageHandler replaces friendList's contents, and refreshList then copies and sorts the friends
 * by pinyin, building the adapter and its listeners on the first call. onResume requests pending
 * friends with code 3, which turns the header dot on, while code -3 turns it off and code -2 just
 * refreshes.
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
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.model.bean.BaseFriendBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.MasterSchoolEntity;
import com.lb.duoduo.module.Entity.SchoolClassesEntity;
import com.lb.duoduo.module.adpter.SchoolContactsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @function: 园通讯录Activity
 */
public class SchoolContactsActivity extends BaseActivity
{
    private RecyclerView contactsList;
    private TextView headerCenterText;
    private ImageView headerLeftIcon, headerRightIcon;
    private SchoolContactsAdapter contactsAdapter;
    private List<FriendBean> friendList = new ArrayList<FriendBean>();

    private SideBar sideBar;
    private TextView dialogText;
    private PinyinHelper pinyinHelper;
    private PinyinComparator pinyinComparator;
    /**
     * Starts from the "hasNew" extra and is set by handler cases 3 and -3. refreshList uses it to
     * show the dot on the adapter's header row.
     */
    private boolean hasNew;//是否有待接受的好友

    /**
     * Only identity 2 is compared through this constant, while identities 1 and 4 are tested with
     * literals in requestFriends.
     */
    private final int userTypeTwo = 2;
    private final int userTypeThree = 3;

    /**
     * Filled only once, when refreshList first builds the adapter, from the master_schools entry
     * whose school_id matches the user's first school.
     */
    private List<SchoolClassesEntity> schoolClassList = new ArrayList<SchoolClassesEntity>();

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews()
    {
        setContentView(R.layout.activity_contact_list);
        headerLeftIcon = (ImageView) findViewById(R.id.iv_header_left);
        headerCenterText = (TextView) findViewById(R.id.tv_header_center);
        headerRightIcon = (ImageView) findViewById(R.id.iv_header_right);
        headerCenterText.setText("通讯录");
        headerRightIcon.setVisibility(View.GONE);
        contactsList = (RecyclerView) findViewById(R.id.rcv_contacts);
        contactsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);

        // Defaults to false when the activity was started without the extra.
        hasNew = getIntent().getBooleanExtra("hasNew", false);

        pinyinHelper = PinyinHelper.getInstance();
        pinyinComparator = new PinyinComparator();

        // The full list is fetched once per creation, while onResume only rechecks pending
        // requests.
        requestFriends();
    }

    /**
     * Runs only after contactsAdapter exists, because the side bar listener reads it on every
     * touch.
     */
    private void bindListeners()
    {
        headerLeftIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener()
        {
            @Override
            public void onTouchingLetterChanged(String letter)
            {
                // A result of -1 means no position was found for that letter, so the list keeps
                // its current scroll.
                int position = contactsAdapter.getAdapterPositionForSection(letter.charAt(0));
                if (position != -1)
                {
                    ((LinearLayoutManager) contactsList.getLayoutManager()).scrollToPosition(position);
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Any reply under code 3 sets hasNew to true in messageHandler without its content being
        // read.
        Map<String, String> params = new HashMap<>();
        params.put("is_apply", "0");
        ApiClient.request(messageHandler, "/user/get_friends", 3, "待接受的好友", params);
    }

    private void requestFriends()
    {
        // Throws NumberFormatException if user_identity is not numeric. Identity 2 sends only its
        // first class. Identity 1 joins all its classes, for example ids "5", "8" and "9" give
        // "5,8,9". Identity 4 joins the classes of the master school matching its first school.
        // Any other identity leaves classIds null.
        int identity = Integer.parseInt(user.user_identity);
        String classIds = null;
        if (identity == userTypeTwo)
        {
            // Needs at least one class, or get(0) throws.
            classIds = user.classes.get(0).class_id;
        } else if (identity == 1)
        {
            // With no classes, classIds stays null.
            if (user.classes != null)
            {
                for (int i = 0; i < user.classes.size(); i++)
                {
                    if (i == 0)
                    {
                        classIds = user.classes.get(i).class_id;
                    } else
                    {
                        classIds = classIds + "," + user.classes.get(i).class_id;
                    }
                }
            }
        } else if (identity == 4)
        {
            String school_id = user.school.get(0).school_id;
            for (MasterSchoolEntity entity : user.master_schools)
            {
                if (school_id.equals(entity.school_id))
                {
                    for (int i = 0; i < entity.classes.size(); i++)
                    {
                        if (i == 0)
                        {
                            classIds = entity.classes.get(i).class_id;
                        } else
                        {
                            classIds = classIds + "," + entity.classes.get(i).class_id;
                        }
                    }
                    // Stops at the first matching master school, so only its classes are sent.
                    break;
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        // HashMap accepts a null value, so class_id may be sent as null.
        params.put("class_id", classIds);
        ApiClient.request(messageHandler, "/user/get_friends_list", 2, "添加的好友列表", params);
    }

    /**
     * 刷新好友列表
     */
    private void refreshList()
    {
        // friendList is replaced by a fresh copy carrying sortLetters, and that copy is what gets
        // sorted.
        friendList = copyWithSortLetters(friendList);
        Collections.sort(friendList, pinyinComparator);
        // The adapter is built only on the first refresh, and later refreshes only call
        // notifyDataSetChanged.
        if (contactsAdapter == null)
        {
            //查找园数据，找到用户所在园下的班级集合（只有园长有园数据）
            String school_id = user.school.get(0).school_id;
            // Without master_schools, schoolClassList stays empty.
            if (user.master_schools != null)
            {
                for (MasterSchoolEntity entity : user.master_schools)
                {
                    if (school_id.equals(entity.school_id))
                    {
                        schoolClassList.addAll(entity.classes);
                        break;
                    }
                }
            }
            contactsAdapter = new SchoolContactsAdapter(this, friendList,schoolClassList);
            bindListeners();
            // Side bar visibility is decided only when the adapter is first built.
            if (friendList.size() == 0)
            {
                sideBar.setVisibility(View.GONE);
            } else
            {
                sideBar.setVisibility(View.VISIBLE);
            }
            contactsAdapter.setDotVisible(hasNew);
            // Row 0 is a header, which is why dot changes call notifyItemChanged(0).
            contactsAdapter.setHeaderCount(1);
            contactsList.setAdapter(contactsAdapter);
        } else
        {
            contactsAdapter.notifyDataSetChanged();
        }

        // After either path, a pending request forces the dot on and rebinds row 0.
        if (contactsAdapter != null && hasNew)
        {
            contactsAdapter.setDotVisible(true);
            contactsAdapter.notifyItemChanged(0);
        }
    }

    //复制好友数据并按昵称拼音生成首字母
    private List<FriendBean> copyWithSortLetters(List<FriendBean> list)
    {
        // Only nickname, icon, id and is_active are copied, so other fields of the new beans keep
        // their defaults.
        List<FriendBean> newList = new ArrayList<>();
        for (int j = 0; j < list.size(); j++)
        {
            FriendBean fb = new FriendBean();
            fb.user_nick = list.get(j).user_nick;
            fb.user_icon = list.get(j).user_icon;
            fb.user_id = list.get(j).user_id;
            fb.is_active = list.get(j).is_active;
            String pinyin = pinyinHelper.toPinyin(list.get(j).user_nick);
            // For example, pinyin starting with 'z' gives "Z", and one starting with a digit or an
            // empty pinyin gives "#".
            String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";

            // The ternary already uppercases the initial, so this check only sends initials
            // outside A–Z into the shared "#" section.
            if (sortString.matches("[A-Z]"))
            {
                fb.sortLetters = sortString.toUpperCase();
            } else
            {
                fb.sortLetters = "#";
            }
            newList.add(fb);
        }
        return newList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新列表
     */
    public void filterFriends(String filterStr)
    {
        // An empty filter reuses friendList itself, so the sort below reorders it in place.
        // Otherwise a friend is kept when the nickname contains the text or its pinyin starts with
        // it; for example "zh" keeps a nickname whose pinyin begins "zh". The match is
        // case-sensitive. contactsAdapter must already exist, that is, refreshList has run once.
        List<FriendBean> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr))
        {
            filterDateList = friendList;
        } else
        {
            filterDateList.clear();
            for (FriendBean sortModel : friendList)
            {
                String name = sortModel.user_nick;
                if (name.indexOf(filterStr.toString()) != -1 || pinyinHelper.toPinyin(name).startsWith(filterStr.toString()))
                {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        contactsAdapter.updateFriends(filterDateList);
    }

    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case -2:
                    refreshList();
                    break;
                // Clears the pending flag and hides the header dot if the adapter exists.
                case -3:
                    hasNew = false;
                    if (contactsAdapter != null)
                    {
                        contactsAdapter.setDotVisible(false);
                        contactsAdapter.notifyItemChanged(0);
                    }
                    break;
                case 2:
                    JSONObject obj = (JSONObject) message.obj;
                    Gson gson = new Gson();
                    BaseFriendBean beanWrapper =
                            gson.fromJson(obj + "", BaseFriendBean.class);
                    // When parsing yields no data the old list is kept, but refreshList still
                    // runs, so the adapter is built even then.
                    if (beanWrapper != null && beanWrapper.data != null)
                    {
                        friendList.clear();
                        friendList.addAll(beanWrapper.data);
                    }
                    refreshList();
                    break;
                case 3:
                    hasNew = true;
                    if (contactsAdapter != null)
                    {
                        contactsAdapter.setDotVisible(true);
                        contactsAdapter.notifyItemChanged(0);
                    }
                    break;
            }
        }
    };
}
