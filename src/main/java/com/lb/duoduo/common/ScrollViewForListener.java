/*
 * A ScrollView that forwards each change of scroll position, with the new and old offsets, to at
 * most one listener.
 */
package com.lb.duoduo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lb.duoduo.common.views.ScrollViewListener;

public class ScrollViewForListener extends ScrollView {
    public ScrollViewForListener(Context context) {
        super(context);
    }

    public ScrollViewForListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewForListener(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Setting a listener replaces the previous one, and null turns forwarding off.
     */
    private ScrollViewListener listener=null;
    public void setScrollViewListener(ScrollViewListener l){
        listener=l;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class handles the scroll first, and the listener hears about it afterwards.
        super.onScrollChanged(l, t, oldl, oldt);
        //实现listener接口的方法实现自己的滑动监听
        if (null!=listener){
            listener.onScrollChanged(this,l,t,oldl,oldt);
        }

    }
}
