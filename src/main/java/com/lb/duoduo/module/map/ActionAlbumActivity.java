/*
 * Shows a supplier's activity photos in a paged grid with swipe-to-refresh and scroll-to-end
 * loading, and opens PhotoActivity on a tap. The supplier id comes from the intent. loadAlbums
 * sends the current page. The handler first clears every busy indicator. It then appends to albums
 * on success, clearing the list for page 1, and on failure (-1) it clears the list or steps page
 * back. refreshAdapter builds the adapter on the first reply and only notifies it after that.
 */
package com.lb.duoduo.module.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.views.LoadingDialog;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.ActionAlbumEntity;
import com.lb.duoduo.module.adpter.AlbumAdapter;
import com.lb.duoduo.module.share.PhotoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActionAlbumActivity extends BaseActivity {
	private GridView gridView;
	private ImageView backButton;
	private TextView titleView;
	private String supplierId;
	private Gson gson;
	private ActionAlbumEntity albumEntity;
	private JSONObject lastResponse;
	/**
	 * Page to request. Scrolling to the end raises it before loading, a swipe sets it to 1, and a
	 * failed later page lowers it again.
	 */
	private int page = 1;
	/**
	 * True while a scroll-triggered load is running, so the scroll listener does not ask again.
	 */
	private boolean loadingMore = false;
	private boolean refreshing = false;
	private SwipeRefreshLayout refreshLayout;
	private LoadingDialog loadingDialog;

	AlbumAdapter adapter;
	/**
	 * The adapter and openPhoto share this list, so the grid and the viewer see the same items.
	 */
	List<ActionAlbumEntity.ActionAlbum> albums = new ArrayList<ActionAlbumEntity.ActionAlbum>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setListeners();
		loadAlbums();
	}

	private void initViews() {
		setContentView(R.layout.activity_actionalbum);
		supplierId = getIntent().getStringExtra("supplier_id");
		// finish only schedules closing, so onCreate still goes on to setListeners and loadAlbums.
		if (StringUtils.isEmpty(supplierId)) {
			finish();
		}
		loadingDialog = LoadingDialog.create(this, "加载中，请稍候...", true, null);

		backButton = (ImageView) findViewById(R.id.iv_header_left);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_view);
		refreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3,
				R.color.swipe_color_4);
		refreshLayout.setSize(SwipeRefreshLayout.LARGE);
		refreshLayout.setProgressViewEndTarget(true, 200);
		gridView = (GridView) findViewById(R.id.gv_actionalbum);
		titleView = (TextView) findViewById(R.id.tv_header_center);
		titleView.setText(R.string.history_act_photo_collection);
		gson = new Gson();
	}

	public void loadAlbums() {
		// The blocking dialog shows only for a first page that is not a swipe refresh, because a
		// swipe shows its own spinner.
		if (page == 1 && !refreshLayout.isRefreshing()) {
			loadingDialog.show();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("supplier_id", supplierId);
		params.put("page", "" + page);
		// Code 1 reaches the handler's success branch. The handler treats -1 as a failure.
		ApiClient.request(handler, "/map/get_supplier_img_list", 1, "亲子地图-活动相册-列表", params);
	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Runs on each scroll state change while the last item is visible. With an empty
				// grid both sides are -1, so it fires then too. page moves ahead before loadAlbums
				// so that the next page is requested.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && !loadingMore
						&& !refreshLayout.isRefreshing()) {
					page++;
					loadAlbums();
					loadingMore = true;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!refreshing) {
					// A swipe restarts at page 1, and the reply then replaces the list.
					page = 1;
					loadAlbums();
					refreshing = true;
				}
			}
		});
	}

	private void refreshAdapter() {
		if (adapter == null) {
			adapter = new AlbumAdapter(this, albums);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					openPhoto(albums, position);
				}
			});
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void openPhoto(List<ActionAlbumEntity.ActionAlbum> albums, int position) {
		Intent intent = new Intent(this, PhotoActivity.class);
		// Passes every loaded URL so the viewer can page through all of them. With 3 albums,
		// tapping the second opens at position 1.
		String[] imgs = new String[albums.size()];
		for (int i = 0; i < albums.size(); i++) {
			imgs[i] = albums.get(i).url;
		}
		intent.putExtra("imgs", imgs);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every reply, success or failure, first ends the refresh, load-more and dialog states
			// so that a new request can start.
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
				refreshing = false;
			}
			if (loadingMore) {
				loadingMore = false;
			}
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				lastResponse = (JSONObject) msg.obj;
				albumEntity = gson.fromJson(String.valueOf(lastResponse), ActionAlbumEntity.class);
				if (albumEntity != null && albumEntity.data != null) {
					// Page 1 replaces the list and later pages append. A reply without data leaves
					// the list unchanged.
					if (page == 1) {
						albums.clear();
					}
					albums.addAll(albumEntity.data);
				}
				refreshAdapter();
				break;
			case -1:
				// A failed later page keeps the items already shown. The page is rolled back,
				// so the next scroll asks for the same page again.
				if (page == 1) {
					// A failed first page leaves the grid empty.
					albums.clear();
				} else {
					page--;
				}
				refreshAdapter();
				// The failure text travels in msg.obj.
				StringUtils.showToast(ActionAlbumActivity.this, String.valueOf(msg.obj));
				break;
			}
		};
	};

}
