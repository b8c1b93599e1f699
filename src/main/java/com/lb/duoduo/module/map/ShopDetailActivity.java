/*
 * Detail screen for one supplier keyed by the "amap_id" extra, with type from the intent unless a
 * subclass preset it. loadDetail fetches the supplier. Its handler case builds a new
 * ShopDetailAdapter and only then requests the comment count, the first two comments and the guess
 * list, so those replies always find an adapter and a shop in place. All replies arrive at one
 * Handler, which treats the negated message code as that request's failure. Like, appointment,
 * reply and delete requests either re-enable their control or reload the comments when they
 * answer.
 */
package com.lb.duoduo.module.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.ConfirmDialog;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.views.AppointmentDialog;
import com.lb.duoduo.model.bean.ShopBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseGuessEntity;
import com.lb.duoduo.module.Entity.CrazyComment;
import com.lb.duoduo.module.Entity.CrazyComments;
import com.lb.duoduo.module.adpter.ShopDetailAdapter;
import com.lb.duoduo.module.map.personalcenter.ReservationSuccessActivity;
import com.lb.duoduo.wxapi.WxApiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 亲子地图-商家详情（服务、玩乐、培训；extra "type"，"amap_id"）：商家信息、前两条评论、猜你喜欢；
 * 喜欢、预约、写评论、回复和删除自己的评论。
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Each request passes its code to ApiClient. The handler matches the positive code for success
     * and the negated code for failure.
     */
    private static final int MSG_DETAIL = 1, MSG_COMMENTS = 2, MSG_COUNT = 3, MSG_GUESS = 4, MSG_COLLECT = 5,
            MSG_ORDER = 6, MSG_CHANGED = 7;
    private static final int REQUEST_ADD_COMMENT = 66;

    /**
     * Protected so a subclass can preset it before super.onCreate; onCreate only reads the extra
     * when it is still null.
     */
    protected String type;
    private String amapId;
    private ShopBean shop;
    private final List<CrazyComment> comments = new ArrayList<>();
    private ShopDetailAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private ImageView likeView;
    private LinearLayout bottomLayout, replyLayout;
    private EditText replyEdit;
    private Button appointmentButton;
    /**
     * Target of the next reply: the comment id, and the user id when replying to a reply (null for
     * the comment itself). startReply sets them and the send button reads them.
     */
    private String replyCommentId, replyToUserId;
    private AppointmentDialog appointmentDialog;
    private final Gson gson = new Gson();

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops the pull spinner for every reply, success or failure.
            swipeRefresh.setRefreshing(false);
            switch (msg.what) {
                case MSG_DETAIL:
                    // The detail reply arrives as a JSONObject whose "data" string is parsed into
                    // the shop.
                    shop = gson.fromJson(((JSONObject) msg.obj).optString("data"), ShopBean.class);
                    // The heart starts selected when is_collection is "1".
                    likeView.setSelected("1".equals(shop.getIs_collection()));
                    // A fresh adapter is built on every detail load, pull-to-refresh included. It
                    // shares the comments list with this activity.
                    adapter = new ShopDetailAdapter(ShopDetailActivity.this, shop);
                    adapter.setUser(userInfo);
                    adapter.setComments(comments);
                    adapter.setListener(itemListener);
                    recyclerView.setAdapter(adapter);
                    // These requests start only after shop and adapter exist, which the count and
                    // guess cases depend on.
                    loadComments();
                    loadGuesses();
                    break;
                case MSG_COMMENTS:
                    comments.clear();
                    comments.addAll(gson.fromJson(msg.obj + "", CrazyComments.class).getData());
                    refresh();
                    break;
                // A failed comment load empties the list instead of showing stale comments.
                case -MSG_COMMENTS:
                    comments.clear();
                    refresh();
                    break;
                case MSG_COUNT:
                    shop.setCommentCount(((JSONObject) msg.obj).optJSONObject("data").optString("count"));
                    refresh();
                    break;
                case MSG_GUESS:
                    adapter.setGuessList(gson.fromJson(msg.obj + "", BaseGuessEntity.class).data);
                    adapter.notifyDataSetChanged();
                    break;
                // The heart was already selected optimistically in onClick, so success only
                // re-enables it.
                case MSG_COLLECT:
                    likeView.setEnabled(true);
                    break;
                case MSG_ORDER:
                    appointmentButton.setEnabled(true);
                    Intent intent = new Intent(ShopDetailActivity.this, ReservationSuccessActivity.class);
                    // The same id goes under both "amap_ids" and "amap_id".
                    intent.putExtra("amap_ids", amapId);
                    intent.putExtra("amap_id", amapId);
                    intent.putExtra("type", type);
                    startActivity(intent);
                    break;
                case MSG_CHANGED:
                    // After a reply is added or a comment or reply deleted, both the count and the
                    // first two comments are fetched again.
                    loadComments();
                    break;
                // Without detail data there is nothing to show, so the screen closes after the
                // message.
                case -MSG_DETAIL:
                    StringUtils.showToast(ShopDetailActivity.this, msg.obj + "");
                    finish();
                    break;
                case -MSG_COLLECT:
                    likeView.setEnabled(true);
                    // Undoes the optimistic selection made when the like was sent.
                    likeView.setSelected(false);
                    StringUtils.showToast(ShopDetailActivity.this, msg.obj + "");
                    break;
                case -MSG_ORDER:
                    appointmentButton.setEnabled(true);
                    StringUtils.showToast(ShopDetailActivity.this, msg.obj + "");
                    break;
                case -MSG_CHANGED:
                    StringUtils.showToast(ShopDetailActivity.this, msg.obj + "");
                    break;
            }
        }
    };

    private final ShopDetailAdapter.ItemClickListener itemListener = new ShopDetailAdapter.ItemClickListener() {
        @Override
        public void onClick(View view, int position) {
            // Position -1 is the add-comment action. AddCommentActivity's RESULT_OK then triggers
            // a reload in onActivityResult.
            if (position == -1) {
                Intent intent = new Intent(ShopDetailActivity.this, AddCommentActivity.class);
                intent.putExtra("idActivity", amapId);
                intent.putExtra("typeStr", "supplier");
                startActivityForResult(intent, REQUEST_ADD_COMMENT);
            } else if (view.getId() == R.id.tv_reply_action) {
                // Reply to the comment itself: no target user and an empty hint.
                startReply(comments.get(position).get_id().get$id(), null, "");
            } else if (view.getId() == R.id.tv_delete) {
                confirmDelete("您确定要删除这个评论吗？", "/map/del_comment", "comment_id", comments.get(position).get_id().get$id());
            }
        }

        @Override
        public void onReplyClick(View view, int position, int repIndex) {
            CrazyComment reply = comments.get(position).getReplays().get(repIndex);
            // Tapping your own reply offers to delete it. Anyone else's reply starts a reply to
            // that user with hint "回复" plus their nick.
            if (userInfo.user_id.equals(reply.getUser_id())) {
                confirmDelete("您确定要删除这个回复吗？", "/map/del_comment_replay", "replay_id", reply.get_id().get$id());
            } else {
                startReply(comments.get(position).get_id().get$id(), reply.getUser_id(), "回复" + reply.getUser_nick());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nursery_school_detail);
        amapId = getIntent().getStringExtra("amap_id");
        if (type == null) {
            type = getIntent().getStringExtra("type");
        }
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.rcv_detail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        likeView = (ImageView) findViewById(R.id.iv_like);
        bottomLayout = (LinearLayout) findViewById(R.id.lay_activites_buttom);
        replyLayout = (LinearLayout) findViewById(R.id.ll_reply_input_view);
        replyEdit = (EditText) findViewById(R.id.edt_recomment_input);
        appointmentButton = (Button) findViewById(R.id.bt_family_activities_appointment);
        appointmentButton.setText("立即预约");
        findViewById(R.id.tv_family_activities_consultation).setVisibility(View.INVISIBLE);
        // One click handler serves all five controls and dispatches by view id in onClick.
        for (int id : new int[] {R.id.iv_back, R.id.iv_like, R.id.btn_recomment_action, R.id.tv_family_activities_share,
                R.id.bt_family_activities_appointment}) {
            findViewById(id).setOnClickListener(this);
        }
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetail();
            }
        });
        // With no id there is nothing to load, so the screen closes.
        if (StringUtils.isEmpty(amapId)) {
            finish();
        } else {
            loadDetail();
        }
    }

    /**
     * Arguments are key, value pairs. For example, params("a", "1", "b", "2") gives {a=1, b=2}. An
     * odd count throws ArrayIndexOutOfBoundsException at kv[i + 1].
     */
    private Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    private void loadDetail() {
        ApiClient.request(handler, "/map/get_supplier_detail", MSG_DETAIL, "亲子地图-商家详情", params("amap_id", amapId, "type", type));
    }

    private void loadComments() {
        // Both requests run independently, and either reply may arrive first. Each one updates its
        // own part and refreshes the adapter.
        ApiClient.request(handler, "/map/get_comments_count", MSG_COUNT, "亲子地图-评论总数", params("type", "supplier", "type_id", amapId));
        // limit 2 fetches only the first two comments for this screen.
        ApiClient.request(handler, "/map/get_comments", MSG_COMMENTS, "亲子地图-评论列表",
                params("type", "supplier", "type_id", amapId, "limit", "2"));
    }

    private void loadGuesses() {
        ApiClient.request(handler, "/map/get_like_list", MSG_GUESS, "亲子地图-猜你喜欢", params("type", type, "cur_amap_id", amapId));
    }

    /**
     * Does nothing until the detail reply has created the adapter.
     */
    private void refresh() {
        if (adapter != null) {
            adapter.setComments(comments);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_like:
                // Sends only once the shop is loaded, no like is in flight and it isn't liked yet.
                // There is no unlike path here.
                if (shop != null && likeView.isEnabled() && !likeView.isSelected()) {
                    likeView.setSelected(true);
                    likeView.setEnabled(false);
                    ApiClient.request(handler, "/map/add_collection", MSG_COLLECT, "添加收藏通用", params("type", type, "type_id", "" + shop.id));
                }
                break;
            case R.id.tv_family_activities_share:
                // Sharing needs the Wx app installed and a non-empty share link on the shop;
                // otherwise nothing is sent.
                if (!WxApiManager.getInstance().getApi(this).isWXAppInstalled()) {
                    StringUtils.showToast(this, "您还没有安装微信，请先下载安装");
                } else if (shop != null && !StringUtils.isEmpty(shop.getWx())) {
                    Bundle param = new Bundle();
                    param.putString("webpageUrl", shop.getWx());
                    param.putString("title", shop.getName());
                    param.putString("description", "");
                    WxApiManager.getInstance().shareWebPage(param, 0);
                }
                break;
            case R.id.bt_family_activities_appointment:
                showOrderDialog();
                break;
            case R.id.btn_recomment_action:
                String content = replyEdit.getText().toString().trim();
                if (StringUtils.isEmpty(content)) {
                    StringUtils.showToast(this, "回复内容被偷走了吗");
                } else {
                    ApiClient.request(handler, "/map/add_comments_reply", MSG_CHANGED, "亲子地图-添加评论回复",
                            params("comment_id", replyCommentId, "content", content, "by_user_id", replyToUserId));
                    // The input is cleared and the bottom bar restored right away, without waiting
                    // for the reply's result.
                    replyEdit.setText("");
                    replyLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void showOrderDialog() {
        if (shop == null) {
            return;
        }
        // The dialog is built once and reused. The listener reads shop at confirm time, so a later
        // detail reload is still used.
        if (appointmentDialog == null) {
            appointmentDialog = new AppointmentDialog(this, "您将预约 <font color=\"#FF7398\">" + shop.getName() + "</font>", "确定预约", "取消");
            appointmentDialog.setListener(new AppointmentDialog.AppointmentListener() {
                @Override
                public void onConfirm(String name, String phone) {
                    // Both fields must be non-empty after trimming; the dialog stays open
                    // otherwise.
                    if (StringUtils.isEmpty(name.trim()) || StringUtils.isEmpty(phone.trim())) {
                        StringUtils.showToast(ShopDetailActivity.this, "姓名和电话不能为空!");
                    } else {
                        appointmentDialog.dismiss();
                        // The button stays disabled until MSG_ORDER or -MSG_ORDER re-enables it,
                        // which blocks double booking taps.
                        appointmentButton.setEnabled(false);
                        ApiClient.request(handler, "/map/order", MSG_ORDER, "亲子地图-预约通用",
                                params("type", type, "type_id", "" + shop.id, "name", name, "phone", phone, "order_type", ""));
                    }
                }
            });
        }
        // Refilled on every show with the current shop and the logged-in user's mobile and nick.
        appointmentDialog.setInfo(shop.getAddress(), "", android.text.Html.fromHtml("您将预约 <font color=\"#FF7398\">"
                + shop.getName() + "</font>"), "您的信息如下, 方便商家进行联系", userInfo.user_mobile, userInfo.user_nick);
        appointmentDialog.show();
    }

    private void startReply(String commentId, String toUserId, String hint) {
        replyCommentId = commentId;
        replyToUserId = toUserId;
        replyEdit.setHint(hint);
        // The bottom action bar and the reply input swap places; sending swaps them back.
        bottomLayout.setVisibility(View.GONE);
        replyLayout.setVisibility(View.VISIBLE);
        replyEdit.requestFocus();
    }

    /**
     * Comment and reply deletion both report through MSG_CHANGED, so success reloads the comments.
     */
    private void confirmDelete(String message, final String path, final String idName, final String id) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.messageView.setText(message);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes for any button, but only the tv_yes button sends the delete.
                dialog.close();
                if (v.getId() == R.id.tv_yes) {
                    ApiClient.request(handler, path, MSG_CHANGED, "亲子地图-删除评论", params(idName, id));
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a comment that was actually added (RESULT_OK) triggers a reload.
        if (requestCode == REQUEST_ADD_COMMENT && resultCode == RESULT_OK) {
            loadComments();
        }
    }
}
