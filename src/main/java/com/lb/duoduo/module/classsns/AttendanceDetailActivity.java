/*
 * Shows one teacher's check-in records. onCreate sets the layout, finds the views, reads the
 * TeacherModel passed under "key", attaches the AttendanceAdapter and then posts that teacher's id
 * to /masterclub/teacher_checks with code 1. handler case 1 parses the reply into ResTeacherModel
 * and hands its data to the adapter. initData must run before requestAttendance, because the
 * request reads teacher.id.
 */
package com.lb.duoduo.module.classsns;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.model.bean.ResTeacherModel;
import com.lb.duoduo.model.bean.TeacherModel;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.AttendanceAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @function: 签到详情列表页
 */
public class AttendanceDetailActivity extends BaseActivity implements View.OnClickListener
{
    private TextView headerTitle;
    private PullToRefreshListView listView;
    private AttendanceAdapter adapter;
    private TeacherModel teacher;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_teacher_attendance);

        initViews();
        initData();
        requestAttendance();
    }

    private void initViews()
    {
        findViewById(R.id.iv_header_left).setOnClickListener(this);
        headerTitle = (TextView) findViewById(R.id.tv_header_center);
        listView = (PullToRefreshListView) findViewById(R.id.prlv_fragment);
        // Mode BOTH enables pulling from either end of the list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initData()
    {
        // getExtras() is null when the intent has no extras at all. If "key" is absent, teacher
        // stays null and requestAttendance fails on teacher.id, so the caller must pass a
        // TeacherModel under "key".
        if (getIntent().getExtras().containsKey("key"))
        {
            teacher = (TeacherModel) getIntent().getSerializableExtra("key");
        }
        headerTitle.setText(R.string.teacher_attendance_detail);
        adapter = new AttendanceAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

            }
        });
    }

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    JSONObject json = (JSONObject) msg.obj;
                    // A null reply leaves the adapter's current data as it is.
                    if (json != null)
                    {
                        ResTeacherModel res = JsonUtils2.fromJson(json.toString(), ResTeacherModel.class);
                        // res.data replaces the adapter's rows, and notifyDataSetChanged redraws
                        // them.
                        adapter.setData(res.data);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void requestAttendance()
    {
        Map<String, String> params = new HashMap<>();
        params.put("teacher_id", teacher.id);
        // The reply arrives in handler as code 1.
        ApiClient.post(handler, "/masterclub/teacher_checks", 1, "正在获取数据...", params);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_header_left)
        {
            finish();
        }
    }
}
