package com.lb.duoduo.common.views;

import android.support.v7.widget.RecyclerView;

/**
 * 列表滚动监听：向上滑过一段距离回调 onHide（收起底栏等），向下滑过一段距离或回到顶部回调 onShow。
 */
public abstract class HistoryScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 20;
    private int scrolled = 0;
    private boolean visible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!recyclerView.canScrollVertically(-1)) {
            if (!visible) {
                visible = true;
                onShow();
            }
            scrolled = 0;
            return;
        }
        if (visible && scrolled > THRESHOLD) {
            visible = false;
            scrolled = 0;
            onHide();
        } else if (!visible && scrolled < -THRESHOLD) {
            visible = true;
            scrolled = 0;
            onShow();
        }
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolled += dy;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
