/*
 * A ScrollView that reports to a listener when one scroll step moves more than 40 px up or down,
 * passing the direction as a numeric code.
 */
package com.lb.duoduo.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LazyScrollView extends ScrollView {

	private ScrollListener scrollListener;

	public LazyScrollView(Context context) {
		// Calls super directly with null attributes instead of chaining to the three-argument
		// constructor.
		super(context, null);
	}

	public LazyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	// 16: scrolled back toward the top by more than 40px; 1: scrolled down by more than 40px
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only two consecutive scroll positions are compared, so a slow scroll in small steps
		// never reports. From oldt=100 to t=150 the step is 50 > 40, giving 1; a step of exactly
		// 40 gives nothing.
		if (oldt > t && (oldt - t) > 40) {
			if (scrollListener != null) {
				scrollListener.onScrolled(16);
			}
		} else if (oldt < t && (t - oldt) > 40) {
			if (scrollListener != null) {
				scrollListener.onScrolled(1);
			}
		}
	}

	
	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	//对外提供的滑动距离监听器 
	public interface ScrollListener {
		void onScrolled(int direction);
	}

}
