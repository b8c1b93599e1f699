/*
 * Receives row moves between positions and swipe-dismissals of a row.
 */
package com.lb.duoduo.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * 在滑删除手接口
     */
    void onItemDismiss(int position);
}
