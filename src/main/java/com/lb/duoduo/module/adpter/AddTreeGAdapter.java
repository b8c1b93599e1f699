/*
 * Shows the images picked for a class post in a grid of up to nine entries, given as local file
 * paths. The empty string "" marks the plus slot, and tapping it opens a camera or gallery popup.
 * Once uploadManager, qNtokenEntity and uLs are set, getView starts one upload per image position.
 * A background thread shrinks, rotates and compresses the image, and mHandler passes the bytes to
 * upQiNiu. Upload progress comes back through mHandlerl to the cell's WaveView. imm must be set
 * before the plus slot is tapped.
 */
package com.lb.duoduo.module.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.CameraAndPhotoUtil;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.GetNetworkType;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.ImageRotationUtil;
import com.lb.duoduo.common.utils.ShowPopPhotoUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.NumberProgressBar;
import com.lb.duoduo.common.views.john.waveview.WaveView;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.QNtokenEntity;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AddTreeGAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> imgs;
	/**
	 * Taken from SysApplication in the constructor; uploads start only while this is non-null.
	 */
	public UploadManager uploadManager;
	/**
	 * Key and token per grid position. upQiNiu indexes it by the same position as imgs and uLs, so
	 * all three must line up.
	 */
	public List<QNtokenEntity> qNtokenEntity;
	/**
	 * Completion handler per position. While this is null or empty, getView starts no uploads and
	 * the prohibit flags stay unused.
	 */
	public List<UpCompletionHandler> uLs;
	/**
	 * File name of the last camera shot, copied from CameraAndPhotoUtil right after the camera
	 * opens.
	 */
	public String name;
	public boolean flage = false; //点击提交时为true
	/**
	 * One flag per slot, true until that position's upload has begun. This keeps repeated getView
	 * calls from uploading the same position twice. The flags follow positions, not image paths.
	 */
	private boolean[] prohibit;
	public ShowPopPhotoUtil pop;
	/**
	 * Rebuilt on every gallery open from imgs without the plus entry.
	 */
	private List<String> inSelect;//已选择的图片
    /**
     * Must be set by the caller, because the plus-slot click hides the keyboard through it.
     */
    public InputMethodManager imm;
	/**
	 * Quality passed to Bitmap.compress. It starts at 100 and becomes 70 on a non-WIFI network or
	 * for identity "1". Nothing in this class sets it back, so 70 then holds for every later
	 * upload.
	 */
	private int jindu = 100;
	private Handler mHand;

	public AddTreeGAdapter(Context mContext, List<String> imgs) {
		// Nine slots, matching the nine-image limit used in the delete click and the gallery type.
		prohibit = new boolean[9];
		this.mContext = mContext;
		this.imgs = imgs;
		this.uploadManager=SysApplication.uploadManager;
		inSelect = new ArrayList<String>();
		// Every position starts allowed to upload once.
		for (int i = 0; i < prohibit.length; i++) {
			prohibit[i] = true;
		}
	}

	@Override
	public int getCount() {
		return imgs.size();
	}

	@Override
	public Object getItem(int arg0) {
		return imgs.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView,ViewGroup arg2) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.coll_g, null);
			vh = new ViewHolder();
			vh.collIv = (ImageView) convertView.findViewById(R.id.iv_coll);
			vh.yesIv =  (ImageView) convertView.findViewById(R.id.iv_coll_yes);
			vh.nubprogress = (NumberProgressBar) convertView.findViewById(R.id.nubprogress);
			vh.waveView = (WaveView) convertView.findViewById(R.id.wave_view);
			// Turns the wave by 90 degrees so its level rises vertically.
			vh.waveView.setRotation(90.0f); //波浪方向为垂直
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// 可见状态 ， 加载中， 进度
		vh.yesIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// When the grid is full with no plus slot, removing an image also appends "" so
				// the plus returns. For example, nine images with index 3 removed leaves eight
				// images plus "". Otherwise the entry is just removed.
				if (imgs.size() >= 9 && !imgs.contains("")) {
					imgs.remove(position);
					imgs.add("");
				} else {
					imgs.remove(position);
				}
				notifyDataSetChanged();
			}
		});
		// Paths are local files, so the file scheme is added for the image loader.
		String url = "file://" + imgs.get(position);
		SysApplication.imageLoader.displayImage(url, vh.collIv,ImageOptHelper.getImgTreeOptions());
		// The plus slot hides the wave and delete icon, and tapping it opens the photo popup.
		if ("".equals(imgs.get(position))) { // 最后一个加号不可见,点击加号
			vh.waveView.setVisibility(View.GONE);
			vh.yesIv.setVisibility(View.GONE);
			vh.collIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					//隐藏键盘
					imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
					// Each tap builds a new popup anchored to the tapped view.
					pop = new ShowPopPhotoUtil(mContext);
					pop.init(arg0);
					pop.showpop(3); // 上传班级圈图片
					final CameraAndPhotoUtil cpUtil = new CameraAndPhotoUtil(mContext);
					pop.setOnPopItemListeren(new ShowPopPhotoUtil.OnPopItemListener() {
						@Override
						public void openPhotos() {
							// Tells the picker which images are already chosen, so it can respect
							// the nine-image limit.
							inSelect.clear();
							inSelect.addAll(imgs);
							inSelect.remove(""); // 已选择的图片(不包括加号).
							cpUtil.inSelect = inSelect; // 已选择的图片(不包括加号).
							cpUtil.type = 9; // getCount最大值
							cpUtil.getPhotos();
						}

						@Override
						public void openCamera() {
							cpUtil.getCamera();
							// Copies the camera file name just after getCamera, so name refers to
							// the shot just taken.
							name = cpUtil.name;
						}
						@Override
						public void cancler() {
							pop.dismissPop();
						}
					});
				}
			});
		} else {
			vh.waveView.setVisibility(View.VISIBLE);
			vh.yesIv.setVisibility(View.VISIBLE);
			vh.collIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                   // 不放大图片
				}
			});
		}
		// After submit, every cell hides its delete icon, so images cannot be removed during
		// upload.
		if (flage) {
			vh.yesIv.setVisibility(View.GONE);
		}
		

		final NumberProgressBar nubprogress = vh.nubprogress;
		final WaveView waveProg = vh.waveView;
		// Built on each getView call on the UI thread, so progress updates run there. Percent goes
		// from 0 to 1 and the wave is set to (1 - percent) * 100; for example, 0.25 gives 75.
		final Handler mHandlerl = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				double i = msg.getData().getDouble("percent"); // 小转大
				 waveProg.setProgress((int) ((1-i) * 100));//处理1 到 99问题
			}

		};

		// Receives the compressed bytes with the grid position in what, then starts the upload on
		// the UI thread.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.e("Exception", msg.obj+ "-----------------------------msg"   +msg.what);
				try {
					// If the key, token or handler lists are shorter than the position, the
					// exception is only logged here and that image is not uploaded.
					upQiNiu(msg.what, (byte[]) msg.obj,mHandlerl);
					msg.getData().getDouble("percent");
				} catch (Exception e2) {
					Log.e("Exception", "-----------------------------Exception+YOU YI CHANG");
				}
			}
		};
		
		
		try {
			// The plus slot is never uploaded.
			if (!"".equals(imgs.get(position))) {

				// Uploads wait until the manager and handler list exist, so a getView after they
				// are set still uploads images already in the grid.
				if (uploadManager != null && uLs != null && uLs.size() > 0) {
					if (prohibit[position]) {
						prohibit[position] = false;
						final String urlt = imgs.get(position);
						// The flag is already cleared, so if this or the identity check below
						// throws, the catch shows a toast and this position never retries.
						UserBean userBean = DBHelper.findUser2();
						String network = GetNetworkType
								.getNetworkType(mContext);// 获取网络状态
						if (!"WIFI".equals(network)) {
							// 接示wifi
							jindu = 70;
						}
						if ("1".equals(userBean.user_identity)) {
							// 教师在家长端压缩处理
							jindu = 70;
						}

						// Decoding, rotation and compression run off the UI thread. Exceptions
						// thrown here happen after the surrounding try has ended, so its toast
						// does not cover them.
						new Thread() {
							@Override
							public void run() {
								super.run();
									// Shrinks the image, then rotates it by the degree read from
									// the file, so the upload matches the photo's orientation.
									Bitmap bm = ImageRotationUtil.getSmallBitmap(urlt);
									int degree = ImageRotationUtil.readPicDegree(urlt);
									final Bitmap bitmap = ImageRotationUtil.rotateBitmap(degree, bm);
									ByteArrayOutputStream baos = new ByteArrayOutputStream();
									bitmap.compress(Bitmap.CompressFormat.PNG,jindu, baos);
									byte[] b = baos.toByteArray();
									Message msg = mHandler.obtainMessage();
									// The position travels in what, so upQiNiu picks the key,
									// token and handler at the same index.
									msg.what = position;
									msg.obj = b;
									mHandler.sendMessage(msg);
							}
						}.start();
					}
				}
			}
		} catch (Exception e) {
			// Covers only the synchronous part of the upload setup.
			StringUtil.showToast(mContext, "上传异常请退出重试");
		}
		return convertView;
	}

	// 七牛上传
	public void upQiNiu(final int poi, byte[] data, final Handler mHandler) {
		// Uploads the bytes under the key and token at poi, reporting completion to uLs.get(poi).
		// The progress handler forwards percent values to the given Handler.
		uploadManager.put(data, qNtokenEntity.get(poi).getKey(),
				qNtokenEntity.get(poi).getToken(), uLs.get(poi),
				new UploadOptions(null, null, false, new UpProgressHandler() {
					public void progress(String key, double percent) {
						// Forwards only progress for this position's key.
						if (key.equals(qNtokenEntity.get(poi).getKey())) {
							Message msg = mHandler.obtainMessage();
							Bundle data = new Bundle();
							data.putDouble("percent", percent);
							msg.setData(data);
							// Puts each progress message ahead of pending messages, so the wave
							// updates without waiting behind queued work.
							mHandler.sendMessageAtFrontOfQueue(msg);
						}
					}
				}, null));
	}

	/**
	 * Caches the cell's image, delete icon, number bar and wave so recycled cells skip
	 * findViewById.
	 */
	public class ViewHolder {
		public ImageView collIv;
		public ImageView yesIv;
		public NumberProgressBar nubprogress;
		public WaveView waveView;
	}

}
