/*
 * Shows the categories of the user's first school as a two-column grid and opens a tapped
 * category's page in WebViewActivity. onCreate builds the header and then asks RemoteInvoke for
 * that school's categories with message code 1. mHandler receives the reply, takes its "data"
 * array and passes it to initData, which parses the entries and binds them to the grid. A message
 * with code -1 shows its object as a toast.
 */
package com.lb.duoduo.module.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.JsonAnalyze;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.School;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.adpter.ShoolSortsAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新的通知公告分类界面
 */
public class NewShoolSortActivity extends BaseActivity{
	
	@ViewInject(R.id.tv_header_center)
	private TextView tv_header_center;
	
	@ViewInject(R.id.rcv_shool_sorts)
	private RecyclerView rcv_shool_sorts;
	
	@ViewInject(R.id.iv_header_left)
	private ImageView iv_header_left;
	@ViewInject(R.id.iv_header_right)
	private ImageView iv_header_right;
	
	private List<School> list_shool;
	
	private Intent mIntent;
	
	private ShoolSortsAdapter sortAdapter;
	
	/**
	 * Created when the activity is constructed, so it is bound to that thread's looper and runs
	 * initData there. Case 1 matches the code passed to get_introduce_cat in onCreate.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					JSONArray jsonArray = ((JSONObject) msg.obj).getJSONArray("data");
					initData(jsonArray);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
				
			case -1:
				StringUtil.showToast(NewShoolSortActivity.this, msg.obj+"");
				break;

			default:
				break;
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
		
		// The request is sent only when the user has a school list, and only the first school's id
		// is used, the same school whose name init puts in the header.
		if(userBean.school != null){
			RemoteInvoke.get_introduce_cat(mHandler, 1, userBean.school.get(0).school_id);
		}
	}

	private void init() {
		setContentView(R.layout.activity_school_sort);		
		ViewUtils.inject(this);
		
		if(userBean.school != null){
			tv_header_center.setText(userBean.school.get(0).school_name);
		}
		
		iv_header_right.setVisibility(View.GONE);
		
	}
	
	/**
	 * Builds a new list on each call. An entry is skipped when reading it throws JSONException or
	 * when analysis_school returns null. If three entries arrive and one fails, the grid shows
	 * two.
	 */
	private void initData(JSONArray jsonArray){
		
		list_shool = new ArrayList<School>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				School s = JsonAnalyze.analysis_school(jsonObject);
				
				if(s != null){
					list_shool.add(s);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	
		}
		
		// With nothing parsed the grid never gets an adapter or layout manager, so the screen
		// stays blank and shows no message.
		if(list_shool.size() == 0){
			return;
		}else{
			
			
			sortAdapter = new ShoolSortsAdapter(NewShoolSortActivity.this, list_shool);
			
			rcv_shool_sorts.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
			
			rcv_shool_sorts.setAdapter(sortAdapter);

			rcv_shool_sorts.setItemAnimator(new DefaultItemAnimator());
			
			sortAdapter.setOnItemClickLitener(new ShoolSortsAdapter.OnItemClickLitener() {
				
				@Override
				public void onItemClick(View view, int position) {
					// The position indexes list_shool directly, which works because the adapter
					// was built from this same list.
					mIntent = new Intent(NewShoolSortActivity.this, WebViewActivity.class);
					mIntent.putExtra("title", list_shool.get(position).cat_name);
					mIntent.putExtra("url",list_shool.get(position).detail_url);
					startActivity(mIntent);
				}
			});
			
		}
		
	}
	
	@OnClick(R.id.iv_header_left)
	public void back(View view){
		finish();
	}
	
}
