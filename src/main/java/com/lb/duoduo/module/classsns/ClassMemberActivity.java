/*
 * Shows one class's members as a six-column grid, with the details of the selected student below
 * it. onCreate binds the views and asks the server for the member list. The reply comes back
 * through mHandler, which fills the grid and then requests details for the student at
 * selectPosition; that second reply fills the face, name, comment and parent contact rows. Tapping
 * a grid cell changes selectPosition and repeats the detail request. The user's identity picks
 * which contact row is shown, the edit icon opens RemarksActivity, and each parent button opens a
 * RongIM private chat when that parent's id is not "0".
 */
package com.lb.duoduo.module.classsns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.FullyGridLayoutManager;
import com.lb.duoduo.model.bean.BaseListStudentBean;
import com.lb.duoduo.model.bean.StudentDetailBean;
import com.lb.duoduo.model.bean.StudentsBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.mine.RemarksActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.List;

import org.json.JSONObject;

/**
 * 班级成员
 */
public class ClassMemberActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_header_center;
    private ImageView iv_header_right, iv_header_left;
    //student
    private RecyclerView rcv;
    /**
     * Created on the first member list reply and null until then.
     */
    private ClassMemberMuitAdapter classMemberAdapter;
    private List<StudentsBean> list_student;
    //detail
    private LinearLayout ll_icon_left, ll_icon_top, ll_top_contact_bb, ll_top_contact_mm, ll_left_contact_bb, ll_left_contact_mm;
    private TextView tv_top_contact_bb, tv_top_contact_mm, tv_left_contact_bb, tv_left_contact_mm, tv_user_name, tv_student_comment;
    private ImageView iv_student_face, iv_edit_comment;
    /**
     * Last student detail received from the server. It stays null until the first detail reply, so
     * before then every contact tap shows the not-joined toast and the edit tap does nothing.
     */
    private StudentDetailBean detailBean;
    /**
     * User identity parsed in initUI. A value of 1 shows the left contact row and the edit icon,
     * and 2 shows the top row. initDetail colors the left row only for 1 and the top row for every
     * other value.
     */
    private int type;
    private final int GET_CLASS_MEMBERS = 1;
    private final int GET_STUDENT_DETAIL = 2;
    /**
     * Request code for startActivityForResult. It shares the value 1 with GET_CLASS_MEMBERS
     * without clashing, because one is an activity request code and the other a Handler message
     * code.
     */
    private final int EDIT_COMMENT = 1;
    /**
     * Kept in step with the adapter's own selectPosition by the item click listener. Both start at
     * 0, so the first student's details load before any tap.
     */
    private int selectPosition = 0;//选中的孩子

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_sns_members);
        initUI();
        listener();
    }

    private void listener() {
        iv_header_left.setOnClickListener(this);
        iv_edit_comment.setOnClickListener(this);
        ll_top_contact_bb.setOnClickListener(this);
        ll_top_contact_mm.setOnClickListener(this);
        ll_left_contact_bb.setOnClickListener(this);
        ll_left_contact_mm.setOnClickListener(this);
    }

    private void initUI() {
        // Passed unchanged to the member request below.
        String class_id = getIntent().getStringExtra("class_id");
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        rcv = (RecyclerView) findViewById(R.id.rcv);
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this, 6);
        rcv.setLayoutManager(gridLayoutManager);

        iv_student_face = (ImageView) findViewById(R.id.iv_student_face);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        iv_edit_comment = (ImageView) findViewById(R.id.iv_edit_comment);
        ll_icon_left = (LinearLayout) findViewById(R.id.ll_icon_left);
        tv_student_comment = (TextView) findViewById(R.id.tv_student_comment);
        ll_icon_left = (LinearLayout) findViewById(R.id.ll_icon_left);
        ll_left_contact_mm = (LinearLayout) findViewById(R.id.ll_left_contact_mm);
        tv_left_contact_mm = (TextView) findViewById(R.id.tv_left_contact_mm);
        ll_left_contact_bb = (LinearLayout) findViewById(R.id.ll_left_contact_bb);
        tv_left_contact_bb = (TextView) findViewById(R.id.tv_left_contact_bb);

        ll_icon_top = (LinearLayout) findViewById(R.id.ll_icon_top);
        ll_top_contact_bb = (LinearLayout) findViewById(R.id.ll_top_contact_bb);
        tv_top_contact_bb = (TextView) findViewById(R.id.tv_top_contact_bb);
        ll_top_contact_mm = (LinearLayout) findViewById(R.id.ll_top_contact_mm);
        tv_top_contact_mm = (TextView) findViewById(R.id.tv_top_contact_mm);


        tv_header_center.setText("班级成员");
        iv_header_right.setVisibility(View.GONE);

        // Integer.parseInt throws if user_identity is null or not a whole number, so it must hold
        // one by the time this screen opens.
        type = Integer.parseInt(userBean.user_identity);
        if (type == 2) {
            ll_icon_top.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            ll_icon_left.setVisibility(View.VISIBLE);
            iv_edit_comment.setVisibility(View.VISIBLE);
        }

        // The reply arrives on mHandler as a GET_CLASS_MEMBERS message, or as -1, which closes the
        // screen.
        RemoteInvoke.sns_class_members(mHandler, GET_CLASS_MEMBERS, class_id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;

            case R.id.iv_edit_comment:
                Intent intent = new Intent(ClassMemberActivity.this, RemarksActivity.class);
                // Before any detail has arrived, the tap only builds the intent and nothing opens.
                if (detailBean != null) {
                    // Both parents are written under the same extra key. When both ids are not
                    // "0", the mother's id, written second, replaces the father's and is the one
                    // RemarksActivity receives.
                    if(!"0".equals(detailBean.getFather())){
                        intent.putExtra("parent_user_id", detailBean.getFather());
                    }
                    if(!"0".equals(detailBean.getMother())){
                        intent.putExtra("parent_user_id", detailBean.getMother());
                    }
                    intent.putExtra("tContent", detailBean.getStudent_content());//评论
                    intent.putExtra("classT", true);
                    startActivityForResult(intent, EDIT_COMMENT);
                }
                break;
            case R.id.ll_left_contact_bb:
            case R.id.ll_top_contact_bb:
                // A null detail and a father id of "0" both lead to the toast. When RongIM has no
                // instance, the tap does nothing at all.
                if (detailBean != null && !"0".equals(detailBean.getFather())) {
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startPrivateChat(ClassMemberActivity.this, detailBean.getFather(), detailBean.getFather_nick());
                } else
                    StringUtil.showToast(ClassMemberActivity.this, "Ta的爸爸还没入住进来");
                break;
            case R.id.ll_left_contact_mm:
            case R.id.ll_top_contact_mm:
                // Same rule as the father buttons, using the mother's id and nickname.
                if (detailBean != null && !"0".equals(detailBean.getMother())){
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startPrivateChat(ClassMemberActivity.this, detailBean.getMother(), detailBean.getMother_nick());
                }
                else
                    StringUtil.showToast(ClassMemberActivity.this, "Ta的妈妈还没入住进来");
                break;
        }
    }

    private void initAdapter() {
        if (null == classMemberAdapter) {
            classMemberAdapter = new ClassMemberMuitAdapter(this, list_student);
            rcv.setAdapter(classMemberAdapter);
            // The listener must be in place before the adapter creates any view holders, because
            // MyViewHolder attaches its click handler only when a listener already exists.
            classMemberAdapter.setOnItemClickLitener(new ClassMemberMuitAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The old cell is marked for redraw before the selection moves, and the new
                    // cell after. Both rebinds read the adapter's updated selection, so moving
                    // from 0 to 3 clears the sun on cell 0 and shows it on cell 3.
                    classMemberAdapter.notifyItemChanged(selectPosition);
                    selectPosition = position;
                    classMemberAdapter.setSelectPostion(position);
                    classMemberAdapter.notifyItemChanged(selectPosition);
                    // Loads the newly selected student into the detail panel.
                    getDetail();
                }
            });
        } else {
            // On later replies the existing adapter is only told to redraw.
            classMemberAdapter.notifyDataSetChanged();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    finish();
                    break;
                case GET_CLASS_MEMBERS:
                    JSONObject jb = (JSONObject) msg.obj;
                    Gson gson = new Gson();
                    // jb + "" turns the JSONObject into its JSON text for Gson. A null result
                    // leaves the grid and the detail panel untouched.
                    BaseListStudentBean blsb = gson.fromJson(jb + "", BaseListStudentBean.class);
                    if (null != blsb) {
                        list_student = blsb.getData();
                        initAdapter();
                        // Requests the student at selectPosition, which is 0 on the first load, so
                        // the panel fills without a tap.
                        getDetail();
                    }
                    break;
                case GET_STUDENT_DETAIL:
                    jb = (JSONObject) msg.obj;
                    gson = new Gson();
                    // Only the "data" member is parsed into the detail. A null result skips
                    // initDetail and keeps the previous panel contents.
                    detailBean = gson.fromJson(jb.optString("data"), StudentDetailBean.class);
                    if (detailBean != null)
                        initDetail();
                    break;
            }
        }
    };

    private void getDetail() {
        // no student to show for an empty class
        if (list_student == null || selectPosition >= list_student.size()) {
            return;
        }
        // The reply arrives on mHandler as GET_STUDENT_DETAIL and is drawn by initDetail.
        String student_id = list_student.get(selectPosition).student_id;
        RemoteInvoke.sns_get_student_detail(mHandler, GET_STUDENT_DETAIL, student_id);
    }

    private void initDetail() {
        // The server's is_edit flag overrides the visibility initUI chose by identity, so the icon
        // can appear or disappear for either identity.
        if (detailBean.isIs_edit()) {
            iv_edit_comment.setVisibility(View.VISIBLE);
        } else {
            iv_edit_comment.setVisibility(View.GONE);
        }
        // getWidth is 0 until the view has been laid out, which makes the size suffix w/0/h/0.
        int face_width = iv_student_face.getWidth();
        // For a 120-pixel-wide view this yields student_icon + "?imageView2/1/w/120/h/120", a
        // square request matching the view.
        String student_icon = list_student.get(selectPosition).student_icon + "?imageView2/1/w/" + face_width + "/h/" + face_width;
        ImageLoader.getInstance().displayImage(student_icon, iv_student_face, ImageOptHelper.getUserFaceOptions());
        // The face and name come from the grid list entry, while the comment and parent ids come
        // from detailBean.
        tv_user_name.setText(list_student.get(selectPosition).student_name);
        // Any exception while setting the comment is swallowed, and the previous text stays.
        try {
            tv_student_comment.setText(detailBean.getStudent_content());
        } catch (Exception e) {
        }
        // Identity 1 colors the left row and any other identity the top row, matching the rows
        // initUI made visible for 1 and 2.
        if (type == 1) {
            if ("0".equals(detailBean.getFather())) {//0 表示未入住
                tv_left_contact_bb.setTextColor(getResources().getColor(R.color.txt_hint));
            } else
                tv_left_contact_bb.setTextColor(getResources().getColor(R.color.txt_black));
            if ("0".equals(detailBean.getMother())) {
                tv_left_contact_mm.setTextColor(getResources().getColor(R.color.txt_hint));
            } else
                tv_left_contact_mm.setTextColor(getResources().getColor(R.color.txt_black));
        } else {
            if ("0".equals(detailBean.getFather())) {
                tv_top_contact_bb.setTextColor(getResources().getColor(R.color.txt_hint));
            } else
                tv_top_contact_bb.setTextColor(getResources().getColor(R.color.txt_black));
            if ("0".equals(detailBean.getMother())) {
                tv_top_contact_mm.setTextColor(getResources().getColor(R.color.txt_hint));
            } else
                tv_top_contact_mm.setTextColor(getResources().getColor(R.color.txt_black));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK updates the screen. A cancelled edit leaves the comment as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case EDIT_COMMENT:                 //修改评论成功
                    // Shows the text RemarksActivity returned directly, without requesting the
                    // student detail again.
                    String result = data.getStringExtra("result");
                    tv_student_comment.setText(result);
                    break;
            }
        }
    }
}
