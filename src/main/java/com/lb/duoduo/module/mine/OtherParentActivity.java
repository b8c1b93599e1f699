/*
 * Shows another user's profile and lets the viewer add them as a friend or open a private chat
 * with them. init reads the viewed user's id from the "user_id" extra and, unless it equals the
 * viewer's own id, calls RemoteInvoke.other_center with mHandler and code 3. The handler parses
 * that reply, fills the views, builds the beans handed to TreeActivity and UserActivity, and
 * caches the user locally and in RongIM. Clicks depend on that reply: the tree and share rows act
 * only once it has set their flags and beans, and the friend button's label decides whether a tap
 * opens a chat or sends bind_friend with code 2.
 */
package com.lb.duoduo.module.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CircleImageView;
import com.lb.duoduo.model.bean.BaseUserAllInfoBean;
import com.lb.duoduo.model.bean.BaseUserAllInfoObjectBean;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.MuserBean;
import com.lb.duoduo.module.Entity.MuserBeanS;
import com.lb.duoduo.module.Entity.TeacherEntity;
import com.lb.duoduo.module.adpter.MeBabyAdapter;
import com.lb.duoduo.module.adpter.MeClassAdapter;
import com.lb.duoduo.module.share.TreeActivity;
import com.lb.duoduo.module.share.UserActivity;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherParentActivity extends BaseActivity implements View.OnClickListener {

	/** 孩子树 */
	private LinearLayout ll_other_tree;
	/** 班级分享 */
	private LinearLayout ll_other_share;
	/** 孩子树的四棵 */
	private ImageView[] iv_trees = new ImageView[4];
	/** 班级的四张 */
	private ImageView[] iv_share = new ImageView[4];
	/** 加好友 */
	private Button btn;
	/** 孩子树的箭头 */
	private ImageView iv_detail_go_5;
	/** 班级的箭头 */
	private ImageView iv_detail_go_4;
	/** 返回键 */
	private ImageView iv_header_left;
	/** 头像 */
	private CircleImageView civ_min_mineface;
	/** 父母的名字 */
	private TextView tv_min_minename;
	/** 孩子的名字 */
	private TextView tv_other_babyname;
	/** 孩子的性别 */
	private TextView tv_other_babysex;
	/** 孩子幼儿园 */
	private TextView tv_other_babykindergarten;
	/** 孩子树和班级分享的提示 */
	private TextView tv_other_babytree, tv_other_share;
	/** 中间标题 */
	private TextView tv_header_center;
	/**
	 * v_2 to v_4 are shown for identity "2" profiles and hidden for identity "1"; v_4 is also
	 * hidden when the user is not a friend.
	 */
	private View v_2, v_3, v_4;
	private RelativeLayout rl_other_babytree, rl_other_baby_name,rl_other_babysex,rl_other_baby_school;
	/**
	 * isShowT gates opening the tree page and isShowS the class share page; both stay false until
	 * a code 3 reply sets them.
	 */
	private boolean isShowT = false,isShowS = false;
	private Gson gson;
	private UserBean userBeans;
	private String teId;
	private String user_id;
	private BaseUserAllInfoBean baseUserAllInfoBean;
	private BaseUserAllInfoObjectBean baseUserAllInfoObjectBean;
	/**
	 * mUserBean goes to UserActivity and mUserBeanS to TreeActivity; only the code 3 reply builds
	 * them, so null means the profile has not loaded.
	 */
	private MuserBean mUserBean;
	private MuserBeanS mUserBeanS;
	private MeClassAdapter classAdapter;
	private MeBabyAdapter babyAdpater;
	private String school_id;
	private TeacherEntity teacherEntity;
	/**
	 * Copied from the loaded profile and passed to RongIM by the 发消息 branch; while either is
	 * empty, tapping that label does nothing.
	 */
	private String userId;
	private String userNick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_parent);
		init();
		setListener();
	}

	private void setListener() {
		btn.setOnClickListener(this);
		iv_header_left.setOnClickListener(this);
	}

	private void init() {
		ll_other_tree = (LinearLayout) findViewById(R.id.ll_other_tree);
		ll_other_share = (LinearLayout) findViewById(R.id.ll_other_share);
		iv_trees[3] = (ImageView) findViewById(R.id.iv_tree_4);
		iv_trees[2] = (ImageView) findViewById(R.id.iv_tree_3);
		iv_trees[1] = (ImageView) findViewById(R.id.iv_tree_2);
		iv_trees[0] = (ImageView) findViewById(R.id.iv_tree_1);
		iv_share[0] = (ImageView) findViewById(R.id.iv_share_1);
		iv_share[1] = (ImageView) findViewById(R.id.iv_share_2);
		iv_share[2] = (ImageView) findViewById(R.id.iv_share_3);
		iv_share[3] = (ImageView) findViewById(R.id.iv_share_4);
		iv_detail_go_4 = (ImageView) findViewById(R.id.iv_detail_go_4);
		iv_detail_go_5 = (ImageView) findViewById(R.id.iv_detail_go_5);
		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		civ_min_mineface = (CircleImageView) findViewById(R.id.civ_min_mineface);
		tv_min_minename = (TextView) findViewById(R.id.tv_min_minename);
		tv_other_babyname = (TextView) findViewById(R.id.tv_other_babyname);
		tv_other_babysex = (TextView) findViewById(R.id.tv_other_babysex);
		tv_other_babykindergarten = (TextView) findViewById(R.id.tv_other_babykindergarten);
		tv_other_babytree = (TextView) findViewById(R.id.tv_other_babytree);
		tv_other_share = (TextView) findViewById(R.id.tv_other_share);
		tv_header_center = (TextView) findViewById(R.id.tv_header_center);
		v_2 = findViewById(R.id.v_2);
		v_3 = findViewById(R.id.v_3);
		v_4 = findViewById(R.id.v_4);
		rl_other_babytree = (RelativeLayout) findViewById(R.id.rl_other_babytree);
		rl_other_baby_name = (RelativeLayout) findViewById(R.id.rl_other_baby_name);
		rl_other_babysex = (RelativeLayout) findViewById(R.id.rl_other_babysex);
		rl_other_baby_school = (RelativeLayout) findViewById(R.id.rl_other_baby_school);
		tv_header_center.setText("详细资料");

		ll_other_tree.setOnClickListener(this);
		ll_other_share.setOnClickListener(this);

		gson = new Gson();
		// userBean is the viewer's own bean; its school list must have an entry, or get(0) below
		// throws before any request is made.
		teId = userBean.user_id;
		// 其它用户的user_id
		user_id = getIntent().getStringExtra("user_id");
		// 学校id
		school_id = userBean.school.get(0).school_id;
		btn = (Button) findViewById(R.id.btn_friend);
		btn.setVisibility(View.VISIBLE);
		// 查看的是自己时直接关闭
		if (teId.equals(user_id)) {
			btn.setEnabled(false);
			btn.setVisibility(View.GONE);
			// finish() only schedules closing, so init keeps running; the request below is skipped
			// because the ids match.
			finish();
		}
		// Both beans are still null here, since only the code 3 reply assigns them, so the button
		// always starts disabled whichever branch runs; that reply enables it.
		if ("1".equals(userBean.user_identity)) {
			if (null == baseUserAllInfoBean) {
				btn.setEnabled(false);
			}
		} else {
			if (null == baseUserAllInfoObjectBean) {
				btn.setEnabled(false);
			}
		}
		// 进入页面先获取一次对方信息，再通过点击事件判断是经过同意后的加为好友，还是单纯查看
		if (!teId.equals(user_id)) {
			RemoteInvoke.other_center(mHandler, 3, user_id);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler = null;
		setContentView(R.layout.view_null);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_header_left:
			finish();
			break;
		case R.id.ll_other_tree:// 跳转到孩子树
			// Taps before the profile loads, or when the tree is not viewable, are ignored.
			if (isShowT&&mUserBeanS!=null) {
				Intent intent = new Intent(OtherParentActivity.this, TreeActivity.class);
				intent.putExtra("user_id", user_id);
				intent.putExtra("otherLook", true);
				intent.putExtra("userBean", mUserBeanS);
				startActivity(intent);
			}
			break;
		case R.id.ll_other_share:// 跳转到班级分享
			if (mUserBean != null && isShowS) {
				Intent intent = new Intent(OtherParentActivity.this, UserActivity.class);
				intent.putExtra("other", true);
				intent.putExtra("userBean", mUserBean);
				startActivity(intent);
			}
			break;
		case R.id.btn_friend: {// 加为好友
			MobclickAgent.onEvent(this, "me_friend");

			// The label is the button's state: the reply sets 发消息 for friends and 加为好友 otherwise,
			// and a successful request sets 已发出邀请, which is not 发消息, so another tap sends another
			// bind_friend request.
			if ("发消息".equals(btn.getText().toString())) {
				if(!StringUtil.isEmpty(userId) && !StringUtil.isEmpty(userNick)){// 用户信息存在时进入私聊
					RongIM.getInstance().startPrivateChat(OtherParentActivity.this, userId, userNick);
				}
			} else {
				// Only empty ids are rejected here; a failed request comes back as code -2 with an
				// error string shown as a toast.
				if (!"".equals(user_id) && !"".equals(school_id))
					RemoteInvoke.bind_friend(mHandler, 2, user_id, school_id);
				else
					StringUtil.showToast(OtherParentActivity.this, "异常");
			}
			break;
		}
		default:
			break;
		}
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String errmsg = "";
			switch (msg.what) {

			// 加为好友
			case 2:
				LogUtils.e("加为好友成功");
				// Only the label changes; the profile is not reloaded.
				btn.setText("已发出邀请");
				break;
			// 加为好友失败
			case -2:
				LogUtils.e("加为好友失败");
				errmsg = (String) msg.obj;
				StringUtil.showToast(OtherParentActivity.this, errmsg);
				break;
			// 获取其他用户信息
			case 3:
				LogUtils.e("获取其他用户信息成功");
				JSONObject jsonObject = (JSONObject) msg.obj;
				JSONObject js = null;
				try {
					// A reply without a "data" object leaves js null, so nothing below runs and
					// the button stays disabled.
					js = jsonObject.getJSONObject("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (js != null) {
					try {
						baseUserAllInfoBean = gson.fromJson(js + "", BaseUserAllInfoBean.class);
					} catch (Exception e) {
						// student 为单个对象而非数组时按对象解析再转换
						baseUserAllInfoObjectBean = gson.fromJson(js + "", BaseUserAllInfoObjectBean.class);
						// The fallback copies each field into a new BaseUserAllInfoBean and wraps
						// the single student in a one-element list, so the code below can read
						// student.get(0) either way.
						baseUserAllInfoBean = new BaseUserAllInfoBean();
						baseUserAllInfoBean.user = baseUserAllInfoObjectBean.user;
						baseUserAllInfoBean.class_share_imgs = baseUserAllInfoObjectBean.class_share_imgs;
						baseUserAllInfoBean.classes = baseUserAllInfoObjectBean.classes;
						baseUserAllInfoBean.school = baseUserAllInfoObjectBean.school;
						baseUserAllInfoBean.student = new ArrayList<>();
						baseUserAllInfoBean.student.clear();
						baseUserAllInfoBean.student.add(baseUserAllInfoObjectBean.student);
						baseUserAllInfoBean.config = baseUserAllInfoObjectBean.config;
						baseUserAllInfoBean.baby_tree_imgs = baseUserAllInfoObjectBean.baby_tree_imgs;
						baseUserAllInfoBean.user_accounts = baseUserAllInfoObjectBean.user_accounts;
						baseUserAllInfoBean.my_students = baseUserAllInfoObjectBean.my_students;
					}

					// Both beans are rebuilt on every reply; mUserBeanS gets its fields only for
					// identity "2", otherwise it is non-null but left empty.
					mUserBean = new MuserBean();
					mUserBeanS = new MuserBeanS();

					// Identity "2" shows the child rows and reads the first student, so the
					// student list must not be empty; identity "1" shows only the school row.
					if ("2".equals(baseUserAllInfoBean.user.getUser_identity())) {
						rl_other_baby_school.setVisibility(View.VISIBLE);
						v_2.setVisibility(View.VISIBLE);
						v_3.setVisibility(View.VISIBLE);
						v_4.setVisibility(View.VISIBLE);
						
						mUserBeanS.user_id = baseUserAllInfoBean.user.getUser_id();
						mUserBeanS.student_icon = baseUserAllInfoBean.student.get(0).student_icon;
						mUserBeanS.student_name = baseUserAllInfoBean.student.get(0).student_name;
						mUserBeanS.user_background = baseUserAllInfoBean.user.getUser_background();
						// baby_tree_can_show:是否允许查看宝贝树标记;
						// is_friend:标记是否已经是好友了;
						if ("1".equals(baseUserAllInfoBean.config.baby_tree_can_show)) {
							tv_other_babytree.setVisibility(View.GONE);
							iv_detail_go_5.setVisibility(View.VISIBLE);
							isShowT = true;// 可以进去孩子树看;
							if (baseUserAllInfoBean.baby_tree_imgs != null) {
								// Images fill the last slots: with 2 URLs limit is 2, so they go
								// to iv_trees[2] and [3] and slots 0 and 1 keep what they had; the
								// list must hold at most four URLs or the index falls below zero.
								int limit = 4 - baseUserAllInfoBean.baby_tree_imgs.size();
								for (int i = 0; i < baseUserAllInfoBean.baby_tree_imgs.size(); i++) {
									SysApplication.imageLoader.displayImage(
											baseUserAllInfoBean.baby_tree_imgs.get(i) + "?imageView2/1/w/100",
											iv_trees[i + limit]);
								}
							}
						} else {
							tv_other_babytree.setVisibility(View.VISIBLE);
							iv_detail_go_5.setVisibility(View.GONE);
							isShowT = false;
						}

						rl_other_baby_name.setVisibility(View.VISIBLE);
						rl_other_babysex.setVisibility(View.VISIBLE);

						tv_other_babyname.setText(baseUserAllInfoBean.student.get(0).student_name);
						if ("1".equals(baseUserAllInfoBean.student.get(0).student_sex)) {
							tv_other_babysex.setText("男");
						} else {
							tv_other_babysex.setText("女");
						}
					} else if ("1".equals(baseUserAllInfoBean.user.getUser_identity())) {
						rl_other_baby_school.setVisibility(View.VISIBLE);
						rl_other_baby_name.setVisibility(View.GONE);
						rl_other_babysex.setVisibility(View.GONE);
						v_2.setVisibility(View.GONE);
						v_3.setVisibility(View.GONE);
						v_4.setVisibility(View.GONE);
					}
					tv_min_minename.setText(baseUserAllInfoBean.user.getUser_nick());
					SysApplication.imageLoader.displayImage(baseUserAllInfoBean.user.getUser_icon() + "?imageView2/1/w/100", civ_min_mineface);
					// For friends the tree flag is recomputed from baby_tree_can_show, the share
					// page is unlocked, and class_share_imgs must be present because its size is
					// read directly.
					if (baseUserAllInfoBean.config.is_friend) {
						tv_other_share.setVisibility(View.VISIBLE);
						
						if ("2".equals(baseUserAllInfoBean.user.getUser_identity())) {
							rl_other_babytree.setVisibility(View.VISIBLE);
							if ("1".equals(baseUserAllInfoBean.config.baby_tree_can_show)) {
								isShowT = true;
							} else {
								isShowT = false;
							}
						} else if ("1".equals(baseUserAllInfoBean.user.getUser_identity())){
							rl_other_babytree.setVisibility(View.GONE);
							isShowT = false;
						}
						isShowS = true;
						tv_other_share.setVisibility(View.GONE);
						iv_detail_go_4.setVisibility(View.VISIBLE);
						// Same right alignment as the tree: with 3 images limitc is 1, so they
						// land in iv_share[1] to [3].
						int limitc = 4 - baseUserAllInfoBean.class_share_imgs.size();
						for (int i = 0; i < baseUserAllInfoBean.class_share_imgs.size(); i++) {
							SysApplication.imageLoader.displayImage(
									baseUserAllInfoBean.class_share_imgs.get(i) + "?imageView2/1/w/100",
									iv_share[i + limitc]);
						}
						btn.setText("发消息");

					} else {
						// Non-friends get both pages locked and the tree row, its divider and the
						// share arrow hidden.
						isShowT = false;
						isShowS = false;
						v_4.setVisibility(View.GONE);
						rl_other_babytree.setVisibility(View.GONE);
						tv_other_share.setVisibility(View.VISIBLE);
						iv_detail_go_4.setVisibility(View.GONE);
						btn.setText("加为好友");
					}
					// 幼儿园
					tv_other_babykindergarten.setText(baseUserAllInfoBean.school.school_name);
					try {
						js.getString("user_identity");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mUserBean.user_id = baseUserAllInfoBean.user.getUser_id();
					mUserBean.school_id = baseUserAllInfoBean.school.school_id;
					mUserBean.user_background = baseUserAllInfoBean.user.getUser_background();
					mUserBean.user_icon = baseUserAllInfoBean.user.getUser_icon();
					mUserBean.user_nick = baseUserAllInfoBean.user.getUser_nick();
					
					
					// The viewed user is saved as a friend record and pushed into RongIM's user
					// info cache on every successful reply, whether or not is_friend is set.
					FriendBean friendBean = new FriendBean();
					userId = baseUserAllInfoBean.user.getUser_id();
					userNick = baseUserAllInfoBean.user.getUser_nick();
					friendBean.user_id = baseUserAllInfoBean.user.getUser_id();
					friendBean.user_icon = baseUserAllInfoBean.user.getUser_icon();
					friendBean.user_nick = baseUserAllInfoBean.user.getUser_nick();
					DBHelper.saveFriend(friendBean);
					RongIM.getInstance().refreshUserInfoCache(new UserInfo(friendBean.user_id,friendBean.user_nick,Uri.parse(friendBean.user_icon+"?imageView2/1/w/100/h/100")));

					// The label is set again from is_friend, matching the branch above, and the
					// button is enabled, undoing the disable from init.
					if (true == baseUserAllInfoBean.config.is_friend) {
						btn.setVisibility(View.VISIBLE);
						btn.setText("发消息");
					} else {
						btn.setVisibility(View.VISIBLE);
						btn.setText("加为好友");
					}
					btn.setEnabled(true);
				}
				break;
			// 获取其他用户信息失败
			case -3:
				// Nothing changes on failure, so the button stays disabled and the rows stay
				// inert.
				LogUtils.e("获取其他用户信息失败");
				break;
			default:
				break;
			}
		}
	};
}
