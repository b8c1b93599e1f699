/*
 * Same contact-picking screen as StudentContactActivity, but with everyone flattened into one list
 * of FamilysBean. Teachers become entries with student_id "-1" under the label "本班老师", and each
 * student's family members are tagged with that student's id and name; the current user is left
 * out of both groups. The adapter is built over the empty list at once in initUI, and it is
 * refreshed when the class-contacts reply reaches mHandler and changeDates fills the shared list.
 * The add button shows for identity 1 or when is_public is "1". The 取消/确定 flow matches the first
 * screen, but only the adapter's family map counts toward the "确定" threshold.
 */
package com.lb.duoduo.module.classes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.FamilysBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.StudentsBean;
import com.lb.duoduo.model.bean.TeacherBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.ClassContactEntity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StudentContactActivityV2 extends BaseActivity implements View.OnClickListener {
    private ImageView iv_header_left, iv_header_right;
    private TextView tv_header_center, tv_conform_or_cancle;
    private RecyclerView rcv_students;
    private String class_id;

    /**
     * Only GET_CONTENT has a case in mHandler; a CREATE_DISCUSS reply is ignored by its switch.
     */
    private final int GET_CONTENT = 2;
    private final int CREATE_DISCUSS = 3;

    private StudentContactAdapterV2 studentContactAdapterV2;
    /**
     * The one list behind the adapter: changeDates appends to it, and notifyDataSetChanged shows
     * the new rows.
     */
    private List<FamilysBean> familysBeans = new ArrayList<>();
    /**
     * Members already in the chat, keyed by numeric user id; whether it is non-empty decides
     * whether "确定" returns a result and whether "取消" closes the screen.
     */
    private Map<Integer, FriendBean> haveInMap = new HashMap<>();

    /**
     * Read from the intent and passed to the adapter only when the adapter is created; the click
     * handlers set the adapter's mode directly.
     */
    private int action;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        listener();
    }

    private void initUI() {
        setContentView(R.layout.activity_student_contact);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        tv_conform_or_cancle = (TextView) findViewById(R.id.tv_conform_or_cancle);
        rcv_students = (RecyclerView) findViewById(R.id.rcv_students);
        rcv_students.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        class_id = getIntent().getStringExtra("class_id");
        List<FriendBean> temp = (List<FriendBean>) getIntent().getSerializableExtra("list_friend");
        // Entries with an empty user_id are skipped; a non-numeric id makes Integer.parseInt
        // throw, and a repeated id keeps the later entry.
        if (temp != null && temp.size() != 0) {
            for (int i = 0; i < temp.size(); i++) {
                if (!StringUtil.isEmpty(temp.get(i).user_id)) {
                    haveInMap.put(Integer.parseInt(temp.get(i).user_id), temp.get(i));
                }
            }
        }
        tv_header_center.setText(getIntent().getStringExtra("class_name"));
        action = getIntent().getIntExtra("action", 0);
        // Built before any data arrives, so the click handlers below always find an adapter; it
        // starts with an empty list.
        initAdpter();
        int type = Integer.parseInt(userBean.user_identity);
        //用户信息判断是否可以发起群聊
        if (type == 1 || "1".equals(userBean.is_public)) {
            iv_header_right.setVisibility(View.VISIBLE);
            // Action 2 opens the screen straight into selection mode.
            if (action == 2) {
                iv_header_right.setVisibility(View.GONE);
                tv_conform_or_cancle.setVisibility(View.VISIBLE);
                tv_conform_or_cancle.setText("取消");
            }
        } else {
            iv_header_right.setVisibility(View.GONE);
        }
        iv_header_right.setImageResource(R.drawable.chat_add_icon);
        // An empty class id shows an error toast and closes the screen.
        if (StringUtil.isEmpty(class_id)) {
            StringUtil.showToast(this, "数据有误");
            finish();
        }
        getData();
    }

    private void listener() {
        iv_header_left.setOnClickListener(this);
        iv_header_right.setOnClickListener(this);
        tv_conform_or_cancle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == iv_header_left.getId()) {
            finish();
        } else if (v.getId() == iv_header_right.getId()) {
            // Enters selection mode; the action field itself is not changed here.
            iv_header_right.setVisibility(View.GONE);
            tv_conform_or_cancle.setVisibility(View.VISIBLE);
            tv_conform_or_cancle.setText("取消");
            studentContactAdapterV2.setAction(2);
            studentContactAdapterV2.notifyDataSetChanged();
        } else if (v.getId() == tv_conform_or_cancle.getId()) {
            if ("取消".equals(tv_conform_or_cancle.getText())) {
                // Without prior members, cancelling returns to browse mode (1); with prior members
                // it closes the screen without a result.
                if (haveInMap == null || haveInMap.size() <= 0) {
                    iv_header_right.setVisibility(View.VISIBLE);
                    tv_conform_or_cancle.setVisibility(View.GONE);
                    studentContactAdapterV2.setAction(1);
                    studentContactAdapterV2.notifyDataSetChanged();
                } else {
                    this.finish();
                }
            } else if ("确定".equals(tv_conform_or_cancle.getText())) {
                createDiscuss();
            }
        }
    }

    private void getData() {
        // Asynchronous; the reply arrives as a GET_CONTENT message on mHandler.
        RemoteInvoke.getClassOutLook(mHandler, GET_CONTENT, class_id);
    }

    /**
     * Created on the main thread while the activity is built, so it may update the views and the
     * adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CONTENT:
                    JSONObject jb = (JSONObject) msg.obj;
                    // A missing "data" member gives an empty string, which Gson turns into null;
                    // changeDates is then skipped and the list is only refreshed.
                    ClassContactEntity cce = new Gson().fromJson(jb.optString("data"), ClassContactEntity.class);
                    if (cce != null) {
                        changeDates(cce);
                    }
                    initAdpter();
                    break;
            }
        }
    };

    // 把老师（归为“本班老师”）和各学生的家长整理成一个列表，排除自己
    private void changeDates(ClassContactEntity cce) {
        if (cce.teacher != null) {
            for (int i = 0; i < cce.teacher.size(); i++) {
                TeacherBean teacherBean = cce.teacher.get(i);
                // Teachers whose user_id equals the current user's are left out.
                if (!userBean.user_id.equals(teacherBean.user_id)) {

                    // A new bean is built so the teacher fits the family row shape; student_id
                    // "-1" and the "本班老师" label group all teachers together.
                    FamilysBean familysBean = new FamilysBean();
                    familysBean.user_nick = teacherBean.user_nick;
                    familysBean.user_icon = teacherBean.user_icon;
                    familysBean.user_id = teacherBean.user_id;
                    familysBean.is_active = teacherBean.is_active;
                    familysBean.is_friend = teacherBean.is_friend;
                    familysBean.student_id = "-1";
                    familysBean.student_name = "本班老师";
                    familysBeans.add(familysBean);
                }
            }
        }
        if (cce.student != null) {
            for (StudentsBean studentsBean : cce.student) {
                for (FamilysBean familysBean : studentsBean.family) {
                    // Family members with an empty id, or the current user's id, are skipped. For
                    // example, a student whose two family members include the current user adds
                    // only the other one, tagged with that student's id and name.
                    if (!StringUtil.isEmpty(familysBean.user_id) && !familysBean.user_id.equals(userBean.user_id)) {

                        // Changes the parsed bean itself rather than a copy, which is the same
                        // object placed in the list.
                        familysBean.student_id = studentsBean.student_id;
                        familysBean.student_name = studentsBean.student_name;
                        familysBeans.add(familysBean);
                    }
                }
            }
        }
    }

    private void initAdpter() {
        if (studentContactAdapterV2 == null) {
            studentContactAdapterV2 = new StudentContactAdapterV2(getContext(), familysBeans);
            studentContactAdapterV2.setAction(action);
            rcv_students.setAdapter(studentContactAdapterV2);
            //hasIn
            if (haveInMap.size() != 0) {
                studentContactAdapterV2.setHasIn(haveInMap);
            }
            studentContactAdapterV2.setOnItemClickLitener(new StudentContactAdapterV2.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    changeConformStatus();
                }
            });
        } else {
            // Only a refresh: the data was already appended to the list the adapter holds.
            studentContactAdapterV2.notifyDataSetChanged();
        }
    }

    private void createDiscuss() {
        Map<Integer, FamilysBean> familysBeanHashMap = studentContactAdapterV2.getFamilysBeanHashMap();
        Map<Integer, TeacherBean> teacherBeanMap = studentContactAdapterV2.getTeacherBeanMap();
        final List<String> userIdList = new ArrayList<>();
        String discussName = "";
        // Member ids come from the adapter's map keys; the name joins nicknames with no separator,
        // so "Ann" and "Bo" give "AnnBo" in key order.
        for (int key : familysBeanHashMap.keySet()) {
            userIdList.add(key + "");
            discussName += familysBeanHashMap.get(key).user_nick;
        }
        for (int key : teacherBeanMap.keySet()) {
            userIdList.add(key + "");
            discussName += teacherBeanMap.get(key).user_nick;
        }
        // With prior members passed in, the picks go back to the caller as serializable maps
        // instead of creating a discussion.
        if (haveInMap.size() != 0) {
            Intent intent = new Intent();
            intent.putExtra("familysBeanHashMap", (Serializable) familysBeanHashMap);
            intent.putExtra("teacherBeanMap", (Serializable) teacherBeanMap);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Adds the current user unless already in the family picks; the name uses user_name,
            // or user_nick when that is empty.
            if (!familysBeanHashMap.containsKey(Integer.parseInt(userBean.user_id))) {
                userIdList.add(userBean.user_id);
                if (StringUtil.isEmpty(userBean.user_name)) {
                    discussName += userBean.user_nick;
                } else {
                    discussName += userBean.user_name;
                }
            }
            // Final copies so the anonymous callback can read them.
            final String tempName = discussName;
            final String tempUserIds = StringUtil.getLimitString(userIdList);
            RongIMClient.getInstance().createDiscussion(discussName, userIdList, new RongIMClient.CreateDiscussionCallback() {
                @Override
                public void onSuccess(String discussId) {
                    RongIM.getInstance().startDiscussionChat(StudentContactActivityV2.this, discussId, tempName);
                    // Registers the discussion id and the joined member ids with the server.
                    RemoteInvoke.rong_discuss_add(mHandler, CREATE_DISCUSS, discussId, tempUserIds);
                    finish();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    StringUtil.showToast(StudentContactActivityV2.this, "创建讨论组失败");
                }
            });
        }
        // A new discussion closes this screen from the callback, once the chat has opened; on
        // failure the screen and its selection stay.
    }

    /**
     * The activity itself, handed to the adapter as its context.
     */
    public StudentContactActivityV2 getContext() {
        return this;
    }

    /**
     * Counts only family-map picks: with prior members one pick shows "确定"; otherwise two are
     * needed, for example two parents, and a single pick leaves "取消".
     */
    private void changeConformStatus() {
        Map<Integer, FamilysBean> familysBeanHashMap = studentContactAdapterV2.getFamilysBeanHashMap();
        Map<Integer, FriendBean> friendBeanMap = studentContactAdapterV2.getHasIn();
        if (friendBeanMap != null && friendBeanMap.size() > 0) {
            if (familysBeanHashMap.size() >= 1) {
                tv_conform_or_cancle.setText("确定");
            } else {
                tv_conform_or_cancle.setText("取消");
            }
        } else {
            if (familysBeanHashMap.size() >= 2) {
                tv_conform_or_cancle.setText("确定");
            } else {
                tv_conform_or_cancle.setText("取消");
            }
        }
    }
}
