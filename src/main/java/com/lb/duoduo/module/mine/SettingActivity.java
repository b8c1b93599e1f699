/*
 * Runs the settings screen: rows open password, feedback, FAQ and about pages, check for updates,
 * clear cached files or log out, and two toggles control the growth-tree switch and a message
 * quiet-hours window. onCreate calls init before setListener, so the saved state (the "isTimeOn"
 * preference, the NoTimeEntity stored through DBHelper, the account's role and class filter
 * status) is applied to the views before any listener is attached. The start and end times live in
 * tv_start and tv_over as "HH:mm:ss" text. They are parsed into dateStart and dateOver, and
 * setDisturb turns them into a start string plus a length in minutes for the RongIM client.
 * Results from RemoteInvoke requests come back through mHandler, keyed by message.what.
 */
package com.lb.duoduo.module.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.AppManager;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.DialogYesOrNoUtil;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.pickerview.TimePopupWindow;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.NoTimeEntity;
import com.lb.duoduo.module.WebViewActivity;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.zcw.togglebutton.ToggleButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_edition, rl_psw, rl_abuot, rl_memory,rl_lianxin,ll_min_rek,rl_over_time,rl_start_time,rl_problem,rl_notalk;
	private Button btn_exit;
	private ImageView rightIv, backIv;
	private TextView titleTv;
	private TextView codeTv;
	private TextView tv_over,tv_start,tv_end_tag;
	private String code;
	private ToggleButton tb_tree_open,tb_open;
	private DialogYesOrNoUtil dialogYesOrNoUtil;
	private TimePopupWindow pwTime;

	/**
	 * Holds either over_time or start_time, set when a time row is tapped, so that the shared
	 * picker callback knows which text view to fill.
	 */
	private int timeType;
	/**
	 * Marker values used only to compare against timeType; they are not time values.
	 */
	private int over_time = 1,start_time=2;

	private View v_0,v_1,v_2,v_4;

	private RelativeLayout rl_open_tree;

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Last parsed start and end times. They are refreshed from the text views before each
	 * setDisturb call, and setDisturb reads them instead of taking arguments.
	 */
	private Date dateOver,dateStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
		// Listeners are registered only after init has restored the toggles and times, because
		// setListener dereferences pwTime and the toggles that init creates or finds.
		setListener();
	}

	private void setListener() {
		backIv.setOnClickListener(this);
		rl_edition.setOnClickListener(this);
		rl_memory.setOnClickListener(this);
		rl_abuot.setOnClickListener(this);
		rl_psw.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		rl_start_time.setOnClickListener(this);
		rl_over_time.setOnClickListener(this);
		ll_min_rek.setOnClickListener(this);


		rl_problem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// user_identity "1" and "2" pick the teacher or parent FAQ page; any other value
				// does nothing on tap.
				if (userBean.user_identity.equals("1")){  //老师
					Intent mIntent = new Intent(SettingActivity.this,WebViewActivity.class);
					String url = "http://s.app.example/faq_teacher.html";
					mIntent.putExtra("url", url);
					mIntent.putExtra("title", "常见问题");
					startActivity(mIntent);
				}else if (userBean.user_identity.equals("2")){ //家长
					Intent mIntent = new Intent(SettingActivity.this, WebViewActivity.class);
					String url = "http://s.app.example/faq_parent.html";
					mIntent.putExtra("url", url);
					mIntent.putExtra("title", "常见问题");
					startActivity(mIntent);
				}
			}
		});

		tb_tree_open.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				if(on){
					// isTreeOpen is set before the request goes out, because mHandler case 1 reads
					// it to decide what to store when the reply arrives.
					isTreeOpen="1";
					RemoteInvoke.baby_tree_control(mHandler, 1, "1");
				}else{
					isTreeOpen="0";
					RemoteInvoke.baby_tree_control(mHandler, 1, "0");
				}
			}
		});
		
		tb_open.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// Turning quiet hours on shows the time rows and reapplies the window only if both
				// texts parse; otherwise nothing is sent to the RongIM client.
				if(on){
					rl_over_time.setVisibility(View.VISIBLE);
					rl_start_time.setVisibility(View.VISIBLE);
					v_1.setVisibility(View.VISIBLE);
					v_2.setVisibility(View.VISIBLE);
					dateStart = parseTime(tv_start.getText().toString());
					dateOver = parseTime(tv_over.getText().toString());
					if(dateStart!=null&&dateOver!=null){
						setDisturb();
					}
				}else{
					rl_over_time.setVisibility(View.GONE);
					rl_start_time.setVisibility(View.GONE);
					v_1.setVisibility(View.GONE);
					v_2.setVisibility(View.GONE);
					if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
						RongIM.getInstance().getRongIMClient().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
							
							@Override
							public void onSuccess() {
								LogUtils.i("关闭免打扰时间成功");
								// The entity is saved only after the RongIM client confirms
								// removal, so the stored isKai=false tracks the client state. The
								// current times are kept so they can be restored next time.
								NoTimeEntity noTimeEntity = new NoTimeEntity();
								noTimeEntity.isKai = false;
								noTimeEntity.id = userBean.user_id;
								noTimeEntity.oTime =tv_over.getText().toString();
								noTimeEntity.sTime = tv_start.getText().toString();
								DBHelper.saveNoTime(noTimeEntity);
							}
							
							@Override
							public void onError(RongIMClient.ErrorCode arg0) {
								LogUtils.i("关闭免打扰时间失败::"+arg0);
							}
						});
					}
				}
				// The on/off state is written to the "first" preferences whether or not the RongIM
				// call succeeds; init reads it back as "isTimeOn".
				editor = sp.edit();
				editor.putBoolean("isTimeOn", on);
				editor.commit();
			}
		});

		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				// After a pick, both fields are reparsed and the window is reapplied, so changing
				// either end updates the client at once.
				if(timeType==over_time){
					tv_over.setText(getTime(date));
				}else if(timeType==start_time){
					tv_start.setText(getTime(date));
				}
				dateStart = parseTime(tv_start.getText().toString());
				dateOver = parseTime(tv_over.getText().toString());
				if(dateStart!=null&&dateOver!=null){
					setDisturb();
				}
				
			}
		});
	}

	/**
	 * Recomputes only the "次日"/"当日" label for a start and end time, using the same seconds-of-day
	 * comparison as setDisturb. When dateStarts is null it falls back to the dateStart field.
	 */
	private void getBooleanT(Date dateStarts,Date dateEnds) {
		Calendar cal=Calendar.getInstance(); 
		cal.setTime(dateStarts != null ? dateStarts : dateStart);
		int startT = cal.get(Calendar.HOUR_OF_DAY)*60*60+cal.get(Calendar.MINUTE)*60;
		String startH = cal.get(Calendar.HOUR_OF_DAY)+"";
		String startM = cal.get(Calendar.MINUTE)+"";
		String startS = cal.get(Calendar.SECOND)+"";
		if(startH.length()<2){
			startH = "0"+cal.get(Calendar.HOUR_OF_DAY);
		}
		if(startM.length()<2){
			startM = "0"+cal.get(Calendar.MINUTE);
		}
		if(startS.length()<2){
			startS = "0"+cal.get(Calendar.SECOND);
		}
		String start = startH+":"+startM+":"+"00";
		cal.setTime(dateEnds);
		int overT = cal.get(Calendar.HOUR_OF_DAY)*60*60+cal.get(Calendar.MINUTE)*60;
		int comT;
		// An end earlier in the day than the start means the window crosses midnight. Equal times
		// fall into the else branch and get "当日".
		if(startT>overT){
			comT = (86400-startT+overT)/60;
			tv_end_tag.setText("次日");
		}else{
			tv_end_tag.setText("当日");
		}
	}

	/**
	 * Converts dateStart and dateOver into the RongIM quiet-hours form: a start string "HH:mm:00"
	 * and a duration in minutes. Seconds are ignored, and both values are reduced to seconds since
	 * midnight before comparing. Callers must make sure both dates are non-null.
	 */
	protected void setDisturb() {
		Calendar cal=Calendar.getInstance(); 
		cal.setTime(dateStart);
		int startT = cal.get(Calendar.HOUR_OF_DAY)*60*60+cal.get(Calendar.MINUTE)*60;
		String startH = cal.get(Calendar.HOUR_OF_DAY)+"";
		String startM = cal.get(Calendar.MINUTE)+"";
		String startS = cal.get(Calendar.SECOND)+"";
		if(startH.length()<2){
			startH = "0"+cal.get(Calendar.HOUR_OF_DAY);
		}
		if(startM.length()<2){
			startM = "0"+cal.get(Calendar.MINUTE);
		}
		if(startS.length()<2){
			startS = "0"+cal.get(Calendar.SECOND);
		}
		// Seconds are forced to "00", so a start of 21:30:45 is sent as "21:30:00".
		final String start = startH+":"+startM+":"+"00";
		
		cal.setTime(dateOver);
		int overT = cal.get(Calendar.HOUR_OF_DAY)*60*60+cal.get(Calendar.MINUTE)*60;
		int comT=1;
		// Wrap-around case. For start 21:30 and end 07:30, startT=77400 and overT=27000, so
		// comT=(86400-77400+27000)/60=600 minutes.
		if(startT>overT){
			
			comT = (86400-startT+overT)/60;
			tv_end_tag.setText("次日");
		}else if(startT==overT){
			if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
				RongIM.getInstance().getRongIMClient().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
					
					@Override
					public void onSuccess() {
						LogUtils.i("关闭免打扰时间成功");
						// On success the start time is kept in AppConfig.baby_notify_time.
						// mHandler case 5 reads this value back when the reported window is empty.
						AppConfig.baby_notify_time = start;
						Log.e("baby_notify_time", "baby_notify_time"+start);
					}
					
					@Override
					public void onError(RongIMClient.ErrorCode arg0) {
						LogUtils.i("关闭免打扰时间失败::"+arg0);
					}
				});
			}

			return;
		}else if(startT<overT){
			comT = (overT-startT)/60;
			tv_end_tag.setText("当日");
		}

		StringUtil.showToast(this,"设置消息免打扰中请稍等");
		if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
			// The NoTimeEntity is saved with isKai=true only inside onSuccess, so a failed call
			// leaves the stored state unchanged.
			RongIM.getInstance().getRongIMClient().setNotificationQuietHours(start,comT, new RongIMClient.OperationCallback() {
				
				@Override
				public void onSuccess() {
					LogUtils.i("设置免打扰时间成功");
					NoTimeEntity noTimeEntity = new NoTimeEntity();
					noTimeEntity.isKai = true;
					noTimeEntity.id = userBean.user_id;
					noTimeEntity.oTime =tv_over.getText().toString();
					noTimeEntity.sTime = tv_start.getText().toString();
					DBHelper.saveNoTime(noTimeEntity);
				}
				
				@Override
				public void onError(RongIMClient.ErrorCode arg0) {
					LogUtils.i("设置免打扰时间失败::"+arg0);
				}
			});
		}
	}
	
	/**
	 * A new SimpleDateFormat is created for each call; the result is always zero-padded
	 * "HH:mm:ss".
	 */
	public String getTime(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		return format.format(date);
	}

	/**
	 * Tries strict "HH:mm:ss" first, then the looser "H:m:s" for unpadded text such as "7:5:0". It
	 * returns null when both fail, which callers check before calling setDisturb. Only the time of
	 * day is meaningful in the returned Date.
	 */
	public Date parseTime(String date) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		Date date1 = null;
		try {
			date1 = format.parse(date);
		} catch (ParseException e) {
			format= new SimpleDateFormat("H:m:s");
			try {
				date1 = format.parse(date);
			} catch (ParseException e1) {
				e1.printStackTrace();

				e.printStackTrace();
				return null;
			}
		}
		return date1;
	}

	/**
	 * Adds agr minutes to a "HH:mm:ss" time and returns the result as "HH:mm:00", wrapping past
	 * midnight. It returns "07:00:00" when date cannot be parsed.
	 */
	public String parseTimeText(String date,int agr) {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		String s = "07:00:00";
		try {
			Date dates = format.parse(date);
			Calendar cal=Calendar.getInstance();
			cal.setTime(dates);
			// Minutes since midnight plus the offset. For "21:30:00" with agr=600, this gives
			// 1290+600=1890.
			int startT = cal.get(Calendar.HOUR_OF_DAY)*60+cal.get(Calendar.MINUTE)+agr;
			Log.i("int" , cal.get(Calendar.HOUR_OF_DAY)*60+cal.get(Calendar.MINUTE)+"--agr--"+agr);
			Log.i("int" , startT+"");
			if(startT<24*60){
				// The minute count is turned into milliseconds from the epoch and read back in
				// GMT, so that 450 minutes (27,000,000 ms) comes out as 07:30 whatever the
				// device's time zone is. The largest value, 1440*60000, still fits in an int.
				long l = startT*60*1000;
				cal.setTimeInMillis(l);
				cal.setTimeZone(TimeZone.getTimeZone("GMT"));
				String calH = cal.get(Calendar.HOUR_OF_DAY)+"";
				String calM =cal.get(Calendar.MINUTE)+"";
				if(cal.get(Calendar.HOUR_OF_DAY)<10){
					calH = "0"+cal.get(Calendar.HOUR_OF_DAY);
				}
				if(cal.get(Calendar.MINUTE)<10){
					calM = "0"+cal.get(Calendar.MINUTE);
				}
				s = calH+":" +calM+":"+"00";
			}else if (startT==24*60){
				s = "00:00:00";
			}else if(startT>24*60){
				// Continuing the example, 1890-1440=450 minutes, which gives "07:30:00".
				startT = startT-24*60;
				Log.i("int" , startT+"");
				
				long l = startT*60*1000;
				cal.setTimeInMillis(l);
				cal.setTimeZone(TimeZone.getTimeZone("GMT"));
				String calH = cal.get(Calendar.HOUR_OF_DAY)+"";
				String calM =cal.get(Calendar.MINUTE)+"";
				if(cal.get(Calendar.HOUR_OF_DAY)<10){
					calH = "0"+cal.get(Calendar.HOUR_OF_DAY);
				}
				if(cal.get(Calendar.MINUTE)<10){
					calM = "0"+cal.get(Calendar.MINUTE);
				}
				s = calH+":" +calM+":"+"00";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Finds the views and restores all settings state. The order matters: the "isTimeOn"
	 * preference sets the toggle first, and the stored NoTimeEntity and class filter rules that
	 * follow can override it and reapply or clear quiet hours on the RongIM client.
	 */
	private void init() {
		sp = getSharedPreferences("first", Context.MODE_PRIVATE);
		boolean isTimeOn = sp.getBoolean("isTimeOn", false);
		v_1 = findViewById(R.id.v_1);
		v_2 = findViewById(R.id.v_2);
		v_4 = findViewById(R.id.v_4);
		v_0 = findViewById(R.id.v_0);
		tv_end_tag = (TextView) findViewById(R.id.tv_end_tag);
		backIv = (ImageView) findViewById(R.id.iv_header_left);
		rightIv = (ImageView) findViewById(R.id.iv_header_right);
		titleTv = (TextView) findViewById(R.id.tv_header_center);
		tv_start = (TextView) findViewById(R.id.tv_start_time);
		tv_over = (TextView) findViewById(R.id.tv_time_over);
		// Parses whatever the layout text holds at this point. These values are replaced later in
		// init when a stored entity exists.
		dateStart = parseTime(tv_start.getText().toString());
		dateOver = parseTime(tv_over.getText().toString());
		rl_edition = (RelativeLayout) findViewById(R.id.rl_edition);
		rl_memory = (RelativeLayout) findViewById(R.id.rl_memory);
		rl_abuot = (RelativeLayout) findViewById(R.id.rl_abuot);
		rl_psw = (RelativeLayout) findViewById(R.id.rl_psw);
		rl_lianxin = (RelativeLayout) findViewById(R.id.rl_lianxin);
		rl_notalk = (RelativeLayout) findViewById(R.id.rl_notalk);
		ll_min_rek = (RelativeLayout) findViewById(R.id.ll_min_rek);

		//反馈
		rl_lianxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent intent = new Intent(SettingActivity.this,  AdviceActivity.class);
				SettingActivity.this.startActivity(intent);
			}
		});

		rl_over_time = (RelativeLayout) findViewById(R.id.rl_over_time);
		rl_start_time = (RelativeLayout) findViewById(R.id.rl_start_time);
		rl_problem = (RelativeLayout) findViewById(R.id.rl_problem);
		tb_open = (ToggleButton) findViewById(R.id.tb_open);
		tb_tree_open = (ToggleButton) findViewById(R.id.tb_tree_open1);
		rl_open_tree = (RelativeLayout) findViewById(R.id.rl_open_tree);
		// Only parents (identity "2") see the growth-tree row and its divider v_4.
		if(userBean.user_identity.equals("2")){
			rl_open_tree.setVisibility(View.VISIBLE);
			v_4.setVisibility(View.VISIBLE);
		}else{
			rl_open_tree.setVisibility(View.GONE);
			v_4.setVisibility(View.GONE);
		}

		// For parents, the account config value is copied into AppConfig first, so the toggle
		// below reflects the server setting. Any value other than "1" shows the toggle as off.
		if ("2".equals(userBean.user_identity)){
			AppConfig.baby_tree_is_show = userBean.config.baby_tree_is_show;
		}

		if("1".equals(AppConfig.baby_tree_is_show)){
			tb_tree_open.setToggleOn();
		}else{
			tb_tree_open.setToggleOff();
		}

		if(isTimeOn){
			tb_open.setToggleOn();
			rl_over_time.setVisibility(View.VISIBLE);
			rl_start_time.setVisibility(View.VISIBLE);
			v_1.setVisibility(View.VISIBLE);
			v_2.setVisibility(View.VISIBLE);
		}else{
			tb_open.setToggleOff();
		}
		btn_exit = (Button) findViewById(R.id.btn_exit);
		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.HOURS_MINS);
		pwTime.setCyclic(true);//循环滚动
		
		codeTv = (TextView) findViewById(R.id.tv_user_setcode1);
		code = getVersionCode(this);
		codeTv.setText(code);
		titleTv.setText("设置");
		rightIv.setVisibility(View.GONE);

		// Default window, used when nothing is stored for this user.
		String sTime = "21:30:00";
		String oTime = "07:30:00";
		DBHelper.initDB(this);
		// Looks up the stored quiet-hours entity by user_id. Each of the three branches below
		// applies the same rules for parents and differs only in how the rows are restored.
		NoTimeEntity noTimeEntity = DBHelper.findNoTime(userBean.user_id);
		// For parents whose class filters messages, quiet hours cover the whole day
		if(noTimeEntity!=null){
			if(noTimeEntity.isKai){
				// Only the first class in userBean.classes is checked. A filter_status of "1" or
				// "2" for a parent hides every quiet-hours control.
				if (("1".equals(userBean.classes.get(0).filter_status)||"2".equals(userBean.classes.get(0).filter_status))&&"2".equals(userBean.user_identity)){
					rl_notalk.setVisibility(View.GONE);
					rl_over_time.setVisibility(View.GONE);
					rl_start_time.setVisibility(View.GONE);
					v_1.setVisibility(View.GONE);
					v_2.setVisibility(View.GONE);
					v_0.setVisibility(View.GONE);
					// Quiet hours start at midnight and last 23*60+59 = 1439 minutes, which covers
					// the whole day apart from the final minute.
					if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null) RongIM.getInstance().getRongIMClient().setNotificationQuietHours("00:00:00",23*60+59, new RongIMClient.OperationCallback() {

						@Override
						public void onSuccess() {
							LogUtils.i("设置免打扰时间成功");
						}

						@Override
						public void onError(RongIMClient.ErrorCode error) {
							LogUtils.i("设置免打扰时间失败::"+error);
						}
					});
				}else if (AppConfig.GROUP_FILTER==1&&"2".equals(userBean.user_identity)) {
					rl_notalk.setVisibility(View.GONE);
					rl_over_time.setVisibility(View.GONE);
					rl_start_time.setVisibility(View.GONE);
					v_1.setVisibility(View.GONE);
					v_2.setVisibility(View.GONE);
					v_0.setVisibility(View.GONE);
				}else {
					rl_notalk.setVisibility(View.VISIBLE);
					v_0.setVisibility(View.VISIBLE);
					// The saved times are shown, the toggle is forced on, and the window is sent
					// to the client again through setDisturb.
					tv_start.setText(noTimeEntity.sTime);
					tv_over.setText(noTimeEntity.oTime);
					tb_open.setToggleOn();
					rl_over_time.setVisibility(View.VISIBLE);
					rl_start_time.setVisibility(View.VISIBLE);
					v_1.setVisibility(View.VISIBLE);
					v_2.setVisibility(View.VISIBLE);
					dateStart = parseTime(noTimeEntity.sTime);
					dateOver = parseTime(noTimeEntity.oTime);
					if(dateStart!=null&&dateOver!=null){
						setDisturb();
					}
				}
			}else{
				if (("1".equals(userBean.classes.get(0).filter_status)||"2".equals(userBean.classes.get(0).filter_status))&&"2".equals(userBean.user_identity)){
					rl_notalk.setVisibility(View.GONE);
					rl_over_time.setVisibility(View.GONE);
					rl_start_time.setVisibility(View.GONE);
					v_1.setVisibility(View.GONE);
					v_2.setVisibility(View.GONE);
					v_0.setVisibility(View.GONE);
					if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null) RongIM.getInstance().getRongIMClient().setNotificationQuietHours("00:00:00",23*60+59, new RongIMClient.OperationCallback() {

						@Override
						public void onSuccess() {
							LogUtils.i("设置免打扰时间成功");
						}

						@Override
						public void onError(RongIMClient.ErrorCode error) {
							LogUtils.i("设置免打扰时间失败::"+error);
						}
					});
				}else if (AppConfig.GROUP_FILTER==1&&"2".equals(userBean.user_identity)) {
					rl_notalk.setVisibility(View.GONE);
					rl_over_time.setVisibility(View.GONE);
					rl_start_time.setVisibility(View.GONE);
					v_1.setVisibility(View.GONE);
					v_2.setVisibility(View.GONE);
					v_0.setVisibility(View.GONE);
				}else{
					rl_notalk.setVisibility(View.VISIBLE);
					v_0.setVisibility(View.VISIBLE);
					// Saved but switched off: the times are kept for display and any quiet hours
					// on the client are removed.
					tv_start.setText(noTimeEntity.sTime);
					tv_over.setText(noTimeEntity.oTime);
					if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
						RongIM.getInstance().getRongIMClient().removeNotificationQuietHours(new RongIMClient.OperationCallback() {

							@Override
							public void onSuccess() {
								LogUtils.i("关闭免打扰时间成功");
							}

							@Override
							public void onError(RongIMClient.ErrorCode arg0) {
								LogUtils.i("关闭免打扰时间失败::"+arg0);
							}
						});
					}
				}
			}
		}else{
			if (("1".equals(userBean.classes.get(0).filter_status)||"2".equals(userBean.classes.get(0).filter_status))&&"2".equals(userBean.user_identity)){
				rl_notalk.setVisibility(View.GONE);
				rl_over_time.setVisibility(View.GONE);
				rl_start_time.setVisibility(View.GONE);
				v_1.setVisibility(View.GONE);
				v_2.setVisibility(View.GONE);
				v_0.setVisibility(View.GONE);
				if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
					RongIM.getInstance().getRongIMClient().setNotificationQuietHours("00:00:00",23*60+59, new RongIMClient.OperationCallback() {

						@Override
						public void onSuccess() {
							LogUtils.i("设置免打扰时间成功");
						}

						@Override
						public void onError(RongIMClient.ErrorCode error) {
							LogUtils.i("设置免打扰时间失败::"+error);
						}
					});
				}
			}else if (AppConfig.GROUP_FILTER==1&&"2".equals(userBean.user_identity)) {
				rl_notalk.setVisibility(View.GONE);
				rl_over_time.setVisibility(View.GONE);
				rl_start_time.setVisibility(View.GONE);
				v_1.setVisibility(View.GONE);
				v_2.setVisibility(View.GONE);
				v_0.setVisibility(View.GONE);
			}else{
			// No saved entity: defaults are shown, the toggle is forced off and any window on the
			// client is removed, even if the "isTimeOn" preference said otherwise.
			rl_notalk.setVisibility(View.VISIBLE);
			v_0.setVisibility(View.VISIBLE);
			tb_open.setToggleOff();
			rl_over_time.setVisibility(View.GONE);
			rl_start_time.setVisibility(View.GONE);
			v_1.setVisibility(View.GONE);
			v_2.setVisibility(View.GONE);
			tv_start.setText(sTime);
			tv_over.setText(oTime);
			if(RongIM.getInstance()!=null&&RongIM.getInstance().getRongIMClient()!=null){
				RongIM.getInstance().getRongIMClient().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
					
					@Override
					public void onSuccess() {
						LogUtils.i("关闭免打扰时间成功");
					}
					
					@Override
					public void onError(RongIMClient.ErrorCode arg0) {
						LogUtils.i("关闭免打扰时间失败::"+arg0);
					}
				});
			}
		}
		}
		dialogYesOrNoUtil = new DialogYesOrNoUtil(this);
		dialogYesOrNoUtil.title.setText("您确定要退出吗？");
		dialogYesOrNoUtil.setOnLeaveMeetingDialogListener(new DialogYesOrNoUtil.LeaveMeetingDialogListener() {
			
			@Override
			public void onClick(View v) {
				if(v.getId()==R.id.tv_yes){

					// Logout order: the IM session is closed and the cached user objects are
					// cleared before the app exits. LoginActivity is then started and the "logout"
					// preference flag is set.
					RongIMClient.getInstance().logout();
					RongIMClient.getInstance().disconnect();

					SysApplication.dbUser = null;
					userBean = null;
					// 注销并且关闭所有activity
					AppManager.getAppManager().AppExit(SettingActivity.this);

					Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
					SettingActivity.this.startActivity(intent);
					PreferenceUtil.putBoolean("logout", true);
					finish();
				}else if(v.getId()==R.id.tv_no){
					dialogYesOrNoUtil.dismiss();
				}
			}
		});
	}

	/**
	 * Builds the version label from the integer versionCode; for example, versionCode 23 gives
	 * "1.23.0". It returns "1.0.0" if the package lookup fails. The same string is appended to the
	 * about page URL.
	 */
	public String getVersionCode(Context context) {// 获取版本号
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return "1." + pi.versionCode + ".0";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "1.0.0";
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_header_left:
			finish();
			break;
		case R.id.btn_exit:
			dialogYesOrNoUtil.show();
			break;

		case R.id.rl_start_time:
			timeType=start_time;
			// The picker opens at the current time when the field is empty, and at the parsed
			// field value otherwise.
			if(StringUtil.isEmpty(tv_start.getText().toString())){
				pwTime.showAtLocation(rl_start_time,
						Gravity.BOTTOM, 0, 0, new Date());
			}else{
				pwTime.showAtLocation(rl_start_time,
						Gravity.BOTTOM, 0, 0,  parseTime(tv_start.getText().toString()));
			}
			
			break;
		case R.id.rl_over_time:
			timeType=over_time;
			if(StringUtil.isEmpty(tv_over.getText().toString())){
				pwTime.showAtLocation(rl_over_time,
						Gravity.BOTTOM, 0, 0, new Date());
			}else{
				pwTime.showAtLocation(rl_over_time,
						Gravity.BOTTOM, 0, 0,  parseTime(tv_over.getText().toString()));
			}
			
			break;
		case R.id.rl_psw: // 密码
			MobclickAgent.onEvent(this, "set_pwd");
			Intent sIntent = new Intent(this, PassWordActivity.class);
			startActivity(sIntent);
			break;
		case R.id.rl_edition: // 版本
			MobclickAgent.onEvent(this, "set_version");
			// The listener is set after forceUpdate is called. Status codes 1 to 3 show a toast,
			// and any other code shows nothing.
			UmengUpdateAgent.forceUpdate(this);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 1: // has no update
						StringUtil.showToast(SettingActivity.this, "当前已经是最新版本无需更新");
						break;
					case 2: // none wifi
						StringUtil.showToast(SettingActivity.this, "没有wifi连接， 只在wifi下更新");
						break;
					case 3: // time out
						StringUtil.showToast(SettingActivity.this, "访问超时");
						break;
					}
				}
			});
			break;
		case R.id.rl_memory: // 缓存

			MobclickAgent.onEvent(this, "set_cache");
			final DialogYesOrNoUtil dialog = new DialogYesOrNoUtil(this);
			dialog.title.setText("是否清空文件");
			dialog.setOnLeaveMeetingDialogListener(new DialogYesOrNoUtil.LeaveMeetingDialogListener() {
				@Override
				public void onClick(View view) {

					switch (view.getId()) {
					
					case R.id.tv_no:
						dialog.dismiss();
						break;
					case R.id.tv_yes:
						// The image loader's memory cache is cleared before the on-disk files are
						// removed.
						SysApplication.imageLoader.clearMemoryCache();
						dialog.dismiss();
						StringUtil.showToast(SettingActivity.this, "正在清除中");
						String path = "";
						// Uses the fixed path on external storage when it is mounted, and the
						// app's internal files directory otherwise.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							path = "/mnt/sdcard/XYUE";
						} else {
							path = getFilesDir().getPath() + "/XYUE";
						}

						if (!"".equals(path)) {
							File f = new File(path);
							Toast.makeText(SettingActivity.this, "正在清除请稍等", Toast.LENGTH_SHORT).show();
							// Deletion runs synchronously on the UI thread, so the "清除完成" toast
							// appears only after clearMemory returns.
							clearMemory(f);
							Toast.makeText(SettingActivity.this, "清除完成", Toast.LENGTH_SHORT).show();
						}
						break;
					}
				}
			});
			dialog.showDialog();
			break;
		case R.id.rl_abuot:
			MobclickAgent.onEvent(this, "set_about");
			Intent mIntent = new Intent(this, WebViewActivity.class);
			// The version label from getVersionCode is passed as the query string.
			String url = "http://s.app.example/about.html?" + code;
			mIntent.putExtra("url", url);
			mIntent.putExtra("title", "关于我们");
			startActivity(mIntent);
			break;
			case R.id.ll_min_rek:
				Intent intentR = new Intent(this,FeedbackActivity.class);
				startActivity(intentR);
				break;
		}
	}
	
	/**
	 * Empty until the growth-tree toggle is used. mHandler case 1 uses the empty value to tell
	 * that no toggle choice is pending.
	 */
	private String isTreeOpen="";
	
	/**
	 * Receives results from RemoteInvoke requests on the main thread and dispatches on msg.what: 5
	 * fills the quiet-hours times, and 1 completes the growth-tree change.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				LogUtils.i("获取免打扰时间成功::"+msg.obj+"--"+msg.arg1);
				// An empty start time with a zero length means no window is reported. The last
				// start stored by setDisturb is then used for both fields, or the 21:30/07:30
				// defaults when the value is "-1".
				if("".equals(msg.obj+"")&&msg.arg1==0){
					if(!"-1".equals(AppConfig.baby_notify_time)){
						tv_over.setText(AppConfig.baby_notify_time);
						tv_start.setText(AppConfig.baby_notify_time);
					}else{
						tv_start.setText("21:30:00");
						tv_over.setText("07:30:00");
					}
				}else{
					tv_start.setText(msg.obj+"");
					// Otherwise obj is taken as the start time and arg1 as the length in minutes.
					// The end time is derived with parseTimeText, and the label is refreshed with
					// getBooleanT.
					String text = parseTimeText(msg.obj+"",msg.arg1);
					tv_over.setText(text);
					getBooleanT(parseTime(msg.obj+""), parseTime(text));
				}
				break;
			case 1:
				// The pending toggle value is stored in both AppConfig and the user's config, so
				// init shows the new state the next time the screen opens.
				if(!"".equals(isTreeOpen)){
					AppConfig.baby_tree_is_show=isTreeOpen;
					userBean.config.baby_tree_is_show=AppConfig.baby_tree_is_show;
				}else{
					StringUtil.showToast(SettingActivity.this, "成长树设置权限失败");
				}
			}
		}
	};

	/**
	 * Recursively deletes a file or directory tree. A directory is deleted only when it is already
	 * empty at the moment it is listed, so a directory that had contents is left in place after
	 * its children are removed.
	 */
	private void clearMemory(File f) {
		if(f.isDirectory()){
			File[] fs = f.listFiles();
			if (fs.length > 0) {
				for (int i = 0; i < fs.length; i++) {
					clearMemory(fs[i]);
				}
			}else{
				f.delete();
			}
		}else{
			f.delete();
		}
	}

}
