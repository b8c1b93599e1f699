/*
 * Shows the comments for one map item, identified by the "type" and "type_id" intent extras, in a
 * pull-to-refresh list with paging. Every network call goes through ApiClient.postRequest with the
 * single Handler below, which switches on the message code. Comment data is kept in one shared
 * list that CommentAdapter renders; the adapter is built on the first successful load. Replies
 * that arrive later are drawn straight into the matching row's reply container by addReplyView,
 * without a full list refresh. Writing a comment opens AddCommentActivity, and a successful return
 * causes a reload in onResume.
 */
package com.lb.duoduo.module.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.ConfirmDialog;
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.views.LoadingDialog;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseMapCommentsEntity;
import com.lb.duoduo.module.Entity.IdEntity;
import com.lb.duoduo.module.Entity.MapCommentsEntity;
import com.lb.duoduo.module.Entity.MapReplaysEntity;
import com.lb.duoduo.module.adpter.CommentAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图评论列表
 */
public class MapCommentListActivity extends BaseActivity implements
        OnClickListener {

    /**
     * Set to Mode.BOTH in initViews, so pulling down reloads page 1 and pulling up appends the
     * next page.
     */
    private PullToRefreshListView commentList;
    private TextView headerTitle;
    private ImageView backButton;
    private TextView writeButton, emptyView;

    private Gson gson;
    private LayoutInflater inflater;
    private CommentAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * These three input views are handed to CommentAdapter through setInputViews; inputLayout is
     * also made visible when another user's reply is tapped.
     */
    private LinearLayout inputLayout;
    private EditText inputEdit;
    private Button sendButton;
    /**
     * Created lazily on the first tap on one of the user's own replies, then reused; its listener
     * is replaced on every tap so that it acts on the reply just tapped.
     */
    private ConfirmDialog deleteDialog;

    /**
     * Request codes passed to ApiClient; the handler treats the negated value of each code as that
     * request's failure case and toasts msg.obj. MSG_NONE has no case in the switch.
     */
    private final int MSG_LOAD_FIRST = 1;
    private final int MSG_LOAD_MORE = 2;
    private final int MSG_DELETE = 6;
    private final int MSG_REPLY = 8;
    private final int MSG_NONE = 0;

    /**
     * Handed to CommentAdapter when it is created, and only changed in place (clear/addAll/add),
     * never reassigned, so notifyDataSetChanged sees the current contents.
     */
    private List<MapCommentsEntity> comments = new ArrayList<>();
    /**
     * The next page to fetch when pulling up. Page 1 always comes from loadComments, so this
     * starts at 2 and is reset to 2 after every first-page load.
     */
    private int page = 2;
    private String typeId, type;
    /**
     * Set by onActivityResult and consumed by onResume, so the list reloads once after a comment
     * is added.
     */
    private boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_comment_list);
        inflater = LayoutInflater.from(this);
        gson = new Gson();

        // initViews must run before loadComments because it reads the type and type_id extras that
        // the request sends.
        initViews();
        setListeners();
        loadComments();
    }

    /**
     * Always requests page 1; the reply arrives as MSG_LOAD_FIRST, which replaces the whole list.
     */
    private void loadComments() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("type_id", typeId);
        params.put("page", "1");
        params.put("limit", "");
        ApiClient.postRequest(handler, "/map/get_comments", MSG_LOAD_FIRST, "亲子地图-评论列表", params);
    }

    /**
     * Requests the page held in the page field without changing it; page is advanced only when
     * MSG_LOAD_MORE succeeds, so a failed pull-up retries the same page.
     */
    private void loadMoreComments() {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("type_id", typeId);
        params.put("page", page + "");
        params.put("limit", "");
        ApiClient.postRequest(handler, "/map/get_comments", MSG_LOAD_MORE, "亲子地图-评论列表", params);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        // OnRefreshListener2 is used because it separates pull-down from pull-up, which map to
        // reloading and to paging.
        commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreComments();
            }
        });
        writeButton.setOnClickListener(this);
    }

    private void initViews() {
        // Shown at the end of initViews and dismissed only by MSG_LOAD_FIRST or -MSG_LOAD_FIRST,
        // so only the initial load shows it; later pull-down reloads do not.
        loadingDialog = LoadingDialog.create(this, "加载中请稍候", true, null);
        Intent intent = getIntent();
        typeId = intent.getStringExtra("type_id");
        type = intent.getStringExtra("type");
        commentList = (PullToRefreshListView) findViewById(R.id.prlv_fragment);
        commentList.setMode(Mode.BOTH);
        headerTitle = (TextView) findViewById(R.id.tv_header_center);
        backButton = (ImageView) findViewById(R.id.iv_header_left);
        writeButton = (TextView) findViewById(R.id.tv_header_right);
        headerTitle.setText("评论列表");
        writeButton.setText("写评论");

        inputLayout = (LinearLayout) findViewById(R.id.ll_input);
        inputEdit = (EditText) findViewById(R.id.et_input);
        emptyView = (TextView) findViewById(R.id.tv_null_data);

        sendButton = (Button) findViewById(R.id.bt_yes_input);

        loadingDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the startActivityForResult call in onClick. The reload is
        // deferred to onResume, which runs after this callback when the activity comes back.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            needRefresh = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // The flag is cleared before reloading so that later resumes do not trigger another
            // request.
            needRefresh = false;
            loadComments();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.tv_header_right:
                // The same ids are passed on under different keys ("idActivity" and "typeStr")
                // from the ones this activity reads.
                Intent intent = new Intent(this, AddCommentActivity.class);
                intent.putExtra("idActivity", typeId);
                intent.putExtra("typeStr", type);
                startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * Receives every ApiClient result and also receives reply messages through the adapter, which
     * is given this handler. Positive codes carry a JSONObject in msg.obj; negative codes carry a
     * value that is only shown as a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_FIRST:
                    loadingDialog.dismiss();
                    // Resets paging. For example, after this load page is 2; a successful pull-up
                    // fetches page 2 and moves it to 3.
                    page = 2;
                    commentList.onRefreshComplete();
                    JSONObject obj = (JSONObject) msg.obj;
                    BaseMapCommentsEntity entity = gson.fromJson(obj + "",
                            BaseMapCommentsEntity.class);
                    // Clearing and refilling the same list object, rather than creating a new one,
                    // keeps the adapter pointing at the current data.
                    comments.clear();
                    comments.addAll(entity.getData());
                    if (comments.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // The adapter is created lazily on the first successful load of either kind,
                    // and only refreshed on later loads.
                    if (adapter == null) {
                        adapter = new CommentAdapter(
                                MapCommentListActivity.this, comments, currentUser,
                                handler);
                        adapter.setInputViews(inputLayout, inputEdit, sendButton);
                        commentList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_LOAD_MORE:
                    commentList.onRefreshComplete();
                    // Incremented only on success. For example, with page at 3, this response is
                    // page 3, and the next pull-up will ask for 4.
                    page++;
                    JSONObject o = (JSONObject) msg.obj;
                    BaseMapCommentsEntity e = gson.fromJson(o + "",
                            BaseMapCommentsEntity.class);
                    comments.addAll(e.getData());
                    if (adapter == null) {
                        adapter = new CommentAdapter(
                                MapCommentListActivity.this, comments, currentUser,
                                handler);
                        adapter.setInputViews(inputLayout, inputEdit, sendButton);
                        commentList.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_REPLY:
                    // Expects a "data" object holding the new reply; if any required key is
                    // missing, JSONException skips to the toast below.
                    JSONObject data = (JSONObject) msg.obj;

                    try {
                        JSONObject jBean = data.getJSONObject("data");
                        final String content = jBean.getString("content");
                        final String replyId = jBean.getString("id");
                        final String commentId = jBean.getString("comment_id");
                        final String dateAdd = jBean.getString("date_add");
                        // by_user_nick is optional; when it is absent, nick stays empty, and
                        // addReplyView then uses the plain "nick: content" format.
                        String nick = "";
                        try {
                            nick = jBean.getString("by_user_nick");
                        } catch (Exception ex) {
                        }
                        // Finds the comment whose server id equals the reply's comment_id; if none
                        // matches, the loop ends and the toast below runs.
                        for (int j = 0; j < comments.size(); j++) {
                            if (comments.get(j)._id.$id.equals(commentId)) {
                                final MapReplaysEntity replay = new MapReplaysEntity();
                                IdEntity id = new IdEntity();
                                id.$id = replyId;
                                replay._id = id;
                                replay.comment_id = commentId;
                                // The author nick and id come from currentUser, not from the
                                // response, so the reply is shown as the current user's and
                                // addReplyView treats it as deletable.
                                replay.user_nick = currentUser.user_nick;
                                replay.content = content;
                                replay.user_id = currentUser.user_id;
                                replay.date_add = dateAdd;
                                replay.by_user_nick = nick;
                                comments.get(j).replays.add(replay);
                                List<CommentAdapter.ViewHolder> holders = adapter
                                        .getViewHolders();
                                for (int i = 0; i < holders.size(); i++) {
                                    // Each holder's replyContainer tag is expected to be the
                                    // Integer list position of its row; only the visible row for
                                    // comment j gets the new view.
                                    if (j == (int) holders.get(i).replyContainer
                                            .getTag()) {
                                        addReplyView(
                                                holders.get(i).replyContainer,
                                                comments.get(j).replays, j,
                                                replay, holders.get(i).separator);
                                    }

                                }
                                // Returning here skips the toast, so it appears only when no
                                // comment matched or parsing failed.
                                return;
                            }
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    StringUtils.showToast(MapCommentListActivity.this, "" + msg.obj);
                    break;
                case MSG_DELETE:
                    StringUtils.showToast(MapCommentListActivity.this, "删除成功");
                    break;
                case -MSG_REPLY:
                    StringUtils.showToast(MapCommentListActivity.this, "" + msg.obj);
                    break;
                case -MSG_DELETE:
                    StringUtils.showToast(MapCommentListActivity.this, "" + msg.obj);
                    // A failed delete reloads everything, because the reply view and list entry
                    // were already removed before the request was sent.
                    loadComments();
                    break;
                case -MSG_LOAD_MORE:
                    commentList.onRefreshComplete();
                    StringUtils.showToast(MapCommentListActivity.this, "" + msg.obj);
                    break;
                case -MSG_LOAD_FIRST:
                    // The empty view is re-evaluated on failure so that it reflects whatever list
                    // is still held.
                    if (comments.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    loadingDialog.dismiss();
                    commentList.onRefreshComplete();
                    StringUtils.showToast(MapCommentListActivity.this, "" + msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * date_add is parsed as seconds since the epoch and multiplied by 1000 to get milliseconds;
     * for example, "1" becomes 1000 ms. The date is formatted in the US-locale pattern and then
     * converted by DateUtils.toRelativeTime. Any string that is not a number throws
     * NumberFormatException.
     */
    private String formatDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        long datel = Long.parseLong(date) * 1000;
        return DateUtils.toRelativeTime(sdf.format(new Date(Long
                .parseLong(date) * 1000)));
    }

    /**
     * Builds one reply row and appends it to replyContainer. replaysList must be the same list
     * that holds replay, because delete removes replay from it and uses its size to toggle the
     * separator; pos is not read.
     */
    private void addReplyView(final LinearLayout replyContainer,
                              final List<MapReplaysEntity> replaysList, int pos, final MapReplaysEntity replay, final View separator) {
        // The caller adds replay to the list first, so the size here is at least 1 and the
        // separator is shown.
        if (replaysList.size() > 0) {

            separator.setVisibility(View.VISIBLE);
        } else {
            separator.setVisibility(View.GONE);
        }
        final View itemView;
        itemView = inflater
                .inflate(R.layout.family_activitiesreply_item, null);
        final TextView content = (TextView) itemView
                .findViewById(R.id.tv_content);
        TextView time = (TextView) itemView.findViewById(R.id.tv_time);

        // Both nicks and the content are passed through htmlEncode before being wrapped in font
        // tags, so their text is shown literally rather than read as markup.
        if (StringUtils.isEmpty(replay.by_user_nick)) {
            content.setText(Html.fromHtml("<font color=\"#FF7398\">"
                    + TextUtils.htmlEncode(String.valueOf(replay.user_nick)) + "</font>" + "<font color=\"#5c5c5c\">"
                    + ": " + TextUtils.htmlEncode(String.valueOf(replay.content)) + "</font>"));
        } else {
            content.setText(Html.fromHtml("<font color=\"#FF7398\">" + " "
                    + TextUtils.htmlEncode(String.valueOf(replay.user_nick)) + " " + "</font>"
                    + " 回复 " + "<font color=\"#FF7398\">" + TextUtils.htmlEncode(String.valueOf(replay.by_user_nick))
                    + "</font>" + "<font color=\"#5c5c5c\">" + ": "
                    + TextUtils.htmlEncode(String.valueOf(replay.content)) + "</font>"));
        }
        time.setText(formatDate(replay.date_add));
        // 如果是自己的单独处理
        content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 如果是自己的则删除，否则回复
                if (currentUser.user_id.equals(replay.user_id)) {
                    if (deleteDialog == null) {
                        deleteDialog = new ConfirmDialog(MapCommentListActivity.this);
                    }
                    // The shared dialog's message is set on every tap, since the same instance is
                    // reused.
                    deleteDialog.messageView.setText("是否删除此条回复");
                    deleteDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.tv_no:
                                    deleteDialog.dismiss();
                                    break;
                                case R.id.tv_yes:
                                    {
                                        // The row is removed and the list updated right away,
                                        // before the server answers; MSG_DELETE only toasts, and
                                        // -MSG_DELETE reloads the list.
                                        deleteDialog.dismiss();
                                        // 调删除接口
                                        replyContainer.removeView(itemView);
                                        // 请求服务器
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("replay_id", replay._id.$id);
                                        ApiClient.postRequest(handler,
                                                "/map/del_comment_replay",
                                                MSG_DELETE, "亲子地图-删除评论回复", params);
                                        // Removal is done by object identity or equals on the
                                        // MapReplaysEntity held by this closure.
                                        replaysList.remove(replay);
                                        // The separator is hidden once the comment has no replies
                                        // left, matching the check at the start of addReplyView.
                                        if (replaysList.size() > 0) {
                                            separator.setVisibility(View.VISIBLE);
                                        } else {
                                            separator.setVisibility(View.GONE);
                                        }
                                        break;
                                    }
                                default:
                                    break;
                            }
                        }
                    });
                    deleteDialog.show();
                } else {
                    inputLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The container may start hidden when a comment had no replies, so it is made visible
        // before the first row is added.
        if (View.GONE == replyContainer.getVisibility()) {
            replyContainer.setVisibility(View.VISIBLE);
        }
        replyContainer.addView(itemView);
    }

}
