/*
 * Shows the class home screen for the logged-in user, with entry tiles for chat, photos, leave
 * notes, diary, reminders, timeline, members and recipes, all opened for the class held in cb.
 * Incoming notifications reach changeStatus, which sets per-class flags in classSnsTipList, and
 * showDot turns the flags for the current class into red dots; opening a tile clears its flag
 * through resetDot. A class master teacher can change the class background: showPop and
 * onActivityResult get a local image, get_qn_token asks for an upload token, upload sends the file
 * to Qiniu, and uploadKey reports the stored key to the server. Each network step answers through
 * mHandler, and theme_path carries the chosen file from picking to upload.
 */
package com.lb.duoduo.module.classsns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.CameraAndPhotoUtil;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.ScreenSizeUtil;
import com.lb.duoduo.common.utils.ShowPopPhotoUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.common.views.mycalender.MyCalendarActivity;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.BaseToken;
import com.lb.duoduo.module.Entity.ClassSnsTip;
import com.lb.duoduo.module.mine.ClassPickerActivity;
import com.lb.duoduo.module.share.ClassPhotoActivity;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Works as the click listener for every tile itself, so one onClick switch routes all taps by view
 * id.
 */
public class ClassSnsFragment extends BaseFragment implements View.OnClickListener {

	private View view;

	// 聊天
	private RelativeLayout rl_chat;
	private ImageView iv_dot_chat;
	// 成长相册
	private RelativeLayout rl_photo;
	private ImageView iv_dot_photo;
	// 请假
	private RelativeLayout rl_note;
	private ImageView iv_dot_note;
	private TextView tv_note;
	// 随心写
	private RelativeLayout rl_logbook;
	// 提醒通知
	private RelativeLayout rl_reminder;
	private ImageView iv_dot_reminder;
	// 时光轴
	private RelativeLayout rl_timelist;
	// 班级成员入口
	private RelativeLayout rl_menbers;
	private View v_menbers_food;
	// 食谱入口
	private RelativeLayout rl_food;
	private View v_food_right;
	private ImageView iv_dot_food;

	private ImageView iv_theme;
	private TextView tv_class_name;
	private ImageView iv_class_more;

	// 新消息提示框
	private LinearLayout ll_new_tip;
	private TextView tv_new_tip_content;
	// 新消息提示框---关闭
	private ImageView tv_new_tip_close;

	// 接收通知后，通知班级id
	public String note_class_id;

	// 更换班级代码
	private final int CHOOSE_CLASS = 1;
	// 获得七牛token
	private final int GET_QN_TOKEN = 2;
	// 更换背景
	private final int CHANGE_THEME_BG = 3;
	// 背景
	private String theme_path;
	// 班级对象
	private ClassBean cb = new ClassBean();

	private CustomProgress customProgress;
	private ShowPopPhotoUtil pop;
	private CameraAndPhotoUtil camera;

	/**
	 * Shared by several click branches; cases that need a fresh Intent declare their own local in
	 * braces instead.
	 */
	private Intent intent, extraIntent;
	/**
	 * 班级小红点提示显示装饰类
	 */
	private List<ClassSnsTip> classSnsTipList = new ArrayList<ClassSnsTip>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_class_sns, container, false);
		return view;
	}

	/**
	 * initUser must run before initUI, because initUI reads userBean.classes at once; initUI must
	 * run before listener, which attaches to the views that initUI looks up.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		super.initUser(getActivity());
		initUI();
		listener();
	}

	/**
	 * 监听,绑定事件
	 */
	private void listener() {
		iv_class_more.setOnClickListener(this);
		ll_new_tip.setOnClickListener(this);
		tv_new_tip_close.setOnClickListener(this);

		iv_theme.setOnClickListener(this);

		rl_chat.setOnClickListener(this);
		rl_photo.setOnClickListener(this);
		rl_note.setOnClickListener(this);
		rl_logbook.setOnClickListener(this);
		rl_reminder.setOnClickListener(this);
		rl_timelist.setOnClickListener(this);

		rl_menbers.setOnClickListener(this);
		rl_food.setOnClickListener(this);
	}

	private void initUI() {
		iv_theme = (ImageView) view.findViewById(R.id.iv_theme);
		tv_class_name = (TextView) view.findViewById(R.id.tv_class_name);
		iv_class_more = (ImageView) view.findViewById(R.id.iv_class_more);

		ll_new_tip = (LinearLayout) view.findViewById(R.id.ll_new_tip);
		tv_new_tip_content = (TextView) view.findViewById(R.id.tv_new_tip_content);
		tv_new_tip_close = (ImageView) view.findViewById(R.id.tv_new_tip_close);

		rl_chat = (RelativeLayout) view.findViewById(R.id.rl_chat);
		iv_dot_chat = (ImageView) view.findViewById(R.id.iv_dot_chat);
		rl_photo = (RelativeLayout) view.findViewById(R.id.rl_photo);
		iv_dot_photo = (ImageView) view.findViewById(R.id.iv_dot_photo);
		rl_note = (RelativeLayout) view.findViewById(R.id.rl_note);
		iv_dot_note = (ImageView) view.findViewById(R.id.iv_dot_note);
		tv_note = ((TextView) view.findViewById(R.id.tv_note));

		rl_logbook = (RelativeLayout) view.findViewById(R.id.rl_logbook);

		rl_reminder = (RelativeLayout) view.findViewById(R.id.rl_reminder);
		iv_dot_reminder = (ImageView) view.findViewById(R.id.iv_dot_reminder);
		rl_timelist = (RelativeLayout) view.findViewById(R.id.rl_timelist);

		rl_menbers = (RelativeLayout) view.findViewById(R.id.rl_menbers);
		v_menbers_food = view.findViewById(R.id.v_menbers_food);
		rl_food = (RelativeLayout) view.findViewById(R.id.rl_food);
		v_food_right = view.findViewById(R.id.v_food_right);
		iv_dot_food = (ImageView) view.findViewById(R.id.iv_dot_food);

		// 初始化为班级列表的第一个班级信息
		cb.class_background = userBean.classes.get(0).class_background;
		// cb starts as a copy of the first class, so the user must belong to at least one class,
		// otherwise get(0) throws.
		cb.class_id = userBean.classes.get(0).class_id;
		cb.class_name = userBean.classes.get(0).class_name;
		cb.is_show_member = userBean.classes.get(0).is_show_member;
		cb.is_class_master_teacher = userBean.classes.get(0).is_class_master_teacher;

		// 是否显示班级成员权限（园所）
		if ("1".equals(cb.is_show_member)) {
			// With is_show_member "1" the members tile and its divider show and the divider right
			// of the food tile hides; any other value, including null, gives the reverse layout.
			rl_menbers.setVisibility(View.VISIBLE);
			v_menbers_food.setVisibility(View.VISIBLE);
			v_food_right.setVisibility(View.GONE);
		} else {
			rl_menbers.setVisibility(View.GONE);
			v_menbers_food.setVisibility(View.GONE);
			v_food_right.setVisibility(View.VISIBLE);
		}

		// 初始化tip小红点装饰类(消息提示)
		for (int i = 0; i < userBean.classes.size(); i++) {
			// Keeps one flag holder per class, in the same order as userBean.classes, so dots for
			// classes not on screen are remembered until the user switches to them.
			ClassSnsTip classSnsTip = new ClassSnsTip();
			classSnsTip.class_id = userBean.classes.get(i).class_id;
			classSnsTipList.add(classSnsTip);
		}

		// Identity 2 labels the tile for a parent asking for leave, identity 1 for a teacher
		// receiving notes; only teachers with more than one class get the class picker arrow.
		if (2 == Integer.parseInt(userBean.user_identity)) {
			tv_note.setText("请假");
		} else if (1 == Integer.parseInt(userBean.user_identity)) {
			tv_note.setText("收到的假条");
			if (userBean.classes.size() > 1) {
				iv_class_more.setVisibility(View.VISIBLE);
			}
		}

		// 加载背景
		String temp_path = userBean.classes.get(0).class_background + "?imageView2/1/w/" + AppConfig.screen_width + "/h/"
				+ ScreenSizeUtil.Dp2Px(getActivity(), 170.0F);
		// The query string asks for an image cut to screen width by 170 dp, so the same view later
		// uses half the screen height after a class switch or upload.
		ImageLoader.getInstance().displayImage(temp_path, iv_theme);

		tv_class_name.setText(userBean.classes.get(0).class_name);
		// Built once and reused by both the token request and the upload, each of which shows it
		// again.
		customProgress = CustomProgress.init(getActivity(), "图片更换中，请稍后...", false, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_theme:
			// 教师具有编辑班级背景权限,家长不具备此权限
			if ("1".equals(cb.is_class_master_teacher)) {
				// Non-masters tapping the background get no reaction at all.
				showPop();
			}
			break;
		case R.id.iv_class_more:// 选择班级
			startActivityForResult(new Intent(getActivity(), ClassPickerActivity.class).putExtra("title", "选择班级"),
					CHOOSE_CLASS);
			break;
		/**
		 * 切换提示的班级
		 */
		case R.id.ll_new_tip:
			ll_new_tip.setVisibility(View.GONE);
			// note_class_id comes from the last changeStatus call, so the banner switches to the
			// class that sent the latest notification.
			changeClass(note_class_id);
			break;
		/**
		 * 关闭提示
		 */
		case R.id.tv_new_tip_close:
			ll_new_tip.setVisibility(View.GONE);
			break;
		/**
		 * 聊天
		 */
		case R.id.rl_chat:
			// 启动群聊天界面
			RongIM.getInstance().startGroupChat(getActivity(), cb.class_id, cb.class_name);
			// The class id doubles as the chat group id, so each class has one group chat.
			break;
		/**
		 * 跳转到成长相册界面
		 */
		case R.id.rl_photo:
			intent = new Intent(getActivity(), ClassPhotoActivity.class);
			intent.putExtra("class_id", cb.class_id);
			intent.putExtra("className", cb.class_name);
			// The parent extra is false for identity 1 and true for 2; for any other identity it
			// is left out and ClassPhotoActivity uses its own default.
			if (userBean.user_identity.equals("1")) {
				intent.putExtra("parent", false);
			} else if (userBean.user_identity.equals("2")) {
				intent.putExtra("parent", true);
			}
			startActivity(intent);
			break;
		/**
		 * 跳转到请假界面
		 */
		case R.id.rl_note:
			// Hiding the dot alone would not be enough, since the next showDot call would bring it
			// back from the flag; resetDot clears the flag too.
			if (iv_dot_note.getVisibility() == View.VISIBLE) {
				iv_dot_note.setVisibility(View.GONE);
				// 点击/关闭相同小圆点
				resetDot(R.id.rl_note);
			}
			// Parents open the leave request form and teachers the list of notes; other identities
			// open nothing.
			if (2 == Integer.parseInt(userBean.user_identity)) {// 家长
				intent = new Intent(getActivity(), LeaveActivity.class);
				intent.putExtra("class_id", cb.class_id);
				startActivity(intent);
			} else if (1 == Integer.parseInt(userBean.user_identity)) {// 教师
				intent = new Intent(getActivity(), LeaveListActivity.class);
				intent.putExtra("class_id", cb.class_id);
				startActivity(intent);
			}
			break;
		case R.id.rl_logbook:
			intent = new Intent(getActivity(), MyCalendarActivity.class);
			intent.putExtra("class_id", cb.class_id);
			startActivity(intent);
			break;
		case R.id.rl_reminder: {
			if (iv_dot_reminder.getVisibility() == View.VISIBLE) {
				iv_dot_reminder.setVisibility(View.GONE);
				// 点击/关闭相同的小红点
				resetDot(R.id.rl_reminder);
			}
			Intent intent = new Intent(getActivity(), NoticeCalendarActivity.class);
			intent.putExtra("class_id", cb.class_id);
			startActivity(intent);
			break;
		}
		case R.id.rl_timelist: {
			Intent intent = new Intent(getActivity(), TimeListActivity.class);
			intent.putExtra("class_id", cb.class_id);
			startActivity(intent);
			break;
		}
		case R.id.rl_menbers: {// 跳转到班级成员列表
			Intent intent = new Intent(getActivity(), ClassMemberActivity.class);
			intent.putExtra("class_id", cb.class_id);
			startActivity(intent);
			break;
		}
		case R.id.rl_food: {// 进入食谱列表
			// Same pattern as the note and reminder tiles: hide the dot, then clear the stored
			// cart flag for this class.
			if (iv_dot_food.getVisibility() == View.VISIBLE) {
				iv_dot_food.setVisibility(View.GONE);
				// 点击/关闭相同小圆点
				resetDot(R.id.rl_food);
			}
			Intent intent = new Intent(getActivity(), FoodListActivity.class);
			intent.putExtra("class_id", cb.class_id);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	/* 更换背景 */
	public void showPop() {
		// camera and pop are created once and reused; type is set only at creation, while the item
		// listener is replaced on each call.
		if (camera == null) {
			camera = new CameraAndPhotoUtil(getActivity());
			camera.type = 1;
		}
		if (pop == null) {
			pop = new ShowPopPhotoUtil(getActivity());
		}
		pop.init(view);
		pop.showpop(3);
		pop.setOnPopItemListeren(new ShowPopPhotoUtil.OnPopItemListener() {

			// 打开相册
			@Override
			public void openPhotos() {
				camera.getPhotos();
			}

			// 打开相机
			@Override
			public void openCamera() {
				camera.getCamera();
			}

			// 取消popwindow
			@Override
			public void cancler() {
				pop.dismissPop();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, including a cancelled picker, only closes the popup and leaves the
		// background unchanged.
		if (resultCode == getActivity().RESULT_OK) {
			if (requestCode == CHOOSE_CLASS) { // 选择班级

				/**
				 * 相同班级，不用切换
				 */
				if (!data.getStringExtra("id").equals(cb.class_id)) {
					// Picking the class already shown does nothing, so the view is not rebuilt.
					changeClass(data.getStringExtra("id"));
				}
			} else {// 相册
				// A result for any other request code with camera never created means the photo
				// flow was not started here, so it is ignored.
				if (camera == null) {
					return;
				}
				if (pop != null) {
					pop.dismissPop();
				}
				if (requestCode == 3023) {// 相机
					// The camera result carries no path; the file is found from the name
					// CameraAndPhotoUtil gave it under the XYUE folder of external storage.
					theme_path = Environment.getExternalStorageDirectory() + "/XYUE/" + camera.name;
					get_qn_token(theme_path);
				}
				if (requestCode == 3022) { // 相册
					// Only the first selected image is used; an empty array ends the flow without
					// any request.
					String[] paths = data.getStringArrayExtra("ImagePaths");
					if (paths.length != 0) {
						theme_path = paths[0];
						get_qn_token(theme_path);
					}
				}
			}
		} else {
			if (pop != null) {
				pop.dismissPop();
			}
		}
	}

	/*
	 * 获得七牛token
	 */
	private void get_qn_token(String path) {
		customProgress.show();
		// The request is signed with the MD5 of the MD5 of the user's secret followed by the
		// current millisecond stamp, and the same stamp is sent so the server can rebuild the
		// hash.
		String secret = DBHelper.findUser().secret;
		String stamp = System.currentTimeMillis() + "";
		String token = CommonUtil.getMD5(CommonUtil.getMD5(secret) + stamp);

		// The reply arrives as message GET_QN_TOKEN, case 2 of mHandler, which then starts the
		// upload of theme_path.
		RemoteInvoke.get_image_upload_token(mHandler, GET_QN_TOKEN, token, "1", stamp);
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the fragment; case 2
	 * answers the token request, 88 is posted by the upload callback, and 3 answers the background
	 * edit sent as CHANGE_THEME_BG.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Case -2 only hides the progress dialog, while -3 also shows a toast saying the
			// background change failed.
			case -2:
				customProgress.dismiss();
				break;
			case -3:
				StringUtil.showToast(getActivity(), "背景更改失败，请稍后再试");
				customProgress.dismiss();
				break;
			// A token that cannot be parsed ends the flow by hiding the progress dialog.
			case 2:// 获得七牛token并上传
				JSONObject jb = (JSONObject) msg.obj;
				BaseToken token = GsonHelp.ana_token(jb);
				if (token != null) {// json解析成功后,提交
					upload(theme_path, token);
				} else {
					customProgress.dismiss();
				}
				break;
			case 88:// 七牛上传成功后，提交给自己服务器
				// The key is passed as an Object and turned into a String by concatenation.
				String key = msg.obj + "";
				uploadKey(key);
				break;
			case 3:
				// Reads data.group_info.group_background; if either object is missing, only the
				// progress dialog is hidden.
				JSONObject jb_data = ((JSONObject) msg.obj).optJSONObject("data");
				JSONObject jb_change = jb_data == null ? null : jb_data.optJSONObject("group_info");
				if (jb_change != null) {
					String icon_path = jb_change.optString("group_background");
					cb.class_background = icon_path;
					String temp_path = cb.class_background + "?imageView2/1/w/" + AppConfig.screen_width + "/h/"
							+ AppConfig.screen_heght / 2;
					ImageLoader.getInstance().displayImage(temp_path, iv_theme, ImageOptHelper.getImgOptions());
					// 同时更新本地用户数据中的背景地址
					for (int i = 0; i < userBean.classes.size(); i++) {
						// Writing the new URL back into userBean.classes means a later changeClass
						// to this class shows the new background, not the old one.
						if (cb.class_id.equals(userBean.classes.get(i).class_id)) {
							userBean.classes.get(i).class_background = icon_path;
						}
					}
				}
				customProgress.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 七牛上传
	 * 
	 * @param local_path
	 * @param token
	 */
	private void upload(String local_path, BaseToken token) {
		customProgress.show();
		UploadManager uploadManager = new UploadManager();
		// Uses the key and token from the first entry of the token data.
		uploadManager.put(local_path, token.getData().get(0).getKey(),
				token.getData().get(0).getToken(),
				new UpCompletionHandler() { // 上传结果回调
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						// On success the key is passed back through mHandler as message 88 instead
						// of calling uploadKey here, so the server call is started on the
						// handler's thread.
						if (info.isOK()) {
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

	/* 文件上传成功，提交 */
	private void uploadKey(String key) {
		// An empty key sends no server request.
		if (!StringUtil.isEmpty(key)) {
			RemoteInvoke.rong_edit_group(mHandler, CHANGE_THEME_BG, cb.class_id, "class", "bg", key);
		}
	}

	/**
	 * 接收通知有新的消息后，统一调用
	 * 
	 * @param data
	 */
	public void changeStatus(Intent data) {
		// The notification can arrive either packed in a launchModel bundle or as plain extras;
		// both paths fill msg_type, note_class_id and the banner text the same way.
		Bundle bundle = data.getBundleExtra("launchModel");

		String content = null;
		int msg_type;
		// Without a bundle a missing msg_type reads as -1, which matches no dot type, so only the
		// banner appears.
		if (null != bundle) {
			msg_type = bundle.getInt("msg_type");
			note_class_id = bundle.getString("class_id");
			content = "<font color='#fdb268'>您收到了  </font>" + "<font color='#48acfd'>" + bundle.getString("content")
					+ "</font>";
		} else {
			msg_type = data.getIntExtra("msg_type", -1);
			note_class_id = data.getStringExtra("class_id");
			content = "<font color='#fdb268'>您收到了  </font>" + "<font color='#48acfd'>" + data.getStringExtra("content")
					+ "</font>";
		}

		// With no class id, neither the banner nor any flag changes, but showDot still runs.
		if (null != note_class_id) {
			ll_new_tip.setVisibility(View.VISIBLE);
			tv_new_tip_content.setText(Html.fromHtml(content));

			/**
			 * 对应班级id，根据消息类型显示亮点
			 */
			for (int i = 0; i < classSnsTipList.size(); i++) {
				// For example, msg_type 12 for a class that is not on screen sets only that
				// class's cart flag; its food dot appears when changeClass later selects that
				// class.
				if (note_class_id.equals(classSnsTipList.get(i).class_id)) {
					ClassSnsTip classSnsTip = classSnsTipList.get(i);
					if (msg_type == 11) { // 提醒，日历
						classSnsTip.tip = true;
					} else if (msg_type == 12) { // 食谱
						classSnsTip.cart = true;
					} else if (msg_type == 13) { // 请假
						classSnsTip.note = true;
					}
				}
			}
		}
		// 刷新当前班级的小圆点
		showDot();
	}

	/**
	 * 更换班级
	 * 
	 * @param class_id
	 */
	private void changeClass(String class_id) {
		if (!StringUtil.isEmpty(class_id)) {
			// Repeats the skip-same-class check so callers such as the banner tap do not have to
			// make it.
			if (class_id == null || !class_id.equals(cb.class_id)) {
				for (int i = 0; i < userBean.classes.size(); i++) {
					// An id not found in userBean.classes leaves cb as it was, and showDot then
					// just redraws the current dots.
					if (class_id.equals(userBean.classes.get(i).class_id)) {
						cb.class_id = userBean.classes.get(i).class_id;
						cb.class_name = userBean.classes.get(i).class_name;
						cb.class_background = userBean.classes.get(i).class_background;
						cb.is_show_member = userBean.classes.get(i).is_show_member;
						cb.is_class_master_teacher = userBean.classes.get(i).is_class_master_teacher;
						tv_class_name.setText(cb.class_name);
						// 是否显示班级成员权限（园所）
						if ("1".equals(cb.is_show_member)) {
							rl_menbers.setVisibility(View.VISIBLE);
							v_menbers_food.setVisibility(View.VISIBLE);
							v_food_right.setVisibility(View.GONE);
						} else {
							rl_menbers.setVisibility(View.GONE);
							v_menbers_food.setVisibility(View.GONE);
							v_food_right.setVisibility(View.VISIBLE);
						}
						// The height uses integer division, so a screen height of 1921 asks for
						// 960 pixels.
						String temp_path = cb.class_background + "?imageView2/1/w/" + AppConfig.screen_width + "/h/"
								+ AppConfig.screen_heght / 2;
						ImageLoader.getInstance().displayImage(temp_path, iv_theme);
					}
				}
				// Runs after cb.class_id has changed, so the dots now show the new class's flags.
				showDot();
			}

		}
	}

	/**
	 * 显示小圆点
	 */
	private void showDot() {
		for (int i = 0; i < classSnsTipList.size(); i++) {
			ClassSnsTip classSnsTip = classSnsTipList.get(i);
			// Each of the three dots is set both ways, so dots left over from the previous class
			// are hidden.
			if (cb.class_id.equals(classSnsTip.class_id)) {
				if (classSnsTip.tip) {
					iv_dot_reminder.setVisibility(View.VISIBLE);
				} else {
					iv_dot_reminder.setVisibility(View.GONE);
				}
				if (classSnsTip.cart) {
					iv_dot_food.setVisibility(View.VISIBLE);
				} else {
					iv_dot_food.setVisibility(View.GONE);
				}
				if (classSnsTip.note) {
					iv_dot_note.setVisibility(View.VISIBLE);
				} else {
					iv_dot_note.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 置空小圆点的亮点
	 * 
	 * @param viewId
	 */
	private void resetDot(int viewId) {
		for (int i = 0; i < classSnsTipList.size(); i++) {
			ClassSnsTip classSnsTip = classSnsTipList.get(i);
			// Only the current class's flag is cleared; the same kind of flag in other classes
			// stays set.
			if (cb.class_id.equals(classSnsTip.class_id)) {
				// 日历提醒
				if (viewId == rl_reminder.getId()) {
					classSnsTip.tip = false;
				}
				// 请假
				if (viewId == rl_note.getId()) {
					classSnsTip.note = false;
				}
				// 食谱
				if (viewId == rl_food.getId()) {
					classSnsTip.cart = false;
				}
			}

		}
	}

}
