/*
 * Lists text entries in a RecyclerView and appends addItemCount trailing add rows after them.
 * getItemViewType splits positions at the data size, and onCreateViewHolder inflates a text row or
 * an add row to match. Both holder types report taps through the single OnItemClickLitener,
 * passing their layout position. The listener is attached while a holder is constructed, so it has
 * to be set before the list first creates its views.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.config.AppConfig;

import java.util.List;

public class KinshipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    private List<String> mDatas;
    /**
     * Starts at 0, so no add rows appear until setAddItemCount is called.
     */
    private int addItemCount;//内容之后附加的“添加”条目数

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    private OnItemClickLitener mOnItemClickLitener;

    public KinshipsAdapter(Context ctx, List<String> datas) {
        this.context = ctx;
        mInflater = LayoutInflater.from(ctx);
        mDatas = datas;
    }

    public int getItemCount() {
        // For example, 3 entries with addItemCount 1 give 4 rows.
        return mDatas.size() + addItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 entries, positions 0–2 are content and position 3 onward are add rows. An empty
        // list makes every position an add row.
        boolean isContentInUp = mDatas.size() != 0 && position < (mDatas.size());
        int itemViewType;
        if (isContentInUp) {
            //内容
            itemViewType = ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
        } else {
            itemViewType = ITEM_TYPE.ITEM_TYPE_ADD.ordinal();
        }
        return itemViewType;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int rawPosition) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Only content holders are bound; add rows keep their inflated layout unchanged.
            myViewHolder.tv_content.setText(mDatas.get(rawPosition));
            // Height is a quarter of the stored screen width; a width of 1080 gives 270.
            myViewHolder.tv_content.getLayoutParams().height = (AppConfig.screen_width) / (5 - 1) / 1;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal()) {
            holder = new MyViewHolder(mInflater.inflate(R.layout.textview_item, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_ADD.ordinal()) {
            holder = new AddViewHolder(mInflater.inflate(R.layout.activity_kinship_add_title_view, parent, false));
        }
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;

        public MyViewHolder(View view) {
            super(view);
            tv_content = (TextView) view.findViewById(R.id.tv_call);
            if (mOnItemClickLitener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The raw layout position is passed on. For add rows it is at least the
                        // data size, which lets the listener tell them apart from content rows.
                        int position = MyViewHolder.this.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(arg0, position);
                    }
                });
            }
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View view) {
            super(view);
            if (mOnItemClickLitener != null) {

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        int position = AddViewHolder.this.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(arg0, position);
                    }
                });
            }
        }
    }

    /**
     * Does not notify the adapter; the new count takes effect the next time getItemCount is
     * called.
     */
    public void setAddItemCount(int addItemCount) {
        this.addItemCount = addItemCount;
    }

    public enum ITEM_TYPE {
        ITEM_TYPE_CONTENT,
        ITEM_TYPE_ADD
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
