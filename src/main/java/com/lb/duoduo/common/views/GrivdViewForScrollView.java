package com.lb.duoduo.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView / ListView 里的 GridView：按全部行的高度测量，不再自己滚动。
 */
public class GrivdViewForScrollView extends GridView {

    public GrivdViewForScrollView(Context context) {
        super(context);
    }

    public GrivdViewForScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrivdViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expand);
    }
}
