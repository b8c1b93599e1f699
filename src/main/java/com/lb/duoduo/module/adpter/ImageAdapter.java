/*
 * Supplies image URLs to a FancyCoverFlow. Each cover is sized from the parent's width and loaded
 * through ImageLoader with that size appended to the URL. Views are recycled through a ViewHolder
 * kept in the view tag, and getScale halves a cover's size for each step away from the centre.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.views.SelectableRoundedImageView;
import com.lb.duoduo.common.views.fancycoverflow.FancyCoverFlow;
import com.lb.duoduo.common.views.fancycoverflow.FancyCoverFlowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageAdapter extends FancyCoverFlowAdapter {
    private Context mContext;
    private List<String> imgs;

    public ImageAdapter(Context c, List<String> imgs) {
        mContext = c;
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the flow shows nothing until setImgs supplies one.
        return imgs != null ? imgs.size() : 0;
    }

    /**
     * Replaces the list reference only; nothing here notifies the flow of the change.
     */
    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    @Override
    public Object getItem(int position) {
        return imgs != null ? imgs.get(position) : "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public float getScale(boolean focused, int offset) {
        // Offset 0 gives 1.0, offset ±1 gives 0.5 and ±2 gives 0.25. The focused flag plays no
        // part.
        return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));

    }

    public class ViewHolder {
        SelectableRoundedImageView imageview;
    }

    @Override
    public View getCoverFlowItem(int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.iv_item, null);
            viewHolder.imageview = (SelectableRoundedImageView) view.findViewById(R.id.notice_tree_iv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // For a parent 1080 pixels wide, integer division gives 1080/7*4 = 616 wide and 1080/9*4 =
        // 480 high. The same two numbers are appended to the URL, so the requested image size
        // matches the view.
        int with = parent.getWidth();
        FancyCoverFlow flow = (FancyCoverFlow) parent;
        viewHolder.imageview.setLayoutParams(new Gallery.LayoutParams(with / 7 * 4, with / 9 * 4));
        viewHolder.imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(imgs.get(position) + "?imageView2/1/w/" + with / 7 * 4 + "/h/" + with / 9 * 4, viewHolder.imageview, ImageOptHelper.getImgTreeOrClassOptions());
        // Rounds all four corners by 4 dp on every bind, recycled views included.
        viewHolder.imageview.setCornerRadiiDP(4, 4, 4, 4);
        return view;
    }

}
