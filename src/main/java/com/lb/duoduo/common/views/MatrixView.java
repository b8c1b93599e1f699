/*
 * A LinearLayout that draws its children scaled and rotated according to how far its top edge is
 * from the middle of a parent height set through setParentHeight. At the middle it draws at full
 * size with no tilt; toward either edge the tilt nears ±30 degrees and the size shrinks to half.
 */
package com.lb.duoduo.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 让一个view实现矩阵变化 旋转 缩放 平移
 */
public class MatrixView extends LinearLayout {

	/**
	 * Must be set before drawing, because both formulas divide by half of this value.
	 */
	private int parentHeight = 0;
	private float maxRotation = 30.0f;
	private float scale = 1.0f;

	public MatrixView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置父组件的高度
	 * 
	 * @param height
	 */
	public void setParentHeight(int height) {
		parentHeight = height;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();

		// view在父view中的位置
		int v_top = getTop();

		float rotation = computeRotation(v_top, parentHeight);
		float v_scale = computeScale(v_top, parentHeight);
		Matrix matrix = new Matrix();
		// These three steps scale about the view's centre; the rotation added after them turns
		// about the view's top-left corner.
		matrix.preTranslate(-this.getWidth() / 2f, -this.getHeight() / 2f);
		matrix.postScale(v_scale, v_scale);
		matrix.postTranslate(this.getWidth() / 2f, this.getHeight() / 2f);
		matrix.postRotate(rotation);

		canvas.concat(matrix);

		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 旋转的角度计算
	 * 
	 * @param v_top
	 * @param parentHeight
	 * @return
	 */
	private float computeRotation(int v_top, int parentHeight) {
		// With parentHeight 1000 and v_top 250: (250 - 500) / 500 × 30 = -15 degrees. A top of 0
		// gives -30, 1000 gives +30, and exactly 500 gives 0.
		float rotation = 0;

		if (v_top < parentHeight / 2.0f) {
			rotation = ((v_top - parentHeight / 2.0f) / (parentHeight / 2.0f))
					* maxRotation;
		} else if (v_top > parentHeight / 2.0f) {
			rotation = ((v_top - parentHeight / 2.0f) / (parentHeight / 2.0f))
					* maxRotation;
		}

		return rotation;
	}

	private float computeScale(int v_top, int parentHeight) {
		// With parentHeight 1000 and v_top 250: 1 - 0.5 × 250 / 500 = 0.75. A top of 0 or 1000
		// gives 0.5; a top past 1500 gives a negative scale.
		return (1 - 0.5f * Math.abs(v_top - parentHeight / 2.0f)
				/ (parentHeight / 2.0f)) * scale;
	}

}
