/*
 * Shows a grid of images, one per URL in datas. Each cell is a quarter of the screen width high,
 * and its image is requested as a square of that size with the getImgTreeOptionsN options. A cell
 * and its ViewHolder are built only when no convertView is offered. Reused cells fetch their
 * holder from the view tag.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.ImageOptHelper;

import java.util.List;

public class TreeGAdapter extends BaseAdapter {

    private Context mContext;

    public List<String> datas;
    private int w;



    public TreeGAdapter(Context ctx, List<String> datas) {
        this.mContext = ctx;
        this.datas = datas;
        WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        // Quarter of the screen width in pixels, used as both the cell height and the image size.
        // For example, 1080 / 4 = 270.
        w= wm.getDefaultDisplay().getWidth()/4;

    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int position) {
        // Returns the URL string for the position.
        return datas.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            //通过填充器填充布局
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adlist_item, null, false);
            if (w != 0) {

            }
            // The height is fixed only when a cell is inflated, and reused cells keep it, so every
            // cell has height w.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, w);
            convertView.setLayoutParams(param);
            vh = new ViewHolder();
            //得到布局里的控件
            vh.adIv = (ImageView) convertView.findViewById(R.id.iv_adlist);
            //设置tag方便复用
            convertView.setTag(vh);
        } else {

            vh = (ViewHolder) convertView.getTag();
        }
        // For example, w = 270 gives the URL + "?imageView2/1/w/270/h/270".
        String url=datas.get(position)+"?imageView2/1/w/"+w+"/h/"+w;
        SysApplication.imageLoader.displayImage(url, vh.adIv, ImageOptHelper.getImgTreeOptionsN());
        return convertView;
    }


    public class ViewHolder {
        public ImageView adIv;
    }


}
