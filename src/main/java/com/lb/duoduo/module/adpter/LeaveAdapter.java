/*
 * Builds ListView rows for leave requests in one of two layouts, chosen by the isTeacher flag
 * fixed at construction. The teacher layout shows student and parent names, the reason, and start,
 * end and submit times. The parent layout shows the reason, a leave-type label and the same three
 * times. Rows are recycled through a ViewHolder kept in the view tag, and paseTime turns the
 * second-based timestamp strings into calendar dates.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.model.bean.LeaveItemBean;
import com.lb.duoduo.module.classsns.LeaveListActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LeaveAdapter extends BaseAdapter {
	private Context context;
	private List<LeaveItemBean> leaveBeans;
	/**
	 * Assigned only in the constructor, so every recycled convertView carries the holder type for
	 * the same branch and the tag casts match.
	 */
	private boolean isTeacher = true;

	public LeaveAdapter(LeaveListActivity leaveListActivity,List<LeaveItemBean> leaveBeans,boolean isTeacher) {
		this.isTeacher = isTeacher;
		this.context = leaveListActivity;
		this.leaveBeans = leaveBeans;
	}

	@Override
	public int getCount() {
		// The list must be non-null; a null list makes this throw.
		return leaveBeans.size();
	}
	/**
	 * Swaps the list reference only; nothing here notifies the ListView, so the caller has to
	 * refresh it.
	 */
	public void setLeaveBeans(List<LeaveItemBean> leaveBeans) {
		this.leaveBeans  = leaveBeans;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(isTeacher){
			ViewHolderT viewHolder = null;
			if(convertView == null){
				
				convertView = View.inflate(context, R.layout.t_leave_item,null);
				viewHolder = new ViewHolderT();
				viewHolder.iv_leave_icon = (TextView) convertView.findViewById(R.id.iv_leave_icon);
				viewHolder.tv_submit_time = (TextView) convertView.findViewById(R.id.tv_submit_time);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
				viewHolder.tv_over_time = (TextView) convertView.findViewById(R.id.tv_over_time);
				viewHolder.tv_parent = (TextView) convertView.findViewById(R.id.tv_parent);
				viewHolder.tv_becase = (TextView) convertView.findViewById(R.id.tv_becase);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolderT) convertView.getTag();
			}
			
			// Types "1" and "2" each set a label with a line break after each character, plus a
			// matching drawable. Any other type code sets neither, so a recycled row keeps its
			// previous label and background.
			if("1".equals(leaveBeans.get(position).type)){
				viewHolder.iv_leave_icon.setText(Html.fromHtml("事<br>假<br>"));
				viewHolder.iv_leave_icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.note_affair_icon));
			}else if("2".equals(leaveBeans.get(position).type)){
				viewHolder.iv_leave_icon.setText(Html.fromHtml("病<br>假<br>"));
				viewHolder.iv_leave_icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.note_sick_icon));
			}
			viewHolder.tv_name.setText(leaveBeans.get(position).student_name);
			viewHolder.tv_parent.setText(leaveBeans.get(position).parent_name);
			viewHolder.tv_becase.setText(leaveBeans.get(position).desc);
			viewHolder.tv_start_time.setText(paseTime(leaveBeans.get(position).start_time,true));
			viewHolder.tv_over_time.setText(paseTime(leaveBeans.get(position).end_time,true));
			// The submit time uses the dash form, while start and end times use the form with unit
			// characters.
			viewHolder.tv_submit_time.setText(paseTime(leaveBeans.get(position).date_add,false));
			
		}else{
			ViewHolderP viewHolder = null;
			if(convertView == null){
				convertView = View.inflate(context, R.layout.p_leave_item,null);
				viewHolder = new ViewHolderP();
				viewHolder.iv_leave_icon = (TextView) convertView.findViewById(R.id.iv_leave_icon);
				viewHolder.tv_becase = (TextView) convertView.findViewById(R.id.tv_becase);
				viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.tv_submit_time = (TextView) convertView.findViewById(R.id.tv_submit_time);
				viewHolder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
				viewHolder.tv_over_time= (TextView) convertView.findViewById(R.id.tv_over_time);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolderP) convertView.getTag();
			}
			if("1".equals(leaveBeans.get(position).type)){
				// Checked because findViewById returns null when the parent layout has no view
				// with this id. The type text below is set either way.
				if (viewHolder.iv_leave_icon != null) {
					viewHolder.iv_leave_icon.setText(Html.fromHtml("事<br>假<br>"));
					viewHolder.iv_leave_icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.note_affair_icon));
				}
				viewHolder.tv_type.setText("事假");
			}else if("2".equals(leaveBeans.get(position).type)){
				if (viewHolder.iv_leave_icon != null) {
					viewHolder.iv_leave_icon.setText(Html.fromHtml("病<br>假<br>"));
					viewHolder.iv_leave_icon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.note_sick_icon));
				}
				viewHolder.tv_type.setText("病假");
			}
			viewHolder.tv_becase.setText(leaveBeans.get(position).desc);
			// Unlike the teacher row, every time here uses the form with unit characters.
			viewHolder.tv_submit_time.setText(paseTime(leaveBeans.get(position).date_add,true));
			viewHolder.tv_start_time.setText(paseTime(leaveBeans.get(position).start_time,true));
			viewHolder.tv_over_time.setText(paseTime(leaveBeans.get(position).end_time,true));
		}
		return convertView;
	}
	public class ViewHolderT{
		public TextView iv_leave_icon;
		public TextView tv_submit_time;
		public TextView tv_name;
		public TextView tv_start_time;
		public TextView tv_over_time;
		public TextView tv_parent;
		public TextView tv_becase;
	}
	public class ViewHolderP{
		public TextView iv_leave_icon;
		public TextView tv_becase;
		public TextView tv_type;
		public TextView tv_time;
		public TextView tv_submit_time;
		public TextView tv_start_time;
		public TextView tv_over_time;
	}
	private String paseTime(String t,boolean isHan){
		// Timestamps are in seconds and are scaled to milliseconds here. A null or non-numeric
		// string makes parseLong throw NumberFormatException.
		long ti = Long.parseLong(t) * 1000;
		Date date = new Date(ti);
		String result ;
		if(date != null){
			Calendar cal = Calendar.getInstance();
			// The Calendar uses the device's default time zone, so the same timestamp can fall on
			// different days on different devices.
			cal.setTime(date);
			int year = cal.get(Calendar.YEAR);		    
			// MONTH is zero-based, hence the +1 below. Month and day are not zero-padded, so month
			// index 2 and day 5 print as 3 and 5.
			int month = cal.get(Calendar.MONTH);		     
			int day = cal.get(Calendar.DAY_OF_MONTH);
				
			if(!isHan){
				result = year + "-" + (month + 1) + "-" + day ;
			}else{
				result = year + "年" +(month + 1)+ "月" + day+"日" ; 
			}
		}else{
			if(!isHan){
				result = "1970-1-01";
			}else{
				result = "1970年1月01日";
			}
		}
		return result;
	}

}
