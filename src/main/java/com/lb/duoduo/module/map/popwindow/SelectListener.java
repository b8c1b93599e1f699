package com.lb.duoduo.module.map.popwindow;

/**
 * ChoosePopWindow 选中一项时回调，参数为 setItems 给的列表中的那一项。
 */
public interface SelectListener {
    void onItemSelected(Object item);
}
