/*
 * Turns a list of strings into styled TextViews, one per string, each with 13sp grey single-line
 * text, dp-based padding and a white rounded background with a light grey border.
 */
package com.lb.duoduo.common.views.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 标签云的适配器：每个字符串一个圆角描边的标签。
 */
public class TagCloudAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> tags;

    public TagCloudAdapter(Context context, List<String> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem still expects a non-null list and a valid position.
        return tags == null ? 0 : tags.size();
    }

    @Override
    public String getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView. All text and styling is applied
        // again on every call, so a reused view keeps nothing from its previous item.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Density converts dp to pixels: at density 2 the padding is 20 by 8 px and the corner
        // radius 24 px.
        float d = context.getResources().getDisplayMetrics().density;
        tv.setText(getItem(position));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setTextColor(Color.rgb(102, 102, 102));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setPadding((int) (10 * d), (int) (4 * d), (int) (10 * d), (int) (4 * d));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(12 * d);
        // The stroke is at least 1 px, because truncating a density such as 0.75 would otherwise
        // give 0.
        bg.setStroke(Math.max(1, (int) d), Color.rgb(221, 221, 221));
        bg.setColor(Color.WHITE);
        tv.setBackgroundDrawable(bg);
        return tv;
    }
}
