/*
 * ImageView that takes the width it is given and sets its height from the drawable's aspect ratio.
 * FIT_XY then fills that box without distortion.
 */
package com.lb.duoduo.common.views.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽度撑满、高度按图片比例计算的 ImageView（轮播图用）；没有图片时按普通 ImageView 测量。
 */
public class MyFitImageView extends ImageView {

    public MyFitImageView(Context context) {
        this(context, null);
    }

    public MyFitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Falls back to normal measuring when there is no drawable, the drawable reports no
        // intrinsic size (−1 or 0), or the width is unspecified and its size value means nothing.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Rounds up so no pixel row is lost. With width 1080 and a 750 × 300 image, 1080 × 300
            // / 750 = 432.
            int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
