/*
 * Handles taps on an AdapterView by marking the tapped position as selected in a
 * NoticeCalendarAdapter and copying that entry's date from the activity's currList into its
 * lastSelected field. The setters only store the values they are given.
 */
package com.lb.duoduo.module.classsns;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.module.Entity.CalendarEntity;
import com.lb.duoduo.module.Entity.FamliyCalendarEntity;

import java.util.List;

/**
 * 家校通Gride列表项监听类
 */
public class NoticeOnItemClickListener implements AdapterView.OnItemClickListener {

	private  NoticeCalendarAdapter adapter = null;
	private  NoticeCalendarActivity activity = null;
	private List<CalendarEntity> datals;
	private FamliyCalendarEntity famliyCalendarEntity;
	private LinearLayout v;
	private TextView tv_day_nub;

	public NoticeOnItemClickListener(NoticeCalendarAdapter adp,
								   NoticeCalendarActivity activity, TextView tv_day_nub) {
		this.adapter = adp;
		this.activity = activity;
		this.tv_day_nub = tv_day_nub;
	}

	/**
	 * pos indexes both the adapter and activity.currList, so the two must hold the same days in
	 * the same order.
	 */
	@Override
	public void onItemClick(AdapterView<?> gridView, View view, int pos,
			long id) {
		//设置位置
		adapter.setSelectedPosition(pos);
		//获取当前天
		activity.lastSelected = activity.currList.get(pos).getDate();
	 
	}
	
	public void setDataList(List<CalendarEntity> datals){
		this.datals = datals;
 
	}
	public void setViewL(LinearLayout v){
		this.v = v;
	}
	public void setFDataList(FamliyCalendarEntity famliyCalendarEntity){
		this.famliyCalendarEntity = famliyCalendarEntity;
	}
}
