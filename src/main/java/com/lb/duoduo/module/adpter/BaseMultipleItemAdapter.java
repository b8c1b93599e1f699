/*
 * Abstract RecyclerView adapter that splits positions into header rows, content rows and bottom
 * rows, and hands view creation to three abstract factories. getItemViewType classifies a
 * position, and onCreateViewHolder uses that type to pick the factory. The counts come from two
 * setters and getContentItemCount. Binding is left entirely to subclasses.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * 带头部、底部的 RecyclerView 适配器基类：前 mHeaderCount 行为头部，最后 mBottomCount 行为底部，
 * 中间为内容。子类给出三种行的 ViewHolder 和内容行数；视图类型为 ITEM_TYPE 的序号。
 */
public abstract class BaseMultipleItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER, ITEM_TYPE_CONTENT, ITEM_TYPE_BOTTOM
    }

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected int mHeaderCount;
    protected int mBottomCount;

    public BaseMultipleItemAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setHeaderCount(int headerCount) {
        // Changing either count does not notify the RecyclerView; callers must refresh after
        // setting it.
        mHeaderCount = headerCount;
    }

    public void setBottomCount(int bottomCount) {
        mBottomCount = bottomCount;
    }

    public boolean isHeaderView(int position) {
        return mHeaderCount != 0 && position < mHeaderCount;
    }

    public boolean isBottomView(int position) {
        // Example: 1 header, 5 content rows and 1 bottom row give 7 items, with position 0 as
        // header, 1 to 5 as content and 6 as bottom. With mBottomCount 0, no position is ever a
        // bottom row.
        return mBottomCount != 0 && position >= mHeaderCount + getContentItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Header is checked first, so with no content rows the leading positions still count as
        // header.
        if (isHeaderView(position)) {
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        } else if (isBottomView(position)) {
            return ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal();
        }
        return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
            return onCreateHeaderView(parent);
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal()) {
            return onCreateBottomView(parent);
        }
        return onCreateContentView(parent);
    }

    @Override
    public int getItemCount() {
        return mHeaderCount + getContentItemCount() + mBottomCount;
    }

    public abstract RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentView(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateBottomView(ViewGroup parent);

    public abstract int getContentItemCount();
}
