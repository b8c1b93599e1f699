/*
 * Shows a paged, pull-to-refresh list of notices from the server, filtered by one of four tabs.
 * Tab clicks, pull-to-refresh, scrolling to the end and every onResume all call getData. getData
 * sends RemoteInvoke.notice_list with mHandler as the callback. The handler merges each page into
 * noticeList and calls initAdapter to redraw the list and the empty-state text. page, currentTab,
 * loading and isRefresh are shared by these paths and must stay consistent: page counts from 1 and
 * is rolled back when a load fails.
 */
package com.lb.duoduo.module.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseNotice;
import com.lb.duoduo.module.Entity.Notice;
import com.lb.duoduo.module.adpter.NoticeListAdapterV2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NoticeListActivityV2 extends BaseActivity implements View.OnClickListener {

    private ImageView iv_header_left, iv_header_right;
    private TextView tv_header_center, tv_all, tv_not_read, tv_wait_conform, tv_last, tv_no_data;

    private RecyclerView rcv_notices;
    private NoticeListAdapterV2 noticeListAdapterV2;
    private SwipeRefreshLayout srl_refresh_view;
    private LinearLayoutManager layoutManager;


    private final int GET_ALL_NOTICE = 1;
    /**
     * Selected tab, 0 to 3, in the order all, unread, waiting for confirmation, last tab.
     */
    private int currentTab = 0;
    private String classes_id;
    private String school_id;
    /**
     * 1-based page number sent to the server. A value of 1 replaces the list and shows the
     * progress dialog; higher values append.
     */
    private int page = 1;
    public List<Notice> noticeList = new ArrayList<>();
    private CustomProgress customProgress;
    /**
     * Set by getData and cleared by the handler, so scroll events don't fire another request while
     * one is in flight.
     */
    private boolean loading = false;
    /**
     * Keeps a second pull gesture from starting another request before the handler finishes the
     * current one.
     */
    private boolean isRefresh = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        listener();
    }

    private void init() {
        setContentView(R.layout.activity_notice_list_v2);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);

        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_not_read = (TextView) findViewById(R.id.tv_not_read);
        tv_wait_conform = (TextView) findViewById(R.id.tv_wait_conform);
        tv_last = (TextView) findViewById(R.id.tv_last);
        srl_refresh_view = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_view);
        srl_refresh_view.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        srl_refresh_view.setSize(SwipeRefreshLayout.LARGE);
        srl_refresh_view.setProgressViewEndTarget(true, 200);

        rcv_notices = (RecyclerView) findViewById(R.id.rcv_notices);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcv_notices.setLayoutManager(layoutManager);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);


        // userBean is inherited from BaseActivity. Identity 2 uses only the first school and first
        // class. Identity 1 joins all class ids with commas; for example, classes 3, 5 and 8 give
        // "3,5,8". Both branches need non-empty school and classes lists. Other identities leave
        // school_id and classes_id null.
        int type = Integer.parseInt(userBean.user_identity);
        if (type == 2) {
            tv_last.setText(R.string.conformed);
            iv_header_right.setVisibility(View.GONE);
            school_id = userBean.school.get(0).school_id;
            classes_id = userBean.classes.get(0).class_id;
        } else if (type == 1) {
            tv_last.setText(R.string.my);
            iv_header_right.setImageResource(R.drawable.public_notice);
            iv_header_right.setVisibility(View.VISIBLE);
            school_id = userBean.school.get(0).school_id;
            classes_id = "";
            for (int i = 0; i < userBean.classes.size(); i++) {
                if(i==0){
                    classes_id = userBean.classes.get(i).class_id;
                }else{
                    classes_id = classes_id +","+ userBean.classes.get(i).class_id;
                }
            }
        }
        tv_header_center.setText(R.string.notice);

        tv_all.setSelected(true);

        // The dialog is built once here; getData shows it only for first-page loads, and the
        // handler dismisses it.
        customProgress = CustomProgress.init(this, "请稍候...", true, null);
    }

    private void listener() {
        iv_header_left.setOnClickListener(this);
        iv_header_right.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_not_read.setOnClickListener(this);
        tv_wait_conform.setOnClickListener(this);
        tv_last.setOnClickListener(this);


        // Loads the next page when the last item comes into view. For example, 8 visible rows
        // starting at position 12 out of 20 total gives 8 + 12 >= 20. The check is skipped while a
        // request is pending or a pull refresh is running.
        rcv_notices.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                if (!loading && !srl_refresh_view.isRefreshing()) {
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        loading = true;
                        page++;
                        getData();
                    }
                }
            }
        });
        // Pull-to-refresh always restarts from page 1.
        srl_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isRefresh) {
                    page = 1;
                    getData();
                    isRefresh = true;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab case calls resetStatus before changing currentTab, because resetStatus uses the
        // old currentTab to deselect the previous tab.
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.tv_all:
                resetStatus();
                currentTab = 0;
                tv_all.setSelected(true);
                getData();
                break;
            case R.id.tv_not_read:
                resetStatus();
                currentTab = 1;
                tv_not_read.setSelected(true);
                getData();
                break;
            case R.id.tv_wait_conform:
                resetStatus();
                currentTab = 2;
                tv_wait_conform.setSelected(true);
                getData();
                break;
            case R.id.tv_last:
                resetStatus();
                currentTab = 3;
                tv_last.setSelected(true);
                getData();
                break;
            case R.id.iv_header_right:
                startActivity(new Intent(this, PublicNoticeActivityV2.class));
                break;
        }
    }

    /**
     * onResume runs after onCreate and on every return to this screen, so the current tab is
     * always reloaded from page 1.
     */
    @Override
    protected void onResume() {
        super.onResume();
        page = 1;
        getData();
    }

    private void getData() {
        // Server filter codes per tab: tab 0 sends "1", tab 1 sends "6", tab 2 sends "2". Tab 3
        // sends "4" for identity 2 and "9" for identity 1. Any other case keeps "0". The
        // empty-state text is set to match the tab.
        String type = "0";
        if (currentTab == 0) {//全部
            type = "1";
            tv_no_data.setText("暂时没有新消息");
        } else if (currentTab == 1) {//未读消息
            type = "6";
            tv_no_data.setText("暂时待阅读消息");
        } else if (currentTab == 2) {//待确认消息
            type = "2";
            tv_no_data.setText("暂时待确认消息");
        } else if (currentTab == 3) {//已经确认/我的消息
            if ("2".equals(userBean.user_identity)) {
                type = "4";
                tv_no_data.setText("暂时没有已确认消息");
            } else if ("1".equals(userBean.user_identity)) {
                type = "9";
                tv_no_data.setText("暂时没有我的消息");
            }
        }
        loading = true;
        if (page == 1) {
            customProgress.show();
        }

        // Request code 1 is what the handler's success branch switches on; failures arrive as -1.
        RemoteInvoke.notice_list(mHandler, 1, type + "", classes_id, school_id, null, page + "");
    }

    /**
     * Clears the old tab's selection, resets paging and empties the list. The screen shows no
     * stale rows from the previous tab while the new tab loads.
     */
    private void resetStatus() {
        page = 1;
        if (currentTab == 0) {//全部
            tv_all.setSelected(false);
            tv_no_data.setText("暂时没有新消息");
        } else if (currentTab == 1) {//未读消息
            tv_not_read.setSelected(false);
            tv_no_data.setText("暂时待阅读消息");
        } else if (currentTab == 2) {//待确认消息
            tv_no_data.setText("暂时待确认消息");
            tv_wait_conform.setSelected(false);
        } else if (currentTab == 3) {//已经确认/我的消息
            if ("2".equals(userBean.user_identity)) {
                tv_no_data.setText("暂时没有已确认消息");
            } else if ("1".equals(userBean.user_identity)) {
                tv_no_data.setText("暂时没有我的消息");
            }
            tv_last.setSelected(false);
        }
        noticeList.clear();
        initAdapter();
    }


    /**
     * The adapter is created and attached only once and later calls only notify it. It keeps a
     * reference to noticeList, so the list must be changed in place, never replaced.
     */
    private void initAdapter() {
        if (noticeListAdapterV2 == null) {
            noticeListAdapterV2 = new NoticeListAdapterV2(this, noticeList);
            noticeListAdapterV2.setUserBean(userBean);
            noticeListAdapterV2.setOnItemClickLitener(new NoticeListAdapterV2.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Guards against taps on positions outside noticeList, for example rows the
                    // adapter shows beyond the data.
                    if (position < noticeList.size()) {
                        Notice notice = noticeList.get(position);
                        Intent mIntent = new Intent(NoticeListActivityV2.this, NoticeDetailActivityV2.class);
                        mIntent.putExtra("notice", notice);
                        startActivity(mIntent);
                    }
                }
            });
            rcv_notices.setAdapter(noticeListAdapterV2);
        } else {
            noticeListAdapterV2.notifyDataSetChanged();
        }
        // The empty-state text appears whenever the list has no rows, including after a failed
        // first page.
        if (noticeList.size()==0){
            tv_no_data.setVisibility(View.VISIBLE);
        }else{
            tv_no_data.setVisibility(View.GONE);
        }

        // Only identity 1 on the last tab switches the adapter to tag 3.
        if (currentTab == 3 && "1".equals(userBean.user_identity)) {
            if (noticeListAdapterV2 != null) {
                noticeListAdapterV2.setCurrentTag(3);
            }
        }
    }

    /**
     * Every response first clears the refresh spinner, the loading flag and the progress dialog,
     * whether it succeeded or failed. This lets scroll and pull trigger new requests again.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (srl_refresh_view.isRefreshing()) {
                srl_refresh_view.setRefreshing(false);
                isRefresh = false;
            }
            if (loading) {
                loading = false;
            }
            if (customProgress != null && customProgress.isShowing()) {
                customProgress.dismiss();
            }
            switch (msg.what) {
                case 1:
                    JSONObject object = (JSONObject) msg.obj;
                    // Only the "data" object of the response is parsed into BaseNotice.
                    BaseNotice baseNotices = new Gson().fromJson(object.optJSONObject("data").toString(), BaseNotice.class);

                    if (baseNotices == null){
                        initAdapter();
                    }else{
                        List<Notice> temp = baseNotices.notice;
                        // An empty or missing page leaves the list untouched. Page 1 replaces the
                        // list and later pages append, so scrolling from page 2 to 3 adds rows
                        // below the old ones.
                        if (temp != null && temp.size() != 0) {
                            if (page == 1) {
                                noticeList.clear();
                                noticeList.addAll(temp);
                            } else {
                                noticeList.addAll(temp);
                            }
                        }
                        initAdapter();
                    }
                    break;
                // A failure with arg1 1001 on page 1 empties the list. On a later page it shows
                // the "全都看完啦" toast. page is stepped back after any failed later page, so a failed
                // page 3 returns to 2 and the next scroll asks for 3 again.
                case -1:
                    if (page == 1) {
                        if (msg.arg1 == 1001) {
                            noticeList.clear();
                        }
                        initAdapter();
                    }
                    if (msg.arg1 == 1001 && page > 1) {
                        StringUtil.showToast(NoticeListActivityV2.this, "全都看完啦");
                    }
                    if (page > 1) {
                        page--;
                    }
                    break;
            }
        }
    };
}
