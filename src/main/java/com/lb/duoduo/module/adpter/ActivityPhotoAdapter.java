/*
 * RecyclerView adapter for a strip of images, each bound into item_activity_photo and loaded with
 * ImageLoader. The list is typed List<?>, and the beans flag decides how each element becomes a
 * URL, so the flag must match what the list holds. The two-argument constructor covers the String
 * case. Clicks go to an optional listener with the holder's current position.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.model.bean.ShopDesDetailBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 横向的图片条：图片地址的列表，或（第三个参数为 true 时）ShopDesDetailBean 的列表；
 * 点一张回调 ActivityPhotoListener。
 */
public class ActivityPhotoAdapter extends RecyclerView.Adapter<ActivityPhotoAdapter.ViewHolder> {

    public interface ActivityPhotoListener {
        void onItemClick(View view, int position);
    }

    private final LayoutInflater inflater;
    private final List<?> photos;
    /**
     * True means elements are ShopDesDetailBean; false means they are URL strings.
     */
    private final boolean beans;
    private ActivityPhotoListener listener;

    public ActivityPhotoAdapter(Context context, List<String> urls) {
        this(context, urls, false);
    }

    public ActivityPhotoAdapter(Context context, List<?> photos, boolean beans) {
        this.inflater = LayoutInflater.from(context);
        this.photos = photos;
        this.beans = beans;
    }

    public void setListener(ActivityPhotoListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_activity_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Object photo = photos.get(position);
        // With beans true each element is cast to ShopDesDetailBean and its getUrl is used;
        // otherwise it is cast to String. A flag that does not match the contents throws
        // ClassCastException when the row is bound.
        String url = beans ? ((ShopDesDetailBean) photo).getUrl() : (String) photo;
        ImageLoader.getInstance().displayImage(url, holder.imageView, ImageOptHelper.getImgOptions());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Position is read from the holder at click time instead of capturing the
                    // bound position, so it stays correct after items move. The listener is also
                    // read at click time, so setting it after binding still works.
                    listener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_photo);
        }
    }
}
