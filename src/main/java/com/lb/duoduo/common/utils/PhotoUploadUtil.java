/*
 * Uploads a batch of local image paths to Qiniu storage in two stages. upLoadQiNiu asks the server
 * for one key and token per file, and mHandler, on the INIT reply, starts one UploadManager.put
 * per token. Each completed upload marks a slot in flage and calls upLoadCompleteListeners. Once
 * no slot is UPlOADING, the flags reset to INIT and onUpLoadListeren.startUpLoading fires, so
 * setUpLoadListeren must be called before upLoadQiNiu. getPhotoUploadUtil keeps one shared
 * instance and only swaps its paths and context, so batches started through it share the flags and
 * the counter.
 */
package com.lb.duoduo.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.module.Entity.BaseToken;
import com.lb.duoduo.module.Entity.QNtokenEntity;
import com.lidroid.xutils.util.LogUtils;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoUploadUtil {
	private Gson gson;
	private List<String> cameras;
	private Context context;
	private BaseToken baseToken;
	/**
	 * Holds one state slot per image, so a batch holds at most nine paths. A slot is 0 before the
	 * first batch, UPlOADING while the batch runs, 1 once a completion marks it, and INIT after a
	 * reset.
	 */
	private int[] flage = new int[9];
	private static final int COMPLETE = 1;
	private static final  int INIT = 2;
	private static final int UPlOADING = 3;
	private UploadManager uploadManager;
	long timestamp ;
	private OnUpLoadListeren onUpLoadListeren;
	private UpLoadCompleteListeners upLoadCompleteListeners;
	/**
	 * Counts the completions in the current batch and picks the next flage slot to mark, so slots
	 * fill in completion order rather than file order.
	 */
	private int completedCount;
	private static PhotoUploadUtil photoUploadUtil;  
	public PhotoUploadUtil(List<String> cameras,Context context){
		this.cameras = cameras;
		this.context = context;
		gson = new Gson();
		uploadManager = SysApplication.uploadManager;
	}
	public static  PhotoUploadUtil getPhotoUploadUtil(List<String> cameras,Context context){
		if (photoUploadUtil==null) {
			photoUploadUtil = new PhotoUploadUtil(cameras,context);
		} else {
			photoUploadUtil.cameras = cameras;
			photoUploadUtil.context = context;
		}
		return photoUploadUtil;
	}
	public void upLoadQiNiu(){
		timestamp = System.currentTimeMillis();
		completedCount = 0;
		//密码加密
		String secret = AppConfig.SECRET;
		// The request is signed as MD5(MD5(SECRET) + timestamp), and the same timestamp is sent as
		// a string with it.
		String md5secret =  CommonUtil.getMD5(secret);
		String secretT = md5secret + timestamp;
		secretT = CommonUtil.getMD5(secretT);
		RemoteInvoke.get_image_upload_token(mHandler, INIT, secretT, cameras.size()+"", timestamp+"");
		// Raises exactly cameras.size() leading slots; slots past that keep the value the previous
		// batch left, which the completion check counts as done.
		for (int i = 0; i < cameras.size(); i++) {
			flage[i] = UPlOADING;
		}
	}
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case INIT:
				JSONObject jsonObject = (JSONObject) msg.obj;
				baseToken = gson.fromJson(jsonObject.toString(), BaseToken.class);
				if (baseToken!= null) {
					if (baseToken.getData()!=null&&baseToken.getData().size()>0) {
						for (int i = 0; i < baseToken.getData().size(); i++) {
							// Token i is paired with path i, so the reply must not list more
							// tokens than there are paths.
							uploadManager.put(cameras.get(i) ,baseToken.getData().get(i).getKey(), baseToken.getData().get(i).getToken(), new UpCompletionHandler() {
										@Override
										public void complete(String key, ResponseInfo info, JSONObject response) {
											// Completion marks the slot at completedCount, not at
											// i. With three photos, slots 0 to 2 start as
											// UPlOADING. After the first completion slot 0 becomes
											// 1 and the check stops at slot 1. After the third
											// completion no slot is UPlOADING, so all nine slots
											// reset to INIT and startUpLoading runs once.
											flage[completedCount] = 1;
											completedCount++;
											String hash = null;
											String key2 = null;
											try {
												if (response != null) {
													hash = response.getString("hash");
													key2 = response.getString("key");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											// A null response or a missing field passes a null
											// hash or key on. The listener field is read when this
											// callback runs, so it reaches the listener installed
											// after the loop.
											upLoadCompleteListeners.isComplete(hash, key2);
										}
									}, null);
						}
						setUpLoadCompleteListeners(new UpLoadCompleteListeners() {
							@Override
							public void isComplete(String hash, String key) {
								LogUtils.e(hash+"===hash===="+ "isComplete===key===="+key);
								// Any slot still UPlOADING means the batch is unfinished, so the
								// callback returns without notifying.
								for (int i = 0; i < 9; i++) {
									LogUtils.e("===flage[i]===="+ flage[i]);
									if (flage[i] == UPlOADING) {
										return;
									}
								}
								for (int i = 0; i < 9; i++) {
									flage[i] = INIT;
								}
								onUpLoadListeren.startUpLoading();
							}
						});
					}else {
						Toast.makeText(context, "token异常", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			// A message whose what is -2 is shown as a token failure, and no upload starts.
			case -2:
				Toast.makeText(context, "token异常", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * 设置监听回调函数
	 * @param onUpLoadListeren
	 */
	public void setUpLoadListeren(OnUpLoadListeren onUpLoadListeren){
		this.onUpLoadListeren = onUpLoadListeren;
	}
	public void setUpLoadCompleteListeners(UpLoadCompleteListeners upLoadCompleteListeners){
		this.upLoadCompleteListeners = upLoadCompleteListeners;
	}
	public interface OnUpLoadListeren {
		public  void startUpLoading();
	} 
	public interface UpLoadCompleteListeners {
		public  void isComplete(String hash, String key);
	} 
}
