/*
 * Extends RecyclerView so that an optional empty view is shown when the adapter has no items and
 * hidden when it has some. Both setAdapter and swapAdapter move one shared data observer from the
 * old adapter to the new one and then refresh the empty view. The refresh is skipped until both an
 * empty view and an adapter are set.
 */
package com.lb.duoduo.module.adpter.common.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class EmptyRecyclerView extends RecyclerView {

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only onChanged is overridden, so only full data-set change events refresh the empty view.
     */
    final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            updateEmptyView();
        }
    };

    View emptyView;

    void updateEmptyView() {
        if(emptyView != null && getAdapter() != null) {
            // An item count of 0 makes the empty view VISIBLE, and any positive count makes it
            // GONE.
            emptyView.setVisibility(getAdapter().getItemCount() > 0 ? GONE : VISIBLE);
        }
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycle) {
        final Adapter old = getAdapter();
        if(old != null) {
            // Unregisters from the old adapter so that its later changes no longer toggle this
            // view's empty state.
            old.unregisterAdapterDataObserver(dataObserver);
        }
        if(adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        super.swapAdapter(adapter, removeAndRecycle);
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        final Adapter old = getAdapter();
        if(old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        // Visibility is refreshed here and again on each onChanged or setEmptyView call.
        super.setAdapter(adapter);
        if(adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        updateEmptyView();
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
        updateEmptyView();
    }

}
