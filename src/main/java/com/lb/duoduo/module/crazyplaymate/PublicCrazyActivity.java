/*
 * Lets the user compose and publish a group activity: a title, a province/city/area destination, a
 * detail address, a sign-up deadline, start and end dates, a head-count limit, a description,
 * notes, up to nine photos and an audience choice. Clicking the header's right button runs
 * publicCrazy, which checks the fields in a fixed order and, if they pass, asks RemoteInvoke for
 * an image upload token with handler code 2. mHandler parses the token and calls upload, which
 * compresses each photo with yasuo and sends it to Qiniu storage under the key the token gives
 * that photo's index. When the count of finished keys reaches the photo count, message 88 runs
 * publicPlay, which posts the form with the keys as a JSON array. On reply 5 it opens
 * CrazyDetailActivity for the new activity id.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.BitmapUtil;
import com.lb.duoduo.common.utils.CameraAndPhotoUtil;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.PhotoPopupWindow;
import com.lb.duoduo.common.utils.ShowPopPhotoUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.common.views.FullyGridLayoutManager;
import com.lb.duoduo.common.views.pickerview.TimePopupWindow;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseToken;
import com.lb.duoduo.module.Entity.QNtokenEntity;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.adpter.PublicPlayImgsAdapter;
import com.lb.duoduo.module.mine.AreaPickerActivity;
import com.lidroid.xutils.util.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PublicCrazyActivity extends BaseActivity implements View.OnClickListener {
	private View view;
	private View rootView;
	private Intent mIntent;
	private ImageView iv_header_left;
	private TextView tv_header_center, tv_header_right;
	private TextView tv_rules;
	private EditText edt_title_input;
	private TextView tv_choose_address, tv_choose_sign_up_end_time, tv_choose_begin_time, tv_choose_end_time;
	private EditText edt_detail_address, edt_limit_people_num;
	private TextView tv_take_photo;
	private RecyclerView rcv_imgs;
	private EditText edt_desc_input, edt_note_something;
	private PhotoPopupWindow photoPopupWindow;
	private CameraAndPhotoUtil camera;
	private CustomProgress customProgress;
	private ShowPopPhotoUtil pop;
	private PublicPlayImgsAdapter playImgsAdapter;
	/**
	 * Request codes for onActivityResult; CHOOSE_DESTINATION (13) is the one sent by the address
	 * click, while the three date codes are only read back there, since dates are normally picked
	 * through timePopupWindow.
	 */
	private final int GET_IMAGE_VIA_CAMERA = 0x001, GET_POSITION_AREA = 0x002, CHOOSE_DESTINATION = 0x00d, SIGN_UP_END_TIME = 0x00a, START_TIME = 0x00b, END_TIME = 0x00c;
	private TimePopupWindow timePopupWindow;
	/**
	 * Local file paths of the chosen photos, in display order; onActivityResult caps it at 9, and
	 * its index i matches entry i of the upload token's key list.
	 */
	private List<String> list_img_urls = new ArrayList<String>();
	/**
	 * Keys whose upload has finished in this publish attempt; upload clears it first so that a
	 * retry counts from zero.
	 */
	private List<String> complete_keys = new ArrayList<String>();
	private CheckBox cb_same_shoole, cb_same_city, cb_friend, cb_accept;
	private String title, desc, people_limit,  sign_up_end_time, begin_time, end_time, note_something;
	private String address, detail_address, area_types;
	/**
	 * Which date field the shared popup fills: 0 sign-up deadline, 1 start, 2 end; at -1 (before
	 * any date click) a selection changes nothing.
	 */
	private int currentChoseTime = -1;
	/**
	 * Parsed upload-token reply from message 2; its data list supplies one storage key per photo
	 * and the upload token read from entry 0.
	 */
	private BaseToken token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		listener();
	}

	private void initUI() {
		// The inflated root is kept because showPop anchors the photo popup to it.
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_public_crazy, null);
		setContentView(rootView);
		customProgress = CustomProgress.init(this, "活动发布中，请稍候...", false, null);
		// A single date-only popup serves all three date fields; the year range runs from the
		// current year to the next.
		timePopupWindow = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		timePopupWindow.setCyclic(true);
		Calendar ca = Calendar.getInstance();
		timePopupWindow.setRange(ca.get(Calendar.YEAR), ca.get(Calendar.YEAR) + 1);
		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		tv_header_center = (TextView) findViewById(R.id.tv_header_center);
		tv_header_right = (TextView) findViewById(R.id.tv_header_right);

		edt_title_input = (EditText) findViewById(R.id.edt_title_input);

		tv_choose_address = (TextView) findViewById(R.id.tv_choose_address);
		edt_detail_address = (EditText) findViewById(R.id.edt_detail_address);
		tv_choose_sign_up_end_time = (TextView) findViewById(R.id.tv_choose_sign_up_end_time);
		edt_limit_people_num = (EditText) findViewById(R.id.edt_limit_people_num);
		tv_choose_begin_time = (TextView) findViewById(R.id.tv_choose_begin_time);
		tv_choose_end_time = (TextView) findViewById(R.id.tv_choose_end_time);

		edt_desc_input = (EditText) findViewById(R.id.edt_desc_input);
		edt_note_something = (EditText) findViewById(R.id.edt_note_something);
		tv_take_photo = (TextView) findViewById(R.id.tv_take_photo);
		rcv_imgs = (RecyclerView) findViewById(R.id.rcv_imgs);
		rcv_imgs.setLayoutManager(new FullyGridLayoutManager(this, 3));

		cb_same_shoole = (CheckBox) findViewById(R.id.cb_same_shoole);
		cb_same_city = (CheckBox) findViewById(R.id.cb_same_city);
		cb_friend = (CheckBox) findViewById(R.id.cb_friend);
		cb_accept = (CheckBox) findViewById(R.id.cb_accept);
		tv_rules = (TextView) findViewById(R.id.tv_rules);
		tv_header_center.setText("发布活动");
		tv_rules.setText(Html.fromHtml("我已阅读并接受<font color='#FE0058'>《疯狂玩伴条款》</font>"));
	}

	private void listener() {
		iv_header_left.setOnClickListener(this);
		tv_header_right.setOnClickListener(this);
		tv_choose_address.setOnClickListener(this);
		tv_choose_sign_up_end_time.setOnClickListener(this);
		tv_choose_begin_time.setOnClickListener(this);
		tv_choose_end_time.setOnClickListener(this);
		tv_take_photo.setOnClickListener(this);
		tv_rules.setOnClickListener(this);
		// All four boxes start checked, so by default the terms are accepted and area_types
		// resolves to "4".
		cb_accept.setChecked(true);
		cb_same_shoole.setChecked(true);
		cb_same_city.setChecked(true);
		cb_friend.setChecked(true);

		timePopupWindow.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// The date is shown as yyyy-MM-dd; publicCrazy later appends a time of day to this
				// exact text and parses it back into a timestamp.
				String temp = DateUtils.dateToStrWithRule(date, "yyyy-MM-dd");
				if (currentChoseTime == 0)
					tv_choose_sign_up_end_time.setText(temp);
				else if (currentChoseTime == 1)
					tv_choose_begin_time.setText(temp);
				else if (currentChoseTime == 2)
					tv_choose_end_time.setText(temp);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_header_left) {
			finish();
		} else if (v.getId() == R.id.tv_header_right) {
			//发布
			publicCrazy();
		} else if (v.getId() == R.id.tv_choose_address) {
			// The user's own province and city ids are passed so the picker can start there; the
			// result comes back under CHOOSE_DESTINATION.
			mIntent = new Intent(this, AreaPickerActivity.class);
			mIntent.putExtra("province_key", userBean.user_position.privince_id);
			mIntent.putExtra("city_key", userBean.user_position.city_id);
			startActivityForResult(mIntent, CHOOSE_DESTINATION);
		} else if (v.getId() == R.id.tv_choose_sign_up_end_time) {
			//报名截止时间
			currentChoseTime = 0;
			timePopupWindow.setPopTitle("选择报名截止日期");
			timePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0, null);
		} else if (v.getId() == R.id.tv_choose_begin_time) {
			currentChoseTime = 1;
			timePopupWindow.setPopTitle("选择活动开始日期");
			timePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0, null);
		} else if (v.getId() == R.id.tv_choose_end_time) {
			currentChoseTime = 2;
			timePopupWindow.setPopTitle("选择活动结束日期");
			timePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0, null);
		} else if (v.getId() == R.id.tv_take_photo) {
			showPop();
		} else if (v.getId() == R.id.tv_rules) {
			checkRule();
		}
	}

	/**
	 * Both helpers are created lazily and reused; the listener is set again on each call, and the
	 * chosen action makes CameraAndPhotoUtil start an activity whose result comes back under
	 * request code 3022 (gallery) or 3023 (camera).
	 */
	public void showPop() {
		if (camera == null)
			camera = new CameraAndPhotoUtil(this);

		if (photoPopupWindow == null)
			photoPopupWindow = new PhotoPopupWindow(this, true);

		photoPopupWindow.setOnItemSelectListener(new PhotoPopupWindow.OnItemSelectListener() {
			@Override
			public void onItemSelect(int ResId) {
				switch (ResId) {
					case R.id.tv_photos:
						//从相册选择
						camera.getPhotos();
						break;
					case R.id.tv_cameras:
						//拍照获取
						camera.getCamera();
						break;
					case R.id.tv_qx:
						photoPopupWindow.dismiss();
						break;
				}
			}
		});
		photoPopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0, null);
	}

	private void checkRule() {
		mIntent = new Intent(this, WebViewActivity.class);
		mIntent.putExtra("url", "http://rules.example/fxwb.html");
		mIntent.putExtra("title", "疯狂玩伴条款");
		startActivity(mIntent);
	}

	/**
	 * Checks the form one field at a time, in nested else branches, and stops at the first failure
	 * with a toast, so only one message shows per tap. Only when every check passes does it show
	 * the progress dialog and request the upload token; the field values are kept in the instance
	 * fields that publicPlay later sends.
	 */
	private void publicCrazy() {
		title = edt_title_input.getText() + "";
		if (StringUtil.isEmpty(title)) {
			edt_title_input.requestFocus();
			StringUtil.showToast(this, "标题不能为空！");
		} else {
			address = tv_choose_address.getText() + "";
			if (StringUtil.isEmpty(address)) {
				StringUtil.showToast(this, "请选择目的地");
			} else {
				detail_address = edt_detail_address.getText() + "";
				if (StringUtil.isEmpty(detail_address)) {
					StringUtil.showToast(this, "请输入详细地址");
				} else {
					sign_up_end_time = tv_choose_sign_up_end_time.getText() + "";
					if (StringUtil.isEmpty(sign_up_end_time)) {
						StringUtil.showToast(this, "请选择报名截止时间");
					} else {
						// The deadline is taken as the last second of the chosen day, while the
						// start is taken as the first second of its day; all three values are then
						// compared with the current time divided by 1000, so they are in seconds.
						Long temp_sign_up_time = StringUtil.stringToStampt(sign_up_end_time.trim() + " 23:59:59") / 1000;
						sign_up_end_time = StringUtil.getCurrentTimeStr(temp_sign_up_time / 1000, "yyyy-MM-dd");
						// On success the field switches from the date text to the timestamp
						// string, and that string is what crazy_add receives.
						if (temp_sign_up_time != -1) {
							sign_up_end_time = temp_sign_up_time + "";
							people_limit = edt_limit_people_num.getText() + "";
							if (StringUtil.isEmpty(people_limit)) {
								edt_title_input.requestFocus();
								StringUtil.showToast(this, "请输入活动限制的人数！");
							} else if (Integer.parseInt(people_limit) < 0 || Integer.parseInt(people_limit) > 300) {
								edt_title_input.findFocus();
								StringUtil.showToast(this, "限制人数范围为0-300人");
							} else {
								begin_time = tv_choose_begin_time.getText() + "";
								if (StringUtil.isEmpty(begin_time)) {
									StringUtil.showToast(this, "请设置活动开始时间");
								} else {
									Long temp_begin_time = StringUtil.stringToStampt(begin_time.trim() + " 00:00:00") / 1000;
									begin_time = StringUtil.getCurrentTimeStr(temp_begin_time / 1000, "yyyy-MM-dd");
									if (temp_begin_time != -1) {
										begin_time = temp_begin_time + "";
										end_time = tv_choose_end_time.getText() + "";
										if (StringUtil.isEmpty(end_time)) {
											StringUtil.showToast(this, "请设置活动结束时间");
										} else {
											Long temp_end_time = StringUtil.stringToStampt(end_time.trim() + " 23:59:59") / 1000;
											end_time = StringUtil.getCurrentTimeStr(temp_end_time / 1000, "yyyy-MM-dd");
											if (temp_end_time != -1) {
												end_time = temp_end_time + "";
												// Example: a sign-up deadline and a start date on
												// the same day give deadline = that day 23:59:59 and
												// start = that day 00:00:00, so deadline > start and
												// the second toast appears; the deadline must
												// therefore fall at least one day before the start
												// date.
												if (temp_sign_up_time <= (System.currentTimeMillis() / 1000)) {
													StringUtil.showToast(this, "您设置的报名截止时间无效哦");
												} else if (temp_sign_up_time > temp_begin_time) {
													StringUtil.showToast(this, "您设置的报名截止时间已经超过了活动开始时间啦");
												} else if (temp_sign_up_time > temp_end_time) {
													StringUtil.showToast(this, "您设置的报名截止时间已经超过了活动结束时间啦");
												} else if (temp_begin_time > temp_end_time) {
													StringUtil.showToast(this, "您设置的报名截止时间已经超过了活动结束时间啦");
												} else {
													note_something = edt_note_something.getText() + "";
													desc = edt_desc_input.getText() + "";
													if (StringUtil.isEmpty(desc)) {
														edt_desc_input.requestFocus();
														StringUtil.showToast(this, "描述之后能勾引更多粉丝哦");
													} else if (list_img_urls.size() == 0) {
														StringUtil.showToast(this, "您还未添加图片哦！");
													} else if (!cb_accept.isChecked()) {
														StringUtil.showToast(this, "您还未同意我们的协议哦！");
													} else if (cb_same_city.isChecked() || cb_same_shoole.isChecked() || cb_friend.isChecked()) {
														boolean is_school = cb_same_shoole.isChecked();
														boolean is_city = cb_same_city.isChecked();
														boolean is_friend = cb_friend.isChecked();
														if (is_school && !is_city && !is_friend) {
															area_types = "1";
														}
														if (!is_school && is_city && !is_friend) {
															area_types = "2";
														}
														if (!is_school && !is_city && is_friend) {
															area_types = "3";
														}
														if (is_school && is_city && is_friend) {
															area_types = "4";
														}
														if (is_school && is_city && !is_friend) {
															area_types = "5";
														}
														if (is_school && !is_city && is_friend) {
															area_types = "6";
														}
														if (!is_school && is_city && is_friend) {
															area_types = "7";
														}
														// The request token is the MD5 of the MD5 of the
														// stored user secret joined with the current time in
														// milliseconds, and the same stamp goes with the
														// request so that both sides can work it out.
														DBHelper.initDB(this);
														String secret = DBHelper.findUser().secret;
														//获取时间戳
														String stamp = System.currentTimeMillis() + "";
														String token = CommonUtil.getMD5((CommonUtil.getMD5(secret) + stamp));
														customProgress.show();
														// The second argument, 2, is the message code the
														// handler gets back, and the photo count asks for
														// one storage key per image.
														RemoteInvoke.get_image_upload_token(mHandler, 2, token, list_img_urls.size() + "", stamp);
													} else {
														StringUtil.showToast(this, "请选择发布对象，本校or同城or好友！");
													}
												}
											} else {
												LogUtils.i("时间格式输入有误！");
												StringUtil.showToast(this, "请重新设置活动结束时间!");
											}
										}
									} else {
										LogUtils.i("时间格式输入有误！");
										StringUtil.showToast(this, "请重新设置活动开始时间!");
									}
								}
							}
						} else {
							LogUtils.i("时间格式输入有误！");
							StringUtil.showToast(this, "请重新选择报名截止时间!");
						}
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the camera or gallery dismisses the photo chooser, whatever the result.
		if (photoPopupWindow != null) {
			if (photoPopupWindow.isShowing()) {
				photoPopupWindow.dismiss();
			}
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == SIGN_UP_END_TIME) {
				String date = data.getStringExtra("date");
				tv_choose_sign_up_end_time.setText(date);
			} else if (requestCode == START_TIME) {
				String date = data.getStringExtra("date");
				tv_choose_begin_time.setText(date);
			} else if (requestCode == END_TIME) {
				String date = data.getStringExtra("date");
				tv_choose_end_time.setText(date);
			}

			if (camera != null) {
				if (pop != null) {
					pop.dismissPop();
				}
				// 3023: 拍照返回
				if (requestCode == 3023) {
					String cameraPath = Environment.getExternalStorageDirectory()
							+ "/XYUE/" + camera.name;
					if (list_img_urls.size() < 9) {
						list_img_urls.add(cameraPath);
					}
					initImgsAdapter();
				}
				// 3022: 图库选择返回
				if (requestCode == 3022) {
					String[] paths = data.getStringArrayExtra("ImagePaths");
					// Gallery paths are added in order, skipping duplicates and nulls, until the
					// list holds nine; the rest are ignored.
					for (int i = 0; i < paths.length; i++) {
						if (!list_img_urls.contains(paths[i])) {
							if (paths[i] != null && list_img_urls.size() < 9) {
								list_img_urls.add(paths[i]);
							}
						}
					}
					initImgsAdapter();
				}
			}

			if (requestCode == CHOOSE_DESTINATION) {
				// The area key is read but discarded; only the three names are shown, joined as
				// province/city/area.
				data.getStringExtra("ab.key");
				String area_name = data.getStringExtra("ab.name");
				String pb_name = data.getStringExtra("pb.name");
				String cb_name = data.getStringExtra("cb.name");
				tv_choose_address.setText(pb_name + "/" + cb_name + "/" + area_name);
			}


		} else if (resultCode == 0) {
			if (camera != null) {
				if (requestCode == 3023) {
					StringUtil.showToast(this, "拍照获取失败");
				}
				if (requestCode == 3022) {
					StringUtil.showToast(this, "图库获取失败");
				}
			}
			//点取消时
			if (requestCode == GET_POSITION_AREA) {
				cb_same_city.setChecked(false);
			}
		}
	}

	/**
	 * Requires token from message 2 and a non-null playImgsAdapter, which exists once a photo has
	 * been added. Each photo gets the key at its own index but the upload token of entry 0. If any
	 * file fails to decode, the dialog is closed and the loop stops, yet the uploads already
	 * started still run and report back.
	 */
	private void upload() {
		UploadManager uploadManager = new UploadManager();
		complete_keys.clear();
		playImgsAdapter.setKeys(token.getData());
		for (int i = 0; i < list_img_urls.size(); i++) {
			byte[] bytes = yasuo(list_img_urls.get(i));
			if (bytes == null) {
				customProgress.dismiss();
				return;
			}
			// Every callback comes back into mHandler, so the counting and the message 88 trigger
			// follow the order in which uploads finish rather than their order in the list.
			uploadManager.put(bytes, token.getData().get(i).getKey(), token.getData().get(0).getToken(), new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					// A failed upload only closes the dialog; that key is never counted, so
					// message 88 is not sent for this attempt.
					if (!info.isOK()) {
						customProgress.dismiss();
						LogUtils.i("部分文件上传失败");
						return;
					}
					// Keys of successful uploads are counted. Message 88, which
					// triggers publishing, is sent once the count equals the number of images.
					complete_keys.add(key);
					if (list_img_urls.size() == complete_keys.size()) {
						LogUtils.i("文件上传完成");
						//图片上传完成
						mHandler.sendEmptyMessage(88);
					}
				}

			}, new UploadOptions(null, null, false, new UpProgressHandler() {
				@Override
				public void progress(String key, double percent) {
					//下面方法实时刷新图片上传的进度
					if ((int) (percent * 100) % 10 == 0) {
						Message msg = mHandler.obtainMessage();
						msg.what = 3;
						msg.arg1 = (int) (percent * 100);
						msg.obj = key;
						mHandler.sendMessage(msg);
					}
				}
			}, null));
		}
	}

	/**
	 * Receives the network and upload replies on the main thread: 2 token, 3 upload progress, 88
	 * all images stored, 5 publish reply, and -2 or -5 error text in msg.obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case -1:
					//Activity添加失败
					StringUtil.showToast(PublicCrazyActivity.this, "发布失败！");
					break;
				case 1:
					//成功
					finish();
					StringUtil.showToast(PublicCrazyActivity.this, "发布成功！");

					break;
				case -2:
					//给了错误信息 弹框
					customProgress.dismiss();
					StringUtil.showToast(PublicCrazyActivity.this, msg.obj + "");
					break;
				case 2:
					//token获取成功
					JSONObject jb = (JSONObject) msg.obj;
					//解析token
					token = GsonHelp.ana_token(jb);
					if (token != null) {
						upload();
					} else {
						customProgress.dismiss();
					}
					break;
				case 3:
					//更新进度
					int percent = msg.arg1;
					String key = (String) msg.obj;
					playImgsAdapter.initPercent(key, percent);
					playImgsAdapter.notifyDataSetChanged();
					break;
				case 88:
					publicPlay();
					break;
				case 5:
					//请求结束
					customProgress.dismiss();
					jb = (JSONObject) msg.obj;
					// When the reply has no data object or no activity id, the dialog closes but
					// the screen stays open.
					if (jb != null && jb.optJSONObject("data") != null) {
						JSONObject data = jb.optJSONObject("data");
						String activity_id = data.optString("activity_id");
						if (StringUtil.isEmpty(activity_id)){
							return;
						}
						mIntent = new Intent(PublicCrazyActivity.this, CrazyDetailActivity.class);
						mIntent.putExtra("act_id", activity_id);
						startActivity(mIntent);
						finish();
					}
					LogUtils.i("活动发布成功");
					break;
				case -5:
					//请求结束
					customProgress.dismiss();
					StringUtil.showToast(PublicCrazyActivity.this, msg.obj + "");
					break;

			}
		}
	};

	/**
	 * The adapter wraps list_img_urls itself, so changes made to that list show up after a notify.
	 * With 0 photos only the take-photo button shows; with 1 to 8 the grid shows with one bottom
	 * item; at 9 the bottom item is removed.
	 */
	public void initImgsAdapter() {
		if (playImgsAdapter == null) {
			playImgsAdapter = new PublicPlayImgsAdapter(this, list_img_urls);
			playImgsAdapter.setHeaderCount(0);
			rcv_imgs.setAdapter(playImgsAdapter);
		} else {
			playImgsAdapter.notifyDataSetChanged();
		}
		if (list_img_urls.size() < 9) {
			if (list_img_urls.size() == 0) {
				tv_take_photo.setVisibility(View.VISIBLE);
				rcv_imgs.setVisibility(View.GONE);
			} else {
				tv_take_photo.setVisibility(View.GONE);
				rcv_imgs.setVisibility(View.VISIBLE);
				playImgsAdapter.setBottomCount(1);
			}
		} else {
			playImgsAdapter.setBottomCount(0);
			tv_take_photo.setVisibility(View.GONE);
			rcv_imgs.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Gathers the non-null keys from the token reply, in order, as a JSON array; with no keys
	 * nothing is sent and the progress dialog stays up.
	 */
	private void publicPlay() {
		List<String> keys = new ArrayList<String>();

		if (token != null) {
			for (QNtokenEntity temp : token.getData()) {
				if (temp != null) {
					keys.add( temp.getKey());
				}
			}
		}
		if (keys.size() > 0) {
			Gson gson = new Gson();
			String img_key = gson.toJson(keys);
			// Reply code 5 leads to the handler opening the detail screen; address and the checked
			// audience go along with the timestamps set in publicCrazy.
			RemoteInvoke.crazy_add(mHandler, 5, area_types, title, desc, img_key, people_limit, begin_time, end_time, sign_up_end_time, address, note_something);
		}

	}

	/**
	 * Reads only the image bounds first, then decodes with the sample size that BitmapUtil works
	 * out for a 480x800 target, turns the bitmap by the angle BitmapUtil reads for the file, and
	 * encodes it as JPEG at quality 60. It returns null when the file cannot be decoded.
	 */
	private byte[] yasuo(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		int height = options.outHeight;
		int width = options.outWidth;
		int reqHeight = 800;
		int reqWidth = 480;
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);
		}
		options.inSampleSize = BitmapUtil.calculateInSampleSize(options, 480, 800);
		// Must be cleared before the second decode, or it would again return no pixels.
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(filePath, options);
		if (bitmap == null) {
			return null;
		}

		//旋转照片
		int degree = BitmapUtil.readPictureDegree(filePath);
		if (degree != 0) bitmap = BitmapUtil.rotaingImageView(degree, bitmap);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
		byte[] b = baos.toByteArray();

		if (bitmap != null) {
			// The bytes have already been copied out, so the bitmap can be released at once.
			bitmap.recycle();
		}
		return b;
	}

	/**
	 * Closes any open popup and dialog and releases the adapter's bitmaps; the nulled fields keep
	 * later calls from touching views that are gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pop != null) {
			pop.dismissPop();
			pop = null;
		}
		if (customProgress != null) {
			if (customProgress.isShowing())
				customProgress.dismiss();
			customProgress = null;
		}
		if (playImgsAdapter != null){
			playImgsAdapter.recyclerBitmaps();
		}
		if (timePopupWindow != null){
			if (timePopupWindow.isShowing()){
				timePopupWindow.dismiss();
			}
			timePopupWindow = null;
		}
	}

	@Override
	public void onBackPressed() {
		// A first back press closes an open date popup instead of leaving the screen.
		if (timePopupWindow != null && timePopupWindow.isShowing()){
			timePopupWindow.dismiss();
		}else{
			super.onBackPressed();
		}
	}
}
