/*
 * A ScrollView that passes touch events to a GestureDetector given from outside, both while
 * dispatching and in its own onTouchEvent. setGestureDetector must be called before the first
 * touch, because the detector is used with no null check.
 */
package com.lb.duoduo.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class LayScrollView extends ScrollView {
	GestureDetector gestureDetector;

	public LayScrollView(Context context) {
		super(context);
	}

	public LayScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LayScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// GestureDetector 手势识别，类似于按下移动之类
	public void setGestureDetector(GestureDetector gestureDetector) {
		this.gestureDetector = gestureDetector;
	}

	// Touch 事件
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		// The result comes from the detector, not from the scroll handling.
		return gestureDetector.onTouchEvent(ev);
	}

	// 分发事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		// Always claims the event, so this view keeps getting the whole gesture.
		return true;
	}
}
