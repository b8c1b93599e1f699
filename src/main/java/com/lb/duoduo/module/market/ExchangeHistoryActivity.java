/*
 * Shows the user's exchange orders in a pull-to-refresh list with paging. refresh and loadMore
 * record the kind of request in action and ask for a page; httpHandler stops the refresh animation
 * and passes the JSON to decodeResp, which uses action to either reset the list and page or
 * advance the page, then appends entries. list is shared with ExchangeHistoryAdapter, so it is
 * changed in place and the adapter notified. Pulling up is enabled only while the latest response
 * had entries.
 */
package com.lb.duoduo.module.market;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 兑换历史
 */
public class ExchangeHistoryActivity extends MarketBaseActivity implements
		OnRefreshListener2<ListView> {

	private final static int HTTP_REQUEST_HISTORY = 100;

	private PullToRefreshListView mListView;

	private ViewStub emptyView;

	private ExchangeHistoryAdapter adapter;

	private List<OrderBean> list = new ArrayList<OrderBean>();

	/**
	 * 1 for refresh, 2 for load more; set just before each request and read when the response is
	 * decoded.
	 */
	private int action;

	/**
	 * Last page received; starts at 0 and becomes 1 after a refresh reply.
	 */
	private int page;

	private Handler httpHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Runs for every message so the spinner stops even for codes the switch ignores.
			mListView.onRefreshComplete();

			switch (msg.what) {
			case HTTP_REQUEST_HISTORY:
				decodeResp(msg.obj);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_history);

		bindViews();
		setListeners();
		initData();
		
		refresh();
	}

	private void bindViews() {
		bindTitles();
		xhc_rightBtn.setVisibility(View.INVISIBLE);
		xhc_title.setText("兑换记录");

		mListView = (PullToRefreshListView) findViewById(R.id.activity_exchange_history_listview);
		// Starts with pull-down only; decodeResp turns on pull-up once a page returns data.
		mListView.setMode(Mode.PULL_FROM_START);
		emptyView = (ViewStub) findViewById(R.id.activity_exchange_history_empty_view);
		mListView.getRefreshableView().setEmptyView(emptyView);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	private void setListeners() {
		xhc_leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView.setOnRefreshListener(this);
	}

	private void initData() {
		adapter = new ExchangeHistoryAdapter(this, list);
		mListView.setAdapter(adapter);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMore();
	}

	private void refresh() {
		action = 1;
		requestHistory(1);
	}

	private void loadMore() {
		action = 2;
		// The page counter is not advanced here, only when the reply is decoded; with page 2 this
		// requests page 3, and page becomes 3 on reply.
		requestHistory(page + 1);
	}

	private void decodeResp(Object obj) {
		if (obj != null) {
			JSONObject json = (JSONObject) obj;
			UserExchangeHistoryEntity history = new Gson().fromJson(
					json.toString(), UserExchangeHistoryEntity.class);

			if (action == 1) {
				// Clearing and notifying before adding drops the old rows so a refresh shows page
				// 1 alone.
				list.clear();
				adapter.notifyDataSetChanged();
				page = 1;
			} else if (action == 2) {
				// Advances even if the reply then turns out to be empty.
				page++;
			}

			if (history != null && history.data != null && history.data.size() > 0) {
				list.addAll(history.data);
				adapter.notifyDataSetChanged();
				mListView.setMode(Mode.BOTH);
			} else {
				// An empty page switches off pull-up, so loading more stops until a later refresh
				// returns data.
				mListView.setMode(Mode.PULL_FROM_START);
			}

		}
	}

	private void requestHistory(int p) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", "" + p));
		RemoteInvoke.request(httpHandler, "/order/get_user_order",
				HTTP_REQUEST_HISTORY, params, false);
	}
}
