/*
 * Renders a month grid of DateInfo cells and colours each day from three per-day lists: attendance
 * records (data, by is_edit), leave records (header, by leave_type) and schedule entries
 * (calendarNoticeDayEntitys). getView inflates each cell and stores it in viewLs. It works out the
 * grid position of day 1, then calls settData, settHeader and setCalendarNotice in that order.
 * Each of them styles the date TextView in mode 0 (plain), 1 (today) or 2 (selected), and a later
 * call can overwrite an earlier one's colours. A tap on an in-month cell goes to clickItme: it
 * repaints every stored cell to plain or today, paints the tapped cell as selected, fills the
 * schedule ListView and the header TextViews, and sets Dtime. The per-day lists are indexed by
 * position minus the day-1 offset, which clickItme reads from the tag on the view at position 20.
 */
package com.lb.duoduo.module.classsns;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.views.mycalender.MyViewPager;
import com.lb.duoduo.common.views.mycalender.data.DateInfo;
import com.lb.duoduo.common.views.mycalender.utils.DataUtils;
import com.lb.duoduo.common.views.mycalender.utils.TimeUtils;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.module.Entity.CalendarEntity;
import com.lb.duoduo.module.Entity.CalendarNoticeDayEntity;
import com.lb.duoduo.module.Entity.CalendarNoticeItemData;
import com.lb.duoduo.module.Entity.FAHeaderEntity;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历adpter
 */
public class NoticeCalendarAdapter extends BaseAdapter {

	/**
	 * Attendance entries, one per day of the shown month, read at index position minus the day-1
	 * offset; is_edit picks the colour, cnts feeds the head-count line and date feeds Dtime.
	 */
	private List<CalendarEntity> data;// 数据源
	/**
	 * Leave entries per day of the month, indexed like data; leave_type picks the colour and
	 * message, and isBefore switches a pending entry to the green style.
	 */
	private List<FAHeaderEntity> header;// 假期类型是1.2.3.的数据源

	/**
	 * Grid cells in display order, including the leading and trailing days of the neighbouring
	 * months.
	 */
	private List<DateInfo> list = null;// 日期数据源

	private Context context = null;// 上下文

	private int selectedPosition = -1;// 选中的position

	/**
	 * Item views by grid position. The constructor fills it with 42 nulls so getView can set any
	 * slot below 42. clickItme walks every slot and calls findViewById on each, so all of them
	 * must hold a rendered view before a click.
	 */
	private List<View> viewLs = new ArrayList<View>();// itemviewlist

	/**
	 * Grid position of day 1 of the shown month, i.e. the offset from a grid position to an index
	 * in data, header and calendarNoticeDayEntitys; it is worked out in getView as cells render.
	 */
	private int isThisMonth;// 本月第一天的position

	private int noThisMonth;// 最近一个不是本月的position

	/**
	 * Receives the attendance head-count line when a weekday is tapped.
	 */
	private TextView tv_day_nub;// 出勤数

	/**
	 * A single LayoutParams instance, centred in its parent, shared by every date TextView that
	 * gets restyled.
	 */
	private RelativeLayout.LayoutParams rl;

	private NoticeCalendarActivity activity;

	private List<CalendarNoticeDayEntity> calendarNoticeDayEntitys;
	private ListView mListView;// 日程listview

	/**
	 * Set by clickItme, and only when the user identity is "1". For a weekday it holds the
	 * attendance date if is_edit is not "2", otherwise empty. For a weekend it holds "-" if
	 * is_edit is not "2", otherwise empty. Read back through getDtime.
	 */
	private String Dtime = "";// 点日期

	// 日期的list
	private List<TextEntitys> dates = new ArrayList<TextEntitys>();

	/**
	 * Receives the leave message for the tapped day.
	 */
	private TextView textView2;

	/**
	 * Remembers a previously selected weekend cell so its look can be put back on the next click:
	 * its date view, its schedule dot view, and whether it is today, has schedule items and is a
	 * weekend.
	 */
	public class TextEntitys {
		public TextView dateTv;
		public View viewT;
		public boolean isToday = false;
		public boolean isHave = false;
		public boolean isWeek = false;
	}

	/**
	 * Keeps the activity both as the context and as the source of the pager, user data and notice
	 * views; the 42 null slots match a six-week grid of seven days.
	 */
	public  NoticeCalendarAdapter(NoticeCalendarActivity activity,
                                  List<DateInfo> list) {
		this.context = activity;
		this.list = list;
		this.activity = activity;

		for (int i = 0; i < 42; i++) {
			viewLs.add(null);
		}

		// Centres the date TextView inside its RelativeLayout cell wherever these params are
		// applied.
		rl = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

	}

	/**
	 * Needed before an in-month tap whenever schedule data is set, because showNoticeList puts a
	 * new adapter on this ListView.
	 */
	public void setmListView(ListView mListView) {
		this.mListView = mListView;
	}

	// 获日历日程
	public void setCalendarNoticeDayEntitys(
			List<CalendarNoticeDayEntity> calendarNoticeDayEntitys) {
		// Only stores the reference; cells pick up the new schedule on the next render or click.
		this.calendarNoticeDayEntitys = calendarNoticeDayEntitys;
	}

	/**
	 * Offset of day 1 as last computed while rendering, so it reflects whichever cells were drawn
	 * most recently.
	 */
	public int getIsThisMonth() {
		return isThisMonth;
	}

	/**
	 * Returns the live view list itself, so callers see the slots getView fills.
	 */
	public List<View> getListView() {
		return viewLs;
	}

	public List<DateInfo> getList() {
		return list;
	}

	public void setTextView(TextView textView) {
		this.tv_day_nub = textView;
	}

	public void setTextView2(TextView textView2) {
		this.textView2 = textView2;
	}

	public String getDtime() {
		return Dtime;
	}

	/**
	 * 
	 * 存储日历信息
	 * 
	 * @param list
	 */
	public void setListCalendarEntity(List<CalendarEntity> list) {
		// Only stores the reference; the attendance colours change on the next render or click.
		this.data = list;
	}

	@Override
	public int getCount() {
		// The grid size; positions of 42 or more would not fit the slots pre-filled in viewLs.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 
	 * 标记已选的position
	 * 
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	/**
	 * 
	 * 获得 假期日历数据
	 * 
	 * @param list
	 */
	public void setListFAHeaderEntity(List<FAHeaderEntity> list) {
		this.header = list;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A fresh view is inflated on every call and convertView is ignored, so each call replaces
		// the slot in viewLs that clickItme later repaints.
		final View view = inflater.inflate(R.layout.notice_calendar_item, null);

		viewLs.set(position, view);

		// Row height and date size are in 49ths of the screen width, using integer division: at
		// 1080 px wide, 1080 / 49 = 22, so rows are 110 px high and the date square is 88 px on
		// each side.
		view.setLayoutParams(new AbsListView.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, DataUtils
						.getScreenWidth(activity) / 49 * 5));

		final TextView date = (TextView) view.findViewById(R.id.item_date);
		date.setWidth(DataUtils.getScreenWidth(activity) / 49 * 4);
		date.setHeight(DataUtils.getScreenWidth(activity) / 49 * 4);

		LogUtils.i(date.getWidth() + "");
		LogUtils.i(date.getHeight() + "");

		final View viewrect = view.findViewById(R.id.v_rect);

		final TextView nongliDate = (TextView) view
				.findViewById(R.id.item_nongli_date);

		RelativeLayout layout = (RelativeLayout) view
				.findViewById(R.id.item_layout);

		date.setText(list.get(position).getDate() + "");

		// The lunar-date view is hidden here but still gets a colour and size below.
		nongliDate.setVisibility(View.GONE);

		if (list.get(position).isHoliday()) {
			nongliDate.setTextColor(Color.BLUE);
		}

		// Text longer than 3 characters gets size 10, and 5 or more gets 8 because the second
		// check overrides the first: length 4 gives 10, length 6 gives 8.
		if (list.get(position).getNongliDate().length() > 3) {
			nongliDate.setTextSize(10);
		}
		if (list.get(position).getNongliDate().length() >= 5) {
			nongliDate.setTextSize(8);
		}

		// 不是这个月的特别显示
		if (!list.get(position).isThisMonth()) {
			date.setVisibility(View.VISIBLE);
			nongliDate.setVisibility(View.GONE);
			date.setTextColor(activity.getResources().getColor(
					R.color.txt_hint));
		}

		// Position 0 resets the offset to 0, which is correct when the grid starts directly with
		// day 1.
		if (position == 0) {
			isThisMonth = 0;
		}

		// An out-of-month cell directly followed by an in-month cell fixes the offset. If
		// positions 0 to 2 belong to the previous month, position 2 sets isThisMonth to 3, so day
		// 1 maps to index 0 and day 10 at position 12 maps to index 9. The size check keeps the
		// look-ahead inside the list.
		if (!list.get(position).isThisMonth()) {
			// 记录不是这个月的position
			noThisMonth = position;

			if (list.size() > position + 1)
				if (list.get(position + 1).isThisMonth()) {
					isThisMonth = position + 1;
				}
		}
		// The offset is saved on the view at position 20 and read back in clickItme as
		// viewLs.get(20).getTag(). By then the leading cells have set it, as long as positions
		// render in ascending order.
		if (position == 20) {
			viewLs.get(position).setTag(isThisMonth);
		}
		// 显示当天号变色
		if (TimeUtils.isToday(list.get(position).getDate(),
				list.get(position).yearMonth)
				&& list.get(position).isThisMonth()) {
			// Today's cell paints in mode 1 and publishes its grid position and month in
			// AppConfig, which the past-day checks below and setCalendarNotice compare against.
			// The three painters run in a fixed order, so wherever setCalendarNotice applies, its
			// text colour is the one left on the cell.
			settData(position, date, isThisMonth, 1, rl);
			AppConfig.TODAY_POSITION = position;
			AppConfig.TODAY_YMD = list.get(position).yearMonth;
			settHeader(position, view, date, nongliDate, isThisMonth, 1, rl);
			setCalendarNotice(position, view, date, nongliDate, isThisMonth, 1,
					rl, viewrect);
		} else {
			// Every other cell paints in mode 0 in the same order.
			settData(position, date, isThisMonth, 0, rl);
			settHeader(position, view, date, nongliDate, isThisMonth, 0, rl);
			setCalendarNotice(position, view, date, nongliDate, isThisMonth, 0,
					rl, viewrect);
		}

		// 显示本月今天以前请假的颜色
		if (AppConfig.TODAY_YMD.equals(list.get(position).yearMonth)) {
			// In today's month, cells before today's position set isBefore on their leave entry
			// and repaint with settHeader. A pending entry in the past then turns green, and
			// because settHeader runs after setCalendarNotice here, the leave colour stays on the
			// cell.
			if (position < AppConfig.TODAY_POSITION) {
				if (header != null) {
					Log.e("----", isThisMonth + "[------------------------------]"
							+ position);

					// The range check excludes index 0; instead, the cell just before day 1
					// (offset -1) flags header entry 0 and passes its own position as the offset.
					if (position - isThisMonth < header.size()
							&& position - isThisMonth > 0) {
						header.get(position - isThisMonth).isBefore = true;
						settHeader(position, view, date,
								nongliDate, isThisMonth, 0, rl);
					}
					if (position - isThisMonth == -1) {
						header.get(0).isBefore = true;
						settHeader(position, view, date,
								nongliDate, position, 0, rl);
					}
				}
			}
		}

		// 显示今天以前请假的颜色
		if (TimeUtils.isBefore(AppConfig.TODAY_YMD, list.get(position).yearMonth)
				) {
			// The same flagging, without the today-position limit, for every cell of a month that
			// TimeUtils.isBefore accepts against today's month.
			if (header != null) {
				Log.e("----", isThisMonth + "[------------------------------]"
						+ position);

				if (position - isThisMonth < header.size()
						&& position - isThisMonth > 0) {
					header.get(position - isThisMonth).isBefore = true;
					settHeader(position, view, date,
							nongliDate, isThisMonth, 0, rl);
				}
				if (position - isThisMonth == -1) {
					header.get(0).isBefore = true;
					settHeader(position, view, date,
							nongliDate, position, 0, rl);
				}
			}
		}

		// 显示双休的颜色 当天
		if (list.get(position).isWeekend()
				&& TimeUtils.isToday(list.get(position).getDate(),
						list.get(position).yearMonth)
				&& list.get(position).isThisMonth()) {
			// A weekend today always ends with grey text on the hint circle, whatever the painters
			// chose above.
			date.setTextColor(activity.getResources()
					.getColor(R.color.txt_hint));
			nongliDate.setTextColor(Color.rgb(210, 210, 210));
			date.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.hint_circle_bg));
			if (rl != null)
				date.setLayoutParams(rl);
		}

		// 双休
		if (list.get(position).isWeekend()) {
			// Every weekend cell ends with grey date and lunar text, overriding the colours set by
			// the painters.
			date.setTextColor(activity.getResources()
					.getColor(R.color.txt_hint));
			nongliDate.setTextColor(Color.rgb(210, 210, 210));
		}

		// Taps on leading cells (day above 20) page back one month and taps on trailing cells (day
		// below 15) page forward. For example, a leading 30 goes to getCurrent() - 1 and a
		// trailing 3 to getCurrent() + 1. In-month taps go to clickItme.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!list.get(position).isThisMonth()) {
					if (list.get(position).getDate() > 20) {
						MyViewPager pager = activity.getMyViewPager();
						pager.setCurrentItem(activity.getCurrent() - 1);

					} else if (list.get(position).getDate() < 15) {
						MyViewPager pager = activity.getMyViewPager();
						pager.setCurrentItem(activity.getCurrent() + 1);

					}
				} else {
					clickItme(position, view, date, nongliDate, viewrect);
				}
			}
		});

		return view;
	}

	/**
	 * Handles a tap on an in-month cell in two separate branches, weekend and weekday. Both first
	 * repaint every slot in viewLs, then paint the tapped cell in mode 2 and update the schedule
	 * list. Data, header and calendarNoticeDayEntitys are indexed by position minus the
	 * position-20 offset, so the tapped day must map to an existing entry in any list that is read
	 * directly.
	 */
	public void clickItme(final int position, View view, final TextView date,
			final TextView nongliDate, View v_rect_w) {
		// 点双休
		if (list.get(position).isWeekend()) {
			for (int i = 0; i < viewLs.size(); i++) {
				viewLs.get(i).setBackgroundColor(Color.WHITE);
				final TextView datel = (TextView) viewLs.get(i).findViewById(
						R.id.item_date);
				final TextView nongliDatel = (TextView) viewLs.get(i)
						.findViewById(R.id.item_nongli_date);
				final View viewrects = viewLs.get(i).findViewById(R.id.v_rect);

				// Reset pass: today keeps its mode-1 look, and every other cell returns to a white
				// circle in mode 0. For today, setCalendarNotice runs before settHeader, so the
				// leave colour stays there.
				if (TimeUtils.isToday(list.get(i).getDate(),
						list.get(i).yearMonth)
						&& list.get(i).isThisMonth()) {
					settData(i, datel, (int) viewLs.get(20).getTag(), 1, rl);
					setCalendarNotice(i, view, datel, nongliDatel,
							(int) (viewLs.get(20).getTag()), 1, rl, viewrects);
					settHeader(i, view, datel, nongliDatel,
							(int) viewLs.get(20).getTag(), 1, rl);
				} else {
					datel.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.white_circle_bg));
					datel.setLayoutParams(rl);
					settData(i, datel, (int) viewLs.get(20).getTag(), 0, rl);
					settHeader(i, viewLs.get(i), datel, nongliDatel,
							(int) (viewLs.get(20).getTag()), 0, rl);
					setCalendarNotice(i, viewLs.get(i), datel, nongliDatel,
							(int) (viewLs.get(20).getTag()), 0, rl, viewrects);
				}
			}
			// 假期
			if (activity.getUserBean() != null) {
				// With user identity "1", the tapped weekend gets the selected hint circle with
				// white text either way. Only Dtime differs: "-" when the day's record has is_edit
				// other than "2", and empty otherwise.
				if (activity.getUserBean().user_identity.equals("1")) {
					// 出勤记录
					if (activity != null && data != null
							&& !"2".equals(data.get(
									position - (int) (viewLs.get(20).getTag()))
									.is_edit)) {
						date.setTextColor(activity.getResources().getColor(
								R.color.txt_white));
						nongliDate.setTextColor(Color.rgb(210, 210, 210));
						date.setBackgroundDrawable(activity.getResources()
								.getDrawable(R.drawable.hint_circle_s_bg));
						if (rl != null)
							date.setLayoutParams(rl);
						Dtime = "-";
					} else {
						date.setTextColor(activity.getResources().getColor(
								R.color.txt_white));
						nongliDate.setTextColor(Color.rgb(210, 210, 210));
						date.setBackgroundDrawable(activity.getResources()
								.getDrawable(R.drawable.hint_circle_s_bg));
						if (rl != null)
							date.setLayoutParams(rl);
						Dtime = "";
					}
					// 日程表
					if (calendarNoticeDayEntitys != null) {
						// Mode 2 marks the selection against the schedule data, and the list under
						// the calendar fills with that day's items.
						setCalendarNotice(position, view, date, nongliDate,
								(int) (viewLs.get(20).getTag()), 2, rl,
								v_rect_w);
						showNoticeList(position);
					}
				} else {
					// 头部
					if (header != null) {

						// Any other identity shows the rest message for the weekend once leave
						// data has been loaded.
						if (textView2 != null) {
							textView2.setText(Html
									.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">休息&nbsp</font>喔~"));
						}

						date.setTextColor(activity.getResources().getColor(
								R.color.txt_white));
						nongliDate.setTextColor(Color.rgb(210, 210, 210));
						date.setBackgroundDrawable(activity.getResources()
								.getDrawable(R.drawable.hint_circle_s_bg));
						if (rl != null)
							date.setLayoutParams(rl);
					}
					if (calendarNoticeDayEntitys != null) {
						setCalendarNotice(position, view, date, nongliDate,
								(int) (viewLs.get(20).getTag()), 2, rl,
								v_rect_w);
						showNoticeList(position);
					}
				}
			} else {
				// Without a user bean, settData and settHeader style weekends only when the
				// weekend is today, so the selected look comes from setCalendarNotice when
				// schedule data covers the day.
				settData(position, date, (int) viewLs.get(20).getTag(), 2, rl);
				settHeader(position, view, date, nongliDate,
						(int) viewLs.get(20).getTag(), 2, rl);
				setCalendarNotice(position, view, date, nongliDate,
						(int) viewLs.get(20).getTag(), 2, rl, v_rect_w);
			}

			// 还原之前选中的日期
			if (dates.size() > 0) {
				// Restores the previously selected weekend kept in dates: its circle (hint if it
				// was today, white otherwise), its schedule dot and grey text. This is skipped at
				// position 0 or when the tapped cell shows the same day number. dates is emptied
				// afterwards, so it never holds more than one entry.
				if (position != 0) {
					if (!date.getText().equals(dates.get(0).dateTv.getText())
							) {
						if (dates.get(0).isToday) {
							dates.get(0).dateTv.setBackgroundDrawable(activity
									.getResources().getDrawable(
											R.drawable.hint_circle_bg));
						} else {
							dates.get(0).dateTv.setBackgroundDrawable(activity
									.getResources().getDrawable(
											R.drawable.white_circle_bg));
						}

						if (dates.get(0).isHave && dates.get(0).isWeek) {
							dates.get(0).viewT.setBackgroundResource(R.drawable.hint_circle_s_bg);
						} else if (dates.get(0).isWeek) {
							dates.get(0).viewT.setBackgroundResource(R.drawable.white_circle_bg);
						}
						dates.get(0).dateTv.setTextColor(activity
								.getResources().getColor(R.color.txt_hint));
					}
				}
				dates.clear();
			}

			// Saves the tapped weekend for the next restore. isHave is true when the day's
			// schedule has items, which decides whether the dot goes back to the filled hint
			// circle or the white one.
			TextEntitys mTextEntitys = new TextEntitys();
			if (TimeUtils.isToday(list.get(position).getDate(),
					list.get(position).yearMonth)
					&& list.get(position).isThisMonth()) {
				mTextEntitys.isToday = true;
			}
			mTextEntitys.dateTv = date;
			mTextEntitys.viewT = v_rect_w;
			mTextEntitys.isWeek = true;
			if (calendarNoticeDayEntitys != null) {
				if (calendarNoticeDayEntitys.size() > 0) {
					if (calendarNoticeDayEntitys.get(
							position - (int) viewLs.get(20).getTag()).getData().size() > 0) {
						mTextEntitys.isHave = true;
					} else {
						mTextEntitys.isHave = false;
					}
				}
			}
			dates.add(mTextEntitys);
		}

		// 其他天
		if (list.get(position).isThisMonth()
				&& !list.get(position).isWeekend()) {
			// Weekday branch: the same reset pass over all slots as for weekends.
			for (int i = 0; i < viewLs.size(); i++) {
				viewLs.get(i).setBackgroundColor(Color.WHITE);
				final TextView datel = (TextView) viewLs.get(i).findViewById(
						R.id.item_date);
				final TextView nongliDatel = (TextView) viewLs.get(i)
						.findViewById(R.id.item_nongli_date);
				final View viewrects = viewLs.get(i).findViewById(R.id.v_rect);

				if (TimeUtils.isToday(list.get(i).getDate(),
						list.get(i).yearMonth)
						&& list.get(i).isThisMonth()) {
					settData(i, datel, (int) viewLs.get(20).getTag(), 1, rl);
					setCalendarNotice(i, view, datel, nongliDatel,
							(int) (viewLs.get(20).getTag()), 1, rl, viewrects);
					settHeader(i, view, datel, nongliDatel,
							(int) viewLs.get(20).getTag(), 1, rl);
				} else {
					datel.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.white_circle_bg));
					datel.setLayoutParams(rl);
					settData(i, datel, (int) viewLs.get(20).getTag(), 0, rl);
					settHeader(i, viewLs.get(i), datel, nongliDatel,
							(int) (viewLs.get(20).getTag()), 0, rl);
					setCalendarNotice(i, viewLs.get(i), datel, nongliDatel,
							(int) (viewLs.get(20).getTag()), 0, rl, viewrects);
				}
			}

			// 显示日程
			showNoticeList(position);

			// 出勤
			if (activity.getUserBean() != null) {
				// With identity "1", Dtime takes the day's attendance date unless is_edit is "2".
				// On every path, the selected look comes from settData and then settHeader in mode
				// 2.
				if (activity.getUserBean().user_identity.equals("1")) {
					if (activity != null && data != null
							&& !"2".equals(data.get(
									position - (int) (viewLs.get(20).getTag()))
									.is_edit)) {
						Dtime = data.get(
								position - (int) (viewLs.get(20).getTag()))
								.date;

						settData(position, date,
								(int) (viewLs.get(20).getTag()), 2, rl);

						settHeader(position, view, date, nongliDate,
								(int) viewLs.get(20).getTag(), 2, rl);
					} else {
						Dtime = "";

						settData(position, date,
								(int) (viewLs.get(20).getTag()), 2, rl);

						settHeader(position, view, date, nongliDate,
								(int) viewLs.get(20).getTag(), 2, rl);
					}
				} else {
					settData(position, date, (int) (viewLs.get(20).getTag()), 2,
							rl);

					settHeader(position, view, date, nongliDate,
							(int) viewLs.get(20).getTag(), 2, rl);
				}
			}else {
				settData(position,date, (int) (viewLs.get(20).getTag()),2,rl);
				settHeader(position,view,date,nongliDate,(int) viewLs.get(20).getTag(),2,rl);
			}
			// setCalendarNotice runs last, so when schedule data covers the day, its selected
			// circle replaces the attendance or leave circle.
			setCalendarNotice(position, view, date, nongliDate,
					(int) (viewLs.get(20).getTag()), 2, rl, v_rect_w);
			// 头部上班班数
			if (data != null) {
				if (tv_day_nub != null) {

					// The head-count line shows cnts for the day, with "0" as its own wording. It
					// is then replaced by the no-record message when is_edit is "0".
					if ("0".equals(data.get(
							position - (int) (viewLs.get(20).getTag())).cnts)) {
						tv_day_nub
								.setText(Html
										.fromHtml("当日正常出勤&nbsp<font color=\"#F9476D\">0&nbsp</font>人"));
					} else {
						tv_day_nub
								.setText(Html
										.fromHtml("当日正常出勤&nbsp<font color=\"#F9476D\">"
												+ data.get(
														position
																- ((int) (viewLs
																		.get(20)
																		.getTag())))
														.cnts
												+ "&nbsp</font>人"));
					}

					if ("0".equals(data.get(
							position - ((int) viewLs.get(20).getTag()))
							.is_edit)) {
						tv_day_nub
								.setText(Html
										.fromHtml("当日<font color=\"#F9476D\"> 你没有记录！</font>"));
					}
				}
			} else {
				if (tv_day_nub != null) {
				}
			}

			// 头部消息
			if (header != null) {
				if (textView2 != null) {
					// The leave message follows leave_type: "1" to "4" each have their own
					// wording, and "0" says the request is waiting for the teacher. Any other
					// value leaves textView2 as it was.
					if ("1".equals(header
							.get(position - (int) (viewLs.get(20).getTag()))
							.leave_type)) {
						textView2
								.setText(Html
										.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">事假&nbsp</font>喔~"));
					} else if ("2".equals(header
							.get(position - (int) (viewLs.get(20).getTag()))
							.leave_type)) {
						textView2
								.setText(Html
										.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">病假&nbsp</font>喔~"));
					} else if ("3".equals(header
							.get(position - (int) (viewLs.get(20).getTag()))
							.leave_type)) {
						textView2
								.setText(Html
										.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">未出勤&nbsp</font>喔~"));
					} else if ("4".equals(header
							.get(position - (int) (viewLs.get(20).getTag()))
							.leave_type)) {
						textView2
								.setText(Html
										.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">正常出勤&nbsp</font>喔~"));
					} else if ("0".equals(header
							.get(position - (int) (viewLs.get(20).getTag()))
							.leave_type)) {
						textView2
								.setText(Html
										.fromHtml("当天, &nbsp<font color=\"#F9476D\">待老师处理&nbsp</font>喔~"));
					}
				}
			}

			// 清除数据
			if (dates.size() > 0) {
				// Puts back the look of a previously selected weekend and empties dates. Unlike
				// the weekend branch, there is no same-day check here.
				if (dates.get(0).isToday) {
					dates.get(0).dateTv.setBackgroundDrawable(activity
							.getResources().getDrawable(
									R.drawable.hint_circle_bg));
				} else {
					dates.get(0).dateTv.setBackgroundDrawable(activity
							.getResources().getDrawable(
									R.drawable.white_circle_bg));
				}

				if (dates.get(0).isHave&&dates.get(0).isWeek) {
					dates.get(0).viewT.setBackgroundResource(R.drawable.hint_circle_s_bg);
				}else if (dates.get(0).isWeek) {
					dates.get(0).viewT.setBackgroundResource(R.drawable.white_circle_bg);
				}
				dates.get(0).dateTv.setTextColor(activity.getResources()
						.getColor(R.color.txt_hint));
				dates.clear();
			}

		}
	}

	/**
	 * 显示日程
	 * 
	 * @param position
	 */

	@SuppressWarnings("static-access")
	private void showNoticeList(final int position) {

		// 显示日程表头部
		if (calendarNoticeDayEntitys != null) {
			// Looks up the tapped day's schedule at position minus the position-20 offset, reports
			// its date to the activity, and sets a new NoticeCalenderListAdapter on mListView. The
			// activity's noNotice view shows only when the day has no items.
			CalendarNoticeDayEntity calendarNoticeDayEntity = calendarNoticeDayEntitys
					.get(position - (int) (viewLs.get(20).getTag()));
			List<CalendarNoticeItemData> list = calendarNoticeDayEntity
					.getData();

			NoticeCalenderListAdapter adapter = new NoticeCalenderListAdapter(
					list, context);

			activity.setmDate(calendarNoticeDayEntity.getDate());

			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			if (list.size() != 0) {
				activity.noNotice.setVisibility(View.GONE);
			} else {
				activity.noNotice.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 
	 * 在日历中 标记日程
	 * 
	 * @param position
	 * @param view
	 * @param date
	 * @param nongliDate
	 * @param isThisMonth
	 * @param isClick
	 * @param rl
	 * @param viewrect
	 */
	private void setCalendarNotice(final int position, View view,
			TextView date, TextView nongliDate, int isThisMonth, int isClick,
			RelativeLayout.LayoutParams rl, View viewrect) {

		// Returns without change when there is no schedule data, the cell is outside the month, or
		// the day index falls outside the schedule list.
		if (calendarNoticeDayEntitys == null) {
			return;
		}
		if (!list.get(position).isThisMonth()) {
			return;
		}
		if (position - isThisMonth < 0) {
			return;
		}

		if (position - isThisMonth >= calendarNoticeDayEntitys.size()) {
			return;
		}

		// Days with items show the dot view. Mode 2 fills a small circle with white text and
		// whitens the dot. Mode 0 puts a red or hint dot under a white circle. Mode 1 draws the
		// large today circle plus the dot. Because this runs last in getView, its text colour
		// replaces the attendance or leave colour for any day it covers.
		if (calendarNoticeDayEntitys.get(position - isThisMonth).getData() != null
				&& calendarNoticeDayEntitys.get(position - isThisMonth)
						.getData().size() > 0) {

			if (isClick == 2) {

				if (list.get(position).isWeekend()) {
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.hint_circle_s_bg));
				} else {
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.red_circle_s_bg));
				}
				viewrect.setBackgroundResource(R.drawable.white_circle_bg);
				LogUtils.i(date.getWidth() + "dian");
				LogUtils.i(date.getHeight() + "dian");
				if (rl != null)
					date.setLayoutParams(rl);
				date.setGravity(Gravity.CENTER);
				date.setTextColor(Color.WHITE);
			} else if (isClick == 0) {

				date.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.white_circle_bg));
				if (rl != null)
					date.setLayoutParams(rl);
				date.setGravity(Gravity.CENTER);
				if (list.get(position).isWeekend()) {
					date.setTextColor(activity.getResources().getColor(
							R.color.txt_hint));
				} else {
					if (position < AppConfig.TODAY_POSITION) {
						date.setTextColor(activity.getResources().getColor(
								R.color.table_bg));
					} else {
						date.setTextColor(activity.getResources().getColor(
								R.color.table_bg));
					}
				}
				
				if (list.get(position).isWeekend()) {
					viewrect.setBackgroundResource(R.drawable.hint_circle_s_bg);
				} else {
					viewrect.setBackgroundResource(R.drawable.red_circle_s_bg);
				}
				

			} else if (isClick == 1) {
				// 当天

				if (list.get(position).isWeekend()) {
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.hint_circle_bg));
				} else {
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.red_circle_bg));
				}
				if (rl != null)
					date.setLayoutParams(rl);
				date.setGravity(Gravity.CENTER);
				if (list.get(position).isWeekend()) {
					date.setTextColor(activity.getResources().getColor(
							R.color.txt_hint));
					viewrect.setBackgroundResource(R.drawable.hint_circle_s_bg);
				} else {
					viewrect.setBackgroundResource(R.drawable.red_circle_s_bg);
					date.setTextColor(activity.getResources().getColor(
							R.color.table_bg));
				}

			}
			viewrect.setVisibility(View.VISIBLE);
		} else {

			// Days without items hide the dot. Mode 0 still resets the text colour (black on
			// weekdays, grey on weekends), which likewise replaces any colour set earlier by
			// settData or settHeader.
			if (isClick == 2) {

				if (list.get(position).isWeekend()) {

					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.hint_circle_s_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(Color.WHITE);

				} else {

					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.red_circle_s_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(Color.WHITE);

				}
			} else if (isClick == 0) {
				if (list.get(position).isWeekend()) {
					date.setTextColor(activity.getResources().getColor(
							R.color.txt_hint));
				} else {
					date.setTextColor(activity.getResources().getColor(
							R.color.txt_black));
				}

			} else if (isClick == 1) {
				// 当天
				if (list.get(position).isWeekend()) {
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.hint_circle_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(activity.getResources().getColor(
							R.color.txt_hint));
				} else {
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.red_circle_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(activity.getResources().getColor(
							R.color.table_bg));
				}
			}

			viewrect.setVisibility(View.INVISIBLE);

		}
	}

	/**
	 * 在日历中显示假期
	 * 
	 * @param position
	 * @param view
	 * @param date
	 * @param nongliDate
	 * @param isThisMonth
	 * @param isClick
	 * @param rl
	 */
	@SuppressWarnings("deprecation")
	private void settHeader(int position, View view, TextView date,
			TextView nongliDate, int isThisMonth, int isClick,
			RelativeLayout.LayoutParams rl) {

		// Returns when no leave data is set. Otherwise only in-month weekdays whose index lies
		// inside header are styled from leave_type, and a weekend gets only the weekend-today look
		// at the end.
		if (header == null) {
			return;
		}

		if (list.get(position).isThisMonth() && !list.get(position).isWeekend()) {

			if (position - isThisMonth < 0) {
				return;
			}

			if (position - isThisMonth >= header.size()) {
				return;
			}

			// A pending entry ("0") uses the black_circle drawables until isBefore is set, then
			// the green_circle_..._new ones. Types "1" to "4" use the yellow, blue, green and red
			// drawables. In each case mode 2 fills a small circle with white text, mode 0 only
			// colours the text, and mode 1 draws the large today circle.
			if ("0".equals(header.get(position - isThisMonth).leave_type)) {// 待处理

				if (!header.get(position - isThisMonth).isBefore) {

					if (isClick == 2) {
						date.setBackgroundDrawable(activity.getResources()
								.getDrawable(R.drawable.black_circle_s_bg));
						if (rl != null)
							date.setLayoutParams(rl);
						date.setGravity(Gravity.CENTER);
						date.setTextColor(Color.WHITE);
					} else if (isClick == 0) {

						if (position < AppConfig.TODAY_POSITION) {
							date.setTextColor(activity.getResources().getColor(
									R.color.txt_black));
						} else {
							date.setTextColor(activity.getResources().getColor(
									R.color.txt_black));
						}
					} else if (isClick == 1) {
						// 当天
						date.setBackgroundDrawable(activity.getResources()
								.getDrawable(R.drawable.black_circle_bg));
						if (rl != null)
							date.setLayoutParams(rl);
						date.setGravity(Gravity.CENTER);
						date.setTextColor(activity.getResources().getColor(
								R.color.txt_black));
					}

				} else {

					if (isClick == 2) {
						date.setBackgroundDrawable(activity.getResources()
								.getDrawable(R.drawable.green_circle_s_bg_new));
						if (rl != null)
							date.setLayoutParams(rl);
						date.setGravity(Gravity.CENTER);
						date.setTextColor(Color.WHITE);
					} else if (isClick == 0) {

						if (position < AppConfig.TODAY_POSITION) {
							date.setTextColor(activity.getResources().getColor(
									R.color.txt_green_new));
						} else {
							date.setTextColor(activity.getResources().getColor(
									R.color.txt_green_new));
						}
					} else if (isClick == 1) {
						// 当天
						date.setBackgroundDrawable(activity.getResources()
								.getDrawable(R.drawable.green_circle_bg_new));
						if (rl != null)
							date.setLayoutParams(rl);
						date.setGravity(Gravity.CENTER);
						date.setTextColor(activity.getResources().getColor(
								R.color.txt_green_new));
					}
				}
			} else if ("1".equals(header.get(position - isThisMonth)
					.leave_type)) {// 事假

				if (isClick == 2) {
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.yellow_circle_s_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(Color.WHITE);
				} else if (isClick == 0) {
					date.setTextColor(activity.getResources().getColor(
							R.color.thingcolor));
				} else if (isClick == 1) {
					// 当天
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.yellow_circle_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(activity.getResources().getColor(
							R.color.thingcolor));
				}

			} else if ("2".equals(header.get(position - isThisMonth)
					.leave_type)) {// 病假

				if (isClick == 2) {
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.blue_circle_s_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(Color.WHITE);
				} else if (isClick == 0) {
					date.setTextColor(activity.getResources().getColor(
							R.color.bingcolor));
				} else if (isClick == 1) {
					// 当天
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.blue_circle_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(activity.getResources().getColor(
							R.color.bingcolor));
				}
			} else if ("3".equals(header.get(position - isThisMonth)
					.leave_type)) {// 未出勤

				if (isClick == 2) {
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.green_circle_s_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(Color.WHITE);
				} else if (isClick == 0) {
					date.setTextColor(activity.getResources().getColor(
							R.color.noacolor));
				} else if (isClick == 1) {
					// 当天
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.green_circle_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(activity.getResources().getColor(
							R.color.noacolor));
				}
			} else if ("4".equals(header.get(position - isThisMonth)
					.leave_type)) {// 正常出勤

				if (isClick == 2) {
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.red_circle_s_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(Color.WHITE);
				} else if (isClick == 0) {
					date.setTextColor(activity.getResources().getColor(
							R.color.table_bg));
				} else if (isClick == 1) {
					// 当天
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.red_circle_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(activity.getResources().getColor(
							R.color.table_bg));
				}

			}
		}

		// 显示双休的颜色 当天
		if (list.get(position).isWeekend()
				&& TimeUtils.isToday(list.get(position).getDate(),
						list.get(position).yearMonth)
				&& list.get(position).isThisMonth()) {
			// A weekend today always ends with grey text on the hint circle.
			date.setTextColor(activity.getResources()
					.getColor(R.color.txt_hint));
			date.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.hint_circle_bg));
			if (rl != null)
				date.setLayoutParams(rl);
		}

	}

	/**
	 * 显示出勤记录
	 * 
	 * @param position
	 * @param date
	 * @param isThisMonth
	 * @param isClick
	 * @param rl
	 */
	private void settData(int position, TextView date, int isThisMonth,
			int isClick, RelativeLayout.LayoutParams rl) {

		// Returns when no attendance data is set. Otherwise only in-month weekdays whose index
		// lies inside data are styled from is_edit: "0" uses the green edit drawables, "1" red and
		// "2" black. Other values leave the cell unchanged, and the modes act as in settHeader.
		if (data == null) {
			return;
		}

		if (list.get(position).isThisMonth() && !list.get(position).isWeekend()) {

			if (position - isThisMonth < 0) {
				return;
			}

			if (position - isThisMonth >= data.size()) {
				return;
			}

			if ("0".equals(data.get(position - isThisMonth).is_edit)) {// 未编辑

				if (isClick == 2) {
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.green_circle_s_bg_edite));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(Color.WHITE);
				} else if (isClick == 0) {

					date.setTextColor(activity.getResources().getColor(
							R.color.noeditecolor));
				} else if (isClick == 1) {
					// 当天
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.green_circle_bg_edtie));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(activity.getResources().getColor(
							R.color.noeditecolor));
				}
			} else if ("1".equals(data.get(position - isThisMonth).is_edit)) {// 缺勤

				if (isClick == 2) {
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.red_circle_s_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(Color.WHITE);
				} else if (isClick == 0) {
					date.setTextColor(activity.getResources().getColor(
							R.color.table_bg));
				} else if (isClick == 1) {
					// 当天
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.red_circle_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(activity.getResources().getColor(
							R.color.table_bg));
				}
			} else if ("2".equals(data.get(position - isThisMonth).is_edit)) {// 以前的

				if (isClick == 2) {
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.black_circle_s_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(Color.WHITE);
				} else if (isClick == 0) {
					date.setTextColor(activity.getResources().getColor(
							R.color.txt_black));
				} else if (isClick == 1) {
					// 当天
					date.setBackgroundDrawable(activity.getResources()
							.getDrawable(R.drawable.black_circle_bg));
					if (rl != null)
						date.setLayoutParams(rl);
					date.setGravity(Gravity.CENTER);
					date.setTextColor(activity.getResources().getColor(
							R.color.txt_black));
				}
			}
		}

		// 显示双休的颜色 当天
		if (list.get(position).isWeekend()
				&& TimeUtils.isToday(list.get(position).getDate(),
						list.get(position).yearMonth)
				&& list.get(position).isThisMonth()) {
			// Same weekend-today override as in settHeader, so either painter leaves that cell
			// grey on the hint circle.
			date.setTextColor(activity.getResources()
					.getColor(R.color.txt_hint));
			date.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.hint_circle_bg));
			if (rl != null)
				date.setLayoutParams(rl);
		}
	}
}
