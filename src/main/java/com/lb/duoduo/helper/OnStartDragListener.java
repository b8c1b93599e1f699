/*
 * Called with the RecyclerView row holder whose drag is to begin.
 */
package com.lb.duoduo.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    /**
     * 拖动执行开始
     *
     * @param viewHolder
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
