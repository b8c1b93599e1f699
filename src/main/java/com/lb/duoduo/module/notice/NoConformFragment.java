/*
 * Pages notices for the user's school and classes into a vertical list that supports
 * pull-to-refresh and loading more on scroll. getData requests the current page with message code
 * 2. mHandler parses the reply with Gson, replaces the list on page 1 or appends to it on later
 * pages, and then calls initAdapter. Code -2 covers empty or failed replies and rolls back a
 * scroll page. The page, loading and isRefresh fields are shared by the scroll listener, the
 * refresh listener and the handler, and the handler clears both flags after every message. init,
 * run from onActivityCreated, must finish before initAdapter runs, because initAdapter uses the
 * views it finds.
 */
package com.lb.duoduo.module.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.BaseNotice;
import com.lb.duoduo.module.Entity.Notice;
import com.lb.duoduo.module.adpter.NoticeListAdapter;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 去确认界面
 */
public class NoConformFragment extends BaseFragment{
	
	/**
	 * Kept from onCreateView so init can look up its child views.
	 */
	private View view;
	
	private SwipeRefreshLayout srl_refresh_view;
	
	private RecyclerView rcv_notices;
	
	private TextView tv_no_data;
	
	private NoticeListAdapter notceAdapter;
	
	/**类型**/
	private int type;
	
	/**
	 * For type 2 this holds the first class id. For type 1 it holds every class id joined by
	 * commas, e.g. ids 11 and 12 give "11,12". For any other type it stays null.
	 */
	private String classes_id;
	private String school_id;
	
	/**List**/
	private final int limit = 20;
	public List<Notice> listAllNotice =  new ArrayList<Notice>();
	
	
	private boolean loading = false;	//正在加载，防止一次上拉多次重复加载
	/**
	 * Set while a pull-to-refresh request is pending. Together with loading, it stops the scroll
	 * listener from paging.
	 */
	private boolean isRefresh = false;
	/**
	 * One-based page number, sent as a string by getData.
	 */
	private int page =1;
	
	/**Layout Manager **/
	private LinearLayoutManager layoutManager;
	
	/**
	 * setUserVisibleHint reloads page 1 only while this is false.
	 */
	private boolean isLoadOnce = false;
	
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			System.out.println("-----msg-----"+msg);
			switch (msg.what) {
			
			case -2:

				// On page 1, arg1 1001 empties the list so initAdapter shows the no-data text.
				if (page==1) {
					if (msg.arg1 == 1001) {
						if(listAllNotice != null){
							listAllNotice.clear();
						}
					}
					initAdapter();
				}
	            // The check below sees the requested page, so any failed later page shows the
	            // toast. The page++ of a scroll load that returned nothing is then undone.
	            if(msg.arg1 == 1001){
	            	if(page > 1){
	            		StringUtil.showToast(getActivity(), "全都看完啦");
	            	}
	            }

	            if (loading)
	            	page--;
				break;
				
			case 2:
				
				JSONObject object = (JSONObject) msg.obj;
				// Deserializes the reply's "data" object. Its notice list holds just the requested
				// page.
				BaseNotice baseNotice = new Gson().fromJson(object.optJSONObject("data").toString(), BaseNotice.class);
				if (baseNotice == null) {
					initAdapter();
					break;
				}
				
			
				List<Notice> temp = baseNotice.notice;

				// Page 1 replaces the list so a refresh or resume does not duplicate entries.
				// Later pages append.
				if (page == 1) {
					listAllNotice.clear();
				}

				if (temp != null && temp.size() != 0) {
					listAllNotice.addAll(temp);
				}

				initAdapter();
				
				break;

			default:
				break;
			}

			// Runs after every message, the default case included, so a failed reply still ends
			// the spinner and allows the next scroll load.
			if (isRefresh) {
				isRefresh = false;
				srl_refresh_view.setRefreshing(false);
			}
			if(loading){
				loading = false;
			}
		};
	};
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		// Each time the tab becomes visible, the list is fetched again from page 1.
		if(isVisibleToUser){
			if(!isLoadOnce){
				page = 1;
				getData();
			}
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_all_notice, container,false);
		ViewUtils.inject(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.initUser(getActivity());
		
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back from NoticeDetailActivity reloads page 1, and the handler then replaces any
		// pages already loaded.
		page = 1;
		getData();

	}
	
	private void init(){
		
		tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
		
		
		srl_refresh_view = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh_view);
		srl_refresh_view.setColorSchemeResources(R.color.swipe_color_1,R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
		srl_refresh_view.setSize(SwipeRefreshLayout.LARGE);
		srl_refresh_view.setProgressViewEndTarget(true, 200);
		

		rcv_notices = (RecyclerView) view.findViewById(R.id.rcv_notices);
		layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
		rcv_notices.setLayoutManager(layoutManager);
		

		// parseInt throws NumberFormatException if user_identity is not numeric. Type 2 takes only
		// the first class, and type 1 joins every class.
		type = Integer.parseInt(super.userBean.user_identity);
		if(type == 2){
			school_id = super.userBean.school.get(0).school_id;
			classes_id = super.userBean.classes.get(0).class_id;
		}else if(type == 1){
			school_id = super.userBean.school.get(0).school_id;
			classes_id = "";
			for(int i=0;i<super.userBean.classes.size(); i ++){

				if(i==0){
					classes_id = super.userBean.classes.get(i).class_id;
				}else{
					classes_id +=  "," + super.userBean.classes.get(i).class_id;
				}
			}
		}
		
		
		
		
		/*监听列表滚动，防止重复加载*/
		rcv_notices.setOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
			
                if ((loading == false ) && (!isRefresh)) {
                    // Loads the next page only when the last item is visible and at least limit
                    // (20) items are held, so a short first page never pages. Example: 21 items,
                    // first visible 15 and 6 visible gives 21 >= 21, which requests page 2.
                    if ( (visibleItemCount + pastVisiblesItems) >= totalItemCount&&totalItemCount>=limit) {
                        loading = true;
                        page++;
                        getData();
                    }
                }	
			}
			
		});
		
		
		srl_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The guard stops a second pull from sending a duplicate request before the first
				// reply clears isRefresh.
				if (!isRefresh) {
					page = 1;
					getData();
					isRefresh = true;
				}
			}
		});
	}
	

	private void getData() {
		// Code 2 matches the success case in mHandler. The constant "2" and the null are passed
		// through unchanged.
		RemoteInvoke.notice_list(mHandler, 2, "2", classes_id, school_id, null, page+"");
	}
	
	
	/**
	 * Shows the no-data text whenever the list is empty. The adapter is created once around
	 * listAllNotice itself, so later calls only notify it, and the list must be changed with clear
	 * and addAll, never reassigned.
	 */
	public void initAdapter() {
		
		if (listAllNotice == null || listAllNotice.size() == 0) {
			tv_no_data.setVisibility(View.VISIBLE);
		} else {
			tv_no_data.setVisibility(View.GONE);
		}

		if (notceAdapter == null) {
			notceAdapter = new NoticeListAdapter(getActivity(), listAllNotice,type);
			rcv_notices.setAdapter(notceAdapter);
			
			
			
			notceAdapter.setOnItemClickLitener(new NoticeListAdapter.OnItemClickLitener() {
				
				@Override
				public void onItemClick(View view, int position) {
					// The position indexes listAllNotice directly, because the adapter shows this
					// same list.
					Notice notice = listAllNotice.get(position);
					
					Intent mIntent = new Intent(getActivity(), NoticeDetailActivity.class);
					mIntent.putExtra("notice", notice);
					startActivity(mIntent);					
				}
			});
		} else {
			notceAdapter.notifyDataSetChanged();
		}
		
	}
}
