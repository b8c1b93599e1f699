/*
 * Lists the relatives linked to the user's first baby and lets an allowed user open
 * KinshipActivity to invite more. onCreate builds the views, hides the invite entry for other
 * accounts, registers a local broadcast receiver, and requests the list with invite_index.
 * mHandler parses the reply with Gson, refills userInforBeanList in place, and rebuilds the
 * comma-separated titles and tels strings that are passed to the invite screen. An invite-success
 * broadcast repeats the request, and onDestroy unregisters the receiver.
 */
package com.lb.duoduo.module.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.BaseListUserInfoBean;
import com.lb.duoduo.model.bean.UserInforBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.RelativesAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的亲属
 */

public class RelativesActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_header_left;
    private TextView tv_header_center;
    private TextView tv_header_right;

    private RecyclerView rcv_relatives;
    private LinearLayoutManager linearLayoutManager;

    /**
     * The what code that routes invite_index's reply to the GET_RELATIVES case.
     */
    private final int GET_RELATIVES = 1;
    private RelativesAdapter relativesAdapter;
    private List<UserInforBean> userInforBeanList = new ArrayList<>();

    private LocalBroadcastManager mBroadcastManager;
    private BroadcastReceiver noticeReceiver;

    /**
     * Holds the comma-separated titles of existing relatives that appear in noRepeatCalls; it is
     * rebuilt on every reply and sent to KinshipActivity.
     */
    private String titles = "";
    /**
     * Holds every relative's mobile number, comma-separated, rebuilt the same way as titles.
     */
    private String tels = "";
    /**
     * Used as a set: each key equals its value, and only containsKey is read.
     */
    private Map<String, String> noRepeatCall = new HashMap<>();
    private String[] noRepeatCalls = new String[]{"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        listener();
        getRelativesList();
    }

    private void initUI() {
        setContentView(R.layout.activity_relatives);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        tv_header_right = (TextView) findViewById(R.id.tv_header_right);
        rcv_relatives = (RecyclerView) findViewById(R.id.rcv_relatives);

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcv_relatives.setLayoutManager(linearLayoutManager);

        for (int i = 0; i < noRepeatCalls.length; i++) {
            noRepeatCall.put(noRepeatCalls[i], noRepeatCalls[i]);
        }

        initBroadcastListener();

        // Only the first baby's own account may invite relatives
        if (userBean.babys.size() > 0 && (userBean.babys.get(0).student_id == null || !userBean.babys.get(0).student_id.equals(userBean.my_students.get(0).getStudent_id()))) {
            tv_header_right.setVisibility(View.GONE);
        }

    }

    private void listener() {
        iv_header_left.setOnClickListener(this);
        tv_header_right.setOnClickListener(this);
    }

    private void getRelativesList() {
        // If there is no baby or the student_id is empty, no request is sent, so this path never
        // reaches mHandler or attaches an adapter.
        if (userBean.babys.size() == 0) {
            return;
        }
        String studentId = userBean.babys.get(0).student_id;
        if (!StringUtil.isEmpty(studentId)) {
            RemoteInvoke.invite_index(mHandler, GET_RELATIVES, studentId);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_RELATIVES:
                    JSONObject jb = (JSONObject) msg.obj;
                    // Adding "" turns the JSONObject into its JSON text for Gson.
                    BaseListUserInfoBean baseListUserInfoBean = new Gson().fromJson(jb + "", BaseListUserInfoBean.class);
                    if (baseListUserInfoBean != null) {
                        userInforBeanList.clear();
                        userInforBeanList.addAll(baseListUserInfoBean.data);
                        // Both strings are reset so that a reload does not append to the previous
                        // result.
                        titles = "";
                        tels = "";

                        for (UserInforBean userInforBean : userInforBeanList) {
                            // A comma is added only once the string already has content. For
                            // example, titles 爸爸, 舅舅, 妈妈 with mobiles A, B, C give titles "爸爸,妈妈"
                            // (舅舅 is not in the set) and tels "A,B,C".
                            if (StringUtil.isEmpty(titles)) {
                                if (noRepeatCall.containsKey(userInforBean.getTitle())) {
                                    titles += userInforBean.getTitle();
                                }
                            } else {
                                if (noRepeatCall.containsKey(userInforBean.getTitle())) {
                                    titles += ("," + userInforBean.getTitle());
                                }
                            }
                            if (StringUtil.isEmpty(tels)) {
                                tels += userInforBean.getMobile();
                            } else {
                                tels += ("," + userInforBean.getMobile());
                            }
                        }
                    }
                // The case above has no break, so a successful reply falls through to here; both
                // success and -1 end by showing the list.
                case -1:
                    initAdapter();
                    break;
            }
        }
    };

    private void initAdapter() {
        // The adapter is built once with one header row, and later loads only notify it. This
        // works because userInforBeanList is refilled and never reassigned.
        if (relativesAdapter == null) {
            relativesAdapter = new RelativesAdapter(this, userInforBeanList, userBean);
            relativesAdapter.setmHeaderCount(1);
            rcv_relatives.setAdapter(relativesAdapter);
        } else {
            relativesAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.tv_header_right:
                Intent intent = new Intent(this, KinshipActivity.class);
                intent.putExtra("titles", titles);
                intent.putExtra("tels", tels);
                startActivity(intent);
                break;
        }
    }

    private void initBroadcastListener() {
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match exactly what the invite flow broadcasts for the reload to
        // happen.
        intentFilter.addAction("com.lb.duoduo.invteRelativesSuccess");

        noticeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                getRelativesList();
            }
        };

        mBroadcastManager.registerReceiver(noticeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy stops broadcasts from reaching a finished activity, and
        // nulling the fields makes a second call do nothing.
        if (noticeReceiver != null && mBroadcastManager != null) {
            mBroadcastManager.unregisterReceiver(noticeReceiver);
            noticeReceiver = null;
            mBroadcastManager = null;
        }
    }
}
