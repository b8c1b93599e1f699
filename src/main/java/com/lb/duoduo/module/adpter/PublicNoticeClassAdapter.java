/*
 * Lists class names as selectable text rows and tracks the selected row positions in a set,
 * colouring a selected name red and the others black. Each selection change is reported through
 * OnItemClickLitener with the row's position. When there is a single class and a listener is set,
 * binding selects that class automatically unless PublicNoticeActivity's isCheckedClass already
 * holds its position. In that case the context must be that activity.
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
import com.lb.duoduo.module.notice.PublicNoticeActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PublicNoticeClassAdapter extends RecyclerView.Adapter<PublicNoticeClassAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<ClassBean> mDatas;
    /**
     * Holds row positions, not class ids, so a selection stays with its position if mDatas changes
     * order or size.
     */
    private Set<Integer> mSelectedPositions = new HashSet<Integer>();

    public PublicNoticeClassAdapter(Context context, List<ClassBean> datas) {
        mInflater=LayoutInflater.from(context);
        mDatas = datas;
        mContext = context;

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_class_name.setText(mDatas.get(position).class_name);
        // Both the selected state and the colour are reset from the set on each bind, because
        // holders are reused.
        boolean selected = mSelectedPositions.contains(position);
        holder.tv_class_name.setSelected(selected);
        holder.tv_class_name.setTextColor(mContext.getResources().getColor(selected ? R.color.btn_red_bg : R.color.txt_black));

        // With no listener set, rows are shown but are neither auto-selected nor given a click
        // handler.
        if(mOnItemClickLitener != null){
            if(getItemCount()==1){
                //默认只有一个，选中
                if(!((PublicNoticeActivity)mContext).isCheckedClass.containsKey(holder.getLayoutPosition())) {
                    mSelectedPositions.add(position);
                    holder.tv_class_name.setSelected(true);
                    holder.tv_class_name.setTextColor(mContext.getResources().getColor(R.color.btn_red_bg));
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }else{
                holder.tv_class_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time, so
                        // it is still right after the list shifts.
                        int pos = holder.getLayoutPosition();

                        // The TextView's selected state decides the toggle, and both branches
                        // report the new state through the listener.
                        if(holder.tv_class_name.isSelected()){
                            mSelectedPositions.remove(pos);
                            holder.tv_class_name.setSelected(false);
                            holder.tv_class_name.setTextColor(mContext.getResources().getColor(R.color.txt_black));
                            mOnItemClickLitener.onItemClick(holder.itemView, pos);
                        }else{
                            mSelectedPositions.add(pos);
                            holder.tv_class_name.setSelected(true);
                            holder.tv_class_name.setTextColor(mContext.getResources().getColor(R.color.btn_red_bg));
                            mOnItemClickLitener.onItemClick(holder.itemView, pos);
                        }
                    }
                });
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.public_notice_class_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_class_name;

        public MyViewHolder(View view) {
            super(view);
            tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
        }
    }

    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

}
