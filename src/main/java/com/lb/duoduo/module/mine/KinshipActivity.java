/*
 * Shows a four-column grid of relationship names the user can pick when inviting a family member.
 * onCreate reads the titles and tels extras, then asks RemoteInvoke.invite_family_name for the
 * list of names. The reply reaches mHandler, which drops names already given in titles, appends
 * the rest to stringList, and builds or refreshes the adapter. Tapping a name sends it, with tels,
 * to InviteRelativesActivity, while the grid's last position opens CustomTitleActivity. A local
 * broadcast closes the screen, and its receiver is unregistered in onDestroy.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.DividerGridItemDecoration;
import com.lb.duoduo.model.bean.KinshipBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.KinshipsAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 选择关系
 */

public class KinshipActivity extends BaseActivity {
    private ImageView iv_header_left;
    private TextView tv_header_center;
    private RecyclerView rcv_kinships;
    /**
     * Passed to the remote call and matched in handleMessage to recognise the reply that carries
     * the relationship list.
     */
    private final int GET_KINSHIPS = 1;
    private KinshipsAdapter kinshipsAdapter;
    /**
     * Copied unchanged from the incoming intent into every InviteRelativesActivity intent.
     */
    private String tels;
    private List<String> stringList = new ArrayList<>();
    /**
     * Used as a set of names from the titles extra: each key maps to itself and only containsKey
     * is read.
     */
    private Map<String, String> hasIn = new HashMap<>();
    /**
     * Receives RemoteInvoke results; a message with what -1 has its obj shown as a toast, and the
     * screen then closes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    StringUtil.showToast(KinshipActivity.this, msg.obj + "");
                    KinshipActivity.this.finish();
                    break;
                case GET_KINSHIPS:
                    JSONObject jb = (JSONObject) msg.obj;
                    // The JSONObject is turned back into text with + "" so Gson can parse it into
                    // KinshipBean.
                    KinshipBean kinshipBean = new Gson().fromJson(jb + "", KinshipBean.class);
                    if (kinshipBean != null) {
                        // Example: with titles "A,B" and data [A, C, D], only C and D are appended
                        // to stringList.
                        for (String string : Arrays.asList(kinshipBean.data)) {
                            if (!hasIn.containsKey(string)) {
                                stringList.add(string);
                            }
                        }
                        initAdapter();
                    }
                    break;
            }
        }
    };

    private BroadcastReceiver noticeReceiver;
    private LocalBroadcastManager mBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI runs first so the views exist and hasIn is filled before the reply can reach
        // mHandler.
        initUI();
        getShips();
    }

    private void initUI() {
        setContentView(R.layout.activity_kinship);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        rcv_kinships = (RecyclerView) findViewById(R.id.rcv_kinships);

        tv_header_center.setText("选择关系");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rcv_kinships.setLayoutManager(gridLayoutManager);
        rcv_kinships.addItemDecoration(new DividerGridItemDecoration(this));

        iv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Split on commas; every piece goes into hasIn so those names are left out of the grid.
        String[] title = getIntent().getStringExtra("titles").split(",");
        tels = getIntent().getStringExtra("tels");
        for (int i = 0; i < title.length; i++) {
            hasIn.put(title[i], title[i]);
        }
        initBroadcastListener();
    }

    private void getShips() {
        RemoteInvoke.invite_family_name(mHandler, GET_KINSHIPS);
    }

    /**
     * The first call creates the adapter over stringList and wires clicks; later calls only call
     * notifyDataSetChanged, so stringList is changed in place, never replaced.
     */
    private void initAdapter() {
        if (kinshipsAdapter == null) {
            kinshipsAdapter = new KinshipsAdapter(KinshipActivity.this, stringList);
            rcv_kinships.setAdapter(kinshipsAdapter);
            kinshipsAdapter.setAddItemCount(1);
            kinshipsAdapter.setOnItemClickLitener(new KinshipsAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions before the adapter's last one index into stringList; the last
                    // position opens CustomTitleActivity instead.
                    if (position < kinshipsAdapter.getItemCount() - 1) {
                        Intent intent = new Intent(KinshipActivity.this, InviteRelativesActivity.class);
                        intent.putExtra("call", stringList.get(position));
                        intent.putExtra("tels", tels);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(KinshipActivity.this, CustomTitleActivity.class);
                        startActivity(intent);
                    }
                }
            });
        } else {
            kinshipsAdapter.notifyDataSetChanged();
        }
    }

    private void initBroadcastListener() {
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        // When this action is sent through LocalBroadcastManager, this screen finishes.
        intentFilter.addAction("com.lb.duoduo.invteRelativesSuccess");
        noticeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                KinshipActivity.this.finish();
            }
        };
        mBroadcastManager.registerReceiver(noticeReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks and the nulling below mean the receiver is unregistered at most once.
        if (null != noticeReceiver && null != mBroadcastManager) {
            mBroadcastManager.unregisterReceiver(noticeReceiver);
            noticeReceiver = null;
            mBroadcastManager = null;
        }
    }
}
