/*
 * Binds a mixed list of date header strings and shared post entities to a list screen, choosing
 * one of four row layouts by the element's type and image count. getView fills each post row with
 * its text, author, time, comments and images, and wires buttons for deleting the post, deleting
 * one's own comment, or replying. The input bar and popup queue a comment's target entity and
 * text, then send it with what code 2. mHandler takes the oldest queued pair when the answer
 * arrives and appends a local copy of the comment. delTree removes a post and any header left with
 * no rows under it, and the empty view rl is shown only when the list holds no post.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.DialogYesOrNoUtil;
import com.lb.duoduo.common.utils.DialogYesOrNoUtil.LeaveMeetingDialogListener;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.GrivdViewForScrollView;
import com.lb.duoduo.common.views.ListViewForScrollView;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.CommentDataEntity;
import com.lb.duoduo.module.Entity.CommentsEntity;
import com.lb.duoduo.module.share.AddClassActivity;
import com.lb.duoduo.module.share.PhotoActivity;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TreeAdapter(宝宝树所有适配器)
 * 
 * 
 */
public class TreeAdapter extends BaseAdapter {
	/**
	 * View type ids returned by getItemViewType and switched on in getView; they must stay within
	 * 0..3 to match getViewTypeCount.
	 */
	private final int UPHOTO_COM = 0;
	private final int ONEPHOTO_COM = 1;
	private final int MOREPHOTO_COM = 2;
	private final int STRING_COM = 3;
	/**
	 * Holds String header rows (HTML text) and CommentDataEntity post rows; the caller's list is
	 * used directly, and delTree removes from it.
	 */
	public List datas;
	private Context context;
	private InputMethodManager imm;
	private UserBean userBean;
	private boolean otherLook = false;// 是否为他人观看界面
	/**
	 * Adapter for each row's comment list, one field per layout; each bind and each comment
	 * deletion replaces it, so it refers to the row handled most recently.
	 */
	private Share_Lv_CommentAdapter share_Lv_CommentAdapterU;
	private Share_Lv_CommentAdapter share_Lv_CommentAdapterO;
	private Share_Lv_CommentAdapter share_Lv_CommentAdapterM;
	private PopupWindow popWindows;
	private DialogYesOrNoUtil dialog;
	private EditText et_share;
	private int mType;// 1为宝宝树；2为班级圈
	/**
	 * True when the next comment answers another user's comment; addComment then prefixes the
	 * text, and mHandler clears it on success or failure.
	 */
	private boolean isReply = false;
	private TreeGAdapter treeGAdapter;
	/**
	 * Comment lists of the row most recently bound for each layout; every bind overwrites them.
	 */
	private List<CommentsEntity> upPhotoComments;
	private List<CommentsEntity> onePhotoComments;
	private List<CommentsEntity> moreComments;
	private List<String> imgs;

	private Button inputBt;
	private EditText inputEt;
	private LinearLayout inputLl;
	private RelativeLayout rl;
	private int replyPosition;// 回复的位置
	/**
	 * Oval image of the most recently inflated header row.
	 */
	private ImageView ovalIv;
	private WindowManager wm;
	/**
	 * Display width in pixels, read once in the constructor and used to size the single photo
	 * request.
	 */
	private int width;
	/**
	 * Compared with mType to choose the tree or class rules for deleting and commenting.
	 */
	private final int TREE = 1;
	private final int CLASS = 2;
	/**
	 * Together with user_identity "1", decides whether the add-to-class link shows on photo rows.
	 */
	private boolean isClass = false;

	/**
	 * The input views belong to the hosting screen; the adapter only toggles and reads them, and
	 * it binds inputBt's click here, so one adapter should own them at a time.
	 */
	public TreeAdapter(Context act, List datas, InputMethodManager imm, UserBean userBean, boolean otherLook, int mType,
			EditText inputEt, LinearLayout inputLl, Button inputBt, RelativeLayout rl, boolean isClass) {
		this.context = act;
		this.datas = datas;
		this.imm = imm;
		this.userBean = userBean;
		this.otherLook = otherLook;
		this.mType = mType;
		this.inputBt = inputBt;
		this.inputEt = inputEt;
		this.inputLl = inputLl;
		this.rl = rl;
		this.isClass = isClass;
		// Hides the empty view when a post is present; for example an empty list, or one holding a
		// single header string, keeps rl visible, while [header, post] hides it.
		if (datas.size() > 1) {
			rl.setVisibility(View.GONE);
		} else if (datas.size() == 1 && datas.get(0) instanceof CommentDataEntity) {
			rl.setVisibility(View.GONE);
		} else {
			rl.setVisibility(View.VISIBLE);
		}

		// Sends the typed text for the row in replyPosition, which the talk icon or a comment
		// click set before the bar was shown.
		inputBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				inputLl.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0); // 强制隐藏键盘
				String content = inputEt.getText().toString();
				// addComment reads isReply and mUser_nick, so a reply uses the nickname chosen by
				// the last comment click.
				addComment(content, replyPosition);

			}
		});
		// Display.getWidth is read once, so the value does not follow later rotation.
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
	}

	/**
	 * Empty text only shows a toast and sends nothing; otherwise the text is queued with its
	 * entity and sent, and the list updates only when mHandler gets the answer.
	 */
	private void addComment(String content, int po) {
		if (!"".equals(content)) {
			// mContent keeps the final text; it is queued below so the handler can build the local
			// comment from it when the server answers.
			mContent = content;
			// A reply to nickname N with text "ok" is sent and stored as "回复N:ok".
			if (isReply) {
				mContent = "回复" + mUser_nick + ":" + content;
			}
			// po must index a CommentDataEntity row; a header index would throw ClassCastException
			// here.
			CommentDataEntity commentDataEntitym = (CommentDataEntity) datas.get(po);
			// The handler appends the new comment to this entity, queued with its text in send
			// order.
			pendingPosition = po;
			pendingEntities.add(commentDataEntitym);
			pendingContents.add(mContent);
			// The answer comes back to mHandler as what 2 on success or -2 on failure, which pops
			// this queued pair.
			RemoteInvoke.baby_tree_comment_add(mHandler, 2, commentDataEntitym.getId(), mContent);
		} else {
			// 输入不能为空
			StringUtil.showToast(context, "评论不可以为空");
		}
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		int type = -1;
		if (datas.get(position) instanceof String) {
			type = STRING_COM;
		} else {
			CommentDataEntity commentDataEntity = (CommentDataEntity) datas.get(position);
			// A null element keeps -1.
			if (commentDataEntity != null) {
				if (commentDataEntity.getImgs() == null) {
					type = 0;
				} else {
					switch (commentDataEntity.getImgs().size()) {
					case 0:
						type = 0;
						break;

					case 1:
						type = 1;
						break;
					default:
						type = 2;
						break;
					}
				}
			}
		}

		return type;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		int type = getItemViewType(position);
		ViewHodlerUphoto vhUphoto = null;
		ViewHodlerOnePhoto vhOnePhoto = null;
		ViewHodlerMorePhoto vhMorePhoto = null;
		ViewHodlerHead vhHead = null;

		// A new view gets its holder stored as the tag; a recycled one is always of the same type,
		// so the cast in the else branch matches.
		if (convertView == null) {
			switch (type) {
			case UPHOTO_COM:
				convertView = View.inflate(context, R.layout.tree_uphoto2, null);
				vhUphoto = new ViewHodlerUphoto();
				vhUphoto.talkIv = (ImageView) convertView.findViewById(R.id.iv_tree_talk);
				vhUphoto.timeTv = (TextView) convertView.findViewById(R.id.tv_tree_time);
				vhUphoto.conTv = (TextView) convertView.findViewById(R.id.tv_tree_con);
				vhUphoto.rl_tree = (RelativeLayout) convertView.findViewById(R.id.rl_tree_ll);
				vhUphoto.dLine = (TextView) convertView.findViewById(R.id.textView2);
				vhUphoto.comLv = (ListViewForScrollView) convertView.findViewById(R.id.lv_tree);
				vhUphoto.delTv = (TextView) convertView.findViewById(R.id.tv_tree_u_del);
				vhUphoto.nameTv = (TextView) convertView.findViewById(R.id.tv_tree_name);
				vhUphoto.cLine = (TextView) convertView.findViewById(R.id.textView3);
				vhUphoto.ovalIv = (ImageView) convertView.findViewById(R.id.iv_tree_u_ovl);
				convertView.setTag(vhUphoto);
				break;
			case ONEPHOTO_COM:
				convertView = View.inflate(context, R.layout.tree_onephoto2, null);
				vhOnePhoto = new ViewHodlerOnePhoto();
				vhOnePhoto.talkIv = (ImageView) convertView.findViewById(R.id.iv_tree_one_talk);
				vhOnePhoto.timeTv = (TextView) convertView.findViewById(R.id.tv_tree_one_time);
				vhOnePhoto.conTv = (TextView) convertView.findViewById(R.id.tv_tree_one_con);
				vhOnePhoto.dLine = (TextView) convertView.findViewById(R.id.tv_d_one);
				vhOnePhoto.comLv = (ListViewForScrollView) convertView.findViewById(R.id.lv_tree_one);
				vhOnePhoto.photoIv = (ImageView) convertView.findViewById(R.id.iv_onephoto);
				vhOnePhoto.delTv = (TextView) convertView.findViewById(R.id.tv_tree_one_del);
				vhOnePhoto.nameTv = (TextView) convertView.findViewById(R.id.tv_tree_one_name);
				vhOnePhoto.ll_img_more = (LinearLayout) convertView.findViewById(R.id.ll_img_more);
				vhOnePhoto.cLine = (TextView) convertView.findViewById(R.id.textView3);
				vhOnePhoto.oRl = (RelativeLayout) convertView.findViewById(R.id.rl_o);
				vhOnePhoto.ovalIv = (ImageView) convertView.findViewById(R.id.iv_tree_one_ovl);
				vhOnePhoto.ll_tree_one_d = (LinearLayout) convertView.findViewById(R.id.ll_tree_one_d);
				convertView.setTag(vhOnePhoto);
				break;
			case MOREPHOTO_COM:
				convertView = View.inflate(context, R.layout.tree_morephoto, null);
				vhMorePhoto = new ViewHodlerMorePhoto();
				vhMorePhoto.talkIv = (ImageView) convertView.findViewById(R.id.iv_tree_more_talk);
				vhMorePhoto.timeTv = (TextView) convertView.findViewById(R.id.tv_tree_more_time);
				vhMorePhoto.conTv = (TextView) convertView.findViewById(R.id.tv_tree_more_con);
				vhMorePhoto.dLine = (TextView) convertView.findViewById(R.id.tv_d_more);
				vhMorePhoto.comLv = (ListViewForScrollView) convertView.findViewById(R.id.lv_tree_more);
				vhMorePhoto.moreGv = (GrivdViewForScrollView) convertView.findViewById(R.id.gv_tree_morephoto);
				vhMorePhoto.delTv = (TextView) convertView.findViewById(R.id.tv_tree_more_del);
				vhMorePhoto.nameTv = (TextView) convertView.findViewById(R.id.tv_tree_more_name);
				vhMorePhoto.ll_img_more = (LinearLayout) convertView.findViewById(R.id.ll_img_more);
				vhMorePhoto.cLine = (TextView) convertView.findViewById(R.id.textView3);
				vhMorePhoto.mRl = (RelativeLayout) convertView.findViewById(R.id.rl_m);
				vhMorePhoto.ovalIv = (ImageView) convertView.findViewById(R.id.iv_tree_more_ovl);
				vhMorePhoto.ll_tree_more_d = (LinearLayout) convertView.findViewById(R.id.ll_tree_more_d);
				convertView.setTag(vhMorePhoto);
				break;
			case STRING_COM:
				convertView = View.inflate(context, R.layout.tree_head, null);
				vhHead = new ViewHodlerHead();
				vhHead.headTv = (TextView) convertView.findViewById(R.id.tv_tree_head);
				vhHead.oavlIv = (ImageView) convertView.findViewById(R.id.iv_tree_head_ovl);
				// Each new header row replaces ovalIv, so it holds the last header inflated.
				ovalIv = vhHead.oavlIv;
				// Posts what 11 to mHandler 300 ms later.
				mHandler.sendEmptyMessageDelayed(11, 300);
				convertView.setTag(vhHead);
				break;
			default:
				break;
			}
		} else {
			// Reuses the holder saved in the tag when the view was inflated.
			switch (type) {
			case UPHOTO_COM:
				vhUphoto = (ViewHodlerUphoto) convertView.getTag();
				break;
			case ONEPHOTO_COM:
				vhOnePhoto = (ViewHodlerOnePhoto) convertView.getTag();
				break;
			case MOREPHOTO_COM:
				vhMorePhoto = (ViewHodlerMorePhoto) convertView.getTag();
				break;
			case STRING_COM:
				vhHead = (ViewHodlerHead) convertView.getTag();
				break;
			default:
				break;
			}
		}
		// Binding step; each branch rechecks the element's class before casting.
		switch (type) {
		case UPHOTO_COM:
			if (datas.get(position) instanceof CommentDataEntity) {
				// Same rule as the constructor, reapplied on each bind so rows added or removed
				// later update the empty view.
				if (datas.size() > 1) {
					rl.setVisibility(View.GONE);
				} else if (datas.size() == 1 && datas.get(0) instanceof CommentDataEntity) {
					rl.setVisibility(View.GONE);
				} else {
					rl.setVisibility(View.VISIBLE);
				}
				final CommentDataEntity commentDataEntity = (CommentDataEntity) datas.get(position);
				// Guards the same condition getItemViewType used, so this branch binds only text
				// posts.
				if (commentDataEntity.getImgs() == null || commentDataEntity.getImgs().size() == 0) {
					vhUphoto.conTv.setVisibility(View.GONE);
					if (commentDataEntity.getContent() != null && !"".equals(commentDataEntity.getContent())) {
						vhUphoto.conTv.setVisibility(View.VISIBLE);
						vhUphoto.conTv.setText(commentDataEntity.getContent());
					}

					if (commentDataEntity.getComments() == null || commentDataEntity.getComments().size() == 0) {
						vhUphoto.dLine.setVisibility(View.GONE);
					} else {
						vhUphoto.dLine.setVisibility(View.VISIBLE);
					}

					// Tree mode always shows delete; class mode hides it for identity "2" and
					// otherwise shows it only on the user's own posts.
					if (mType == TREE) {
						vhUphoto.delTv.setVisibility(View.VISIBLE);
					} else if (mType == CLASS) {
						if ("2".equals(userBean.user_identity)) {
							vhUphoto.delTv.setVisibility(View.GONE);
						} else {
							if (userBean.user_id.equals(commentDataEntity.getUser_id())) {
								vhUphoto.delTv.setVisibility(View.VISIBLE);
							} else {
								vhUphoto.delTv.setVisibility(View.GONE);
							}
						}
					}

					vhUphoto.nameTv.setVisibility(View.VISIBLE);
					if (commentDataEntity.getUser_nick() != null) {
						vhUphoto.nameTv.setText(commentDataEntity.getUser_nick());
					} else {
						vhUphoto.nameTv.setVisibility(View.GONE);
					}

					// Applied after the mode rules, so a viewer of someone else's page never sees
					// delete.
					if (otherLook) {
						vhUphoto.delTv.setVisibility(View.GONE);
					}
					// A fresh confirm dialog per click; only the yes button deletes.
					vhUphoto.delTv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog = new DialogYesOrNoUtil(context);
							dialog.title.setText("是否要删除这条分享");
							dialog.setOnLeaveMeetingDialogListener(new LeaveMeetingDialogListener() {

								@Override
								public void onClick(View view) {
									switch (view.getId()) {
									case R.id.tv_yes:
										// 确定删除

										dialog.disDialog();
										// Uses the position captured at bind time; delTree removes
										// that index from datas.
										delTree(commentDataEntity.getId(), position);
										break;
									case R.id.tv_no:
										// 不确定删除
										dialog.disDialog();
										break;

									default:
										break;
									}
								}
							});
							dialog.showDialog();
						}
					});

					// The position is read back from the tag on click rather than captured, so the
					// click uses whatever row this view was last bound to.
					vhUphoto.talkIv.setTag(position);
					if (mType == TREE) {
						vhUphoto.talkIv.setVisibility(View.VISIBLE);
					} else if (mType == CLASS) {
						vhUphoto.talkIv.setVisibility(View.GONE);
						vhUphoto.dLine.setVisibility(View.GONE);
						vhUphoto.comLv.setVisibility(View.GONE);
						vhUphoto.cLine.setVisibility(View.GONE);
					}
					vhUphoto.talkIv.setTag(position);
					// Opens the input bar for a new comment on this post, clearing any pending
					// reply state.
					vhUphoto.talkIv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							replyPosition = (Integer) (v.getTag());
							isReply = false;
							inputLl.setVisibility(View.VISIBLE);
						}
					});

					// Shows month.day from the epoch-second event time.
					String time = changeTime(commentDataEntity.getEvent_time());
					vhUphoto.timeTv.setText(time);
					upPhotoComments = commentDataEntity.getComments();
					// A null list still gets an empty adapter so a recycled ListView does not keep
					// the previous row's comments.
					if (upPhotoComments != null) {
						share_Lv_CommentAdapterU = new Share_Lv_CommentAdapter(context, upPhotoComments, vhUphoto.dLine);
						vhUphoto.comLv.setAdapter(share_Lv_CommentAdapterU);
					} else {
						List<CommentsEntity> luu = new ArrayList<CommentsEntity>();
						share_Lv_CommentAdapterU = new Share_Lv_CommentAdapter(context, luu, vhUphoto.dLine);
						vhUphoto.comLv.setAdapter(share_Lv_CommentAdapterU);
					}
					final ListViewForScrollView comLv = vhUphoto.comLv;
					final TextView dLine = vhUphoto.dLine;
					// Tapping one's own comment offers deletion; tapping anyone else's starts a
					// reply to that person on this post.
					vhUphoto.comLv.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
							// arg2 indexes getComments(), the same list handed to the comment
							// adapter.
							if (userBean.user_id.equals(commentDataEntity.getComments().get(arg2).getUser_id())) {
								final DialogYesOrNoUtil dialog = new DialogYesOrNoUtil(context);
								dialog.title.setText("是否要删除评论");
								dialog.setOnLeaveMeetingDialogListener(new LeaveMeetingDialogListener() {

									@Override
									public void onClick(View view) {
										switch (view.getId()) {
										case R.id.tv_yes:
											// 确定删除
											dialog.disDialog();
											// The request goes out with what 7, and the comment is
											// removed locally at once without waiting for the
											// answer.
											RemoteInvoke.del_baby_tree_comment(mHandler, 7, commentDataEntity
													.getComments().get(arg2).getId());
											commentDataEntity.getComments().remove(arg2);
											// A new adapter over the shortened list redraws the
											// comment list; the divider hides once it is empty.
											share_Lv_CommentAdapterU = new Share_Lv_CommentAdapter(context,
													commentDataEntity.getComments(), dLine);
											comLv.setAdapter(share_Lv_CommentAdapterU);
											if (commentDataEntity.getComments().size() < 1 && dLine != null) {
												dLine.setVisibility(View.GONE);
											}
											break;
										case R.id.tv_no:
											// 不确定删除
											dialog.disDialog();
											break;
										default:
											break;
										}
									}
								});
								dialog.showDialog();
							} else {
								// Stores the nickname used as the reply prefix in addComment.
								mUser_nick = commentDataEntity.getComments().get(arg2).getUser_nick();
								inputLl.setVisibility(View.VISIBLE);
								replyPosition = position;
								isReply = true;
							}
						}
					});
					// Rows on the same month.day as the previous post hide their time and oval and
					// use the ooval background, so one date shows once; for example two posts both
					// giving "3.7" show the time only on the first.
					if (!(datas.get(position - 1) instanceof String)) {
						String t = changeTime(((CommentDataEntity) datas.get(position - 1)).getEvent_time());
						String tt = changeTime(commentDataEntity.getEvent_time());
						if (t.equals(tt)) {
							vhUphoto.timeTv.setVisibility(View.GONE);
							vhUphoto.ovalIv.setVisibility(View.GONE);
							vhUphoto.rl_tree.setBackgroundResource(R.drawable.ooval);
						} else {
							vhUphoto.timeTv.setVisibility(View.VISIBLE);
							vhUphoto.ovalIv.setVisibility(View.VISIBLE);
							vhUphoto.rl_tree.setBackgroundResource(R.drawable.joval);
						}
					} else {
						// The row right after a header always starts a date group, so its time and
						// oval show.
						vhUphoto.timeTv.setVisibility(View.VISIBLE);
						vhUphoto.rl_tree.setBackgroundResource(R.drawable.joval);
						vhUphoto.ovalIv.setVisibility(View.VISIBLE);
						String ttt = changeTime(commentDataEntity.getEvent_time());
						// Keeps the formatted time on the view as its tag.
						vhUphoto.timeTv.setTag(ttt);
					}
				}
			}
			break;
		case ONEPHOTO_COM:
			if (datas.get(position) instanceof CommentDataEntity) {
				if (datas.size() > 1) {
					rl.setVisibility(View.GONE);
				} else if (datas.size() == 1 && datas.get(0) instanceof CommentDataEntity) {
					rl.setVisibility(View.GONE);
				} else {
					rl.setVisibility(View.VISIBLE);
				}
				final CommentDataEntity commentDataEntity = (CommentDataEntity) datas.get(position);
				// The type is 1 only for exactly one image, so getImgs() is non-null here.
				if (commentDataEntity.getImgs().size() == 1) {
					vhOnePhoto.conTv.setVisibility(View.GONE);
					if (commentDataEntity.getContent() != null && !"".equals(commentDataEntity.getContent())) {
						vhOnePhoto.conTv.setVisibility(View.VISIBLE);
						vhOnePhoto.conTv.setText(commentDataEntity.getContent());
					}

					if (commentDataEntity.getComments() == null || commentDataEntity.getComments().size() <= 0) {
						vhOnePhoto.dLine.setVisibility(View.GONE);
					} else {
						vhOnePhoto.dLine.setVisibility(View.VISIBLE);
					}

					if (mType == TREE) {
						vhOnePhoto.delTv.setVisibility(View.VISIBLE);
					} else if (mType == CLASS) {
						if ("2".equals(userBean.user_identity)) {
							vhOnePhoto.delTv.setVisibility(View.GONE);
							vhOnePhoto.ll_tree_one_d.setVisibility(View.GONE);
						} else {
							if (userBean.user_id.equals(commentDataEntity.getUser_id())) {
								vhOnePhoto.delTv.setVisibility(View.VISIBLE);
								vhOnePhoto.ll_tree_one_d.setVisibility(View.VISIBLE);
							} else {
								vhOnePhoto.delTv.setVisibility(View.GONE);
								vhOnePhoto.ll_tree_one_d.setVisibility(View.GONE);
							}
						}
					}
					// The add-to-class link shows only for identity "1" when isClass is true.
					if ("1".equals(userBean.user_identity)) {
						vhOnePhoto.ll_img_more.setVisibility(View.VISIBLE);
						if (!isClass) {
							vhOnePhoto.ll_img_more.setVisibility(View.GONE);
						}
					} else {
						vhOnePhoto.ll_img_more.setVisibility(View.GONE);
					}
					// Opens AddClassActivity for this post's id with forClass set.
					vhOnePhoto.ll_img_more.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intentC = new Intent(context, AddClassActivity.class);
							intentC.putExtra("forClass", true);
							intentC.putExtra("class_gallery_id", commentDataEntity.getId());
							context.startActivity(intentC);
						}
					});

					vhOnePhoto.nameTv.setVisibility(View.VISIBLE);
					if (commentDataEntity.getUser_nick() != null) {
						vhOnePhoto.nameTv.setText(commentDataEntity.getUser_nick());
					} else {
						vhOnePhoto.nameTv.setVisibility(View.GONE);
					}

					if (otherLook) {
						vhOnePhoto.delTv.setVisibility(View.GONE);
					}
					vhOnePhoto.delTv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							dialog = new DialogYesOrNoUtil(context);
							dialog.title.setText("是否要删除这条分享");
							dialog.setOnLeaveMeetingDialogListener(new LeaveMeetingDialogListener() {

								@Override
								public void onClick(View view) {
									switch (view.getId()) {
									case R.id.tv_yes:
										// 确定删除

										dialog.disDialog();
										delTree(commentDataEntity.getId(), position);
										break;
									case R.id.tv_no:
										// 不确定删除
										dialog.disDialog();
										break;

									default:
										break;
									}
								}
							});
							dialog.showDialog();
						}
					});

					vhOnePhoto.talkIv.setTag(position);
					if (mType == TREE) {
						vhOnePhoto.talkIv.setVisibility(View.VISIBLE);
					} else if (mType == CLASS) {
						vhOnePhoto.talkIv.setVisibility(View.GONE);
						vhOnePhoto.dLine.setVisibility(View.GONE);
						vhOnePhoto.comLv.setVisibility(View.GONE);
						vhOnePhoto.cLine.setVisibility(View.GONE);
					}
					vhOnePhoto.talkIv.setTag(position);
					vhOnePhoto.talkIv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							replyPosition = (Integer) (v.getTag());
							isReply = false;
							inputLl.setVisibility(View.VISIBLE);
						}
					});
					String time = changeTime(commentDataEntity.getEvent_time());
					vhOnePhoto.timeTv.setText(time);
					onePhotoComments = commentDataEntity.getComments();
					if (onePhotoComments != null) {
						share_Lv_CommentAdapterO = new Share_Lv_CommentAdapter(context, onePhotoComments,
								vhOnePhoto.dLine);
						vhOnePhoto.comLv.setAdapter(share_Lv_CommentAdapterO);
					} else {
						List<CommentsEntity> loo = new ArrayList<CommentsEntity>();
						share_Lv_CommentAdapterO = new Share_Lv_CommentAdapter(context, loo, vhOnePhoto.dLine);
						vhOnePhoto.comLv.setAdapter(share_Lv_CommentAdapterO);
					}

					final TextView dLine = vhOnePhoto.dLine;
					final ListViewForScrollView comLv = vhOnePhoto.comLv;
					vhOnePhoto.comLv.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
							if (userBean.user_id.equals(commentDataEntity.getComments().get(arg2).getUser_id())) {
								final DialogYesOrNoUtil dialog = new DialogYesOrNoUtil(context);
								dialog.title.setText("是否要删除评论");
								dialog.setOnLeaveMeetingDialogListener(new LeaveMeetingDialogListener() {

									@Override
									public void onClick(View view) {
										switch (view.getId()) {
										case R.id.tv_yes:
											// 确定删除
											dialog.disDialog();
											RemoteInvoke.del_baby_tree_comment(mHandler, 7, commentDataEntity
													.getComments().get(arg2).getId());
											commentDataEntity.getComments().remove(arg2);
											share_Lv_CommentAdapterO = new Share_Lv_CommentAdapter(context,
													commentDataEntity.getComments(), dLine);
											comLv.setAdapter(share_Lv_CommentAdapterO);
											if (commentDataEntity.getComments().size() < 1 && dLine != null) {
												dLine.setVisibility(View.GONE);
											}
											break;
										case R.id.tv_no:
											// 不确定删除
											dialog.disDialog();
											break;
										default:
											break;
										}
									}
								});
								dialog.showDialog();
							} else {
								mUser_nick = commentDataEntity.getComments().get(arg2).getUser_nick();
								inputLl.setVisibility(View.VISIBLE);
								replyPosition = position;
								isReply = true;
							}
						}
					});
					// getWidth is 0 before the time view is first laid out; for example a 1080 px
					// display with a 200 px time column gives w = 880, appended to the image URL
					// as its width parameter.
					int w = width - vhOnePhoto.timeTv.getWidth();
					// The URL is the first image with the width query appended.
					SysApplication.imageLoader.displayImage(
							commentDataEntity.getImgs().get(0) + "?imageView2/2/w/" + w,
							vhOnePhoto.photoIv, ImageOptHelper.getImgTreeOptionsN());
					// Copies all image URLs into an array for PhotoActivity and starts at index 0.
					vhOnePhoto.photoIv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String[] s = new String[commentDataEntity.getImgs().size()];
							for (int i = 0; i < commentDataEntity.getImgs().size(); i++) {
								s[i] = commentDataEntity.getImgs().get(i);
							}
							Intent intent = new Intent(context, PhotoActivity.class);
							intent.putExtra("imgs", s);
							intent.putExtra("position", 0);
							context.startActivity(intent);
						}
					});

					if (!(datas.get(position - 1) instanceof String)) {
						String t = changeTime(((CommentDataEntity) datas.get(position - 1)).getEvent_time());
						String tt = changeTime(commentDataEntity.getEvent_time());
						if (t.equals(tt)) {
							vhOnePhoto.timeTv.setVisibility(View.GONE);
							vhOnePhoto.ovalIv.setVisibility(View.GONE);
							vhOnePhoto.oRl.setBackgroundResource(R.drawable.ooval);
						} else {
							vhOnePhoto.timeTv.setVisibility(View.VISIBLE);
							vhOnePhoto.ovalIv.setVisibility(View.VISIBLE);
							vhOnePhoto.oRl.setBackgroundResource(R.drawable.joval);
						}
					} else {
						vhOnePhoto.timeTv.setVisibility(View.VISIBLE);
						vhOnePhoto.oRl.setBackgroundResource(R.drawable.joval);
						vhOnePhoto.ovalIv.setVisibility(View.VISIBLE);
						String ttt = changeTime(commentDataEntity.getEvent_time());
						vhOnePhoto.timeTv.setTag(ttt);
					}
				}
			}
			break;
		case MOREPHOTO_COM:
			if (datas.get(position) instanceof CommentDataEntity) {
				if (datas.size() > 1) {
					rl.setVisibility(View.GONE);
				} else if (datas.size() == 1 && datas.get(0) instanceof CommentDataEntity) {
					rl.setVisibility(View.GONE);
				} else {
					rl.setVisibility(View.VISIBLE);
				}
				final CommentDataEntity commentDataEntitym = (CommentDataEntity) datas.get(position);
				// Rows with fewer than two images return the view without binding it.
				if (commentDataEntitym.getImgs() == null || commentDataEntitym.getImgs().size() < 2) {
					return convertView;
				}
				vhMorePhoto.conTv.setVisibility(View.GONE);
				if (commentDataEntitym.getContent() != null && !"".equals(commentDataEntitym.getContent())) {
					vhMorePhoto.conTv.setVisibility(View.VISIBLE);
					vhMorePhoto.conTv.setText(commentDataEntitym.getContent());
				}

				// The divider shows only when the post already has comments.
				vhMorePhoto.dLine.setVisibility(View.GONE);

				if (commentDataEntitym.getComments() != null && commentDataEntitym.getComments().size() > 0) {
					vhMorePhoto.dLine.setVisibility(View.VISIBLE);
				}

				if (mType == TREE) {
					vhMorePhoto.delTv.setVisibility(View.VISIBLE);
				} else if (mType == CLASS) {
					if ("2".equals(userBean.user_identity)) {
						vhMorePhoto.delTv.setVisibility(View.GONE);
						vhMorePhoto.ll_tree_more_d.setVisibility(View.GONE);
					} else {
						if (userBean.user_id.equals(commentDataEntitym.getUser_id())) {
							vhMorePhoto.delTv.setVisibility(View.VISIBLE);
							vhMorePhoto.ll_tree_more_d.setVisibility(View.VISIBLE);

						} else {
							vhMorePhoto.delTv.setVisibility(View.GONE);
							vhMorePhoto.ll_tree_more_d.setVisibility(View.GONE);
						}
					}
				}
				if ("1".equals(userBean.user_identity)) {
					vhMorePhoto.ll_img_more.setVisibility(View.VISIBLE);
					if (!isClass) {
						vhMorePhoto.ll_img_more.setVisibility(View.GONE);
					}
				} else {
					vhMorePhoto.ll_img_more.setVisibility(View.GONE);
				}
				vhMorePhoto.ll_img_more.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intentC = new Intent(context, AddClassActivity.class);
						intentC.putExtra("forClass", true);
						intentC.putExtra("class_gallery_id", commentDataEntitym.getId());
						context.startActivity(intentC);
					}
				});

				vhMorePhoto.nameTv.setVisibility(View.VISIBLE);
				if (commentDataEntitym.getUser_nick() != null) {
					vhMorePhoto.nameTv.setText(commentDataEntitym.getUser_nick());
				} else {
					vhMorePhoto.nameTv.setVisibility(View.GONE);
				}

				if (otherLook) {
					vhMorePhoto.delTv.setVisibility(View.GONE);
				}
				vhMorePhoto.delTv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog = new DialogYesOrNoUtil(context);
						dialog.title.setText("是否要删除这条分享");
						dialog.setOnLeaveMeetingDialogListener(new LeaveMeetingDialogListener() {

							@Override
							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.tv_yes:
									// 确定删除

									dialog.disDialog();
									delTree(commentDataEntitym.getId(), position);
									break;
								case R.id.tv_no:
									// 不确定删除
									dialog.disDialog();
									break;

								default:
									break;
								}
							}
						});
						dialog.showDialog();
					}
				});

				vhMorePhoto.talkIv.setTag(position);
				if (mType == TREE) {
					vhMorePhoto.talkIv.setVisibility(View.VISIBLE);
				} else if (mType == CLASS) {
					vhMorePhoto.talkIv.setVisibility(View.GONE);
					vhMorePhoto.dLine.setVisibility(View.GONE);
					vhMorePhoto.comLv.setVisibility(View.GONE);
					vhMorePhoto.cLine.setVisibility(View.GONE);
				}
				vhMorePhoto.talkIv.setTag(position);
				vhMorePhoto.talkIv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						replyPosition = (Integer) (v.getTag());
						isReply = false;
						inputLl.setVisibility(View.VISIBLE);
					}
				});
				String timem = changeTime(commentDataEntitym.getEvent_time());
				vhMorePhoto.timeTv.setText(timem);
				moreComments = commentDataEntitym.getComments();
				if (moreComments != null) {
					share_Lv_CommentAdapterM = new Share_Lv_CommentAdapter(context, moreComments, vhMorePhoto.dLine);
					vhMorePhoto.comLv.setAdapter(share_Lv_CommentAdapterM);
				} else {
					List<CommentsEntity> lmm = new ArrayList<CommentsEntity>();
					share_Lv_CommentAdapterM = new Share_Lv_CommentAdapter(context, lmm, vhMorePhoto.dLine);
					vhMorePhoto.comLv.setAdapter(share_Lv_CommentAdapterM);
				}
				final TextView dLine = vhMorePhoto.dLine;
				final ListViewForScrollView comLv = vhMorePhoto.comLv;
				vhMorePhoto.comLv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
						if (userBean.user_id.equals(commentDataEntitym.getComments().get(arg2).getUser_id())) {
							final DialogYesOrNoUtil dialog = new DialogYesOrNoUtil(context);
							dialog.title.setText("是否要删除评论");
							dialog.setOnLeaveMeetingDialogListener(new LeaveMeetingDialogListener() {

								@Override
								public void onClick(View view) {
									switch (view.getId()) {
									case R.id.tv_yes:
										// 确定删除
										dialog.disDialog();
										RemoteInvoke.del_baby_tree_comment(mHandler, 7, commentDataEntitym
												.getComments().get(arg2).getId());
										commentDataEntitym.getComments().remove(arg2);
										share_Lv_CommentAdapterM = new Share_Lv_CommentAdapter(context,
												commentDataEntitym.getComments(), dLine);
										comLv.setAdapter(share_Lv_CommentAdapterM);
										if (commentDataEntitym.getComments().size() < 1 && dLine != null) {
											dLine.setVisibility(View.GONE);
										}
										break;
									case R.id.tv_no:
										// 不确定删除
										dialog.disDialog();
										break;
									default:
										break;
									}
								}
							});
							dialog.showDialog();
						} else {
							mUser_nick = commentDataEntitym.getComments().get(arg2).getUser_nick();
							inputLl.setVisibility(View.VISIBLE);
							replyPosition = position;
							isReply = true;
						}
					}
				});
				// Keeps the bound post's image list; each bind overwrites it.
				imgs = commentDataEntitym.getImgs();
				// A new grid adapter per bind shows every image URL of this post.
				treeGAdapter = new TreeGAdapter(context, commentDataEntitym.getImgs());
				vhMorePhoto.moreGv.setAdapter(treeGAdapter);
				// Opens the viewer at the tapped grid index, e.g. the third cell opens at 2.
				vhMorePhoto.moreGv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						String[] s = new String[commentDataEntitym.getImgs().size()];
						for (int i = 0; i < commentDataEntitym.getImgs().size(); i++) {
							s[i] = commentDataEntitym.getImgs().get(i);
						}
						Intent intent = new Intent(context, PhotoActivity.class);
						intent.putExtra("imgs", s);
						intent.putExtra("position", arg2);
						context.startActivity(intent);
					}
				});
				if (!(datas.get(position - 1) instanceof String)) {
					String t = changeTime(((CommentDataEntity) datas.get(position - 1)).getEvent_time());
					String tt = changeTime(commentDataEntitym.getEvent_time());
					if (t.equals(tt)) {
						vhMorePhoto.timeTv.setVisibility(View.GONE);
						vhMorePhoto.ovalIv.setVisibility(View.GONE);
						vhMorePhoto.mRl.setBackgroundResource(R.drawable.ooval);
					} else {
						vhMorePhoto.timeTv.setVisibility(View.VISIBLE);
						vhMorePhoto.ovalIv.setVisibility(View.VISIBLE);
						vhMorePhoto.mRl.setBackgroundResource(R.drawable.joval);
					}
				} else {
					vhMorePhoto.timeTv.setVisibility(View.VISIBLE);
					vhMorePhoto.mRl.setBackgroundResource(R.drawable.joval);
					vhMorePhoto.ovalIv.setVisibility(View.VISIBLE);
					String ttt = changeTime(commentDataEntitym.getEvent_time());
					vhMorePhoto.timeTv.setTag(ttt);
				}
			}
			break;
		case STRING_COM:
			// Header strings are parsed as HTML, so markup in them renders as styled text.
			if (datas.get(position) instanceof String) {
				Spanned t = Html.fromHtml((String) datas.get(position));
				vhHead.headTv.setText(t);
			}
			break;
		default:
			break;
		}
		// For a null element the type is -1 and no branch runs, so convertView is returned as
		// passed in.
		return convertView;
	}

	/**
	 * Index of the row last chosen for a comment add.
	 */
	private int pendingPosition;

	/**
	 * Entities and texts of comment adds waiting for an answer, in send order. mHandler's cases 2
	 * and -2 take from them.
	 */
	private final LinkedList<CommentDataEntity> pendingEntities = new LinkedList<CommentDataEntity>();
	private final LinkedList<String> pendingContents = new LinkedList<String>();

	/**
	 * 删除分享
	 * 
	 * @param baby_tree_id
	 * @param position
	 */
	protected void delTree(String baby_tree_id, int position) {
		// Only the tree and class modes send a delete request, with what 5 and 6; the local list
		// is updated at once either way.
		if (mType == TREE) {
			RemoteInvoke.del_baby_tree(mHandler, 5, baby_tree_id);
		} else if (mType == CLASS) {
			RemoteInvoke.del_class_gallery(mHandler, 6, baby_tree_id);
		}
		// Removes the post if the index still exists; otherwise the else branch below shows the
		// failure toast.
		if (datas.size() > position) {
			datas.remove(position);
		}
		// In [H1, A, H2, B], deleting B at 3 leaves [H1, A, H2] with size 3, so H2 is removed;
		// deleting A at 1 leaves [H1, H2, B], two adjacent headers, so H1 is removed.
		if (datas.size() == position) {
			if (datas.get(position - 1) instanceof String) {
				datas.remove(position - 1);
			}
		} else if (datas.size() > position) {
			// Two adjacent headers mean the deleted row was the only one of its date. Its header,
			// the one before position, is removed.
			if (datas.get(position) instanceof String && datas.get(position - 1) instanceof String) {
				datas.remove(position - 1);
			}
		} else {
			// Reached only when position was past the end and nothing was removed.
			StringUtil.showToast(context, "删除操作失败");
		}
		// With every row gone the empty view shows; a leftover header still counts as a row here.
		if (datas.size() == 0) {
			rl.setVisibility(View.VISIBLE);
		} else {
			rl.setVisibility(View.GONE);
		}
		// Redraws so positions stored in tags are refreshed for the shifted rows.
		notifyDataSetChanged();
	}

	/**
	 * 弹出对话框
	 */
	private void showPOP(final View v) {
		// The view's tag must hold a row index of a post; it picks the entity the comment goes to.
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		final int p = (Integer) v.getTag();
		pendingPosition = p;
		View vPopWindow = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_comment, null, false);
		et_share = (EditText) vPopWindow.findViewById(R.id.et_share);
		// Asks for the keyboard after 150 ms from a Timer thread, giving the popup time to show.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				imm.showSoftInput(et_share, 0);
			}
		}, 150);
		final TextView tv_pass = (TextView) vPopWindow.findViewById(R.id.tv_share_pass);
		tv_pass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = et_share.getText().toString();
				// Empty input shows a toast and keeps the popup open; otherwise the comment is
				// queued and sent like addComment, without the reply prefix.
				if (!"".equals(et_share.getText().toString())) {
					CommentDataEntity commentDataEntitym = (CommentDataEntity) datas.get(p);
					pendingEntities.add(commentDataEntitym);
					pendingContents.add(content);
					RemoteInvoke.baby_tree_comment_add(mHandler, 2, commentDataEntitym.getId(), content);
					popWindows.dismiss();
				} else {
					StringUtil.showToast(context, "输入内容不能为空");
				}
			}
		});
		// A full-width popup 200 px tall; focusable so the EditText receives keys, and a
		// background is set so outside touches dismiss it.
		popWindows = new PopupWindow(vPopWindow, LayoutParams.MATCH_PARENT, 200);
		popWindows.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
		popWindows.setFocusable(true);
		popWindows.setOutsideTouchable(true);
		popWindows.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the adapter; every
	 * RemoteInvoke answer for this adapter arrives here by what code.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Drops the oldest queued pair so later answers still match their own entity and text.
			case -2:// 添加评论的失败
				pendingEntities.poll();
				pendingContents.poll();
				isReply = false;
				break;
			case 2:// 添加评论的回复
				// Reads the new comment's id from the "data" object of the answer.
				JSONObject jsonObject = (JSONObject) msg.obj;
				JSONObject jo = null;
				try {
					jo = jsonObject.getJSONObject("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("bb", "jsonObject" + jsonObject.toString());
				// The oldest pending pair; this relies on answers arriving in the order the
				// requests were sent.
				final CommentDataEntity commentDataEntitym = pendingEntities.poll();
				String addedContent = pendingContents.poll();
				CommentsEntity com = null;
				if (inputEt != null) {
					inputEt.getText().toString();
				}
				try {
					// A local copy is built from the queued text and the current user, so the list
					// shows the new comment without reloading.
					com = new CommentsEntity(jo.getString("baby_tree_comment_id"), userBean.user_id, addedContent,
							userBean.user_name, "");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The comment is appended to the entity queued when it was sent. A null comment
				// list is replaced by a new one.
				if (commentDataEntitym.getComments() == null) {
					List<CommentsEntity> lsCom = new ArrayList<CommentsEntity>();
					lsCom.add(com);
					commentDataEntitym.setComments(lsCom);
				} else {
					commentDataEntitym.getComments().add(com);
				}
				inputEt.setText("");
				// indexOf gives -1 if the post was removed while the request was pending; the
				// comment is still added to the detached entity.
				int addedIndex = datas.indexOf(commentDataEntitym);
				if (addedIndex >= 0) {
					datas.set(addedIndex, commentDataEntitym);
				}
				// Clears reply state so the next send from the input bar is a plain comment.
				isReply = false;
				notifyDataSetChanged();
				break;
			case 5:// 删除宝宝树
				// Both post deletions announce the change by local broadcast so other screens can
				// refresh.
				addNew();
				break;
			case 6:// 删除班级圈
				addNew();
				JSONObject obj = (JSONObject) msg.obj;

				break;
			// Class deletion failure and comment deletion results are only logged; the list was
			// already changed locally.
			case -6:
				LogUtils.e("失败");
				break;
			case 7:
				LogUtils.e("成功");
				break;
			case -7:
				LogUtils.e("失败");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Views of a text-only post row, filled in the UPHOTO_COM branch of getView.
	 */
	public class ViewHodlerUphoto {
		public ImageView talkIv, ovalIv;
		public TextView timeTv;
		public TextView conTv;
		public ListViewForScrollView comLv;
		public TextView dLine;
		public TextView cLine;
		public TextView delTv;
		public TextView nameTv;
		public RelativeLayout rl_tree;
	}

	/**
	 * Views of a single-photo post row, including the photo and the add-to-class link.
	 */
	public class ViewHodlerOnePhoto {
		public ImageView talkIv, ovalIv;
		public TextView timeTv;
		public TextView conTv;
		public ListViewForScrollView comLv;
		public ImageView photoIv;
		public TextView delTv;
		public TextView dLine;
		public TextView cLine;
		public TextView nameTv;
		public LinearLayout ll_img_more;
		public RelativeLayout oRl;
		public LinearLayout ll_tree_one_d;
	}

	/**
	 * Views of a post row with two or more photos, shown in a grid.
	 */
	public class ViewHodlerMorePhoto {
		public ImageView talkIv, ovalIv;
		public TextView timeTv;
		public TextView conTv;
		public ListViewForScrollView comLv;
		public GrivdViewForScrollView moreGv;
		public TextView delTv;
		public TextView dLine;
		public TextView cLine;
		public TextView nameTv;
		public LinearLayout ll_img_more;
		public RelativeLayout mRl;
		public LinearLayout ll_tree_more_d;
	}

	/**
	 * Views of a date header row.
	 */
	public class ViewHodlerHead {
		public TextView headTv;
		public ImageView oavlIv;
	}

	/**
	 * Sends the action "com.duoduo.lc.class.state.change" through LocalBroadcastManager, so only
	 * receivers registered in this process for it get it.
	 */
	private void addNew() {
		Intent intent = new Intent();
		intent.setAction("com.duoduo.lc.class.state.change");
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

	}

	/**
	 * Final comment text of the last send from the input bar.
	 */
	private String mContent;
	/**
	 * Nickname of the comment being answered, set on a comment click and read by addComment when
	 * isReply is true.
	 */
	private String mUser_nick;

	/**
	 * 修改时间格式
	 * 
	 * @param s
	 * @return
	 */
	private String changeTime(String s) {
		// s holds epoch seconds and is scaled to milliseconds; a null or non-numeric value makes
		// parseLong throw NumberFormatException.
		long t = Long.parseLong(s) * 1000;
		Calendar cal = Calendar.getInstance();
		Date date = new Date(t);
		cal.setTime(date);
		// Calendar months start at 0, hence +1; the result is month.day with no padding and no
		// year, so the same day in different years gives equal strings and is grouped together by
		// getView.
		String time = cal.get(Calendar.MONTH) + 1 + "." + cal.get(Calendar.DAY_OF_MONTH);
		return time;
	}
}
