/*
 * Binds comment replies to rows. Each row shows a colored author nickname, an optional replied-to
 * nickname and the text, rendered through Html.fromHtml, plus a short time label built from the
 * reply's timestamp in seconds. A click listener, if set before the rows are created, receives the
 * row's layout position.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.module.Entity.CrazyComment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 回复列表
 */
public class ReplysAdapter extends RecyclerView.Adapter<ReplysAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private List<CrazyComment> mDatas;

    public ReplysAdapter(Context context, CrazyComment cc, List<CrazyComment> datas) {
        mInflater = LayoutInflater.from(context);
        this.cc = cc;
        mDatas = datas;
    }

    private CrazyComment cc;
    /**
     * Uses a fixed US pattern so DateUtils.getShortTime receives the same string shape whatever
     * the device locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(
                R.layout.reply_item, parent, false));
        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CrazyComment cc_temp = mDatas.get(position);
        //如果回复他人就显示被回复人的昵称
        String content;
        // A non-empty target nickname makes the row read "author 回复 target: content"; otherwise it
        // reads "author: content". Every piece of user text is HTML-escaped, so it shows as text
        // and cannot add tags to the markup. String.valueOf prints a null field as "null".
        if (cc_temp.getBy_user_nick() != null && !"".equals(cc_temp.getBy_user_nick())) {
            content = "<font color='#FE0058'>"
                    + TextUtils.htmlEncode(String.valueOf(cc_temp.getUser_nick()))
                    + "</font>回复<font color='#FE0058'>"
                    + TextUtils.htmlEncode(cc_temp.getBy_user_nick())
                    + "</font>: " + TextUtils.htmlEncode(String.valueOf(cc_temp.getContent()));
        } else {
            content = "<font color='#FE0058'>"
                    + TextUtils.htmlEncode(String.valueOf(cc_temp.getUser_nick()))
                    + "</font>: "
                    + TextUtils.htmlEncode(String.valueOf(cc_temp.getContent()));
        }
        holder.tv_content.setText(Html.fromHtml(content));
        holder.tv_content.getHeight();

        // date_add holds seconds, so it is multiplied by 1000 to get the milliseconds Date
        // expects; for example, 60 becomes 60000. A non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        String str = sdf.format(new Date(Long.parseLong(cc_temp.getDate_add()) * 1000));
        String time = DateUtils.getShortTime(str);
        holder.tv_time_desc.setText(time);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content, tv_time_desc;

        public MyViewHolder(View view) {
            super(view);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_time_desc = (TextView) view.findViewById(R.id.tv_time_desc);
            // The listener is read when the holder is built, so setOnItemClickLitener has to run
            // before the RecyclerView creates holders; holders made earlier get no click handler.
            if (mOnItemClickLitener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                    }
                });
            }
        }
    }

    public interface OnReplytItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnReplytItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnReplytItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
}
