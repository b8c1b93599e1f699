/*
 * Shows a paged, pull-to-refresh notice list whose request kind depends on the user's identity.
 * getData posts to RemoteInvoke.notice_list with mHandler and code 2. The handler turns a reply
 * (2) or an error (-2, with the code in arg1) into changes to listAllNotice and a call to
 * initAdapter. Page 1 loads on resume, on becoming visible and on a pull refresh, and reaching the
 * end of the list loads the next page. loading and isRefresh keep one request of each kind out at
 * a time and are cleared by every reply.
 */
package com.lb.duoduo.module.notice;

import android.content.Intent;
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

public class ConformedFragment extends BaseFragment {
    private View view;
    private RecyclerView rcv_notices;
    private LinearLayoutManager layoutManager;
    private NoticeListAdapter notceAdapter;
    private TextView tv_no_data;
    private SwipeRefreshLayout srl_refresh_view;
    private final int limit = 20;
    /**
     * Once the adapter exists it shares this list by reference, so every update changes the list
     * in place.
     */
    private List<Notice> listAllNotice = new ArrayList<>();
    /**
     * loading marks a pending next-page request and isRefresh a pending pull refresh; the handler
     * clears both on any reply.
     */
    private boolean loading = false, isRefresh = false;
    /**
     * 1-based page sent with each request, raised for load-more and lowered again when that
     * request fails.
     */
    private int page = 1;
    private String school_id, classes_id;
    private int type;
    private boolean isLoadOnce = false;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    JSONObject object = (JSONObject) msg.obj;
                    // optString returns the "data" value as JSON text, which Gson maps onto
                    // BaseNotice.
                    BaseNotice baseNotice = new Gson().fromJson(object.optString("data"), BaseNotice.class);
                    if (baseNotice == null) {
                        initAdapter();
                    } else {
                        List<Notice> temp = baseNotice.notice;
                        if (temp == null || temp.size() == 0) {

                        } else {
                            if (page == 1) {
                                // Removing the list from itself empties it, so page 1 replaces the
                                // earlier content while later pages are appended.
                                listAllNotice.removeAll(listAllNotice);
                                listAllNotice.addAll(temp);
                            } else {
                                listAllNotice.addAll(temp);
                            }
                        }
                        initAdapter();
                    }
                    break;
                case -2:
                    if (page == 1) {
                        // Code 1001 on the first page clears the list so the empty label appears;
                        // other error codes leave the shown items alone.
                        if (msg.arg1 == 1001 && listAllNotice != null) {
                            listAllNotice.clear();
                        }
                        initAdapter();
                    }

                    // The check sees the requested page, so any failed later page shows the toast.
                    if (msg.arg1 == 1001 && page > 1) {
                        StringUtil.showToast(getActivity(), "全都看完啦");
                    }

                    // Reverts the increment made by the scroll listener: if page 2 fails, page
                    // returns to 1 and the same page is asked for next time.
                    if (loading) {
                        page--;
                    }
                    break;
                default:
                    break;
            }
            // Runs whatever the reply was, so the refresh spinner stops and scrolling can trigger
            // loads again.
            if (isRefresh) {
                isRefresh = false;
                srl_refresh_view.setRefreshing(false);
            }
            if (loading) {
                loading = false;
            }
        }
    };

    public ConformedFragment() {
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // No school_id check here: if this runs before init, type is still 0 and getData sends
        // nothing.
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
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);

        srl_refresh_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_view);
        srl_refresh_view.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        // Uses the default spinner size with the same colors and end offset as the other notice
        // list.
        srl_refresh_view.setSize(SwipeRefreshLayout.DEFAULT);
        srl_refresh_view.setProgressViewEndTarget(true, 200);

        rcv_notices = (RecyclerView) view.findViewById(R.id.rcv_notices);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rcv_notices.setLayoutManager(layoutManager);
        rcv_notices.setItemAnimator(new DefaultItemAnimator());

        // user_identity must parse as an integer. Identity 2 takes the first school and class,
        // identity 1 takes the first school and every class, and any other value leaves both ids
        // unset.
        type = Integer.parseInt(userBean.user_identity);
        if (type == 2) {
            school_id = userBean.school.get(0).school_id;
            classes_id = userBean.classes.get(0).class_id;
        } else if (type == 1) {
            school_id = userBean.school.get(0).school_id;
            classes_id = "";
            for (int i = 0; i < userBean.classes.size(); i++) {
                if (i == 0) {
                    classes_id = userBean.classes.get(i).class_id;
                } else {
                    // Builds a comma-separated id list, so classes "3", "7" and "9" become
                    // "3,7,9".
                    classes_id = classes_id + "," + userBean.classes.get(i).class_id;
                }
            }
        }

        rcv_notices.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();//计算列表可见的item数
                int totalItemCount = layoutManager.getItemCount();//计算列表的item数
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();//计算列表滑过的item数

                // Load-more fires only when the last item is visible and the list holds at least
                // 20 items.
                if (!loading && !isRefresh && ((visibleItemCount + pastVisiblesItems) >= totalItemCount) && totalItemCount >= 20) {
                    loading = true;
                    page++;
                    getData();
                }
            }

        });
        srl_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The guard ignores repeated pulls until the handler reports the current refresh
                // as finished.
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
        // Every resume restarts at page 1, so pages loaded before are replaced by the first page.
        page = 1;
        getData();
    }

    private void getData() {
        // Identity 2 asks for list kind "4" and identity 1 for kind "9"; any other identity sends
        // no request.
        if (type == 2) {
            RemoteInvoke.notice_list(mHandler, 2, "4", classes_id, school_id, null, page + "");
        } else if (type == 1) {
            RemoteInvoke.notice_list(mHandler, 2, "9", classes_id, school_id, null, page + "");
        }
    }

    // 初始化adapter
    private void initAdapter() {
        if (listAllNotice == null || listAllNotice.size() == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
        } else {
            tv_no_data.setVisibility(View.GONE);
            // The adapter is created only once, on the first non-empty list, and later calls just
            // notify it; a click opens NoticeDetailActivity without waiting for a result.
            if (notceAdapter == null) {
                notceAdapter = new NoticeListAdapter(getActivity(), listAllNotice, type);
                rcv_notices.setAdapter(notceAdapter);
                notceAdapter.setOnItemClickLitener(new NoticeListAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent mIntent = new Intent(getActivity(), NoticeDetailActivity.class);
                        mIntent.putExtra("notice", listAllNotice.get(position));
                        startActivity(mIntent);
                    }
                });
            } else {
                notceAdapter.notifyDataSetChanged();
            }
        }
    }
}
