/*
 * Shows a list of entries, each an icon and a label, and sets a dot badge on three of them from
 * flags in the shared ClassSnsTip. The entity's drawableIcon resource id both draws the icon and
 * selects which flag controls the row's dot. setTip only replaces the flags, so rows already on
 * screen keep their old dots until the adapter is notified and rebinds them. Row clicks reach
 * OnItemClickLitener only if it is set before the view holders are created.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.Entity.ClassSnsEntity;
import com.lb.duoduo.module.Entity.ClassSnsTip;

import java.util.List;

public class ClassSnsAdapter extends RecyclerView.Adapter<ClassSnsAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    private List<ClassSnsEntity> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Badge flags read at bind time; while this is null, every row's dot is hidden.
     */
    private ClassSnsTip classSnsTip;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setTip(ClassSnsTip classSnsTip) {
        this.classSnsTip = classSnsTip;
    }

    public ClassSnsAdapter(Context context, List<ClassSnsEntity> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final ClassSnsEntity classSnsEntity = mDatas.get(position);
        holder.iv_icon.setImageResource(classSnsEntity.drawableIcon);
        holder.tv_content.setText(classSnsEntity.content);
        // Every branch sets the dot's visibility explicitly, because a recycled holder keeps
        // whatever visibility the row bound before it left.
        if (classSnsTip != null) {
            // The icon resource id picks the flag: reminder uses tip, food uses cart, note uses
            // note, and any other icon gets no dot. Example: an entity with btn_food while cart is
            // true shows the dot.
            switch (classSnsEntity.drawableIcon) {
                case R.drawable.btn_reminder:
                    if (classSnsTip.tip)
                        holder.iv_dot.setVisibility(View.VISIBLE);
                    else
                        holder.iv_dot.setVisibility(View.INVISIBLE);
                    break;
                case R.drawable.btn_food:
                    if (classSnsTip.cart)
                        holder.iv_dot.setVisibility(View.VISIBLE);
                    else
                        holder.iv_dot.setVisibility(View.INVISIBLE);
                    break;
                case R.drawable.btn_note:
                    if (classSnsTip.note)
                        holder.iv_dot.setVisibility(View.VISIBLE);
                    else
                        holder.iv_dot.setVisibility(View.INVISIBLE);
                    break;
                default:
                    holder.iv_dot.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            holder.iv_dot.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(
                R.layout.fragment_class_sns_item, parent, false));
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon, iv_dot;
        TextView tv_content;

        public MyViewHolder(View view) {
            super(view);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            iv_dot = (ImageView) view.findViewById(R.id.iv_dot);
            // The listener is checked once per holder, at construction, so a listener set after
            // holders exist is never attached to them.
            if (mOnItemClickLitener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition gives the row's position in the latest layout, not the
                        // bind-time index, so the entity updated below matches the row that was
                        // tapped.
                        int pos = getLayoutPosition();
                        // The entity's dotsShow flag is cleared and the row rebound before the
                        // callback runs.
                        mDatas.get(pos).dotsShow = false;
                        notifyItemChanged(pos);
                        mOnItemClickLitener.onItemClick(v, pos);
                    }
                });
            }
        }

    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
