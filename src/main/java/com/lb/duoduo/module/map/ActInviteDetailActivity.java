/*
 * Shows a paged, pull-to-refresh list of invitations for the tab type passed in the intent, and
 * lets the user confirm or give up an item. Lists load through loadPage with request code 1, and
 * the shared handler appends the rows and advances page. The confirm and give-up buttons carry the
 * id and row position in their view tag. Give-up first opens a dialog, and its tv_giveup_confirm
 * click sends the stored id and operation. Operation replies arrive as code 2. They update the row
 * and post a "getNotice" event on the default EventBus.
 */
package com.lb.duoduo.module.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.GiveUpDialog;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.KindergartenModel;
import com.lb.duoduo.module.Entity.ResInviteModel;
import com.lb.duoduo.module.Entity.ResModel;
import com.lb.duoduo.module.adpter.InviteAdapter;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActInviteDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Next page to request. It starts at 1, goes back to 1 on a pull from the top, and grows only
	 * when a reply holds rows.
	 */
	private int page = 1;
	/**
	 * Row index taken from the clicked tag, kept so the code-2 reply can update that row.
	 */
	private int position = 0;
	private String inviteId;
	private String tabIndex;
	private TextView titleView;
	private String operation;
	/**
	 * Stops loads from overlapping. The listeners set it and finishLoading clears it.
	 */
	private boolean loading = false;
	private PullToRefreshListView listView;
	private InviteAdapter adapter;
	private GiveUpDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_act_invite);
		initViews();
		loadPage(page);
	}

	private void initViews() {
		tabIndex = getIntent().getStringExtra("tabIndex");
		findViewById(R.id.iv_header_left).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.tv_header_center);
		titleView.setText(getIntent().getStringExtra("title"));
		listView = (PullToRefreshListView) findViewById(R.id.prlv_fragment);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		setListeners();
		
		adapter = new InviteAdapter(this, tabIndex);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void loadPage(int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", "" + page);
		params.put("type", tabIndex);
		params.put("school_id", userInfo.school.get(0).school_id);
		params.put("city_id", userInfo.school.get(0).city_id);
		// Request code 1 sends the reply to the list branch of the handler.
		ApiClient.requestWithProgress(handler, "/masterclub/activities", 1, "正在获取数据...", params);
	}

	private void showGiveUpDialog() {
		if (dialog == null) {
			dialog = new GiveUpDialog(this);
		}
		dialog.show();
	}

	private void clearAdapterIfFirstPage() {
		if (page == 1) {
			adapter.clearData();
		}
	}

	private void setListeners() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> base) {
				if (!loading) {
					loading = true;
					// Every mode except a pull from the end starts again at page 1. A pull from
					// the end keeps page, which already points past the last loaded page.
					if (base.getCurrentMode() != PullToRefreshBase.Mode.PULL_FROM_END) {
						page = 1;
					}
					loadPage(page);
				}
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Reaching the last row loads the next page unless a load is already running.
				if (!loading) {
					loading = true;
					loadPage(page);
				}
			}
		});
	}

	private void finishLoading() {
		// Hides the pull indicator and allows the next load.
		listView.onRefreshComplete();
		loading = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_header_left) {
			finish();
		} else if (v.getId() == R.id.tv_confirm) {
			// tag holds "id,position"
			String arr[] = v.getTag().toString().split(",");
			// For a tag "57,3" this gives position 3 and inviteId "57". Operation "1" means
			// confirm.
			position = Integer.parseInt(arr[1]);
			inviteId = arr[0];
			operation = "1";
			confirmAction(operation, inviteId);
		} else if (v.getId() == R.id.tv_giveup) {
			String arr[] = v.getTag().toString().split(",");
			position = Integer.parseInt(arr[1]);
			inviteId = arr[0];
			// Give-up only stores the target and operation "2" here. The request goes out when the
			// dialog's confirm button is clicked.
			operation = "2";
			showGiveUpDialog();
		} else if (v.getId() == R.id.tv_giveup_cancel) {
			dialog.dismiss();
		} else if (v.getId() == R.id.tv_giveup_confirm) {
			confirmAction(operation, inviteId);
			dialog.dismiss();
		}
	}

	private void confirmAction(String operation, String inviteId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", inviteId);
		params.put("opt", operation);
		String hint = "正在执行操作...";
		// The progress text follows the operation, with a general text for any other value.
		if (operation.equals("1")) {
			hint = "正在确认活动...";
		} else if (operation.equals("2")) {
			hint = "正在放弃活动...";
		}
		ApiClient.requestWithProgress(handler, "/masterclub/message_confirm", 2, hint, params);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject jsonObject = (JSONObject) msg.obj;
				if (jsonObject != null) {
					ResInviteModel entity = JsonUtils2.fromJson(jsonObject.toString(), ResInviteModel.class);
					// This runs before the data check, so a first-page reply with no usable data
					// still empties the list.
					clearAdapterIfFirstPage();
					if (entity != null && entity.data != null) {
						// page advances only when rows came back, so an empty page is asked for
						// again on the next load.
						if (entity.data.size() > 0) {
							page++;
						}
						adapter.addData(entity.data);
						adapter.notifyDataSetChanged();
					}
					finishLoading();
				}
				break;
			case 2: // 同意或放弃
				JSONObject result = (JSONObject) msg.obj;
				if (result != null) {
					ResModel resModel = JsonUtils2.fromJson(result.toString(), ResModel.class);
					// Only a code of exactly "0" updates the row at the saved position with the
					// operation.
					if (resModel != null && resModel.code != null && resModel.code.length() > 0 && resModel.code.equals("0")) {
						adapter.updateItem(position, operation);
					}
					if (resModel != null && resModel.code != null && resModel.code.trim().equals("0")) {
						Toast.makeText(ActInviteDetailActivity.this, "操作成功!", Toast.LENGTH_SHORT).show();
					}

					// Posted after every non-null reply, whether it succeeded or not.
					KindergartenModel rm = new KindergartenModel();
					rm.setKey("getNotice");
					EventBus.getDefault().post(rm);
				}
				break;
			}
		};
	};
}
