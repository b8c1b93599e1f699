/*
 * Shows one class's attendance roster for a single day and lets the user mark chosen students with
 * one of two operations. initUI resolves the class id and the day from the intent, falling back to
 * the user's first class and today, and requests that day's data through handler message 1. The
 * handler fills three grids: one for selectable students and one each for the two leave lists. The
 * header text cycles through 修改, 全选 and 取消 to enter edit mode and to select or deselect everyone.
 * The chosen students go to the server as JSON with operation "3" or "4", and on reply 2 or 3 the
 * roster is reloaded.
 */
package com.lb.duoduo.module.classsns;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.mycalender.MyCalendarActivity;
import com.lb.duoduo.common.views.mycalender.utils.TimeUtils;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.AttendanceEntity;
import com.lb.duoduo.module.Entity.AttendanceTypeEntity;
import com.lb.duoduo.module.Entity.BaseAttendanceEntity;
import com.lb.duoduo.module.adpter.Selectadapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 考勤管理界面
 */
public class AttendanceActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The text of tv_title_all doubles as the screen's mode: "修改" is view-only, "全选" is editing
	 * with select-all offered next, and "取消" is editing with deselect-all offered next.
	 */
	private TextView tv_title_time, tv_title_all, tv_thing_nub, tv_bing_nub,
			tv_cen, tv_all_nub;
	private ImageView f_iv, a_iv, iv_back, iv_right;
	private Button bt_yes, bt_no;

	// 考勤
	private View h_view_3, h_view_4, h_view_5, h_view_2, h_view_6;
	private GridView thing_gv, bing_gv, select_gv;

	/**
	 * Each adapter is created on the first data load and reused on later loads through setData.
	 */
	private Selectadapter select_gv_adapter, thing_gv_adapter, bing_gv_adapter;

	private AttendanceEntity attendanceEntity;
	/**
	 * Full student list from the latest load; the select-all and deselect-all loops use its size.
	 */
	private List<AttendanceTypeEntity> studentsLs;
	/**
	 * Students currently ticked in select_gv, kept as whole entities; Gson serializes the entire
	 * list when a button is pressed.
	 */
	private List<AttendanceTypeEntity> studtentId;

	private Gson gson;

	private Calendar calendar;
	private String class_id;
	private LinearLayout ll_button;
	/**
	 * Both flags are one-shot: onClick sets one before each simulated click and gvItemClick clears
	 * it.
	 */
	private boolean isAllno = false;// 是否全取消
	private boolean isAllSelect = false;// 是否全选

	/**
	 * Epoch milliseconds of the shown day; every request sends it divided by 1000, as seconds.
	 */
	private long time = 0;

	private String sTime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		initUI();
		initListeren();
	}

	/**
	 * Only select_gv gets an item listener, so the two leave grids do not react to clicks.
	 */
	private void initListeren() {
		tv_title_all.setOnClickListener(this);
		f_iv.setOnClickListener(this);
		a_iv.setOnClickListener(this);

		iv_back.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		bt_yes.setOnClickListener(this);
		bt_no.setOnClickListener(this);

		select_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				gvItemClick(view, position);
			}

		});

	}

	/**
	 * Selection state lives in the cell itself: a visible iv_attendance_selecte overlay with face
	 * alpha 100 means ticked, and a hidden overlay with alpha 255 means not ticked. studtentId is
	 * kept in step with it.
	 */
	@SuppressLint("NewApi")
	private void gvItemClick(View view, int position) {
		// In view mode, clicks change nothing.
		if ("修改".equals(tv_title_all.getText().toString())) {
		} else {
			// Students whose leave_type is "1" or "2" cannot be ticked; the click still clears
			// both bulk flags.
			if ("1".equals(attendanceEntity.students.get(position).leave_type)) {
				isAllSelect = false;
				isAllno = false;
			} else if ("2".equals(attendanceEntity.students.get(position).leave_type)) {
				isAllSelect = false;
				isAllno = false;
			} else {
				// During select-all a cell is only ever added, never untoggled, so pressing
				// select-all leaves every eligible student ticked.
				if (isAllSelect) {// 点击全选
					isAllSelect = false;
					if (view.findViewById(R.id.iv_attendance_selecte)
							.getVisibility() == View.GONE) {
						studtentId.add(attendanceEntity.students.get(position));

						ImageView iv_attendance_face = (ImageView) view
								.findViewById(R.id.iv_attendance_face);
						iv_attendance_face.setAlpha(100);
						view.findViewById(R.id.iv_attendance_selecte)
								.setVisibility(View.VISIBLE);
					} else {
						if (view.findViewById(R.id.iv_attendance_selecte)
								.getVisibility() == View.VISIBLE) {
							// The contains check keeps a student who was already ticked from being
							// added a second time.
							if (!studtentId.contains(attendanceEntity.students
									.get(position))) {
								studtentId.add(attendanceEntity.students
										.get(position));
							}
						}

					}

				} else {
					// A plain tap toggles the cell and adds the student to studtentId or removes
					// it.
					if (view.findViewById(R.id.iv_attendance_selecte)
							.getVisibility() == View.GONE) {

						studtentId.add(attendanceEntity.students.get(position));

						ImageView iv_attendance_face = (ImageView) view
								.findViewById(R.id.iv_attendance_face);
						iv_attendance_face.setAlpha(100);
						view.findViewById(R.id.iv_attendance_selecte)
								.setVisibility(View.VISIBLE);
					} else if (view.findViewById(R.id.iv_attendance_selecte)
							.getVisibility() == View.VISIBLE) {
						view.findViewById(R.id.iv_attendance_selecte)
								.setVisibility(View.GONE);

						ImageView iv_attendance_face = (ImageView) view
								.findViewById(R.id.iv_attendance_face);
						iv_attendance_face.setAlpha(255);
						studtentId.remove(attendanceEntity.students
								.get(position));

					}
				}

				// 取消全选人数
				if (isAllno) {// 点击全取消
					// During deselect-all the toggle above has already run. A ticked cell was
					// unticked there, so this block sees GONE and does nothing. An unticked cell
					// was ticked there, so this block unticks it again. Either way the cell ends
					// unticked.
					isAllno = false;
					if (view.findViewById(R.id.iv_attendance_selecte)
							.getVisibility() == View.VISIBLE) {
						studtentId.remove(attendanceEntity.students.get(position));

						ImageView iv_attendance_face = (ImageView) view
								.findViewById(R.id.iv_attendance_face);
						iv_attendance_face.setAlpha(255);
						view.findViewById(R.id.iv_attendance_selecte).setVisibility(
								View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Views are bound first, then the class and day are resolved, and last the data request is
	 * sent.
	 */
	private void initUI() {
		tv_title_time = (TextView) findViewById(R.id.tv_title_time);// 考勤日期
		tv_title_all = (TextView) findViewById(R.id.tv_title_all);
		tv_thing_nub = (TextView) findViewById(R.id.tv_thing_nub);// 事假数量
		tv_bing_nub = (TextView) findViewById(R.id.tv_bing_nub);// 病假数量
		tv_cen = (TextView) findViewById(R.id.tv_header_center);// 班级名称
		tv_all_nub = (TextView) findViewById(R.id.tv_all_nub);

		f_iv = (ImageView) findViewById(R.id.iv_front);
		a_iv = (ImageView) findViewById(R.id.iv_after);
		iv_back = (ImageView) findViewById(R.id.iv_header_left);
		iv_right = (ImageView) findViewById(R.id.iv_header_right);
		// The header's right icon is set but kept hidden.
		iv_right.setVisibility(View.GONE);
		iv_right.setImageDrawable(getResources().getDrawable(R.drawable.logbook_history_icon));
		bt_yes = (Button) findViewById(R.id.bt_yes);
		bt_no = (Button) findViewById(R.id.bt_no);

		h_view_3 = findViewById(R.id.h_view_3);// 虚线
		h_view_4 = findViewById(R.id.h_view_4);
		h_view_5 = findViewById(R.id.h_view_5);
		h_view_2 = findViewById(R.id.h_view_2);
		h_view_6 = findViewById(R.id.h_view_6);

		thing_gv = (GridView) findViewById(R.id.gv_thing);// 事假
		bing_gv = (GridView) findViewById(R.id.gv_bing);// 病假
		select_gv = (GridView) findViewById(R.id.gridView1);// 选择

		ll_button = (LinearLayout) findViewById(R.id.ll_button);

		studtentId = new ArrayList<AttendanceTypeEntity>();

		Intent intent = getIntent();
		String Dtime = intent.getStringExtra("Dtime");
		// A missing or empty class_id extra falls back to the first class of the logged-in user.
		if (intent.getStringExtra("class_id") != null
				&& !"".equals(intent.getStringExtra("class_id"))) {
			class_id = intent.getStringExtra("class_id");
		} else {
			class_id = userBean.classes.get(0).class_id;
		}
		String className = "";
		// The loop takes the name of the class whose id matches, with the last match winning; the
		// name stays empty if none match.
		if (userBean.classes != null && userBean.classes.size() != 0) {
			for (int i = 0; i < userBean.classes.size(); i++) {
				if (class_id.equals(userBean.classes.get(i).class_id)) {
					className = userBean.classes.get(i).class_name;
				}
			}
		} else {
			className = "";
		}
		tv_cen.setText(className);

		gson = new Gson();

		calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);

		// Dtime is split on '-' into year, month and day parts. These are rejoined with 年/月/日 for
		// the title and for TimeUtils parsing, so the string needs at least three parts.
		if (!StringUtil.isEmpty(Dtime)) {
			String[] split = Dtime.split("-");
			Dtime = split[0] + "年" + split[1] + "月" + split[2] + "日";
			tv_title_time.setText(Dtime);
			time = TimeUtils.getStringToDate(Dtime);

			sTime = split[0] + "-" + split[1] + "-" + split[2];
		} else {
			tv_title_time.setText(calendar.get(Calendar.YEAR) + "年"
					+ (calendar.get(Calendar.MONTH) + 1) + "月"
					+ calendar.get(Calendar.DAY_OF_MONTH) + "日");
			// Without Dtime the current moment is used, not midnight of today.
			time = date.getTime();
			sTime = calendar.get(Calendar.YEAR) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH);
		}

		// The reply arrives as handler message 1, which fills the grids.
		RemoteInvoke.attence_index(mHandler, 1, class_id, time / 1000 + "");

	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_all:

			// Entering edit mode hides the attendance count and shows the two action buttons.
			if ("修改".equals(tv_title_all.getText().toString())) {
				tv_title_all.setText("全选");
				tv_all_nub.setVisibility(View.GONE);
				ll_button.setVisibility(View.VISIBLE);
			} else if ("全选".equals(tv_title_all.getText().toString())) {
				// 将所有的都选起来
				if (studentsLs != null && studentsLs.size() > 0) {
					// The flag is set again on every pass because gvItemClick clears it after each
					// click. getViewHodles must hold a cell view for every index in studentsLs.
					for (int i = 0; i < studentsLs.size(); i++) {
						isAllSelect = true;
						select_gv.performItemClick(select_gv_adapter
								.getViewHodles().get(i), i, i);
					}
					// The title only switches to 取消 when there were students to select.
					tv_title_all.setText("取消");
				}

			} else if ("取消".equals(tv_title_all.getText().toString())) {
				// 将所有的都取消起来
				if (studentsLs != null && studentsLs.size() > 0) {

					// Each simulated click runs with isAllno set, which unticks that cell as
					// traced in gvItemClick.
					for (int i = 0; i < studentsLs.size(); i++) {
						isAllno = true;
						select_gv.performItemClick(select_gv_adapter
								.getViewHodles().get(i), i, i);
					}
					tv_title_all.setText("全选");
				}

			}

			break;

		case R.id.bt_yes:
			// The button is disabled until handler message 2 or -2 enables it again, which blocks
			// repeated sends. Operation "3" replies with message 2.
			if (studtentId.size() > 0) {
				bt_yes.setEnabled(false);

				String student_ids = gson.toJson(studtentId);
				Log.e("student_ids", student_ids);
				RemoteInvoke.attence_opt(mHandler, 2, "3", class_id,
						student_ids, time / 1000 + "");
			} else {
				StringUtil.showToast(this, "你没有选择任何学生");
			}

			break;
		case R.id.bt_no:

			// Same flow as bt_yes, but with operation "4", replying with message 3 and locking
			// bt_no.
			if (studtentId.size() > 0) {
				bt_no.setEnabled(false);

				String student_ids = gson.toJson(studtentId);
				Log.e("student_ids", student_ids + "-------");
				RemoteInvoke.attence_opt(mHandler, 3, "4", class_id,
						student_ids, time / 1000 + "");
			} else {
				StringUtil.showToast(this, "你没有选择任何学生");
			}

			break;
		// The header back icon reopens the calendar for this class and closes this screen.
		case R.id.iv_header_left:
			Intent intent = new Intent(this, MyCalendarActivity.class);
			intent.putExtra("class_id", class_id);
			startActivity(intent);
			finish();
			break;

		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:// 考勤数据

				// msg.obj is expected to be a JSONObject whose data field holds the roster and
				// both leave lists.
				JSONObject jb = (JSONObject) msg.obj;
				BaseAttendanceEntity baseAttendanceEntity = gson.fromJson(jb.toString(),
						BaseAttendanceEntity.class);
				attendanceEntity = baseAttendanceEntity.data;

				studentsLs = attendanceEntity.students;

				// Every load returns the screen to view mode and hides the buttons.
				tv_title_all.setText("修改");
				tv_all_nub.setVisibility(View.VISIBLE);
				// Html renders the normal-attendance count in colour between non-breaking spaces.
				tv_all_nub.setText(Html
						.fromHtml("当日累计正常出勤&nbsp<font color=\"#F9476D\">"
								+ attendanceEntity.action_cnts + "&nbsp</font>人"));
				ll_button.setVisibility(View.GONE);
				tv_thing_nub.setText("事假名单("
						+ attendanceEntity.leave_type_1.size() + ")");
				tv_bing_nub.setText("病假名单("
						+ attendanceEntity.leave_type_2.size() + ")");
				// After this block and the two below, the dividers end up as follows. With both
				// lists empty, all of them are hidden. With only the first list, 3, 4 and 2 are
				// shown and 5 and 6 are hidden. With only the second list, 5 and 6 are shown and
				// 3, 4 and 2 are hidden. With both lists, all five are shown.
				if (attendanceEntity.leave_type_1.size() == 0) {
					tv_thing_nub.setVisibility(View.GONE);
					thing_gv.setVisibility(View.GONE);
					h_view_3.setVisibility(View.GONE);
					h_view_5.setVisibility(View.GONE);
					h_view_2.setVisibility(View.GONE);
					h_view_4.setVisibility(View.GONE);
				} else {
					tv_thing_nub.setVisibility(View.VISIBLE);
					thing_gv.setVisibility(View.VISIBLE);
					h_view_3.setVisibility(View.VISIBLE);
					h_view_5.setVisibility(View.GONE);
					h_view_2.setVisibility(View.VISIBLE);
					h_view_4.setVisibility(View.VISIBLE);
				}

				if (attendanceEntity.leave_type_2.size() == 0) {
					tv_bing_nub.setVisibility(View.GONE);
					bing_gv.setVisibility(View.GONE);
					if (attendanceEntity.leave_type_1.size() > 0) {
						h_view_3.setVisibility(View.VISIBLE);
						h_view_4.setVisibility(View.VISIBLE);
					}
					h_view_5.setVisibility(View.GONE);
					h_view_6.setVisibility(View.GONE);
					h_view_2.setVisibility(View.VISIBLE);
				} else {
					tv_bing_nub.setVisibility(View.VISIBLE);
					bing_gv.setVisibility(View.VISIBLE);
					h_view_3.setVisibility(View.VISIBLE);
					h_view_5.setVisibility(View.VISIBLE);
					h_view_2.setVisibility(View.VISIBLE);
					h_view_6.setVisibility(View.VISIBLE);

					if (attendanceEntity.leave_type_1.size() == 0) {
						h_view_3.setVisibility(View.GONE);
						h_view_4.setVisibility(View.GONE);
						h_view_2.setVisibility(View.GONE);
					}
				}

				// This is needed because the branch above shows h_view_2 whenever the second list
				// is empty.
				if (attendanceEntity.leave_type_2.size() == 0
						&& attendanceEntity.leave_type_1.size() == 0) {
					h_view_3.setVisibility(View.GONE);
					h_view_5.setVisibility(View.GONE);
					h_view_2.setVisibility(View.GONE);
				}

				// A reload reuses the adapter and clears studtentId, so ticks from the previous
				// list are never sent.
				if (select_gv_adapter == null) {
					select_gv_adapter = new Selectadapter(
							AttendanceActivity.this, studentsLs, false);
					select_gv.setAdapter(select_gv_adapter);
				} else {
					studtentId.clear();
					select_gv_adapter.setData(studentsLs);
					select_gv_adapter.notifyDataSetChanged();
				}
				// Leave grids are built with the third argument true, unlike the selectable grid.
				if (thing_gv_adapter == null) {
					thing_gv_adapter = new Selectadapter(
							AttendanceActivity.this,
							attendanceEntity.leave_type_1, true);
					thing_gv.setAdapter(thing_gv_adapter);
				} else {
					thing_gv_adapter.setData(attendanceEntity.leave_type_1);
					thing_gv_adapter.notifyDataSetChanged();
				}
				if (bing_gv_adapter == null) {
					bing_gv_adapter = new Selectadapter(
							AttendanceActivity.this,
							attendanceEntity.leave_type_2, true);
					bing_gv.setAdapter(bing_gv_adapter);
				} else {
					bing_gv_adapter.setData(attendanceEntity.leave_type_2);
					bing_gv_adapter.notifyDataSetChanged();
				}
				break;
			case 2: // 上学、下学操作
				// Reloading redraws the grids and leave lists so they reflect the operation just
				// applied.
				if (time != 0) {
					RemoteInvoke.attence_index(mHandler, 1, class_id, time/1000+"");
				}
				bt_yes.setEnabled(true);
				tv_title_all.setText("修改");
				break;
			case 3: // 上学、下学操作
				if (time != 0) {
					RemoteInvoke.attence_index(mHandler, 1, class_id, time/1000+"");
				}
				bt_no.setEnabled(true);
				tv_title_all.setText("修改");
				break;

			// Messages -2 and -3 re-enable their button and return to view mode without reloading.
			case -2:
				bt_yes.setEnabled(true);
				tv_title_all.setText("修改");
				break;
			case -3:
				bt_no.setEnabled(true);
				tv_title_all.setText("修改");
				break;

			}
		}
	};

	/**
	 * The first press of the back key opens the calendar for this class and finishes this screen.
	 * The event is still passed on to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, MyCalendarActivity.class);
			intent.putExtra("class_id", class_id);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
