/*
 * Base adapter for FancyCoverFlow that sends the list's getView call straight to getCoverFlowItem.
 */
package com.lb.duoduo.common.views.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * FancyCoverFlow 的适配器：子类只需实现 getCoverFlowItem。
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    /**
     * Final so subclasses cannot bypass getCoverFlowItem. The recycled convertView is passed on
     * unchanged as reusableView.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
