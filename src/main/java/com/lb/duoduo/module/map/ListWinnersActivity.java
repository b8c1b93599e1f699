/*
 * Shows the raffle winner list for the user's city and pages through it in two directions, all
 * against one endpoint. Every request posts city_id, a history page number and a raffle_page. The
 * shared handler either replaces the list (fresh load, previous or next history page) or appends
 * to it (pull-up). Four counters carry the position between calls: currentPage is the history page
 * on screen, afterPage and beforePage are the pages the two buttons would load, and rafflePage is
 * the next sub-page of the "raffles" field to fetch. A city id must be present before any request
 * is sent.
 */
package com.lb.duoduo.module.map;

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
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.ShakeWinningRecordEntity;
import com.lb.duoduo.module.adpter.WinnersAdapter;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 抽奖活动：本期中奖名单
 */

public class ListWinnersActivity extends BaseActivity implements View.OnClickListener{
	private PullToRefreshListView listView;
	private WinnersAdapter adapter;
	private List<ShakeWinningRecordEntity> winners = new ArrayList<ShakeWinningRecordEntity>();
	private TextView titleView,groupNameView,beforeView,afterView;
	private ImageView backView;
	/**
	 * After button loads, afterPage stays one below currentPage and beforePage one above it; for
	 * example, from 1/1/2 one next-history load gives 2/1/3 and a second gives 3/2/4. rafflePage
	 * goes back to 2 whenever the list is replaced, because every replacing request asks for
	 * sub-page 1.
	 */
	private int currentPage = 1,rafflePage = 2, afterPage = 1,beforePage = 2;  //page表示筛选,rafflePage表示分页对原记录字段中的"raffles"分页
	/**
	 * Each request code is also the message what value, so it picks the handler branch that
	 * processes its reply.
	 */
	final static int typeFirst = 0x01,typeSecond = 0x02,typeThird = 0x03,typeFourth  = 0X04;
	/**
	 * msg.obj is cast to the JSON reply for the positive codes; codes -1 to -4 only stop the
	 * refresh animation.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject jsonObject = (JSONObject)msg.obj;
			List<ShakeWinningRecordEntity> records = null;
			switch (msg.what) {
			// Reply to loadBeforePage. The group name is read first: a reply without
			// data.group_name[0] throws inside the try, which greys the before button and leaves
			// the list and counters untouched, so the current page stays on screen.
			case typeFourth: //历史中奖名单下一页
				records = JsonUtils2.parseList(jsonObject.optJSONObject("data").optString("raffles"), ShakeWinningRecordEntity[].class);
					String afterGroupName = "";
					try {
						afterGroupName = jsonObject.optJSONObject("data").optJSONArray("group_name").optJSONObject(0).optString("group_name");
					} catch (Exception e) {
						beforeView.setTextColor(getResources().getColor(R.color.txt_hint));
						listView.onRefreshComplete();
						break;
					}
				// A new page replaces the rows, so sub-page paging restarts and the after button
				// turns active again.
				rafflePage = 2;
				if(winners.size() > 0){
					winners.clear();
				}
				afterView.setTextColor(getResources().getColor(R.color.txt_black));
				winners.addAll(records);
					groupNameView.setText(afterGroupName);
				// currentPage equals afterPage only on page 1, where both are 1; there afterPage
				// stays behind, otherwise both move up so afterPage remains one below.
				if(currentPage == afterPage){
					currentPage ++;
				}else{
					currentPage ++;
					afterPage ++;
				}
			
				beforePage = beforePage + 1;
				// The adapter is built on the first reply that gets here and reused afterwards,
				// because it wraps the same winners list the branches change in place.
				if (adapter == null){
					adapter = new WinnersAdapter(ListWinnersActivity.this,winners);
					listView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
				break;

			// Reply to loadAfterPage; a missing group name greys the after button and keeps the
			// current list and counters.
			case typeThird: //历史中奖名单上一页
				records = JsonUtils2.parseList(jsonObject.optJSONObject("data").optString("raffles"), ShakeWinningRecordEntity[].class);
				try {
					String beforeGroupName = jsonObject.optJSONObject("data").optJSONArray("group_name").optJSONObject(0).optString("group_name");
					beforeView.setTextColor(getResources().getColor(R.color.txt_black));
					groupNameView.setText(beforeGroupName);
				} catch (Exception e) {
					afterView.setTextColor(getResources().getColor(R.color.txt_hint));
					listView.onRefreshComplete();
					break;
				}
				if(winners.size() > 0){
					winners.clear();
				}
				winners.addAll(records);
				rafflePage = 2;
				// All three counters move down one page, with afterPage stopping at 1; for
				// example, 3/2/4 becomes 2/1/3.
				currentPage = currentPage - 1;
				beforePage = beforePage - 1;
				if(afterPage > 1){
					afterPage = afterPage - 1;
				}
				// If currentPage would drop below 1, all counters return to the starting state
				// 1/1/2.
				if(currentPage < 1){
					currentPage = 1;
					afterPage = 1;
					beforePage = 2;
				}
				LogUtils.e(currentPage+"------page---post----a_page--------"+beforePage+"----b_page---" +afterPage);
				
				if (adapter == null){
					adapter = new WinnersAdapter(ListWinnersActivity.this,winners);
					listView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
				break;
			// Pull-up reply that appends the next slice of "raffles" for the page on screen.
			// Nothing is appended while the list is empty, when the group name is missing, or
			// before an adapter exists, and rafflePage only advances after an append.
			case typeSecond://本期中奖名单对原记录字段中的"raffles"分页
				if(winners.size() == 0){
					listView.onRefreshComplete();
					break;
				}
				records = JsonUtils2.parseList(jsonObject.optJSONObject("data").optString("raffles"), ShakeWinningRecordEntity[].class);
				try {
					String groupName = jsonObject.optJSONObject("data").optJSONArray("group_name")
							.optJSONObject(0).optString("group_name");
					groupNameView.setText(groupName);
				} catch (Exception e) {
					listView.onRefreshComplete();
					break;
				}
				if (adapter != null){
					winners.addAll(records);
					rafflePage ++;
					adapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
				break;
			// The list is replaced before the group name is checked; if that lookup fails, the
			// branch ends before the adapter is created or notified.
			case typeFirst:
				rafflePage = 2;
				if(winners.size() > 0){
					winners.clear();
				}
				records = JsonUtils2.parseList(jsonObject.optJSONObject("data").optString("raffles"), ShakeWinningRecordEntity[].class);
				winners.addAll(records);
				
				try {
					String groupName = jsonObject.optJSONObject("data").optJSONArray("group_name").optJSONObject(0).optString("group_name");
					groupNameView.setText(groupName);
				} catch (Exception e) {
					listView.onRefreshComplete();
					break;
				}
				
				if (adapter == null){
					adapter = new WinnersAdapter(ListWinnersActivity.this,winners);
					listView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				listView.onRefreshComplete();
				break;
			// Failure codes only end the pull-to-refresh animation, so the list can be pulled
			// again.
			case -1:
				listView.onRefreshComplete();
				break;
			case -2:
				listView.onRefreshComplete();
				break;
			case -3:
				listView.onRefreshComplete();
				break;
			case -4:
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	private boolean initialized = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_winners);
		initViews();
		setListeners();
		// Without a city id no request can be built, so the list is disabled and nothing loads.
		if (userInfo.user_position == null || StringUtils.isEmpty(userInfo.user_position.city_id)) {
			listView.setEnabled(false);
		}else{
			loadFirstPage();
		}
	}
	
	private void setListeners() {
		backView.setOnClickListener(this);
		beforeView.setOnClickListener(this);
		afterView.setOnClickListener(this);
		// Pull-down reloads sub-page 1 of the current history page; pull-up fetches its next
		// sub-page.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新
				loadFirstPage();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载
				loadNextPage();
			}
		});
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tv_header_center);
		groupNameView = (TextView) findViewById(R.id.tv_group_name);
		beforeView = (TextView) findViewById(R.id.tv_before);
		afterView = (TextView)findViewById(R.id.tv_after);
		// The after button starts greyed, since page 1 has no earlier page.
		afterView.setTextColor(getResources().getColor(R.color.txt_hint));
		backView = (ImageView) findViewById(R.id.iv_header_left);
		listView = (PullToRefreshListView) findViewById(R.id.prlv_shake_win_all);
		// BOTH enables the two pull gestures handled in setListeners.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		titleView.setText("中奖名单");
	}
	
	/**
	 * Sends currentPage rather than 1, so a pull-down after moving through history refreshes that
	 * history page.
	 */
	private void loadFirstPage(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("city_id", userInfo.user_position.city_id); // 城市id
		params.put("page", "" + currentPage); // 页码
		params.put("raffle_page", "1"); //对原记录字段中的"raffles"分页
		ApiClient.request(handler, "/indexpatch/raffle_person", typeFirst, "抽奖活动-本期中奖名单", params);
	}
	
	/**
	 * rafflePage is at least 2 here because sub-page 1 came with the replacing load; the handler
	 * raises it after each append.
	 */
	private void loadNextPage(){
		Map<String, String> params = new HashMap<String, String>();
			params.put("city_id", userInfo.user_position.city_id); // 城市id
			params.put("page", "" + currentPage); // 页码
			params.put("raffle_page", "" + rafflePage); //对原记录字段中的"raffles"分页
		ApiClient.request(handler, "/indexpatch/raffle_person", typeSecond, "抽奖活动-本期中奖名单", params);
	}
	/*
	 * 加载历史中奖名单的上一页信息
	 */
	private void loadAfterPage(){
		// Asks for afterPage; the counters only change once a reply with a group name arrives.
		Map<String, String> params = new HashMap<String, String>();
		params.put("city_id", userInfo.user_position.city_id); // 城市id
		params.put("page", "" + afterPage); // 页码
		params.put("raffle_page", "1"); //对原记录字段中的"raffles"分页
		ApiClient.request(handler, "/indexpatch/raffle_person", typeThird, "抽奖活动-本期中奖名单", params);
	}
	/*
	 * 加载历史中奖名单的下一页信息
	 */
	private void loadBeforePage(){
		// Asks for beforePage; a reply without a group name only greys the before button.
		Map<String, String> params = new HashMap<String, String>();
		params.put("city_id", userInfo.user_position.city_id); // 城市id
		params.put("page", "" + beforePage); // 页码
		params.put("raffle_page", "1"); //对原记录字段中的"raffles"分页
		ApiClient.request(handler, "/indexpatch/raffle_person", typeFourth, "抽奖活动-本期中奖名单", params);
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_before:
			// The next history page loads only while beforePage is ahead of currentPage; button
			// colors are set later by the handler.
			if(currentPage < beforePage){
				loadBeforePage();
			}
			break;
		case R.id.tv_after:
			// The earlier page loads only when currentPage is above both afterPage and 1; on page
			// 1 (state 1/1/2) the button is greyed instead.
			if(currentPage > afterPage){
			if(currentPage > 1){
				loadAfterPage();
			}else{
				afterView.setTextColor(getResources().getColor(R.color.txt_hint));
			}
			}else{
				afterView.setTextColor(getResources().getColor(R.color.txt_hint));
			}
			break;
		case R.id.iv_header_left:
			finish();
			break;
		default:
			break;
		}
	}

}
