/*
 * Shows a kindergarten detail page for one map entry, identified by the amap_id extra, with its
 * intro, comments and replies, liking, WeChat sharing and an appointment request. Each server call
 * goes through ApiClient.request with messageHandler and a request code, and the handler branches
 * on msg.what. Requests and responses are linked only through shared fields: schoolBean, the
 * comments list, commentCount, the reply* fields and the delete* positions. Loading the detail
 * also starts a comment-count request; a successful detail then fires the count and comment-list
 * requests, and either response can rebuild the list. refreshAdapter dereferences schoolBean, so
 * it only runs after a detail response has filled that field.
 */
package com.lb.duoduo.module.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.config.AppConstants;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.ConfirmDialog;
import com.lb.duoduo.common.utils.ConfirmDialog.ConfirmDialogListener;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.views.AppointmentDialog;
import com.lb.duoduo.common.views.AppointmentDialog.AppointmentListener;
import com.lb.duoduo.common.views.LoadingDialog;
import com.lb.duoduo.common.views.SharePopupWindow;
import com.lb.duoduo.model.bean.NurserySchoolBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.CrazyComment;
import com.lb.duoduo.module.Entity.CrazyCommentId;
import com.lb.duoduo.module.Entity.CrazyComments;
import com.lb.duoduo.module.adpter.NurserySchoolDetailAdapter;
import com.lb.duoduo.module.adpter.NurserySchoolDetailAdapter.OnItemActionListener;
import com.lb.duoduo.module.map.personalcenter.ReservationSuccessActivity;
import com.lb.duoduo.wxapi.WxApiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 亲子地图-幼儿园详情
 * 
 */

public class NurserySchoolDetailActivity extends BaseActivity implements
		View.OnClickListener {

	// 页面控件
	private ImageView backView;
	/**
	 * Shows whether the school is collected; its enabled state also blocks a second collection
	 * request while one is in flight.
	 */
	private ImageView likeView;
	private SwipeRefreshLayout swipeRefresh;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	/**
	 * Reply bar that replaces bottomLayout while a reply is being typed; exactly one of the two is
	 * visible at a time.
	 */
	private LinearLayout replyInputLayout;
	private EditText replyEditText;

	private Button replySendButton;
	private LinearLayout bottomLayout;
	private TextView consultationView;
	private TextView shareView;
	private Button appointmentButton;
	private AppointmentDialog appointmentDialog;
	// 分享
	private SharePopupWindow sharePopup;
	// 评论
	private NurserySchoolDetailAdapter adapter;
	private List<CrazyComment> comments;
	private NurserySchoolBean schoolBean;
	private String amapId;
	/**
	 * Request code for AddCommentActivity; a RESULT_OK answer reloads the count and the comment
	 * list in onActivityResult.
	 */
	private final int REQUEST_ADD_COMMENT = 66;// 添加评论请求
	private InputMethodManager inputMethodManager;

	// http请求参数常量
	private final int MSG_DETAIL = 1; // 详情
	private final int MSG_ADD_COLLECTION = 2; // 收藏
	private final int MSG_COMMENTS = 3; // 获取评论
	private final int MSG_ADD_REPLY = 5; // 添加评论回复
	private final int MSG_DELETE_COMMENT = 6; // 删除评论
	private final int MSG_DELETE_REPLY = 7; // 删除回复
	private final int MSG_COMMENT_COUNT = 8; // 评论总数
	private final int MSG_ORDER = 9; // 预约

	// 评论
	private String commentCount = "0"; // 评论总数
	/**
	 * Read only by sendReply: mode 1 sends a null by_user_id, mode 2 sends replyToUserId.
	 */
	private int replyMode = -1; // 回复模式，1 评论回复  ， 2 回复回复
	private String replyToUserNick; // 回复回复时，被回复者昵称
	private String replyToUserId; // 回复回复时，被回复者id
	private String replyCommentId; // 回复的主评论id
	private String replyToReplayId; // 回复回复时，回复id
	private String replyContent; // 要回复内容
	/**
	 * Index into comments, not an adapter row; the row to refresh is replyPosition + 1 because the
	 * adapter has one header. hideReplyInput resets it to -1.
	 */
	private int replyPosition = -1;// 回复的位置
	private int deleteType = -1; // 要删除的类型，2：回复
	/**
	 * Set when a delete is confirmed and read when the delete response arrives, so only one delete
	 * can be tracked at a time.
	 */
	private int deleteCommentPosition = -1; // 要删除评论的位置
	private int deleteReplyPosition = -1; // 要删除回复的位置

	private ConfirmDialog deleteDialog; // 删除消息弹层
	// 预约
	private boolean orderPending;

	/**
	 * Compared with the support level that the installed WeChat reports before the share popup is
	 * offered.
	 */
	private final static int minWxApiVersion = 553779201; // 最低要求的微信版本

	/**
	 * Shown by loadDetail and dismissed by the comment-list result, branch -3, branch -1 or a
	 * failed detail parse.
	 */
	private LoadingDialog loadingDialog;

	// 处理消息的handler
	private Handler messageHandler = new Handler() {
		// The handler is built during field initialisation without an explicit Looper, so it runs
		// on the thread that creates the activity, and all UI updates below happen there.
		@Override
		public void handleMessage(Message msg) {
			// 下拉刷新提示状态 设置下拉刷新提示状态消失
			if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
				// Every message ends a pull-to-refresh spinner, whatever its code.
				swipeRefresh.setRefreshing(false);
			}
			super.handleMessage(msg);
			switch (msg.what) {
			// The appointment request did not go through: clear the pending flag, restore the
			// button and show the message text.
			case -9:
				orderPending = false;
				appointmentButton.setEnabled(true);
				appointmentButton.setSelected(false);
				StringUtils.showToast(NurserySchoolDetailActivity.this, msg.obj + "");
				break;
			case -8:
				// The count is reset to "0" here but is not pushed into schoolBean until the next
				// comment or count result.
				commentCount = "0";
				break;
			case -7:
				StringUtils.showToast(NurserySchoolDetailActivity.this, msg.obj + "");

				break;
			case -6:
				StringUtils.showToast(NurserySchoolDetailActivity.this, msg.obj + "");

				break;
			// A reply could not be sent: close the reply bar and re-enable the send button that
			// sendReply disabled.
			case -5:
				StringUtils.showToast(NurserySchoolDetailActivity.this, msg.obj + "");

				hideReplyInput();
				replySendButton.setClickable(true);
				break;
			case -3:
				// The list is emptied but the adapter is still refreshed, so the header still
				// shows the school with the latest count.
				schoolBean.setCommentCount(commentCount);
				comments.clear();
				refreshAdapter();
				loadingDialog.dismiss();
				break;
			// Undo the optimistic "liked" state that addCollection set before its request.
			case -2:
				likeView.setSelected(false);
				likeView.setEnabled(true);
				StringUtils.showToast(NurserySchoolDetailActivity.this, msg.obj + "");

				break;
			case -1:
				loadingDialog.dismiss();
				StringUtils.showToast(NurserySchoolDetailActivity.this, msg.obj + "");
				// The page cannot work without the detail, so the activity closes.
				finish();
				break;
			case MSG_DETAIL:
				JSONObject json = (JSONObject) msg.obj;
				if (json != null) {
					JSONObject data = json.optJSONObject("data");
					Gson gson = new Gson();
					// A missing "data" object is concatenated as the text "null", which Gson
					// parses to null; that path reaches the else branch and closes the page.
					schoolBean = gson.fromJson(
							data + "", NurserySchoolBean.class);
					if (schoolBean != null) {
						// The adapter holds the bean it was built with, so it is rebuilt for the new one.
						adapter = null;
						loadCommentCount();
						loadComments();
						// Any value other than "0", including null, counts as collected; for
						// example, null gives a selected heart.
						if (!"0".equals(schoolBean.getIs_collection())) {
							likeView.setSelected(true);
						} else {
							likeView.setSelected(false);
						}
					} else {
						loadingDialog.dismiss();
						finish();
					}
				} else {
					loadingDialog.dismiss();
					finish();
				}

				break;
			case MSG_ADD_COLLECTION:
				// The heart stays selected, so a second tap is ignored by the guard in
				// addCollection.
				likeView.setEnabled(true);
				break;
			case MSG_COMMENTS:
				// Uses whatever count the most recent count response stored, which may still be
				// "0" if that response has not arrived yet.
				schoolBean.setCommentCount(commentCount);
				JSONObject json2 = (JSONObject) msg.obj;
				Gson gson2 = new Gson();
				CrazyComments commentLister = gson2.fromJson(
						json2 + "", CrazyComments.class);
				comments.clear();
				// The list is cleared and refilled rather than reassigned, so the field keeps
				// referring to the same list object that was passed to the adapter constructor.
				comments.addAll(commentLister.getData());
				refreshAdapter();
				// 恢复正常显示
				// 加载完成
				loadingDialog.dismiss();

				break;
			case MSG_COMMENT_COUNT:
				JSONObject json3 = (JSONObject) msg.obj;
				JSONObject data = json3.optJSONObject("data");
				if (data != null) {
					// optString returns "" when "count" is absent, and refreshAdapter then treats
					// the empty count as "no footer".
					commentCount = data.optString("count");

				} else {
					commentCount = "0";
				}
				// A count result can arrive before the detail; schoolBean is then still null and
				// only the field is stored.
				if (schoolBean != null) {
					schoolBean.setCommentCount(commentCount);
					refreshAdapter();
				}
				break;
			// Instead of reloading the list, a local reply entry is built from the response fields
			// plus the current user's id and nick, and the count is refreshed separately.
			case MSG_ADD_REPLY:
				JSONObject json4 = (JSONObject) msg.obj;
				JSONObject replayData = json4.optJSONObject("data");
				if (replayData != null) {
					loadCommentCount();
					
					CrazyComment replyItem = new CrazyComment();
					replyItem.setUser_id(userInfo.user_id);
					replyItem.setUser_nick(userInfo.user_nick);
					CrazyCommentId replyItemId = null;
					if (replyItem.get_id() == null)
						replyItemId = new CrazyCommentId();
					replyItemId.set$id(replayData.optString("id"));
					replyItem.set_id(replyItemId);
					replyItem.setComment_id(replayData
							.optString("comment_id"));
					replyItem.setContent(replayData.optString("content"));
					replyItem.setDate_add(replayData.optString("date_add"));
					replyItem.setBy_user_nick(replayData
							.optString("by_user_nick"));
					replyItem.setBy_user_id(replayData
							.optString("by_user_id"));
					// Adds the reply only if the remembered comment index is still inside the
					// list; for example, replyPosition 0 updates adapter row 1, just below the
					// header.
					if (replyPosition >= 0 && replyPosition < comments.size()) {
						if (comments.get(replyPosition).getReplays() == null) {

							List<CrazyComment> reply = new ArrayList<CrazyComment>();
							reply.add(replyItem);
							comments.get(replyPosition)
									.setReplays(reply);
						} else {
							comments.get(replyPosition).getReplays()
									.add(replyItem);
						}
						adapter.notifyItemChanged(replyPosition + 1);
					}
				}

				// Must follow the notify above, because hideReplyInput resets replyPosition to -1.
				hideReplyInput();
				replySendButton.setClickable(true);
				break;
			case MSG_DELETE_COMMENT:
				JSONObject json6 = (JSONObject) msg.obj;
				JSONObject json6data = json6.optJSONObject("data");
				// Only a true "result" triggers a reload of the count and the first two comments;
				// otherwise the list is left as it is.
				if (json6data.optBoolean("result")) {
					loadCommentCount();
					loadComments();

				}

				break;
			case MSG_DELETE_REPLY:
				// The reply is removed locally only when the remembered index is still within that
				// comment's replies; no list reload is requested.
				if (comments.get(deleteCommentPosition).getReplays() != null
						&& deleteReplyPosition >= 0
						&& deleteReplyPosition < comments.get(
								deleteCommentPosition).getReplays().size()) {
					comments.get(deleteCommentPosition).getReplays()
							.remove(deleteReplyPosition);

				}
				comments.get(deleteCommentPosition).getReplays();

				if (adapter != null && replyPosition >= 0
						&& replyPosition < comments.size()) {
					adapter.notifyItemChanged(replyPosition + 1);
				}

				break;
			case MSG_ORDER:
				// orderPending is true only between a confirmed appointment and its response, and
				// branch -9 clears it, so reaching here with it set opens the success page for
				// this amap_id.
				if (orderPending) {
					Intent intent = new Intent(
							NurserySchoolDetailActivity.this,
							ReservationSuccessActivity.class);
					intent.putExtra("amap_ids", amapId);
					intent.putExtra("type", "kindergarten");
					startActivity(intent);
				} else {
					appointmentButton.setEnabled(true);
					appointmentButton.setSelected(false);
				}
				// The flag is cleared in both branches so that a later response cannot open the
				// success page again.
				orderPending = false;
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		bindListeners();
	}

	/**
	 * 初始化界面视图
	 */
	private void initViews() {
		// The layout must be set before any findViewById below.
		setContentView(R.layout.activity_nursery_school_detail);
		loadingDialog = LoadingDialog.create(this, "加载中，请稍候...", false, null);
		backView = (ImageView) findViewById(R.id.iv_back);
		likeView = (ImageView) findViewById(R.id.iv_like);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_view);
		swipeRefresh.setColorSchemeResources(R.color.swipe_color_1,
				R.color.swipe_color_2, R.color.swipe_color_3,
				R.color.swipe_color_4);
		swipeRefresh.setSize(SwipeRefreshLayout.LARGE);
		// The spinner is scaled and pulled down to 200 pixels from the top edge.
		swipeRefresh.setProgressViewEndTarget(true, 200);
		recyclerView = (RecyclerView) findViewById(R.id.rcv_detail);
		replyInputLayout = (LinearLayout) findViewById(R.id.ll_reply_input_view);
		replyEditText = (EditText) replyInputLayout
				.findViewById(R.id.edt_recomment_input);
		replySendButton = (Button) replyInputLayout
				.findViewById(R.id.btn_recomment_action);
		bottomLayout = (LinearLayout) findViewById(R.id.lay_activites_buttom);
		consultationView = (TextView) bottomLayout
				.findViewById(R.id.tv_family_activities_consultation);
		shareView = (TextView) bottomLayout
				.findViewById(R.id.tv_family_activities_share);
		appointmentButton = (Button) bottomLayout
				.findViewById(R.id.bt_family_activities_appointment);
		layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);
		inputMethodManager = (InputMethodManager) replyEditText.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Created before loadDetail is called, so handler branches that touch comments never see
		// null.
		comments = new ArrayList<CrazyComment>();
		// 请求幼儿园详情
		amapId = getIntent().getStringExtra("amap_id");
		// Without an amap_id nothing is requested and the page closes.
		if (StringUtils.isEmpty(amapId)) {
			finish();
		} else {
			// Share and appointment stay disabled until refreshAdapter reads is_sign from the
			// loaded detail; consultation starts hidden.
			shareView.setEnabled(false);
			appointmentButton.setEnabled(false);
			appointmentButton.setText("预约入园");
			consultationView.setVisibility(View.INVISIBLE);
			loadDetail();
		}

	}

	/**
	 * 刷新列表数据
	 */
	private void refreshAdapter() {
		// The adapter is built lazily so that it receives the current schoolBean; MSG_DETAIL nulls
		// it so that a reload builds a new one.
		if (adapter == null) {
			adapter = new NurserySchoolDetailAdapter(this, schoolBean, comments);
			adapter.setHeaderCount(1);
			if (StringUtils.isEmpty(schoolBean.getCommentCount())) {
				adapter.setFooterCount(0);
			} else {
				// A footer row appears only when more than two comments exist, matching the limit
				// of 2 in loadComments; for example, "3" gives footer 1 and "2" gives footer 0.
				if (Integer.parseInt(schoolBean.getCommentCount()) > 2) {
					adapter.setFooterCount(1);
				} else {
					adapter.setFooterCount(0);
				}
			}
			adapter.setCurrentUser(userInfo);
			adapter.setListener(new OnItemActionListener() {
				@Override
				public void onClick(View can_view,
						int position) {
					// Position -1 is the header's action; only the comment button there opens
					// AddCommentActivity, tagged with this amap_id and the kindergarten type.
					if (position == -1) {
						if (can_view.getId() == R.id.tv_comment_action) {
							// 点击评论
							Intent intent = new Intent(
									NurserySchoolDetailActivity.this,
									AddCommentActivity.class);
							intent.putExtra("idActivity", amapId);
							// 亲子地图幼儿园类型
							intent.putExtra("typeStr", "kindergarten");

							startActivityForResult(intent,
									REQUEST_ADD_COMMENT);
						}
					} else {


						// Other positions are comment rows: the reply button opens the reply bar
						// and the delete button asks for confirmation.
						if (can_view.getId() == R.id.tv_reply_action) {
							// 发起回复
							startReply(position);
						} else if (can_view.getId() == R.id.tv_delete) {
							// 删除评论
							confirmDeleteComment(position);
						}
					}
				}

				@Override
				public void onSubItemClick(View can_view,
						int commentPosition, int replyPosition) {
					// 评论的回复点击
					replyToReply(commentPosition, replyPosition);
				}
			});
			recyclerView.setAdapter(adapter);
		} else {
			if (StringUtils.isEmpty(schoolBean.getCommentCount())) {
				adapter.setFooterCount(0);
			} else {
				if (Integer.parseInt(schoolBean.getCommentCount()) > 2) {
					adapter.setFooterCount(1);
				} else {
					adapter.setFooterCount(0);
				}
			}
			// The existing adapter only has its footer count updated before a full refresh,
			// because the list object and schoolBean are the ones it was built with.
			adapter.notifyDataSetChanged();
		}
		if (schoolBean != null) {
			// is_sign "1" selects intro mode 1 and unlocks share and appointment; any other value,
			// including null, locks both and shows them selected.
			if ("1".equals(schoolBean.getIs_sign())) {
				adapter.setIntroMode(1);
			} else {
				adapter.setIntroMode(0);
			}
		}
		if ("1".equals(schoolBean.getIs_sign())) {
			shareView.setEnabled(true);
			shareView.setSelected(false);
			appointmentButton.setEnabled(true);
			appointmentButton.setSelected(false);
		} else {
			shareView.setEnabled(false);
			shareView.setSelected(true);
			appointmentButton.setEnabled(false);
			appointmentButton.setSelected(true);
		}
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		likeView.setOnClickListener(this);
		recyclerView.setOnClickListener(this);
		replySendButton.setOnClickListener(this);
		appointmentButton.setOnClickListener(this);
		consultationView.setOnClickListener(this);
		shareView.setOnClickListener(this);

		// A pull reloads the detail, which in turn reloads the count and the comments.
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadDetail();
			}
		});
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				// While the reply bar is open, the first touch on the list only closes the bar,
				// and returning true consumes that touch.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (replyInputLayout.getVisibility() == View.VISIBLE) {
						hideReplyInput();
						result = true;
					}
				}
				return result;
			}
		});
	}

	/**
	 * 加载详情
	 */
	private void loadDetail() {
		// Also requests the count in parallel, so the count may arrive before or after the detail.
		loadingDialog.show();
		Map<String, String> map = new HashMap<String, String>();
		map.put("amap_id", amapId);
		ApiClient.request(messageHandler,
				"/map/get_school_detail", MSG_DETAIL, "幼儿园详情", map);
		loadCommentCount();
	}

	/**
	 * 获取评论总数
	 */
	private void loadCommentCount() {
		Map<String, String> map = new HashMap<String, String>();
		// The same type and type_id pair is used for the count, the comment list and the
		// collection.
		map.put("type", "kindergarten");
		map.put("type_id", amapId);
		ApiClient.request(messageHandler,
				"/map/get_comments_count", MSG_COMMENT_COUNT, "亲子地图-评论总数",
				map);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// 点击返回按钮
			finish();
			break;
		case R.id.iv_like:
			// 点击喜欢按钮
			addCollection();
			break;
		case R.id.btn_recomment_action:
			// 点击回复发送按钮
			sendReply();
			break;
		case R.id.tv_family_activities_share:
			// 点击分享按钮
			showSharePopup(v);
			break;
		// Consultation opens the same share popup, although this view is hidden by initViews.
		case R.id.tv_family_activities_consultation:
			// 点击咨询家长按钮
			showSharePopup(v);
			break;

		case R.id.bt_family_activities_appointment:
			// 点击预约入园按钮
			showOrderDialog();
			break;
		}
	}

	/**
	 * 显示分享菜单
	 *
	 * @param can_view
	 */
	private void showSharePopup(View can_view) {
		// WeChat must be installed and report a support level of at least minWxApiVersion before
		// the popup is shown; otherwise only a toast appears.
		int wxAppSupportAPI = WxApiManager.getInstance().getApi(this)
				.getWXAppSupportAPI();
		if (WxApiManager.getInstance().getApi(NurserySchoolDetailActivity.this)
				.isWXAppInstalled()) {

			if (wxAppSupportAPI >= minWxApiVersion) { // 判断微信版本是否支持

				// 弹出分享
				if (sharePopup == null) {
					// Built once and reused; each button passes its own view id on to
					// shareToWeChat.
					sharePopup = new SharePopupWindow(
							NurserySchoolDetailActivity.this,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.ll_frident:
										shareToWeChat(R.id.ll_frident);
										break;
									case R.id.ll_frident_circle:

										shareToWeChat(R.id.ll_frident_circle);

										break;
									}
								}
							});
				}
				// 显示窗口
				sharePopup.showAtLocation(can_view, Gravity.BOTTOM
						| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			} else {
				StringUtils
						.showToast(this, "您的微信版本过低，可能没有朋友圈功能,请先升级您的微信版本");
			}
		} else {
			StringUtils.showToast(this, "您还没有安装微信，请先下载安装");
		}
	}

	/**
	 * 分享至微信
	 * 
	 * @param type
	 */
	private void shareToWeChat(int type) {

		// 获得分享内容
		String url = schoolBean.getWx();
		// The link comes from the bean's wx field and the title from its name; the description is
		// always empty.
		String title = schoolBean.getName();
		String description = "";// 描述

		Bitmap shareBitmap= null;
		if (adapter != null) {
			// The thumbnail is taken from the adapter header, so it is null until the list has
			// been built.
			shareBitmap = adapter.getHeaderBitmap(); // 获取缩略图
		}
		Bundle param = new Bundle();
		if (StringUtils.isEmpty(url)) {
			StringUtils.showTip(NurserySchoolDetailActivity.this, "分享链接为空");
		} else {
			param.putString("webpageUrl", url);
			if (StringUtils.isEmpty(title)) {
				StringUtils.showTip(NurserySchoolDetailActivity.this, "分享标题为空");
			} else {
				param.putString("title", title);
				if (StringUtils.isEmpty(description)) {
					param.putString("description", "");
				} else {
					param.putString("description", description);
				}
				// Friend sharing passes 0 and moments sharing passes 1 to shareWebPage; a missing
				// thumbnail only shows a tip and the share still goes ahead.
				if (type == R.id.ll_frident) {
					if (shareBitmap != null) {
						WxApiManager.getInstance().setThumbBitmap(false, shareBitmap);
					} else {
						StringUtils.showTip(NurserySchoolDetailActivity.this, "图片为空");
					}
					WxApiManager.getInstance().shareWebPage(param, 0);
				} else if (type == R.id.ll_frident_circle) {
					if (shareBitmap != null) {
						WxApiManager.getInstance().setThumbBitmap(false, shareBitmap);
					} else {
						StringUtils.showTip(NurserySchoolDetailActivity.this, "图片为空");
					}
					WxApiManager.getInstance().shareWebPage(param, 1);
				}
				// The popup closes only when both link and title were present; otherwise it stays
				// open after the tip.
				sharePopup.dismiss();
			}
		}
	}

	/**
	 *
	 * 添加喜欢
	 *
	 */
	private void addCollection() {
		// The heart is marked liked before the request and disabled until the response; if it is
		// already selected, nothing is sent, so a collection cannot be undone here.
		if (likeView.isEnabled() && !likeView.isSelected()) {
			likeView.setSelected(true);
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "kindergarten");
			map.put("type_id", "" + schoolBean.id);
			ApiClient.request(messageHandler,
					"/map/add_collection", MSG_ADD_COLLECTION, "添加收藏通用", map);
			likeView.setEnabled(false);
		}
	}

	/**
	 * 加载评论
	 *
	 */
	private void loadComments() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type", "kindergarten");
		map.put("type_id", amapId);
		// No page is sent and the limit is 2, so only the first two comments are shown in the
		// list.
		map.put("page", null);
		map.put("limit", "2");
		ApiClient.request(messageHandler,
				"/map/get_comments", MSG_COMMENTS, "亲子地图-评论列表", map);
	}

	/**
	 * 点击评论的回复
	 * 
	 *
	 */
	private void startReply(int commentPosition) {
		replyMode = 1;
		this.replyPosition = commentPosition;
		// Stores the main comment id for sendReply; the hint is cleared because this reply targets
		// the comment itself.
		CrazyComment commentItem = comments.get(commentPosition);
		replyCommentId = commentItem.get_id().get$id(); // 回复的主评论id
		// 显示评论输入框
		bottomLayout.setVisibility(View.GONE);
		replyInputLayout.setVisibility(View.VISIBLE);
		replyEditText.requestFocus();
		replyEditText.setHint("");
		inputMethodManager.showSoftInput(replyEditText,
				2);
	}

	/**
	 * 点击评论下的回复，自己的回复询问删除，否则回复
	 *
	 *
	 */
	private void replyToReply(int commentPosition, int replyPosition) {
		replyMode = 2;
		this.replyPosition = commentPosition;
		CrazyComment commentItem = comments.get(commentPosition);
		CrazyComment replayItem = commentItem.getReplays()
				.get(replyPosition);
		// A reply by someone else, or one with no user id, opens the reply bar aimed at its
		// author; a reply by the current user asks to delete it instead.
		if (StringUtils.isEmpty(replayItem.getUser_id())
				|| !replayItem.getUser_id().equals(userInfo.user_id)) {
			replyCommentId = commentItem.get_id().get$id(); // 回复的主评论id
			replyToReplayId = replayItem.get_id().get$id(); // 要回复的回复id
			replyToUserNick = replayItem.getUser_nick(); // 被回复者昵称
			replyToUserId = replayItem.getUser_id(); // 被回复者id
			// 显示评论输入框
			bottomLayout.setVisibility(View.GONE);
			replyInputLayout.setVisibility(View.VISIBLE);
			replyEditText.requestFocus();
			replyEditText.setHint("回复" + replayItem.getUser_nick());
			inputMethodManager.showSoftInput(replyEditText,
					2);
		} else {
			// 询问是否删除
			confirmDeleteReply(commentPosition, replyPosition);
		}
	}

	/**
	 * 删除评论
	 *
	 * @param commentPosition
	 */
	private void confirmDeleteComment(final int commentPosition) {
		// 询问是否删除
		deleteDialog = new ConfirmDialog(this);
		// The dialog is recreated on each call, and its listener closes it before acting.
		deleteDialog.messageView.setText("您确定要删除这个评论吗？");
		deleteDialog
				.setListener(new ConfirmDialogListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.tv_no:
							// 点击取消按钮
							deleteDialog.close();
							break;
						case R.id.tv_yes:
							// 点击确定按钮
							deleteDialog.close();
							// Saved for the response handler; the comment id is read from the list
							// at the moment of confirmation.
							deleteCommentPosition = commentPosition;
							String commentId = comments
									.get(commentPosition).get_id().get$id();
							Map<String, String> map = new HashMap<String, String>();
							map.put("comment_id", commentId);
							ApiClient
									.request(messageHandler,
											"/map/del_comment",
											MSG_DELETE_COMMENT, "亲子地图-删除评论", map);

							break;
						}
					}
				});
		deleteDialog.show();
	}

	/**
	 * 询问是否删除
	 *
	 */
	private void confirmDeleteReply(final int commentPosition,
			final int replyPosition) {
		// 询问是否删除
		deleteType = 2;
		deleteDialog = new ConfirmDialog(this);
		deleteDialog.messageView.setText("您确定要删除这个回复吗？");
		deleteDialog
				.setListener(new ConfirmDialogListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.tv_no:
							// 点击取消按钮
							deleteDialog.close();
							break;
						case R.id.tv_yes:
							// 点击确定按钮
							deleteDialog.close();
							deleteCommentPosition = commentPosition;
							deleteReplyPosition = replyPosition;
							// The id is looked up again on confirmation, so the list at that
							// moment decides which reply is deleted.
							String replyId = comments
									.get(commentPosition).getReplays()
									.get(replyPosition).get_id().get$id();
							Map<String, String> map = new HashMap<String, String>();
							map.put("replay_id", replyId);
							ApiClient
									.request(messageHandler,
											"/map/del_comment_replay",
											MSG_DELETE_REPLY, "亲子地图-删除评论回复", map);

							break;
						}
					}
				});
		deleteDialog.show();
	}

	/**
	 * 隐藏评论输入框
	 */
	private void hideReplyInput() {
		// Clears the reply target and text so that a later sendReply cannot reuse them, then swaps
		// the reply bar back to the bottom buttons.
		replyCommentId = "";
		replyContent = "";
		replyPosition = -1;
		replyEditText.setText("");
		inputMethodManager.hideSoftInputFromWindow(
				replyEditText.getWindowToken(), 0); // 强制隐藏键盘
		replyInputLayout.setVisibility(View.GONE);
		bottomLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 发送回复
	 */
	private void sendReply() {
		replyContent = replyEditText.getText() + "";
		// Empty text only shows a toast; the reply bar stays open.
		if (StringUtils.isEmpty(replyContent)) {
			StringUtils.showToast(this, "回复内容被偷走了吗");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("comment_id", replyCommentId);
			map.put("content", replyContent.trim());
			// In mode 1 by_user_id is sent as null; in mode 2 it names the author being answered.
			if (replyMode == 1) {
				map.put("by_user_id", null);
			} else if (replyMode == 2) {
				map.put("by_user_id", replyToUserId);
			}
			ApiClient.request(messageHandler,
					"/map/add_comments_reply", MSG_ADD_REPLY, "亲子地图-添加评论回复",
					map);
			// Blocks double sending until branch MSG_ADD_REPLY or branch -5 re-enables it.
			replySendButton.setClickable(false);
		}
	}

	/**
	 * 显示预约对话框
	 */
	private void showOrderDialog() {
		// Built once with the school name at that time; setInfo below refreshes its contents on
		// every show.
		if (appointmentDialog == null) {
			appointmentDialog = new AppointmentDialog(
					this,
					Html.fromHtml("您将预约 <font color=\"#FF7398\">" + schoolBean.getName()
							+ "</font>") + "",
					"确定预约", "取消");
		}
		String mobile = userInfo.user_mobile;
		// Falls back to AppConstants.DEFAULT_PHONE when the user has no mobile number, so the
		// phone field is prefilled in both cases.
		if (!StringUtils.isEmpty(userInfo.user_mobile)) {
			mobile = userInfo.user_mobile;
		} else {
			mobile = AppConstants.DEFAULT_PHONE;
		}
		appointmentDialog.setInfo(schoolBean.getAddress(), "",
				Html.fromHtml("您将预约 <font color=\"#FF7398\">" + schoolBean.getName()
						+ "</font>"), "您的信息如下, 方便园方进行联系", mobile,
				userInfo.user_nick);
		appointmentDialog.show();
		// The listener is set after show and replaced on each call, so only the latest listener
		// handles a confirm.
		appointmentDialog
				.setListener(new AppointmentListener() {
					@Override
					public void onConfirm(String name, String phone) {
						// Name and phone are trimmed only for the emptiness check and are sent as
						// typed.
						if (StringUtils.isEmpty(name.trim())
								|| StringUtils.isEmpty(phone.trim())) {
							StringUtils.showToast(NurserySchoolDetailActivity.this,
									"姓名和电话不能为空!");
						} else {
							// Set before the request so that the MSG_ORDER branch knows to open
							// the success page; the button stays disabled until a response
							// arrives.
							orderPending = true;
							appointmentDialog.dismiss();
							appointmentButton.setEnabled(false);
							appointmentButton.setSelected(true);
							// 进行预约
							Map<String, String> map = new HashMap<String, String>();
							map.put("type", "kindergarten"); // 亲子地图幼儿园
							map.put("type_id", schoolBean.id + "");
							map.put("name", name);
							map.put("phone", phone);
							map.put("order_type", "");
							ApiClient
									.request(messageHandler,
											"/map/order", MSG_ORDER, "亲子地图-预约通用", map);

						}
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from AddCommentActivity reloads; a cancelled comment screen changes
		// nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ADD_COMMENT: // 添加评论成功
				loadCommentCount();
				loadComments();
				break;
			}
		}

	}
}
