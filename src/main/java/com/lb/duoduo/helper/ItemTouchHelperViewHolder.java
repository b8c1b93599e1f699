package com.lb.duoduo.helper;

/**
 * Implemented by row holders that change their look while a row is dragged or swiped.
 */
public interface ItemTouchHelperViewHolder {


    /**
     * 当在 拖动或者滑动 View 时被调用
     */
    void onItemSelected();


    /**
     * 当 动作结束时 被调用
     */
    void onItemClear();
}
