/*
 * Shows a grid of shared pictures, one per string in dates, loading each into its cell through
 * xUtils BitmapUtils. The loader is configured once with a loading placeholder, a failure image,
 * RGB_565 decoding and disk caching. getView inflates a fresh cell on every call and does not use
 * convertView.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 显示分享图片适配器
 */
public class Share_Gv_PhotoAdapter extends BaseAdapter {
    private Context context;
    private List<String> dates;

    private BitmapUtils bitmapUtils;

    public Share_Gv_PhotoAdapter(Context context, List<String> dates) {
        this.context = context;
        this.dates = dates;

        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.ic_launcher);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.calendar_down);
        // RGB_565 stores 2 bytes per pixel, against 4 for ARGB_8888, and has no alpha channel,
        // which halves bitmap memory.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.configDiskCacheEnabled(true);

    }

    @Override
    public int getCount() {
        // Logs the item count at error level each time the grid asks for it.
        Log.e("getCount", dates.size() + "");
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated for every position, so scrolling creates views instead of reusing
        // convertView.
        View v = View.inflate(context, R.layout.share_photo_item, null);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_gv_share_photo);
        Log.e("dates", position + "tupian" + dates.get(position));
        bitmapUtils.display(iv, dates.get(position));
        return v;
    }
}
