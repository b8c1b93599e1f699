/*
 * Shows a paged, pull-to-refresh list of recommended activities, either hot or this period's,
 * chosen by the "recomment_flag" intent extra. onCreate builds the views and sends the first
 * request, then wires the listeners. getData sends the page number through RemoteInvoke, and the
 * reply arrives on mHandler, which replaces or extends the shared list and calls initAdapter. The
 * scroll listener and the handler share page and loading: the listener advances page and sets
 * loading, and the handler clears loading and rolls page back when a request fails.
 */
package com.lb.duoduo.module.crazyplaymate;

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
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.CrazyActivity;
import com.lb.duoduo.module.Entity.CrazyActivitysEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 热门推荐或者本期推荐列表
 */
public class RecommendListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_header_left, iv_header_right;
    private SwipeRefreshLayout srl_refresh_view;
    private RecyclerView rcv_hot;
    private TextView tv_header_center, tv_no_data;
    /**
     * Request code passed to RemoteInvoke and matched as msg.what in mHandler for a successful
     * list reply.
     */
    private final int GET_ACTIVITY_INDEX = 1;
    // -1 代表未设置
    // 1代表热门推荐
    // 2代表本期推荐
    private int recomment_flag = -1;
    /**
     * Created lazily on the first reply. The adapter holds this same instance, so once the adapter
     * exists the list is only cleared or appended in place, never reassigned.
     */
    private List<CrazyActivity> list_crazy_activity;
    /**
     * 第一页
     */
    private int page = 1;
    private CrazyActivityAdapter sameAdapter;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        listener();
    }

    private void initUI() {
        setContentView(R.layout.activity_recoment_list);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        srl_refresh_view = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_view);
        srl_refresh_view.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        srl_refresh_view.setSize(SwipeRefreshLayout.LARGE);
        srl_refresh_view.setProgressViewEndTarget(true, 200);

        rcv_hot = (RecyclerView) findViewById(R.id.rcv_hot);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcv_hot.setLayoutManager(layoutManager);

        // A missing extra counts as 1, so the activity defaults to the hot list; any value other
        // than 1 or 2 leaves the title unset and makes getData send nothing.
        recomment_flag = getIntent().getIntExtra("recomment_flag", 1);
        if (recomment_flag == 1) {
            tv_header_center.setText("热门推荐");
        } else if (recomment_flag == 2) {
            tv_header_center.setText("本期推荐");
        }
        iv_header_right.setImageResource(R.drawable.add_discus_icon);
        getData();
    }

    private void listener() {
        iv_header_left.setOnClickListener(this);
        iv_header_right.setOnClickListener(this);
        srl_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1, so the handler replaces the rows instead
                // of appending.
                page = 1;
                getData();
            }
        });
        rcv_hot.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                if (!loading) {
                    // Loads the next page once the last item is on screen. For example, 5 visible
                    // children starting at position 10 of 15 items gives 15 >= 15. Requiring a
                    // first visible position above 0 keeps a list that fits on one screen from
                    // paging on every scroll, and loading blocks duplicate requests until the
                    // handler answers.
                    if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                        if (pastVisiblesItems > 0) {
                            loading = true;
                            page = page + 1;
                            getData();
                        }
                    }
                }
            }
        });
    }

    /**
     * Set by the scroll listener before a next-page request and cleared by mHandler on any reply,
     * so at most one page request from scrolling is pending.
     */
    private boolean loading;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (srl_refresh_view.isRefreshing()) {
                srl_refresh_view.setRefreshing(false);
            }
            if (loading) {
                loading = false;
            }
            switch (msg.what) {
                // Failure reply. On page 1 the old rows are dropped so the empty text shows; on a
                // later page the scroll listener's increment is undone, so the next scroll asks
                // for the same page again. When arg1 is 1001, a toast says everything has been
                // viewed.
                case -1:
                    if (page == 1) {
                        if (list_crazy_activity != null) {
                            list_crazy_activity.clear();
                        }
                    }
                    if (page > 1) {
                        page--;
                        if (msg.arg1 == 1001) {
                            StringUtil.showToast(RecommendListActivity.this, "已经看完啦");
                        }
                    }
                    initAdapter();
                    break;
                case GET_ACTIVITY_INDEX:
                    JSONObject jb = (JSONObject) msg.obj;
                    Gson gson = new Gson();
                    // The JSONObject is turned back into its string form and parsed by Gson into
                    // the entity whose data list holds the activities.
                    CrazyActivitysEntity cae = gson.fromJson(jb + "", CrazyActivitysEntity.class);
                    if (list_crazy_activity == null) {
                        list_crazy_activity = new ArrayList<>();
                    }
                    // A first-page reply replaces the rows in place; any later page appends to
                    // them.
                    if (page == 1) {
                        if (list_crazy_activity != null) {
                            list_crazy_activity.removeAll(list_crazy_activity);
                        }
                    }
                    list_crazy_activity.addAll(cae.getData());
                    initAdapter();
                    break;
            }
        }
    };

    private void getData() {
        if (recomment_flag == 1) {
            RemoteInvoke.crazy_get_index_hot(mHandler, GET_ACTIVITY_INDEX,
                    page + "", "热门更多");
        } else if (recomment_flag == 2) {
            RemoteInvoke.crazy_get_index_month(mHandler, GET_ACTIVITY_INDEX,
                    page + "", " 本期更多");
        }
    }

    /**
     * Shows the empty-state text or the list depending on row count, then builds the adapter only
     * once. Later calls only notify it, which works because the list is mutated in place.
     */
    private void initAdapter() {
        if (list_crazy_activity == null) {
            list_crazy_activity = new ArrayList<>();
        }
        if (list_crazy_activity == null || list_crazy_activity.size() == 0) {
            tv_no_data.setVisibility(View.VISIBLE);
            rcv_hot.setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.GONE);
            rcv_hot.setVisibility(View.VISIBLE);
        }

        if (sameAdapter == null) {
            sameAdapter = new CrazyActivityAdapter(RecommendListActivity.this, list_crazy_activity);
            rcv_hot.setAdapter(sameAdapter);
            sameAdapter.setOnItemClickLitener(new CrazyActivityAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(RecommendListActivity.this, CrazyDetailActivity.class);
                    // The position is looked up in the same list the adapter shows, so it matches
                    // the tapped row.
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


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_left) {
            finish();
        } else if (v.getId() == R.id.iv_header_right) {
            // The right header icon opens PublicCrazyActivity.
            Intent intent = new Intent(this, PublicCrazyActivity.class);
            startActivity(intent);
        }
    }
}
