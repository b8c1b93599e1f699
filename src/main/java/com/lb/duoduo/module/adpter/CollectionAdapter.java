/*
 * RecyclerView adapter over collected items, each inflated from item_collection with an image, a
 * name and an address line. Binding reads the item's detail object and fills each view from
 * whichever of two fields is not empty, so one layout serves records whose field names differ.
 * Clicks hand the whole item to an optional listener.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.module.Entity.CollectionAllEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我喜欢的：被收藏的园所、商家或活动（图片、名称、地址或地标）；没有 detail 的项不显示内容。
 * 点一行回调 OnCollectionItemClickListener。
 */
public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.ViewHolder> {

    public interface OnCollectionItemClickListener {
        void onCollectionItemClick(View v, CollectionAllEntity.DataBean item);
    }

    private final LayoutInflater inflater;
    private final List<CollectionAllEntity.DataBean> items;
    private OnCollectionItemClickListener listener;

    public CollectionAdapter(Context context, List<CollectionAllEntity.DataBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnCollectionItemClickListener(OnCollectionItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CollectionAllEntity.DataBean item = items.get(position);
        CollectionAllEntity.DetailBean d = item.getDetail();
        // Rows without detail are hidden, not removed, so they still count in getItemCount and
        // keep their positions. Visibility is set on every bind because holders are recycled;
        // without the VISIBLE branch a reused hidden row would stay hidden.
        holder.itemView.setVisibility(d == null ? View.GONE : View.VISIBLE);
        if (d == null) {
            return;
        }
        // Example: an empty name with supplier_name set shows supplier_name. When both are empty,
        // supplier_name's value is shown anyway.
        holder.nameView.setText(StringUtils.isEmpty(d.name) ? d.supplier_name : d.name);
        holder.addressView.setText(StringUtils.isEmpty(d.address) ? d.landmark : d.address);
        // Prefers img and falls back to img_url when img is empty.
        ImageLoader.getInstance().displayImage(StringUtils.isEmpty(d.img) ? d.img_url : d.img, holder.imageView,
                ImageOptHelper.getImgOptions());
        // Each bind sets a new listener that captures this item. The listener field is read at
        // click time, so it can be set after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCollectionItemClick(v, item);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView, addressView;

        ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_collection_img);
            nameView = (TextView) view.findViewById(R.id.tv_collection_name);
            addressView = (TextView) view.findViewById(R.id.tv_collection_address);
        }
    }
}
