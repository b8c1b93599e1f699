package com.lb.duoduo.module.classsns;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.common.views.ActionPopupWindow;
import com.lb.duoduo.model.bean.ResTeacherModel;
import com.lb.duoduo.model.bean.TeacherModel;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.TeacherAdapter;
import com.lb.duoduo.module.classes.TeacherDescActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the teachers of the user's first school and lets the user call one or open their
 * description. onCreate builds the views and adapter, posts school_id to /masterclub/teachers with
 * code 1, and registers with EventBus. Handler case 1 fills the adapter and shows the count in the
 * title. onClick sorts clicks by view id: back, the remark row (opens TeacherDescActivity), a list
 * row (stores the teacher and opens the call popup) and the popup's two buttons. onEvent swaps in
 * updated TeacherModel objects posted on the bus, and onDestroy unregisters.
 */
public class TeacherActivity extends BaseActivity implements View.OnClickListener {
    private TextView headerTitle;
    private TextView teacherCountText;
    private PullToRefreshListView listView;
    private TeacherAdapter adapter;
    /**
     * Created anew for each row tap and dismissed by either popup button.
     */
    private ActionPopupWindow dialog = null;
    /**
     * Set when a row is tapped, before the popup opens, so the dial button uses that row's
     * teacher.
     */
    private TeacherModel selectedTeacher;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_teacher);

        initViews();
        initData();
        requestTeachers();
        // Registration must be paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        findViewById(R.id.iv_header_left).setOnClickListener(this);
        headerTitle = (TextView) findViewById(R.id.tv_header_center);
        teacherCountText = (TextView) findViewById(R.id.tv_school_teacher_title);
        listView = (PullToRefreshListView) findViewById(R.id.prlv_fragment);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setBackgroundColor(Color.WHITE);
    }

    private void initData() {
        headerTitle.setText(R.string.teachers_list);
        adapter = new TeacherAdapter(this);
        listView.setAdapter(adapter);
    }

    private void showCallDialog(String mobile) {
        dialog = new ActionPopupWindow(TeacherActivity.this, mobile, this);
        // The popup is centred over the view with id rl_frame.
        dialog.showAtLocation((View) findViewById(R.id.rl_frame), Gravity.CENTER, 0, 0);
    }

    /**
     * 接收EventBus传回的老师数据并更新列表
     */
    public void onEvent(TeacherModel t) {
        // Events with a null teacher or a negative index are ignored, because index selects which
        // row to update.
        if (t != null && t.index > -1) {
            adapter.updateTeacher(t);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject json = (JSONObject) msg.obj;
                    if (json != null) {
                        ResTeacherModel res = JsonUtils2.fromJson(json.toString(), ResTeacherModel.class);
                        adapter.setTeachers(res.data);
                        adapter.notifyDataSetChanged();
                        // The count shown is adapter.getCount() after the new teachers are set.
                        teacherCountText.setText("\u672c\u56ed\u8001\u5e08(" + adapter.getCount() + ")");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void requestTeachers() {
        Map<String, String> params = new HashMap<>();
        params.put("school_id", user.school.get(0).school_id);
        ApiClient.post(handler, "/masterclub/teachers", 1, "正在获取数据...", params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_left) {
            finish();
        } else if (v.getId() == R.id.ll_remark) {
            Intent intent = new Intent(TeacherActivity.this, TeacherDescActivity.class);
            // The view's tag holds the row position as an Integer, used both to fetch the teacher
            // and as the "index" extra.
            intent.putExtra("key", adapter.getTeacher(((Integer) v.getTag()).intValue()));
            intent.putExtra("index", (Integer) v.getTag());
            startActivity(intent);
        } else if (v.getId() == R.id.tv_cancel) {
            dialog.dismiss();
        } else if (v.getId() == R.id.tv_justcall) {
            dialog.dismiss();
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call
            // itself.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + selectedTeacher.mobile)));
        } else if (v.getId() == R.id.rl_item) {
            // A row's tag holds its TeacherModel rather than a position.
            selectedTeacher = (TeacherModel) v.getTag();
            showCallDialog(selectedTeacher.mobile);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
