/*
 * Lets the user file a leave request: two buttons open DatePickerActivity for a start and an end
 * date, a radio group picks the leave type, and a text field holds the reason. onActivityResult
 * checks each picked date against today and against the other date before writing it onto its
 * button, so the button labels are the shared state for the picked dates. On submit the two labels
 * become epoch seconds (start of the first day, last second of the last day) and go to
 * RemoteInvoke.leave_add. mHandler then opens LeaveListActivity on success or shows the returned
 * message.
 */
package com.lb.duoduo.module.classsns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.mycalender.utils.TimeUtils;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.mine.DatePickerActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LeaveActivity extends BaseActivity implements View.OnClickListener {

	private Button startBt, overBt, submitBt;
	private TextView cenTv, rightTv;
	private EditText conEt;
	private RadioGroup radioGroup;
	private ImageView backIv;
	private Calendar calendar;
	/**
	 * Leave type sent to the server: "1" matches radio0 (the default), "2" matches radio1.
	 */
	private String type = "1", desc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave);
		initUI();
		initListerent();
	}

	private void initListerent() {
		startBt.setOnClickListener(this);
		overBt.setOnClickListener(this);
		submitBt.setOnClickListener(this);
		rightTv.setOnClickListener(this);
		backIv.setOnClickListener(this);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 注意 返回的是RadioButton的ID
				int radioButtonId = group.getCheckedRadioButtonId();

				switch (radioButtonId) {
				case R.id.radio0:
					type = "1";
					break;
				case R.id.radio1:
					type = "2";
					break;

				default:
					break;
				}
			}
		});
	}

	private void initUI() {
		startBt = (Button) findViewById(R.id.bt_leave_start);
		overBt = (Button) findViewById(R.id.bt_leave_over);
		submitBt = (Button) findViewById(R.id.bt_leave_submit);
		conEt = (EditText) findViewById(R.id.et_leave_con);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		cenTv = (TextView) findViewById(R.id.tv_header_center_tx);
		rightTv = (TextView) findViewById(R.id.iv_header_right_tx);
		backIv = (ImageView) findViewById(R.id.iv_header_left_tx);
		rightTv.setText("请假记录");
		cenTv.setText("我要请假");
		// One Calendar kept for the activity and reset to the current time before each use in
		// onActivityResult.
		calendar = Calendar.getInstance();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Intent sintent;
		switch (v.getId()) {
		case R.id.bt_leave_start:
			sintent = new Intent(this, DatePickerActivity.class);
			sintent.putExtra("dialog_tile", "请选择请假开始的时间");
			// Request code 0 marks the start date and 1 marks the end date, and onActivityResult
			// branches on these values.
			startActivityForResult(sintent, 0);
			break;
		case R.id.bt_leave_over:
			sintent = new Intent(this, DatePickerActivity.class);

			sintent.putExtra("dialog_tile", "请选择请假结束的时间");
			startActivityForResult(sintent, 1);
			break;

		case R.id.bt_leave_submit:// 提交请假
			desc = conEt.getText().toString();
			// The button labels double as state: the "开始时间"/"结束时间" texts mean no date is picked
			// yet, and any other text is parsed as yyyy-MM-dd.
			if (StringUtil.isEmpty(desc)) {
				StringUtil.showToast(this, "内容不能为空");
			} else if ("开始时间".equals(startBt.getText().toString()) || "结束时间".equals(overBt.getText().toString())) {

				StringUtil.showToast(this, "请选择时间");
			} else {
				long ts = getUploadTime(startBt.getText().toString(), 0);
				long to = getUploadTime(overBt.getText().toString(), 1);
				// Millisecond timestamps are divided by 1000, so the server receives seconds as
				// strings.
				RemoteInvoke.leave_add(mHandler, 1, type, "" + ts / 1000, "" + to / 1000, desc);

			}
			break;

		case R.id.iv_header_left_tx:// 返回
			finish();
			break;
		case R.id.iv_header_right_tx:// 请假记录
			intent = new Intent(this, LeaveListActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {

			if (requestCode == 0) {
				/* 接收数据 */
				String t = data.getStringExtra("date");
				String tb;
				String month,day;
				Date date = new Date();
				calendar.setTime(date);

				// Calendar.MONTH is zero-based, so values below 9 are months 1 to 9 and get a
				// leading zero: MONTH 8 gives "09", MONTH 9 gives "10".
				if(calendar.get(Calendar.MONTH)<9){
					month = "0"+(calendar.get(Calendar.MONTH) + 1);
				}else{
					month = ""+(calendar.get(Calendar.MONTH) + 1);
				}
				if(calendar.get(Calendar.DATE)<10){
					day = "0"+calendar.get(Calendar.DATE);
				}else{
					day = ""+calendar.get(Calendar.DATE);
				}
				 tb = calendar.get(Calendar.YEAR) + "-"
						+ month + "-" + day;
				// Today is built as yyyy-MM-dd, the same shape as the picked date, and the pick is
				// refused when TimeUtils.isBefore(today, picked) holds.
				if(TimeUtils.isBefore(tb, t)){
					StringUtil.showToast(this, "请假时间不能小于当前日期");
				}else{
				// The start date is kept only when getBiTime reports it does not fall after the
				// current end date.
				if (!getBiTime(t, 0)) {
					startBt.setText(t);
				} else {
					StringUtil.showToast(this, "开始时间要小于或等于结束时间");
				}
				}
			}

			if (requestCode == 1) {
				/* 接收数据 */
				String t = data.getStringExtra("date");
				String tb;
				String month,day;
				Date date = new Date();
				calendar.setTime(date);
				if(calendar.get(Calendar.MONTH)<9){
					month = "0"+(calendar.get(Calendar.MONTH) + 1);
				}else{
					month = ""+(calendar.get(Calendar.MONTH) + 1);
				}
				if(calendar.get(Calendar.DATE)<10){
					day = "0"+calendar.get(Calendar.DATE);
				}else{
					day = ""+calendar.get(Calendar.DATE);
				}
				 tb = calendar.get(Calendar.YEAR) + "-"
						+ month + "-" + day;

				if(TimeUtils.isBefore(tb, t)){
					StringUtil.showToast(this, "请假时间不能小于当前日期");
				}else{
				// For the end date the test is reversed: a true result means the end's last second
				// is after the start's midnight, so one same-day range passes.
				if (getBiTime(t, 1)) {
					overBt.setText(t);
				} else {
					StringUtil.showToast(this, "结束时间要大于或等于开始时间");
				}
				}
			}
		}
	}

	/**
	 * Reply codes: 1 opens the leave list and closes this screen, so Back does not return to the
	 * form; -1 shows msg.obj as a toast.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent(LeaveActivity.this, LeaveListActivity.class);
				startActivity(intent);
				finish();
				break;
			case -1:
				StringUtil.showToast(LeaveActivity.this, "" + msg.obj);
				break;
			}
		}
	};

	/**
	 * Flag 0 sets the day's 00:00:00 and flag 1 sets 23:59:59. Parsing yields milliseconds of 0,
	 * so an end stamp is exactly 86399 seconds after its start.
	 */
	private long getUploadTime(String t, int flag) {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sd.parse(t);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		long to;
		if (flag == 0) {
			cal.set(year, month, day, 0, 0, 0);
		} else if (flag == 1) {
			cal.set(year, month, day, 23, 59, 59);
		}
		to = cal.getTimeInMillis();
		return to;
	}

	/**
	 * Returns whether the candidate date t is past the other button's date. With flag 0 it
	 * compares t's 00:00:00 with the end's 23:59:59, so true means start after end. With flag 1 it
	 * compares t's 23:59:59 with the start's 00:00:00, so true means end after start.
	 */
	private boolean getBiTime(String t, int flag) {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sd.parse(t);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		long to;
		if (flag == 0) {
			cal.set(year, month, day, 0, 0, 0);
		} else if (flag == 1) {
			cal.set(year, month, day, 23, 59, 59);
		}
		to = cal.getTimeInMillis();

		Date dates = null;
		String tmBt = "";
		if (flag == 0) {
			tmBt = overBt.getText().toString();
		} else if (flag == 1) {
			tmBt = startBt.getText().toString();
		}
		try {
			dates = sd.parse(tmBt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long ts = 0;
		if (dates != null) {
			Calendar cals = Calendar.getInstance();
			cals.setTime(dates);
			int years = cals.get(Calendar.YEAR);
			int months = cals.get(Calendar.MONTH);
			int days = cals.get(Calendar.DAY_OF_MONTH);
			if (flag == 0) {
				cals.set(years, months, days, 23, 59, 59);
			} else if (flag == 1) {
				cals.set(years, months, days, 0, 0, 0);
			}
			ts = cals.getTimeInMillis();
		} else {
			// An unparsable other label (nothing picked yet) returns a value that lets either date
			// be accepted alone: false for a start, true for an end.
			if (flag == 0) {
				return false;
			} else if (flag == 1) {
				return true;
			}
		}

		// Strict comparison: for a same-day start and end, 00:00:00 is not greater than 23:59:59,
		// so the start is accepted.
		if (to > ts) {
			return true;
		} else {
			return false;
		}

	}

}
