/*
 * Lists the user's orders a page at a time in a pull-to-refresh list. A pull resets to page 1 and
 * clears the list, and reaching the last item asks for the next page; both go through loadOrders.
 * The page counter and the isLoading flag are shared by these listeners and the handler:
 * loadOrders sets isLoading so only one request runs at a time, and the handler clears it and
 * steps the page back when a request fails or returns nothing. Results are appended to the orders
 * list, which the adapter reads directly.
 */
package com.lb.duoduo.module.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.JsonUtils;
import com.lb.duoduo.model.bean.OrderBean;
import com.lb.duoduo.model.bean.response.OrderListResponse;
import com.lb.duoduo.module.adpter.OrderAdapter;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//我的订单
public class OrderListActivity extends FragmentActivity implements View.OnClickListener {

    PullToRefreshListView listView;

    TextView titleView;

    ImageView backButton;

    OrderAdapter adapter;
    /**
     * The first load asks for page 1, as pull-to-refresh does.
     */
    private int page = 1;
    /**
     * True from the moment a request is sent until the handler gets its reply; both listeners
     * check it so pages are not requested twice.
     */
    boolean isLoading;

    /**
     * Shared with the adapter, which is only told to redraw; the list is changed in place and
     * never replaced.
     */
    List<OrderBean> orders = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_list);
        initViews();
        loadOrders();
    }

    void initViews(){
        listView = (PullToRefreshListView) findViewById(R.id.prlv_main);
        backButton = (ImageView) findViewById(R.id.iv_header_left);
        titleView = (TextView) findViewById(R.id.tv_header_center);
        titleView.setText("我的订单");
        backButton.setOnClickListener(this);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull during a running load just closes the refresh indicator, leaving the list
                // and page untouched.
                if(isLoading){
                    listView.onRefreshComplete();
                    return;
                }
                // The list is emptied and redrawn before the request so the first page is not
                // appended after the old rows.
                orders.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                loadOrders();
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if(isLoading){
                    return;
                }
                // The page is advanced before the request; the handler undoes this if the page
                // fails or is empty.
                page+=1;
                loadOrders();
            }
        });


        // Pauses image loading while the list is scrolled and while it flings, resuming when it
        // stops.
        listView.setOnScrollListener(new PauseOnScrollListener(SysApplication.imageLoader,true,true));

        // The adapter is created before loadOrders runs in onCreate, so the handler always has one
        // to notify.
        adapter = new OrderAdapter(this,orders);
        listView.setAdapter(adapter);
    }

    /**
     * isLoading is set after the request call, so a reply is expected to arrive through the
     * handler later rather than during this call.
     */
    private void loadOrders(){
        if(!isLoading){
            Map<String,String> params = new HashMap<>();
            params.put("page", "" + page);
            ApiClient.request(handler,"/userpatch/orders",1,"获取订单列表",params);
            isLoading = true;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:{
                    isLoading = false;
                    // Rolls the page back so the next last-item event asks for the same page
                    // again; a failed page 3 returns the counter to 2 and the next attempt
                    // requests 3.
                    page--;
                    listView.onRefreshComplete();
                    break;
                }

                case 1: {
                    listView.onRefreshComplete();
                    isLoading = false;
                    OrderListResponse response = JsonUtils.fromJson(msg.obj.toString(), OrderListResponse.class);
                    if(response != null && response.data!=null&&response.data.size()!=0){
                        orders.addAll(response.data);
                        adapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(getApplicationContext(),"无更多数据",Toast.LENGTH_SHORT).show();
                        // An empty page also rolls back, so scrolling to the end again asks for
                        // the same page rather than skipping past it.
                        page--;
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_header_left:{
                finish();
                break;
            }
        }
    }
}
