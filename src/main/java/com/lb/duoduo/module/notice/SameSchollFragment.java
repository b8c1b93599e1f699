/*
 * Shows a paged list of activities for the user's first school in a RecyclerView, and loads the
 * first page only when the fragment first becomes visible to the user. Each request goes through
 * RemoteInvoke with mHandler and code 2. The handler merges the reply into listPlays and then
 * creates or notifies the adapter. Pull-to-refresh resets page to 1, and scrolling to the end
 * advances it. Both set loading, which blocks further requests until the handler clears it after
 * any reply. A failed load-more steps page back, so the same page is asked for again.
 */
package com.lb.duoduo.module.notice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.JsonAnalyze;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.Activitys;
import com.lb.duoduo.module.adpter.PlayListAdapter;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SameSchollFragment extends BaseFragment {

    /**
     * Handed to PlayListAdapter when the adapter is first created. Later changes reach the screen
     * through notifyDataSetChanged in initAdapter.
     */
    private List<Activitys> listPlays = new ArrayList<>();

    private View view;
    private RecyclerView rcv_notices;
    private PlayListAdapter playAdapter;
    private LinearLayoutManager layoutManager;

    private SwipeRefreshLayout srl_refresh_view;
    /**
     * True while a refresh or load-more request is pending. The first lazy load does not set it.
     */
    private boolean loading = false;
    /**
     * One-based page number sent with each request. Refresh resets it to 1, scrolling increments
     * it, and a failed load-more decrements it.
     */
    private int page = 1;

    private TextView tv_no_data;
    /**
     * Ensures that only the first visible transition fetches data. Coming back to this page later
     * keeps the existing list.
     */
    private boolean isLoadOnce = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isLoadOnce == false) {
            getData();
            isLoadOnce = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_all_notice, container, false);
        ViewUtils.inject(view);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init needs the view inflated in onCreateView, so it runs here rather than earlier.
        init();
    }

    private void init() {
        srl_refresh_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_view);
        srl_refresh_view.setColorSchemeResources(R.color.swipe_color_1,
                R.color.swipe_color_2, R.color.swipe_color_3,
                R.color.swipe_color_4);
        srl_refresh_view.setSize(SwipeRefreshLayout.LARGE);
        srl_refresh_view.setProgressViewEndTarget(true, 200);

        rcv_notices = (RecyclerView) view.findViewById(R.id.rcv_notices);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_notices.setLayoutManager(layoutManager);

        rcv_notices.setItemAnimator(new DefaultItemAnimator());

        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);

        rcv_notices.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // RecyclerView滚动事件
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                // The end is reached when the first visible position plus the attached child count
                // covers the item count. For example, with first visible 15, 5 children and 20
                // items, 15 + 5 >= 20.
                if (!loading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    // A list of fewer than 10 items never asks for a next page.
                    if (totalItemCount >= 10) {
                        loading = true;
                        // 获取更多的数据
                        page++;
                        getData();
                    }
                }
            }
        });

        srl_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh while a load is pending starts no request. The spinner is stopped by
                // the handler when the pending reply arrives.
                if (loading == false) {
                    loading = true;
                    page = 1;
                    getData();
                }
            }
        });
    }

    private void getData() {
        // No request is made when no user is stored. Only the first school's id is sent.
        UserBean ub = DBHelper.findUser2();
        if (ub != null) {
            String scholl_id = ub.school.get(0).school_id;
            RemoteInvoke.activity_index(mHandler, 2, page + "", scholl_id);
        }
    }

    /**
     * 初始化活动列表
     */
    private void initAdapter() {
        // An empty list shows the no-data text instead. The adapter is built once and afterwards
        // only notified.
        if (!(listPlays == null || listPlays.size() == 0)) {
            tv_no_data.setVisibility(View.GONE);
            if (playAdapter == null) {
                playAdapter = new PlayListAdapter(getActivity(), listPlays);
                playAdapter
                        .setOnItemClickLitener(new PlayListAdapter.OnItemClickLitener() {

                            @Override
                            public void onItemClick(View view, int position) {
                            }
                        });
                rcv_notices.setAdapter(playAdapter);
            } else {
                playAdapter.notifyDataSetChanged();
            }
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the RemoteInvoke replies. Code 2 carries a JSONObject, and -2 signals a failure
     * with an error code in arg1.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    JSONObject object = (JSONObject) msg.obj;
                    List<Activitys> temp = JsonAnalyze.analysis_activity(object);
                    // An empty page leaves listPlays untouched, so a refresh that returns nothing
                    // keeps the old items.
                    if (!(temp == null || temp.size() == 0)) {
                        if (page == 1) {
                            // Removing the list from itself empties it in place before the fresh
                            // first page is added.
                            listPlays.removeAll(listPlays);
                            listPlays.addAll(temp);
                        } else {
                            listPlays.addAll(temp);
                        }
                    }
                    initAdapter();
                    break;
                case -2:
                    // Only a pending load-more is rolled back. For example, a failed page 3
                    // returns page to 2, so the next scroll asks for 3 again.
                    if (loading && page > 1) {
                        page--;
                    }
                    if (page == 1) {
                        initAdapter();
                    }
                    int errorcode = msg.arg1;
                    // Code 1001 is treated as the end of the data and only shows a toast.
                    if(errorcode == 1001){
                        StringUtil.showToast(getActivity(), "全都看完啦");
                    }
                    
                    break;
            }
            // Runs after either case, stopping the spinner and clearing loading for the next
            // request.
            if (srl_refresh_view.isRefreshing()) {
                srl_refresh_view.setRefreshing(false);
            }

            if (loading) {
                loading = false;
            }
        }
    };

}
