/*
 * Two no-argument callbacks, one for each direction of the panel's visibility change.
 */
package com.lb.duoduo.common.utils;

/** ExpandTabView 的下拉内容在展开、收起时得到通知 */
public interface ExpandableContent {
    void onShow();

    void onHide();
}
