/*
 * Shows one activity's details, fetched by the "activity_id" extra and rendered by
 * PlayDetailAdapter in a RecyclerView. A join button acts as the user's participation state.
 * mHandler receives the detail (code 3), join success (5) and failures (-5, -3). initAdapter sets
 * the button from the loaded Activitys, and the click handler chooses its action from the button's
 * selected flag and current text. A successful join updates the participant count and sends a
 * local broadcast.
 */
package com.lb.duoduo.module.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.Activitys;
import com.lb.duoduo.module.adpter.PlayDetailAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import io.rong.imkit.RongIM;

import org.json.JSONObject;

public class PlayDetailActivity extends BaseActivity {

    @ViewInject(R.id.iv_header_left)
    private ImageView iv_header_left;
    @ViewInject(R.id.iv_header_right)
    private ImageView iv_header_right;
    @ViewInject(R.id.rl_head)
    private RelativeLayout rl_head;
    @ViewInject(R.id.tv_header_center)
    private TextView tv_header_center;
    @ViewInject(R.id.btn_join)
    private Button btn_join;
    @ViewInject(R.id.rcv_imgs)
    private RecyclerView rcv_imgs;
    private PlayDetailAdapter detailAdapter;

    private LinearLayoutManager layoutManager;

    private Activitys ac;
    private Intent mIntent;

    /**
     * Response codes match the ones passed to RemoteInvoke: 3 for detail, 5 for join.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // 参加活动请求失败
                case -5:
                    // A failed join puts the button back into the joinable state, so the user can
                    // tap again.
                    btn_join.setSelected(false);
                    btn_join.setText("我要参加");
                    StringUtil.showToast(PlayDetailActivity.this, msg.obj + "");
                    break;
                case -3:
                    StringUtil.showToast(PlayDetailActivity.this, msg.obj + "");
                    break;
                case 3:
                    JSONObject jb = (JSONObject) msg.obj;
                    ac = GsonHelp.ana_activitys(jb);
                    if (ac != null) {
                        initAdapter();
                    } else {
                        LogUtils.i("活动解析出错");
                    }
                    break;
                // The server's new participant count replaces ac.join_peolpe before redrawing. The
                // button then offers the group chat.
                case 5:
                    btn_join.setSelected(false);
                    JSONObject jb2 = (JSONObject) msg.obj;
                    if (jb2.optJSONObject("data") != null) {
                        String join_people = jb2.optJSONObject("data").optString("join_people");
                        ac.join_peolpe = join_people;
                        initAdapter();
                    }
                    btn_join.setText("进入活动群");
                    addNew();
                    break;
            }
        }
    };

    private void addNew() {
        // Delivered through LocalBroadcastManager, so only receivers registered with it in this
        // app see the state change.
        Intent intent = new Intent();
        intent.setAction("com.duoduo.lc.play.state.change");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.activity_play_detail);
        ViewUtils.inject(this);
        mIntent = getIntent();
        // Without a non-empty activity_id no request is sent, ac stays null and nothing is
        // rendered.
        if (!StringUtil.isEmpty(mIntent.getStringExtra("activity_id"))) {
            String activity_id = mIntent.getStringExtra("activity_id");
            RemoteInvoke.activity_detail(mHandler, 3, activity_id);
        }
        if (!StringUtil.isEmpty(mIntent.getStringExtra("redirect_id"))) {
            String redirect_id = mIntent.getStringExtra("redirect_id");
            String msg_type = mIntent.getStringExtra("msg_type");
        }
        tv_header_center.setText("活动详情");
        iv_header_right.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcv_imgs.setLayoutManager(layoutManager);
        rcv_imgs.setItemAnimator(new DefaultItemAnimator());//设置增加或删除条目的动画
    }

    /**
     * Later checks override earlier labels. For example, an ended activity (is_over "1") whose
     * is_active is 0 ends up labelled "活动审核中" while still selected. is_active must be numeric
     * text, or Integer.valueOf throws.
     */
    private void initAdapter() {
        if ("1".equals(ac.is_over)) {
            btn_join.setText("已结束");
            btn_join.setSelected(true);
        }
        if (!StringUtil.isEmpty(ac.user_id) &&
                ac.user_id.equals(userBean.user_id)) {
            btn_join.setText("进入活动群");
        }
        // Any match in join_peoples against the current user's id turns the button into the
        // group-chat entry.
        if (ac.join_peoples != null && ac.join_peoples.size() >= 0) {
            for (int i = 0; i < ac.join_peoples.size(); i++) {
                if (userBean.user_id.equals(ac.join_peoples.get(i))) {
                    btn_join.setText("进入活动群");
                }
            }
        }
        if (Integer.valueOf(ac.is_active) == 0) {
            btn_join.setText("活动审核中");
        }
        // The adapter holds ac, so later calls only notify it.
        if (detailAdapter == null) {
            detailAdapter = new PlayDetailAdapter(this, ac);
            rcv_imgs.setAdapter(detailAdapter);
        } else {
            detailAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The selected flag means ended or a join request is pending, and such taps only show a toast.
     * Otherwise the visible text picks the action: review notice, open the group chat, or send a
     * join request.
     */
    @OnClick({R.id.iv_header_left, R.id.btn_join})
    public void join(View view) {
        if (view.getId() == R.id.iv_header_left) {
            finish();
        } else if (view.getId() == R.id.btn_join) {
            if (btn_join.isSelected()) {
                StringUtil.showToast(this, "正在为您安排，请稍后！");
            } else {
                if (!btn_join.isSelected() && "活动审核中".equals(btn_join.getText())) {
                    StringUtil.showToast(this, "正在给您加急审核...");
                } else {
                    if (!btn_join.isSelected() && "进入活动群".equals(btn_join.getText())) {
                        RongIM.getInstance().startGroupChat(PlayDetailActivity.this, ac.group_id, ac.title);
                    }
                    if (!btn_join.isSelected() && "我要参加".equals(btn_join.getText()) && ac != null) {
                        // The button is marked "已参加" and selected at once, so repeated taps only
                        // show the toast until the handler resolves the request with code 5 or -5.
                        RemoteInvoke.activity_join(mHandler, 5, ac.id);
                        btn_join.setText("已参加");
                        btn_join.setSelected(true);
                    }
                }
            }
        }
    }
}
