/*
 * Lists the user's reservations page by page in a pull-to-refresh ListView. startLoading and both
 * pull gestures go through requestReservations. The reply comes to the handler, which replaces the
 * list for page 1, appends later pages, and switches the no-data text. The page field is shared by
 * these paths and is rolled back when a request fails.
 */
package com.lb.duoduo.module.map.personalcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.views.LoadingDialog;
import com.lb.duoduo.model.bean.MyReservationBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.ReservationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的预约
 */

public class MyReservationActivity extends BaseActivity {
    private ImageView backView;
    private PullToRefreshListView listView;
    private ReservationAdapter adapter;
    private MyReservationBean reservationBean;
    private List<MyReservationBean.DataBean> dataList;
    private LinearLayoutManager layoutManager;
    private TextView noDataView;
    private LoadingDialog loadingDialog;
    /**
     * One-based page sent to the server. Pull-up increments it, pull-down resets it to 1, and a
     * failure decrements it while it is above 1.
     */
    private int page = 1;
    /**
     * Case 1 carries the JSONObject reply to the request code used in requestReservations, and
     * case -1 undoes the page step.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    listView.onRefreshComplete();
                    JSONObject json = (JSONObject) msg.obj;
                    if (json != null) {
                        String str = json + "";
                        reservationBean = new Gson().fromJson(str, MyReservationBean.class);
                        if (reservationBean != null) {
                            // Page 1 clears the list first, so a pull-down shows fresh data
                            // instead of duplicates.
                            if (page == 1) {
                                dataList.clear();
                            }
                            loadingDialog.dismiss();
                            dataList.addAll(reservationBean.getData());
                            adapter.notifyDataSetChanged();
                            // The no-data text is hidden whenever the reply parses, even if the
                            // parsed page added no rows.
                            noDataView.setVisibility(View.GONE);
                        }
                    }
                    break;
                case -1:
                    loadingDialog.dismiss();
                    // For example, a failed pull-up for page 2 returns page to 1, so the next
                    // pull-up asks for page 2 again.
                    if (page > 1) {
                        page--;
                    }
                    // Existing rows stay visible only when arg1 is 1001 and the list is not empty.
                    // Otherwise the no-data text is shown.
                    if (msg.arg1 == 1001 && dataList.size() > 0) {
                        listView.onRefreshComplete();
                        listView.setVisibility(View.VISIBLE);
                        noDataView.setVisibility(View.GONE);
                    } else {
                        listView.onRefreshComplete();
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reservation);

        // initViews creates the loadingDialog and the adapter, so it must run before startLoading
        // shows the dialog and the reply fills the list.
        initViews();
        startLoading();
        setupRefresh();

    }

    private void setupRefresh() {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                requestReservations();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                ++page;
                requestReservations();
            }
        });
    }

    private void startLoading() {
        loadingDialog.show();
        requestReservations();
    }

    private void requestReservations() {
        Map<String, String> params = new HashMap<>();
        // Only the page number is sent. The request code 1 routes the reply to case 1 of the
        // handler.
        params.put("page", "" + page);
        ApiClient.sendAuthRequest(handler, "/map/get_order", 1, "我的预约列表", params);
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_header_left);
        TextView title = (TextView) findViewById(R.id.tv_header_center);
        title.setText("我的预约");
        noDataView = (TextView) findViewById(R.id.tv_no_data);
        dataList = new ArrayList<>();
        listView = (PullToRefreshListView) findViewById(R.id.lv_myreservation);
        layoutManager = new LinearLayoutManager(this);
        loadingDialog = LoadingDialog.createDialog(this, "正在加载,请稍后...", true, null);
        // The adapter shares dataList, so the handler's clear and addAll calls show up after
        // notifyDataSetChanged.
        adapter = new ReservationAdapter(this, dataList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyReservationBean.DataBean item = (MyReservationBean.DataBean) view.findViewById(R.id.rl_like_show).getTag();

            }
        });
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
