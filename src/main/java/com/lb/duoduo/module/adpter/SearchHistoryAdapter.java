/*
 * RecyclerView adapter for saved searches. Each bind copies the bean's name and address into a
 * cached holder and wires the row to report that bean through HistoryItemClickListener. A null
 * list yields no rows. The listener is checked at tap time, so it can be installed at any point.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.model.bean.SearchHistoryBean;

import java.util.List;

/**
 * 搜索记录：名称和地址，点一行回调 HistoryItemClickListener。
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {

    public interface HistoryItemClickListener {
        void onHistoryItemClick(View view, SearchHistoryBean bean);
    }

    /**
     * Built once from the constructor's context and reused for every new row.
     */
    private final LayoutInflater inflater;
    private final List<SearchHistoryBean> histories;
    /**
     * Null means taps do nothing.
     */
    private HistoryItemClickListener listener;

    public SearchHistoryAdapter(Context context, List<SearchHistoryBean> histories) {
        this.inflater = LayoutInflater.from(context);
        this.histories = histories;
    }

    public void setOnHistoryItemClickListener(HistoryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return histories == null ? 0 : histories.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final for the tap callback, so each rebind points the holder's tap at the
        // bean now shown.
        final SearchHistoryBean bean = histories.get(position);
        holder.nameView.setText(bean.getSearchhistoryname());
        holder.addressView.setText(bean.getSearchhistoryaddress());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHistoryItemClick(v, bean);
                }
            }
        });
    }

    /**
     * Caches the two text views so binding skips findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, addressView;

        ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_history_name);
            addressView = (TextView) view.findViewById(R.id.tv_history_address);
        }
    }
}
