/*
 * A RelativeLayout whose measured height is always its available width minus 50 px, whatever
 * height its parent allows.
 */
package com.lb.duoduo.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// 可自适应的
public class SLinear extends RelativeLayout {

	public SLinear(Context context) {
		super(context);

	}

	public SLinear(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public SLinear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	// 高度为宽度减去50
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, widthMeasureSpec - 50);
		// The size set here replaces what super measured: a width of 720 px gives 720 × 670. A
		// width under 50 px gives a negative height.
		this.setMeasuredDimension(
				MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(widthMeasureSpec) - 50);

	}

}
