/*
 * Shows, page by page, the users who joined the activity whose id arrives in the "act_id" intent
 * extra. init builds the views and fetches page 1, and listener wires pull-to-refresh and
 * scroll-to-end paging; both go through getData, whose answer comes back on mHandler. The handler
 * merges each page into list_friend, which JoinListAdapter holds directly. The page and loading
 * fields are shared between the scroll listener and the handler so that only one next-page request
 * from scrolling runs at a time.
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
import com.lb.duoduo.model.bean.BaseListUserInfoBean;
import com.lb.duoduo.model.bean.UserInforBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.mine.OtherParentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JoinListActivity extends BaseActivity implements View.OnClickListener {


	private ImageView iv_header_left, iv_header_right;

	private TextView tv_header_center;
	private final int GET_JOIN_LIST = 1;

	/**
	 * Backing list handed as-is to the adapter, so the handler's clear and addAll change what the
	 * list shows once notifyDataSetChanged runs.
	 */
	private List<UserInforBean> list_friend = new ArrayList<UserInforBean>();

	private JoinListAdapter friendAdapter;
	private RecyclerView rcv_new_friend;
	private LinearLayoutManager layoutManager;
	private SwipeRefreshLayout srl_refresh_view;
	private Intent mIntent;
	/**
	 * One-based page number sent with each request; the scroll listener raises it before asking
	 * for more, and the handler lowers it again when a later page comes back as -1.
	 */
	private int page = 1;
	private String act_id;
	private int flag;
	/**
	 * Set only by the scroll listener before a next-page request and cleared by every handler
	 * message, so further scrolling cannot fire a second request for the same page.
	 */
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		listener();

	}

	private void init() {
		setContentView(R.layout.activity_joined_list);
		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		tv_header_center = (TextView) findViewById(R.id.tv_header_center);
		iv_header_right = (ImageView) findViewById(R.id.iv_header_right);

		srl_refresh_view = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_view);

		srl_refresh_view.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3,
				R.color.swipe_color_4);

		srl_refresh_view.setSize(SwipeRefreshLayout.LARGE);
		srl_refresh_view.setProgressViewEndTarget(true, 200);

		rcv_new_friend = (RecyclerView) findViewById(R.id.rcv_new_friend);

		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

		rcv_new_friend.setLayoutManager(layoutManager);

		tv_header_center.setText("已报名");

		iv_header_right.setVisibility(View.GONE);

		act_id = getIntent().getStringExtra("act_id");
		// act_id must be read before this first request, since getData sends it.
		getData();

	}

	private void listener() {
		iv_header_left.setOnClickListener(this);

		srl_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull while a next-page request is running is ignored; the spinner is then
				// stopped by that request's reply, because the handler stops it on any message.
				if (loading)
					return;
				page = 1;
				getData();

			}
		});
		rcv_new_friend.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int visibleItemCount = layoutManager.getChildCount();

				int totalItemCount = layoutManager.getItemCount();
				int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

				if (loading)
					return;
				// Loads more once the last visible row reaches the end and the list holds more
				// than 15 rows; e.g. 16 items, first visible 10 and 6 visible gives 16 >= 16, so
				// page 2 is fetched.
				if (visibleItemCount + pastVisiblesItems >= totalItemCount && totalItemCount > 15) {
					loading = true;
					page++;
					getData();

				}
			}
		});
	}

	private void initAdapter() {

		// The first reply creates and attaches the adapter with a row click that opens the user's
		// profile; later replies only refresh it, because the adapter already points at
		// list_friend.
		if (friendAdapter == null) {
			friendAdapter = new JoinListAdapter(JoinListActivity.this, list_friend, 0);
			rcv_new_friend.setAdapter(friendAdapter);
			friendAdapter.setOnItemClickLitener(new JoinListAdapter.OnItemClickLitener() {

				@Override
				public void onItemClick(View view, int position) {
					UserInforBean uib = list_friend.get(position);
					Intent intent = new Intent(JoinListActivity.this, OtherParentActivity.class);
					intent.putExtra("user_id", uib.getUser_id());
					startActivity(intent);
				}
			});

		} else {
			friendAdapter.notifyDataSetChanged();

		}

	}

	private void getData() {
		// The page goes as a string, and the reply arrives on mHandler, which handles what equal
		// to GET_JOIN_LIST or -1.
		RemoteInvoke.crazy_get_join_people_all(mHandler, GET_JOIN_LIST, act_id,
				page + "");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_header_left) {
			finish();

		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (srl_refresh_view.isRefreshing()) {
				srl_refresh_view.setRefreshing(false);
			}
			// the request has answered, so the next page may be requested
			loading = false;
			BaseListUserInfoBean bluib;
			switch (msg.what) {
			case -1:
				// On the first page, code 1001 in arg1 shows a toast and closes the screen, while
				// any other code empties the list and shows it empty.
				if (page == 1) {
					if (msg.arg1 == 1001) {
					StringUtil.showToast(JoinListActivity.this, "暂时还没有参加的人哦");
					finish();
					}else {
						list_friend.clear();
						initAdapter();
					}

				} else {
					if (msg.arg1 == 1001) {
						StringUtil.showToast(JoinListActivity.this, "已经加载完啦");

					}
					// Undoes the page++ done by the scroll listener, so the next scroll to the end
					// asks for the same page again.
					page--;

				}

				break;
			case GET_JOIN_LIST:
				JSONObject jb = (JSONObject) msg.obj;
				bluib = new Gson().fromJson(jb + "", BaseListUserInfoBean.class);

				List<UserInforBean> temp = bluib.data;
				// A first-page reply, from onCreate or a pull refresh, replaces the list; later
				// pages are appended.
				if (page == 1) {
					list_friend.clear();
				}
				list_friend.addAll(temp);

				initAdapter();
				break;
			}
		};
	};


}
