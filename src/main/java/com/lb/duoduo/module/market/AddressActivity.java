/*
 * Lists the user's shipping addresses from the server, lets the user pick one, and forwards it
 * with the goods from the intent to ConfirmOrderActivity. RemoteInvoke replies reach httpHandler.
 * A list reply is parsed by Gson into AddressEntity and copied into the beans list, which
 * AddressAdapter shares. Adding an address opens EditAddressActivity and reloads the list on
 * return. A successful order sets RESULT_OK here too and closes this screen.
 */
package com.lb.duoduo.module.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends MarketBaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener{

	/**
	 * Request codes tell apart the results that arrive in onActivityResult; the update code is
	 * public because AddressCell starts the edit screen with it from this activity.
	 */
	private static final int REQUEST_CODE_ADD_ADDRESS = 0;
	public static final int REQUEST_CODE_UPDATE_ADDRESS = 1;
	public static final int REQUEST_CODE_BUY = 2;
	
	private PullToRefreshListView listView;
	private TextView addBtn;
	private AddressAdapter adapter;
	private List<AddressBean> beans = new ArrayList<AddressBean>();
	private GoodsBean goods;
	
	private static final int HTTP_ADDRESS_REQUEST_CODE = 100;
	/**
	 * Each reply first ends the pull-to-refresh animation, then acts on msg.what; a what of 0 is
	 * treated as having no address and sends the user to the add screen.
	 */
	private Handler httpHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			listView.onRefreshComplete();
			switch (msg.what) {
			case HTTP_ADDRESS_REQUEST_CODE:
				decodeResp(msg.obj);
				break;
			case 0:
				StringUtil.showToast(AddressActivity.this, "您还没有收获地址，前往添加去了哦！");
				gotoAddAddress();
				break;
			case -100:
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				break;
			case -10000:
				Toast.makeText(AddressActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			
		}
	};
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_address);
		bindViews();
		setListeners();
		initData();
		requestAddress();
	}
	private void bindViews() {
		bindTitles();
		xhc_title.setText("收货信息");
		xhc_rightBtn.setText("确定");
		listView = (PullToRefreshListView) findViewById(R.id.activity_address_listview);
		addBtn  = (TextView) findViewById(R.id.activity_address_add_btn);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	private void setListeners() {
		xhc_leftBtn.setOnClickListener(this);
		xhc_rightBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
		listView.setOnRefreshListener(this);
	}
	private void initData() {
		adapter = new AddressAdapter(this, beans);
		listView.setAdapter(adapter);
		goods = (GoodsBean) getIntent().getSerializableExtra("goods");
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		requestAddress();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_address_add_btn:
			gotoAddAddress();
			break;
		case R.id.xhc_title_left_btn:
			finish();
			break;
		case R.id.xhc_title_right_btn:
			gotoExchange();
			break;
		}
	}
	private void gotoAddAddress() {
		Intent intent = new Intent(this, EditAddressActivity.class);
		startActivityForResult(intent,REQUEST_CODE_ADD_ADDRESS);
	}
	/**
	 * The chosen entry comes from the adapter's selectedIndex, which cell clicks update; the empty
	 * check keeps getItem off an empty list.
	 */
	private void gotoExchange(){
		if(beans.size() == 0){
			Toast.makeText(this, "请先添加收货", Toast.LENGTH_SHORT).show();
		}else{
			AddressBean address = (AddressBean) adapter.getItem(adapter.selectedIndex);
			Intent intent = new Intent(this, ConfirmOrderActivity.class);
			intent.putExtra("address", address);
			intent.putExtra("goods", goods);
			startActivityForResult(intent, REQUEST_CODE_BUY);
		}
	}
	private void requestAddress() {
		RemoteInvoke.request(httpHandler, "/address/list", HTTP_ADDRESS_REQUEST_CODE, null);
	}

	/**
	 * The list is refilled in place rather than replaced, because the adapter holds this same list
	 * object; notifyDataSetChanged then redraws it. A null parse result leaves the list unchanged.
	 */
	private void decodeResp(Object obj) {
		Gson gson = new Gson();
		AddressEntity tmp = gson.fromJson(obj.toString(), AddressEntity.class);
		if (tmp != null) {
			if (tmp.data != null && tmp.data.size() >= 0) {
				beans.clear();
				beans.addAll(tmp.data);
				adapter.notifyDataSetChanged();
			} else {
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled add or edit leaves the list as it was. After a
		// purchase, this screen passes RESULT_OK on to its own caller and closes.
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_CODE_ADD_ADDRESS){
				requestAddress();
			}else if(requestCode == REQUEST_CODE_UPDATE_ADDRESS){
				requestAddress();
			}else if(requestCode == REQUEST_CODE_BUY){
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
