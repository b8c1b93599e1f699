/*
 * Shows one crazy-playmate event with its comments, and lets the user like it, join it or its
 * group discussion, reply to comments and delete their own comments or replies. Every server call
 * goes through RemoteInvoke with mHandler and a request code; the handler reads msg.what as that
 * code on success or its negative on failure, then updates the shared comment list, the adapter
 * and the bottom bar. The adapter is built only once both the event detail and the comment list
 * have arrived, so the two page-1 requests may answer in either order. Reply state is set by
 * reply() or replyChild(), read by replay_comment() and the REPLAY_COMMENT result, and cleared by
 * replyFinish().
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.DialogYesOrNoUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.CrazyActivity;
import com.lb.duoduo.module.Entity.CrazyComment;
import com.lb.duoduo.module.Entity.CrazyCommentId;
import com.lb.duoduo.module.Entity.CrazyComments;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 疯狂玩伴详情页面
 */
public class CrazyDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to RemoteInvoke and echoed back as msg.what; the handler treats the
     * negated value as the failure of the same request. GO_TO_COMMENT is instead the request code
     * for startActivityForResult.
     */
    private final int GET_DETAIL = 2;
    private final int GET_COMMENTS = 3;
    private final int JOIN_CRAZY_DISCUSS = 5;
    private final int JOIN_CRAZY = 6;
    private final int REPLAY_COMMENT = 9;
    private final int DELETE_COMMNET = 11;
    private final int LIKE_CURRENT_ACT = 13;
    private final int DELETE_REPLY = 15;
    private final int GO_TO_COMMENT = 8;
    /**
     * Taken from the launching Intent; every detail, comment, join and like request sends it.
     */
    private String act_id;
    private ImageView iv_back;// 返回键
    private SwipeRefreshLayout srl_refresh_view;//下拉刷新
    private LinearLayoutManager layoutManager;
    private CustomProgress customProgress;//加载等待进度条
    private RecyclerView rcv_detail;//数据列表
    private ImageView iv_like;//喜欢
    private boolean current_user_joined = false;// 当前用户是否参与了
    /**
     * Set by the scroll listener so it cannot request another page while one is pending; any
     * handler message clears it.
     */
    private boolean loading;//是否还在加载中
    /**
     * 1-based comment page. Page 1 also reloads the detail and replaces the list, while higher
     * pages append to it.
     */
    private int page = 1;

    //底部控件
    private LinearLayout ll_join_view, ll_input_view, ll_join_discuss, ll_my_join_discuss;
    private TextView tv_join_disuss, tv_my_join_disuss, tv_is_over;
    private Button btn_join_ac, btn_recomment_action;
    private EditText edt_recomment_input;
    private InputMethodManager imm;
    /**
     * Event detail parsed from the GET_DETAIL result; it stays null until then, and initAdapter
     * waits for it.
     */
    private CrazyActivity ca;
    /**
     * Created once and then only cleared or edited in place, so the list handed to the adapter
     * stays the one the handler changes before notifying it.
     */
    private List<CrazyComment> list_comments;
    private CrazyDetailMuitAdapter detailAdapter;
    /**
     * Index in list_comments of the comment being replied to, or -1 when no reply is open.
     */
    private int current_reply_position = -1;
    private String reply_content, reply_user_nick, comment_id, reply_commend_id;
    /**
     * reply_flag 1 means replying to a top-level comment and 2 means replying to someone's reply;
     * it decides whether reply_commend_id is sent and whether the new reply carries the target
     * nick.
     */
    private int reply_flag = -1, delete_flag = -1;//点击回复的标识，删除的状态标识
    /**
     * Stored only after the user confirms a delete dialog, and read back when the delete result
     * arrives.
     */
    private int delete_comment_postion = -1;// 删除评论的位置
    private int delete_reply_position = -1;//删除回复的位置
    private DialogYesOrNoUtil dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI finishes the activity without finding the views when act_id is missing, so
        // listener() must not run then or it would touch null views.
        initUI();
        if (isFinishing()) {
            return;
        }
        listener();
    }

    private void initUI() {
        setContentView(R.layout.activity_crazy_detai);
        act_id = getIntent().getStringExtra("act_id");
        // A null or empty act_id leaves nothing to load, so the page closes right away.
        if (StringUtil.isEmpty(act_id)) {
            StringUtil.showToast(this, "传输数据异常");
            finish();
        } else {
            srl_refresh_view = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_view);
            srl_refresh_view.setColorSchemeResources(R.color.swipe_color_1,
                    R.color.swipe_color_2, R.color.swipe_color_3,
                    R.color.swipe_color_4);
            srl_refresh_view.setSize(SwipeRefreshLayout.LARGE);
            // The spinner scales in and stops 200 pixels from the top.
            srl_refresh_view.setProgressViewEndTarget(true, 200);
            //头部控件
            iv_back = (ImageView) findViewById(R.id.iv_back);
            iv_like = (ImageView) findViewById(R.id.iv_like);
            //内容列表
            rcv_detail = (RecyclerView) findViewById(R.id.rcv_detail);
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rcv_detail.setLayoutManager(layoutManager);
            //底部控件
            tv_is_over = (TextView) findViewById(R.id.tv_is_over);
            ll_my_join_discuss = (LinearLayout) findViewById(R.id.ll_my_join_discuss);
            tv_my_join_disuss = (TextView) findViewById(R.id.tv_my_join_disuss);
            ll_join_view = (LinearLayout) findViewById(R.id.ll_join_view);
            ll_join_discuss = (LinearLayout) findViewById(R.id.ll_join_discuss);
            tv_join_disuss = (TextView) findViewById(R.id.tv_join_disuss);
            btn_join_ac = (Button) findViewById(R.id.btn_join_ac);
            ll_input_view = (LinearLayout) findViewById(R.id.ll_input_view);
            rl_join_ac = (RelativeLayout) findViewById(R.id.rl_join_ac);
            edt_recomment_input = (EditText) findViewById(R.id.edt_recomment_input);
            btn_recomment_action = (Button) findViewById(R.id.btn_recomment_action);
            imm = (InputMethodManager) edt_recomment_input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            //加载中
            customProgress = CustomProgress.init(this, "加载中，请稍候...", false, null);
        }

    }

    private void listener() {
        //头部
        iv_back.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        ll_join_discuss.setOnClickListener(this);
        ll_my_join_discuss.setOnClickListener(this);
        //底部控件
        btn_join_ac.setOnClickListener(this);
        btn_recomment_action.setOnClickListener(this);
        //下拉监听
        srl_refresh_view.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1, which fetches the detail again as well as
                // the first comments.
                page = 1;
                getData();
            }
        });
        //rcv触摸监听
        rcv_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the reply input unless a reply is still being sent.
                // Returning true keeps this down event from reaching the list's own touch handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// 列表被触屏
                    if (btn_recomment_action.isClickable()) {
                        replyFinish();
                    }
                    return true;
                }
                return false;
            }
        });
        rcv_detail.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Worked example: 5 rows visible, first visible position 15, 20 items in all gives
                // 5 + 15 + 1 = 21 >= 20, and 20 > 15, so the next page is requested. Lists of 15
                // items or fewer never page.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();
                if (!loading && (visibleItemCount + pastVisiblesItems + 1) >= totalItemCount && totalItemCount > 15) {
                    loading = true;
                    // page is raised before the request; the -GET_COMMENTS branch lowers it again
                    // when that page fails.
                    page++;
                    getData();
                }
            }
        });
        //请求数据
        getData();
        customProgress.show();
    }

    /**
     * 请求数据
     */
    private void getData() {
        // On page 1 the detail and the first comments are requested in parallel; initAdapter
        // ignores whichever result comes first.
        if (page == 1) {
            RemoteInvoke.crazy_get_detail(mHandler, GET_DETAIL, act_id);
            RemoteInvoke.crazy_get_comments(mHandler, GET_COMMENTS, act_id, page + "");
        } else {
            RemoteInvoke.crazy_get_comments(mHandler, GET_COMMENTS, act_id, page + "");
        }
    }

    /**
     * handler主线程
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its code, ends the refresh spinner and clears loading,
            // including results of likes, joins and replies.
            if (srl_refresh_view.isRefreshing()) {
                srl_refresh_view.setRefreshing(false);
            }
            if (loading) {
                loading = false;
            }
            switch (msg.what) {
                case -2:
                    customProgress.dismiss();
                    finish();
                    break;

                case GET_DETAIL:
                    // The handler delivers results as JSONObject; the event sits under "data" and
                    // is parsed with Gson.
                    JSONObject jb = (JSONObject) msg.obj;
                    if (jb != null && jb.optString("data") != null) {
                        ca = new Gson().fromJson(jb.optString("data"), CrazyActivity.class);
                        // The adapter holds the detail it was built with, so it is rebuilt.
                        detailAdapter = null;
                    }
                    // initFootView reads ca, so it relies on the detail having parsed.
                    initAdapter();
                    initFootView();
                    break;
                case GET_COMMENTS:
                    // Created lazily so that initAdapter can tell whether comments have arrived
                    // yet.
                    if (list_comments == null) {
                        list_comments = new ArrayList<>();
                    }
                    JSONObject jb2 = (JSONObject) msg.obj;
                    // The whole response is parsed, and its data array supplies this page's
                    // comments.
                    CrazyComments ccs = new Gson().fromJson(jb2 + "", CrazyComments.class);
                    if (page == 1) {
                        list_comments.clear();
                    }
                    list_comments.addAll(ccs.getData());
                    initAdapter();
                    break;
                // Success re-enables the discussion row and opens the group chat; failure only
                // re-enables the row.
                case JOIN_CRAZY_DISCUSS://加入讨论组
                    ll_join_discuss.setClickable(true);
                    goToChat();
                    break;
                case -JOIN_CRAZY_DISCUSS:
                    ll_join_discuss.setClickable(true);
                    break;
                case JOIN_CRAZY://加入疯狂玩伴
                    // The button was already selected and made unclickable in onClick; success
                    // keeps it that way, labels it as joined and opens the chat.
                    btn_join_ac.setText("已经参加");
                    btn_join_ac.setSelected(true);
                    goToChat();// 跳转去会话
                    break;
                case -JOIN_CRAZY:
                    // Failure undoes the optimistic state set in onClick, so the user can try to
                    // join again.
                    btn_join_ac.setClickable(true);
                    btn_join_ac.setSelected(false);
                    break;
                case REPLAY_COMMENT://回复评论
                    StringUtil.showToast(CrazyDetailActivity.this, "回复成功");
                    btn_recomment_action.setClickable(true);
                    // The server returns the new reply's id, which lets the reply be built locally
                    // and shown without refetching the comments.
                    String comm_id = ((JSONObject) msg.obj).optJSONObject("data").optString("result");
                    CrazyComment cc_temp = new CrazyComment();
                    CrazyCommentId cci = new CrazyCommentId();
                    cci.set$id(comm_id);
                    cc_temp.set_id(cci);
                    // reply_content still holds the text saved by replay_comment(); replyFinish()
                    // below clears it.
                    cc_temp.setContent(reply_content);
                    cc_temp.setUser_id(userBean.user_id);
                    // Falls back to user_name when the user has no nick, the same as for new
                    // comments in onActivityResult.
                    if (!StringUtil.isEmpty(userBean.user_nick)) {
                        cc_temp.setUser_nick(userBean.user_nick);
                    } else {
                        cc_temp.setUser_nick(userBean.user_name);
                    }
                    // Only a reply to another reply records whose nick it answers.
                    if (reply_flag == 2) {
                        cc_temp.setBy_user_nick(reply_user_nick);
                    }
                    // Stored as whole seconds: 1,500,123 ms becomes "1500".
                    cc_temp.setDate_add(System.currentTimeMillis() / 1000 + "");
                    // current_reply_position must still point at the comment that reply() or
                    // replyChild() chose. replyFinish() resets it to -1, so it has to run after
                    // this line. It is already -1 when the back button closed the page meanwhile.
                    if (current_reply_position != -1) {
                        list_comments.get(current_reply_position).getReplays().add(cc_temp);
                        detailAdapter.notifyDataSetChanged();
                    }
                    replyFinish();
                    break;
                case -REPLAY_COMMENT:
                    btn_recomment_action.setClickable(true);
                    StringUtil.showToast(CrazyDetailActivity.this, "失败");
                    break;
                case DELETE_COMMNET:// 删除评论
                    // The position comes from deleteComment's confirm branch; removing it shifts
                    // later comments up by one.
                    if (delete_comment_postion != -1) {
                        list_comments.remove(delete_comment_postion);
                        detailAdapter.notifyDataSetChanged();
                    }
                    break;
                case LIKE_CURRENT_ACT:
                    iv_like.setClickable(true);
                    // onClick flipped the icon before sending, so on success its current state is
                    // copied into the detail and header row 0 is redrawn.
                    if (iv_like.isSelected()) {
                        ca.setIs_like("1");
                    } else {
                        ca.setIs_like("0");
                    }
                    detailAdapter.notifyItemChanged(0);
                    break;
                case -LIKE_CURRENT_ACT:
                    iv_like.setClickable(true);
                    // Selected now means a like was attempted, so the icon is flipped back and the
                    // toast names the action that failed.
                    if (iv_like.isSelected()) {
                        iv_like.setSelected(false);
                        StringUtil.showToast(CrazyDetailActivity.this, "喜欢失败，请稍后再试！");
                    } else {
                        iv_like.setSelected(true);
                        StringUtil.showToast(CrazyDetailActivity.this, "取消喜欢失败，请稍后再试！");
                    }

                    break;
                case DELETE_REPLY://删除回复
                    StringUtil.showToast(CrazyDetailActivity.this, "删除回复成功");
                    // Both indexes were saved together in deleteReply's confirm branch and
                    // identify the removed reply inside its parent comment.
                    list_comments.get(delete_comment_postion).getReplays().remove(delete_reply_position);
                    detailAdapter.notifyDataSetChanged();
                    break;
                case -DELETE_REPLY:
                    StringUtil.showToast(CrazyDetailActivity.this, "删除回复失败");
                    break;
                case -GET_COMMENTS:
                    // A failed page 1 still ends with an empty list, so initAdapter can build the
                    // page from the detail alone.
                    if (list_comments == null) {
                        list_comments = new ArrayList<>();
                    }
                    if (page == 1) {
                        list_comments.clear();
                    } else {
                        // Example: a failure on page 3 sets page back to 2, so the next scroll
                        // asks for page 3 again. arg1 1001 adds a toast saying that everything has
                        // been seen.
                        page--;
                        if (msg.arg1 == 1001) {
                            StringUtil.showToast(CrazyDetailActivity.this, "全都看完啦");
                        }
                    }
                    initAdapter();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化adapter数据
     */
    private void initAdapter() {
        // Both the detail result and the comments result call this, and it does nothing until both
        // are present.
        if (ca == null || list_comments == null) {
            return;
        }
        if (customProgress.isShowing()) {
            customProgress.dismiss();
        }
        // The first full call creates the adapter and its click listener; later calls, including
        // ones after GET_DETAIL nulls it, either rebuild it or only notify it.
        if (detailAdapter == null) {
            detailAdapter = new CrazyDetailMuitAdapter(this, ca, list_comments);
            detailAdapter.setUserBean(userBean);
            rcv_detail.setAdapter(detailAdapter);
            //条目点击
            detailAdapter.setOnViewClickLitener(new CrazyDetailMuitAdapter.OnClickLitener() {
                @Override
                public void onClick(View view, int position) {
                    // Clicks are dispatched by view id. Comment, delete and joiner-list clicks run
                    // for any position, while a reply needs a position of 0 or more.
                    if (view.getId() == R.id.tv_comment_action) {// 评论
                        Intent intent = new Intent(CrazyDetailActivity.this, CommentActivity.class);
                        intent.putExtra("act_id", act_id);
                        intent.putExtra("flag", 0);
                        // CommentActivity's result comes back in onActivityResult under
                        // GO_TO_COMMENT.
                        startActivityForResult(intent, GO_TO_COMMENT);
                    } else if (view.getId() == R.id.tv_delete) {
                        deleteComment(position);
                    } else if (view.getId() == R.id.rl_faces_container) {
                        Intent intent = new Intent(CrazyDetailActivity.this, JoinListActivity.class);
                        intent.putExtra("act_id", act_id);
                        startActivity(intent);
                    }
                    if (position < 0) {
                        return;
                    }
                    if (view.getId() == R.id.tv_reply_action) {// 回复
                        reply(position);
                    }
                }

                @Override
                public void onReplyClick(View view, int position, int childPosition) {
                    replyChild(position, childPosition);
                }
            });
        } else {
            detailAdapter.notifyDataSetChanged();
        }
        // This only switches the icon on when the detail says it is liked; otherwise the icon
        // keeps its current state.
        if ("1".equals(ca.getIs_like())) {
            iv_like.setSelected(true);
        }
    }

    /**
     * 回复
     *
     * @param position
     */
    private void reply(int position) {
        // A direct reply has no target nick, so the hint is cleared and reply_commend_id is not
        // used.
        reply_flag = 1;
        current_reply_position = position;
        CrazyComment cc = list_comments.get(position);
        comment_id = cc.get_id().get$id();
        // Swapping the bottom bar for the input row hides the join and expired views; replyFinish
        // restores them through initFootView.
        ll_join_view.setVisibility(View.GONE);
        tv_is_over.setVisibility(View.GONE);
        ll_input_view.setVisibility(View.VISIBLE);
        edt_recomment_input.requestFocus();
        edt_recomment_input.setHint("");
        // SHOW_FORCED opens the keyboard even though the focus change came from code rather than a
        // tap.
        imm.showSoftInput(edt_recomment_input, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 回复
     */
    private void replyChild(int postion, int childPosition) {
        // The flag and position are set before the ownership check, so they change even when the
        // tap leads to a delete.
        reply_flag = 2;
        current_reply_position = postion;
        CrazyComment cc = list_comments.get(postion);
        CrazyComment child_cc = cc.getReplays().get(childPosition);
        // Tapping one's own reply offers to delete it instead of answering it; the empty check
        // keeps a missing user id from reaching equals.
        if (!StringUtil.isEmpty(child_cc.getUser_id()) && child_cc.getUser_id().equals(userBean.user_id)) {
            deleteReply(postion, childPosition);
        } else {
            comment_id = cc.get_id().get$id();
            reply_commend_id = child_cc.get_id().get$id();
            // Saved so that a successful reply can show whose reply it answered.
            reply_user_nick = child_cc.getUser_nick();
            ll_join_view.setVisibility(View.GONE);
            tv_is_over.setVisibility(View.GONE);
            ll_input_view.setVisibility(View.VISIBLE);
            edt_recomment_input.requestFocus();
            edt_recomment_input.setHint("回复" + child_cc.getUser_nick());
            imm.showSoftInput(edt_recomment_input, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 删除评论
     */
    private void deleteComment(int position) {
        // The position is stored only in the confirm branch, so cancelling leaves earlier delete
        // state untouched.
        dialog = new DialogYesOrNoUtil(this);
        dialog.title.setText("您确定要删除这个评论吗？");
        dialog.setOnLeaveMeetingDialogListener(new DialogYesOrNoUtil.LeaveMeetingDialogListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_no:
                        dialog.disDialog();
                        break;
                    case R.id.tv_yes:
                        dialog.disDialog();
                        delete_comment_postion = position;
                        // This local comment_id shadows the field, so deleting does not change the
                        // reply target.
                        String comment_id = list_comments.get(position).get_id().get$id();
                        RemoteInvoke.crazy_del_comment(mHandler, DELETE_COMMNET, comment_id);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * 删除回复
     */
    private void deleteReply(int position, int childPosition) {
        // delete_flag is not read elsewhere in this class.
        delete_flag = 2;
        dialog = new DialogYesOrNoUtil(this);
        dialog.title.setText("您确定要删除这个回复吗？");
        dialog.setOnLeaveMeetingDialogListener(new DialogYesOrNoUtil.LeaveMeetingDialogListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_no:
                        dialog.disDialog();
                        break;
                    case R.id.tv_yes:
                        dialog.disDialog();
                        // Both indexes are read back by the DELETE_REPLY result; the id sent
                        // belongs to the child reply, not the parent comment.
                        delete_comment_postion = position;
                        delete_reply_position = childPosition;
                        CrazyComment cc = list_comments.get(position);
                        CrazyComment child_cc = cc.getReplays().get(childPosition);
                        String comment_id = child_cc.get_id().get$id();
                        RemoteInvoke.crazy_del_comment_replay(mHandler, DELETE_REPLY, comment_id);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    private void replyFinish() {
        // Clears the reply state, hides the keyboard and restores the bottom bar; initFootView
        // needs ca, so this must not run before the detail has loaded.
        comment_id = "";
        reply_content = "";
        current_reply_position = -1;
        edt_recomment_input.setText("");
        imm.hideSoftInputFromWindow(edt_recomment_input.getWindowToken(), 0);
        initFootView();// 初始化底部
    }

    private RelativeLayout rl_join_ac;

    /**
     * 回复评论
     */
    private void replay_comment() {
        // Appending "" turns the Editable into a String.
        reply_content = edt_recomment_input.getText() + "";
        if (StringUtil.isEmpty(reply_content)) {
            StringUtil.showToast(this, "回复内容被偷走了吗");
        } else {
            if (reply_flag == 1) {// 直接回复评价
                // The last argument is the reply being answered, null for a reply to the comment
                // itself.
                RemoteInvoke.crazy_add_comments_reply(mHandler, REPLAY_COMMENT, comment_id, reply_content, null);
            } else  if(reply_flag == 2){// 回复别人的回复
                RemoteInvoke.crazy_add_comments_reply(mHandler, REPLAY_COMMENT, comment_id, reply_content, reply_commend_id);
            }
            // Stays disabled until REPLAY_COMMENT or its failure re-enables it; the list's touch
            // listener checks this before closing the input.
            btn_recomment_action.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // The join-discussion row and the owner's discussion row send the same request; only
        // ll_join_discuss is disabled while it is pending.
        if (v.getId() == R.id.ll_join_discuss || v.getId() == R.id.ll_my_join_discuss) {
            // 加入讨论组
            ll_join_discuss.setClickable(false);
            RemoteInvoke.crazy_join_discuss(mHandler, JOIN_CRAZY_DISCUSS, act_id);
        } else if (v.getId() == R.id.btn_join_ac) {
            if (current_user_joined) {// 已经参与
                StringUtil.showToast(this, "您已经参加啦");
            } else {
                // 加入疯狂玩伴
                RemoteInvoke.crazy_join(mHandler, JOIN_CRAZY, act_id);
                // Disabled and selected at once, so a second tap cannot send another join before
                // the result arrives.
                btn_join_ac.setClickable(false);
                btn_join_ac.setSelected(true);
            }
        } else if (v.getId() == R.id.btn_recomment_action) {// 回复评论
            replay_comment();
        } else if (v.getId() == R.id.iv_back) {
            // Clearing the reply state first sets current_reply_position to -1 before the page
            // closes.
            replyFinish();// 清空缓存的数据
            finish();
        } else if (v.getId() == R.id.iv_like) {// 喜欢
            // The icon is flipped before the request and clicks stay off until the handler
            // confirms or reverts the flip.
            if (iv_like.isSelected()) {// 取消喜欢
                RemoteInvoke.crazy_unlike(mHandler, LIKE_CURRENT_ACT, act_id);
                iv_like.setSelected(false);
            } else {
                RemoteInvoke.crazy_like(mHandler, LIKE_CURRENT_ACT, act_id);
                iv_like.setSelected(true);
            }
            iv_like.setClickable(false);
        }
    }

    /**
     * 跳转去会话
     */
    private void goToChat() {
        // Opens the RongIM group chat named after the event, so it needs the loaded detail's group
        // id and title.
        RongIM.getInstance().startGroupChat(this, ca.getGroup_id(), ca.getTitle());
    }

    /**
     * 初始化底部控件状态
     */
    private void initFootView() {
        // Three layouts: an expired event shows only the over label, the owner sees the discussion
        // entry, and other users see the join bar.
        if ("1".equals(ca.getIs_expired())) {// 疯狂玩伴已经过期
            ll_join_view.setVisibility(View.GONE);
            tv_is_over.setVisibility(View.VISIBLE);
            ll_input_view.setVisibility(View.GONE);
            ll_my_join_discuss.setVisibility(View.GONE);
        } else {
            if (ca.getUser_id().equals(userBean.user_id)) {// 自己的疯狂玩伴
                ll_join_view.setVisibility(View.GONE);
                tv_is_over.setVisibility(View.GONE);
                ll_input_view.setVisibility(View.GONE);
                ll_my_join_discuss.setVisibility(View.VISIBLE);
            } else {// 别人的疯狂玩伴
                ll_join_view.setVisibility(View.VISIBLE);
                tv_is_over.setVisibility(View.GONE);
                ll_input_view.setVisibility(View.GONE);
                ll_my_join_discuss.setVisibility(View.GONE);
                // An event already joined shows the joined label; one the user cannot join
                // disables both the discussion row and the join button.
                if ("1".equals(ca.getIs_join())) {// 已经参加
                    btn_join_ac.setText("已经参加");
                    btn_join_ac.setSelected(true);
                    btn_join_ac.setClickable(false);
                } else if (!"1".equals(ca.getCan_join())) {// 没有参与且不能参加
                    ll_join_discuss.setClickable(false);
                    btn_join_ac.setClickable(false);
                    btn_join_ac.setSelected(true);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Builds the new comment locally from CommentActivity's extras and appends it at the end
        // of the list, so the page needs no refetch.
        if (resultCode == RESULT_OK && requestCode == GO_TO_COMMENT) {// 评论成功
            // The new comment's id is read from the "act_id" extra; this local shadows the field.
            String act_id = data.getStringExtra("act_id");
            CrazyCommentId cci = new CrazyCommentId();
            cci.set$id(act_id);
            String content = data.getStringExtra("content");
            // A missing add_time becomes "0".
            String add_time = data.getLongExtra("add_time", 0l) + "";
            CrazyComment cc = new CrazyComment();
            cc.set_id(cci);
            cc.setReplays(new ArrayList<CrazyComment>());
            cc.setContent(content);
            cc.setDate_add(add_time);
            cc.setUser_id(userBean.user_id);
            if (StringUtil.isEmpty(userBean.user_nick)) {
                cc.setUser_nick(userBean.user_name);
            } else {
                cc.setUser_nick(userBean.user_nick);
            }
            cc.setUser_icon(userBean.user_icon);
            list_comments.add(cc);
            // comments_count must be a numeric string, or parseInt throws NumberFormatException;
            // e.g. "4" becomes "5".
            int count = Integer.parseInt(ca.getComments_count()) + 1;
            ca.setComments_count(count + "");
            detailAdapter.notifyDataSetChanged();
        }
    }

    private boolean getInputState() {
        // Compares the whole softInputMode, so a mode that combines STATE_VISIBLE with adjust
        // flags returns false.
        return (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
}
