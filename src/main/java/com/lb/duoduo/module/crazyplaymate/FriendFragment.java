/*
 * Shows a paged list of activities from friends or from the user, split into three tabs
 * (published, joined, liked), with pull-to-refresh and loading of more pages when the list is
 * scrolled to the end. Every request goes through getData, which picks the friend or own endpoint
 * by fb_flag and sends the selected tab and page number. Replies come back to mHandler, which
 * replaces list_crazy_activity on page 1 and appends on later pages, then calls initAdapter. The
 * click, scroll and refresh listeners and the handler all share page, loading, select_tab and
 * fb_flag, so each path that changes tab or mode resets page to 1 before fetching.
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
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.CrazyActivity;
import com.lb.duoduo.module.Entity.CrazyActivitysEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * What-code passed to RemoteInvoke and matched in mHandler; the handler also treats what == -1
     * as a failed request.
     */
    private final int GET_ACTIVITY_INDEX = 1;
    private View view;
    private RecyclerView rcv_hot;
    private TextView tv_public_tab;
    private TextView tv_join_tab;
    private TextView tv_like_tab;


    private LinearLayoutManager layoutManager;
    private CrazyActivityAdapter sameAdapter;
    private SwipeRefreshLayout srl_refresh_view;
    private TextView tv_no_data;

    /**
     * The adapter holds this one list instance, which is cleared and refilled in place so the
     * adapter keeps seeing current data.
     */
    private List<CrazyActivity> list_crazy_activity = new ArrayList<CrazyActivity>();

    /**
     * 1 selects friend lists and 2 selects the user's own lists; any other value makes getData
     * send nothing and leaves the tab labels unchanged.
     */
    private int fb_flag = 1;
    private int page = 1;//分页页数
    /**
     * Set by the scroll listener before a next-page request and cleared by mHandler on any reply,
     * so scrolling starts at most one page load at a time.
     */
    private boolean loading;// 是否在加载


    private String fbArr[] = new String[]{"好友发布", "好友参加", "好友喜欢"};
    private String meArr[] = new String[]{"我发布", "我参加", "我喜欢"};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_crazy_fb, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        listener();
        // Data can arrive before the views exist, because setFbFlag may run first and initAdapter
        // returns early while rcv_hot is null, so the list already held is shown here once the
        // views are bound.
        if (!list_crazy_activity.isEmpty()) initAdapter();
    }

    private void initUI() {
        tv_public_tab = (TextView) view.findViewById(R.id.tv_public_tab);
        tv_join_tab = (TextView) view.findViewById(R.id.tv_join_tab);
        tv_like_tab = (TextView) view.findViewById(R.id.tv_like_tab);

        // The labels depend on fb_flag, which may have been set before the view was created.
        initTabs();

        srl_refresh_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_view);
        srl_refresh_view.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3,
                R.color.swipe_color_4);
        srl_refresh_view.setSize(0);
        srl_refresh_view.setProgressViewEndTarget(true, 200);
        rcv_hot = (RecyclerView) view.findViewById(R.id.rcv_hot);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rcv_hot.setLayoutManager(layoutManager);


    }

    private void listener() {
        tv_public_tab.setOnClickListener(this);
        tv_join_tab.setOnClickListener(this);
        tv_like_tab.setOnClickListener(this);

        srl_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from the first page so the reply replaces the list instead of
                // appending to it.
                page = 1;
                getData();
            }
        });

        // Matches the default select_tab of 1.
        tv_public_tab.setSelected(true);


        rcv_hot.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // 滚动到列表末尾时加载下一页
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                if (!loading) {
                    // True once the last item is on screen; e.g. 10 items with 4 visible starting
                    // at position 6 gives 4 + 6 >= 10, and page 2 is requested.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        // Skips paging while the first item is still visible, such as a short list
                        // that fits on one screen, so scrolling it does not request more pages.
                        if (pastVisiblesItems > 0) {
                            loading = true;
                            page++;
                            getData();
                        }
                    }
                }
            }

        });
    }


    /**
     * select_tab and page are sent as strings; the last argument is a label passed through to
     * RemoteInvoke.
     */
    private void getData() {
        if (fb_flag == 1) {
            RemoteInvoke.crazy_get_friend_list(mHandler, GET_ACTIVITY_INDEX, select_tab + "", page + "", "疯狂玩伴好友");
        } else if (fb_flag == 2) {
            RemoteInvoke.crazy_get_my_list(mHandler, GET_ACTIVITY_INDEX, select_tab + "", page + "", "疯狂玩伴我的");
        }
    }


    /**
     * Called from outside to switch between friend and own lists; it relabels the tabs and reloads
     * page 1 of the currently selected tab.
     */
    public void setFbFlag(int fb_flag) {
        this.fb_flag = fb_flag;
        initTabs();
        page = 1;
        //先去后台请求
        getData();
    }


    private void initTabs() {
        // The views are null until initUI binds them; setFbFlag can call this earlier, and initUI
        // sets the labels later.
        if (tv_public_tab != null) {
            if (fb_flag == 1) {
                tv_public_tab.setText(fbArr[0]);
                tv_join_tab.setText(fbArr[1]);
                tv_like_tab.setText(fbArr[2]);
            } else if (fb_flag == 2) {
                tv_public_tab.setText(meArr[0]);
                tv_join_tab.setText(meArr[1]);
                tv_like_tab.setText(meArr[2]);
            }
        }
    }

    private void initAdapter() {
        // Returns while the views are unbound; the list is kept and shown later by
        // onActivityCreated.
        if (rcv_hot == null) return;

        if (list_crazy_activity != null && list_crazy_activity.size() != 0) {
            tv_no_data.setVisibility(View.GONE);
            rcv_hot.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            rcv_hot.setVisibility(View.GONE);
        }

        // The adapter is created once; later replies only notify it, because the list it holds is
        // the same object mutated in place.
        if (sameAdapter == null) {
            sameAdapter = new CrazyActivityAdapter(getActivity(), list_crazy_activity);
            rcv_hot.setAdapter(sameAdapter);
            sameAdapter.setOnItemClickLitener(new CrazyActivityAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getActivity(), CrazyDetailActivity.class);
                    // Reads from the live list, so the position matches what the adapter currently
                    // shows.
                    intent.putExtra("act_id", list_crazy_activity.get(position).getId());
                    startActivity(intent);
                }

                @Override
                public void onClick(View view, int position) {

                }
            });
        } else {
            sameAdapter.notifyDataSetChanged();
        }
    }


    private void resetTabs() {
        tv_public_tab.setSelected(false);
        tv_join_tab.setSelected(false);
        tv_like_tab.setSelected(false);
    }

    /**
     * Tab index sent to the server: 1 published, 2 joined, 3 liked.
     */
    private int select_tab = 1;

    @Override
    public void onClick(View v) {
        // Each tab click changes the selection, resets page to 1 and refetches, so the reply
        // replaces the previous tab's items.
        if (v.getId() == R.id.tv_public_tab) {
            resetTabs();
            tv_public_tab.setSelected(true);
            select_tab = 1;
            page = 1;
            getData();
        } else if (v.getId() == R.id.tv_join_tab) {
            resetTabs();
            tv_join_tab.setSelected(true);
            select_tab = 2;
            page = 1;
            getData();
        } else if (v.getId() == R.id.tv_like_tab) {
            resetTabs();
            tv_like_tab.setSelected(true);
            select_tab = 3;
            page = 1;
            getData();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any reply, success or failure, stops the refresh spinner and unlocks scroll paging.
            if (srl_refresh_view != null && srl_refresh_view.isRefreshing())
                srl_refresh_view.setRefreshing(false);
            if (loading) loading = false;
            switch (msg.what) {
                case GET_ACTIVITY_INDEX:
                    JSONObject jb = (JSONObject) msg.obj;
                    CrazyActivitysEntity cae = new Gson().fromJson(jb + "", CrazyActivitysEntity.class);
                    // The first page replaces the content; later pages are appended.
                    if (page == 1) {
                        list_crazy_activity.removeAll(list_crazy_activity);
                    }
                    list_crazy_activity.addAll(cae.getData());
                    initAdapter();
                    break;
                case -1:
                    // A failed first page empties the list so the no-data view shows.
                    if (page == 1 && list_crazy_activity != null) {
                        list_crazy_activity.clear();
                    }
                    if (page > 1) {
                        // Rolls back the page counter that the scroll listener incremented, so the
                        // next scroll asks for the same page again; e.g. a failed page 3 leaves
                        // page at 2.
                        page--;
                        if (msg.arg1 == 1001) {//达到最后一页
                            StringUtil.showToast(getActivity(), "已经看完啦");
                        }
                    }
                    initAdapter();
                    break;
                default:
                    break;
            }
        }
    };
}
