/*
 * Lists share comments with the author's nickname and the comment text. A comment longer than two
 * characters that starts with "回复" is rendered as HTML. The text up to the first colon after the
 * marker is wrapped in a coloured font tag, and the rest is HTML-escaped. All other comments are
 * shown as plain text. The delete label is always hidden. mHandler turns messages posted to it
 * into toasts.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.Entity.CommentsEntity;

import java.util.List;

import org.json.JSONObject;

public class Share_Lv_CommentAdapter extends BaseAdapter {
    private Context context;
    public List<CommentsEntity> dates;

    private TextView dTv;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the adapter. That
     * thread must therefore have one, such as the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // For -2, msg.obj must be a String, which is shown as the toast. For 2, msg.obj is
                // cast to JSONObject, so any other non-null type throws ClassCastException, and
                // the toast reads "成功".
                case -2:
                    String error = (String) msg.obj;
                    StringUtil.showToast(context, error);
                    break;
                case 2:
                    JSONObject obj = (JSONObject) msg.obj;
                    StringUtil.showToast(context, "成功");
                    break;

                default:
                    break;
            }
        }
    };

    public Share_Lv_CommentAdapter(Context context, List<CommentsEntity> dates, TextView dTv) {
        this.context = context;
        this.dates = dates;

        this.dTv = dTv;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = View.inflate(context, R.layout.share_comment, null);
        ImageView head = (ImageView) v.findViewById(R.id.iv_head);
        TextView name = (TextView) v.findViewById(R.id.tv_name);
        TextView comment = (TextView) v.findViewById(R.id.tv_comment);
        TextView commentDel = (TextView) v.findViewById(R.id.tv_comment_del);
        name.setText(dates.get(position).getUser_nick());
        String content = dates.get(position).getContent();
        // getContent must be non-null. Content of exactly "回复" has length 2, so it takes the
        // plain-text branch below.
        if (content.length() > 2) {
            String b = content.substring(0, 2);
            if ("回复".equals(b)) {
                // Splitting on "回复" leaves an empty first element, so strs[1] is the text after
                // the first marker. The limit of 2 keeps any later "回复" inside strs[1].
                String[] strs = content.split("回复", 2);
                if (strs.length == 1) {
                    comment.setText(dates.get(position).getContent());
                } else {
                    String conts = "回复";
                    // strs has at most two elements, so this loop only does work for i == 1.
                    for (int i = 1; i < strs.length; i++) {
                        if (i == 1) {
                            // Example: "回复Tom:hi there" gives sdt ["Tom", "hi there"] and conts
                            // "回复<font color=\"#4e6696\">Tom:</font>hi there". Without a colon,
                            // "回复Tom" becomes "回复<font …>Tom:</font>". split drops trailing empty
                            // pieces, so a final colon is lost.
                            String[] sdt = strs[1].split(":");
                            for (int j = 0; j < sdt.length; j++) {
                                if (j == 0) {
                                    String start = "<font color=\"#4e6696\">";
                                    String end = "</font>";
                                    // htmlEncode escapes each piece of comment text, so characters
                                    // such as < and & in it display literally instead of being
                                    // read as markup by Html.fromHtml.
                                    conts = conts + start + TextUtils.htmlEncode(sdt[0]) + ":" + end;
                                } else {
                                    if (j != sdt.length - 1) {
                                        conts = conts + TextUtils.htmlEncode(sdt[j]) + ":";
                                    } else {
                                        conts = conts + TextUtils.htmlEncode(sdt[j]);
                                    }
                                }
                            }
                        }
                    }
                    comment.setText(Html.fromHtml(conts));
                }
            } else {
                comment.setText(dates.get(position).getContent());
            }
        } else {
            comment.setText(dates.get(position).getContent());
        }
        commentDel.setVisibility(View.GONE);
        return v;
    }
}
