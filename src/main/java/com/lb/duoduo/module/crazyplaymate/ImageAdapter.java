/*
 * RecyclerView adapter that shows one image per StringEntity, loading its img_url through the
 * shared ImageLoader. It reports taps to an optional listener with the item's current layout
 * position. The item list is held by reference, so callers that change it must notify the adapter.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.module.Entity.StringEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动详情里的图片列表（主题图之后的图片），点击一张图回调它的位置
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private List<StringEntity> mDatas;
    private OnItemClickLitener mOnItemClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public ImageAdapter(Context context, List<StringEntity> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.crazy_detail_img_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The load is asynchronous and happens on every bind. Recycled holders therefore always
        // get the image for their new position.
        ImageLoader.getInstance().displayImage(mDatas.get(position).img_url, holder.iv_img, ImageOptHelper.getImgOptions());
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;

        MyViewHolder(View view) {
            super(view);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            // The click listener is attached once per holder, not per bind. It reads the listener
            // field at click time, so setOnItemClickLitener may be called after views exist.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        // getLayoutPosition is read at click time, so the reported index follows
                        // the holder's current place, not the one it was created at.
                        mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
        }
    }
}
