/*
 * Runs the app's main tabbed screen. Tab clicks swap five lazily created fragments in one
 * container, and a side drawer lets users of type 2 switch to another child's account. At start it
 * routes notification launch intents, requests the update config and starts AlertNService. A local
 * broadcast receiver either raises badge dots or asks the open fragments to reload. Every
 * RemoteInvoke reply arrives on mHandler, keyed by message code, which lets requests be chained:
 * account login, then the IM token, the RongIM connect, the group list and the friend list, with
 * the database updated along the way.
 */
package com.lb.duoduo.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.AppManager;
import com.lb.duoduo.common.utils.AppUpdateDialog;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.ScreenSizeUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.common.views.PublicSnsPopwindow;
import com.lb.duoduo.common.views.mycalender.MyCalendarActivity;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.BaseGroupBean;
import com.lb.duoduo.model.bean.BaseUserAllInfoBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.GroupBean;
import com.lb.duoduo.model.bean.TeacherBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.model.bean.UserInforBean;
import com.lb.duoduo.module.adpter.MainFragmentMenuAdapter;
import com.lb.duoduo.module.classes.ClassFragment;
import com.lb.duoduo.module.classes.NewFriendActivity;
import com.lb.duoduo.module.classes.RongCloudEvent;
import com.lb.duoduo.module.classsns.ClassSnsV2Fragment;
import com.lb.duoduo.module.classsns.NoticeCalendarActivity;
import com.lb.duoduo.module.map.MapFragment;
import com.lb.duoduo.module.mine.MineFragment;
import com.lb.duoduo.module.notice.AlertNActivity;
import com.lb.duoduo.module.notice.AlertNService;
import com.lb.duoduo.module.notice.NoticeDetailActivityV2;
import com.lb.duoduo.module.notice.NoticeFragment;
import com.lb.duoduo.module.share.ClassPhotoActivity;
import com.lb.duoduo.module.share.ShareFragment;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MainFragmentActivity extends FragmentActivity implements View.OnClickListener {
	// 底部按钮
	public RelativeLayout rl_home, rl_msg, rl_class, rl_share, rl_mine;

	public ImageView iv_b_guide;

	// 底部按钮-图片
	private ImageView iv_home, iv_msg, iv_class, iv_share, iv_mine;

	/**
	 * Badge dots on the message, share and class tabs. Broadcasts and setDotStatus show them, and
	 * clicking the matching tab hides them again.
	 */
	private ImageView iv_dot_msg, iv_dot_share, iv_dot_class;

	private TextView tv_home, tv_msg, tv_class, tv_share, tv_mine;

	private LinearLayout ll_container;

	/**
	 * Message codes that mHandler switches on. The handler also handles the literal codes 7, 8,
	 * -3, -5, -7 and -8.
	 */
	private final int GET_UPDATE_CONFIG = 2;

	private final int CHANGE_CURRENT_ACCOUNT = 3;

	private final int GET_RONGYUN_TOKEN = 5;

	/**
	 * Progress dialog shown while an account switch runs. mHandler dismisses it on code -7 or -8,
	 * after the friend list arrives, or when the login data can't be parsed.
	 */
	private CustomProgress customProgress;

	/**
	 * Each tab fragment is null until its tab is first clicked. From then on it is kept and only
	 * hidden or shown.
	 */
	private ClassSnsV2Fragment classSnsV2Fragment;

	private NoticeFragment noticeFragment;

	private ClassFragment classFragment;

	private ShareFragment shareFragment;

	private MineFragment mineFragment;

	private MapFragment mapFragment;

	private InputMethodManager imm;

	private FragmentManager fragmentManager;

	private EditText inputEt;

	private LinearLayout inputLl;

	private Button inputBt;

	private int type;

	/**
	 * Each tab click begins a fresh transaction in this field and commits it.
	 */
	private FragmentTransaction tran;

	private PublicSnsPopwindow publicSnsPopwindow;

	private BroadcastReceiver noticeReceiver;

	private LocalBroadcastManager mBroadcastManager;

	public UserBean userBean;

	/** Fragments shown as pages of this screen (ProductFragment reads them). */
	public List<Fragment> pages = new ArrayList<Fragment>();

	private AppUpdateDialog appUpdateDialog;

	/**
	 * View id of the selected tab, or -1 before any tab has been chosen. It decides which fragment
	 * receives onActivityResult and whether a broadcast raises a dot or refreshes in place.
	 */
	private int curFragmentTag = -1;

	private DrawerLayout drawerLayout;

	private LinearLayout ll_menu;

	private RecyclerView rcy_menus;

	private MainFragmentMenuAdapter mainFragmentMenuAdapter;

	private TextView iv_current_baby_name;

	private ImageView iv_current_baby_face;

	/**
	 * RongIM token from the server. mHandler sets it just before calling connect.
	 */
	private String token;

	/**
	 * Class-feed event that arrived before classSnsV2Fragment existed. It is handed to the
	 * fragment when the class tab first creates it.
	 */
	private Intent noticeIntent;

	/**
	 * Read from the update config. A value of 1 shows the app's own AppUpdateDialog instead of the
	 * Umeng dialog.
	 */
	private int force_upgrade = 0;

	/**
	 * Time an update-dialog button was last pressed, or 0 if none has been. onResume uses it to
	 * request the update config again.
	 */
	private long lastNoticeTime;

	private String url;

	/**
	 * Kept so onDestroy stops the same AlertNService that onCreate started.
	 */
	private Intent intentService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_main);

		AppManager.getAppManager().addActivity(this);
		// The request is asynchronous. Its reply comes back to mHandler as GET_UPDATE_CONFIG,
		// which then starts the Umeng update check.
		getUpdateConfit();

		// The stored user must exist, because getType and other fields are read from it with no
		// null check.
		userBean = DBHelper.findUser2();
		intentService = new Intent(this, AlertNService.class);
		startService(intentService);
		if (AppConfig.STAR_TIME_NEW) {
			AppConfig.STAR_TIME = System.currentTimeMillis();
		}

		// 初始化控件
		initUI();

		// 监听
		listener();

		// Only type 2 users get the child-switch menu filled in. The drawer is locked against
		// swiping for everyone, so it opens only through changeDrawer.
		if (userBean.getType() == 2) {
			initDrawerAdapter();
		}
	}

	/**
	 * The input bar belongs to this activity's layout, and fragments reach it through these
	 * getters. Any tab click, or a tap on inputLl itself, hides it.
	 */
	public EditText getInputEt() {
		return inputEt;
	}

	public Button getInputBt() {
		return inputBt;
	}

	public LinearLayout getInputLl() {
		return inputLl;
	}

	/**
	 * 初始化控件
	 */
	private void initUI() {
		iv_b_guide = (ImageView) findViewById(R.id.iv_b_guide);

		// Passing false here keeps the dialog from being dismissed by the user while the account
		// switch runs.
		customProgress = CustomProgress.init(this, "正在为您切换，请稍后...", false, null);

		inputLl = (LinearLayout) findViewById(R.id.ll_input);
		inputEt = (EditText) findViewById(R.id.et_input);
		inputBt = (Button) findViewById(R.id.bt_yes_input);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// LOCK_MODE_LOCKED_CLOSED stops edge swipes from opening the drawer. openDrawer and
		// closeDrawer still work from code.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// An ARGB color: black at alpha 0x78, which is 120 of 255, dims the content behind the
		// open drawer.
		drawerLayout.setScrimColor(Color.parseColor("#78000000"));

		ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
		iv_current_baby_face = (ImageView) findViewById(R.id.iv_current_baby_face);
		iv_current_baby_name = (TextView) findViewById(R.id.iv_current_baby_name);
		rcy_menus = (RecyclerView) findViewById(R.id.rcy_menus);
		rcy_menus.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

		ll_container = (LinearLayout) findViewById(R.id.ll_container);

		// 底部按钮
		rl_home = (RelativeLayout) findViewById(R.id.rl_home);
		rl_msg = (RelativeLayout) findViewById(R.id.rl_msg);
		rl_class = (RelativeLayout) findViewById(R.id.rl_class);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_mine = (RelativeLayout) findViewById(R.id.rl_mine);

		// 底部按钮-图片
		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_msg = (ImageView) findViewById(R.id.iv_msg);
		iv_class = (ImageView) findViewById(R.id.iv_class);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_mine = (ImageView) findViewById(R.id.iv_mine);

		iv_dot_msg = (ImageView) findViewById(R.id.iv_dot_msg);
		iv_dot_share = (ImageView) findViewById(R.id.iv_dot_share);
		iv_dot_class = (ImageView) findViewById(R.id.iv_dot_class);
		// 底部按钮-文字
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_class = (TextView) findViewById(R.id.tv_class);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_mine = (TextView) findViewById(R.id.tv_mine);

		fragmentManager = getSupportFragmentManager();

		// Created up front so the Umeng update listener can fill it in and show it when
		// force_upgrade is 1.
		appUpdateDialog = new AppUpdateDialog(MainFragmentActivity.this, false);

		publicSnsPopwindow = new PublicSnsPopwindow(MainFragmentActivity.this);

	}

	/**
	 * 模拟点击首页按钮
	 */
	public void rl_home_Click() {
		// performClick runs onClick just as a real tap does, so the home fragment is added or
		// shown and all other tabs are deselected.
		rl_home.performClick();
	}

	/**
	 * 监听
	 */
	private void listener() {
		// 监听底部按钮
		rl_home.setOnClickListener(this);
		rl_msg.setOnClickListener(this);
		rl_class.setOnClickListener(this);
		rl_share.setOnClickListener(this);
		rl_mine.setOnClickListener(this);

		iv_b_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		// Tapping the input bar's own layout closes it and hides the soft keyboard. The
		// InputMethodManager is fetched once and then reused through imm.
		inputLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				inputLl.setVisibility(View.GONE);
				if (imm == null) {
					imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				}
				imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
			}
		});

		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {

			float lastOffset = 0;

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				if (slideOffset < 1 && lastOffset < slideOffset) {
				}

				if (slideOffset < 1 && lastOffset > slideOffset) {
				}

				lastOffset = slideOffset;

			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
			}

			@Override
			public void onDrawerStateChanged(int newState) {
			}

		});

		// A launch that carries a launchModel bundle is routed by the intent action. A plain
		// launch just selects the home tab. With hasNewFriend or an unknown action no tab is
		// clicked here, so no fragment is added until the user taps one.
		if (getIntent().getBundleExtra("launchModel") != null) {
			Intent intent = new Intent();
			intent.putExtra("launchModel", getIntent().getBundleExtra("launchModel"));
			// Opens the notice detail on top, and selects home underneath so it shows when that
			// screen closes.
			if("notice_detail".equals(getIntent().getAction())){
				intent.setClass(MainFragmentActivity.this, NoticeDetailActivityV2.class);
				startActivity(intent);
				rl_home.performClick();
			}else if("share".equals(getIntent().getAction())){
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						rl_share.performClick();
					}
				}, 500);
			}else if("classSns".equals(getIntent().getAction())){
				rl_class.performClick();
				intent.putExtra("launchModel", getIntent().getBundleExtra("launchModel"));
				final Intent itent = intent;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (classSnsV2Fragment != null) {
							classSnsV2Fragment.changeStatus(itent);
						}
					}
				}, 500);
			}else if("classSnsL".equals(getIntent().getAction())){
				rl_home.performClick();
				Bundle bundle = intent.getBundleExtra("launchModel");
				String content = bundle.getString("content");
				// The text between the first "[" and the next "]" becomes the web page URL. For
				// example, "abc[xyz]def" gives "xyz". Content without such a bracketed link goes to
				// AlertNActivity as it is.
				if(content.contains("[") && content.indexOf("]", content.indexOf("[")) != -1){
					int i = content.indexOf("[");
					int j = content.indexOf("]", i);
					String str = content.substring(i+1,j);
					Intent tempIntent = new Intent(MainFragmentActivity.this, WebViewActivity.class);
					tempIntent.putExtra("msg_type", 14);
					tempIntent.putExtra("title", bundle.getString("redirect_id"));
					tempIntent.putExtra("url", str);
					startActivity(tempIntent);
				}else{
					// Content with no bracketed link goes to AlertNActivity, passed unchanged in
					// the url extra.
					Intent tempIntent = new Intent(MainFragmentActivity.this, AlertNActivity.class);
					tempIntent.putExtra("msg_type", 14);
					tempIntent.putExtra("title", bundle.getString("redirect_id"));
					tempIntent.putExtra("url", bundle.getString("content"));
					startActivity(tempIntent);
				}
			}else if("hasNewFriend".equals(getIntent().getAction())){
				Intent mIntent= new Intent(MainFragmentActivity.this, NewFriendActivity.class);
				startActivity(mIntent);
			}
		} else {
			rl_home.performClick();
		}

		// Popup items for public users. Each item reads the first entry of userBean.classes, so
		// that list must not be empty. An activity starts only when that class has a non-empty
		// class_id.
		publicSnsPopwindow.setItemSelectListener(new PublicSnsPopwindow.OnItemSelectListener() {
			@Override
			public void onItemSelect(int ResId) {
				switch (ResId) {
				case R.id.rl_container:
				case R.id.ll_close:
					if (publicSnsPopwindow != null && publicSnsPopwindow.isShowing()) {
						publicSnsPopwindow.dismiss();
					}
					break;
				case R.id.ll_event_collection:
					Intent intent = new Intent(MainFragmentActivity.this, ClassPhotoActivity.class);
					if (!StringUtil.isEmpty(userBean.classes.get(0).class_id)) {
						intent.putExtra("class_id", userBean.classes.get(0).class_id);
						intent.putExtra("className", userBean.classes.get(0).class_name);
						intent.putExtra("parent", true);
						startActivity(intent);
					}
					break;
				case R.id.ll_event_attendance:
					Intent intent1 = new Intent(MainFragmentActivity.this, MyCalendarActivity.class);
					if (!StringUtil.isEmpty(userBean.classes.get(0).class_id)) {
						intent1.putExtra("isSociology", true);
						intent1.putExtra("class_id", userBean.classes.get(0).class_id);
						startActivity(intent1);
					}
					break;
				case R.id.ll_calendar_note:
					Intent intent2 = new Intent(MainFragmentActivity.this, NoticeCalendarActivity.class);
					if (!StringUtil.isEmpty(userBean.classes.get(0).class_id)) {
						intent2.putExtra("class_id", userBean.classes.get(0).class_id);
						startActivity(intent2);
					}
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

		// For a public user ("1"), a click on the class tab opens the popup instead of switching
		// tabs. The tab selection and curFragmentTag stay as they were.
		if ("1".equals(userBean.is_public) && v.getId() == R.id.rl_class) {
			if (publicSnsPopwindow != null) {
				publicSnsPopwindow.showAtLocation((View) findViewById(R.id.ll_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				publicSnsPopwindow.startAnima();
			}
		} else {

			// Every tab switch follows the same steps: hide every existing fragment and deselect
			// all tabs, then add or show the chosen fragment. commitAllowingStateLoss avoids the
			// exception a plain commit throws after the state has been saved.
			tran = fragmentManager.beginTransaction();

			hideFragments(tran);

			switch (v.getId()) {
			case R.id.rl_home:

				iv_home.setSelected(true);
				tv_home.setSelected(true);
				curFragmentTag = R.id.rl_home;
				if (noticeFragment == null) {
					noticeFragment = new NoticeFragment();
					tran.add(R.id.container, noticeFragment);
				} else {
					tran.show(noticeFragment);
				}
				inputLl.setVisibility(View.GONE);

				break;

			case R.id.rl_msg:

				iv_msg.setSelected(true);
				tv_msg.setSelected(true);
				// Clearing this dot also resets AppConfig.hasNewMessageDots, the global flag the
				// message broadcast sets.
				if (iv_dot_msg.getVisibility() == View.VISIBLE) {
					AppConfig.hasNewMessageDots = false;
					iv_dot_msg.setVisibility(View.GONE);
				}

				curFragmentTag = R.id.rl_msg;
				if (classFragment == null) {
					classFragment = new ClassFragment();
					tran.add(R.id.container, classFragment);
				} else {
					tran.show(classFragment);
				}
				// Called by hand on every visit, because hide and show don't change a fragment's
				// lifecycle state and so don't trigger onResume.
				classFragment.onResume();
				inputLl.setVisibility(View.GONE);

				break;

			case R.id.rl_share:

				iv_share.setSelected(true);
				tv_share.setSelected(true);
				// When the share dot was showing, an existing share fragment reloads page 0 for
				// the first school and scrolls to the top before it is shown.
				if (iv_dot_share.getVisibility() == View.VISIBLE) {
					iv_dot_share.setVisibility(View.GONE);
					if (shareFragment != null) {
						shareFragment.getDate(userBean.school.get(0).school_id, 0);
						shareFragment.setListViewPos(0);
					}
				}
				curFragmentTag = R.id.rl_share;
				if (shareFragment == null) {
					shareFragment = new ShareFragment();
					tran.add(R.id.container, shareFragment);
				} else {
					tran.show(shareFragment);
				}
				inputLl.setVisibility(View.GONE);
				break;

			case R.id.rl_mine:

				iv_mine.setSelected(true);
				tv_mine.setSelected(true);
				curFragmentTag = R.id.rl_mine;
				if (mineFragment == null) {
					mineFragment = new MineFragment();
					tran.add(R.id.container, mineFragment);
				} else {
					tran.show(mineFragment);
				}
				inputLl.setVisibility(View.GONE);
				break;
			case R.id.rl_class:

				iv_class.setSelected(true);
				tv_class.setSelected(true);
				curFragmentTag = R.id.rl_class;

				if (iv_dot_class.getVisibility() == View.VISIBLE) {
					iv_dot_class.setVisibility(View.GONE);
				}
				if (classSnsV2Fragment == null) {
					classSnsV2Fragment = new ClassSnsV2Fragment();
					tran.add(R.id.container, classSnsV2Fragment);
					// The pending event reaches only a newly created fragment. Once the fragment
					// exists, later events go straight to changeStatus in the receiver.
					if (noticeIntent != null) {
						classSnsV2Fragment.setNoticeIntent(noticeIntent);
					}
				} else {
					tran.show(classSnsV2Fragment);
					classSnsV2Fragment.onResume();
				}
				inputLl.setVisibility(View.GONE);

				break;
			default:
				break;
			}
			tran.commitAllowingStateLoss();
		}

	}

	/**
	 * Tab numbers map to dots: 1 is messages, 2 is class and 3 is share. Any other number is
	 * ignored. The null checks allow calls before initUI has found the views.
	 */
	public void setDotStatus(int currentTab, boolean visible) {
		switch (currentTab) {
		case 1:
			if (iv_dot_msg != null) {
				if (visible) {
					iv_dot_msg.setVisibility(View.VISIBLE);
				} else {
					iv_dot_msg.setVisibility(View.GONE);
				}
			}
			break;
		case 2:
			if (iv_dot_class != null) {
				if (visible) {
					iv_dot_class.setVisibility(View.VISIBLE);
				} else {
					iv_dot_class.setVisibility(View.GONE);
				}
			}
			break;
		case 3:
			if (iv_dot_share != null) {
				if (visible) {
					iv_dot_share.setVisibility(View.VISIBLE);
				} else {
					iv_dot_share.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	/**
	 * Hides every fragment created so far and clears the selected state of all five icons and
	 * labels, leaving the caller to select just one.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (noticeFragment != null) {
			transaction.hide(noticeFragment);
		}
		if (classFragment != null) {
			transaction.hide(classFragment);
		}
		if (shareFragment != null) {
			transaction.hide(shareFragment);
		}
		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}
		if (classSnsV2Fragment != null) {
			transaction.hide(classSnsV2Fragment);
		}

		iv_home.setSelected(false);
		iv_msg.setSelected(false);
		iv_class.setSelected(false);
		iv_share.setSelected(false);
		iv_mine.setSelected(false);
		tv_home.setSelected(false);
		tv_msg.setSelected(false);
		tv_class.setSelected(false);
		tv_share.setSelected(false);
		tv_mine.setSelected(false);
	}

	/**
	 * The adapter is built once and, after that, only notified of changes. contractUserBean sets
	 * it to null to force a new adapter bound to the new userBean. The header then shows
	 * babys.get(0), so babys must not be empty.
	 */
	private void initDrawerAdapter() {
		if (mainFragmentMenuAdapter == null) {
			mainFragmentMenuAdapter = new MainFragmentMenuAdapter(this, userBean);

			rcy_menus.setAdapter(mainFragmentMenuAdapter);

			mainFragmentMenuAdapter.setOnItemClickLitener(new MainFragmentMenuAdapter.OnItemClickLitener() {
				@Override
				public void onItemClick(View view, int position) {
					// Each tip is 1 when its list is non-empty, shifting that list's rows by one.
					// With 2 students and 3 accounts, both tips are 1: positions 1 and 2 map to
					// students 0 and 1, and positions 4 to 6 map to accounts 0 to 2, since 4 - (2
					// + 1 + 1) = 0.
					int myBabyTip;
					if (userBean.my_students != null && userBean.my_students.size() > 0) {
						myBabyTip = 1;
					} else {
						myBabyTip = 0;
					}
					int relativeTip;
					if (userBean.user_accounts != null && userBean.user_accounts.size() > 0) {
						relativeTip = 1;
					} else {
						relativeTip = 0;
					}
					if (position > 0 && position < userBean.my_students.size() + myBabyTip) {

						UserInforBean userInforBean = userBean.my_students.get(position - myBabyTip);
						// Picking the child who is already current only shows a toast. Any other
						// entry logs in again with that entry's stored mobile and password.
						if (userInforBean.getStudent_id().equals(userBean.babys.get(0).student_id)) {
							StringUtil.showToast(MainFragmentActivity.this, "此宝宝就是当前宝宝！");
						} else {
							changeAccount(userInforBean.getMobile(), userInforBean.getUser_pwd());
						}
					} else if (position < userBean.user_accounts.size() + userBean.my_students.size() + relativeTip
							+ myBabyTip) {

						UserInforBean userInforBean = userBean.user_accounts
								.get(position - (userBean.my_students.size() + relativeTip + myBabyTip));
						if (userInforBean.getUser_id().equals(userBean.babys.get(0).student_id)) {
							StringUtil.showToast(MainFragmentActivity.this, "此宝宝就是当前宝宝！");
						} else {
							changeAccount(userInforBean.getMobile(), userInforBean.getUser_pwd());
						}
					}
				}
			});
		} else {
			mainFragmentMenuAdapter.notifyDataSetChanged();
		}

		if (!StringUtil.isEmpty(userBean.babys.get(0).student_icon)) {
			int tempWidth = ScreenSizeUtil.Dp2Px(this, 50);
			// Appends a square size to the image URL. If Dp2Px(this, 50) returns 150, the face
			// loads from the icon URL followed by "?imageView2/1/w/150/h/150".
			String facePath = userBean.babys.get(0).student_icon + "?imageView2/1/w/" + tempWidth + "/h/" + tempWidth;
			ImageLoader.getInstance().displayImage(facePath, iv_current_baby_face, ImageOptHelper.getUserFaceOptions());
		}
		iv_current_baby_name.setText(userBean.babys.get(0).student_name);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the fragment of the current tab. The fragment is never null here,
		// because curFragmentTag is set in the same branch that creates it. Only the share
		// fragment also receives results with null data.
		if (curFragmentTag != -1) {
			if (curFragmentTag == R.id.rl_home) {
				if (data != null) {
					noticeFragment.onActivityResult(requestCode, resultCode, data);
				}
			} else if (curFragmentTag == R.id.rl_msg) {
				if(data != null){
					classFragment.onActivityResult(requestCode, resultCode, data);
				}
			} else if (curFragmentTag == R.id.rl_share) {
				shareFragment.onActivityResult(requestCode, resultCode, data);
			} else if (curFragmentTag == R.id.rl_mine) {
				if(data != null){
					mineFragment.onActivityResult(requestCode, resultCode, data);
				}
			} else if (curFragmentTag == R.id.rl_class) {
				if(data != null){
					classSnsV2Fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	/**
	 * Every RemoteInvoke reply arrives here on the thread that created the activity. On a
	 * successful RongIM connect, the chain runs in this order: group list (7), then friend list
	 * (8), then the progress dialog is dismissed.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_RONGYUN_TOKEN:// 获取融云token
				JSONObject jb = (JSONObject) msg.obj;
				token = jb.optJSONObject("data").optString("token");
				connect();
				break;
			case -8:
				customProgress.dismiss();
				break;
			case -7:
				customProgress.dismiss();
				break;
			// Each config reply reads force_upgrade from the data object and runs initUmeng again,
			// so the Umeng listeners are set anew each time.
			case GET_UPDATE_CONFIG:// 获取升级配置
				jb = (JSONObject) msg.obj;
				if (jb != null) {
					jb = jb.optJSONObject("data");
					force_upgrade = jb.optInt("force_upgrade");
					initUmeng();
				}
				break;
			// Appends the 50 dp size suffix to every class icon, pushes the groups to RongIM and
			// replaces the GroupBean table. The friend-list request below is made whether or not
			// any groups came back.
			case 7: // 获取群列表
				jb = (JSONObject) msg.obj;
				BaseGroupBean baseGroupBean = GsonHelp.ana_group(jb);
				if (baseGroupBean.data != null && baseGroupBean.data.size() != 0) {
					list_group = baseGroupBean.data;
					int faceWidth = ScreenSizeUtil.Dp2Px(MainFragmentActivity.this, 50);
					for (int i = 0; i < list_group.size(); i++) {
						list_group.get(i).class_icon = list_group.get(i).class_icon + "?imageView2/1/w/" + faceWidth + "/h/"
								+ faceWidth;
					}

					syncRongGroup(list_group);
					DbUtils dbUtil = DbUtils.create(MainFragmentActivity.this);
					try {
						dbUtil.deleteAll(GroupBean.class);
						dbUtil.saveAll(baseGroupBean.data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				RemoteInvoke.get_friends(this, 8, "1", "获取好友列表");
				break;
			case -5:
				// Shows whatever text msg.obj holds as a toast. Code -3 is handled the same way.
				StringUtil.showToast(MainFragmentActivity.this, msg.obj + "");
				break;
			// The server's friends are copied and the current user is added as one more entry.
			// Every icon gets the size suffix, and then the FriendBean table is replaced. The
			// progress dialog is dismissed even when the list is empty.
			case 8: // 获取好友列表
				jb = (JSONObject) msg.obj;
				List<FriendBean> temp = GsonHelp.ana_list_friend(jb);
				if (temp != null && temp.size() != 0) {
					List<FriendBean> fb_list = new ArrayList<FriendBean>();
					fb_list.clear();
					fb_list.addAll(temp);
					FriendBean fb = new FriendBean();
					fb.user_id = userBean.user_id;
					fb.user_nick = userBean.user_nick;
					fb.user_icon = userBean.user_icon;
					fb_list.add(fb);

					int faceWidth = ScreenSizeUtil.Dp2Px(MainFragmentActivity.this, 50);
					for (FriendBean friendBean : fb_list) {
						friendBean.user_icon = friendBean.user_icon + "?imageView2/1/w/" + faceWidth + "/h/" + faceWidth;
					}

					DbUtils db = DbUtils.create(MainFragmentActivity.this);
					try {
						db.deleteAll(FriendBean.class);
						db.saveAll(fb_list);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				customProgress.dismiss();
				break;
			case -3:
				StringUtil.showToast(MainFragmentActivity.this, msg.obj + "");
				break;
			// optString returns "" when data is missing, and Gson returns null for empty input, so
			// a bad reply only dismisses the dialog. A valid reply rebuilds the user and then
			// fetches a new IM token, which starts the connect chain.
			case CHANGE_CURRENT_ACCOUNT:
				String json = ((JSONObject) msg.obj).optString("data");

				BaseUserAllInfoBean baseUserAllInfoBean = new Gson().fromJson(json, BaseUserAllInfoBean.class);
				if (baseUserAllInfoBean != null) {
					contractUserBean(baseUserAllInfoBean);

					if (userBean != null) {
						type = userBean.getType();
					}

					getToken();
				} else {
					customProgress.dismiss();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Group list from the most recent code-7 reply, with icon URLs already resized.
	 */
	private List<GroupBean> list_group;

	/**
	 * 获取升级配置
	 */
	private void getUpdateConfit() {
		RemoteInvoke.indexUpgrade(mHandler, GET_UPDATE_CONFIG);
	}

	/**
	 * 初始化UMENG SDK
	 */
	private void initUmeng() {
		// 禁止umeng自动弹出更新
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// Auto popup is off, so the update listener decides which dialog appears, and checks run
		// only on Wi-Fi.
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(true);
		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
			@Override
			public void onClick(int status) {
				// Statuses 6 and 7 both record the press time, so onResume asks again after a day.
				// Other statuses leave lastNoticeTime as it was.
				switch (status) {
				case 6:
					lastNoticeTime = System.currentTimeMillis();
					break;
				case 7:
					lastNoticeTime = System.currentTimeMillis();
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Only status 0 is handled. force_upgrade 1 shows the app's own dialog with the
				// update log; any other value uses Umeng's standard dialog.
				switch (updateStatus) {
				case 0:
					if (force_upgrade == 1) {
						appUpdateDialog.setConent(updateInfo.updateLog);
						appUpdateDialog.setUpdateResponse(updateInfo);
						appUpdateDialog.show();
					} else {
						UmengUpdateAgent.showUpdateDialog(MainFragmentActivity.this, updateInfo);
					}
					break;
				default:
					break;
				}
			}
		});

	}

	/**
	 * 广播接收用户通知
	 */
	private void initBroadcastListener() {
		// A LocalBroadcastManager delivers only broadcasts sent inside this process. onResume
		// registers the receiver once, while noticeReceiver is null, and onDestroy unregisters it.
		mBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.duoduo.lc.notice.state.change");
		intentFilter.addAction("com.duoduo.lc.activity.state.change");
		intentFilter.addAction("com.duoduo.lc.tree.state.change");
		intentFilter.addAction("com.duoduo.lc.class.state.change");
		intentFilter.addAction("com.duoduo.lc.local.share.state.change");
		intentFilter.addAction("com.duoduo.lc.play.state.change");
		intentFilter.addAction("com.duoduo.lc.local.msg.state.receive");
		intentFilter.addAction("com.duoduo.lc.calendar.tip");
		intentFilter.addAction("com.duoduo.lc.cat");
		intentFilter.addAction("com.duoduo.lc.note");
		intentFilter.addAction("com.duoduo.lc.alertnow");
		noticeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("com.duoduo.lc.notice.state.change".equals(action)) {
					intent.getStringExtra("redirect_id");
					String msg_type = intent.getStringExtra("msg_type");

					LogUtils.i("接受到的通知类型::" + msg_type);

					// A missing or non-numeric msg_type makes parseInt throw a
					// NumberFormatException. Only types 1, 4 and 5 reload the notice list.
					int type = Integer.parseInt(msg_type);

					if (1 == type || 4 == type || 5 == type) {
						if (noticeFragment != null) {
							noticeFragment.getNoticeData();
						}
					}

				} else if ("com.duoduo.lc.activity.state.change".equals(action)) {
					// While another tab is shown, the share dot appears. While the share tab is
					// open, page 0 for the first school reloads in place instead.
					if (curFragmentTag != R.id.rl_share) {
						iv_dot_share.setVisibility(View.VISIBLE);
					} else {
						if (shareFragment != null) {
							shareFragment.getDate(userBean.school.get(0).school_id, 0);
						}
					}
				} else if ("com.duoduo.lc.tree.state.change".equals(action)
						|| "com.duoduo.lc.class.state.change".equals(action)) {
					if (noticeFragment != null) {
						noticeFragment.getTreeOrClassData();
					}
				} else if ("com.duoduo.lc.play.state.change".equals(action)) {
					LogUtils.i("有人退出活动");
					if (noticeFragment != null) {
						noticeFragment.getPlayData();
					}
				} else if ("com.duoduo.lc.local.share.state.change".equals(action)) {
					if (noticeFragment != null) {
						noticeFragment.getShareData();
					}
				} else if ("com.duoduo.lc.local.msg.state.receive".equals(action)) {
					// The dot and the global flag are set only while the messages tab isn't the
					// one shown.
					if (curFragmentTag != R.id.rl_msg) {
						iv_dot_msg.setVisibility(View.VISIBLE);
						AppConfig.hasNewMessageDots = true;
					}
				} else if ("com.duoduo.lc.calendar.tip".equals(action)) {
					// The event is wrapped as msg_type 11 and either delivered now or stored in
					// noticeIntent until the class fragment exists. The class dot appears unless
					// the class tab is open. The cat and note branches do the same with types 12
					// and 13, but without the dot, and note only for user_identity "1".
					Intent tempIntent = new Intent();
					tempIntent.putExtra("msg_type", 11);
					tempIntent.putExtra("content", intent.getStringExtra("content"));
					tempIntent.putExtra("class_id", intent.getStringExtra("class_id"));
					if (classSnsV2Fragment != null) {
						classSnsV2Fragment.changeStatus(tempIntent);
					} else {
						noticeIntent = tempIntent;
					}
					if (curFragmentTag != R.id.rl_class) {
						iv_dot_class.setVisibility(View.VISIBLE);
					}
				} else if ("com.duoduo.lc.cat".equals(action)) {
					Intent tempIntent = new Intent();
					tempIntent.putExtra("msg_type", 12);
					tempIntent.putExtra("content", intent.getStringExtra("content"));
					tempIntent.putExtra("class_id", intent.getStringExtra("class_id"));
					if (classSnsV2Fragment != null) {
						classSnsV2Fragment.changeStatus(tempIntent);
					} else {
						noticeIntent = tempIntent;
					}
				} else if ("com.duoduo.lc.note".equals(action)) {
					if ("1".equals(userBean.user_identity)) {
						Intent tempIntent = new Intent();
						tempIntent.putExtra("msg_type", 13);
						tempIntent.putExtra("content", intent.getStringExtra("content"));
						tempIntent.putExtra("class_id", intent.getStringExtra("class_id"));
						if (classSnsV2Fragment != null) {
							classSnsV2Fragment.changeStatus(tempIntent);
						} else {
							noticeIntent = tempIntent;
						}
					}
				}
			}
		};
		mBroadcastManager.registerReceiver(noticeReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册广播
		MobclickAgent.onResume(this);
		// noticeReceiver stays set until onDestroy, so later resumes don't register it a second
		// time.
		if (noticeReceiver == null) {
			initBroadcastListener();
		}
		// After an update-dialog button press, coming back more than 86,400,000 ms (24 hours)
		// later requests the update config again.
		if (lastNoticeTime != 0) {
			if (System.currentTimeMillis() - lastNoticeTime > 86400000) {
				getUpdateConfit();
			}
		}
	}

	@Override
	protected void onPause() {
		// Umeng session tracking pairs this call with MobclickAgent.onResume.
		MobclickAgent.onPause(this);
		super.onPause();
	}

	/**
	 * Caches the manager in imm, the same field the input bar's tap listener uses.
	 */
	public InputMethodManager getInputMethodManager() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		return imm;
	}

	@Override
	protected void onDestroy() {
		// 注销广播
		if (null != noticeReceiver && null != mBroadcastManager) {
			mBroadcastManager.unregisterReceiver(noticeReceiver);
			LogUtils.i("注销广播");
			noticeReceiver = null;
			mBroadcastManager = null;
		}
		stopService(intentService);
		super.onDestroy();
	}

	long exitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes an open drawer. Otherwise two presses within 2000 ms exit. The first
		// press always shows the toast, since exitTime starts at 0. A second press 1500 ms later
		// exits, while one 2500 ms later only shows the toast again. Auto-repeated key events are
		// skipped by the repeat-count check.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (drawerLayout.isDrawerOpen(ll_menu)) {
				drawerLayout.closeDrawer(ll_menu);
			} else {
				if ((System.currentTimeMillis() - exitTime) > 2000) // 如果两次按键时间间隔大于2秒，则不退出
				{
					Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis(); // 更新exitTime
				} else // 两次按键小于2秒时，退出应用
				{
					try {
						// The UI thread sleeps for 500 ms before the flags are set and AppExit
						// runs.
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					SysApplication.isNewApps = true;
					SysApplication.isNewApp = false;

					if (AppManager.getAppManager() != null) {
						AppManager.getAppManager().AppExit(this);
					}
				}
			}
			// Returning true consumes the back key, so the default handling never finishes this
			// activity.
			return true; // 拦截返回键
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The home page's exchange button: the points market. */
	public void exchange() {
		startActivity(new Intent(this, com.lb.duoduo.module.market.MarketActivity.class));
	}

	public void onExchangeClicked() {
		exchange();
	}

	/** The class page's header button: the drawer for switching to another child. */
	public void onHeaderLeftClick() {
		changeDrawer();
	}

	/**
	 * Another entry point to the same drawer toggle as onHeaderLeftClick.
	 */
	public void showSwitchMenu() {
		changeDrawer();
	}

	/**
	 * Toggles the child-switch drawer. Before opening, it reloads the stored user, and if only the
	 * current child's icon has changed, it copies the new icon and rebuilds the menu and header.
	 */
	public void changeDrawer() {
		if (drawerLayout.isDrawerOpen(ll_menu)) {
			drawerLayout.closeDrawer(ll_menu);
		} else {
			UserBean ub = DBHelper.findUser2();
			if (!userBean.babys.get(0).student_icon.equals(ub.babys.get(0).student_icon)) {
				userBean.babys.get(0).student_icon = ub.babys.get(0).student_icon;
				initDrawerAdapter();
			}
			drawerLayout.openDrawer(ll_menu);
		}
	}

	/**
	 * 切换家长账号--重新登录
	 *
	 * @param mobile
	 *            手机号
	 * @param password
	 *            密码
	 */
	private void changeAccount(String mobile, String password) {

		// The drawer is open when a menu item is clicked, so this call closes it. A background
		// login then sends its reply to mHandler as CHANGE_CURRENT_ACCOUNT.
		changeDrawer();
		customProgress.show();
		RemoteInvoke.loginbg(this.mHandler, CHANGE_CURRENT_ACCOUNT, mobile, password, null);
	}

	/**
	 * 处理切换之后的
	 *
	 * @param baseUserAllInfoBean
	 */
	private void contractUserBean(BaseUserAllInfoBean baseUserAllInfoBean) {
		// The new user is saved to the database and replaces userBean. Clearing the adapter makes
		// initDrawerAdapter build a new one for that user. Every created fragment is then
		// refreshed or cleared, and RongIM is logged out and disconnected before getToken
		// reconnects it.
		userBean = new UserBean().contractUserBean(baseUserAllInfoBean);
		DBHelper.saveUser2(userBean);
		mainFragmentMenuAdapter = null;
		initDrawerAdapter();
		if (noticeFragment != null) {
			noticeFragment.refresh();
		}
		if (mineFragment != null) {
			mineFragment.refresh();
		}
		if (shareFragment != null) {
			shareFragment.getDate(userBean.school.get(0).school_id, 0);
			shareFragment.setListViewPos(0);
		}

		if (classSnsV2Fragment != null) {
			classSnsV2Fragment.refresh();
		}

		if (classFragment != null) {
			classFragment.clearConversations();
		}

		if (RongIMClient.getInstance() != null) {
			RongIMClient.getInstance().logout();
			RongIMClient.getInstance().disconnect();
		}

		if (AppManager.getAppManager() != null) {
			AppManager.getAppManager().finishOtherActivity();
		}

	}

	/**
	 * 获取融云token
	 */
	private void getToken() {

		// The reply comes back as GET_RONGYUN_TOKEN, and mHandler stores the token and calls
		// connect.
		RemoteInvoke.get_ryun_token(mHandler, GET_RONGYUN_TOKEN);
	}

	private void connect() {

		// Nothing happens when the token is empty. Connect errors and a bad token are only logged.
		if (!StringUtil.isEmpty(token)) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

				/*
				 * 连接融云成功
				 */
				@Override
				public void onSuccess(String userid) {

					LogUtils.i("融云连接成功::" + userid);

					// Starts the group list request (code 7), and its handler then chains the
					// friend list.
					RemoteInvoke.rong_index(mHandler, 7);

					if (RongIM.getInstance() != null && null != RongIM.getInstance().getRongIMClient()) {
						RongIM.getInstance().getRongIMClient().subscribePublicService(Conversation.PublicServiceType.PUBLIC_SERVICE, "2plus1", null);
						// Applies only to users with user_identity "2" who have classes.
						// Do-not-disturb covers the whole day when the first class's filter_status
						// isn't "0", or when AppConfig.GROUP_FILTER is 1. Otherwise it is removed.
						if ("2".equals(userBean.user_identity) && userBean.classes != null
								&& userBean.classes.size() > 0) {
							if (!"0".equals(userBean.classes.get(0).filter_status)) {
								RongCloudEvent.getInstance().setNotDisturb("00:00:00", 23 * 60 + 59);
							} else {
								if (AppConfig.GROUP_FILTER == 1) {
									RongCloudEvent.getInstance().setNotDisturb("00:00:00", 23 * 60 + 59);
								} else {
									RongCloudEvent.getInstance().removeNotDisturb();
								}
							}
						}
					}

				}

				/*
				 * 连接融云失败
				 */
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {

					LogUtils.i("融云连接失败::" + errorCode);

				}

				/*
				 * Token 错误
				 */
				@Override
				public void onTokenIncorrect() {

					LogUtils.i("融云token错误");

				}
			});
		}
	}

	/**
	 * Teachers are collected from every group. A group goes to RongIM when its teacher_users is
	 * null or is_class_chat_close isn't "1". For example, a group with teachers and
	 * is_class_chat_close "1" is left out. class_id and class_name must both be non-empty, while
	 * the icon is optional and becomes a null Uri.
	 */
	private void syncRongGroup(List<GroupBean> list_group) {

		List<Group> groups = new ArrayList<Group>();
		List<TeacherBean> teacherBeanList = new ArrayList<TeacherBean>();
		for (int i = 0; i < list_group.size(); i++) {
			GroupBean gb = list_group.get(i);
			if (gb.teacher_users != null && gb.teacher_users.size() > 0) {
				teacherBeanList.addAll(list_group.get(i).teacher_users);
			}
			/*
			 * 过滤掉被关闭聊天的班级, is_class_chat_close = 1 代表被关闭了聊天
			 */
			if ((list_group.get(i).teacher_users == null || !"1".equals(list_group.get(i).is_class_chat_close))) {
				Uri uri = null;
				if (!StringUtil.isEmpty(gb.class_icon)) {
					uri = Uri.parse(gb.class_icon);
				}
				if (!StringUtil.isEmpty(gb.class_id) && !StringUtil.isEmpty(gb.class_name)) {
					Group group = new Group(gb.class_id, gb.class_name, uri);
					groups.add(group);
				}
			}
		}
		saveTeachers(teacherBeanList);
		if (RongIM.getInstance() != null && null != RongIM.getInstance().getRongIMClient()) {
			RongIM.getInstance().getRongIMClient().syncGroup(groups, null);
		}
	}

	/**
	 * Replaces the whole TeacherBean table. If saveAll fails after deleteAll, the exception is
	 * only printed and the table is left empty.
	 */
	private void saveTeachers(List<TeacherBean> teacherBeanList) {
		DbUtils db = DbUtils.create(this);
		try {
			db.deleteAll(TeacherBean.class);
			db.saveAll(teacherBeanList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
