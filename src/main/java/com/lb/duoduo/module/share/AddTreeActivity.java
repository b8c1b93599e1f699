/*
 * Lets a user pick a day, write text and choose photos, then publishes them as a growth-tree entry
 * in two stages. A submit click validates the form, strips the empty placeholder from imgs, and
 * asks the server for one upload token per photo; the reply reaches mHandler as message 2. That
 * handler builds one completion callback per token and hands tokens and callbacks to the grid
 * adapter. Each finished upload marks a slot in flage and reports to the listener registered at
 * submit time. Once no slot is still pending, upLoadServe posts the text, day and ordered image
 * list, and message 4 broadcasts a change and closes the screen; messages -2 and -4 restore the
 * form for another try.
 */
package com.lb.duoduo.module.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.common.views.GrivdViewForScrollView;
import com.lb.duoduo.common.views.pickerview.TimePopupWindow;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseToken;
import com.lb.duoduo.module.Entity.ImageUploadEntity;
import com.lb.duoduo.module.adpter.AddTreeGAdapter;
import com.lidroid.xutils.util.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.zhy.imageloader.GalleryActivity;
import com.zhy.imageloader.MyAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加成长树
 */
public class AddTreeActivity extends BaseActivity implements android.view.View.OnClickListener {
	private TextView titleTv, rIv;
	private LinearLayout ll_tree_time;
	private EditText conEt;
	private Button submitBt, timeBt, backBt;
	private TimePopupWindow pwTime;
	/**
	 * Photo paths shown in the grid; while editing, the last entry is an empty string standing for
	 * the add-photo cell, and a list holding only that empty string means no photo has been
	 * picked.
	 */
	private List<String> imgs = new ArrayList<String>();
	private GrivdViewForScrollView gv;
	private AddTreeGAdapter treeAd;
	private ImageView backIv;
	private InputMethodManager imm;
	private CustomProgress customProgress;
	private JSONObject jsonObject;
	private Gson gson;
	private List<ImageUploadEntity> imageUploadEntityLs;
	/**
	 * Per-upload state slots: 2 idle, 3 pending, 1 finished, matching the INIT, UPlOADING and
	 * COMPLETE values below. Thirty slots are allocated, but the completion check reads only the
	 * first nine.
	 */
	private int[] flage;
	private UpLoadCompleteListeners upLoadCompleteListeners;
	// 服务端返回的七牛参数实体
	private BaseToken baseToken;
	/**
	 * Index of the next flage slot to mark finished; callbacks mark slots in arrival order, not by
	 * photo position. Reset to zero on messages 4 and -4.
	 */
	private int ii = 0;
	/**
	 * Set once a submit round has either sent the entry to the server or failed, so later
	 * callbacks in the same round neither post it again nor send a second -4.
	 */
	private boolean fl = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_tree);
		init();
		setListeren();
	}

	private void setListeren() {
		submitBt.setOnClickListener(this);
		timeBt.setOnClickListener(this);
		backIv.setOnClickListener(this);
		ll_tree_time.setOnClickListener(this);
	}

	/**
	 * 日期转换
	 * 
	 * @param date
	 * @return
	 */
	public String getTimeO(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String time = format.format(date);
		return time;
	}

	private void init() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		customProgress = CustomProgress.init(this, "发布成长树请稍候...", true, null);
		conEt = (EditText) findViewById(R.id.et_tree_con);
		conEt.setHint("秀一秀孩子们在园内的快乐瞬间吧");
		ll_tree_time = (LinearLayout) findViewById(R.id.ll_tree_time);
		submitBt = (Button) findViewById(R.id.bt_tree_submit);
		submitBt.setVisibility(View.GONE);
		timeBt = (Button) findViewById(R.id.bt_tree_time);
		backBt = (Button) findViewById(R.id.btn_background);
		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		pwTime.setCyclic(true);
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				if (getBiTime(getTimeO(date))) {
					timeBt.setText(getTimeO(date));
				} else {
					StringUtil.showToast(AddTreeActivity.this, "选择的日期不可以超过当前时间");
				}
			}
		});
		backBt.setVisibility(View.GONE);
		titleTv = (TextView) findViewById(R.id.tv_header_center);
		backIv = (ImageView) findViewById(R.id.iv_header_left);
		rIv = (TextView) findViewById(R.id.tv_header_right);
		rIv.setOnClickListener(this);
		gv = (GrivdViewForScrollView) findViewById(R.id.gv_tree_photon);
		titleTv.setText("发布成长树");
		// Seeds the add-photo placeholder before the adapter first sees the list.
		imgs.add("");
		flage = new int[30];
		for (int i = 0; i < flage.length; i++) {
			flage[i] = 2;
		}
		if (treeAd == null) {
			treeAd = new AddTreeGAdapter(AddTreeActivity.this, imgs);
			gv.setAdapter(treeAd);
		} else {
			treeAd.notifyDataSetChanged();
		}
		treeAd.imm = imm;
		gson = new Gson();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tree_time:
			// The button keeps its label until a day is picked, so that label means no date yet;
			// the picker then opens on today, otherwise on the picked day.
			if ("发布日期".equals(timeBt.getText().toString())) {
				pwTime.showAtLocation(ll_tree_time, Gravity.BOTTOM, 0, 0, new Date());
			} else {
				pwTime.showAtLocation(ll_tree_time, Gravity.BOTTOM, 0, 0, parseTime(timeBt.getText().toString()));
			}
			break;
		case R.id.bt_tree_time:
			if ("发布日期".equals(timeBt.getText().toString())) {
				pwTime.showAtLocation(timeBt, Gravity.BOTTOM, 0, 0, new Date());
			} else {
				pwTime.showAtLocation(timeBt, Gravity.BOTTOM, 0, 0, parseTime(timeBt.getText().toString()));
			}
			break;
		case R.id.bt_tree_submit:// 分享成长树
			if ("发布日期".equals(timeBt.getText().toString())) {
				StringUtil.showToast(AddTreeActivity.this, "请选择日期");
			} else if (imgs.size() == 1 && "".equals(imgs.get(0))) {
				StringUtil.showToast(AddTreeActivity.this, "无图片信息，点击上传");
			} else {

				// Removing the placeholder leaves only real paths to count and upload; the label
				// check below then stops a second round from starting while one is running.
				fl = false;
				treeAd.flage = true;
				imgs.remove("");
				treeAd.notifyDataSetChanged();
				if (!"提交中".equals(submitBt.getText().toString()) && imgs.size() != 0) {
					conEt.setEnabled(false);
					timeBt.setEnabled(false);
					ll_tree_time.setEnabled(false);
					customProgress.show();
					GalleryActivity gallery = new GalleryActivity();
					gallery.getMyAdapter();
					// Empties the static selection held by the gallery adapter.
					MyAdapter.mSelectedImage.clear();
					submitBt.setText("提交中");
					submitBt.setEnabled(false);
					backBt.setVisibility(View.VISIBLE);
					submitBt.setSelected(true);
					// upLoadQiNiu only sends the token request; mHandler was built on this thread
					// and handles the reply after onClick returns, so the listener set next is in
					// place before any upload callback exists.
					upLoadQiNiu();
					setUpLoadCompleteListeners(new UpLoadCompleteListeners() {
						@Override
						public void isComplete(String hash, String key) {
							LogUtils.e(hash + "===hash====isComplete===key====" + key);
							if (!fl) {
								ImageUploadEntity imageUploadEntity = new ImageUploadEntity(key, hash);
								imageUploadEntityLs.add(imageUploadEntity);
								// Any slot still at 3 means an upload is pending, so this call
								// only records its result and waits. Example with three photos:
								// slots 0 to 2 start at 3; the first two callbacks set slots 0 and
								// 1 to 1 and return here, and the third sets slot 2 and falls
								// through.
								for (int i = 0; i < 9; i++) {
									LogUtils.e("===flage[i]====" + flage[i]);
									if (flage[i] == 3) {
										return;
									}
								}
								// Marks the round as sent and frees the slots for a later submit.
								fl = true;
								for (int j = 0; j < 30; j++) {
									flage[j] = 2;
								}
								upLoadServe(imageUploadEntityLs);
							}
						}
					});
				}
			}
			break;
		case R.id.iv_header_left:// 点击了导航上的返回键
			finish();
			break;
		case R.id.tv_header_right:// 点击了导航右边按钮
			if ("发布日期".equals(timeBt.getText().toString())) {
				StringUtil.showToast(AddTreeActivity.this, "请选择日期");
			} else if (imgs.size() == 1 && "".equals(imgs.get(0))) {
				StringUtil.showToast(AddTreeActivity.this, "无图片信息，点击上传");
			} else {
				fl = false;
				treeAd.flage = true;
				imgs.remove("");
				treeAd.notifyDataSetChanged();
				// Same steps as the share button, but guarded by the header label, which is also
				// changed so the header cannot start a second round.
				if (!"发布中".equals(rIv.getText().toString()) && imgs.size() != 0) {
					conEt.setEnabled(false);
					timeBt.setEnabled(false);
					ll_tree_time.setEnabled(false);
					customProgress.show();
					GalleryActivity gallery = new GalleryActivity();
					gallery.getMyAdapter();
					MyAdapter.mSelectedImage.clear();
					rIv.setText("发布中");
					rIv.setEnabled(false);
					submitBt.setText("提交中");
					submitBt.setEnabled(false);
					backBt.setVisibility(View.VISIBLE);
					submitBt.setSelected(true);
					upLoadQiNiu();
					setUpLoadCompleteListeners(new UpLoadCompleteListeners() {
						@Override
						public void isComplete(String hash, String key) {
							LogUtils.e(hash + "===hash====isComplete===key====" + key);
							if (!fl) {
								ImageUploadEntity imageUploadEntity = new ImageUploadEntity(key, hash);
								imageUploadEntityLs.add(imageUploadEntity);
								for (int i = 0; i < 9; i++) {
									LogUtils.e("===flage[i]====" + flage[i]);
									if (flage[i] == 3) {
										return;
									}
								}
								fl = true;
								for (int j = 0; j < 30; j++) {
									flage[j] = 2;
								}
								upLoadServe(imageUploadEntityLs);
							}
						}
					});
				}
			}
			break;
		}
	}

	/**
	 * 将日期字符串解析为Date
	 * 
	 * @param time
	 */
	public Date parseTime(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			// Text not in yyyy-MM-dd form leaves date null.
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Request time in milliseconds, sent with the token request and mixed into its signature.
	 */
	long t;

	public void upLoadQiNiu() {
		imageUploadEntityLs = new ArrayList<ImageUploadEntity>();
		t = System.currentTimeMillis();
		String secret = AppConfig.SECRET;
		// The signature is the MD5 of the MD5 of the app secret followed by the decimal timestamp,
		// so each request carries a value tied to t.
		String md5secret = CommonUtil.getMD5(secret);
		String secretT = md5secret + t;
		String mmd5 = CommonUtil.getMD5(secretT);
		// Asks for imgs.size() tokens; the reply comes back to mHandler with what 2, the INIT
		// case.
		RemoteInvoke.get_image_upload_token(mHandler, 2, mmd5, imgs.size() + "", t + "");
		// Marks one pending slot per photo, indexes 0 to size minus 1.
		for (int i = 0; i < imgs.size(); i++) {
			flage[i] = 3;
		}
	}

	private final int COMPLETE = 1;
	private final int INIT = 2;
	private final int UPlOADING = 3;

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Reply to the baby_tree_add request sent by upLoadServe.
			case 4:
				AddTreeActivity.this.customProgress.dismiss();
				ii = 0;
				Toast.makeText(AddTreeActivity.this, "成功", Toast.LENGTH_LONG).show();
				addNew();
				break;

			case INIT:
				jsonObject = (JSONObject) msg.obj;
				baseToken = gson.fromJson(jsonObject.toString(), BaseToken.class);
				if (baseToken != null) {
					if (baseToken.getData() != null && baseToken.getData().size() > 0) {
						// The tokens and one completion callback per token go to the adapter,
						// which is redrawn so it can use them.
						treeAd.qNtokenEntity = baseToken.getData();
						List<UpCompletionHandler> uLs = new ArrayList<UpCompletionHandler>();
						for (int i = 0; i < baseToken.getData().size(); i++) {
							UpCompletionHandler qnComplet = new UpCompletionHandler() {

								@Override
								public void complete(String key, ResponseInfo info, JSONObject res) {
									// 上传回调返回JSONObject res：{"hash":"Fn1Re0tEHOMTZKw86mvxalpFgoUi","key":"sandbox/1/o_19ta69uq81ru41hgepl71s3k1rlsa.jpg"}
									flage[ii] = 1;
									// ii advances per callback, so with two photos the first reply
									// to arrive marks slot 0 and the second marks slot 1,
									// whichever photo each belongs to.
									ii++;
									// A null response counts as a failed upload; only the first
									// failure in a round sends -4.
									if (res == null) {
										if (!fl) {
											fl = true;
											mHandler.sendEmptyMessage(-4);
										}
										return;
									}
									// If either field is missing, the JSONException leaves it null
									// and the listener is still called.
									String hash = null, names = null;
									try {
										hash = res.getString("hash");
										names = res.getString("key");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									upLoadCompleteListeners.isComplete(hash, names);
								}
							};
							uLs.add(qnComplet);
						}
						treeAd.uLs = uLs;
						treeAd.notifyDataSetChanged();
					} else {
						// No tokens came back: the -2 reply restores the form and the add-photo cell
						// so the user can retry.
						mHandler.sendEmptyMessage(-2);
					}
				}

				break;

			// Unlike -4, this keeps the current adapter and does not reset ii.
			case -2:
				customProgress.dismiss();
				backBt.setVisibility(View.GONE);
				conEt.setEnabled(true);
				timeBt.setEnabled(true);
				submitBt.setEnabled(true);
				submitBt.setSelected(true);
				ll_tree_time.setEnabled(true);
				submitBt.setText("分享");
				rIv.setText("发布");
				rIv.setEnabled(true);
				imgs.add("");
				treeAd.notifyDataSetChanged();
				for (int i = 0; i < flage.length; i++) {
					flage[i] = 2;
				}
				Toast.makeText(AddTreeActivity.this, "token异常", Toast.LENGTH_LONG).show();
				break;
			// Sent by the first failed upload; the form is unlocked and the placeholder is added
			// back.
			case -4:
				customProgress.dismiss();
				ii = 0;
				Toast.makeText(AddTreeActivity.this, "异常", Toast.LENGTH_LONG).show();
				backBt.setVisibility(View.GONE);
				conEt.setEnabled(true);
				timeBt.setEnabled(true);
				submitBt.setEnabled(true);
				submitBt.setSelected(true);
				ll_tree_time.setEnabled(true);
				submitBt.setText("分享");
				rIv.setText("发布");
				rIv.setEnabled(true);
				imgs.add("");
				// A new adapter, because the old one starts each position's upload only once.
				treeAd = new AddTreeGAdapter(AddTreeActivity.this, imgs);
				treeAd.imm = imm;
				gv.setAdapter(treeAd);
				break;

			}
		}
	};

	/**
	 * 添加成功后
	 */
	private void addNew() {
		Intent intentBroadCast = new Intent();
		// Local broadcast carrying only this action and no extras; the screen then closes.
		intentBroadCast.setAction("com.duoduo.lc.class.state.change");// 这里是广播接受者这边IntentFilter里面字段
		LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(AddTreeActivity.this);
		mLocalBroadcastManager.sendBroadcast(intentBroadCast);
		finish();
	}

	/**
	 * 返回某天零时零分零秒的时间戳
	 * 
	 * @param t
	 * @return
	 */
	private long getDayTime(long t) {
		Date date = new Date(t);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		// cal.set leaves the millisecond field as it was, so the result keeps t's milliseconds;
		// for a value parsed from yyyy-MM-dd those are zero, and the result equals t.
		cal.set(year, month, day, 0, 0, 0);
		long tm = cal.getTimeInMillis();
		return tm;
	}

	/**
	 * 提交成长树
	 * 
	 * @param uploadEntities
	 */
	private void upLoadServe(List<ImageUploadEntity> uploadEntities) {
		LogUtils.e("增加到成长树");
		String time = timeBt.getText().toString(), img;// 日期
		long s1, ts;// 时间戳
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The picked day is read as local midnight. getDayTime then keeps it at local midnight of
		// that same local day.
		sdf.setTimeZone(TimeZone.getDefault());
		String con = conEt.getText().toString();// 内容
		if (uploadEntities == null) {
			img = "[]";
		} else {
			List<ImageUploadEntity> imagEntitys = new ArrayList<ImageUploadEntity>();
			// Rebuilds the list in token order: each uploaded entity goes to the index of the
			// token whose key matches its img_url. Example: tokens keyed a, b, c and uploads
			// finished as c, a, b give the order a, b, c. A slot with no match stays null.
			for (int j = 0; j < baseToken.getData().size(); j++) {
				imagEntitys.add(null);
			}
			for (int j = 0; j < baseToken.getData().size(); j++) {
				for (int i = 0; i < baseToken.getData().size(); i++) {
					if (baseToken.getData().get(i).getKey().equals(uploadEntities.get(j).getImg_url())) {
						imagEntitys.set(i, uploadEntities.get(j));
					}
				}
			}
			img = gson.toJson(imagEntitys);
		}
		try {
			s1 = sdf.parse(time).getTime();
			ts = getDayTime(s1);
			// The server gets the day in seconds, so 1000000000 ms is sent as "1000000"; the reply
			// comes to mHandler as message 4.
			RemoteInvoke.baby_tree_add(mHandler, 4, "", ts / 1000 + "", "0", con, img, "");
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 用于判断选择的时间在当前时间之前
	 * 
	 * @return true 为选择的日期在当前日期之前
	 */
	private boolean getBiTime(String t) {
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = sd.parse(t);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		Date dates = new Date();
		long ntm = dates.getTime();
		long tm = cal.getTimeInMillis();
		// tms uses Calendar's zero-based month with no zero padding, so it never matches a
		// yyyy-MM-dd string: a day with month index 4 and day 3 gives a tms ending in -4-3 while t
		// ends in -05-03. A day after now therefore returns false; today and earlier days return
		// true, since their midnight is not after now.
		String tms = year + "-" + month + "-" + day;
		if (tm > ntm) {
			return t.equals(tms);
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				// Request 0 returns a picked day as the date extra, checked the same way as the
				// popup.
				String t = data.getStringExtra("date");
				if (getBiTime(t)) {
					timeBt.setText(t);
				} else {
					StringUtil.showToast(AddTreeActivity.this, "选择的日期不可以超过当前时间");
				}
			}
			// 拍照返回
			if (requestCode == 3023) {
				if (treeAd != null && treeAd.pop != null) {
					treeAd.pop.dismissPop();
				}
				// The camera file name comes from the adapter; the new path goes in before the
				// last entry, the add-photo placeholder.
				String cameraPath = Environment.getExternalStorageDirectory() + "/XYUE/" + treeAd.name;
				Log.e("aaa", cameraPath);
				imgs.add(imgs.size() - 1, cameraPath);
				// Caps the grid at nine entries: eight photos plus the placeholder grow to ten
				// after an insert, and removing index 9 drops the placeholder, leaving nine
				// photos.
				if (imgs.size() > 9) {
					for (int i = 9; i < imgs.size(); i++) {
						imgs.remove(i);
					}
				}
				if (treeAd == null) {
					treeAd = new AddTreeGAdapter(AddTreeActivity.this, imgs);
					gv.setAdapter(treeAd);
				} else {
					treeAd.notifyDataSetChanged();
				}
			}
			// 相册选图返回
			if (requestCode == 3022) {
				if (treeAd != null && treeAd.pop != null) {
					treeAd.pop.dismissPop();
				}
				String[] paths = data.getStringArrayExtra("ImagePaths");
				int nub = data.getIntExtra("ImageNum", -1);
				int type = data.getIntExtra("GalleryType", -1);
				if (nub != -1 && paths != null) {
					// Only gallery type 1 is handled; it replaces the list with the returned paths
					// and adds the placeholder back while fewer than nine were chosen.
					if (type == 1) {
						imgs.clear();
						for (int i = 0; i < nub; i++) {
							imgs.add(paths[i]);
						}
						if (nub < 9) {
							imgs.add("");
						}
						if (treeAd == null) {
							treeAd = new AddTreeGAdapter(AddTreeActivity.this, imgs);
							gv.setAdapter(treeAd);
						} else {
							treeAd.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}

	// 上传七牛完成
	public void setUpLoadCompleteListeners(UpLoadCompleteListeners upLoadCompleteListeners) {
		this.upLoadCompleteListeners = upLoadCompleteListeners;
	}

	/**
	 * Called once per finished upload with its hash and key.
	 */
	public interface UpLoadCompleteListeners {
		void isComplete(String hash, String key);
	}
}
