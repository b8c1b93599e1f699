/*
 * Adapts the pull-to-refresh base to a vertically scrolling RecyclerView. The base gets its inner
 * list through createRefreshableView, and asks the two readiness checks whether a pull may start
 * at the top or the bottom.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.lb.duoduo.R;

public class PullToRefreshRecycleView extends PullToRefreshBase<RecyclerView> {
    public PullToRefreshRecycleView(Context context) {
        super(context);
    }

    public PullToRefreshRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecycleView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecycleView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected RecyclerView createRecyclerView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context, attrs);
        // Gives the inner list a fixed id from the resources.
        recyclerView.setId(R.id.recyclerview);
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // An empty list has no children and reports not ready; otherwise the list is ready when
        // the last attached child's bottom does not pass the list's bottom.
        View lastVisibleChild = getRefreshableView().getChildAt(getRefreshableView().getChildCount() - 1);
        if (null != lastVisibleChild) {
            return getRefreshableView().getBottom() >= lastVisibleChild.getBottom();
        }
        else
            return false;
    }

    @Override
    protected boolean isReadyForPullStart() {
        View firstVisibleChild = getRefreshableView().getChildAt(0);
        if (firstVisibleChild != null) {
            // Ready only when the first attached child is adapter position 0 and its top is not
            // above the list's top.
            return getRefreshableView().getChildPosition(firstVisibleChild) == 0
                    && firstVisibleChild.getTop() >= getRefreshableView().getTop();
        } else
            return false;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {

        return createRecyclerView(context, attrs);
    }
}
