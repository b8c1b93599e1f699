/*
 * Shows a supplier's recent activities in a pull-to-refresh grid with paging. The first page is
 * requested once the views are set up; pulling down reloads page 1 and pulling up asks for the
 * next page, all through the same endpoint and handler. currentPage is shared by the listeners,
 * the handler and showData: it decides whether a reply replaces or extends dataList, and it is
 * stepped back when a request fails. Tapping a cell opens the detail screen for that activity.
 */
package com.lb.duoduo.module.map.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.views.LoadingDialog;
import com.lb.duoduo.model.bean.RecentActivityFragmentBean;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.adpter.RecentActivityAdapter;
import com.lb.duoduo.module.map.FamilyActivitiesDetailActivity;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecentActivityFragemnt extends BaseFragment {
    private View rootView;
    private TextView emptyView;
    private LoadingDialog loadingDialog;
    private PullToRefreshGridView gridView;
    private RecentActivityAdapter adapter;
    private List<RecentActivityFragmentBean.DataBean> dataList;
    /**
     * Number of the last page requested; pull-down resets it to 1 and pull-up raises it before
     * sending.
     */
    private int currentPage = 1;//默认从第一页开始
    private String supplierId;
    /**
     * Holds the last parsed reply and is not cleared between requests.
     */
    private RecentActivityFragmentBean activityBean;

    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // -1 steps a failed page back and breaks to the shared visibility code below
                // without parsing anything.
                case -1:
                    if(currentPage > 1){
                        currentPage--;
                    }
                    break;
                case 1:
                    // Ends the refresh animation whether or not the reply parses.
                    gridView.onRefreshComplete();
                    JSONObject result = (JSONObject) msg.obj;
                    if(result != null){
                        Gson gson = new Gson();
                        activityBean = gson.fromJson(""+result,RecentActivityFragmentBean.class);
                    }
                    // Only a parsed bean goes on to the shared visibility code below; otherwise
                    // the handler returns here and the views keep their current state.
                    if(activityBean != null){
                        loadingDialog.dismiss();
                        showData(activityBean);
                        break;
                    }
                    return;
                default:
                    // Any other message code is ignored.
                    return;
            }
            // both errors and successful responses refresh the empty view
            LogUtils.e("-------------1-----------------");
            loadingDialog.dismiss();
            // Reached after an error or a shown page: the grid is shown when dataList holds items
            // from any page, otherwise the empty text replaces it.
            if(dataList.size()>0){
                gridView.onRefreshComplete();
                gridView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }else {
                gridView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    };

    private void showData(RecentActivityFragmentBean activityBean) {
        // Page 1 replaces the list and later pages append to it: ten items on page 1 and then ten
        // on page 2 leave 20 in dataList.
        if(currentPage == 1){
            // clear and addAll change the same list the adapter was built with, so
            // notifyDataSetChanged is enough to redraw without a new adapter.
            dataList.clear();
        }
        dataList.addAll(activityBean.getData());
        if(dataList.size() == 0){
            gridView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recentactivity,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews sets supplierId, the views and the adapter that loadData, its
        // reply and the listeners all rely on.
        initViews();
        loadData();
        setListeners();
    }

    private void setListeners() {
        // BOTH turns on the pull-down and pull-up gestures handled below.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Resetting to 1 makes showData clear the old items when this reply arrives.
                currentPage = 1;
                Map<String,String> params = new HashMap<String, String>();
                params.put("supplier_id",supplierId);
                params.put("page",currentPage+"");
                ApiClient.request(handler, "/map/get_activity_list", 1,"近期活动",params);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Map<String,String> params = new HashMap<String, String>();
                params.put("supplier_id",supplierId);
                // Pre-increment: the first call after the initial load asks for page 2.
                // currentPage is stepped back in the handler if that request fails.
                params.put("page",(++currentPage)+"");
                ApiClient.request(handler, "/map/get_activity_list", 1,"近期活动",params);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataList directly, the same list the adapter was built on.
                RecentActivityFragmentBean.DataBean dataBean = dataList.get(position);
                Intent intent = new Intent(getActivity(), FamilyActivitiesDetailActivity.class);
                // The detail screen receives the tapped activity's amap_id as a string.
                intent.putExtra("amap_id",dataBean.getAmap_id().toString());

                startActivity(intent);
            }
        });
    }

    private void initViews() {
        Bundle bundle = getArguments();
        // Read here because loadData and both refresh listeners send supplierId with every
        // request.
        supplierId = bundle.getString("supplier_id");
        LogUtils.e("============supplier_id"+supplierId);
        gridView = (PullToRefreshGridView)rootView.findViewById(R.id.gv_alive_show);
        emptyView = (TextView) rootView.findViewById(R.id.tv_no_data);
        loadingDialog = LoadingDialog.create(getActivity(), "正在加载,请稍后...", true, null);
        // Created before the adapter and kept for the fragment's life; the handler and showData
        // only change its contents.
        dataList = new ArrayList();
        adapter = new RecentActivityAdapter(dataList,getActivity());
        gridView.setAdapter(adapter);
    }

    private void loadData() {
        // Only this first load shows the dialog; refreshes rely on the grid's own indicator.
        loadingDialog.show();
        Map<String,String> params = new HashMap<String, String>();
        params.put("supplier_id",supplierId);
        params.put("page",currentPage+"");
        ApiClient.request(handler, "/map/get_activity_list", 1,"近期活动",params);
    }
}
