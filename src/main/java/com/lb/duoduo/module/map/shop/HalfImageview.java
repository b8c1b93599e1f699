/*
 * An ImageView whose measured height follows its width instead of its image: the height is half
 * the width's size plus 300 pixels.
 */
package com.lb.duoduo.module.map.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class HalfImageview extends ImageView{

    public HalfImageview(Context context) {
        super(context);
    }

    public HalfImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec/2 + 300);
        int newWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int newHeight = View.MeasureSpec.getSize(widthMeasureSpec) / 2 + 300;
        // The measurement made by the super call is replaced here; for a width of 1080 px the view
        // measures 1080 by 540 + 300 = 840.
        setMeasuredDimension(newWidth, newHeight);
    }
}
