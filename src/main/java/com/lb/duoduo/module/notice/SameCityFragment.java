/*
 * Shows a paged list of activities with pull-to-refresh and load-more on scroll. getData requests
 * the current page; mHandler merges each reply into listPlays, replacing it for page 1 and
 * appending for later pages, and initAdapter shows either the list or the empty-state text. The
 * page and loading fields are shared by the refresh listener, the scroll listener and the handler.
 * loading blocks a second request until a reply arrives, and a failed later page moves page back
 * by one.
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
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.Activitys;
import com.lb.duoduo.module.adpter.PlayListAdapter;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SameCityFragment extends BaseFragment {
    private View view;

    private SwipeRefreshLayout srl_refresh_view;
    private RecyclerView rcv_notices;
    private LinearLayoutManager layoutManager;
    private List<Activitys> listPlays = new ArrayList<>();
    private PlayListAdapter playAdapter;
    private TextView tv_no_data;

    /**
     * True while a refresh or next-page request is pending; the handler clears it after any reply.
     */
    private boolean loading = false;
    private int page = 1;

    private boolean isLoadOnce = false;

    /**
     * Uses the views set up in init, so replies are handled against the inflated layout.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -2:
                    // On failure, page 1 still runs initAdapter so an empty list shows the no-data
                    // text.
                    if (page == 1) {
                        initAdapter();
                    }

                    // Undoes the page++ made by the scroll listener, so the next scroll asks for
                    // the same page again.
                    if (loading && page > 1) {
                        page--;
                    }

                    // arg1 1001 marks the end of the data and shows a toast saying everything has
                    // been seen.
                    if (msg.arg1 == 1001) {
                        StringUtil.showToast(getActivity(), "全都看完啦");
                    }

                    break;

                case 2:
                    JSONObject object = (JSONObject) msg.obj;
                    List<Activitys> temp = JsonAnalyze.analysis_activity(object);
                    // An empty or null result leaves both the list and the adapter unchanged.
                    if (temp == null || temp.size() == 0) {

                    } else {
                        if (page == 1) {
                            // Removing the list from itself empties it but keeps the same list
                            // object that the adapter holds.
                            listPlays.removeAll(listPlays);
                            listPlays.addAll(temp);
                        } else {
                            listPlays.addAll(temp);
                        }
                        initAdapter();
                    }
                    break;

            }

            // Runs for every message: it stops the refresh spinner and clears loading so the next
            // refresh or scroll can start a request.
            if (srl_refresh_view.isRefreshing()) {
                srl_refresh_view.setRefreshing(false);
            }

            if (loading) {
                loading = false;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // While isLoadOnce stays false, each time the fragment becomes visible page 1 is requested
        // again.
        if (isVisibleToUser && !isLoadOnce) {
            page = 1;
            getData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_notice, container, false);
        ViewUtils.inject(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.initUser(getActivity());
        init();
    }

    private void init() {
        srl_refresh_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_view);
        srl_refresh_view.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        srl_refresh_view.setSize(SwipeRefreshLayout.LARGE);
        srl_refresh_view.setProgressViewEndTarget(true, 200);

        rcv_notices = (RecyclerView) view.findViewById(R.id.rcv_notices);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rcv_notices.setLayoutManager(layoutManager);
        rcv_notices.setItemAnimator(new DefaultItemAnimator());
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);

        rcv_notices.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

                // Fires when the last item is on screen. For example, with 10 items, first visible
                // index 4 and 6 views shown, 4 + 6 ≥ 10 triggers. Lists shorter than 10 items
                // never page.
                if (!loading && (visibleItemCount + pastVisiblesItems >= totalItemCount)) {
                    if (totalItemCount >= 10) {
                        loading = true;
                        page++;
                        getData();
                    }
                }
            }
        });

        srl_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull is ignored while another request is pending; otherwise it restarts from
                // page 1.
                if (!loading) {
                    loading = true;
                    page = 1;
                    getData();
                }
            }
        });
    }

    private void getData() {
        RemoteInvoke.activity_index(mHandler, 2, page + "", 0 + "");
    }

    private void initAdapter() {
        if (listPlays == null || listPlays.size() == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.GONE);
            // The adapter is built once around listPlays, so later changes to the list only need
            // notifyDataSetChanged.
            if (playAdapter == null) {
                playAdapter = new PlayListAdapter(getActivity(), listPlays);
                playAdapter.setOnItemClickLitener(new PlayListAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }
                });
                rcv_notices.setAdapter(playAdapter);
            } else {
                playAdapter.notifyDataSetChanged();
            }
        }
    }
}
