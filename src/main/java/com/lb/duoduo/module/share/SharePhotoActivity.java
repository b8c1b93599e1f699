/*
 * Lets a user post a share with optional text and up to nine photos, sent to selected classes or
 * to the user's own record depending on user_identity. Network replies come back to mHandler by
 * message code, so the screen moves forward as those messages arrive. A submit removes the
 * add-photo placeholder, asks for one upload token per photo and marks one flage slot as uploading
 * for each photo. Each finished upload marks a slot as done; once no slot is still uploading,
 * upLoadServe posts the share. The fl flag makes sure only one post or one failure reset happens
 * per submit.
 */
package com.lb.duoduo.module.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.PhotoPopupWindow;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.common.views.FullyGridLayoutManager;
import com.lb.duoduo.common.views.FullyLinearLayoutManager;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseToken;
import com.lb.duoduo.module.Entity.ImageUploadEntity;
import com.lb.duoduo.module.adpter.Class_L_Adapter;
import com.lb.duoduo.module.adpter.Photo_G_Adapter;
import com.lidroid.xutils.util.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zcw.togglebutton.ToggleButton;
import com.zhy.imageloader.GalleryActivity;
import com.zhy.imageloader.MyAdapter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share composer screen; it also handles clicks for the add-photo popup items, the opt-in rows and
 * the header buttons through onClick.
 */
public class SharePhotoActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backIv;
	private TextView yIv;
	private TextView titleTv;
	private TextView typeTv;
	private Button submitBt;
	private Button backBt;
	private EditText shareEv;
	private List<ClassBean> classes;// 保存用户所有班级
	/**
	 * The classes the share is posted to; for identity 1 it starts as all of the user's classes
	 * and the class list taps add or remove entries.
	 */
	private List<ClassBean> subClasses;
	private Intent intent;
	private View rootView;
	private ToggleButton csb;
	private RecyclerView g_Rv, v_Rv;
	private PopupWindow popWindows;
	private PhotoPopupWindow photoPopupWindow;
	private InputMethodManager imm;
	private Photo_G_Adapter photo_G_Adapter;
	private Class_L_Adapter class_L_Adapter;
	private File cacheHeadIconDir;
	private File sdcardTempFile;
	private CustomProgress customProgress;
	private CustomProgress customProgress1;
	private BaseToken baseToken;
	private Gson gson;
	private int userType;

	private UploadManager uploadManager;
	/**
	 * Mirrors the toggle: true means the post also goes to the album or tree, and for identity 1
	 * it also means the post goes to subClasses.
	 */
	private boolean csbType = false;
	/**
	 * Set by the opt-in rows; it decides the last argument ("1" or "0") of every class_share_add
	 * call, and when true a post needs at least one photo.
	 */
	private boolean wxType = false;
	private List<ImageUploadEntity> imageUploadEntityLs;
	private List<String> inSelect;// 保存已选择的图片路径
	/**
	 * Index of the next flage slot to mark as finished; it counts completions in arrival order,
	 * not photo positions.
	 */
	private int ii;
	/**
	 * One state per upload slot (30 slots): 3 while uploading, 1 once finished, 2 when idle; the
	 * values match UPlOADING, COMPLETE and INIT.
	 */
	private int flage[];
	/**
	 * Photo paths shown in the grid; a trailing "" entry is the add-photo tile, and it is removed
	 * before counting photos on submit.
	 */
	private List<String> cameras;
	private boolean isCancelled[];
	private final int COMPLETE = 1;
	private final int INIT = 2;
	private final int UPlOADING = 3;
	/**
	 * Set once a batch has either posted or failed, so later upload callbacks in the same batch do
	 * nothing; each submit clears it.
	 */
	private boolean fl = false;

	private int isUpload[];
	/**
	 * Submit time in ms, used both in the token signature and as the day for the tree entry.
	 */
	private long t;
	private UpLoadCompleteListeners upLoadCompleteListeners;
	/**
	 * 微信选择框
	 */
	private ImageView iv_wx_y, iv_wx_n;
	private TextView tv_wx_y,tv_wx_n, tv_wx_title;
	private LinearLayout ll_wx_n, ll_wx_y,ll_wx_choose;

	/**
	 * Handles RemoteInvoke results by their what code: 7 for the campaign window, 2 for upload
	 * tokens, 3 for a posted share, 4 for a tree entry, 5 for an album save, and negative codes
	 * for failures. It is created on the main thread, so every case may touch views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			String jsonObject;
			switch (msg.what) {
			case 7:
				customProgress1.dismiss();
				JSONObject jsonObject1 = (JSONObject) msg.obj;
				JSONObject jSONObject;
				try {
					jSONObject = jsonObject1.getJSONObject("data");
					String start_time = jSONObject.getString("start_time");
					String end_time = jSONObject.getString("end_time");
					String title = jSONObject.getString("title");
					long start_time_l = StringUtil.stringToStampt(start_time);
					long end_time_l = StringUtil.stringToStampt(end_time);
					long now_time = System.currentTimeMillis();
					// The opt-in row shows only strictly inside the window; with start 10:00 and
					// end 12:00, a time of 10:00 exactly keeps it hidden.
					// StringUtil.stringToStampt must return ms, to compare with currentTimeMillis.
					if (now_time > start_time_l && now_time < end_time_l) {
						ll_wx_choose.setVisibility(View.VISIBLE);
						tv_wx_title.setVisibility(View.VISIBLE);
						tv_wx_title.setText("是否参加 #" + title + "#");
					} else {
						ll_wx_choose.setVisibility(View.INVISIBLE);
						tv_wx_title.setVisibility(View.INVISIBLE);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				break;
			case 5:
				customProgress.dismiss();
				Toast.makeText(SharePhotoActivity.this, "保存班级相册成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 4:
				// Tree post succeeded: the form is reset and the screen closes.
				shareEv.setEnabled(true);
				shareEv.setText("");
				csb.setEnabled(true);
				submitBt.setText("分享");
				submitBt.setSelected(false);
				yIv.setText("发布");
				cameras.clear();
				if (photo_G_Adapter != null) {
					photo_G_Adapter.notifyDataSetChanged();
				}
				Toast.makeText(SharePhotoActivity.this, "成长树分享成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 3:
				customProgress.dismiss();
				JSONObject jsonObject3 = (JSONObject) msg.obj;
				Log.e("bb", "jsonObject" + jsonObject3.toString());
				shareEv.setEnabled(true);
				shareEv.setText("");
				submitBt.setText("分享");
				submitBt.setSelected(false);
				yIv.setText("发布");
				csb.setEnabled(true);
				cameras.clear();
				if (photo_G_Adapter != null) {
					photo_G_Adapter.notifyDataSetChanged();
				}
				// Local broadcasts tell other screens in the app that shares and class state
				// changed.
				addShare();
				addNew();
				Toast.makeText(SharePhotoActivity.this, "上传成功",
						Toast.LENGTH_SHORT).show();

				if (userBean.user_identity.equals("1")) {
					finish();
				}
				// cameras was emptied just above, so identity "2" also finishes here.
				if (userBean.user_identity.equals("2")) {
					if(cameras.size()<1){
						finish();
					}
				}
				break;
			case -2:
				// No token data came back: the form is unlocked, the add-photo tile is restored
				// and every flage slot goes back to idle, so the user can submit again.
				customProgress.dismiss();
				submitBt.setSelected(false);
				submitBt.setEnabled(true);
				shareEv.setEnabled(true);
				shareEv.setText("");
				submitBt.setText("分享");
				yIv.setEnabled(true);
				yIv.setText("发布");
				csb.setEnabled(true);
				backBt.setVisibility(View.GONE);
				if (cameras != null) {
					cameras.add("");
				}
				if (photo_G_Adapter != null) {
					photo_G_Adapter.notifyDataSetChanged();
				}
				for (int i = 0; i < flage.length; i++) {
					flage[i] = 2;
				}
				Toast.makeText(SharePhotoActivity.this, "token异常",
						Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(SharePhotoActivity.this, "解析异常",
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				JSONObject jsonObject2 = (JSONObject) msg.obj;
				// Gson maps the token reply; each entry of getData() is one key for one photo, in
				// the order the photos were counted.
				baseToken = gson
						.fromJson(jsonObject2.toString(), BaseToken.class);

				if (baseToken != null) {
					if (baseToken.getData() != null
							&& baseToken.getData().size() > 0) {
						// 初始化七牛云
						photo_G_Adapter.uploadManager = uploadManager;
						photo_G_Adapter.qNtokenEntity = baseToken.getData();

						// One completion handler per token; the adapter receives them in uLs and
						// uses them for the uploads it starts on notifyDataSetChanged.
						List<UpCompletionHandler> uLs = new ArrayList<UpCompletionHandler>();
						for (int i = 0; i < baseToken.getData().size(); i++) {
							UpCompletionHandler u = new UpCompletionHandler() {
								@Override
								public void complete(String arg0,
										ResponseInfo arg1, JSONObject arg2) {
									// Marks slots by completion count. Example with 3 photos:
									// flage[0..2] are 3; the first reply sets flage[0]=1 and ii=1,
									// and the listener still sees flage[1]==3 and waits; the third
									// reply sets flage[2]=1, no 3 is left, and the post goes out.
									flage[ii] = 1;
									ii++;
									String hash = null;
									String key = null;
									if (arg2 != null) {
										try {
											hash = arg2.getString("hash");
											key = arg2.getString("key");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									// A failed upload (no key) gives the form back through -3,
									// with the slots reset for the next submit.
									if (key == null) {
										// Only the first failed reply in a batch resets and
										// reports; fl then also stops isComplete from posting.
										if (!fl) {
											fl = true;
											for (int i = 0; i < 30; i++) {
												flage[i] = 2;
											}
											ii = 0;
											mHandler.obtainMessage(-3, String.valueOf(arg1)).sendToTarget();
										}
										return;
									}

									upLoadCompleteListeners.isComplete(hash,
											key);

								}

							};
							uLs.add(u);
						}
						photo_G_Adapter.uLs = uLs;
						photo_G_Adapter.notifyDataSetChanged();
						// Runs once per finished image. It waits until no slot in flage is still 3
						// (uploading), then sets fl so that only one call sends the post, and
						// resets all 30 slots to 2 and ii to 0 for the next batch.
						setUpLoadCompleteListeners(new UpLoadCompleteListeners() {
							@Override
							public void isComplete(String hash, String key) {
								if (fl) {
									return;
								}

								// The reply's key is stored as the image url; upLoadServe later
								// matches it against the token keys.
								ImageUploadEntity imageUploadEntity = new ImageUploadEntity(
										key, hash);
								if (!photo_G_Adapter.rKeys.contains(key)) {
									imageUploadEntityLs
											.add(imageUploadEntity);
								}
								// 仍有图片在上传中则等待
								for (int i = 0; i < 30; i++) {
									if (flage[i] == 3) {
										return;
									}
								}
								// Setting fl before the post stops a late duplicate callback from
								// sending a second post.
								fl = true;
								for (int i = 0; i < 30; i++) {
									flage[i] = 2;
								}
								ii = 0;
								upLoadServe(imageUploadEntityLs);
							}
						});
					} else {
						mHandler.sendEmptyMessage(-2);
					}
				}
				break;
			// A failed upload or post: the same reset as the token failure, so the user can submit
			// again.
			case -3:

				// The failure text is the upload ResponseInfo as a string, passed as msg.obj.
				customProgress.dismiss();
				jsonObject = (String) msg.obj;
				Log.e("bb", "jsonObject" + jsonObject.toString());

				submitBt.setSelected(false);
				submitBt.setEnabled(true);
				shareEv.setEnabled(true);
				shareEv.setText("");
				submitBt.setText("分享");
				yIv.setEnabled(true);
				yIv.setText("发布");
				csb.setEnabled(true);
				backBt.setVisibility(View.GONE);
				if (cameras != null) {
					cameras.add("");
				}
				// A new adapter, because the old one starts each position's upload only once.
				photo_G_Adapter = new Photo_G_Adapter(SharePhotoActivity.this, cameras);
				photo_G_Adapter.imm = imm;
				g_Rv.setAdapter(photo_G_Adapter);
				Toast.makeText(SharePhotoActivity.this, "上传服务失败异常",
						Toast.LENGTH_SHORT).show();
				break;
			case -4:
				// The tree post failed: the dialog closes, the buttons are enabled again and the
				// screen still finishes.
				customProgress.dismiss();
				submitBt.setSelected(false);
				submitBt.setEnabled(true);
				yIv.setEnabled(true);
				Toast.makeText(SharePhotoActivity.this, "成长树分享异常",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case -5:
				customProgress.dismiss();
				submitBt.setSelected(false);
				submitBt.setEnabled(true);
				yIv.setEnabled(true);
				Toast.makeText(SharePhotoActivity.this, "保存班级相册异常",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			case -6:
				finish();
				break;
			case -7:
				// Ends the startup wait dialog and shows the server text carried in msg.obj.
				customProgress1.dismiss();
				StringUtil.showToast(SharePhotoActivity.this, msg.obj + "");
				break;
			default:
				break;
			}

		};
	};

	/**
	 * init must run first, because setListener and the handler use the views it finds.
	 * customProgress1 stays up until the campaign reply (7) or its error (-7) dismisses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setListener();
		customProgress1.show();
		getDate();
		uploadManager = SysApplication.uploadManager;
	}
	/**
	 * Asks the server for the campaign window; the answer comes back as message 7.
	 */
	public void getDate(){

		RemoteInvoke.share_show_action_button(mHandler, 7);
	}

	private void setListener() {
		submitBt.setOnClickListener(this);
		yIv.setOnClickListener(this);
		ll_wx_n.setOnClickListener(this);
		ll_wx_y.setOnClickListener(this);

		backIv.setOnClickListener(this);
		// The toggle shows the class list only while it is on; that list is used only for identity
		// 1.
		csb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {// 打开
					v_Rv.setVisibility(View.VISIBLE);
					csbType = true;
				} else {// 关闭
					csbType = false;
					v_Rv.setVisibility(View.GONE);

				}

			}
		});

	}

	/**
	 * Builds the layout and state. user_identity is parsed as an int, so a non-numeric value
	 * throws here. Identity 1 gets the album label and a class picker filled with all of its
	 * classes; any other identity gets the tree label.
	 */
	private void init() {
		rootView = LayoutInflater.from(this).inflate(
				R.layout.activity_share_photo, null);
		setContentView(rootView);
		/**
		 * 弹出框等待
		 */
		customProgress = CustomProgress.init(this, "发布分享中请稍候...", true, null);
		customProgress1 = CustomProgress.init(this, "请稍候", true, null);
		photoPopupWindow = new PhotoPopupWindow(this, true);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		backBt = (Button) findViewById(R.id.btn_background);
		backBt.setVisibility(View.GONE);
		// Both arrays get nine entries; isUpload starts every entry at 2 and isCancelled starts
		// every entry at false.
		isUpload = new int[9];
		isCancelled = new boolean[9];
		inSelect = new ArrayList<String>();
		for (int i = 0; i < isCancelled.length; i++) {
			isCancelled[i] = false;
			isUpload[i] = 2;
		}
		ll_wx_n = (LinearLayout) findViewById(R.id.ll_wx_n);
		ll_wx_y = (LinearLayout) findViewById(R.id.ll_wx_y);
		ll_wx_choose = (LinearLayout) findViewById(R.id.ll_wx_choose);
		tv_wx_title = (TextView) findViewById(R.id.tv_wx_title);
		tv_wx_y = (TextView) findViewById(R.id.tv_wx_y);
		tv_wx_n = (TextView) findViewById(R.id.tv_wx_n);
		iv_wx_y = (ImageView) findViewById(R.id.iv_wx_y);
		iv_wx_n = (ImageView) findViewById(R.id.iv_wx_n);
		subClasses = new ArrayList<ClassBean>();
		gson = new Gson();
		shareEv = (EditText) findViewById(R.id.et_sp_activity);
		submitBt = (Button) findViewById(R.id.bt_sp_activity);

		submitBt.setVisibility(View.GONE);
		typeTv = (TextView) findViewById(R.id.tv_sp_activity);
		titleTv = (TextView) findViewById(R.id.tv_header_center);
		titleTv.setText("交流分享");
		if (Integer.parseInt(userBean.user_identity) == 1) {
			typeTv.setText("同时保存到班级相册");
			shareEv.setHint("秀一秀孩子们在园内的快乐瞬间吧");
		} else {
			typeTv.setText("同时保存到成长树");
			shareEv.setHint("给老师同学们秀一下宝贝精彩瞬间吧");
		}
		backIv = (ImageView) findViewById(R.id.iv_header_left);
		yIv = (TextView) findViewById(R.id.tv_header_right);
		g_Rv = (RecyclerView) findViewById(R.id.rcv_g_photo);
		v_Rv = (RecyclerView) findViewById(R.id.rcv_v_photo);

		v_Rv.setLayoutManager(new FullyLinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		v_Rv.setItemAnimator(new DefaultItemAnimator());

		g_Rv.setLayoutManager(new FullyGridLayoutManager(this, 3));
		g_Rv.setItemAnimator(new DefaultItemAnimator());
		csb = (ToggleButton) findViewById(R.id.csbtn_sp_is_require_conform);
		// The toggle starts on and csbType is set to true below to match, since setToggleOn does
		// not run the listener set later in setListener.
		csb.setToggleOn();
		cameras = new ArrayList<String>();
		// Start with only the add-photo placeholder, so the grid shows a single tile.
		cameras.add("");
		if (photo_G_Adapter == null) {
			photo_G_Adapter = new Photo_G_Adapter(SharePhotoActivity.this,
					cameras);
			g_Rv.setAdapter(photo_G_Adapter);
		} else {
			photo_G_Adapter.notifyDataSetChanged();
		}
		photo_G_Adapter.imm = imm;
		flage = new int[30];
		for (int i = 0; i < flage.length; i++) {
			flage[i] = 2;
		}
		intent = getIntent();
		photo_G_Adapter
				.setOnItemClickLitener(new Photo_G_Adapter.OnItemLongClickLitener() {
					@Override
					public void onItemClick(View view, int position) {
						// Only the placeholder tile opens the photo-source popup; tapping a real
						// photo does nothing here.
						if ("".equals(cameras.get(position))) {
							Log.e("aaa", "图片为空");
							showPop(view);
						}

					}
				});

		csbType = true;
		if (Integer.parseInt(userBean.user_identity) == 1) {
			v_Rv.setVisibility(View.VISIBLE);
			classes = userBean.classes;
			if (class_L_Adapter == null) {
				class_L_Adapter = new Class_L_Adapter(SharePhotoActivity.this,
						classes);
				// All classes start selected, so a post with no taps goes to every class.
				subClasses.addAll(classes);
				v_Rv.setAdapter(class_L_Adapter);
			} else {
				subClasses.addAll(userBean.classes);
				class_L_Adapter.notifyDataSetChanged();
			}
			class_L_Adapter
					.setOnItemClickLitener(new Class_L_Adapter.OnItemClickLitener() {
						@Override
						public void onItemClick(View view, int position) {
							// Reads the tapped row's selected state. When it is not selected, the
							// first class with the same name is dropped; when it is selected,
							// every class with that name is added. The loop bound uses
							// userBean.classes, which is the same list as classes.
							TextView tv = (TextView) view;
							if (!view.isSelected()) {
								for (int i = 0; i < subClasses.size(); i++) {
									if (subClasses.get(i).class_name
											.equals(tv.getText())) {
										subClasses.remove(i);
										break;
									}
								}

							} else {
								for (int i = 0; i < userBean.classes.size(); i++) {
									if (classes.get(i).class_name
											.equals(tv.getText())) {
										subClasses.add(classes.get(i));
									}
								}
							}

						}
					});
		}

	}
	private void addNew() {
		Intent intent = new Intent();
		intent.setAction("com.duoduo.lc.class.state.change");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	private void addShare() {
		Intent intent = new Intent();
		intent.setAction("com.duoduo.lc.local.share.state.change");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	/**
	 * Both the bottom button and the header text run the same submit flow; the header path also
	 * enforces the photo rule for wxType.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_header_left:
			finish();
			break;
		case R.id.bt_sp_activity:

			// A new submit clears the guard left by the last batch.
			fl = false;
			if (Integer.parseInt(userBean.user_identity) == 1) {
				// With the toggle on, identity 1 must pick at least one class; nothing else
				// changes, so the placeholder stays.
				if (csb.getToggleStatus() && subClasses.size() == 0) {
					StringUtil.showToast(SharePhotoActivity.this, "请选择班级");
					if (cameras.size() == 0) {
						StringUtil.showToast(SharePhotoActivity.this, "至少增加一张图片");
					}
					break;
				}
			}
			final Button submitBt = (Button) v;
			// Dropping the placeholder first means cameras.size() is the real photo count for the
			// checks, the token count and the slots below.
			cameras.remove("");
			photo_G_Adapter.notifyDataSetChanged();
			// While the label shows the in-progress text, a second tap does nothing, which blocks
			// a double submit.
			if (!"提交中...".equals(submitBt.getText())) {
				submitBt.setText("提交中...");
				if (cameras.size() == 0
						&& "".equals(shareEv.getText().toString().trim())) {
					StringUtil.showToast(SharePhotoActivity.this, "至少增加一张图片或发表文字");
					submitBt.setText("分享");
					// Validation failed, so the placeholder goes back and the grid is redrawn.
					cameras.add("");
					photo_G_Adapter.notifyDataSetChanged();
					return;
				}
				customProgress.show();
				shareEv.setEnabled(false);
				csb.setEnabled(false);
				t = System.currentTimeMillis();
				submitBt.setSelected(true);

				// Text-only posts skip tokens and uploads and go straight to upLoadServe with
				// null, which sends "[]" as the images.
				if (cameras.size() < 1) {
					backBt.setVisibility(View.VISIBLE);

					upLoadServe(null);
					return;
				}

				GalleryActivity gallery=new GalleryActivity();
				gallery.getMyAdapter();
				// Empties the gallery's shared selection, so its next opening starts fresh.
				MyAdapter.mSelectedImage.clear();
				backBt.setVisibility(View.VISIBLE);

				imageUploadEntityLs = new ArrayList<ImageUploadEntity>();

				String secret = AppConfig.SECRET;
				// Signature is MD5(MD5(secret) followed by t in decimal); the server gets the same
				// t so it can check it.
				String md5secret = CommonUtil.getMD5(secret);
				String secretT = md5secret + t;
				String mmd5 = CommonUtil.getMD5(secretT);
				RemoteInvoke.get_image_upload_token(mHandler, 2, mmd5,
						cameras.size() + "", t + "");


				// Slots are marked after the request is made; this is still in time, because
				// message 2 can only be handled once this click handler returns to the main
				// looper.
				for (int i = 0; i < cameras.size(); i++) {
					flage[i] = 3;
				}


				return;

			}

			break;
		case R.id.tv_header_right:
			fl = false;
			if (Integer.parseInt(userBean.user_identity) == 1) {
				if (csb.getToggleStatus() && subClasses.size() == 0) {
					StringUtil.showToast(SharePhotoActivity.this, "请选择班级");
					if (cameras.size() == 0) {
						StringUtil.showToast(SharePhotoActivity.this, "至少增加一张图片");
					}
					break;
				}
			}
			final TextView yIv = (TextView) v;
			cameras.remove("");
			// With wxType on, a post with no photos is refused, and the placeholder is restored
			// first.
			if(wxType){
				if(cameras.size()==0){
					cameras.add("");
					StringUtil.showToast(SharePhotoActivity.this, "参加活动,至少添加1张图片");
					break;
				}
			}
			photo_G_Adapter.notifyDataSetChanged();
			if (!"发布中...".equals(yIv.getText())) {
				yIv.setText("发布中...");
				if (cameras.size() == 0
						&& "".equals(shareEv.getText().toString().trim())) {
					StringUtil.showToast(SharePhotoActivity.this, "至少增加一张图片或发表文字");
					yIv.setText("发布");
					cameras.add("");
					photo_G_Adapter.notifyDataSetChanged();
					return;
				}
				customProgress.show();
				shareEv.setEnabled(false);
				csb.setEnabled(false);

				t = System.currentTimeMillis();

				if (cameras.size() < 1) {
					backBt.setVisibility(View.VISIBLE);

					upLoadServe(null);
					return;
				}
				  GalleryActivity gallery=new GalleryActivity();
				  gallery.getMyAdapter();
				  MyAdapter.mSelectedImage.clear();

				backBt.setVisibility(View.VISIBLE);

				imageUploadEntityLs = new ArrayList<ImageUploadEntity>();

				String secret = AppConfig.SECRET;
				String md5secret = CommonUtil.getMD5(secret);
				String secretT = md5secret + t;
				String mmd5 = CommonUtil.getMD5(secretT);
				RemoteInvoke.get_image_upload_token(mHandler, 2, mmd5,
						cameras.size() + "", t + "");
				for (int i = 0; i < cameras.size(); i++) {
					flage[i] = 3;
				}
				return;

			}
			break;
		// Tapping the yes row again switches wxType back off; the no row always clears yes.
		case R.id.ll_wx_y:
			if(iv_wx_y.isSelected()){
				wxType = false;
				tv_wx_y.setTextColor(getResources().getColor(R.color.txt_black));
				iv_wx_y.setSelected(false);
			}else {
				wxType = true;
				tv_wx_y.setTextColor(getResources().getColor(R.color.table_bg));
				iv_wx_y.setSelected(true);
			}
			
			break;
		case R.id.ll_wx_n:
			wxType = false;
			tv_wx_y.setTextColor(getResources().getColor(R.color.txt_black));
			iv_wx_y.setSelected(false);
			tv_wx_n.setTextColor(getResources().getColor(R.color.table_bg));
			iv_wx_n.setSelected(true);
			break;
		case R.id.tv_photos:
			Intent intentTk = new Intent(SharePhotoActivity.this,
					GalleryActivity.class);
			// Type 9 and the current paths, without the placeholder, are sent so the gallery can
			// show the existing choice.
			intentTk.putExtra("type", 9);
			inSelect.clear();
			// 获得数据部分
			inSelect.addAll(cameras);
			inSelect.remove("");
			// 传送已经选中的图片
			intentTk.putExtra("inSelect", (Serializable) inSelect);

			startActivityForResult(intentTk, GALLERY_INTENT);
			break;
		case R.id.tv_cameras:
			// The photo goes to the file just created by createNewFile; onActivityResult rebuilds
			// its path from name.
			SysApplication.isCarme=true;
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				createNewFile();
				Uri u = Uri.fromFile(sdcardTempFile);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE); // “android.media.action.IMAGE_CAPTURE”
				intent.putExtra("return-data", true);
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, GET_IMAGE_VIA_CAMERA);
			} else {
				Toast.makeText(SharePhotoActivity.this, "没有SD卡",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_qx:
			// popWindows must have been built by showPop before this cancel item can exist.
			popWindows.dismiss();
			break;
		}

	}

	/**
	 * Called once per upload that succeeded, with the hash and key from the upload reply.
	 */
	public interface UpLoadCompleteListeners {
		public void isComplete(String hash, String key);
	}

	/**
	 * Stored listener used by the completion handlers; it is set each time a token reply arrives,
	 * before any upload finishes.
	 */
	public void setUpLoadCompleteListeners(
			UpLoadCompleteListeners upLoadCompleteListeners) {
		this.upLoadCompleteListeners = upLoadCompleteListeners;
	}

	/**
	 * Sends the share, with the uploaded images in photo order or "[]". Identity 1 posts to
	 * subClasses when the toggle is on, and also to the class album when images exist; with the
	 * toggle off it posts with an empty class list. Other identities post to all their classes
	 * and, with the toggle on and images, also add a tree entry. Message 3 handles the share
	 * reply.
	 */
	protected void upLoadServe(List<ImageUploadEntity> imageUploadEntityLs) {
		PreferenceUtil.putBoolean("fIsR", true);

		if (Integer.parseInt(userBean.user_identity) == 1) {
			String content = shareEv.getText().toString().trim();
			if (csbType) {

				String imgs = "[]";
				String classesS = gson.toJson(subClasses);

				if (imageUploadEntityLs != null) {
					List<ImageUploadEntity> imagEntitys = new ArrayList<ImageUploadEntity>();
					// imageUploadEntityLs may hold fewer entries than there are tokens, as an upload
					// whose key is in rKeys is left out.
					for (int j = 0; j < baseToken.getData().size(); j++) {
						imagEntitys.add(null);
					}
					// Each result goes into the index of the token with the same key. Example:
					// keys [a,b,c] and results arriving as [c,a] give [a-result, null, c-result].
					for (int j = 0; j < imageUploadEntityLs.size(); j++) {

						for (int i = 0; i < baseToken.getData().size(); i++) {
							if (baseToken.getData().get(i).getKey()
									.equals(imageUploadEntityLs.get(j)
											.getImg_url())) {
								imagEntitys.set(i, imageUploadEntityLs.get(j));
							}
						}
					}

					imgs = gson.toJson(imagEntitys);
					// getDayTime keeps the millisecond part of t; dividing by 1000 then gives the
					// second of local midnight.
					long t = System.currentTimeMillis();
					long ts = getDayTime(t);
					// The album call uses what 6, which has no case in mHandler, so only the share
					// reply (3) moves the screen on.
					if (imageUploadEntityLs.size() > 0) {
						RemoteInvoke.class_gallery_add2(mHandler, 6, "", "" + ts / 1000,
								"0", content, classesS, imgs);

					}
					if(wxType){
						LogUtils.e("----------------wxType------------------"+wxType);
						RemoteInvoke.class_share_add(mHandler, 3, classesS, content,
								imgs,"1");
					}else{
						LogUtils.e("----------------wxType------------------"+wxType);
						RemoteInvoke.class_share_add(mHandler, 3, classesS, content,
								imgs,"0");
					}
				} else {
					long t = System.currentTimeMillis();
					
					if(wxType){
						LogUtils.e("----------------wxType------------------"+wxType);
						RemoteInvoke.class_share_add(mHandler, 3, classesS, content,
								imgs,"1");
					}else{
						LogUtils.e("----------------wxType------------------"+wxType);
						RemoteInvoke.class_share_add(mHandler, 3, classesS, content,
								imgs,"0");
					}
				}

			} else {
				// Adding the classes and then clearing them leaves an empty list, so classesS is
				// "[]".
				List<ClassBean> classeo = new ArrayList<ClassBean>();
				classeo.addAll(userBean.classes);
				classeo.clear();
				String classesS = gson.toJson(classeo);
				String imgs = "[]";
				if (imageUploadEntityLs != null) {
					List<ImageUploadEntity> imagEntitys = new ArrayList<ImageUploadEntity>();
					for (int j = 0; j < baseToken.getData().size(); j++) {
						imagEntitys.add(null);
					}
					for (int j = 0; j < imageUploadEntityLs.size(); j++) {

						for (int i = 0; i < baseToken.getData().size(); i++) {
							if (baseToken.getData().get(i).getKey()
									.equals(imageUploadEntityLs.get(j)
											.getImg_url())) {
								imagEntitys.set(i, imageUploadEntityLs.get(j));
							}
						}
					}
					imgs = gson.toJson(imagEntitys);
				}
				if(wxType){
					LogUtils.e("----------------wxType------------------"+wxType);
					RemoteInvoke.class_share_add(mHandler, 3, classesS, content,
							imgs,"1");
				}else{
					LogUtils.e("----------------wxType------------------"+wxType);
					RemoteInvoke.class_share_add(mHandler, 3, classesS, content,
							imgs,"0");
				}
			}

		} else {
			String content = shareEv.getText().toString().trim();
			if (csbType) {
				String imgs = "[]";
				if (imageUploadEntityLs != null) {
					List<ImageUploadEntity> imagEntitys = new ArrayList<ImageUploadEntity>();
					for (int j = 0; j < baseToken.getData().size(); j++) {
						imagEntitys.add(null);
					}
					for (int j = 0; j < imageUploadEntityLs.size(); j++) {

						for (int i = 0; i < baseToken.getData().size(); i++) {
							if (baseToken.getData().get(i).getKey()
									.equals(imageUploadEntityLs.get(j)
											.getImg_url())) {
								imagEntitys.set(i, imageUploadEntityLs.get(j));
							}
						}
					}
					imgs = gson.toJson(imagEntitys);

				}
				// The tree entry uses the submit time t, not the current time, for its day.
				long tm = getDayTime(t);
				if (imageUploadEntityLs != null) {
					RemoteInvoke.baby_tree_add(mHandler, 4, "", tm/1000
							+ "", "0", content, imgs, "");
				}
			}
			// 直接上传服务

			List<ClassBean> classeo = new ArrayList<ClassBean>();
			// Non-identity-1 users always post to all of their classes.
			classeo.addAll(userBean.classes);
			String classesS = gson.toJson(classeo);
			String imgs = "[]";
			if (imageUploadEntityLs != null) {
				List<ImageUploadEntity> imagEntitys = new ArrayList<ImageUploadEntity>();
				for (int j = 0; j < baseToken.getData().size(); j++) {
					imagEntitys.add(null);
				}
				for (int j = 0; j < imageUploadEntityLs.size(); j++) {

					for (int i = 0; i < baseToken.getData().size(); i++) {
						if (baseToken.getData().get(i).getKey()
								.equals(imageUploadEntityLs.get(j).getImg_url())) {
							imagEntitys.set(i, imageUploadEntityLs.get(j));
						}
					}
				}
				imgs = gson.toJson(imagEntitys);
			}
			if(wxType){
				LogUtils.e("----------------wxType------------------"+wxType);
				RemoteInvoke.class_share_add(mHandler, 3, classesS, content,
						imgs,"1");
			}else{
				LogUtils.e("----------------wxType------------------"+wxType);
				RemoteInvoke.class_share_add(mHandler, 3, classesS, content,
						imgs,"0");
			}

		}
	}

	/**
	 * Returns local midnight of t's day. Example: 15:30:12.345 becomes 00:00:00.345 of the same
	 * date, because Calendar.set leaves milliseconds unchanged.
	 */
	private long getDayTime(long t) {
		long tm;
		Date date = new Date(t);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		cal.set(year, month, day, 0, 0, 0);
		tm = cal.getTimeInMillis();
		return tm;
	}
	/**
	 * Request codes that match results in onActivityResult; PHOTO_PICKED_WITH_DATA is not checked
	 * there.
	 */
	private final int GET_IMAGE_VIA_CAMERA = 3023;
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	private final int GALLERY_INTENT = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode != Activity.RESULT_CANCELED) {
			if (resultCode == Activity.RESULT_OK) {

				if (requestCode == GET_IMAGE_VIA_CAMERA) {
					// popWindows must already exist, as it does after showPop.
					popWindows.dismiss();
					String cameraPath = Environment.getExternalStorageDirectory()+ "/XYUE/"+name;
					Log.e("aaa", "share"+cameraPath);
					// The new photo goes in just before the trailing placeholder. Example: 8
					// photos plus "" become 9 photos plus "", which is 10 entries; the loop then
					// removes index 9, the placeholder, so the add tile disappears at nine photos.
					cameras.add(cameras.size() - 1, cameraPath);
					if (cameras.size() > 9) {
						for (int i = 9; i < cameras.size(); i++) {
							cameras.remove(i);
						}
					}
					if (photo_G_Adapter == null) {
						photo_G_Adapter = new Photo_G_Adapter(
								SharePhotoActivity.this, cameras);
						g_Rv.setAdapter(photo_G_Adapter);
					} else {
						photo_G_Adapter.notifyDataSetChanged();
					}
				}
				if (requestCode == GALLERY_INTENT) {
					popWindows.dismiss();
					String[] paths = data.getStringArrayExtra("ImagePaths");
					int nub = data.getIntExtra("ImageNum", -1);
					int type = data.getIntExtra("GalleryType", -1);
					if (nub != -1 && paths != null
							&& type == 1) {
						// A gallery result replaces the whole list. The placeholder is added again
						// only under 9, so choosing 9 leaves no add tile.
						cameras.clear();
						for (int i = 0; i < nub; i++) {
							cameras.add(paths[i]);
						}
						if (nub < 9) {
							cameras.add("");
						}
						if (photo_G_Adapter == null) {
							photo_G_Adapter = new Photo_G_Adapter(
									SharePhotoActivity.this, cameras);
							g_Rv.setAdapter(photo_G_Adapter);
						} else {
							photo_G_Adapter.notifyDataSetChanged();
						}
					}

				}
			}
			if (cameras.size() == 9) {
			}
		}
	}

	String name;
	/**
	 * Gives each capture a new millisecond name; an existing file of that name is deleted and
	 * recreated, so the camera writes to an empty file.
	 */
	public void createNewFile() {
		File cacheDir = getPath();
		name = System.currentTimeMillis() + ".jpg";
		sdcardTempFile = new File(cacheDir, name);
		if (!sdcardTempFile.exists()) {
			try {
				sdcardTempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			sdcardTempFile.delete();
			try {
				sdcardTempFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uses a fixed external folder when storage is mounted, and otherwise a folder under the app's
	 * files directory; either folder is created if it is missing.
	 */
	private File getPath() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			cacheHeadIconDir = new File("/mnt/sdcard/XYUE");

			if (!cacheHeadIconDir.exists()) {
				cacheHeadIconDir.mkdirs();
			}
		} else {
			cacheHeadIconDir = new File(getApplicationContext().getFilesDir()
					.getPath() + "/XYUE");
			if (!cacheHeadIconDir.exists()) {
				cacheHeadIconDir.mkdirs();
			}

		}
		return cacheHeadIconDir;
	}

	private TextView cameraTv, photosTv, qxTv;

	/**
	 * A new popup is built on each call, and its three items are wired to this activity's onClick,
	 * which handles them by their ids.
	 */
	public void showPop(View v) {
		View vPopWindow = ((LayoutInflater) SharePhotoActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_share_photo, null, false);
		photosTv = (TextView) vPopWindow.findViewById(R.id.tv_photos);

		cameraTv = (TextView) vPopWindow.findViewById(R.id.tv_cameras);

		qxTv = (TextView) vPopWindow.findViewById(R.id.tv_qx);

		SharePhotoActivity.this.setPopListener();

		popWindows = new PopupWindow(vPopWindow, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		popWindows.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));
		// 设置动画效果
		popWindows.setAnimationStyle(R.style.timepopwindow_anim_style);
		popWindows.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popWindows.setFocusable(true);
		popWindows.setOutsideTouchable(true);
		popWindows.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * This must run after the three views are found in showPop, or the listeners would be set on
	 * null.
	 */
	private void setPopListener() {
		photosTv.setOnClickListener(this);
		cameraTv.setOnClickListener(this);
		qxTv.setOnClickListener(this);
	}
}
