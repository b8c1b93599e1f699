/*
 * Lists comments on the user's first school page by page in a RecyclerView. It supports
 * pull-to-refresh, load-more on scroll, and a header button to write a new comment. getData sends
 * the current page to RemoteInvoke with mHandler and GET_SHCOOL_DESC_COMMENTS. The handler parses
 * the reply with Gson, replaces or extends schoolCommentsList, and updates the adapter. After
 * CommentActivity returns RESULT_OK, page 1 is fetched again so the new comment appears.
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
import com.lb.duoduo.common.views.DrawableDividerItemDecoration;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseSchoolComments;
import com.lb.duoduo.module.Entity.SchoolComments;
import com.lb.duoduo.module.adpter.SchoolCommentsAdapter;
import com.lb.duoduo.module.crazyplaymate.CommentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SchoolCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code for the comment request. Failures come back to the same handler as -2.
     */
    private final int GET_SHCOOL_DESC_COMMENTS = 2;
    /**
     * Request code for the comment editor, matched in onActivityResult.
     */
    private final int GO_RECOMMENT = 3;
    private ImageView iv_header_left;
    private TextView tv_header_center;
    private TextView tv_header_right;

    private SwipeRefreshLayout srl_refresh_view;
    private RecyclerView rcv_comment;
    private LinearLayoutManager linearLayoutManager;
    private SchoolCommentsAdapter schoolCommentsAdapter;
    /**
     * One-based page sent with each request. Refresh and a returning editor reset it to 1, and
     * scrolling increments it.
     */
    private int page = 1;
    private List<SchoolComments> schoolCommentsList = new ArrayList<>();
    /**
     * Set only by a scroll load-more and cleared by the handler on any reply.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();
        listener();
        // initUI must run first, because listener attaches to its views and the reply to getData
        // touches srl_refresh_view.
        getData();
    }

    /**
     * 初始化界面
     */
    private void initUI() {
        setContentView(R.layout.activity_school_comment);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        tv_header_right = (TextView) findViewById(R.id.tv_header_right);

        srl_refresh_view = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_view);
        srl_refresh_view.setColorSchemeResources(R.color.swipe_color_1,
                R.color.swipe_color_2, R.color.swipe_color_3,
                R.color.swipe_color_4);
        srl_refresh_view.setSize(SwipeRefreshLayout.LARGE);
        srl_refresh_view.setProgressViewEndTarget(true, 200);

        rcv_comment = (RecyclerView) findViewById(R.id.rcv_comment);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcv_comment.setLayoutManager(linearLayoutManager);

        rcv_comment.addItemDecoration(new DrawableDividerItemDecoration(getResources().getDrawable(
                R.drawable.divider_view), true, true));
    }

    /**
     * 监听(onClick、onItemClick等)设置
     */
    private void listener() {
        iv_header_left.setOnClickListener(this);
        tv_header_right.setOnClickListener(this);
        srl_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh is skipped while a load-more is pending, like scrolling. The page 1
                // response replaces the list.
                if (isLoading) {
                    srl_refresh_view.setRefreshing(false);
                    return;
                }
                page = 1;
                getData();
            }
        });
        rcv_comment.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                int visibleItemCount = linearLayoutManager.getChildCount();

                int totalItemCount = linearLayoutManager.getItemCount();

                int pastVisiblesItems =
                        linearLayoutManager.findFirstVisibleItemPosition();

                // The last item is visible when the first visible position plus the child count
                // reaches the item count.
                if (!isLoading && (visibleItemCount + pastVisiblesItems) >= totalItemCount) {
                    // 最后item项可见
                    if (pastVisiblesItems > 0) {
                        isLoading = true;
                        // 获取更多的数据
                        page++;
                        getData();
                    }
                }

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left://返回
                finish();
                break;
            case R.id.tv_header_right://评论
                Intent mIntent = new Intent(this, CommentActivity.class);
                mIntent.putExtra("flag", 1);
                // userBean comes from BaseActivity, and only its first school is used.
                mIntent.putExtra("school_id", userBean.school.get(0).school_id);
                startActivityForResult(mIntent, GO_RECOMMENT);
                break;
            default:
                break;
        }
    }

    /**
     * 获取 数据
     */
    private void getData() {
        RemoteInvoke.get_school_desc_comments(mHandler, GET_SHCOOL_DESC_COMMENTS, userBean.school.get(0).school_id, page+"");
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The spinner is stopped and isLoading cleared before the result is handled, whether
            // it succeeded or failed.
            if (srl_refresh_view.isRefreshing()) {
                srl_refresh_view.setRefreshing(false);
            }
            isLoading = false;
            switch (msg.what) {
                case GET_SHCOOL_DESC_COMMENTS:
                    JSONObject jb = (JSONObject) msg.obj;
                    // Gson parses the string form of the JSONObject, and its data field holds this
                    // page's comments.
                    BaseSchoolComments baseSchoolComments = new Gson().fromJson(jb + "", BaseSchoolComments.class);
                    // Page 1 replaces the list, and later pages append to it.
                    if (page == 1) {
                        schoolCommentsList.clear();
                    }
                    schoolCommentsList.addAll(baseSchoolComments.data);
                    // 刷新评论列表
                    initAdapter();
                    break;
                case -2:
                    // A failure on page 1 empties the list. On later pages any error steps the
                    // page back.
                    if (page == 1) {
                        schoolCommentsList.clear();
                    } else {
                        if(page > 1){
                            page--;
                        }
                    }
                    initAdapter();
                    // The failure payload in msg.obj is shown as text in a toast.
                    StringUtil.showToast(SchoolCommentActivity.this, msg.obj + "");
                    break;
            }
        }
    };

    /**
     * 初始化评论列表
     */
    private void initAdapter() {
        // The adapter is built once over schoolCommentsList, so later calls only notify it of
        // changes.
        if (schoolCommentsAdapter == null) {
            schoolCommentsAdapter = new SchoolCommentsAdapter(this, schoolCommentsList);
            rcv_comment.setAdapter(schoolCommentsAdapter);
        } else {
            schoolCommentsAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the editor reloads. A cancelled editor leaves the list and
        // page as they are.
        if (resultCode == RESULT_OK && requestCode == GO_RECOMMENT) {
            page = 1;
            getData();
        }
    }
}
