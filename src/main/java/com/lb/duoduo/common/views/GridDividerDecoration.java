package com.lb.duoduo.common.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间隔：格与格之间留 dividerSize 像素并涂成 color，外边不留；
 * marginLeft / marginRight 是整张网格左右两侧额外的留白。列数取 GridLayoutManager 的，
 * 不是网格布局时用 spanCount。
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int dividerSize;
    private final int marginLeft;
    private final int marginRight;
    private final Paint paint = new Paint();

    public GridDividerDecoration(int spanCount, int color, int dividerSize, int marginLeft, int marginRight) {
        this.spanCount = spanCount;
        this.dividerSize = dividerSize;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    private int spans(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spans = spans(parent);
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spans;
        // 每格分到的左右留白加起来一样多，格子宽度才相等
        int left = marginLeft - column * (marginLeft + marginRight) / spans + column * dividerSize / spans;
        int right = (column + 1) * (marginLeft + marginRight) / spans - marginLeft + dividerSize - (column + 1) * dividerSize / spans;
        int top = position >= spans ? dividerSize : 0;
        outRect.set(left, top, right, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int spans = spans(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0) {
                continue;
            }
            if (position % spans != spans - 1) {
                c.drawRect(child.getRight(), child.getTop() - (position >= spans ? dividerSize : 0),
                        child.getRight() + dividerSize, child.getBottom(), paint);
            }
            if (position >= spans) {
                c.drawRect(child.getLeft(), child.getTop() - dividerSize, child.getRight(), child.getTop(), paint);
            }
        }
    }
}
