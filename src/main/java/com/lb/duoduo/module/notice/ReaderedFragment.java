/*
 * Shows a paged list of notices in a RecyclerView with swipe-to-refresh and load-more on scroll.
 * Page 1 is requested on resume, on a swipe refresh, and when the fragment becomes visible while
 * isLoadOnce is false. Further pages are requested when the list is scrolled to its end. Every
 * request goes through RemoteInvoke.notice_list with mHandler, which replaces or appends to
 * listAllNotice and then clears the loading and isRefresh flags that block overlapping requests.
 * School and class ids come from the logged-in user and depend on their identity.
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

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.BaseNotice;
import com.lb.duoduo.module.Entity.Notice;
import com.lb.duoduo.module.adpter.NoticeListAdapter;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReaderedFragment extends BaseFragment {
    private SwipeRefreshLayout srl_refresh_view;
    private RecyclerView rcv_notices;
    private LinearLayoutManager layoutManager;
    private TextView tv_no_data;
    private NoticeListAdapter notceAdapter;

    private String school_id;
    private String classes_id;
    private final int limit = 20;
    private View view;
    /**
     * The list is mutated in place rather than reassigned, because the same instance is handed to
     * the adapter.
     */
    private List<Notice> listAllNotice = new ArrayList<Notice>();
    /**
     * loading is true while a scroll-triggered next-page request is pending, and isRefresh is true
     * during a swipe refresh. Either one suppresses further paging.
     */
    private boolean loading = false;

    private boolean isRefresh = false;
    private int page = 1;
    private boolean isLoadOnce = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser && !isLoadOnce) {
            page = 1;
            getData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_all_notice, container, false);
        ViewUtils.inject(view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUser must run before init, because init reads userBean to derive the ids.
        super.initUser(getActivity());
        init();
    }


    private void init() {
        srl_refresh_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_view);
        rcv_notices = (RecyclerView) view.findViewById(R.id.rcv_notices);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rcv_notices.setLayoutManager(layoutManager);
        rcv_notices.setItemAnimator(new DefaultItemAnimator());
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);

        // Identity 2 uses the first school and the first class. Identity 1 joins every class id
        // with commas, so classes with ids A, B and C give "A,B,C". Other identities leave both
        // ids null.
        int type = Integer.parseInt(userBean.user_identity);
        if (type == 2) {
            school_id = userBean.school.get(0).school_id;
            classes_id = userBean.classes.get(0).class_id;
        } else if (type == 1) {
            school_id = userBean.school.get(0).school_id;
            classes_id = "";
            // comma-separated list of class ids
            for (int i = 0; i < userBean.classes.size(); i++) {
                if (i == 0) {
                    classes_id += userBean.classes.get(i).class_id;
                } else {
                    classes_id += "," + userBean.classes.get(i).class_id;
                }
            }
        }
        rcv_notices.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                // Fires once the last item is visible. For example, 5 visible children starting at
                // position 15 of 20 items gives 20 >= 20, which requests the next page.
                if (!loading && !isRefresh && (visibleItemCount + pastVisiblesItems >= totalItemCount)) {
                    // No paging while the list holds fewer than 20 items.
                    if (totalItemCount >= 20) {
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
                // A second pull while a refresh is pending is ignored until the handler resets
                // isRefresh.
                if (!isRefresh) {
                    page = 1;
                    getData();
                    isRefresh = true;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        getData();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // What 2 is the success code passed to notice_list. The "data" object is parsed to
                // BaseNotice, and a null or empty notice list leaves the current list unchanged.
                case 2:
                    JSONObject object = (JSONObject) msg.obj;
                    BaseNotice baseNotice = new Gson().fromJson(object.optJSONObject("data").toString(), BaseNotice.class);
                    if (baseNotice != null) {
                        List<Notice> temp = baseNotice.notice;
                        if (temp != null && temp.size() != 0) {
                            if (page == 1) {
                                // Removing the list from itself empties it, so the first page
                                // replaces the old contents.
                                listAllNotice.removeAll(listAllNotice);
                                listAllNotice.addAll(temp);
                            } else {
                                listAllNotice.addAll(temp);
                            }
                            initAdapter();
                        }
                    }
                    break;
                // On failure, page 1 redraws the adapter, clearing the list first when arg1 is
                // 1001. If a load-more was pending, the page counter is rolled back, so a failed
                // request for page 3 leaves page at 2 for the next attempt.
                case -2:
                    if (page == 1) {
                        if (msg.arg1 == 1001) {
                            if (listAllNotice != null) {
                                listAllNotice.clear();
                            }
                        }
                        initAdapter();
                    }

                    if (loading) {
                        page--;
                    }
                    if (msg.arg1 == 1001) {
                        StringUtil.showToast(getActivity(), "\u5168\u90fd\u770b\u5b8c\u5566");
                    }
                    break;
            }
            // Both flags are reset after any message, which lets the next refresh or page load
            // start.
            if (isRefresh) {
                isRefresh = false;
                srl_refresh_view.setRefreshing(false);
            }

            if (loading)
                loading = false;


        }
    };

    private void getData() {
        // Sends a fixed "8", the derived class and school ids, null, and the current page number
        // as a string. The result comes back to mHandler.
        RemoteInvoke.notice_list(mHandler, 2, "8", classes_id, school_id, null, page + "");
    }

    /**
     * The adapter is created on the first result, and later results only notify it of the change.
     */
    private void initAdapter() {
        if (notceAdapter == null) {
            notceAdapter = new NoticeListAdapter(getActivity(), listAllNotice);
            rcv_notices.setAdapter(notceAdapter);
        } else {
            notceAdapter.notifyDataSetChanged();
        }
    }

}
