/*
 * Shows a growth-tree timeline for the signed-in user's first baby or, when the "otherLook" extra
 * is set, for another user passed in as a MuserBeanS. init requests page 1 with tag 2,
 * pull-to-refresh and onResume repeat that request, and reaching the last row requests the next
 * page with tag 3. Replies arrive in mHandler, which replaces or extends lss and hands the adapter
 * a year-grouped copy built by sortTList. The flags isPullRefresh and IsAdding stop a second
 * reload or page request while one is pending, and unRefresh lets onResume reload only after the
 * camera button was used.
 */
package com.lb.duoduo.module.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CircleImageView;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.CommentDataEntity;
import com.lb.duoduo.module.Entity.CommentEntity;
import com.lb.duoduo.module.Entity.MuserBeanS;
import com.lb.duoduo.module.adpter.TreeAdapter;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TreeActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv;
	private RelativeLayout rl;
	private TextView tv_title;
	private LinearLayout inputLl;
	private EditText inputEt;
	private CircleImageView civ;
	private TextView nameTv;
	private ImageView carmeIv;
	private ImageView backIv;
	private Button inputBt;
	private TreeAdapter adapter;
	private PullToRefreshListView pullToRefreshListView;
	private List<CommentDataEntity> lss;
	/**
	 * Gates loading more: false until the first reply, and false again while a request is pending.
	 * After the -3 reply for the end (arg1 1001) it stays false, so reaching the end sends no more
	 * requests.
	 */
	private boolean IsAdding;
	private InputMethodManager imm;

	private String validate;
	private ImageView backgroudIv;
	/**
	 * True when viewing another user's tree: the camera button is hidden and the header comes from
	 * mUserBean.
	 */
	private boolean otherLook = false;
	private int width;
	/**
	 * Cleared while a tag-2 reload is pending and set again by reply 2 or -2, so repeated pulls or
	 * resumes send no duplicate reload.
	 */
	private boolean isPullRefresh = true;
	private boolean unRefresh=true; //为了只有在拍照片的时候刷新页面，其他时候不刷新页面
	/**
	 * Next page to request; it starts at 2 because page 1 comes from the initial load, is reset to
	 * 2 on every reload and grows by one per tag-3 reply.
	 */
	private int page=2;
	private String user_id="";

	/**
	 * The three class labels are looked up by these ids and hidden in init.
	 */
	private int[] idTv={R.id.tv_share_class1,R.id.tv_share_class2,R.id.tv_share_class3};
	private TextView[] tvs=new TextView[3];

	private MuserBeanS mUserBean;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tree);
		WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);	//或取屏幕宽度
		// The screen width sizes the background request as width by width/2 through the image
		// query string.
		width=wm.getDefaultDisplay().getWidth();

		init();
		setLinstener();

	}

	private void setLinstener() {
		backIv.setOnClickListener(this);
		carmeIv.setOnClickListener(this);

		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				if(otherLook){
				}else {
				}
				//初始化网络查询
				if (isPullRefresh) {
					isPullRefresh = false;
					// Page "1" with tag 2 means the reply replaces the whole list rather than
					// appending.
					RemoteInvoke.get_baby_tree_list(mHandler,2,user_id,"1");
				}
			}
		});
		pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// lss is null before the first reply and after onDestroy, so no page request is
				// sent then.
				if (lss != null && IsAdding) {
					IsAdding = false;
					RemoteInvoke.get_baby_tree_list(mHandler, 3, user_id, page + "");
				}
			}

		});
		inputLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputLl.setVisibility(View.GONE);
				if(imm==null) {
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				}
				imm.hideSoftInputFromWindow(inputEt.getWindowToken(),0);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// unRefresh is false only after the camera button was tapped; setting it back makes later
		// resumes skip the reload.
		if (!unRefresh){
			unRefresh = true;
			pullToRefreshListView.setRefreshing(true);
			//初始化网络查询
			if (isPullRefresh) {
				isPullRefresh = false;
				RemoteInvoke.get_baby_tree_list(mHandler,2,user_id,"1");
			}
		}
	}

	private void init() {
		rl = (RelativeLayout) findViewById(R.id.RL_prompt);
		tv = (TextView) findViewById(R.id.tv_prompt);
		// For identity 1 the empty-list prompt invites an upload.
		if(userBean.user_identity.equals(1)){
			tv.setText("无照片信息 点击上传");
		}

		backIv=(ImageView)findViewById(R.id.iv_head_back);
		carmeIv=(ImageView)findViewById(R.id.iv_camera);
		carmeIv.setImageDrawable(getResources().getDrawable(R.drawable.add_discus_icon));
		civ=(CircleImageView)findViewById(R.id.civ_head_ls);
		nameTv=(TextView)findViewById(R.id.tv_share_name);
		inputLl=(LinearLayout)findViewById(R.id.ll_input);
		inputEt=(EditText)findViewById(R.id.et_input);
		inputBt=(Button)findViewById(R.id.bt_yes_input);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("成长树");
		for(int i=0;i<tvs.length;i++){
			tvs[i]=(TextView)findViewById(idTv[i]);
			tvs[i].setVisibility(View.GONE);
		}

		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		backgroudIv=(ImageView)findViewById(R.id.iv_back);
		SysApplication.imageLoader.displayImage(userBean.user_background + "?imageView2/1/w/" + width+ "/h/" + width / 2, backgroudIv);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.prlv_tree_fragment);
		pullToRefreshListView.setOnScrollListener(new PauseOnScrollListener(SysApplication.imageLoader, true, true));
		Intent intent=getIntent();
		otherLook = intent.getBooleanExtra("otherLook", false);
		mUserBean = (MuserBeanS) intent.getSerializableExtra("userBean");
		if (otherLook){
			carmeIv.setVisibility(View.GONE);

			if (mUserBean!=null) {
				nameTv.setText(mUserBean.student_name);
				if (!StringUtil.isEmpty(mUserBean.student_icon))
					SysApplication.imageLoader.displayImage(mUserBean.student_icon + "?imageView2/1/w/100/h/100", civ);
				for(int i=0;i<tvs.length;i++){
					tvs[i].setVisibility(View.GONE);
				}

				SysApplication.imageLoader.displayImage(mUserBean.user_background + "?imageView2/1/w/" + width+ "/h/" + width / 2, backgroudIv);
			}
		}else {
			// Needs at least one entry in babys; the user's own icon is used when the baby has
			// none.
			if(StringUtil.isEmpty(userBean.babys.get(0).student_icon))
				SysApplication.imageLoader.displayImage(userBean.user_icon + "?imageView2/1/w/100/h/100", civ);
			else
				SysApplication.imageLoader.displayImage(userBean.babys.get(0).student_icon + "?imageView2/1/w/100/h/100", civ);
			nameTv.setText(userBean.babys.get(0).student_name);
		}
		// If the extra is absent, getStringExtra returns null and the empty-string fallback below
		// is skipped.
		user_id = intent.getStringExtra("user_id");
		if ("".equals(user_id)){
			// Fallback order: the activity's userBean when set, otherwise the user stored in
			// DBHelper.
			if (SysApplication.userBean==null) {
				if (userBean == null) {
					UserBean userBeans = DBHelper.findUser2();
					user_id = userBeans.user_id;
				} else {
					user_id = userBean.user_id;
				}
			} else {
				user_id = userBean.user_id;
			}
		}
		RemoteInvoke.get_baby_tree_list(mHandler,2,user_id,"1");

		validate=CommonUtil.getMD5(userBean.user_id+ AppConfig.SECRET);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Fields are reset and the layout replaced by an empty view when the activity is
		// destroyed.
		user_id = "";
		adapter = null;
		lss = null;
		mHandler = null;
		unRefresh = true;
		setContentView(R.layout.view_null);
	}
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson=new Gson();
			// what is the tag given to RemoteInvoke: 2 is a page-1 reload, 3 the next page, -2 and
			// -3 end those requests without data, and 6 updates the icon and background images.
			switch (msg.what){

				case 2:
					isPullRefresh = true;
					page=2;
					JSONObject jsonObject = (JSONObject)msg.obj;
					CommentEntity come=gson.fromJson(jsonObject.toString(), CommentEntity.class);
					List<CommentDataEntity> ls= come.getData();
					// The reply list becomes lss itself, so later pages are appended to this
					// object.
					lss=ls;
					IsAdding=true;
					Log.e("aaa","---u---ls"+(ls == null ? 0 : ls.size()));

					if (ls != null) {
						if (adapter == null) {
							// The adapter receives year strings mixed with entries; an empty
							// result shows the rl prompt instead of hiding it.
							List l=sortTList(lss);
							if (l != null&&l.size()>0) {
								Log.e("aaa","---u---l"+ls.size());
								rl.setVisibility(View.GONE);
							}
							else {
								rl.setVisibility(View.VISIBLE);
							}
							adapter = new TreeAdapter(TreeActivity.this,l , imm, userBean,otherLook, 1,inputEt,
									inputLl,inputBt,rl,false);
							pullToRefreshListView.setAdapter(adapter);

						} else {
							List l=sortTList(lss);
							if (l != null&&l.size()>0) {
								rl.setVisibility(View.GONE);
							}
							else {
								rl.setVisibility(View.VISIBLE);
							}
							// The existing adapter is reused by swapping its data list and
							// notifying it.
							adapter.datas=l;
							adapter.notifyDataSetChanged();
						}
					}

					// The refresh spinner is stopped even when the reply carried no data.
					pullToRefreshListView.onRefreshComplete();

					break;
				case 3:
					IsAdding=true;
					// page advances on every tag-3 reply, even one whose data list is null.
					page++;
					JSONObject jsonObject1 = (JSONObject)msg.obj;
					CommentEntity comes=gson.fromJson(jsonObject1.toString(), CommentEntity.class);
					List<CommentDataEntity> lsl= comes.getData();
					// New entries are appended only when a list already exists, so a page reply
					// arriving after lss was cleared adds nothing.
					if (lss != null && lsl != null) {
						lss.addAll(lsl);
					}
					if (lss != null) {
						if (adapter == null) {

							List l=sortTList(lss);
							if (l != null&&l.size()>0) {
								rl.setVisibility(View.GONE);
							}
							else {
								rl.setVisibility(View.VISIBLE);
							}
							adapter = new TreeAdapter(TreeActivity.this, l, imm, userBean,otherLook, 1,inputEt,
									inputLl,inputBt,rl,false);
							pullToRefreshListView.setAdapter(adapter);

						} else {

							List l=sortTList(lss);
							if (l != null&&l.size()>0) {
								rl.setVisibility(View.GONE);
							}
							else {
								rl.setVisibility(View.VISIBLE);
							}
							adapter.datas=l;
							adapter.notifyDataSetChanged();
						}

					}
					break;
				case -3:
					if (msg.arg1 == 1001) {
						Toast.makeText(TreeActivity.this,"全都看完啦",Toast.LENGTH_LONG).show();

					} else {
						IsAdding = true;
					}
					break;
				case -2:
					isPullRefresh = true;
					// A failed reload only re-enables reloading and stops the spinner; the shown
					// list is kept.
					pullToRefreshListView.onRefreshComplete();
					break;
				case 6:
					JSONObject json_cam=(JSONObject)msg.obj;
					// optJSONObject returns null instead of throwing, so a reply without "data" is
					// ignored; missing image keys are caught below.
					if (json_cam.optJSONObject("data") != null) {
						try {
							JSONObject jp=json_cam.getJSONObject("data");
							SysApplication.imageLoader.displayImage(jp.getString("user_icon") + "?imageView2/1/w/100/h/100", civ);
							SysApplication.imageLoader.displayImage(jp.getString("user_background") + "?imageView2/1/w/" + width+ "/h/" + width / 2, backgroudIv);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;

			}
		}
	};

	/**
	 * Walks the entries in their given order and adds a year string before each entry whose year
	 * differs from the previous one's; entries in years A, A, B give [A, e1, e2, B, e3]. It does
	 * not reorder, so alternating years repeat headers, and an empty input gives an empty list.
	 */
	public List sortTList(List<CommentDataEntity> ls) {
		String t="";
		List l=new ArrayList();
		for (int i=0;i<ls.size();i++){
			// changeTime never returns "", so this branch runs only for the first entry.
			if(t.equals("")){
				t=changeTime(ls.get(i).getEvent_time());
				l.add(t);
				l.add(ls.get(i));
			}else {
				String ts=changeTime(ls.get(i).getEvent_time());
				if(t.equals(ts)){
					l.add(ls.get(i));
				}else {
					t=changeTime(ls.get(i).getEvent_time());
					l.add(t);
					l.add(ls.get(i));
				}
			}
		}
		return l;
	}

	/**
	 * event_time holds seconds since the epoch; it is scaled to milliseconds and its year read in
	 * the device's default time zone. Long.parseLong throws NumberFormatException for a null or
	 * non-numeric value.
	 */
	private String changeTime(String s) {
		long t= Long.parseLong(s)*1000;
		Calendar cal=Calendar.getInstance(); //获取实例
		Date date=new Date(t);
		cal.setTime(date);
		String time=""+cal.get(Calendar.YEAR);
		return time;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_head_back:
				finish();
				break;
			case R.id.iv_camera: //相机
				// Clearing unRefresh makes onResume reload page 1 on returning from
				// AddTreeActivity.
				unRefresh=false;
				Intent intent=new Intent(TreeActivity.this,AddTreeActivity.class);
				startActivity(intent);
				break;
			default:
				break;

		}
	}

}
