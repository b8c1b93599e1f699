/*
 * Shows one goods item as a list whose header holds the item's details and whose rows are its
 * exchange records. The item arrives as a serializable intent extra, and its id keys two requests:
 * "/product/detail", whose reply replaces the goods and refreshes the header, and a paged
 * "/order/index", whose reply fills the rows. Replies come back through two Handlers, so the
 * decode methods run on the main thread. The pull-to-refresh list drives both requests: pulling
 * down reloads everything from page 1, and pulling up asks for the next page.
 */
package com.lb.duoduo.module.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GoodsDetailActivity extends MarketBaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final int HTTP_REQUEST_EXCHANGE_HSITORY = 100;
	private static final int HTTP_REQUEST_GOODS_DETAIL = 100;

	public static final String KEY_GOODS = "goods";

	private PullToRefreshListView listView;

	private List<GoodsDetailHistoryBean> list = new ArrayList<GoodsDetailHistoryBean>();
	private GoodsDetailAdapter adapter;
	/**
	 * Set just before each history request and read when its reply arrives, so decodeHistoryResp
	 * knows whether to replace or append the rows.
	 */
	private int action;// 1:refresh,2:more
	/**
	 * Last history page already loaded; it has a meaning only after the first history reply.
	 */
	private int page;

	private GoodsBean goods;

	private GoodsDetailHeadCell head;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		// bindViews must run before initData, which attaches the adapter to listView, and both
		// must run before refresh, which reads goods.id.
		bindViews();
		initData();
		refresh();
	}

	private void bindViews() {
		listView = (PullToRefreshListView) findViewById(R.id.activity_goods_detail_listview);
		listView.setOnRefreshListener(this);

		bindTitles();
		xhc_rightBtn.setVisibility(View.INVISIBLE);

		xhc_leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		xhc_title.setText("商品详情");

		head = new GoodsDetailHeadCell(this);
		// The header is added here, before initData sets the adapter.
		listView.getRefreshableView().addHeaderView(head);
	}

	private void initData() {
		// goods must be non-null, because every request reads goods.id; starting without this
		// extra fails on the first refresh.
		goods = (GoodsBean) getIntent().getSerializableExtra(KEY_GOODS);
		adapter = new GoodsDetailAdapter(this, list);
		listView.setAdapter(adapter);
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
		// Page 1 is requested explicitly, and the page counter is reset only when the reply
		// arrives.
		requestExchangeHistory(1);
		requestGoodsDetail();

	}

	private void loadMore() {
		action = 2;
		// After a refresh page is 1, so this asks for page 2, and the reply raises page to 2.
		requestExchangeHistory(page + 1);
	}

	private void requestExchangeHistory(int pageNo) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pid", goods.id));
		params.add(new BasicNameValuePair("page", "" + pageNo));
		RemoteInvoke.request(exchangeHistoryHandler, "/order/index",
				HTTP_REQUEST_EXCHANGE_HSITORY, params, false);
	}

	private void decodeHistoryResp(Object obj) {
		if (obj != null) {
			JSONObject json = ((JSONObject) obj);

			GoodsExchangeHistoryEntity history = new Gson().fromJson(
					json.toString(), GoodsExchangeHistoryEntity.class);
			if (action == 1) {
				// A refresh reply drops all earlier rows before the new page is added.
				list.clear();
				adapter.notifyDataSetChanged();
				page = 1;
			} else if (action == 2) {
				page++;
			}
			if (history != null && history.data != null && history.data.size() > 0) {
				list.addAll(history.data);
				adapter.notifyDataSetChanged();
				// A non-empty page keeps pull-up enabled; an empty or missing page leaves only
				// pull-down, so loading more stops at the last page.
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}

	private void requestGoodsDetail() {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pid", goods.id));
		RemoteInvoke.request(goodsDetailHandler, "/product/detail",
				HTTP_REQUEST_GOODS_DETAIL, params, false);
	}

	private void decodeGoodsDetail(Object obj) {
		if (obj != null) {
			JSONObject json = (JSONObject) obj;
			GoodsBean tmp = null;
			try {
				// Only the "data" member is parsed into GoodsBean; any error leaves tmp null, and
				// the header keeps the previous goods.
				String goodsStr = json.getString("data");
				tmp = new Gson().fromJson(goodsStr, GoodsBean.class);
			} catch (Exception e) {
			}
			if (tmp != null) {
				goods = tmp;
				if (goods.img_urls != null && goods.img_urls.size() > 0) {
					// The header's main image reads img_url, so the first gallery image is copied
					// into it.
					goods.img_url = goods.img_urls.get(0).img_url;
				}
				head.setGoodsBean(goods);
			}
		}
	}

	private Handler goodsDetailHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case HTTP_REQUEST_GOODS_DETAIL:
				decodeGoodsDetail(msg.obj);
				break;

			}
		}
	};

	private Handler exchangeHistoryHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, so the pull indicator stops whether the reply succeeded or
			// not.
			listView.onRefreshComplete();
			switch (msg.what) {

			case HTTP_REQUEST_EXCHANGE_HSITORY:
				decodeHistoryResp(msg.obj);
				break;
			// A message with what -10000 shows a short error toast and leaves the rows unchanged.
			case -10000:
				Toast.makeText(GoodsDetailActivity.this, "数据解析异常",
						Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Request code 2 is the one GoodsDetailHeadCell uses when it opens AddressActivity, so
			// a successful exchange closes this screen and passes RESULT_OK on to its caller.
			if (requestCode == 2) {// exchange success
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

}
