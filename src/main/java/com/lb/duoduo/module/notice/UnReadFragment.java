/*
 * Shows a paged, pull-to-refresh list of notices of list type "6" for the user's first school, and
 * for either their first class or, when type is 1, all of their classes. Each request goes through
 * RemoteInvoke.notice_list with mHandler as the reply target. The handler merges the returned page
 * into listNotice, then builds or refreshes the adapter. The scroll listener, the refresh listener
 * and the handler share page and loading. onResume reloads page 1 every time the fragment comes
 * back.
 */
package com.lb.duoduo.module.notice;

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
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.BaseNotice;
import com.lb.duoduo.module.Entity.Notice;
import com.lb.duoduo.module.adpter.NoticeListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 旧版通知列表的“未阅读”页（type 6），和 AllNoticeFragment 一样分页、下拉刷新，点击打开通知详情。
 */
public class UnReadFragment extends BaseFragment {
    private View view;
    private SwipeRefreshLayout srl_refresh_view;
    private RecyclerView rcv_notices;
    private LinearLayoutManager layoutManager;
    private TextView tv_no_data;
    private NoticeListAdapter notceAdapter;
    /**
     * Filled in place: the adapter is built once over this list and is only notified afterwards.
     */
    private List<Notice> listNotice = new ArrayList<>();
    private String school_id, classes_id;
    private int page = 1;
    private boolean loading = false;

    /**
     * what 2 is a successful reply whose JSON "data" holds one page of notices, and what -2 is a
     * failure. A page-1 reply replaces the list, and later pages append to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            srl_refresh_view.setRefreshing(false);
            if (msg.what == 2) {
                BaseNotice baseNotice = new Gson().fromJson(((JSONObject) msg.obj).optString("data"), BaseNotice.class);
                if (page == 1) {
                    listNotice.clear();
                }
                if (baseNotice != null && baseNotice.notice != null) {
                    listNotice.addAll(baseNotice.notice);
                }
            } else if (msg.what == -2) {
                // A page-1 failure with arg1 1001 leaves the list empty so the empty view shows. A
                // failed load-more rolls page back, so the next scroll asks for the same page
                // again.
                if (page == 1 && msg.arg1 == 1001) {
                    listNotice.clear();
                } else if (loading) {
                    page--;
                }
            }
            // Cleared on every reply so scrolling can request the next page, and the adapter is
            // updated even after a failure.
            loading = false;
            initAdapter();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all_notice, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.initUser(getActivity());
        srl_refresh_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_view);
        rcv_notices = (RecyclerView) view.findViewById(R.id.rcv_notices);
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rcv_notices.setLayoutManager(layoutManager);

        // Only the first school is used. With type 1 the class ids are joined with commas, e.g.
        // classes 3 and 7 give "3,7".
        school_id = userBean.school.get(0).school_id;
        classes_id = userBean.classes.get(0).class_id;
        if (type == 1) {
            for (int i = 1; i < userBean.classes.size(); i++) {
                classes_id += "," + userBean.classes.get(i).class_id;
            }
        }
        rcv_notices.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int total = layoutManager.getItemCount();
                // Loads the next page once at least 20 items are present and the last one is on
                // screen. With 20 items, 8 visible and the first at position 12, 8 + 12 >= 20, so
                // page 2 is requested, and loading blocks repeats until the reply arrives.
                if (!loading && total >= 20
                        && layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= total) {
                    loading = true;
                    page++;
                    getData();
                }
            }
        });
        srl_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 without setting loading, so the handler's page-1
                // branch clears the old items.
                page = 1;
                getData();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        getData();
    }

    private void getData() {
        RemoteInvoke.notice_list(mHandler, 2, "6", classes_id, school_id, null, page + "");
    }

    private void initAdapter() {
        tv_no_data.setVisibility(listNotice.isEmpty() ? View.VISIBLE : View.GONE);
        if (notceAdapter == null) {
            notceAdapter = new NoticeListAdapter(getActivity(), listNotice, type);
            notceAdapter.setOnItemClickLitener(new NoticeListAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                    intent.putExtra("notice", listNotice.get(position));
                    startActivity(intent);
                }
            });
            rcv_notices.setAdapter(notceAdapter);
        } else {
            notceAdapter.notifyDataSetChanged();
        }
    }
}
