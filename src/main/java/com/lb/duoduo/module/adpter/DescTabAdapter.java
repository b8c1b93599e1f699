/*
 * Shows a shop's description category tabs in a RecyclerView. Each tab gets its active or default
 * icon URL and its text colour by comparing its position with selectedPosition. Taps are reported
 * to a listener that the screen sets.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.model.bean.ShopDescBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商家介绍的分类标签：图标和文字，选中的一项用 icon_active 和粉色字；点一项回调 DescTabListener。
 */
public class DescTabAdapter extends RecyclerView.Adapter<DescTabAdapter.ViewHolder> {

    public interface DescTabListener {
        void onItemClick(View view, int position);
    }

    private final LayoutInflater inflater;
    private final List<ShopDescBean> tabs;
    /**
     * Starts at 0, so the first tab shows as selected until this is set; setting it does not
     * refresh, so the caller must notify the adapter before the change shows.
     */
    private int selectedPosition;
    private DescTabListener listener;

    public DescTabAdapter(Context context, List<ShopDescBean> tabs) {
        this.inflater = LayoutInflater.from(context);
        this.tabs = tabs;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setListener(DescTabListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_desc_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ShopDescBean tab = tabs.get(position);
        boolean selected = position == selectedPosition;
        holder.textView.setText(tab.getIcon_txt());
        holder.textView.setTextColor(selected ? Color.parseColor("#FF7398") : Color.parseColor("#999999"));
        // Both icons are remote URLs loaded with the image loader's default options; rebinding
        // after a selection change swaps the image.
        ImageLoader.getInstance().displayImage(selected ? tab.getIcon_active() : tab.getIcon_default(), holder.iconView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLayoutPosition is read at tap time instead of the position captured at
                    // bind, so the reported index follows later moves; taps are ignored while no
                    // listener is set.
                    listener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView textView;

        ViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.iv_tab_icon);
            textView = (TextView) view.findViewById(R.id.tv_tab_text);
        }
    }
}
