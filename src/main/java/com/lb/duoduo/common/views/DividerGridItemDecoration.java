/*
 * getItemOffsets reserves room to the right of and below each cell, and onDraw paints into that
 * room. Both derive the last-column and last-row flags the same way, from adapter position, span
 * count and item count, so the two must stay in step. The divider drawable is read from the theme
 * once in the constructor. Without one, nothing is drawn and the offsets are 0.
 */
package com.lb.duoduo.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 网格分割线（主题的 listDivider）：每格右侧和下方各一条，最后一列不画右线、最后一行不画下线。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    private int thickness() {
        // The larger intrinsic side gives a single thickness for both directions, at least 1 px; a
        // drawable with no size yields 1.
        return divider == null ? 0 : Math.max(1, Math.max(divider.getIntrinsicHeight(), divider.getIntrinsicWidth()));
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            return ((GridLayoutManager) lm).getSpanCount();
        } else if (lm instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) lm).getSpanCount();
        }
        // Any other layout manager counts as a single column.
        return 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int t = thickness();
        int spans = spanCount(parent);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Ceiling division: 7 items in 3 spans give rows = 9 / 3 = 3.
        int rows = (count + spans - 1) / spans;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // With 3 spans and 7 items, position 5 is in the last column (6 % 3 == 0) but not the
            // last row (5 / 3 = 1). Position 6 is in the last row (6 / 3 = 2) but not the last
            // column.
            boolean lastColumn = (position + 1) % spans == 0;
            boolean lastRow = position / spans == rows - 1;
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - p.leftMargin;
            // When a vertical line follows, the bottom line runs t further right to fill the
            // corner where the two meet.
            int right = child.getRight() + p.rightMargin + (lastColumn ? 0 : t);
            int top = child.getBottom() + p.bottomMargin;
            if (!lastRow) {
                divider.setBounds(left, top, right, top + t);
                divider.draw(c);
            }
            int x = child.getRight() + p.rightMargin;
            if (!lastColumn) {
                divider.setBounds(x, child.getTop() - p.topMargin, x + t, child.getBottom() + p.bottomMargin);
                divider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spans = spanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int t = thickness();
        boolean lastColumn = (position + 1) % spans == 0;
        int rows = (count + spans - 1) / spans;
        boolean lastRow = position / spans == rows - 1;
        // Offsets go only to the right and bottom, so the first column and top row get no leading
        // space.
        outRect.set(0, 0, lastColumn ? 0 : t, lastRow ? 0 : t);
    }
}
