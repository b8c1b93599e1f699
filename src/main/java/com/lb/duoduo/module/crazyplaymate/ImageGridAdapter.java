/*
 * RecyclerView adapter that shows a grid cell image for each StringEntity, loaded from its img_url
 * through the shared ImageLoader. It handles no clicks.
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
 * 评论图片的九宫格
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private List<StringEntity> mDatas;

    public ImageGridAdapter(Context context, List<StringEntity> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.crazy_grid_img_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Every bind reloads the image, so recycled cells never keep a stale picture.
        ImageLoader.getInstance().displayImage(mDatas.get(position).img_url, holder.iv_img, ImageOptHelper.getImgOptions());
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;

        MyViewHolder(View view) {
            super(view);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
        }
    }
}
