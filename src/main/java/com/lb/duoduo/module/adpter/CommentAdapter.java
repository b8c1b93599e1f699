/*
 * Binds each map comment to a row showing its avatar, nickname, relative time, text, images and a
 * nested list of replies, and drives the reply bar and the delete dialog from taps in those rows.
 * Taps on "reply", or on someone else's reply, call startReply, which stores the target comment
 * and user in shared fields. The send button registered by setInputViews later reads those fields
 * in sendReply and posts through ApiClient with the screen's handler. Deletes go through
 * confirmDelete, which posts the request, removes the item from the shared lists at once and
 * refreshes. setInputViews must be called before a reply can be sent or the bar shown.
 */
package com.lb.duoduo.module.adpter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.ConfirmDialog;
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.MapCommentsEntity;
import com.lb.duoduo.module.Entity.MapImagEntity;
import com.lb.duoduo.module.Entity.MapReplaysEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 评论列表的行：头像、昵称、时间、内容、图片和回复。点"回复"或别人的回复打开输入栏，发送后
 * 以 what 8 回到 handler（新回复由界面加进 replyContainer）；自己的评论和回复可删除（what 6）。
 * replyContainer 的 tag 是该行的位置。
 */
public class CommentAdapter extends BaseAdapter {
    private static final int MSG_DELETE = 6;
    private static final int MSG_REPLY = 8;

    private final Activity activity;
    private final List<MapCommentsEntity> comments;
    private final UserBean currentUser;
    private final Handler handler;
    private final LayoutInflater inflater;
    /**
     * Gets one holder per inflated row view, added only when getView creates a view, so its size
     * counts created views, not comments; getViewHolders hands this live list to the screen.
     */
    private final List<ViewHolder> viewHolders = new ArrayList<>();
    /**
     * Locale.US keeps day and month names in English whatever the device language, so the text
     * handed to DateUtils.toRelativeTime always has the same form.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
    private LinearLayout inputLayout;
    private EditText inputEdit;
    /**
     * Comment that the next reply targets, written by startReply and read by sendReply; it is not
     * cleared after sending and stays until the next startReply.
     */
    private String replyCommentId;
    /**
     * Stays null when the comment itself is answered, and holds the replied user's id when a reply
     * is answered.
     */
    private String replyToUserId;
    /**
     * Holds the most recent dialog so its listener can close it; each confirmDelete call replaces
     * it.
     */
    private ConfirmDialog deleteDialog;

    public CommentAdapter(Activity activity, List<MapCommentsEntity> comments, UserBean currentUser, Handler handler) {
        this.activity = activity;
        this.comments = comments;
        this.currentUser = currentUser;
        this.handler = handler;
        this.inflater = LayoutInflater.from(activity);
    }

    /** 回复输入栏：发送按钮把输入的内容回复给最后点的评论或回复。 */
    public void setInputViews(LinearLayout inputLayout, EditText inputEdit, Button sendButton) {
        this.inputLayout = inputLayout;
        this.inputEdit = inputEdit;
        // The listener is set once here; until this runs inputLayout and inputEdit are null, so
        // startReply only records its target and nothing can be sent.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
    }

    public List<ViewHolder> getViewHolders() {
        return viewHolders;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public MapCommentsEntity getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view gets its holder stored as the tag and recorded in viewHolders; a recycled
        // view reuses its holder, so every field below must be reset for the new comment.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_map_comment, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            viewHolders.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MapCommentsEntity comment = getItem(position);
        holder.replyContainer.setTag(position);
        ImageLoader.getInstance().displayImage(comment.user_icon, holder.faceView, ImageOptHelper.getFaceOptions());
        holder.nickView.setText(comment.user_nick);
        holder.contentView.setText(comment.content);
        holder.timeView.setText(formatDate(comment.date_add));
        // Clearing first drops images left over from the comment this recycled row showed before.
        holder.imagesLayout.removeAllViews();
        if (comment.imgs != null) {
            // Image side in dp is 100 when the comment has no text and 80 otherwise; at density
            // 2.0 that gives 200 or 160 pixels per square, with a 10 pixel right margin.
            int size = StringUtils.isEmpty(comment.content) ? 100 : 80;
            float density = activity.getResources().getDisplayMetrics().density;
            for (MapImagEntity img : comment.imgs) {
                ImageView imageView = new ImageView(activity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (size * density), (int) (size * density));
                lp.rightMargin = (int) (5 * density);
                holder.imagesLayout.addView(imageView, lp);
                ImageLoader.getInstance().displayImage(img.img_url, imageView, ImageOptHelper.getImgOptions());
            }
        }
        // Hidden when no image was added, which covers both a null list and an empty one.
        holder.imagesLayout.setVisibility(holder.imagesLayout.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        // Only the author sees delete; with no logged-in user or no user id, nobody does.
        boolean mine = currentUser != null && currentUser.user_id != null && currentUser.user_id.equals(comment.user_id);
        holder.deleteView.setVisibility(mine ? View.VISIBLE : View.GONE);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete("您确定要删除这个评论吗？", "/map/del_comment", "comment_id", comment._id.$id, new Runnable() {
                    @Override
                    public void run() {
                        // The comment leaves the shared list right after the request is posted,
                        // without waiting for the server's answer.
                        comments.remove(comment);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        holder.replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null target user marks a reply to the comment itself; the empty hint clears
                // any "reply to" hint left from an earlier tap.
                startReply(comment._id.$id, null, "");
            }
        });
        holder.replyContainer.removeAllViews();
        // A null list is replaced in the entity itself, so later removes in the reply click
        // handler and additions by the screen have a list to work on.
        if (comment.replays == null) {
            comment.replays = new ArrayList<>();
        }
        for (MapReplaysEntity replay : comment.replays) {
            addReplyRow(holder, comment, replay);
        }
        // Container and separator follow the same rule, so the separator never shows without
        // replies.
        holder.replyContainer.setVisibility(comment.replays.size() > 0 ? View.VISIBLE : View.GONE);
        holder.separator.setVisibility(comment.replays.size() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    /**
     * Builds one reply line and appends it to the row's container; getView clears the container
     * first, so reply rows are rebuilt on every bind.
     */
    private void addReplyRow(final ViewHolder holder, final MapCommentsEntity comment, final MapReplaysEntity replay) {
        final View row = inflater.inflate(R.layout.family_activitiesreply_item, holder.replyContainer, false);
        TextView content = (TextView) row.findViewById(R.id.tv_content);
        // With no addressee the line reads "nick: content"; otherwise it reads "nick 回复 addressee:
        // content", with names in pink and text in grey.
        if (StringUtils.isEmpty(replay.by_user_nick)) {
            content.setText(Html.fromHtml("<font color=\"#FF7398\">" + htmlText(replay.user_nick) + "</font>"
                    + "<font color=\"#5c5c5c\">: " + htmlText(replay.content) + "</font>"));
        } else {
            content.setText(Html.fromHtml("<font color=\"#FF7398\">" + htmlText(replay.user_nick) + "</font> 回复 "
                    + "<font color=\"#FF7398\">" + htmlText(replay.by_user_nick) + "</font>"
                    + "<font color=\"#5c5c5c\">: " + htmlText(replay.content) + "</font>"));
        }
        ((TextView) row.findViewById(R.id.tv_time)).setText(formatDate(replay.date_add));
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping one's own reply offers to delete it; any other reply starts a reply to
                // its author under the same comment, with a hint naming them.
                if (currentUser != null && currentUser.user_id != null && currentUser.user_id.equals(replay.user_id)) {
                    confirmDelete("是否删除此条回复", "/map/del_comment_replay", "replay_id", replay._id.$id, new Runnable() {
                        @Override
                        public void run() {
                            comment.replays.remove(replay);
                            notifyDataSetChanged();
                        }
                    });
                } else {
                    startReply(comment._id.$id, replay.user_id, "回复" + replay.user_nick);
                }
            }
        });
        holder.replyContainer.addView(row);
    }

    private void startReply(String commentId, String toUserId, String hint) {
        replyCommentId = commentId;
        replyToUserId = toUserId;
        // The ids above are stored even when no input bar is attached. Focus is requested before
        // showSoftInput because the keyboard opens for the focused view.
        if (inputLayout != null) {
            inputEdit.setHint(hint);
            inputLayout.setVisibility(View.VISIBLE);
            inputEdit.requestFocus();
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(inputEdit, 0);
        }
    }

    private void sendReply() {
        String content = inputEdit.getText().toString().trim();
        // Blank or whitespace-only text keeps the bar open and only shows a toast.
        if (StringUtils.isEmpty(content)) {
            StringUtils.showToast(activity, "回复内容被偷走了吗");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", replyCommentId);
        params.put("content", content);
        // by_user_id is null for a reply to the comment itself; the result arrives on the handler
        // as MSG_REPLY.
        params.put("by_user_id", replyToUserId);
        ApiClient.postRequest(handler, "/map/add_comments_reply", MSG_REPLY, "亲子地图-添加评论回复", params);
        // The bar is emptied and hidden right after posting, before any server response.
        inputEdit.setText("");
        inputLayout.setVisibility(View.GONE);
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    /**
     * Shows a fresh confirm dialog. Any button closes it, and only the yes button posts idName=id
     * to path with MSG_DELETE and then runs removeRow to drop the item locally. Comment deletes
     * and reply deletes both pass through here with the same request label.
     */
    private void confirmDelete(String message, final String path, final String idName, final String id,
            final Runnable removeRow) {
        deleteDialog = new ConfirmDialog(activity);
        deleteDialog.messageView.setText(message);
        deleteDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.close();
                if (v.getId() == R.id.tv_yes) {
                    Map<String, String> params = new HashMap<>();
                    params.put(idName, id);
                    ApiClient.postRequest(handler, path, MSG_DELETE, "亲子地图-删除评论", params);
                    removeRow.run();
                }
            }
        });
        deleteDialog.show();
    }

    /**
     * Turns epoch seconds into relative text through DateUtils.toRelativeTime, and shows "刚刚" for
     * empty input. For example, "1500000000" becomes 1500000000000 ms before formatting; text that
     * is not a decimal number makes Long.parseLong throw.
     */
    private String formatDate(String seconds) {
        if (StringUtils.isEmpty(seconds)) {
            return "刚刚";
        }
        return DateUtils.toRelativeTime(dateFormat.format(new Date(Long.parseLong(seconds) * 1000)));
    }

    /**
     * Escapes HTML special characters so names and text show literally inside the font markup;
     * String.valueOf turns null into the text "null".
     */
    private static String htmlText(String s) {
        return TextUtils.htmlEncode(String.valueOf(s));
    }

    /**
     * Caches a row's views; replyContainer and separator are public for the screen, and the other
     * fields are used only inside this package.
     */
    public static class ViewHolder {
        public LinearLayout replyContainer;
        public View separator;
        ImageView faceView;
        TextView nickView, timeView, contentView, deleteView, replyView;
        LinearLayout imagesLayout;

        ViewHolder(View view) {
            faceView = (ImageView) view.findViewById(R.id.iv_comment_face);
            nickView = (TextView) view.findViewById(R.id.tv_comment_nick);
            timeView = (TextView) view.findViewById(R.id.tv_comment_time);
            contentView = (TextView) view.findViewById(R.id.tv_comment_text);
            deleteView = (TextView) view.findViewById(R.id.tv_comment_delete);
            replyView = (TextView) view.findViewById(R.id.tv_comment_reply);
            imagesLayout = (LinearLayout) view.findViewById(R.id.ll_comment_imgs);
            separator = view.findViewById(R.id.v_reply_separator);
            replyContainer = (LinearLayout) view.findViewById(R.id.ll_comment_replys);
        }
    }
}
