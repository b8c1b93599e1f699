/*
 * Renders invites and notices from a list the adapter owns, showing title, content, sender and
 * time, plus either a status or action buttons depending on type and status. When the hosting
 * Context implements View.OnClickListener it handles the buttons, reads the id and row from the
 * tag, and can then call updateItem to show the result.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.model.bean.ActInviteDetailModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 园长俱乐部的活动邀请和消息。status "0" 未处理、"1" 已确认（消息为已阅读）、"2" 已放弃；未处理的行有
 * "确认"(tv_confirm) 和邀请才有的"放弃"(tv_giveup)，tag 为 "id,行号"，点击交给打开列表的 Activity。
 * tabIndex "2"(待确认)、"3"(待阅读) 的列表里处理过的行移出，"1"(全部) 里只改状态。
 */
public class InviteAdapter extends BaseAdapter {
    private final Context context;
    private final String tabIndex;
    private final List<ActInviteDetailModel> data = new ArrayList<ActInviteDetailModel>();

    public InviteAdapter(Context context, String tabIndex) {
        this.context = context;
        this.tabIndex = tabIndex;
    }

    /**
     * Neither clearData nor addData refreshes the list; the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void clearData() {
        data.clear();
    }

    public void addData(List<ActInviteDetailModel> list) {
        data.addAll(list);
    }

    /** operation "1" confirms, "2" gives up the row at position. */
    public void updateItem(int position, String operation) {
        // Out-of-range positions are ignored, so a tag from a row that no longer exists does
        // nothing.
        if (position < 0 || position >= data.size()) {
            return;
        }
        // In these tabs the row is removed and later rows shift up; the refresh below rebinds
        // them, so their tags carry the new positions.
        if ("2".equals(tabIndex) || "3".equals(tabIndex)) {
            data.remove(position);
        } else {
            data.get(position).status = operation;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_invite, null);
        }
        ActInviteDetailModel m = data.get(position);
        // Type "2" marks a notice: it gets a single "知道了" button, no give-up button, and shows
        // "已阅读" once handled.
        boolean message = "2".equals(m.type);
        ((TextView) convertView.findViewById(R.id.tv_invite_title)).setText(m.title);
        ((TextView) convertView.findViewById(R.id.tv_invite_content)).setText(m.content);
        ((TextView) convertView.findViewById(R.id.tv_invite_sender)).setText(m.sender == null ? "" : m.sender.nick);
        String time = time(m.create_time);
        // An end time, when present, is appended after " 截止 "; for example, create "1500000000"
        // and end "1500003600" both get formatted and joined that way.
        if (m.end_time != null && m.end_time.length() > 0) {
            time += " 截止 " + time(m.end_time);
        }
        ((TextView) convertView.findViewById(R.id.tv_invite_time)).setText(time);
        TextView status = (TextView) convertView.findViewById(R.id.tv_invite_status);
        TextView confirm = (TextView) convertView.findViewById(R.id.tv_confirm);
        TextView giveUp = (TextView) convertView.findViewById(R.id.tv_giveup);
        // null is tested first, so length() is never called on null; null, "" and "0" all count as
        // unhandled.
        boolean open = m.status == null || "0".equals(m.status) || m.status.length() == 0;
        status.setText("1".equals(m.status) ? (message ? "已阅读" : "已确认") : "2".equals(m.status) ? "已放弃" : "");
        confirm.setVisibility(open ? View.VISIBLE : View.GONE);
        confirm.setText(message ? "知道了" : "确认参加");
        giveUp.setVisibility(open && !message ? View.VISIBLE : View.GONE);
        confirm.setTag(m.id + "," + position);
        giveUp.setTag(m.id + "," + position);
        // Without such a listener the buttons get no click handler at all.
        if (context instanceof View.OnClickListener) {
            confirm.setOnClickListener((View.OnClickListener) context);
            giveUp.setOnClickListener((View.OnClickListener) context);
        }
        return convertView;
    }

    /** Epoch seconds as "yyyy-MM-dd HH:mm"; any other text as it is. */
    static String time(String s) {
        // Nine or more digits after trimming count as epoch seconds: "1500000000" is multiplied by
        // 1000 and formatted. "12345678" or any non-digit text is returned untrimmed, and null
        // becomes "".
        if (s == null || !s.trim().matches("\\d{9,}")) {
            return s == null ? "" : s;
        }
        return DateUtils.formatDate(Long.parseLong(s.trim()) * 1000, "yyyy-MM-dd HH:mm");
    }
}
