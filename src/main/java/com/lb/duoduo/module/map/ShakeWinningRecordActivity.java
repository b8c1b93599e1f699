/*
 * Lists either the user's orders or their raffle winning records in a pull-to-refresh list, chosen
 * by the "mark" intent extra: "order" selects orders, and any other value, including none, selects
 * winning records. Pulling down calls requestFirstPage and pulling up calls requestNextPage. Each
 * request posts to one of two endpoints, and every reply arrives in handler, keyed by the request
 * code. First-page replies replace the list and reset pageIndex to 2, while next-page replies
 * append to it and advance it. The header's right icon opens a confirm dialog that dials the
 * configured service number.
 */
package com.lb.duoduo.module.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.utils.ConfirmDialog;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.common.utils.MessageDialog;
import com.lb.duoduo.common.utils.ConfigUtils;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.ActivityPayListEntity;
import com.lb.duoduo.module.Entity.ShakeWinningRecordEntity;
import com.lb.duoduo.module.adpter.OrderListAdapter;
import com.lb.duoduo.module.adpter.WinningRecordAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 摇到我互动首页-中奖记录，我的订单
 */
public class ShakeWinningRecordActivity extends BaseActivity implements View.OnClickListener {
	private ImageView headerLeft;
	private ImageView headerRight;
	private TextView headerTitle;
	private PullToRefreshListView listView;
	private TextView emptyView;

	// 摇奖区中奖记录
	private WinningRecordAdapter winningAdapter;
	/**
	 * These codes come back as msg.what in handler. The winning pair (1, 2) and the order pair (3,
	 * 4) must stay distinct from each other and from the negative codes handled there.
	 */
	private final int REQUEST_WINNING_LIST = 1;
	private final int REQUEST_WINNING_MORE = 2;
	/**
	 * This list is the adapter's backing list, so it is cleared and refilled in place rather than
	 * replaced, and the adapter is only told of changes through notifyDataSetChanged.
	 */
	private List<ShakeWinningRecordEntity> winningRecords = new ArrayList<ShakeWinningRecordEntity>();

	// 摇到我互动首页-我的订单
	private OrderListAdapter orderAdapter;
	private final int REQUEST_ORDER_LIST = 3;
	private final int REQUEST_ORDER_MORE = 4;
	private List<ActivityPayListEntity> orderRecords = new ArrayList<ActivityPayListEntity>();

	private String mark;
	private ConfirmDialog callDialog;
	// 页码
	private int pageIndex = 2;
	private MessageDialog messageDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winning_record);
		initViews();
		// initViews must run first, because requestFirstPage branches on mark, which initViews
		// sets.
		requestFirstPage();
		setListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		listView.setRefreshing(true);
	}

	private void initViews() {
		mark = getIntent().getStringExtra("mark");
		listView = (PullToRefreshListView) findViewById(R.id.prlv_shake_win);
		headerLeft = (ImageView) findViewById(R.id.iv_header_left);
		headerRight = (ImageView) findViewById(R.id.iv_header_right);
		headerTitle = (TextView) findViewById(R.id.tv_header_center);
		emptyView = (TextView) findViewById(R.id.tv_no_data);

		// 根据mark设置标题
		if ("order".equals(mark)) {
			headerTitle.setText("我的订单");
		} else {
			headerTitle.setText(getResources().getString(R.string.tv_header_center_win));
		}
		headerRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_shake_me_detail_call));
		// BOTH turns on pull-down for the first page and pull-up for the next page, through the
		// OnRefreshListener2 set in setListeners.
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		messageDialog = new MessageDialog(this);
		messageDialog.setMessage(getResources().getString(R.string.detail_tip)
				+ ConfigUtils.getString("benben_tel_num"));
		messageDialog.setButtonText("我知道了");
	}

	/**
	 * 请求第一页数据
	 */
	private void requestFirstPage() {
		Map<String, String> map = new HashMap<String, String>();
		if ("order".equals(mark)) {
			// Both endpoints take only a page number. The branches differ in URL and request code,
			// and the request code decides which handler case parses the reply.
			map.put("page", "1");
			ApiClient.post(handler, "/map/my_list", REQUEST_ORDER_LIST, "中心--订单详情", map);
		} else {
			map.put("page", "1");
			ApiClient.post(handler, "/indexpatch/raffle_my_list", REQUEST_WINNING_LIST, "抽奖活动-中奖记录",
					map);
		}
	}

	/**
	 * 请求下一页
	 */
	private void requestNextPage() {
		Map<String, String> map = new HashMap<String, String>();
		if ("order".equals(mark)) {
			// As in the winning-record branch, the page advances only when a next page arrives,
			// in REQUEST_ORDER_MORE, so a failed page is asked for again.
			map.put("page", pageIndex + "");
			ApiClient.post(handler, "/map/my_list", REQUEST_ORDER_MORE, "中心--订单详情", map);
		} else {
			map.put("page", pageIndex + "");
			ApiClient.post(handler, "/indexpatch/raffle_my_list", REQUEST_WINNING_MORE, "抽奖活动-中奖记录",
					map);
		}
	}

	private void setListeners() {
		headerLeft.setOnClickListener(this);
		headerRight.setOnClickListener(this);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestFirstPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				requestNextPage();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_left:
			finish();
			break;
		case R.id.iv_header_right:// 拨打客服电话
			if (callDialog == null) {
				callDialog = new ConfirmDialog(this);
			}
			// The dialog is built once and reused, but its text and listener are set again on
			// every tap.
			callDialog.messageView.setText("是否拨打电话咨询");
			callDialog.setOnDialogClickListener(new ConfirmDialog.OnDialogClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.tv_no:
						callDialog.dismissDialog();
						break;
					case R.id.tv_yes:
						callDialog.dismissDialog();
						try {
							// An empty configured number falls back to a built-in one. ACTION_CALL
							// can throw a SecurityException when the call permission is missing,
							// and the catch turns any exception into a toast asking for that
							// permission.
							String phoneNum = ConfigUtils.getString("benben_tel_num");
							if (StringUtils.isEmpty(phoneNum)) {
								phoneNum = "400-000-0000";
							}
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
									+ phoneNum));
							startActivity(intent);
						} catch (Exception e) {
							StringUtils.showToast(ShakeWinningRecordActivity.this, "请开启打电话权限");
						}
						break;
					}
				}
			});
			callDialog.showDialog();
			break;
		}
	}

	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The -2 and -4 codes only stop the refresh animation; -4 also shows a toast, but only
			// when arg1 is 1001. The -1 and -3 codes also update the empty view.
			switch (msg.what) {
			case -2:
				listView.onRefreshComplete();
				break;
			case -1:
				listView.onRefreshComplete();
				if (winningRecords.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
				break;
			case REQUEST_WINNING_LIST:// 第一页，数据正常
				JSONObject json = (JSONObject) msg.obj;
				listView.onRefreshComplete();
				String winningDatas = json.optString("data");
				// Clearing in place keeps the existing adapter bound to the same list object.
				if (winningRecords.size() > 0) {
					winningRecords.clear();
				}
				List<ShakeWinningRecordEntity> winningList = JsonUtils2.parseList(winningDatas,
						ShakeWinningRecordEntity[].class);
				winningRecords.addAll(winningList);
				// After page 1 loads, the next pull-up asks for page 2.
				pageIndex = 2;
				// The adapter is created on the first reply only, and later first-page replies
				// reuse it.
				if (winningAdapter == null) {
					winningAdapter = new WinningRecordAdapter(ShakeWinningRecordActivity.this,
							winningRecords);
					listView.setAdapter(winningAdapter);
				} else {
					winningAdapter.notifyDataSetChanged();
				}
				if (winningRecords.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
				break;
			case REQUEST_WINNING_MORE:// 下一页请求，数据正常
				JSONObject jsonMore = (JSONObject) msg.obj;
				listView.onRefreshComplete();
				String winningMoreDatas = jsonMore.optString("data");
				List<ShakeWinningRecordEntity> winningMoreList = JsonUtils2.parseList(winningMoreDatas,
						ShakeWinningRecordEntity[].class);
				// pageIndex advances only when the page parsed and the adapter already exists,
				// that is, after a first page has loaded. For example, pageIndex 2 plus a page-2
				// reply makes 3, so the next pull-up asks for page 3.
				if (winningMoreList != null) {
					winningRecords.addAll(winningMoreList);
					if (winningAdapter != null) {
						pageIndex++;
						winningAdapter.notifyDataSetChanged();
					}
				}
				break;
			case -4:// 已经到底啦，不能继续请求数据
				listView.onRefreshComplete();
				if (msg.arg1 == 1001) {
					StringUtils.showToast(ShakeWinningRecordActivity.this, "已经看完啦");
				}
				break;


			case REQUEST_ORDER_LIST:// 我的订单，第一页，数据正常
				JSONObject orderJson = (JSONObject) msg.obj;
				listView.onRefreshComplete();
				String orderDatas = orderJson.optString("data");
				if (orderRecords.size() > 0) {
					orderRecords.clear();
				}
				List<ActivityPayListEntity> orderList = JsonUtils2.parseList(orderDatas,
						ActivityPayListEntity[].class);
				orderRecords.addAll(orderList);
				// Same reset as in the winning-record branch, so a fresh pull-down followed by a
				// pull-up always requests page 2 again.
				pageIndex = 2;
				if (orderAdapter == null) {
					orderAdapter = new OrderListAdapter(ShakeWinningRecordActivity.this,
							orderRecords);
					listView.setAdapter(orderAdapter);
				} else {
					orderAdapter.notifyDataSetChanged();
				}
				if (orderRecords.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
				break;
			case REQUEST_ORDER_MORE:// 我的订单，下一页请求，数据正常
				JSONObject orderJsonMore = (JSONObject) msg.obj;
				listView.onRefreshComplete();
				String orderMoreDatas = orderJsonMore.optString("data");
				List<ActivityPayListEntity> orderMoreList = JsonUtils2.parseList(orderMoreDatas,
						ActivityPayListEntity[].class);
				// The same append-then-advance rule as REQUEST_WINNING_MORE, applied to the order
				// list and its adapter.
				if (orderMoreList != null) {
					orderRecords.addAll(orderMoreList);
					if (orderAdapter != null) {
						pageIndex++;
						orderAdapter.notifyDataSetChanged();
					}
				}
				break;
			case -3:// 空数据
				listView.onRefreshComplete();
				if (orderRecords.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

}
