/*
 * Lets a parent enter one or more babies, each with a class and a birthday, submit them to the
 * server, and then go to the login screen. initUI loads the stored user, puts the first school's
 * name in the header, and passes a list seeded with one empty BabyBean to ChildListAdapter. The
 * adapter calls chooseBrithCallBack or chooseClassCallBack with a row position. Each callback
 * opens a picker for a result, and onActivityResult writes the picked value into that row.
 * determine turns every row into a JSON array and sends it with register_validate, and mHandler
 * handles the reply.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.DividerItemDecoration;
import com.lb.duoduo.model.bean.BabyBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.ChildListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * des:家长添加信息
 */

public class ParentAddMsgActivity extends BaseActivity implements ChildListAdapter.OnClickCallBack {
    @ViewInject(R.id.iv_header_left)
    private ImageView iv_header_left;
    @ViewInject(R.id.tv_header_center)
    private TextView tv_header_center;
    @ViewInject(R.id.iv_header_right)
    private ImageView iv_header_right;

    @ViewInject(R.id.rcv_childs)
    private RecyclerView rcv_childs;
    private ChildListAdapter childAdapter;
    /**
     * These are the rows being edited. An index here is the row position that the picker callbacks
     * send out and that onActivityResult gets back.
     */
    private List<BabyBean> list_child;
    @ViewInject(R.id.btn_determine)
    private Button btn_determine;

    private UserBean userBean;
    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
    }

    private void initUI() {
        setContentView(R.layout.activity_parent_add_msg);
        ViewUtils.inject(this);

        // The header shows the first school's name from the locally stored UserBean.
        userBean = DBHelper.findUser2();
        tv_header_center.setText(userBean.school.get(0).school_name);

        iv_header_left.setVisibility(View.GONE);
        iv_header_right.setImageResource(R.drawable.add_icon);

        // Starts with one blank BabyBean, so the form shows one editable row before the user adds
        // any.
        list_child = new ArrayList<>();
        BabyBean c = new BabyBean();
        list_child.add(c);

        childAdapter = new ChildListAdapter(this, list_child);
        rcv_childs.setLayoutManager(new LinearLayoutManager(this));
        rcv_childs.addItemDecoration(new DividerItemDecoration(this, 1));
        rcv_childs.setItemAnimator(new DefaultItemAnimator());
        rcv_childs.setAdapter(childAdapter);

        childAdapter.setClickCallBack(this);
    }

    @OnClick(R.id.iv_header_right)
    public void addView(View v) {
        // Each tap on the header plus icon gives the adapter a new blank BabyBean at index 1.
        childAdapter.addData(1, new BabyBean());
    }

    @OnClick(R.id.btn_determine)
    public void determine(View v) {
        // If one row throws a JSONException, the error is printed and that row is left out of the
        // array; the other rows are still sent.
        JSONArray array = new JSONArray();
        for (BabyBean student : list_child) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("class_id", student.class_id);
                jsonObject.put("baby_name", student.baby_name);
                jsonObject.put("baby_birthday", student.baby_birthday);
                array.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String validate = array.toString();
        // The what code 5 sends the server reply to case 5 of mHandler.
        RemoteInvoke.register_validate(mHandler, 5, userBean.user_id, validate);
    }

    @Override
    public void chooseBrithCallBack(int position) {
        // The picker range runs from the current year back ten years. If the current year is Y,
        // then startYear = Y and endYear = Y - 10.
        Calendar ca = Calendar.getInstance();
        mIntent = null;
        mIntent = new Intent(this, DatePickerActivity.class);
        mIntent.putExtra("dialog_tile", "请选择宝宝生日");
        mIntent.putExtra("position", position);
        mIntent.putExtra("startYear", ca.get(Calendar.YEAR));
        mIntent.putExtra("endYear", ca.get(Calendar.YEAR) - 10);
        // Request code 0 marks this result as a birthday in onActivityResult.
        startActivityForResult(mIntent, 0);
    }


    @Override
    public void chooseClassCallBack(int position) {
        mIntent = null;
        mIntent = new Intent(this, ClassPickerActivity.class);
        mIntent.putExtra("position", position);
        // Request code 1 marks this result as a class choice in onActivityResult.
        startActivityForResult(mIntent, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws every row whenever the activity comes back to the foreground, including after a
        // picker closes.
        childAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If a picker closes without a result Intent, the rows are left untouched.
        if (data == null) {
            return;
        }

        // The picker returns the row position it was given; if that extra is missing, row 0 is
        // used.
        int position = data.getIntExtra("position", 0);

        if (requestCode == 0) {
            String date = data.getStringExtra("date");
            // An empty date is ignored, so an existing birthday is not cleared.
            if (!StringUtil.isEmpty(date)) {
                list_child.get(position).baby_birthday = date;
                childAdapter.notifyItemChanged(position);
            }
        } else if (requestCode == 1) {
            String class_id = data.getStringExtra("id");
            String classes = data.getStringExtra("txt");
            // Only the display text is checked; class_id is stored alongside it exactly as
            // returned.
            if (!StringUtil.isEmpty(classes)) {
                list_child.get(position).class_id = class_id;
                list_child.get(position).class_name = classes;
                childAdapter.notifyItemChanged(position);
            }
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message m) {
            switch (m.what) {
                // A failure shows m.obj as a toast.
                case -5:
                    StringUtil.showToast(ParentAddMsgActivity.this, m.obj.toString());
                    break;
                case 5:
                    // On success the user goes to LoginActivity, this screen finishes, and the
                    // in-memory SysApplication.dbUser is written to the database.
                    goLogin();
                    DBHelper.saveUser(SysApplication.dbUser);
                    break;
            }
        }
    };

    private void goLogin() {
        mIntent = new Intent(this, LoginActivity.class);
        startActivity(mIntent);
        finish();
    }
}
