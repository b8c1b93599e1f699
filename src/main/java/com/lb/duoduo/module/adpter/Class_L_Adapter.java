/*
 * Lists classes by name as toggleable labels and remembers which ones the user has switched off.
 * Every row starts selected. Deselected beans are kept in an identity-keyed set rather than by
 * position, so a row's state follows its bean object through recycling and reordering. Each click
 * flips the label's selected state and text colour, updates that set, and then reports the row to
 * OnItemClickLitener.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.model.bean.ClassBean;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class Class_L_Adapter extends RecyclerView.Adapter<Class_L_Adapter.MyViewHolder> {

    private LayoutInflater mInflater;
    private List<ClassBean> mDatas;
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Identity set: two beans that are equal under equals() but are distinct objects are tracked
     * separately, and lookups never call the bean's equals or hashCode.
     */
    private Set<ClassBean> mUnselected = Collections.newSetFromMap(new IdentityHashMap<ClassBean, Boolean>());


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public Class_L_Adapter(Context context, List<ClassBean> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    /**
     * Only the list reference is swapped. Beans in the new list start selected unless they are the
     * very objects already in mUnselected, and nothing is redrawn until the adapter is notified.
     */
    public void setList(List<ClassBean> data) {
        mDatas = data;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final ClassBean bean = mDatas.get(position);
        String name = bean.class_name;
        holder.textView.setText(name);
        // Each bind restores the row's remembered state, selected unless the user toggled it off.
        boolean selected = !mUnselected.contains(bean);
        holder.textView.setSelected(selected);
        holder.textView.setTextColor(mContext.getResources().getColor(selected ? R.color.btn_red_bg : R.color.txt_black));
        //处理监听
        if (mOnItemClickLitener != null) {
            // A fresh listener is attached on every bind, replacing the previous row's listener.
            // It captures this row's bean, so the set update targets the right object.
            holder.textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    // The label's current selected state decides the direction. A selected label
                    // becomes unselected: the bean is added to the set and the text turns black.
                    // Otherwise the label becomes selected again: the bean is removed and the text
                    // uses btn_red_bg. Both branches report the click after the state has changed.
                    if (holder.textView.isSelected() == true) {
                        holder.textView.setSelected(false);
                        mUnselected.add(bean);
                        holder.textView.setTextColor(mContext.getResources().getColor(R.color.txt_black));
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    } else {
                        holder.textView.setSelected(true);
                        mUnselected.remove(bean);
                        holder.textView.setTextColor(mContext.getResources().getColor(R.color.btn_red_bg));
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    }
                }
            });
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.photo_share_t, parent,
                false);
        MyViewHolder holder = new MyViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView textView;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            textView = (TextView) view.findViewById(R.id.tv_class_name);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
