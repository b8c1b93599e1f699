/*
 * Shows the history list of activities with pull-to-refresh. initUI binds the views and requests
 * page 1 right away. mHandler receives the replies, creates list_crazy_activity on the first one,
 * empties it when page is 1 and adds the parsed items, then calls initAdapter. initAdapter
 * switches between the list and the no-data view and builds or refreshes the adapter. Page is only
 * ever set to 1 here, so each successful reply replaces the list rather than extending it.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.views.DividerItemDecoration;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.CrazyActivity;
import com.lb.duoduo.module.Entity.CrazyActivitysEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HistoryFragment extends BaseFragment {
    /**
     * What-code for history replies; in mHandler, -1 marks a failed request.
     */
    private final int GET_ACTIVITY_INDEX = 1;
    private View view;
    private RecyclerView rcv_hot;
    private CrazyActivityAdapter sameAdapter;
    private SwipeRefreshLayout srl_refresh_view;

    /**
     * Stays null until the first reply. initAdapter treats null as empty and shows the
     * no-data view.
     */
    private List<CrazyActivity> list_crazy_activity;//活动列表
    private TextView tv_no_data;
    private int page = 1;//分页页数

    /**
     * Set by the item callback to the position whose love icon was tapped.
     */
    private int like_position;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_history, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
    }

    private void initUI() {
        srl_refresh_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_view);
        srl_refresh_view.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3,
                R.color.swipe_color_4);
        srl_refresh_view.setSize(0);
        srl_refresh_view.setProgressViewEndTarget(true, 200);

        rcv_hot = (RecyclerView) view.findViewById(R.id.rcv_hot);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rcv_hot.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

        rcv_hot.setLayoutManager(layoutManager);

        srl_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }
        });
        // The first load starts as soon as the views are bound.
        getData();
    }

    private void getData() {
        RemoteInvoke.crazy_get_history(mHandler, GET_ACTIVITY_INDEX, page + "");
    }

    /**
     * mHandler always creates the list before calling this, so the adapter gets a non-null list
     * reference that later replies mutate in place.
     */
    private void initAdapter() {

        if (list_crazy_activity != null && list_crazy_activity.size() != 0) {
            tv_no_data.setVisibility(View.GONE);
            rcv_hot.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            rcv_hot.setVisibility(View.GONE);
        }

        // Built once and only notified afterwards, because the list object it holds never changes
        // identity.
        if (sameAdapter == null) {
            sameAdapter = new CrazyActivityAdapter(getActivity(), list_crazy_activity);
            rcv_hot.setAdapter(sameAdapter);
            sameAdapter.setOnItemClickLitener(new CrazyActivityAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getActivity(), CrazyDetailActivity.class);
                    // Reads from the live list, so the position matches what the adapter currently
                    // shows.
                    intent.putExtra("act_id",list_crazy_activity.get(position).getId());
                    startActivity(intent);
                }

                @Override
                public void onClick(View view, int position) {
                        // The adapter reports sub-view clicks here; only the love icon is tracked.
                        if (view.getId() == R.id.iv_love_icon) {
                            like_position = position;
                        }
                }
            });


        } else {
            sameAdapter.notifyDataSetChanged();
        }
    }


    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any reply ends the pull-to-refresh spinner.
            if (srl_refresh_view.isRefreshing())
                srl_refresh_view.setRefreshing(false);
            switch (msg.what) {
                case GET_ACTIVITY_INDEX:
                    JSONObject jb = (JSONObject) msg.obj;
                    CrazyActivitysEntity cae = new Gson().fromJson(jb + "", CrazyActivitysEntity.class);

                    // Created on first use, before initAdapter, so the adapter is built around
                    // this same instance.
                    if (list_crazy_activity==null){
                        list_crazy_activity = new ArrayList<CrazyActivity>();
                    }

                    if (page == 1 && list_crazy_activity != null) {
                        list_crazy_activity.removeAll(list_crazy_activity);
                    }
                    list_crazy_activity.addAll(cae.getData());
                    initAdapter();
                    break;
                case -1:
                    // A failed first page clears the list; if no list exists yet, an empty one is
                    // made so initAdapter can still build the adapter and show the no-data view.
                    if (page == 1 && list_crazy_activity != null) {
                        list_crazy_activity.clear();
                    }
                    if (list_crazy_activity == null) {
                        list_crazy_activity = new ArrayList<CrazyActivity>();
                    }
                    initAdapter();
                    break;

                default:
                    break;
            }
        }
    };

}
