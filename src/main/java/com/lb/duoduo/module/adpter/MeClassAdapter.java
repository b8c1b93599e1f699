/*
 * Lists class names in a RecyclerView and forwards item clicks to a listener set by the caller.
 * When the list holds exactly one class, that row shows the fixed album label instead of the class
 * name.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.model.bean.ClassBean;

import java.util.List;

public class MeClassAdapter extends RecyclerView.Adapter<MeClassAdapter.MyViewHolder>
{
	private List<ClassBean> mDatas;
	private LayoutInflater mInflater;
	public boolean flage=false;

	public MeClassAdapter(Context context, List<ClassBean> mDatas)
	{
		this.mDatas = mDatas;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount()
	{
		return mDatas.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder
	{
		public TextView tv_class_name;

		public MyViewHolder(View view)
		{
			super(view);
			tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
		}
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position)
	{
		holder.tv_class_name.setText(mDatas.get(position).class_name);
		// The single-class case replaces the name set just above; with several classes each row
		// keeps its own class_name.
		if(getItemCount()==1){
			holder.tv_class_name.setText("班级相册");
		}else{
			holder.tv_class_name.setText(mDatas.get(position).class_name);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int pposition = holder.getLayoutPosition();
				// Reports the position captured at bind time, not the current layout position.
				// setOnItemClickListener must have been called before any click, since the
				// listener is used without a null check.
				itemClickListener.onItemClick(v,position);
			}
		});
	}
	public static	interface OnItemClickListener
	{
		void onItemClick(View view, int position);
	}

	private OnItemClickListener itemClickListener;

	public void setOnItemClickListener(OnItemClickListener itemClickListener)
	{
		this.itemClickListener = itemClickListener;
	}
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
	{
		MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.activity_me_class_item_view, viewGroup, false));
		return holder;
	}
}
