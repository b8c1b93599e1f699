/*
 * Shows a class's leave records in a pull-to-refresh list with paging. Pulling down or opening the
 * screen requests page 1 with reply code 1, which replaces the list. Reaching the last item
 * requests the next page with code 2, which appends. Both requests go through
 * RemoteInvoke.leave_list, and mHandler parses each JSON reply with Gson into BaseLeaveBean. The
 * page counter and the LeaveBeans list are shared between these two paths. The class comes from
 * the "class_id" extra, or else from the user's first class.
 */
package com.lb.duoduo.module.classsns;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.BaseLeaveBean;
import com.lb.duoduo.model.bean.LeaveItemBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.LeaveAdapter;

import java.util.List;

import org.json.JSONObject;

public class LeaveListActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView prlv_leave_list;
	private LeaveAdapter adapter;
	private Gson gson;
	/**
	 * Next page to request. Page 1 always comes from the refresh path, so this restarts at 2 after
	 * each refresh and rises by one after each non-empty append.
	 */
	private int page = 2;
	private String class_id;
	private List<LeaveItemBean> LeaveBeans;
	private ImageView backIv;
	private TextView cenTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave_list);
		initUI();
		initListerent();
		initDate();
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				JSONObject jsonObject = (JSONObject) msg.obj;
				BaseLeaveBean baseLeaveBean = gson.fromJson(jsonObject
						.toString(), BaseLeaveBean.class);
				// A refresh replaces the list reference. The adapter gets the new list through
				// setLeaveBeans, or is created on the first reply.
				LeaveBeans = baseLeaveBean.data;
				// 刷新后下一次加载从第2页开始
				page = 2;
				if (LeaveBeans != null) {
					if (adapter == null) {
						adapter = new LeaveAdapter(LeaveListActivity.this,
								LeaveBeans, isTeacher);
						prlv_leave_list.setAdapter(adapter);
					} else {
						adapter.setLeaveBeans(LeaveBeans);
						adapter.notifyDataSetChanged();
					}
				}
				prlv_leave_list.onRefreshComplete();
				break;
			case 2:
				JSONObject jsonObjects = (JSONObject) msg.obj;
				BaseLeaveBean baseLeaveBeans = gson.fromJson(jsonObjects
						.toString(), BaseLeaveBean.class);
				List<LeaveItemBean> LeaveBeanm = baseLeaveBeans.data;
				// Appending needs an earlier refresh to have loaded a list, so a page that arrives
				// with no loaded list is dropped and page stays the same.
				if (LeaveBeanm != null && LeaveBeans != null) {
					LeaveBeans.addAll(LeaveBeanm);
					if (adapter == null) {
						adapter = new LeaveAdapter(LeaveListActivity.this,
								LeaveBeans, isTeacher);
						prlv_leave_list.setAdapter(adapter);
					} else {
						adapter.setLeaveBeans(LeaveBeans);
						adapter.notifyDataSetChanged();
					}
					page++;
				}
				break;
			case -1:
				// A failed refresh empties the shown list; a toast appears only when arg1 is 1001.
				if (LeaveBeans != null) {
					if (adapter != null) {
						LeaveBeans.clear();
						adapter.notifyDataSetChanged();
					}
				}
				if (1001 == msg.arg1) {
					StringUtil.showToast(LeaveListActivity.this,
							msg.obj + "");
				}
				prlv_leave_list.onRefreshComplete();
				break;
			// A failed load-more keeps the current list and only shows a toast when arg1 is 1001.
			case -2:
				if (1001 == msg.arg1) {
					StringUtil.showToast(LeaveListActivity.this,
							msg.obj + "");
				}
				break;
			}
		}
	};

	private void initDate() {
		if (!StringUtil.isEmpty(class_id)) {

			RemoteInvoke.leave_list(mHandler, 1, class_id, "1");
		} else {

			// With no class_id extra, the first entry of userBean.classes is used, so that list
			// must not be empty.
			RemoteInvoke.leave_list(mHandler, 1, userBean.classes.get(0).class_id
					+ "", "1");
		}

	}

	private void moreDate() {
		if (!StringUtil.isEmpty(class_id)) {
			RemoteInvoke.leave_list(mHandler, 2, class_id, page + "");
		} else {
			RemoteInvoke.leave_list(mHandler, 2,
					userBean.classes.get(0).class_id + "", page + "");
		}

	}

	private void initListerent() {
		backIv.setOnClickListener(this);
		// 加载更多
		prlv_leave_list
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// Loading more is blocked until a refresh has filled the list, so page
						// numbers never run ahead of page 1.
						if (LeaveBeans != null && LeaveBeans.size() > 0) {
							moreDate();
						}
					}
				});
		// 下拉刷新
		prlv_leave_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						initDate();
					}
				});
	}

	/**
	 * Passed to LeaveAdapter. It stays false unless user_identity is "1".
	 */
	private boolean isTeacher = false;

	private void initUI() {
		prlv_leave_list = (PullToRefreshListView) findViewById(R.id.prlv_leave_list);
		cenTv = (TextView) findViewById(R.id.tv_header_center_tx);
		
		String t_identity = "1";
        String p_identity = "2";
        
		// Identity "2" gets the title "请假记录" and identity "1" gets "请假条" as a teacher; any other
		// identity leaves the title unchanged.
		if (p_identity.equals(userBean.user_identity)) {
			cenTv.setText("请假记录");
		  isTeacher = false;
		} else if (t_identity.equals(userBean.user_identity)) {
			cenTv.setText("请假条");
		 isTeacher = true;
		}
		
		
		backIv = (ImageView) findViewById(R.id.iv_header_left_tx);
		gson = new Gson();
		class_id = getIntent().getStringExtra("class_id");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_left_tx:
			this.finish();
			break;
		}

	}
}
