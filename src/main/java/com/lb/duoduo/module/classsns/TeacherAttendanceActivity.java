/*
 * Shows a school's teacher attendance list in a list that cannot be pulled to refresh. onCreate
 * inflates the layout, binds the views and attaches an empty adapter, then posts a request keyed
 * by the first school of the signed-in user. The response comes back to messageHandler, which
 * parses it into ResTeacherModel and hands its data to the adapter. The back arrow in the header
 * closes the screen.
 */
package com.lb.duoduo.module.classsns;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.model.bean.ResTeacherModel;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.TeacherAttendanceAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 教师考勤
 */
public class TeacherAttendanceActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView listView;
    private TeacherAttendanceAdapter adapter;
    private TextView headerTitleView;

    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only code 1 is handled, the code loadAttendance passes with its request; a null body
            // leaves the list as it was.
            switch (msg.what) {
                case 1:
                    JSONObject json = (JSONObject) msg.obj;
                    if (json != null) {
                        ResTeacherModel resTeacherModel = JsonUtils2.fromJson(json.toString(), ResTeacherModel.class);
                        adapter.setData(resTeacherModel.data);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_teacher_attendance);

        initViews();
        initData();
        loadAttendance();
    }

    private void initViews() {
        findViewById(R.id.iv_header_left).setOnClickListener(this);
        headerTitleView = (TextView) findViewById(R.id.tv_header_center);
        listView = (PullToRefreshListView) findViewById(R.id.prlv_fragment);
        // Both pull directions are turned off, so the list cannot be dragged to refresh or to load
        // more.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void initData() {
        headerTitleView.setText(R.string.teacher_attendance);
        adapter = new TeacherAttendanceAdapter(this);
        // The adapter is attached before any data exists, so the later setData call only needs a
        // notify to redraw.
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    private void loadAttendance() {
        Map<String, String> params = new HashMap<>();
        // Takes the first entry of the user's school list; an empty list would throw here before
        // any request is sent.
        params.put("school_id", user.school.get(0).school_id);
        ApiClient.post(messageHandler, "/masterclub/teacher_checks", 1, "正在获取数据...", params);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
        }
    }
}
