/*
 * BaseAdapter for a grid of square image cells. The cell size is computed once from the display
 * width, applied to each newly inflated cell, and passed to the image server so the download
 * matches the cell.
 */
package com.lb.duoduo.module.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.module.Entity.ClassPhotoEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 班级相册中同一个月的图片格子，每格为屏宽的四分之一见方
 */
public class ClassGAdapter extends BaseAdapter {
    private Activity context;
    private List<ClassPhotoEntity> imgs;
    private int w;

    public ClassGAdapter(Activity context, List<ClassPhotoEntity> imgs) {
        this.context = context;
        this.imgs = imgs;
        // Cell side is a quarter of the display width in pixels, fixed at construction. Example: a
        // display 1080 wide gives 270, and later rotation does not change it.
        w = context.getWindowManager().getDefaultDisplay().getWidth() / 4;
    }

    @Override
    public int getCount() {
        return imgs == null ? 0 : imgs.size();
    }

    @Override
    public Object getItem(int position) {
        return imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adlist_item, parent, false);
            // Size is only set on first inflation; recycled cells keep it, and that holds because
            // w never changes.
            convertView.setLayoutParams(new AbsListView.LayoutParams(w, w));
        }
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_adlist);
        // Appends query parameters asking for a w by w image, e.g. 270 by 270 in the example
        // above. img_url is expected to have no query string of its own, since this adds a literal
        // "?".
        ImageLoader.getInstance().displayImage(imgs.get(position).img_url + "?imageView2/1/w/" + w + "/h/" + w, iv,
                ImageOptHelper.getImgTreeOptionsN());
        return convertView;
    }
}
