/*
 * ViewPager that sizes itself to its tallest attached page when the parent does not fix its
 * height. When the height spec is not EXACTLY, it measures each child with an unbounded AT_MOST
 * height first. It then passes ViewPager an exact spec equal to the largest result.
 */
package com.lb.duoduo.common.views.mycalender;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 日历翻页用的 ViewPager：高度为 wrap_content 时取当前各页中最高的一页。
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Shifting right by 2 keeps the size inside the bits a MeasureSpec keeps for size,
                // so it still reads as a very large AT_MOST limit and not a corrupted mode.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // With no children, or with all children measuring 0, the original spec goes to
            // ViewPager unchanged.
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
