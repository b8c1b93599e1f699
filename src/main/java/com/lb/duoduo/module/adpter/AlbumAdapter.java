/*
 * BaseAdapter that shows one photo per cell. getView inflates item_album only when no recycled
 * view is passed in, then loads the item's url into iv_album through ImageLoader. getCount treats
 * a null list as empty. getItemId returns the position, so ids do not follow an item when the list
 * changes.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.module.Entity.ActionAlbumEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动相册的宫格：每项一张照片。
 */
public class AlbumAdapter extends BaseAdapter {
    private final Context context;
    private final List<ActionAlbumEntity.ActionAlbum> albums;

    public AlbumAdapter(Context context, List<ActionAlbumEntity.ActionAlbum> albums) {
        this.context = context;
        this.albums = albums;
    }

    @Override
    public int getCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public ActionAlbumEntity.ActionAlbum getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_album, parent, false);
        }
        // The lookup runs on every bind since no holder is cached; loading into the same ImageView
        // each time replaces whatever a recycled cell showed before.
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_album);
        ImageLoader.getInstance().displayImage(getItem(position).url, imageView, ImageOptHelper.getImgOptions());
        return convertView;
    }
}
