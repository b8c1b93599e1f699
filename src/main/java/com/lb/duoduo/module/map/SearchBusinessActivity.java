/*
 * Runs a search screen that keeps a history of chosen places and, on supplier and activity pages,
 * shows hot-search tags. History lives in SharedPreferences as one comma-separated string of
 * records in name%address%amapId%pageType form; it is loaded into historyBeans at start and shown
 * through SearchHistoryAdapter. Places chosen elsewhere arrive by broadcast with action
 * "com.broadcast.searchlist.itemclick", and ItemClickReceiver appends and saves each new amapId. A
 * typed query or a tapped hot tag opens a result list chosen by the skipSearchPagetType extra,
 * while a tapped history row opens the matching detail page. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.lb.duoduo.module.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.views.FullyLinearLayoutManager;
import com.lb.duoduo.common.views.HistoryScrollListener;
import com.lb.duoduo.common.views.tagview.TagCloudLayout;
import com.lb.duoduo.model.bean.SearchHistoryBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.HotSearchEntity;
import com.lb.duoduo.module.adpter.SearchHistoryAdapter;
import com.lb.duoduo.module.adpter.SearchHistoryAdapter.HistoryItemClickListener;
import com.lb.duoduo.module.adpter.TagAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 搜索界面
 */

public class SearchBusinessActivity extends BaseActivity implements TextWatcher, View.OnClickListener, HistoryItemClickListener {

	private RelativeLayout leftOptionLayout;
	private EditText searchInput;
	private RecyclerView historyList;
	private FrameLayout cleanHistoryFrame;
	private RelativeLayout cleanHistoryLayout;
	private ImageView searchIcon;
	private Intent intent;

	private ArrayList<SearchHistoryBean> historyBeans;
	private SearchHistoryAdapter historyAdapter;
	private SearchHistoryBean historyBean;
	private Gson gson;
	private JSONObject hotSearchJson;
	private HotSearchEntity hotSearch;
	// 广播接收者
	private ItemClickReceiver itemClickReceiver;
	/*************
	 * 热门搜索标签
	 ************/
	private TagCloudLayout tagCloud;
	private RelativeLayout hotServiceHead;
	private TagAdapter tagAdapter;
	/**
	 * Compared with the skipSearchPagetType extra: schoolTag leads to NurserySchoolActivity
	 * results, while supplierActTag leads to PersonalServiceListActivity results and also triggers
	 * the hot-search request.
	 */
	private final String schoolTag = "school";
	private final String supplierActTag = "supplierandact";
	/*************
	 * 上个页面传递的标签
	 ***************/
	private String skipType;
	private String pageTag;
	/**
	 * Message code of the hot-search request and the only case the handler acts on.
	 */
	private final int initialWhat = 1;
	/******************
	 * 保存搜索记录到SharedPreferences
	 ********************/
	public SharedPreferences sharedPrefs;
	private String historyRecord;
	private String supplierName;
	private String landmark;
	private String amapId;
	private String pageType;
	// 保存amapId判断是否有重复的数据
	List<String> amapIds = new ArrayList<String>();
	/** 接口返回的数据 供应商|活动|培训|服务|玩乐 */
	private List<String> suppliers;
	private List<String> activities;
	private List<String> studies;
	private List<String> services;
	private List<String> plays;
	private List<String> currentList;
	/**
	 * Matched against pageTag by index in the hot-search handler: index 0 picks plays, 1
	 * activities, 2 services and 3 studies; any other tag shows no hot tags.
	 */
	private String[] categoryNames = { "亲子玩乐", "亲子活动", "亲子服务", "亲子培训" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_business);
		// findViews must come first, since readIntentExtras sets the hint on searchInput and
		// loadSearchHistory reads the prefs opened there; loadSearchHistory must precede the
		// adapter because it builds historyBeans.
		findViews();
		readIntentExtras();
		bindListeners();
		loadSearchHistory();
		historyAdapter = new SearchHistoryAdapter(SearchBusinessActivity.this, historyBeans);
		historyList.setAdapter(historyAdapter);
		historyAdapter.setOnHistoryItemClickListener(SearchBusinessActivity.this);
		historyAdapter.notifyDataSetChanged();

		if (itemClickReceiver == null) {
			itemClickReceiver = new ItemClickReceiver();
		}
		// 动态注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.broadcast.searchlist.itemclick");
		registerReceiver(itemClickReceiver, intentFilter);
	}

	private void readIntentExtras() {
		// Gson is created before the hot-search request is sent, because the handler parses the
		// reply with it.
		gson = new Gson();
		skipType = getIntent().getStringExtra("skipSearchPagetType");
		pageTag = getIntent().getStringExtra("skipPageTag");
		if (skipType != null && skipType.equals(schoolTag)) {
			searchInput.setHint("搜索 幼儿园");
		} else if (skipType != null && skipType.equals(supplierActTag)) {
			searchInput.setHint("搜索 " + pageTag);
			ApiClient.sendRequest(hotSearchHandler, "/map/get_search_hot", initialWhat, "亲子地图-搜索页面-热门服务", null);
		}
	}

	private void findViews() {
		leftOptionLayout = (RelativeLayout) findViewById(R.id.rl_leftoption);

		searchInput = (EditText) findViewById(R.id.et_searchbusiness);

		historyList = (RecyclerView) findViewById(R.id.rv_searchhisstory);

		cleanHistoryLayout = (RelativeLayout) findViewById(R.id.rl_cleanhistory);

		searchIcon = (ImageView) findViewById(R.id.iv_searchbusinessicon);

		cleanHistoryFrame = (FrameLayout) findViewById(R.id.fl_searchcleanhistory);

		historyList.setLayoutManager(new FullyLinearLayoutManager(this));
		historyList.setItemAnimator(new DefaultItemAnimator());

		// Scrolling the history list slides the clear-history bar away or back through
		// hideHistoryBar and showHistoryBar.
		historyList.setOnScrollListener(new HistoryScrollListener() {

			@Override
			public void onShow() {
				showHistoryBar();
			}

			@Override
			public void onHide() {
				hideHistoryBar();
			}
		});

		// The prefs file opened here is the one that every history read, write and clear below
		// uses.
		sharedPrefs = getSharedPreferences("search_history" + pageTag, MODE_PRIVATE);
		tagCloud = (TagCloudLayout) findViewById(R.id.tcl_tags_container);
		hotServiceHead = (RelativeLayout) findViewById(R.id.rl_hotservicehead);
		// 给文本框添加文本change事件
		searchInput.addTextChangedListener(this);

	}

	private void bindListeners() {
		leftOptionLayout.setOnClickListener(this);
		historyList.setOnClickListener(this);
		cleanHistoryFrame.setOnClickListener(this);
		
	    // Returns true, consuming the event, only for a non-null Enter key event, and starts no
	    // search; every other action returns false so the editor handles it as usual.
	    searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
	    	@Override
	    	public boolean onEditorAction(TextView v,int keyCode,KeyEvent event){
	    		// 软键盘的动作键传入的event为null
	    		if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
	    			return true;
	    		}
	    		return false;
	    	} 		
	    });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_leftoption:
			finish();
			break;

		case R.id.iv_searchbusinessicon:
			// Reached only after afterTextChanged has attached this listener to the icon; the
			// trimmed query goes to startSearch.
			startSearch(searchInput.getText().toString().trim());
			break;

		case R.id.fl_searchcleanhistory:
			// Removes this page's history from the file it was read from, then empties the shown
			// list and hides the clear bar.
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.remove("search_history" + pageTag);
			editor.commit();
			historyBeans.clear();
			// amapIds is cleared too, so places removed from the list can be added again by the
			// receiver.
			amapIds.clear();
			historyAdapter.notifyDataSetChanged();
			cleanHistoryFrame.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * 将搜索记录存储到SharedPreferences中，最多保留10条
	 * 
	 * @param searchItem
	 *            name%address%amapId%pageType
	 */
	private void saveSearchHistory(String searchItem) {
		// Example: with "A%x%1%school" stored, saving "B%y%2%play" gives the list [B, A], joined
		// as "B%y%2%play,A%x%1%school". With nothing stored, the split yields one empty string, so
		// the item is saved with a trailing comma, which split drops on the next load.
		String publicStr = sharedPrefs.getString("search_history" + pageTag, "");
		// 将旧数据拆分出来
		String[] temp = publicStr.split(",");
		ArrayList<String> list = new ArrayList<String>(Arrays.asList(temp));
		if (list.size() > 0) {
			// 先判断在list中是否已经包含searchItem这条数据，如果包含，先将这条数据删除在进行添加操作
			for (int k = 0; k < list.size(); k++) {
				// Duplicates are matched on the whole record string, so removing the old copy and
				// inserting at index 0 moves a repeated entry to the front instead of storing it
				// twice.
				if (searchItem.equals(list.get(k))) {
					list.remove(k);
					break;
				}
			}
			list.add(0, searchItem);
		}
		if (list.size() > 10) {
			// 只保留最新的10条
			while (list.size() > 10) {
				// Drops entries from the tail, where the oldest ones sit, until 10 remain.
				list.remove(list.size() - 1);
			}
		}
		if (list.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < list.size(); j++) {

				if (j == (list.size() - 1)) {

					sb.append(list.get(j));
				} else {

					sb.append(list.get(j)).append(",");

				}
			}
			sharedPrefs.edit().putString("search_history" + pageTag, sb.toString()).commit();
		} else {
			sharedPrefs.edit().putString("search_history" + pageTag, searchItem).commit();
		}
	}

	/**
	 * 
	 * 加载历史搜索记录,以及判断是否展示清除历史记录布局
	 */
	private void loadSearchHistory() {
		String historyList = sharedPrefs.getString("search_history" + pageTag, "");
		String[] tempString = historyList.split(",");
		// An empty stored value still splits into one empty string. A length of 1 or less hides
		// the clear bar, and that empty entry is skipped below because it has no '%'.
		if (historyList.length() > 1) {
			if (historyList.contains(",")) {
				tempString = historyList.split(",");
			} else {
				tempString[0] = historyList;
			}
			cleanHistoryFrame.setVisibility(View.VISIBLE);
		} else {
			cleanHistoryFrame.setVisibility(View.GONE);
		}

		historyBeans = new ArrayList<SearchHistoryBean>();

		for (int k = 0; k < tempString.length; k++) {

			historyBean = new SearchHistoryBean();
			// 0:name;1:address;2:amapId；3pagetype
			String tempString2[] = tempString[k].split("%");

			// Entries without '%' are skipped. The first three fields are read by index and the
			// fourth only when present. Each amapId goes into amapIds so that the receiver will
			// not add the same place twice.
			if (tempString[k].contains("%")) {
				historyBean.setSearchhistoryname(tempString2[0]);

				historyBean.setSearchhistoryaddress(tempString2[1]);

				historyBean.setSearchhistoryAmapId(tempString2[2]);
				amapIds.add(tempString2[2]);
				if (tempString[k].split("%").length >= 4) {
					historyBean.setPageType(tempString2[3]);
				}
			} else {
				continue;
			}
			historyBeans.add(historyBean);
		}
	}

	/**
	 * 点击搜索记录，跳转到对应的详情页面
	 */
	@Override
	public void onHistoryItemClick(View view, SearchHistoryBean bean) {
		// Maps the stored pageType to a detail screen: "school" opens NurserySchoolDetailActivity;
		// "service", "play" and "study" open ShopDetailActivity with that type; "activity" opens
		// FamilyActivitiesDetailActivity. The amapId is passed as "amap_id" in each case. A null
		// pageType, as in three-field records, opens nothing.
		String pageType = bean.getPageType();
		if (pageType != null) {
			if (pageType.equals("school")) {
				intent = new Intent(this, NurserySchoolDetailActivity.class);
			} else if (pageType.equals("service")) {
				intent = new Intent(this, ShopDetailActivity.class);
				intent.putExtra("type", "service");
			} else if (pageType.equals("play")) {
				intent = new Intent(this, ShopDetailActivity.class);
				intent.putExtra("type", "play");
			} else if (pageType.equals("study")) {
				intent = new Intent(this, ShopDetailActivity.class);
				intent.putExtra("type", "study");
			} else if (pageType != null && pageType.equals("activity")) {
				intent = new Intent(this, FamilyActivitiesDetailActivity.class);
				intent.putExtra("type", "activity");
			}
			intent.putExtra("amap_id", bean.getSearchhistoryAmapId());
			startActivity(intent);
		}
	}

	/**
	 * 热门搜索服务网络请求
	 */
	private Handler hotSearchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case initialWhat:
				hotSearchJson = (JSONObject) msg.obj;
				// The JSONObject is turned back into a string so Gson can map it onto
				// HotSearchEntity; the five lists are kept for the tag choice below.
				hotSearch = gson.fromJson(String.valueOf(hotSearchJson), HotSearchEntity.class);
				suppliers = hotSearch.data.supplier;
				activities = hotSearch.data.activity;
				studies = hotSearch.data.study;
				plays = hotSearch.data.play;
				services = hotSearch.data.service;

				// 根据上个页面传递的标签显示对应的热门tag标签
				if (tagAdapter == null) {
					if (pageTag.equals(categoryNames[0])) {
						currentList = plays;
					} else if (pageTag.equals(categoryNames[1])) {
						currentList = activities;
					} else if (pageTag.equals(categoryNames[2])) {
						currentList = services;
					} else if (pageTag.equals(categoryNames[3])) {
						currentList = studies;
					}
					if (currentList != null && currentList.size() > 0) {
						hotServiceHead.setVisibility(View.VISIBLE);
						tagAdapter = new TagAdapter(SearchBusinessActivity.this, currentList);
					}
					tagCloud.setAdapter(tagAdapter);
				} else {
					tagAdapter.notifyDataSetChanged();
				}
				// A tapped tag searches for its text taken from currentList, the list chosen
				// above.
				tagCloud.setItemClickListener(new TagCloudLayout.TagClickListener() {
					@Override
					public void onTagClick(int position) {
						startSearch(currentList.get(position));
					}
				});
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 跳转到相应的列表 根据skipType的不同跳转到不同的列表页面
	 * 
	 * @param searchText
	 */
	private void startSearch(String searchText) {
		// A null or unrecognised skipType opens nothing.
		if (skipType != null) {
			if (skipType.equals(schoolTag)) {
				openResultList(searchText, NurserySchoolActivity.class);
			} else if (skipType.equals(supplierActTag)) {
				openResultList(searchText, PersonalServiceListActivity.class);
			}
		}
	}

	/**
	 * 基于参数设置，打开搜索结果列表
	 * 
	 * @param searchText
	 * @param cls
	 */
	private void openResultList(String searchText, Class<?> cls) {
		intent = new Intent(this, cls);
		// isSearch and hideMenu are sent as flags whose value repeats the key; the search text
		// goes in FilterFields and pageTag is passed on unchanged.
		intent.putExtra("isSearch", "isSearch");
		intent.putExtra("hideMenu", "hideMenu");
		intent.putExtra("FilterFields", searchText);
		intent.putExtra("skipPageTag", pageTag);
		startActivity(intent);
	}

	private void hideHistoryBar() {
		// Moves the bar down by its height plus its bottom margin so it ends fully below its
		// resting place; AccelerateInterpolator(2) speeds it up as it leaves, and showHistoryBar
		// brings it back to 0 on a decelerating curve.
		int bottomMargin = ((FrameLayout.LayoutParams) cleanHistoryLayout.getLayoutParams()).bottomMargin;
		cleanHistoryLayout.animate().translationY(cleanHistoryLayout.getHeight() + bottomMargin)
				.setInterpolator(new AccelerateInterpolator(2)).start();
	}

	private void showHistoryBar() {
		cleanHistoryLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
	}

	public class ItemClickReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each missing or empty extra falls back to a default: "幼儿园" for the name, "三元桥" for
			// the landmark, "-1" for amapId and "school" for pageType.
			if (intent.getStringExtra("supplierName") != null && !TextUtils.isEmpty(intent.getStringExtra("supplierName"))) {
				supplierName = intent.getStringExtra("supplierName");
			} else {
				supplierName = "幼儿园";
			}
			if (intent.getStringExtra("landmark") != null && !TextUtils.isEmpty(intent.getStringExtra("landmark"))) {
				landmark = intent.getStringExtra("landmark");
			} else {
				landmark = "三元桥";
			}
			if (intent.getStringExtra("amapId") != null && !TextUtils.isEmpty(intent.getStringExtra("amapId"))) {
				amapId = intent.getStringExtra("amapId");
			} else {
				amapId = "-1";
			}
			if (intent.getStringExtra("pageType") != null && !TextUtils.isEmpty(intent.getStringExtra("pageType"))) {
				pageType = intent.getStringExtra("pageType");
			} else {
				pageType = "school";
			}
			SearchHistoryBean bean = new SearchHistoryBean();
			bean.setSearchhistoryaddress(landmark);
			bean.setSearchhistoryname(supplierName);
			bean.setSearchhistoryAmapId(amapId);
			bean.setPageType(pageType);
			// 判断amapid在amapids中是否存在
			if (!amapIds.contains(amapId)) {
				// A place whose amapId is already listed is ignored entirely, so it is neither
				// saved again nor moved to the front.
				amapIds.add(amapId);
				historyBeans.add(bean);
				cleanHistoryFrame.setVisibility(View.VISIBLE);
				// Commas and '%' are stripped from the name and the landmark because they separate
				// records and fields in the stored string; e.g. name "A,B" with landmark "C%D"
				// becomes "AB%CD%" followed by the amapId and pageType, which are not stripped.
				historyRecord = supplierName.replace(",", "").replace("%", "") + "%"
						+ landmark.replace(",", "").replace("%", "") + "%" + amapId + "%" + pageType;
				// 通过适配器更新数据
				historyAdapter.notifyDataSetChanged();
				// 保存搜索记录
				saveSearchHistory(historyRecord);
			}
		}
	}

	// 监听文本框内自的变化
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// setOnClickListener also makes the icon clickable again, so the icon responds only while
		// the trimmed text is non-empty.
		if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
			searchIcon.setOnClickListener(this);
		} else {
			searchIcon.setClickable(false);
		}
	}

	@Override
	protected void onDestroy() {
		// 注销广播接收者
		if (itemClickReceiver != null) {
			// Pairs with the registration in onCreate, so the receiver gets no broadcasts after
			// this activity is destroyed.
			unregisterReceiver(itemClickReceiver);
		}
		super.onDestroy();
	}
}
