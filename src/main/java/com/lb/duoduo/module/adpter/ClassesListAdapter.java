/*
 * Lists classes with a checkbox on each row and collects the checked ones on demand. Checked state
 * lives in a map keyed by adapter position. Both a tap on the row and a direct tap on the checkbox
 * write to it, and the map is read back at bind time and by getCheckedItem. Because the keys are
 * positions, the state belongs to slots rather than ClassBean objects, so a change in list order
 * or length shifts which beans count as checked.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.model.bean.ClassBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassesListAdapter extends RecyclerView.Adapter<ClassesListAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    private List<ClassBean> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Only the key set matters: a position is checked exactly when it is a key, and every stored
     * value is true.
     */
    private Map<Integer, Boolean> isCheckedMap;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public ClassesListAdapter(Context context, List<ClassBean> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        isCheckedMap = new HashMap<Integer, Boolean>();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.tv_classes_name.setText(mDatas.get(position).class_name);
        // The previous row's listener is detached first; otherwise the setChecked call below would
        // fire it and change the map while binding.
        holder.cb_is_mine.setOnCheckedChangeListener(null);
        holder.cb_is_mine.setChecked(isCheckedMap.containsKey(position));
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    // The callback runs before the toggle, so it sees the checkbox in its state
                    // from before the click.
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                    if (holder.cb_is_mine.isChecked()) {
                        // setChecked also fires the checkbox listener attached below, which makes
                        // the same map change. The two writes agree, so the net result is one
                        // toggle.
                        holder.cb_is_mine.setChecked(false);
                        isCheckedMap.remove(pos);
                    } else {
                        holder.cb_is_mine.setChecked(true);
                        isCheckedMap.put(pos, true);
                    }
                }
            });
            holder.cb_is_mine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int pos = holder.getLayoutPosition();
                    if (isChecked) {
                        isCheckedMap.put(pos, true);
                    } else {
                        isCheckedMap.remove(pos);
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(
                R.layout.classes_item, parent, false));
        return holder;
    }

    /**
     * Walks positions 0 to size-1 and keeps, in list order, those present as keys; keys at or
     * beyond the current size are ignored. Example: three items with positions 0 and 2 checked
     * return the first and third beans.
     */
    public List<ClassBean> getCheckedItem() {
        List<ClassBean> checkedItems = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            if (isCheckedMap.containsKey(i)) {
                checkedItems.add(mDatas.get(i));
            }
        }
        return checkedItems;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_classes_name;
        CheckBox cb_is_mine;

        public MyViewHolder(View view) {
            super(view);
            tv_classes_name = (TextView) view.findViewById(R.id.tv_classes_name);
            cb_is_mine = (CheckBox) view.findViewById(R.id.cb_is_mine);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
