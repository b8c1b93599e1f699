/*
 * Loads the hot section in a single request and shows it through a multi-type adapter with
 * pull-to-refresh. getData sends the request, and mHandler parses the reply's data object into
 * crazyEntity. The adapter is then rebuilt around that entity. Through its callback the adapter
 * can turn pull-to-refresh on and off. There is no paging: every refresh reloads the whole
 * section.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.CrazyEntity;

import org.json.JSONObject;

public class HotFragment extends BaseFragment {
    /**
     * What-code for the hot request; in mHandler, -1 marks a failed request.
     */
    private final int GET_HOT_INDEX = 1;
    private View view;
    private RecyclerView rcv_hot;
    private HotMuitAdapter hotAdapter;
    private SwipeRefreshLayout srl_refresh_view;

    private CrazyEntity crazyEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hot, container, false);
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

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rcv_hot.setLayoutManager(layoutManager);
        // Fetches immediately; the reply goes to mHandler, which handles it after the views below
        // are set up.
        getData();
        srl_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void getData() {
        RemoteInvoke.crazy_get_index(mHandler, GET_HOT_INDEX);

    }

    private void initAdapter() {
        if (hotAdapter == null) {
            hotAdapter = new HotMuitAdapter(getActivity(), crazyEntity);
            rcv_hot.setAdapter(hotAdapter);
            // The adapter decides when pull-to-refresh may run and switches the layout on or off
            // through this callback.
            hotAdapter.setHotAdapterCallBack(new HotMuitAdapter.HotAdapterCallBack() {
                @Override
                public void swipeRefreshLayoutEnable(boolean isEnable) {
                    srl_refresh_view.setEnabled(isEnable);//刷新解冻
                }
            });
        } else {
            hotAdapter.notifyDataSetChanged();
        }
    }


    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (srl_refresh_view.isRefreshing())
                srl_refresh_view.setRefreshing(false);
            switch (msg.what) {
                case GET_HOT_INDEX:
                    JSONObject jb = (JSONObject) msg.obj;
                    // Only the data object of the reply is parsed into the entity.
                    crazyEntity = new Gson().fromJson(jb.optString("data"), CrazyEntity.class);
                    if (crazyEntity != null) {
                        // The adapter takes the entity at construction, so it is dropped and
                        // rebuilt to pick up the new object; notifyDataSetChanged alone would keep
                        // showing the old one.
                        hotAdapter = null;
                        initAdapter();
                    }
                    break;
                case -1:
                    // On failure, crazyEntity keeps its last value; an existing adapter is
                    // refreshed, otherwise one is built with whatever entity is currently held.
                    initAdapter();
                    break;

                default:
                    break;
            }
        }
    };

}
