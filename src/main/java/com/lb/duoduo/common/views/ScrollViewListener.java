/*
 * Callback that receives a scroll view's new x and y positions together with its previous ones.
 */
package com.lb.duoduo.common.views;

import android.widget.ScrollView;

/**
 * ScrollViewForListener 的滚动回调：新的和之前的滚动位置。
 */
public interface ScrollViewListener {
    void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
}
