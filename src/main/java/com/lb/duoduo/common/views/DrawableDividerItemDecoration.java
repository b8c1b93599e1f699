package com.lb.duoduo.common.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表中用给定 Drawable 画的分割线（高度取 Drawable 的固有高度，至少 1px）：
 * 每两项之间一条，showFirst / showLast 决定第一项上方、最后一项下方是否也画。
 */
public class DrawableDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final boolean showFirst;
    private final boolean showLast;

    public DrawableDividerItemDecoration(Drawable divider, boolean showFirst, boolean showLast) {
        this.divider = divider;
        this.showFirst = showFirst;
        this.showLast = showLast;
    }

    private int height() {
        return divider == null ? 0 : Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int top = position == 0 && showFirst ? height() : 0;
        int bottom = position < count - 1 || showLast ? height() : 0;
        outRect.set(0, top, 0, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int h = height();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (position == 0 && showFirst) {
                int bottom = child.getTop() - p.topMargin;
                divider.setBounds(left, bottom - h, right, bottom);
                divider.draw(c);
            }
            if (position < count - 1 || showLast) {
                int top = child.getBottom() + p.bottomMargin;
                divider.setBounds(left, top, right, top + h);
                divider.draw(c);
            }
        }
    }
}
