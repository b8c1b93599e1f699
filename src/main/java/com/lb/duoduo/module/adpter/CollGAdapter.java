/*
 * Fills a grid of collected images, loading each URL through the application's shared image
 * loader. Tapping an image opens PhotoActivity with every URL in the list and the tapped index, so
 * the viewer can page through the whole set. Views are reused through the holder stored in the
 * convertView tag. Each call resets the tick image and the progress bar to GONE before binding.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.views.NumberProgressBar;
import com.lb.duoduo.module.share.CollectionActivity;
import com.lb.duoduo.module.share.PhotoActivity;

import java.util.List;

public class CollGAdapter extends BaseAdapter {
    final String TAG = getClass().getSimpleName();
    private Context mContext;
    private List<CollectionActivity.ImgFlage> imgs;

    public CollGAdapter(Context c, List<CollectionActivity.ImgFlage> imgs) {
        mContext = c;
        this.imgs = imgs;
    }

    public int getCount() {
        return imgs.size();
    }

    public Object getItem(int position) {
        return imgs.get(position);
    }

    public long getItemId(int position) {
        // The same id, 0, is returned for every row, so item ids do not distinguish rows.
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.coll_g, null);
            vh = new ViewHolder();
            vh.collIv = (ImageView) convertView.findViewById(R.id.iv_coll);
            vh.yesIv = (ImageView) convertView.findViewById(R.id.iv_coll_yes);
            vh.numberProgressBar = (NumberProgressBar) convertView.findViewById(R.id.nubprogress);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Both are reset on every call because a reused view keeps whatever visibility its
        // previous row set.
        vh.yesIv.setVisibility(View.GONE);
        vh.numberProgressBar.setVisibility(View.GONE);
        ImageView yesIv = vh.yesIv;
        SysApplication.imageLoader.displayImage(imgs.get(position).url, vh.collIv);

        vh.collIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Example: with three images, tapping the second sends an array of three URLs and
                // position 1.
                String[] s = new String[imgs.size()];
                for (int i = 0; i < imgs.size(); i++) {
                    s[i] = imgs.get(i).url;
                }
                Intent intent = new Intent(mContext, PhotoActivity.class);
                intent.putExtra("imgs", s);
                intent.putExtra("position", position);
                mContext.startActivity(intent);
            }
        });
        vh.yesIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // position is the index captured when this view was bound. notifyDataSetChanged
                // makes the grid call getView again, so later clicks capture fresh positions.
                imgs.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    public class ViewHolder {
        public ImageView collIv;
        public NumberProgressBar numberProgressBar;
        public ImageView yesIv;
    }

}
