/*
 * Lays out children left to right in rows, wrapping when the next child would pass the right edge,
 * with an 8 dp gap between children and between rows. Children come from a BaseAdapter. setAdapter
 * registers an observer, so any data change or invalidation discards and recreates every child
 * through rebuild, each with a click handler that reports its position. onMeasure and onLayout
 * walk the children with the same wrapping rule, one to size the view and the other to place them,
 * so the two break conditions must stay in step.
 */
package com.lb.duoduo.common.views.tagview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 流式标签布局：子项从左到右排列，一行放不下就换行。子项来自适配器，
 * 适配器数据变化时重建；点击子项以其位置回调 TagClickListener。
 */
public class TagCloudLayout extends ViewGroup {

    public interface TagClickListener {
        void onTagClick(int position);
    }

    private BaseAdapter adapter;
    private TagClickListener listener;
    private final int spacing;
    /**
     * Kept as a field so the same instance can be unregistered when the adapter changes.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public TagCloudLayout(Context context) {
        this(context, null);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregisters from the previous adapter first, so its later changes no longer rebuild this
        // view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Runs even for a null adapter, which leaves the layout empty.
        rebuild();
    }

    public void setItemClickListener(TagClickListener listener) {
        this.listener = listener;
    }

    private void rebuild() {
        // Every child is recreated, and getView always gets a null convertView, so no views are
        // reused between rebuilds.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // The click handler captures the index fixed at build time; it stays valid until the
            // next rebuild.
            final int position = i;
            View child = adapter.getView(i, null, this);
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setItemClickListener works whether it
                    // is called before or after setAdapter.
                    if (listener != null) {
                        listener.onTagClick(position);
                    }
                }
            });
            addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width, the limit is effectively unbounded and every child stays on
        // one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child may be at most as wide as the content area and has unbounded height, so a
            // child wider than a row gets capped.
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, maxWidth == Integer.MAX_VALUE ? 0 : maxWidth),
                    maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // A row breaks only if it already holds a child, so an oversized child takes its own
            // row instead of leaving an empty one. Example with width 300, spacing 16 and three
            // 120-wide children: x goes 0, 136, then 272; 272 + 120 = 392 > 300, so the third
            // starts a new row.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            x += w + spacing;
            // Subtracts the trailing gap so the widest row is measured without it.
            usedWidth = Math.max(usedWidth, x - spacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // With no visible children, only the vertical padding remains.
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        int width = usedWidth + getPaddingLeft() + getPaddingRight();
        // resolveSize fits the desired size into the parent's constraint.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in this view's own coordinates, matching the content width used by
        // onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same rule as onMeasure, with positions offset by the left padding.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            // Children sit on the top of their row; shorter ones are not centred vertically.
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
