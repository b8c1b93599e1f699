/*
 * Lets a teacher pick the classes they teach in their first school and submit them for validation.
 * init inflates the layout, binds views through xUtils and fills the RecyclerView with the
 * inherited userBean's first-school classes. determine gathers the checked classes into a JSON
 * array of class_id objects and sends it through RemoteInvoke.register_validate with result code
 * 5. mHandler shows the returned message and, on code 5, also opens LoginActivity and closes this
 * screen.
 */
package com.lb.duoduo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.DividerItemDecoration;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.ClassesListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师添加信息,即老师认证
 */
public class TeacherAddMsgActivity extends BaseActivity {

    @ViewInject(R.id.iv_header_left)
    private ImageView iv_header_left;
    @ViewInject(R.id.iv_header_right)
    private ImageView iv_header_right;
    @ViewInject(R.id.tv_header_center)
    private TextView tv_header_center;
    @ViewInject(R.id.rcv_classes)
    private RecyclerView rcv_classes;

    private Intent mIntent;

    private ClassesListAdapter classesListAdapter;

    private List<ClassBean> list_classes;

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                // Failure result: only the message carried in msg.obj is shown.
                case -5:// 通知异常
                    StringUtil.showToast(TeacherAddMsgActivity.this, msg.obj.toString());
                    break;

                // Success result for the request sent by determine: go to the login screen, then
                // show the message.
                case 5:
                    goHome();
                    StringUtil.showToast(TeacherAddMsgActivity.this, msg.obj.toString());
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.activity_teacher_add_msg);
        // Must follow setContentView so the @ViewInject fields and the @OnClick handler bind to
        // the inflated layout.
        ViewUtils.inject(this);
        StringUtil.showToast(this,"请选择您所带的班级");

        iv_header_right.setVisibility(View.GONE);

        // With no school, the header shows a placeholder and the adapter gets an empty list, so it
        // still has a list to show.
        if (userBean.school.size() == 0) {
            tv_header_center.setText("xxx");
            list_classes = new ArrayList<ClassBean>();
        } else {
            tv_header_center.setText(userBean.school.get(0).school_name);
            list_classes = userBean.school.get(0).classes;
        }
        classesListAdapter = new ClassesListAdapter(this, list_classes);
        rcv_classes.setLayoutManager(new LinearLayoutManager(this));
        rcv_classes.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rcv_classes.setItemAnimator(new DefaultItemAnimator());
        rcv_classes.setAdapter(classesListAdapter);
        initEvent();
    }

    private void initEvent() {


        // Both handlers are empty; the selection is read later through getCheckedItem.
        classesListAdapter.setOnItemClickLitener(new ClassesListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * 点击确定
     *
     * @param v
     */
    @OnClick(R.id.btn_determine)
    public void determine(View v) {
        List<ClassBean> checkList = classesListAdapter.getCheckedItem();
        if (checkList.size() == 0) {
            StringUtil.showToast(TeacherAddMsgActivity.this, "请先选择您所带的班级");
        } else {
            JSONObject jb = null;
            JSONArray array = null;
            try {
                jb = new JSONObject();
                array = new JSONArray();
                for (ClassBean classes : checkList) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("class_id", classes.class_id);
                    array.put(jsonObject);
                }
                jb.put("validate", array);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The sent value is the bare array, one object per checked class; for example, two
            // checked classes give an array of two objects, each holding one class_id.
            String validate = array.toString();
            LogUtils.i("validate::" + validate);
            // 5 is the message code that mHandler treats as success.
            RemoteInvoke.register_validate(mHandler, 5, userBean.user_id, validate);
        }
    }

    private void goHome() {
        // Returns to LoginActivity and finishes this screen.
        mIntent = new Intent(this, LoginActivity.class);
        startActivity(mIntent);
        finish();
    }
}
