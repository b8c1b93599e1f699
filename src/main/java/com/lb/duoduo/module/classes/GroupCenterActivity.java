/*
 * Shows and edits the settings of one chat group, chosen by the "type" extra: 3 is a discussion
 * read from the RongIM client, while 2 (class group) and 4 (activity group) are loaded from the
 * server with get_group_config. Every RemoteInvoke call reports back to mHandler under a what
 * code, and that code picks the next step, so most features are chains of calls. Changing an image
 * runs: tap, popup, camera or album result, upload token request, Qiniu upload, then an edit
 * request whose reply updates the view, the local database and listeners. The member list
 * list_friend is shared by reference with GroupCenterFaceAdapter and is edited in place before the
 * adapter is notified. change_type is set when the icon or background is tapped and must stay the
 * same through the whole image chain, because each step reads it to choose between icon and
 * background.
 */
package com.lb.duoduo.module.classes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.CameraAndPhotoUtil;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.ShowPopPhotoUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CheckSwitchButton;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.common.views.FullyGridLayoutManager;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.BaseGroupInfo;
import com.lb.duoduo.model.bean.DbUser;
import com.lb.duoduo.model.bean.FamilysBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.GroupBean;
import com.lb.duoduo.model.bean.GroupInfoData;
import com.lb.duoduo.model.bean.TeacherBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseToken;
import com.lb.duoduo.module.adpter.GroupCenterFaceAdapter;
import com.lb.duoduo.module.mine.OtherParentActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Group;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 群中心
 */
public class GroupCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Serves two roles: it is the request code for both member pickers, and it is the what code
	 * for the rong_discuss_add reply, which the handler has no case for.
	 */
	public static final int ADD_MENBER_TO_DISCUSS = 33;// 添加讨论组成员

	/**
	 * What codes for mHandler; each RemoteInvoke call is given one, and its reply arrives under
	 * it. The handler also reacts to -6, -5, 55 and 88.
	 */
	private final int GET_GROUP_INFOR = 1, GET_GET_USER_INFO = 2, CHANGE_THEME_BG = 5, CHANGE_GROUP_ICON = 6,
			OPEN_GROUP_FILTER = 8, CLOSE_GROUP_FILTER = 9, QUITE_DISCUSS = 10, GET_QN_TOKEN = 12;

	private LinearLayout ll_back;
	private RelativeLayout rl_c_guide;// 向导
	private RelativeLayout rl_visible_to_teacher;// 聊天过滤设置
	private RelativeLayout rl_group;// 组名
	private ImageView iv_theme_img, iv_group_icon;
	private CheckSwitchButton csbtn_is_visible;
	private TextView tv_group_name, tv_group_title, tv_group_tip, tv_limit_tip;
	private Button btn_exit;
	private Intent mIntent;
	private View root_view;
	/**
	 * Read with a default of -1, which matches no branch, so only the shared layout is shown.
	 */
	private int type;// 3: 讨论组, 2: 班级群, 4: 活动群
	private RecyclerView rcv_faces;
	private GroupCenterFaceAdapter faceAdapter;
	private List<FriendBean> list_friend;
	private BaseGroupInfo baseGroupInfo;
	private ImageLoader imageLoader;
	/**
	 * createId is filled from the discussion creator or from group_info.create_user_id. Comparing
	 * it with userBean.user_id gates renaming, image changes in activity groups, and dissolving a
	 * discussion.
	 */
	private String group_id, group_name, createId;
	private ShowPopPhotoUtil pop;
	private CameraAndPhotoUtil camera;
	private CustomProgress customProgress;
	/**
	 * Local file picked for upload. It is set in onActivityResult and read again when the token
	 * reply arrives.
	 */
	private String group_icon_path, theme_path;
	/**
	 * 1 means icon and 2 means background; it stays 0 until one of them is tapped.
	 */
	private int change_type = 0;
	/**
	 * Separate from list_friend because that list also holds the trailing add tile and entries
	 * replaced by profile replies; quitDiscussion walks this list.
	 */
	private List<String> listDiscussMemberId = new ArrayList<String>();// 存储参加讨论的群成员

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = getIntent();
		group_id = mIntent.getStringExtra("group_id");
		// type must be read before initUI, which picks labels, buttons and visible rows from it.
		type = mIntent.getIntExtra("type", -1);
		initUI();
		// Created once; upload shows it, and the upload failure path or the edit replies dismiss
		// it.
		customProgress = CustomProgress.init(this, "正在为您更换，请稍候...", true, null);
		imageLoader = ImageLoader.getInstance();
		if (type == 3) {// 讨论组
			if (!StringUtil.isEmpty(group_id) && RongIM.getInstance() != null
					&& RongIM.getInstance().getRongIMClient() != null) {
				// The lookup is asynchronous, so the name, creator and members only appear in the
				// callback.
				RongIM.getInstance().getRongIMClient()
						.getDiscussion(group_id, new RongIMClient.ResultCallback<Discussion>() {
							@Override
							public void onSuccess(Discussion discussion) {
								// 讨论组创建者id
								createId = discussion.getCreatorId();
								// Only the creator sees the dissolve label. The same button runs
								// quitDiscussion, which also removes the other members when the
								// creator is the one leaving.
								if (!StringUtil.isEmpty(createId) && createId.equals(userBean.user_id)) {
									btn_exit.setText("解散讨论组");
								}
								group_name = discussion.getName();
								tv_group_name.setText(group_name);
								List<String> list_id = discussion.getMemberIdList();
								listDiscussMemberId.clear();
								// Copied before initGroupData runs, because initGroupData may
								// append the add tile to list_friend.
								listDiscussMemberId.addAll(list_id);
								initGroupData(list_id);
							}

							@Override
							public void onError(RongIMClient.ErrorCode e) {
								if (e.equals(RongIMClient.ErrorCode.NOT_IN_DISCUSSION)) {
								}
								// The same toast is shown for every error code.
								StringUtil.showToast(GroupCenterActivity.this, "获取讨论组信息失败");
							}
						});
			}
		} else if (type == 2) {
			// 班级端获取班级信息
			RemoteInvoke.get_group_config(mHandler, GET_GROUP_INFOR, group_id, "class");
		} else if (type == 4) {
			// 活动群
			RemoteInvoke.get_group_config(mHandler, GET_GROUP_INFOR, group_id, "act");
		}
	}

	private void initUI() {
		// root_view is kept as the anchor that showPop passes to the photo popup.
		root_view = getLayoutInflater().inflate(R.layout.activity_group_center, null);
		setContentView(root_view);
		rl_c_guide = (RelativeLayout) findViewById(R.id.rl_c_guide);
		// Tapping the guide overlay hides it and clears the new-group flag.
		rl_c_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rl_c_guide.setVisibility(View.GONE);
				SysApplication.isNewGroup = false;
			}
		});
		// The guide only shows when isNewApp is true, the identity is not "2" and isNewGroup is
		// true. The flag is cleared as soon as the guide is shown, so it appears once.
		boolean f = SysApplication.isNewApp;
		if (!f) {
			rl_c_guide.setVisibility(View.GONE);
		} else {
			if (userBean.user_identity.equals("2")) {
				rl_c_guide.setVisibility(View.GONE);
			} else {
				if (SysApplication.isNewGroup) {
					SysApplication.isNewGroup = false;
					rl_c_guide.setVisibility(View.VISIBLE);
				} else {
					rl_c_guide.setVisibility(View.GONE);
				}
			}
		}
		iv_theme_img = (ImageView) findViewById(R.id.iv_theme_img);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_group_title = (TextView) findViewById(R.id.tv_group_title);
		iv_group_icon = (ImageView) findViewById(R.id.iv_group_icon);
		rcv_faces = (RecyclerView) findViewById(R.id.rcv_faces);
		// Five faces per row.
		FullyGridLayoutManager fglm = new FullyGridLayoutManager(this, 5, RecyclerView.VERTICAL, false);
		fglm.setSmoothScrollbarEnabled(false);
		rcv_faces.setLayoutManager(fglm);
		rl_group = (RelativeLayout) findViewById(R.id.rl_group);
		tv_group_tip = (TextView) findViewById(R.id.tv_group_tip);
		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		rl_visible_to_teacher = (RelativeLayout) findViewById(R.id.rl_visible_to_teacher);
		csbtn_is_visible = (CheckSwitchButton) findViewById(R.id.csbtn_is_visible);
		tv_limit_tip = (TextView) findViewById(R.id.tv_limit_tip);
		// user_identity must hold an integer string here, or parseInt throws. The final local is
		// read later by the switch listener.
		final int user_identity = Integer.parseInt(userBean.user_identity);
		if (user_identity == 1) {
			tv_limit_tip.setText("禁止家长间互聊");
		} else if (user_identity == 2) {
			tv_limit_tip.setText("只看老师的发言");
		}
		btn_exit = (Button) findViewById(R.id.btn_exit);
		if (type == 3) {
			btn_exit.setVisibility(View.VISIBLE);
			rl_visible_to_teacher.setVisibility(View.GONE);
			tv_group_tip.setText("组名");
			iv_group_icon.setImageResource(R.drawable.chat_group_pic);
			// Discussions have no server config, so a fixed background image is loaded.
			ImageLoader.getInstance().displayImage("http://images.example/bj.jpg", iv_theme_img,
					ImageOptHelper.getImgOptions());
		} else if (type == 2) {
			tv_group_tip.setText("群名");
			btn_exit.setVisibility(View.GONE);
			rl_visible_to_teacher.setVisibility(View.VISIBLE);
		} else if (type == 4) {// 活动群
			tv_group_tip.setText("群名");
			btn_exit.setVisibility(View.VISIBLE);
		}
		// *************监听***************//
		ll_back.setOnClickListener(this);
		rl_group.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		iv_theme_img.setOnClickListener(this);
		iv_group_icon.setOnClickListener(this);
		// Only identity 1 sends a request. For any other identity, toggling only moves the switch.
		csbtn_is_visible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (user_identity == 1) {
					if (isChecked) {
						// "1" turns parent filtering on and "0" turns it off. Both replies reach
						// empty handler cases.
						RemoteInvoke.rong_filter(mHandler, OPEN_GROUP_FILTER, group_id, "1");
					} else {
						RemoteInvoke.rong_filter(mHandler, CLOSE_GROUP_FILTER, group_id, "0");
					}
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initData() {
		// Called only after GET_GROUP_INFOR has filled baseGroupInfo.
		GroupInfoData gid = baseGroupInfo.data;
		if (!StringUtil.isEmpty(gid.group_info.group_background)) {
			imageLoader.displayImage(gid.group_info.group_background, iv_theme_img, ImageOptHelper.getImgOptions());
		}
		int width = iv_group_icon.getWidth();
		// Appends a square resize suffix sized to the view. For a width of 120 the result is icon
		// + "?imageView2/1/w/120/h/120".
		String temp_face_path = gid.group_info.group_icon + "?imageView2/1/w/" + width + "/h/" + width;
		imageLoader.displayImage(temp_face_path, iv_group_icon, ImageOptHelper.getUserFaceOptions());
		tv_group_title.setText(gid.group_info.group_name);
		group_name = gid.group_info.group_name;
		tv_group_name.setText(gid.group_info.group_name);
		group_id = gid.group_info.group_id;
		createId = gid.group_info.create_user_id;
		// Class and activity groups take the server member list as is, with no add tile appended.
		list_friend = gid.group_users;
		initAdapter();
		// Placed after initAdapter, which guarantees the adapter exists.
		faceAdapter.setBottomCount(0);
		// Only "1" checks the switch; any other value, null included, leaves it unchecked.
		if ("1".equals(gid.group_info.filter_status)) {// 过滤家长间聊天
			csbtn_is_visible.setChecked(true);
		} else {
			csbtn_is_visible.setChecked(false);
		}
	}

	/** 初始化讨论组数据 **/
	private void initGroupData(List<String> list_id) {
		// The same list object is kept after the first call, because the adapter holds a reference
		// to it and only gets notified.
		if (list_friend == null) {
			list_friend = new ArrayList<FriendBean>();
		} else {
			list_friend.clear();
		}
		for (int i = 0; i < list_id.size(); i++) {
			// Uses the local friend record when there is one. Otherwise it adds a placeholder
			// carrying only the id and requests the profile; the GET_GET_USER_INFO reply replaces
			// the placeholder through updateFriend.
			FriendBean fb = DBHelper.findFriendById(list_id.get(i));
			if (fb == null) {// 如果该成员不是好友，请求账号
				fb = new FriendBean();
				fb.user_id = list_id.get(i);
				DBHelper.initDB(this);
				DbUser dbUser = DBHelper.findUser();
				String secret = dbUser.secret;
				// The request signature is MD5 of user_id followed by the stored secret. For
				// example, id "42" with secret s hashes "42"+s.
				String validate = CommonUtil.getMD5(fb.user_id + secret);
				RemoteInvoke.get_other_center(mHandler, GET_GET_USER_INFO, fb.user_id, validate);
			}
			list_friend.add(fb);
		}

		// The empty FriendBean is the add tile, and contentItemClick recognises it by its last
		// position. It is only added for parents or public teachers.
		if ("1".equals(userBean.user_identity) || "1".equals(userBean.is_public)) {// 家长或者是公有老师才可以添加
			list_friend.add(new FriendBean());
		}
		initAdapter();
	}

	/** 更新好友信息 **/
	private void updateFriend(JSONObject jb) {
		if (jb != null) {
			FriendBean fb = GsonHelp.getGsonInstance().fromJson(jb.optString("data"), FriendBean.class);
			if (fb != null) {
				// Every entry whose user_id matches the reply is replaced, saved to the local
				// database and refreshed on its own. If the save fails, the error is only printed
				// and the list still changes.
				for (int i = 0; i < list_friend.size(); i++) {
					if (list_friend.get(i) != null && !StringUtil.isEmpty(list_friend.get(i).user_id)
							&& !StringUtil.isEmpty(fb.user_id) && list_friend.get(i).user_id.equals(fb.user_id)) {
						list_friend.set(i, fb);
						try {
							DbUtils db = DbUtils.create(this);
							db.save(fb);
						} catch (DbException e) {
							e.printStackTrace();
						}
						faceAdapter.notifyItemChanged(i);
					}
				}
			}
		}
	}

	private void initAdapter() {
		// The adapter is built once around the list_friend object of that moment; later calls only
		// notify it of changes.
		if (faceAdapter == null) {
			faceAdapter = new GroupCenterFaceAdapter(this, list_friend);
			faceAdapter.setConversationType(type);
			rcv_faces.setAdapter(faceAdapter);
			faceAdapter.setClickCallBack(new GroupCenterFaceAdapter.OnClickCallBack() {
				@Override
				public void footItemClick() {
					// 添加讨论组成员
					Intent intent = new Intent(GroupCenterActivity.this, NewFriendActivity.class);
					intent.putExtra("flag", 2);
					startActivityForResult(intent, ADD_MENBER_TO_DISCUSS);
				}

				@Override
				public void contentItemClick(int position, View v) {
					// 点击头像：讨论组最后一项为添加成员，其余进入对方空间
					if (type == 3 && position == list_friend.size() - 1
							&& ("1".equals(userBean.user_identity) || "1".equals(userBean.is_public))) {// 讨论组点击添加家长
						// 家长或者是公有老师才可以添加
						if ("1".equals(userBean.user_identity) || "1".equals(userBean.is_public)) {
							Intent mIntent = new Intent(GroupCenterActivity.this, ClassListActivity.class);
							mIntent.putExtra("action", 2);// 在群组中心点击添加班级成员
							mIntent.putExtra("list_friend", (Serializable) list_friend);
							startActivityForResult(mIntent, ADD_MENBER_TO_DISCUSS);
						}
					} else {
						FriendBean fb = list_friend.get(position);
						Intent mIntent = new Intent(GroupCenterActivity.this, OtherParentActivity.class);
						mIntent.putExtra("user_id", fb.user_id);
						startActivity(mIntent);
					}
				}
			});
		} else {
			faceAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ll_back.getId()) {
			finish();
		} else if (view.getId() == btn_exit.getId()) {
			// Type 2 hides this button, so it has no branch.
			if (type == 3) {// 退出讨论
				quitDiscussion();
			} else if (type == 4) {// 活动退出群组
				quitGroup();
			}
		} else if (view.getId() == rl_group.getId()) {// 跳转至修改名称界面
			if (type == 3) {// 讨论组
				// Only the creator may rename. Request code 1 (discussion) and 2 (activity) tell
				// the replies apart in onActivityResult.
				if (userBean.user_id != null && userBean.user_id.equals(createId)) {// 只能创建者修改
					mIntent = new Intent(this, EditActivity.class);
					mIntent.putExtra("title", "请输入组名称");
					mIntent.putExtra("action", 1);
					Bundle b = new Bundle();
					b.putString("group_id", group_id);
					b.putString("group_name", group_name);
					mIntent.putExtra("bundle", b);
					startActivityForResult(mIntent, 1);
				}

			} else if (type == 4) {// 活动群
				if (userBean.user_id != null && userBean.user_id.equals(createId)) {// 只能创建者修改
					mIntent = new Intent(this, EditActivity.class);
					mIntent.putExtra("title", "请输入活动名称");
					mIntent.putExtra("action", 2);
					Bundle b = new Bundle();
					b.putString("group_id", group_id);
					b.putString("group_name", group_name);
					mIntent.putExtra("bundle", b);
					startActivityForResult(mIntent, 2);
				}
			}
		} else if (view.getId() == iv_theme_img.getId()) {// 更换背景
			// change_type is set before the permission check, so a tap without rights still
			// changes it.
			change_type = 2;
			if (type == 2) {
				// In class groups only identity 1 may change images; in activity groups only the
				// creator may.
				if (!StringUtil.isEmpty(userBean.user_identity) && Integer.parseInt(userBean.user_identity) == 1) {
					showPop();
				}
			} else if (type == 4) {// 活动群
				if (!StringUtil.isEmpty(userBean.user_id) && userBean.user_id.equals(createId)) {
					showPop();
				}
			}
		} else if (view.getId() == iv_group_icon.getId()) {// 更换头像
			change_type = 1;
			if (type == 2) {
				if (!StringUtil.isEmpty(userBean.user_identity) && Integer.parseInt(userBean.user_identity) == 1) {
					showPop();
				}
			} else if (type == 4) {// 活动群
				if (!StringUtil.isEmpty(userBean.user_id) && userBean.user_id.equals(createId)) {
					showPop();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code is ignored, including cancelled picks.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {// 修改讨论组名称的回调事件
				// Renaming a discussion updates only the name row. Code 2 below also updates the
				// title and group_name.
				if (!StringUtil.isEmpty(data.getStringExtra("content"))) {
					tv_group_name.setText(data.getStringExtra("content"));
				}
			} else if (requestCode == ADD_MENBER_TO_DISCUSS) {// 添加讨论组用户
				@SuppressWarnings("unchecked")
				Map<Integer, FamilysBean> familysBeanMap = (Map<Integer, FamilysBean>) data
						.getSerializableExtra("familysBeanHashMap");
				@SuppressWarnings("unchecked")
				Map<Integer, TeacherBean> teacherBeanMap = (Map<Integer, TeacherBean>) data
						.getSerializableExtra("teacherBeanMap");
				List<String> userIds = new ArrayList<String>();
				// 遍历全部家长
				Iterator<Integer> it = familysBeanMap.keySet().iterator();
				// The add tile is taken off so new members go before it, then put back after them.
				// For example, [A, B, +] plus a pick of C becomes [A, B, C, +].
				list_friend.remove(list_friend.size() - 1);// 去除和恢复加号
				while (it.hasNext()) {
					int key = it.next();
					FriendBean friendBean = new FriendBean();
					friendBean.user_id = familysBeanMap.get(key).user_id;
					friendBean.user_nick = familysBeanMap.get(key).user_nick;
					friendBean.user_icon = familysBeanMap.get(key).user_icon;
					list_friend.add(friendBean);
					userIds.add(friendBean.user_id);
				}
				// 遍历全部老师
				Iterator<Integer> it2 = teacherBeanMap.keySet().iterator();
				while (it2.hasNext()) {
					int key = it2.next();
					FriendBean friendBean = new FriendBean();
					friendBean.user_id = teacherBeanMap.get(key).user_id;
					friendBean.user_nick = teacherBeanMap.get(key).user_nick;
					friendBean.user_icon = teacherBeanMap.get(key).user_icon;
					list_friend.add(friendBean);
					userIds.add(friendBean.user_id);
				}
				list_friend.add(new FriendBean());
				// The local list already shows the picks before RongIM confirms; the RongIM call
				// is only made when at least one id was picked.
				if (userIds.size() > 0) {// 添加讨论组用户
					addDisMenber(userIds);
				}
				faceAdapter.notifyDataSetChanged();
			} else if (requestCode == 2) {
				// 修改活动名称回调
				if (!StringUtil.isEmpty(data.getStringExtra("content"))) {
					tv_group_name.setText(data.getStringExtra("content"));
					tv_group_title.setText(data.getStringExtra("content"));
					group_name = data.getStringExtra("content");
				}
			}
			// camera exists only after showPop has run, and the popup is closed before the picked
			// image is handled.
			if (camera != null) {
				if (pop != null) {
					pop.dismissPop();
				}
				if (requestCode == 3023) {// 拍照返回
					// The photo path is rebuilt from external storage, the XYUE folder and the
					// name the camera helper chose.
					String cameraPath = Environment.getExternalStorageDirectory() + "/XYUE/" + camera.name;
					if (change_type == 1) {// 改变头像
						group_icon_path = cameraPath;
						get_qn_token(group_icon_path);
					} else if (change_type == 2) {// 改变背景
						theme_path = cameraPath;
						get_qn_token(theme_path);
					}
				}
				if (requestCode == 3022) {// 相册返回
					String[] paths = data.getStringArrayExtra("ImagePaths");
					// Only the first selected image is used.
					if (paths.length != 0) {
						if (change_type == 1) {// 改变头像
							group_icon_path = paths[0];
							get_qn_token(group_icon_path);
						} else if (change_type == 2) {// 改变背景
							theme_path = paths[0];
							get_qn_token(theme_path);
						}
					}
				}
			}

		}
	}

	private void addDisMenber(List<String> userIds) {
		// The id string for the server is built before the asynchronous call and is sent only
		// after RongIM reports success.
		final String userIdStr = StringUtil.getLimitString(userIds);
		if (!StringUtil.isEmpty(group_id) && RongIM.getInstance() != null
				&& RongIM.getInstance().getRongIMClient() != null) {
			RongIM.getInstance().getRongIMClient()
					.addMemberToDiscussion(group_id, userIds, new RongIMClient.OperationCallback() {
						@Override
						public void onSuccess() {
							StringUtil.showToast(GroupCenterActivity.this, "添加成功,现在前往会话");
							RemoteInvoke.rong_discuss_add(mHandler, ADD_MENBER_TO_DISCUSS, group_id, userIdStr);
						}

						@Override
						public void onError(RongIMClient.ErrorCode errorCode) {
							LogUtils.i("errorCode::" + errorCode);
						}

					});
		}
	}

	/** 退出讨论组 **/
	private void quitDiscussion() {
		LogUtils.i("退出讨论组");
		if (StringUtil.isEmpty(group_id)) {
			return;
		}
		// The creator removes every other member one by one, without callbacks, before quitting;
		// the creator's own id is skipped.
		if (createId != null && createId.equals(userBean.user_id)) {
			// 创建者解散时先移除其他成员
			for (String id : listDiscussMemberId) {
				if (!id.equals(userBean.user_id) && RongIM.getInstance() != null
						&& RongIM.getInstance().getRongIMClient() != null) {
					RongIM.getInstance().getRongIMClient()
							.removeMemberFromDiscussion(group_id, id, null);
				}
			}
		}
		// Checked after the loop as well, because the quit call itself needs the client.
		if (RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
			return;
		}
		RongIM.getInstance()
				.getRongIMClient()
				.quitDiscussion(group_id, new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
						// 通知服务器
						RemoteInvoke.rong_discuss_del(mHandler, QUITE_DISCUSS, group_id, userBean.user_id);
						StringUtil.showToast(GroupCenterActivity.this, "退出成功");
						closeWithExit();
					}

					@Override
					public void onError(RongIMClient.ErrorCode arg0) {
						StringUtil.showToast(GroupCenterActivity.this, "退出失败，请稍后再试");
					}
				});
	}

	/** 退出群组 **/
	private void quitGroup() {
		LogUtils.i("退出群组");
		if (StringUtil.isEmpty(group_id) || RongIM.getInstance() == null || RongIM.getInstance().getRongIMClient() == null) {
			return;
		}

		RongIM.getInstance().getRongIMClient()
				.quitGroup(group_id, new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
						StringUtil.showToast(GroupCenterActivity.this, "退出成功");
						// 55 is the what code for this reply. The handler's case 55 calls
						// closeWithExit, so the screen closes only after the server answers.
						RemoteInvoke.rong_del(mHandler, 55, group_id);
					}

					@Override
					public void onError(RongIMClient.ErrorCode arg0) {
						StringUtil.showToast(GroupCenterActivity.this, "退出失败，请稍后再试");
					}
				});
	}

	/**
	 * The camera helper and the popup are created once and reused. The popup is re-anchored and
	 * its listener is reset on every call.
	 */
	public void showPop() {
		if (camera == null) {
			camera = new CameraAndPhotoUtil(this);
			camera.type = 1;
		}
		if (pop == null) {
			pop = new ShowPopPhotoUtil(this);
		}
		pop.init(root_view);
		pop.showpop(3);
		pop.setOnPopItemListeren(new ShowPopPhotoUtil.OnPopItemListener() {
			@Override
			public void openPhotos() {
				if (camera == null)
					;
				// The picked image returns through onActivityResult, which continues the upload
				// chain.
				camera.getPhotos();
			}

			@Override
			public void openCamera() {
				if (camera == null)
					;
				camera.getCamera();
			}

			@Override
			public void cancler() {
				pop.dismissPop();
			}
		});
	}

	private void get_qn_token(String path) {
		DBHelper.initDB(this);
		String secret = DBHelper.findUser().secret;
		String stamp = System.currentTimeMillis() + "";
		// The token is MD5(MD5(secret) + stamp), where stamp is the current time in milliseconds
		// as text. The same stamp is sent with it.
		String token = CommonUtil.getMD5(CommonUtil.getMD5(secret) + stamp);
		// upload later reads the file from group_icon_path or theme_path according to change_type,
		// so change_type must not change before this reply arrives.
		RemoteInvoke.get_image_upload_token(mHandler, GET_QN_TOKEN, token, "1", stamp);
	}

	private void upload(String path, BaseToken token) {
		// Dismissed here on failure, or by the CHANGE_THEME_BG or CHANGE_GROUP_ICON reply on
		// success.
		customProgress.show();
		// 根据上传文件的特性 返回一个上传管理对象
		UploadManager uploadManager = new UploadManager();
		// The first entry of the token data supplies both the storage key and the upload token.
		uploadManager.put(path, token.getData().get(0).getKey(),
				token.getData().get(0).getToken(),
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						if (info.isOK()) {
							// The uploaded key is posted as message 88, so uploadKey runs through
							// the handler.
							Message msg = mHandler.obtainMessage();
							msg.obj = key;
							msg.what = 88;
							mHandler.sendMessage(msg);
							LogUtils.i("文件上传完成");
						} else {
							customProgress.dismiss();
							LogUtils.i("文件上传失败");
						}
					}
				}, null);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -6:// 修改头像失败
				customProgress.dismiss();
				LogUtils.i("更换头像失败");
				StringUtil.showToast(GroupCenterActivity.this, "头像更改失败，请稍后再试");
				break;
			case -5:// 修改背景失败
				customProgress.dismiss();
				LogUtils.i("背景更改失败");
				StringUtil.showToast(GroupCenterActivity.this, "背景更改失败，请稍后再试");
				break;
			case GET_GROUP_INFOR:// 获取班级/活动信息
				JSONObject jb = (JSONObject) msg.obj;
				// The JSON object is turned back into text so Gson can map it onto BaseGroupInfo.
				baseGroupInfo = GsonHelp.getGsonInstance().fromJson("" + jb, BaseGroupInfo.class);
				initData();
				break;
			case GET_GET_USER_INFO:// 获取用户信息
				jb = (JSONObject) msg.obj;
				updateFriend(jb);
				break;
			case CHANGE_THEME_BG:
				jb = (JSONObject) msg.obj;
				jb = jb.optJSONObject("data");
				if (jb != null) {
					jb = jb.optJSONObject("group_info");
					if (jb != null) {
						// Square suffix sized to the screen width. With a width of 1080 the URL
						// ends "?imageView2/1/w/1080/h/1080".
						String icon_path = jb.optString("group_background") + "?imageView2/1/w/"
								+ AppConfig.screen_width + "/h/" + AppConfig.screen_width;
						ImageLoader.getInstance().displayImage(icon_path, iv_theme_img, ImageOptHelper.getImgOptions());
						sendCrazyBroadcast(null, icon_path);
					}
				}
				customProgress.dismiss();
				break;
			case CHANGE_GROUP_ICON:
				jb = (JSONObject) msg.obj;
				jb = jb.optJSONObject("data");
				if (jb != null) {
					jb = jb.optJSONObject("group_info");
					if (jb != null) {
						// A quarter of the screen width; 1080 gives "w/270/h/270".
						String icon_path = jb.optString("group_icon") + "?imageView2/1/w/" + AppConfig.screen_width / 4
								+ "/h/" + AppConfig.screen_width / 4;
						ImageLoader.getInstance().displayImage(icon_path, iv_group_icon,
								ImageOptHelper.getUserFaceOptions());
						// The broadcast carries the raw icon URL, while the database and the
						// RongIM cache get the URL with the size suffix.
						sendCrazyBroadcast(jb.optString("group_icon"), null);
						// 修改数据库中头像地址
						GroupBean gb = new GroupBean();
						gb.class_id = group_id;
						gb.class_icon = icon_path;
						gb.class_name = group_name;
						DBHelper.saveGroupSingle(gb);// 修改本地资料
						// Refreshing the RongIM cache makes other chat screens pick up the new
						// icon and name.
						Group gp = new Group(group_id, group_name, Uri.parse(gb.class_icon));
						RongIM.getInstance().refreshGroupInfoCache(gp);
					}
				}
				customProgress.dismiss();
				break;
			case OPEN_GROUP_FILTER:// 开启聊天过滤
				break;
			case CLOSE_GROUP_FILTER:// 关闭聊天过滤
				break;
			case QUITE_DISCUSS:// 退出讨论组
				break;
			case GET_QN_TOKEN:
				jb = (JSONObject) msg.obj;
				BaseToken token = GsonHelp.ana_token(jb);
				// If the token cannot be parsed, nothing happens; the progress dialog has not been
				// shown yet.
				if (token != null) {
					if (change_type == 1) {// 更换头像
						upload(group_icon_path, token);
					} else if (change_type == 2) {// 更换封面
						upload(theme_path, token);
					}
				}
				break;
			case 88:// 七牛上传完成
				String key = msg.obj + "";
				uploadKey(key);
				break;
			case 55:// 退出群聊
				closeWithExit();
				break;
			default:
				break;
			}
		};
	};

	private void uploadKey(String key) {
		if (!StringUtil.isEmpty(key)) {
			if (change_type == 1) {// 更换头像
				// The group kind is sent as "class" or "act". Type 3 has no branch, so discussions
				// never send an edit.
				if (type == 2) {// 班级
					RemoteInvoke.rong_edit_group(mHandler, CHANGE_GROUP_ICON, group_id, "class",
							"icon", key);
				} else if (type == 4) {// 活动群
					RemoteInvoke.rong_edit_group(mHandler, CHANGE_GROUP_ICON, group_id, "act",
							"icon", key);
				}
			} else if (change_type == 2) {// 更换背景
				if (type == 2) {
					RemoteInvoke.rong_edit_group(mHandler, CHANGE_THEME_BG, group_id, "class", "bg",
							key);
				} else if (type == 4) {// 活动群
					RemoteInvoke.rong_edit_group(mHandler, CHANGE_THEME_BG, group_id, "act", "bg",
							key);
				}
			}
		}
	}

	/**
	 * 发送广播。
	 */
	private void sendCrazyBroadcast(String newIcon, String newBg) {
		Intent intent = new Intent();
		// The action is chosen by which argument is non-empty. If both were set, the background
		// action would win because it is set last. The bundle always carries both values.
		if (!StringUtil.isEmpty(newIcon)) {
			intent.setAction("com.lb.duoduo.crazyIconChange");
		}
		if (!StringUtil.isEmpty(newBg)) {
			intent.setAction("com.lb.duoduo.crazyBgChange");
		}
		Bundle bundle = new Bundle();
		bundle.putString("group_id", group_id);
		bundle.putString("group_bg", newBg);
		bundle.putString("group_icon", newIcon);
		intent.putExtra("extraBundle", bundle);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/** 退出 **/
	private void closeWithExit() {
		Intent intent = new Intent(this, ConversationActivity.class);
		// The caller receives RESULT_OK; the intent carries only the ConversationActivity
		// component.
		setResult(RESULT_OK, intent);
		Intent intentBr = new Intent();
		intentBr.setAction("com.duoduo.lc.play.state.change");
		// The local broadcast is sent before finish.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intentBr);
		finish();
	}
}
