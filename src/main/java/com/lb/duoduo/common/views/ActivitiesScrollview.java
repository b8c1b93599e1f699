/*
 * A ScrollView that takes over a touch gesture once the finger has moved vertically from the press
 * point by more than the system touch slop, so child views stop getting it. Only vertical distance
 * is tested.
 */
package com.lb.duoduo.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/********************
 * 滑动ScrollView
 ********************/
public class ActivitiesScrollview extends ScrollView {

    private int lastRawX;
    private int lastRawY;

    /**
     * Minimum distance in pixels, scaled for the display, before a move counts as a scroll.
     */
    private int touchSlop;

    public ActivitiesScrollview(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ActivitiesScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ActivitiesScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen coordinates are stored, so the distance does not depend on where this
                // view sits or whether it has scrolled.
                lastRawX = (int) ev.getRawX();
                lastRawY = (int) ev.getRawY();
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int rawY = (int) ev.getRawY();
                int dY = Math.abs(rawY - lastRawY);
                // With a 24 px slop, a press at y=500 then a move to y=530 gives 30 > 24, so the
                // gesture is intercepted; children then get ACTION_CANCEL and this view's
                // onTouchEvent gets the rest.
                if (dY > touchSlop) {  // 可能是滑动
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
