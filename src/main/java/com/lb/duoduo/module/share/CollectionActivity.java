/*
 * Lets the user save a shared entry, passed in as the "collection" extra, to a tree of dated
 * entries. init fills the text box, image grid and date button from that entry. The date button
 * opens DatePickerActivity for request 0, and onActivityResult accepts or rejects the picked day
 * through getBiTime. Submit turns the flagged images into a JSON list and the button's day into
 * seconds, then calls RemoteInvoke.baby_tree_add with mHandler and code 2. mHandler handles 2
 * (success) or -2 (failure) by resetting the button; on success it also sends a local broadcast
 * and closes the screen.
 */
package com.lb.duoduo.module.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.CommentDataEntity;
import com.lb.duoduo.module.Entity.ImageUploadEntity;
import com.lb.duoduo.module.adpter.CollGAdapter;
import com.lb.duoduo.module.mine.DatePickerActivity;
import com.lidroid.xutils.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class CollectionActivity extends BaseActivity implements View.OnClickListener{
	private Intent intent;
	private GridView gv;
	private TextView titleTv;
	private ImageView backIv;
	private CollGAdapter adapter;
	private Button datep;
	private EditText con;
	private Button bt;
	/**
	 * One grid cell: an image URL and whether it is sent on submit; init sets every flag to true.
	 */
	public class ImgFlage{
		public String url;
		public boolean flage;
	}
	private CommentDataEntity commentDataEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		init();
		setLintener();
	}

	/**
	 * Must run after init, because the buttons it binds are only found there.
	 */
	private void setLintener() {
		bt.setOnClickListener(this);
		datep.setOnClickListener(this);
		backIv.setOnClickListener(this);
	}
	/**
	 * Built in the same order as commentDataEntity.getImgs(), so index i in one list matches index
	 * i in the other on submit.
	 */
	private List<ImgFlage> imgFlages = new ArrayList<ImgFlage>();;
	private void init() {
		intent = getIntent();
		commentDataEntity = (CommentDataEntity) intent
				.getSerializableExtra("collection");
		con = (EditText) findViewById(R.id.et_collection_content);
		gv = (GridView) findViewById(R.id.gv_collection_photo);
		datep = (Button) findViewById(R.id.dp_collection);
		bt = (Button) findViewById(R.id.bt_submit);
		titleTv = (TextView) findViewById(R.id.tv_header_center);
		titleTv.setText("收藏到成长树");
		backIv = (ImageView) findViewById(R.id.iv_header_left);
		findViewById(R.id.iv_header_right).setVisibility(View.GONE);
		// With no entry extra, every field is left empty and the grid gets no adapter.
		if (commentDataEntity!=null) {
			con.setText(commentDataEntity.getContent());
			if (commentDataEntity.getImgs()!=null&&commentDataEntity.getImgs().size()>0) {
				for (int i = 0; i < commentDataEntity.getImgs().size(); i++) {
					ImgFlage ifs = new ImgFlage();
					ifs.url = commentDataEntity.getImgs().get(i);
					ifs.flage = true;
					imgFlages.add(ifs);
				}
				if (adapter==null) {
					adapter = new CollGAdapter(this, imgFlages);
					gv.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}
			String time = commentDataEntity.getDate_add();
			String t = changeTime(time);
			datep.setText(t);
		}
	}
	/**
	 * Turns a string of epoch seconds into "year-month-day" in the default time zone, with no zero
	 * padding; Calendar.MONTH is zero-based, hence the +1 (month index 0 shows as 1).
	 */
	private String changeTime(String s){
		long t = Long.parseLong(s)*1000;
		Calendar cal = Calendar.getInstance();  
		Date date = new Date(t);
		cal.setTime(date);  
		String time=cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+
				cal.get(Calendar.DAY_OF_MONTH);//获取月份，0表示一月份  
		return time.toString();
	}
	/**
	 * Returns true for any day up to now. For a day after now it returns true only if t equals
	 * year-month-day rebuilt from the parse with the zero-based month and no padding. So a future
	 * day in the sixth month gives month 5, the strings differ, and it returns false.
	 */
	private boolean getBiTime(String t){
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date date= null;
		try {
			 date  = sd.parse(t);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance(); 
		cal.setTime(date); 
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		Date dates = new Date();
		long ntm = dates.getTime();
		long tm = cal.getTimeInMillis();
		String tms = year+"-"+month+"-"+day;
		if (tm>ntm) {
			if (t.equals(tms)) {
				return true;
			}else{
				return false;
			}
		}
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Request 0 is the date-picker launch in onClick.
			if (requestCode ==0) {
				String t = data.getStringExtra("date");
				if (getBiTime(t)) {
					datep.setText(t);
				}else{
					StringUtil.showToast(this, "选择的日期不可以超过当前时间");
				}
			}
		}
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.dp_collection:
			Intent intent = new Intent(this,DatePickerActivity.class);
			intent.putExtra("dialog_tile", "请选择收藏到成长树的时间");
			intent.putExtra("flage", 1);
			String dates = datep.getText().toString();
			intent.putExtra("showTime", dates);
			// The picker's years start at the year of the entry's date (date_add is in seconds).
			Calendar start = Calendar.getInstance();
			start.setTimeInMillis(Long.parseLong(commentDataEntity.getDate_add())*1000);
			intent.putExtra("startYear", start.get(Calendar.YEAR));
			startActivityForResult(intent, 0);
			break;
		case R.id.bt_submit:
			// The busy label doubles as a lock: taps are ignored until mHandler puts "确定" back.
			if (!"收藏中".equals(bt.getText())) {
				bt.setText("收藏中");
				List<ImageUploadEntity> ls = new ArrayList<ImageUploadEntity>();
				for (int i = 0; i < imgFlages.size(); i++) {
					if (imgFlages.get(i).flage) {
						// Only the part of each stored URL after its first 21 characters is sent.
						String img = commentDataEntity.getImgs().get(i).substring(21);
						ImageUploadEntity iue = new ImageUploadEntity(img, "");
						ls.add(iue);
					}
				}
				Gson gson = new Gson();
				String imgs = gson.toJson(ls);
				String time = datep.getText().toString();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// The date is read as local midnight, and getDayTime keeps that same local midnight.
				// s2/1000 sends seconds.
				sdf.setTimeZone(TimeZone.getDefault());
				try {
					long s1 = sdf.parse(time).getTime();
					long s2 = getDayTime(s1);
					// The entry id is passed twice, once as a string and once as it is.
					RemoteInvoke.baby_tree_add(mHandler, 2, "", s2/1000+"", commentDataEntity.getId()+"", con.getText().toString(), imgs, commentDataEntity.getId());
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.iv_header_left:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Takes a millisecond instant and returns the start of that day (00:00:00) in the default
	 * zone. Calendar.set leaves the milliseconds field untouched, so any milliseconds in t carry
	 * over.
	 */
	private long getDayTime(long t){
		Date date = new Date(t);
		Calendar cal = Calendar.getInstance(); 
		cal.setTime(date); 
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		cal.set(year, month,day, 0, 0, 0);
		long tm = cal.getTimeInMillis();
		return tm;
	}
	/**
	 * Reached after the remote call returns: on 2 or -2 the button label is restored, so a failed
	 * save can be retried. Other codes leave the button locked.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				LogUtils.e("成功");
				bt.setText("确定");
				Toast.makeText(CollectionActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
				addNew();
				finish();
				break;
			case -2:
				bt.setText("确定");
				StringUtil.showToast(CollectionActivity.this, "网络异常");
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Sends the local broadcast other screens listen for, so they can reload after the save.
	 */
	private void addNew(){
		Intent intent = new Intent();
		intent.setAction("com.duoduo.lc.class.state.change");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
