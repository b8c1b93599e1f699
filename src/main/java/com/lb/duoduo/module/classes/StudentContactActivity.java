/*
 * Shows a class's teachers and students in a vertical list and lets the user pick contacts for a
 * group discussion. On creation it reads the class id, title, starting mode and an optional list
 * of people already in a chat from the intent, then requests the class contacts. The reply arrives
 * on mHandler, fills the two lists and builds the adapter. The header add button puts the adapter
 * into selection mode (action 2), and each item click relabels the bottom text between "取消" and
 * "确定". "确定" either hands the picks back to the caller, when people already in a chat were passed
 * in, or creates a new RongIM discussion and opens it.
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

public class StudentContactActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_header_left, iv_header_right;
    private TextView tv_header_center, tv_conform_or_cancle;
    private RecyclerView rcv_students;
    private String class_id;

    /**
     * Message codes for RemoteInvoke replies; mHandler's switch only has a case for GET_CONTENT,
     * so a CREATE_DISCUSS reply falls through unhandled.
     */
    private final int GET_CONTENT = 2;
    private final int CREATE_DISCUSS = 3;
    private StudentContactAdapter studentContactAdapter;
    private List<StudentsBean> studentsBeanList = new ArrayList<>();
    private List<TeacherBean> teacherBeanList = new ArrayList<>();
    /**
     * People already in the chat, keyed by numeric user id; whether it is empty decides what "取消"
     * and "确定" do.
     */
    private Map<Integer, FriendBean> haveInMap = new HashMap<>();

    /**
     * Adapter display mode: 2 is selection mode, 1 is set when selection is cancelled, and 0 is
     * the default when the intent carries no "action".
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
        // Entries with an empty user_id are skipped; Integer.parseInt throws on a non-numeric id,
        // and a repeated id keeps the later entry.
        if (temp != null && temp.size() != 0) {
            for (int i = 0; i < temp.size(); i++) {
                if (!StringUtil.isEmpty(temp.get(i).user_id)) {
                    haveInMap.put(Integer.parseInt(temp.get(i).user_id), temp.get(i));
                }
            }
        }
        tv_header_center.setText(getIntent().getStringExtra("class_name"));
        action = getIntent().getIntExtra("action", 0);
        // Only identity 1 gets the add button; every other identity has it hidden and cannot enter
        // selection mode from the header.
        int type = Integer.parseInt(userBean.user_identity);
        if (type == 1) {
            iv_header_right.setVisibility(View.VISIBLE);
            // Starting with action 2 opens straight into selection mode, with "取消" shown in place
            // of the add button.
            if (action == 2) {
                iv_header_right.setVisibility(View.GONE);
                tv_conform_or_cancle.setVisibility(View.VISIBLE);
                tv_conform_or_cancle.setText("取消");
                // 适配器在数据返回后才创建，创建时会使用 action
                if (studentContactAdapter != null) {
                    studentContactAdapter.setAction(2);
                    studentContactAdapter.notifyDataSetChanged();
                }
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
            iv_header_right.setVisibility(View.GONE);
            if (tv_conform_or_cancle != null) {
                tv_conform_or_cancle.setVisibility(View.VISIBLE);
                tv_conform_or_cancle.setText("取消");
            }
            action = 2;
            if (studentContactAdapter != null) {
                studentContactAdapter.setAction(2);
                studentContactAdapter.notifyDataSetChanged();
            }

        } else if (v.getId() == tv_conform_or_cancle.getId()) {
            if ("取消".equals(tv_conform_or_cancle.getText())) {
                // Without prior members this only leaves selection mode and restores the add
                // button; with prior members it closes without setting a result.
                if (haveInMap == null || haveInMap.size() <= 0) {
                    iv_header_right.setVisibility(View.VISIBLE);
                    tv_conform_or_cancle.setVisibility(View.GONE);
                    action = 1;
                    if (studentContactAdapter != null) {
                        studentContactAdapter.setAction(1);
                        studentContactAdapter.notifyDataSetChanged();
                    }
                } else {
                    this.finish();
                }
            } else if ("确定".equals(tv_conform_or_cancle.getText())) {
                createDiscuss();
            }
        }
    }

    private void getData() {
        // Asynchronous; the reply comes back as a GET_CONTENT message on mHandler.
        RemoteInvoke.getClassOutLook(mHandler, GET_CONTENT, class_id);
    }

    /**
     * Created while the activity is constructed on the main thread, so it runs there and may touch
     * the views and the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CONTENT:
                    JSONObject jb = (JSONObject) msg.obj;
                    // An absent "data" member gives an empty string, for which Gson returns null;
                    // the lists then stay unchanged and the adapter is still built.
                    ClassContactEntity cce = new Gson().fromJson(jb.optString("data"), ClassContactEntity.class);
                    if (cce != null) {
                        // Appends to the lists the adapter already holds, so a second reply would
                        // list every person twice.
                        teacherBeanList.addAll(cce.teacher);
                        studentsBeanList.addAll(cce.student);
                    }
                    initAdpter();
                    break;
            }
        }
    };

    private void initAdpter() {
        // Built once; later calls only refresh, because the adapter shares the same list objects.
        if (studentContactAdapter == null) {
            studentContactAdapter = new StudentContactAdapter(getContext(), teacherBeanList, studentsBeanList);
            studentContactAdapter.setAction(action);
            rcv_students.setAdapter(studentContactAdapter);
            //hasIn
            if (haveInMap.size() != 0) {
                studentContactAdapter.setHasIn(haveInMap);
            }
            studentContactAdapter.setOnItemClickLitener(new StudentContactAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    changeConformStatus();
                }
            });
        } else {
            studentContactAdapter.notifyDataSetChanged();
        }
        // Runs on every call, so the teacher count passed in always matches the current list size.
        studentContactAdapter.setHeaderCount(1);
        studentContactAdapter.setTeacherCount(teacherBeanList.size());
    }

    private void createDiscuss() {
        Map<Integer, FamilysBean> familysBeanHashMap = studentContactAdapter.getFamilysBeanHashMap();
        Map<Integer, TeacherBean> teacherBeanMap = studentContactAdapter.getTeacherBeanMap();
        final List<String> userIdList = new ArrayList<>();
        String discussName = "";
        // The name joins nicknames with no separator, in map key order; picks "Ann" and "Bo" give
        // "AnnBo" or "BoAnn".
        for (int key : familysBeanHashMap.keySet()) {
            userIdList.add(key + "");
            discussName += familysBeanHashMap.get(key).user_nick;
        }
        for (int key : teacherBeanMap.keySet()) {
            userIdList.add(key + "");
            discussName += teacherBeanMap.get(key).user_nick;
        }
        // With prior members passed in, the picks go back to the caller as serializable maps and
        // no discussion is created.
        if (haveInMap.size() != 0) {
            Intent intent = new Intent();
            intent.putExtra("familysBeanHashMap", (Serializable) familysBeanHashMap);
            intent.putExtra("teacherBeanMap", (Serializable) teacherBeanMap);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Adds the current user unless already picked; the name uses user_name, or user_nick
            // when user_name is empty.
            if (!familysBeanHashMap.containsKey(Integer.parseInt(userBean.user_id)) && !teacherBeanMap.containsKey(Integer.parseInt(userBean.user_id))) {
                userIdList.add(userBean.user_id);
                if (StringUtil.isEmpty(userBean.user_name)) {
                    discussName += userBean.user_nick;
                } else {
                    discussName += userBean.user_name;
                }
            }
            // Final copies so the anonymous callback can read the name and the joined id string.
            final String tempName = discussName;
            final String tempUserIds = StringUtil.getLimitString(userIdList);
            RongIMClient.getInstance().createDiscussion(discussName, userIdList, new RongIMClient.CreateDiscussionCallback() {
                @Override
                public void onSuccess(String discussId) {
                    RongIM.getInstance().startDiscussionChat(StudentContactActivity.this, discussId, tempName);
                    // Registers the new discussion id and its member ids with the server.
                    RemoteInvoke.rong_discuss_add(mHandler, CREATE_DISCUSS, discussId, tempUserIds);
                    finish();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // On failure only a toast is shown; the screen and its selection remain.
                    StringUtil.showToast(StudentContactActivity.this, "创建讨论组失败");
                }
            });
        }
        // The chat opens from the callback, and this screen closes once the discussion exists.
    }

    /**
     * Returns the activity itself, used as the adapter's context.
     */
    public StudentContactActivity getContext() {
        return this;
    }

    /**
     * With prior members, one pick among teachers and families enables "确定"; otherwise two are
     * needed, for example one teacher plus one parent, since the current user joins as a third
     * member.
     */
    private void changeConformStatus() {
        Map<Integer, FamilysBean> familysBeanHashMap = studentContactAdapter.getFamilysBeanHashMap();
        Map<Integer, TeacherBean> teacherBeanMap = studentContactAdapter.getTeacherBeanMap();
        Map<Integer, FriendBean> friendBeanMap = studentContactAdapter.getHasIn();
        if (friendBeanMap != null && friendBeanMap.size() > 0) {
            if (familysBeanHashMap.size() + teacherBeanMap.size() >= 1) {
                tv_conform_or_cancle.setText("确定");
            } else {
                tv_conform_or_cancle.setText("取消");
            }
        } else {
            if (familysBeanHashMap.size() + teacherBeanMap.size() >= 2) {
                tv_conform_or_cancle.setText("确定");
            } else {
                tv_conform_or_cancle.setText("取消");
            }
        }
    }
}
