/*
 * Turns a list of calendar notices into list rows, reusing recycled row views through a holder
 * kept in each view's tag. Each row shows the title after a fixed prefix in a coloured font tag,
 * with the content below and a vertical bar coloured from a palette.
 */
package com.lb.duoduo.module.classsns;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.Entity.CalendarNoticeItemData;

import java.util.List;

public class NoticeCalenderListAdapter extends BaseAdapter {
	private List<CalendarNoticeItemData>mData;
	private Context mContext;
	/**
	 * Palette read at index mIndex to colour each row's vertical bar.
	 */
	private  String[] mColors= new String[]{
			"#FFFFFF","#FDB628","#00C4D0","#71A5EC","#F9476D","#C6D05E","#FCD8CA","#ED90D0",
	};
	/**
	 * Increased on every getView call and reset from 7 to 1, so bars take indices 2, 3, 4, 5, 6,
	 * 1, 2 and so on; the colour follows the order of calls, not the row position.
	 */
	private int mIndex=1;
	public NoticeCalenderListAdapter(List<CalendarNoticeItemData> data,Context context) {
		mData=data;
		mContext=context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of failing.
		return mData!=null?mData.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The views are looked up only when a row is inflated; recycled rows reuse the holder
		// stored as the tag.
		if (convertView==null){
			convertView= LayoutInflater.from(mContext).inflate(R.layout.item_calendar_notice,parent,false);
			viewHolder=new ViewHolder();
			viewHolder.view=convertView.findViewById(R.id.line_vertical);
			viewHolder.title=(TextView) convertView.findViewById(R.id.item_caledar_title);
			viewHolder.content=(TextView) convertView.findViewById(R.id.item_caledar_content);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		viewHolder.title.setText(Html.fromHtml("当日&nbsp&nbsp&nbsp"+"<font color=\"#F9476D\">"+mData.get(position).getTitle()+"</font>"));
		// Measures the whole displayed text, prefix included, so a title shorter than 14
		// characters can still get the smaller size.
		if (viewHolder.title.getText().toString().length()>14){
			viewHolder.title.setTextSize(14);
		}else {
			viewHolder.title.setTextSize(17);
		}
		viewHolder.content.setText(mData.get(position).getContent());
		mIndex++;
		if (mIndex==7)mIndex=1;
		viewHolder.view.setBackgroundColor(Color.parseColor(mColors[mIndex]));
		return convertView;
	}

	class ViewHolder{
		TextView title;
		TextView content;
		View view;

	}
}
