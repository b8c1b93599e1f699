/*
 * Shows a list of timetable entries and deletes an entry when its row is swiped away and the user
 * confirms. onBindViewHolder picks an icon and a type background from each entry's icon code. A
 * swipe in onItemDismiss opens a yes/no dialog. On "yes" it sends a remote delete request, and the
 * reply reaches mHandler through a small Handler that first finds the entry's current row again.
 * The shared position field links the two: it must hold the entry's current row before mHandler
 * runs, because mHandler removes or rebinds whichever row it names.
 */
package com.lb.duoduo.module.classsns;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.DialogYesOrNoUtil;
import com.lb.duoduo.helper.ItemTouchHelperAdapter;
import com.lb.duoduo.helper.ItemTouchHelperViewHolder;
import com.lb.duoduo.module.Entity.TimeList;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeListAdapter extends RecyclerView.Adapter<TimeListAdapter.TimeListViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Request code passed to the remote delete call; the reply comes back with the same value in
     * msg.what, and mHandler matches on it.
     */
    private static final int DELETE_TIME_LIST_ITEM = 0x01;

    private LayoutInflater mInflater;
    private List<TimeList> mData;
    private Context mContext;
    /**
     * Holds the latest swiped position. Before mHandler handles a delete reply, it is set to the
     * current row of the entry that reply belongs to.
     */
    private int position;

    /**
     * The list is kept by reference, so the removal in mHandler also shrinks the caller's list.
     */
    public TimeListAdapter(List<TimeList> data, Context context) {
        this.mData = data;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public TimeListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TimeListViewHolder ret = null;
        // The switch has only a default branch, so every view type inflates the same
        // item_time_list layout.
        switch (viewType) {
            default:
                ret = new TimeListViewHolder(mInflater.inflate(R.layout.item_time_list, parent, false));
                break;
        }
        return ret;
    }

    @Override
    public void onBindViewHolder(TimeListViewHolder holder, int position) {
        TimeList timeList = mData.get(position);
        // Codes "4" to "7" share the four background and differ only in icon. Any other code sets
        // nothing, so a recycled holder keeps the icon and background of the entry it last showed.
        switch (timeList.getIcon()) {
            case "1":
                holder.mIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.timelist_1_icon));
                holder.mType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.timelist_type_txt_one_bg));
                break;
            case "2":
                holder.mIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.timelist_2_icon));
                holder.mType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.timelist_type_txt_two_bg));
                break;
            case "3":
                holder.mIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.timelist_3_icon));
                holder.mType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.timelist_type_txt_three_bg));
                break;
            case "4":
                holder.mIcon.setImageResource(R.drawable.timelist_4_icon);
                holder.mType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.timelist_type_txt_four_bg));
                break;
            case "5":
                holder.mIcon.setImageResource(R.drawable.timelist_5_icon);
                holder.mType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.timelist_type_txt_four_bg));
                break;
            case "6":
                holder.mIcon.setImageResource(R.drawable.timelist_6_icon);
                holder.mType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.timelist_type_txt_four_bg));
                break;
            case "7":
                holder.mIcon.setImageResource(R.drawable.timelist_7_icon);
                holder.mType.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.timelist_type_txt_four_bg));
                break;
        }
        // For example, a start of "8:00" and an end of "9:00" show as "时间：8:00-9:00".
        holder.mTime.setText("时间：" + timeList.getStart_time() + "-" + timeList.getEnd_time());
        holder.mContent.setText(timeList.getDesc());
        holder.mType.setText(timeList.getType());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        int ret = 0;
        if (mData != null) {
            ret = mData.size();
        }
        return ret;
    }

    /**
     * item拖动时触发事件
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false reports the move as not handled and leaves the list order unchanged.
        return false;
    }

    /**
     * item滑动删除时触发
     */
    @Override
    public void onItemDismiss(final int position) {
        // Set at once so the field names the swiped row; the reply handler later overwrites it
        // with the entry's row at reply time.
        this.position = position;
        final DialogYesOrNoUtil dialogYesOrNoUtil = new DialogYesOrNoUtil(mContext);
        dialogYesOrNoUtil.title.setText("确认删除");
        dialogYesOrNoUtil.setOnLeaveMeetingDialogListener(new DialogYesOrNoUtil.LeaveMeetingDialogListener() {
            @Override
            public void onClick(View view) {
                // The entry is fetched when the user answers and captured as tl, so the reply can
                // find it even if rows have shifted by then.
                final TimeList tl = mData.get(position);
                if (view.getId() == R.id.tv_yes) {
                    RemoteInvoke.deleteSnsStudentTimeList(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // indexOf relocates the entry when the reply arrives. If the entry has
                            // left the list (result -1), the reply is dropped instead of acting on
                            // a wrong row.
                            TimeListAdapter.this.position = mData.indexOf(tl);
                            if (TimeListAdapter.this.position >= 0) {
                                mHandler.handleMessage(msg);
                            }
                        }
                    }, DELETE_TIME_LIST_ITEM, tl.getId());
                    // The dialog closes as soon as the request is sent; the row stays swiped away
                    // until mHandler removes or restores it.
                    dialogYesOrNoUtil.dismiss();
                } else {
                    dialogYesOrNoUtil.dismiss();
                    // Cancelling rebinds the row, which brings back the view that the swipe moved
                    // off screen.
                    notifyItemChanged(position);
                }
            }
        });

        dialogYesOrNoUtil.show();
    }

    class TimeListViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private View mView;
        private ImageView mIcon;
        private TextView mTime;
        private TextView mContent;
        private TextView mType;

        public TimeListViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mIcon = (ImageView) mView.findViewById(R.id.time_list_icon);
            mTime = (TextView) mView.findViewById(R.id.time_list_time);
            mContent = (TextView) mView.findViewById(R.id.time_list_content);
            mType = (TextView) mView.findViewById(R.id.time_list_type);
        }

        /**
         * 拖动到某个item时改变背景颜色
         */
        @Override
        public void onItemSelected() {
            // Light grey marks the row while it is selected by the touch helper.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        /**
         * 结束拖动改变背景颜色
         */
        @Override
        public void onItemClear() {
            // Colour value 0 is fully transparent, which clears the grey highlight.
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * Called directly from the reply handler rather than through a posted message, so it runs at
     * once, with position just set to the entry's current row.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case DELETE_TIME_LIST_ITEM:
                        // Assumes msg.obj is a JSONObject for this code. A reply without "data" or
                        // "result" throws JSONException, which is only logged, and the row stays
                        // swiped away.
                        JSONObject obj = (JSONObject) msg.obj;
                        try {
                            String result = obj.getJSONObject("data").getString("result");
                            // Only a result of "true" removes the entry; any other result restores
                            // the swiped-away view.
                            if ("true".equals(result)) {
                                Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                                mData.remove(position);
                                notifyItemRemoved(position);
                            } else {
                                notifyItemChanged(position);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -1:
                        Toast.makeText(mContext, "删除失败,请重试", Toast.LENGTH_SHORT).show();
                        // the item is still in the data, so restore its swiped-away view
                        notifyItemChanged(position);
                        break;
                }
            }
        }
    };
}
