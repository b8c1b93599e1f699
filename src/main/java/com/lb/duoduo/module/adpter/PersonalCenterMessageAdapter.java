/*
 * Shows one PersonalCenterMessageBean per RecyclerView row and reports taps through an optional
 * listener. Each bind reads msg_is_read and applies one colour to all four text views. A tap
 * writes "1" into that field on the bean itself before calling the listener. The list is held by
 * reference, so its owner must notify the adapter after changing it.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DisplayOptionsUtils;
import com.lb.duoduo.model.bean.PersonalCenterMessageBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 消息中心：发送人头像和名字、类别标题、内容（网页消息 "标题$$链接" 只显示标题）、时间；已读的
 * (msg_is_read "1") 用灰字。点击一行交给 OnItemClickListener。
 */
public class PersonalCenterMessageAdapter extends RecyclerView.Adapter<PersonalCenterMessageAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, PersonalCenterMessageBean data);
    }

    private final Context context;
    private final List<PersonalCenterMessageBean> messages;
    /**
     * May stay null. A tap then only marks the message read.
     */
    private OnItemClickListener listener;

    public PersonalCenterMessageAdapter(Context context, List<PersonalCenterMessageBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_personal_center_message, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder h, int position) {
        final PersonalCenterMessageBean m = messages.get(position);
        ImageLoader.getInstance().displayImage(m.send_user_icon, h.icon, DisplayOptionsUtils.getOptions());
        h.name.setText(m.send_user_nick);
        h.title.setText(m.msg_title);
        // A null msg_content is treated as empty so the "$$" check below cannot throw.
        String content = m.msg_content == null ? "" : m.msg_content;
        // Keeps only the text before the first "$$". For example "Notice$$xyz" shows "Notice", and
        // content without "$$" is shown whole.
        h.content.setText(content.contains("$$") ? content.substring(0, content.indexOf("$$")) : content);
        h.time.setText(InviteAdapter.time(m.date_add));
        // The colour is chosen on every bind because a holder is reused across read and unread
        // messages.
        int color = context.getResources().getColor("1".equals(m.msg_is_read) ? R.color.nurseryschooltextcolor : R.color.txt_black);
        h.name.setTextColor(color);
        h.title.setTextColor(color);
        h.content.setTextColor(color);
        h.time.setTextColor(color);
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the data changes here. The row keeps its old colour until it is bound
                // again, for instance after the listener or the owner notifies the adapter.
                m.msg_is_read = "1";
                if (listener != null) {
                    listener.onItemClick(v, m);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Looks up the five views once per inflated row, so binding skips findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name, title, content, time;

        Holder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.iv_message_icon);
            name = (TextView) v.findViewById(R.id.tv_username);
            title = (TextView) v.findViewById(R.id.tv_messagetitle);
            content = (TextView) v.findViewById(R.id.tv_personalcentermessage);
            time = (TextView) v.findViewById(R.id.tv_messagetime);
        }
    }
}
