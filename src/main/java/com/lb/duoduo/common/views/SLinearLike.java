/*
 * A RelativeLayout that measures as a square, with the height set to the available width whatever
 * the height constraint.
 */
package com.lb.duoduo.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// 可自适应的
public class SLinearLike extends RelativeLayout {

	public SLinearLike(Context context) {
		super(context);

	}

	public SLinearLike(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SLinearLike(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	// 高度与宽度相同
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are measured with the width spec on both axes, so they lay out within a square.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		// Replaces super's size: a width of 720 px gives 720 × 720.
		this.setMeasuredDimension(
				MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(widthMeasureSpec));

	}

}
