// Stand-in for the zhy gallery demo's MyAdapter: a grid of image thumbnails that ticks and unticks paths in a selection list (mSelectedImage for the gallery).
package com.zhy.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

public class MyAdapter extends BaseAdapter {
    /** The gallery's ticked paths; kept between openings until a caller clears it. */
    public static List<String> mSelectedImage = new LinkedList<String>();

    private static final LruCache<String, Bitmap> THUMBS = new LruCache<>(60);

    private final Context context;
    private final List<String> paths;
    private final List<String> selection;
    private final int maxCount;
    private final Runnable onChange;
    private final int cellSize;

    public MyAdapter(Context context, List<String> paths, List<String> selection, int maxCount, Runnable onChange) {
        this.context = context;
        this.paths = paths;
        this.selection = selection;
        this.maxCount = maxCount;
        this.onChange = onChange;
        this.cellSize = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public String getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout cell = (FrameLayout) convertView;
        if (cell == null) {
            cell = new FrameLayout(context);
            cell.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundColor(Color.parseColor("#DDDDDD"));
            cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView tick = new TextView(context);
            tick.setTextColor(Color.WHITE);
            tick.setGravity(Gravity.CENTER);
            tick.setBackgroundColor(Color.parseColor("#66000000"));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cellSize / 4, cellSize / 4, Gravity.TOP | Gravity.END);
            cell.addView(tick, lp);
        }
        final String path = paths.get(position);
        ((ImageView) cell.getChildAt(0)).setImageBitmap(thumbnail(path));
        final TextView tick = (TextView) cell.getChildAt(1);
        tick.setText(selection.contains(path) ? "✓" : "");
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selection.contains(path)) {
                    selection.remove(path);
                } else if (selection.size() < maxCount) {
                    selection.add(path);
                } else {
                    Toast.makeText(context, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                }
                tick.setText(selection.contains(path) ? "✓" : "");
                onChange.run();
            }
        });
        return cell;
    }

    private Bitmap thumbnail(String path) {
        Bitmap bitmap = THUMBS.get(path);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= cellSize && options.outHeight / (sample * 2) >= cellSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                THUMBS.put(path, bitmap);
            }
        }
        return bitmap;
    }
}
