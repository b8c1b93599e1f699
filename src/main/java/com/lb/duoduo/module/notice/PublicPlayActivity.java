/*
 * Screen for publishing an activity post: it gathers a title, an end date, a participant limit, a
 * description, agreement to the terms, a scope of own school or same city, and up to nine images.
 * Publishing runs as a chain through mHandler. publicNotice checks the form and asks RemoteInvoke
 * for upload tokens (what 2). upload then sends every image with the Qiniu UploadManager and posts
 * 88 once all keys are back, and publicPlay sends the activity itself (what 5), whose reply opens
 * PlayDetailActivity. The form values, list_img_urls, complete_keys and token are fields shared
 * across these steps, and picker screens fill the date, images and area through onActivityResult.
 */
package com.lb.duoduo.module.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.lb.duoduo.common.utils.ShowPopPhotoUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.common.views.FullyGridLayoutManager;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseToken;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.adpter.PublicPlayImgsAdapter;
import com.lb.duoduo.module.mine.AreaPickerActivity;
import com.lb.duoduo.module.mine.DatePickerActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the checked-change listener for both scope checkboxes, registered at the end of init.
 */
public class PublicPlayActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private CustomProgress customProgress;
	
	@ViewInject(R.id.iv_header_left)  private ImageView iv_header_left;
	@ViewInject(R.id.iv_header_right) private ImageView iv_header_right;
	@ViewInject(R.id.tv_header_center) private TextView tv_header_center;
	@ViewInject(R.id.edt_title_input) private EditText edt_title_input;
	@ViewInject(R.id.tv_choose_end_time) private TextView tv_choose_end_time;
	@ViewInject(R.id.edt_limit_people_num) private EditText edt_limit_people_num;
	@ViewInject(R.id.edt_desc_input) private EditText edt_desc_input;
	@ViewInject(R.id.cb_accept) private CheckBox cb_accept;
	@ViewInject(R.id.cb_same_shoole) private CheckBox cb_same_shoole;
	@ViewInject(R.id.cb_same_city) private CheckBox cb_same_city;
	@ViewInject(R.id.btn_conform_public) private Button btn_conform_public;
	@ViewInject(R.id.tv_rules) private TextView tv_rules;
	//地址的查询
	@ViewInject(R.id.tv_check_content) private TextView tv_check_content;
	//选择图片
	@ViewInject(R.id.tv_take_photo) private TextView tv_take_photo;
	@ViewInject(R.id.rl_img_contain) private RelativeLayout rl_img_contain;
	/**
	 * Set only by the area picker result; area_key is sent with a same-city publish, while
	 * area_name only feeds the label.
	 */
	private String area_key,area_name;
	/**
	 * Captured by publicNotice before the upload starts and read again by publicPlay after it
	 * ends; valid_time is replaced by the converted end-of-day value during the checks.
	 */
	private String title,valid_time,people_limit,desc;
	@ViewInject(R.id.ll_rules) private LinearLayout ll_rules;
	
	private Intent mIntent;
	@ViewInject(R.id.rcv_imgs) private RecyclerView rcv_imgs;
	private PublicPlayImgsAdapter playImgsAdapter;
	private BaseToken token;
	private ShowPopPhotoUtil pop;
	private CameraAndPhotoUtil camera;
	private View view;
	private final int GET_IMAGE_VIA_CAMERA = 1;
	/**
	 * Request code for AreaPickerActivity; onActivityResult also handles 5 for the date and
	 * 3022/3023 for images.
	 */
	private final int GET_POSITION_AREA = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	private void init() {
		setContentView(R.layout.activity_public_play);
		ViewUtils.inject(this);
		customProgress = CustomProgress.init(this, "请稍候...", false, null);
		// Inflated once and used only as the view handed to pop.init each time the photo popup
		// opens.
		view = LayoutInflater.from(this).inflate(R.layout.activity_public_crazy, null);
		tv_header_center.setText("发布玩趣");
		iv_header_right.setVisibility(View.GONE);
		tv_rules.setText(Html.fromHtml("我已阅读并接受<font color='red'>《疯狂玩伴条款》</font>"));
		rcv_imgs.setLayoutManager(new FullyGridLayoutManager(this, 3));
		// Both boxes are set before the listeners are attached below, so these calls fire no
		// onCheckedChanged and the school label has to be filled here by hand.
		cb_accept.setChecked(true);
		cb_same_shoole.setChecked(true);
		if (cb_same_shoole.isChecked()) {
			if (userBean.school.size() > 0) {
				tv_check_content.setText(userBean.school.get(0).school_name);//默认本校
			}
		}
		cb_same_shoole.setOnCheckedChangeListener(this);
		cb_same_city.setOnCheckedChangeListener(this);
	}
	
	@OnClick({R.id.iv_header_left ,R.id.tv_choose_end_time,R.id.tv_take_photo})
	public void click(View v){
		if (v.getId() == R.id.tv_choose_end_time) {
			mIntent = new Intent(this,DatePickerActivity.class);
			mIntent.putExtra("dialog_tile", "请选择截至日期");
			// Request code 5 is matched in onActivityResult, which copies the date extra into
			// tv_choose_end_time.
			startActivityForResult(mIntent, 5);
		}
		if (v.getId() == R.id.iv_header_left) {
			finish();
		}
		if (v.getId() == R.id.tv_take_photo) {
			showPop();
		}
	}
	
	/**
	 * 弹出选择照片框
	 */
	public void showPop(){
		// Both helpers are created lazily and reused; the popup is re-initialised and shown again
		// on every tap.
		if (camera == null) {
			camera = new CameraAndPhotoUtil(this);
		}
		if (pop == null) {
			pop = new ShowPopPhotoUtil(this);
		}
		pop.init(view);
		pop.showpop(3);
		// A new listener is set on each show, routing the popup choices to the camera helper; the
		// picked images come back through onActivityResult.
		pop.setOnPopItemListeren(new ShowPopPhotoUtil.OnPopItemListener() {
			
			@Override
			public void openPhotos() {
				if (camera == null){
				}
				camera.getPhotos();
			}
			
			@Override
			public void openCamera() {
				if (camera == null){
				}	
				camera.getCamera();
			}
			
			@Override
			public void cancler() {
				pop.dismissPop();
			}
		});
	}
	
	@OnClick(R.id.ll_rules)
	public void checkRule(View v){
		mIntent = new Intent(this,WebViewActivity.class);
		mIntent.putExtra("url", "http://terms.example/fxwb.html");
		mIntent.putExtra("title", "疯狂玩伴条款");
		startActivity(mIntent);
	}
	
	@OnClick(R.id.btn_conform_public)
	public void publicNotice(View v){
		// The checks stop at the first failing field with a toast, so later fields are not read.
		title = ""+edt_title_input.getText();
		if (StringUtil.isEmpty(title)) {
			edt_title_input.requestFocus();
			StringUtil.showToast(this, "标题不能为空！");
			return;
		}
		valid_time = ""+tv_choose_end_time.getText();
		if (StringUtil.isEmpty(valid_time)) {
			StringUtil.showToast(this, "请选择该通知截至日期!");
			return;
		}
		// The picked date is pushed to 23:59:59 of that day so the post stays open through the
		// whole end date; the StringUtil.stringToStampt value is divided by 1000 and stored as
		// text in valid_time, which publicPlay sends.
		Long endDate = StringUtil.stringToStampt(valid_time.trim()+" 23:59:59")/1000;
		StringUtil.getCurrentTimeStr(endDate/1000, "MM-dd");
		if (endDate == -1) {
			LogUtils.i("时间格式输入有误！");
			StringUtil.showToast(this, "请选择该通知截至日期!");
			return;
		}else {
			valid_time = endDate+"";
		}
		people_limit = ""+edt_limit_people_num.getText();
		if (StringUtil.isEmpty(people_limit)) {
			edt_title_input.findFocus();
			StringUtil.showToast(this, "请输入活动限制的人数！");
			return;
		}else {
			// Bounds are inclusive: 0 and 120 pass, while 121 or -1 is rejected.
			if (Integer.parseInt(people_limit) < 0 || Integer.parseInt(people_limit) > 120) {
				edt_title_input.findFocus();
				StringUtil.showToast(this, "限制人数范围为0-120人");
				return;
			}
		}
		desc = ""+edt_desc_input.getText();
		if (StringUtil.isEmpty(desc)) {
			edt_title_input.findFocus();
			StringUtil.showToast(this, "请简单描述下，勾引勾引！");
			return;
		}
		
		if (!cb_accept.isChecked()) {
			StringUtil.showToast(this, "您还未同意我们的协议哦！");
			return;
		}
		if (cb_same_city.isSelected() || cb_same_shoole.isSelected()) {
			StringUtil.showToast(this, "请选择发布返回，本校or同城！");
			return;
		}
		// At least one image is required, which also means initImgsAdapter has already run, so
		// playImgsAdapter is non-null when upload and the progress messages use it.
		if (list_img_urls.size() == 0){
			StringUtil.showToast(this, "您还未添加图片哦！");
			return;
		}
			
		DBHelper.initDB(this);
		// The request signature is MD5(MD5(secret) + timestamp), with the same timestamp sent
		// alongside; this local token hides the BaseToken field, which is only filled when the
		// reply arrives.
		String secret = DBHelper.findUser().secret;
		String timestamps = System.currentTimeMillis()+"";
		String token = CommonUtil.getMD5(CommonUtil.getMD5(secret)+timestamps);
		customProgress.show();
		// Asks for one upload token entry per image; the reply reaches mHandler as what 2, and the
		// progress dialog stays up until the chain finishes or fails.
		RemoteInvoke.get_image_upload_token(mHandler, 2, token, list_img_urls.size()+"", timestamps);	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 5) {
				// Date picker result; publicNotice parses this text later.
				String date = data.getStringExtra("date");
				tv_choose_end_time.setText(date);
			}
			// Image results are handled only if showPop has created the camera helper; any result
			// in this branch also closes the photo popup.
			if (camera != null) {
				if (pop != null) {
					pop.dismissPop();
				}
				// camera result
				if (requestCode == 3023) {
					// The camera shot is read from the file named by camera.name under XYUE on
					// external storage, and it is added only while fewer than nine images are
					// held.
					String cameraPath = Environment.getExternalStorageDirectory() + "/XYUE/"
							+ camera.name;
					if (list_img_urls.size() < 9) {
						list_img_urls.add(cameraPath);
					}
					initImgsAdapter();
				}
				// gallery result
				if (requestCode == 3022) {
					String[] paths = data.getStringArrayExtra("ImagePaths");
					// Gallery paths are added in order, skipping nulls and paths already listed,
					// until nine are held; e.g. with 7 held and 4 new picks, only the first 2 new
					// ones are kept.
					for (int i = 0; i < paths.length; i++) {
						if (!list_img_urls.contains(paths[i]) && paths[i]!=null) {
							if (list_img_urls.size() < 9) {
								list_img_urls.add(paths[i]);
							}
						}
					}
					initImgsAdapter();
				}
			}
			
			if (requestCode == GET_POSITION_AREA) {
				// The label shows the province/city/area names, while area_key is what publicPlay
				// sends.
				area_key = data.getStringExtra("ab.key");
				area_name = data.getStringExtra("ab.name");
				String pb_name = data.getStringExtra("pb.name");
				String cb_name = data.getStringExtra("cb.name");
				tv_check_content.setText(pb_name+"/"+cb_name+"/"+area_name);
			}
			
		} else if (resultCode == RESULT_CANCELED) {
			if (camera != null) {
				if (requestCode == 3023)
					StringUtil.showToast(this, "拍照获取失败");
				if (requestCode == 3022) 
					StringUtil.showToast(this, "图库获取失败");
			}
			if (requestCode == GET_POSITION_AREA) {
				// Cancelling the area picker checks the school box again; its listener then
				// unchecks the city box, which returns the form to the own-school scope.
				cb_same_shoole.setChecked(true);
			}
		}
	}
	
	/**
	 * Local image paths in display and upload order, capped at nine.
	 */
	private List<String> list_img_urls = new ArrayList<String>();
	/**
	 * Keys of images whose upload succeeded; cleared at the start of each upload run.
	 */
	private List<String> complete_keys = new ArrayList<String>();
	private void upload() {
		// Image i is uploaded under the key from token entry i, so the token reply must hold at
		// least one entry per image; every upload uses the token string of entry 0.
		UploadManager uploadManager = new UploadManager();
		complete_keys.clear();
		playImgsAdapter.setKeys(token.getData());
		for(int i=0;i<list_img_urls.size();i++){
			uploadManager.put(list_img_urls.get(i), token.getData().get(i).getKey(), 
					token.getData().get(0).getToken(), new UpCompletionHandler() {
				
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					// A failed image only hides the dialog; complete_keys then never reaches the
					// image count, so message 88 is not sent and nothing is published.
					if (!info.isOK()) {
						customProgress.dismiss();
						return;
					}
					// Every successful completion callback appends its key. Keys end up in
					// completion order, not image order.
					complete_keys.add(key);
					if (list_img_urls.size() == complete_keys.size()) {
						LogUtils.i("文件上传完成");
						mHandler.sendEmptyMessage(88);
					}else {
						LogUtils.i("部分文件上传失败");
					}
				}
			}, new UploadOptions(null, null, false, new UpProgressHandler() {
				public void progress(String key, double percent) {
					// Progress is forwarded only when the whole percent is a multiple of ten: 0.37
					// gives 37 and is dropped, while 0.40 and 0.405 both give 40 and are sent, so
					// one step may be reported more than once.
					if ((int)(percent*100)%10 == 0) {
						Message msg = mHandler.obtainMessage();
						msg.what = 3;
						msg.arg1 = (int) (percent*100);
						msg.obj = key;
						mHandler.sendMessage(msg);
					}
				}
			}, null));
		}
	}
	
	public void initImgsAdapter(){
		if (playImgsAdapter == null) {
			// Created once; later calls only notify it of changes.
			playImgsAdapter = new PublicPlayImgsAdapter(this, list_img_urls);
			playImgsAdapter.setHeaderCount(0);
			rcv_imgs.setAdapter(playImgsAdapter);
		}else {
			playImgsAdapter.notifyDataSetChanged();
		}
		// With no images the take-photo text shows instead of the grid; with one to eight images
		// the grid gets setBottomCount(1), and with nine it gets setBottomCount(0).
		if (list_img_urls.size() < 9) {
			if (list_img_urls.size() == 0) {
				tv_take_photo.setVisibility(View.VISIBLE);
				rcv_imgs.setVisibility(View.GONE);
			}else {
				tv_take_photo.setVisibility(View.GONE);
				rcv_imgs.setVisibility(View.VISIBLE);
				playImgsAdapter.setBottomCount(1);
			}
		}else {
			playImgsAdapter.setBottomCount(0);
			tv_take_photo.setVisibility(View.GONE);
			rcv_imgs.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton view, boolean ischecked) {
		if (view.getId() == cb_same_shoole.getId()) {
			// The two boxes act as a pair where exactly one stays checked: checking one unchecks
			// the other, and unchecking one while the other is off checks it back.
			if (ischecked) {
				cb_same_city.setChecked(false);
				if (userBean.school != null) {
					if (userBean.school.size() > 0) {
						tv_check_content.setText(userBean.school.get(0).school_name);//默认第一个地址
					}
				}
			}else {
				if (!cb_same_city.isChecked()) {
					cb_same_shoole.setChecked(true);
				}
			}
		}else if (view.getId() == cb_same_city.getId()) {
			if (ischecked) {
				cb_same_shoole.setChecked(false);
				// Checking same city opens the area picker with the user's province and city ids;
				// the answer comes back as GET_POSITION_AREA.
				mIntent = new Intent(this,AreaPickerActivity.class);
				mIntent.putExtra("province_key",userBean.user_position.privince_id);
				mIntent.putExtra("city_key", userBean.user_position.city_id);
				System.out.println("------city_key---::"+userBean.user_position.city_id);
				startActivityForResult(mIntent, GET_POSITION_AREA);
			}else {
				if (!cb_same_shoole.isChecked()) {
					cb_same_city.setChecked(true);
				}
			}
		}
	}
	
	/**
	 * Drives the publish chain: 2 is the token reply, 3 is upload progress, 88 means all uploads
	 * are done and 5 is the publish reply, while negative codes report errors.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// The -5, -2 and -1 cases also hide the progress dialog. The token request is a GET,
			// whose error replies other than 1001 come as ERROR_CODE_DECODE_ERROR.
			case -5:
				customProgress.dismiss();
				StringUtil.showToast(PublicPlayActivity.this, ""+msg.obj);
				break;
			case RemoteInvoke.ERROR_CODE_DECODE_ERROR:
			case -2:
				customProgress.dismiss();
				StringUtil.showToast(PublicPlayActivity.this, ""+msg.obj);
				break;
			case -1:
				customProgress.dismiss();
				StringUtil.showToast(PublicPlayActivity.this, "发布失败！");;
				break;
			case 1:
				finish();
				StringUtil.showToast(PublicPlayActivity.this, "发布成功！");
				break;
			case 88:
				publicPlay();
				break;
			case 2:
				// The GsonHelp.ana_token result becomes the field that upload reads; a null result
				// ends the chain with only the dialog hidden.
				JSONObject jb = (JSONObject) msg.obj;
				token = GsonHelp.ana_token(jb);
				if (token != null) {
					upload();
				} else {
					customProgress.dismiss();
				}
				break;
			case 3:
				int percent = msg.arg1;
				String key = (String) msg.obj;
				// The key comes from the progress callback and is one of the token keys that
				// upload passed to the adapter through setKeys.
				playImgsAdapter.initPercent(key, percent);
				playImgsAdapter.notifyDataSetChanged();
				break;
			case 5:
				customProgress.dismiss();
				JSONObject jb1 = (JSONObject) msg.obj;
				// Only a reply with a non-empty data.activity_id opens the detail screen and
				// closes this one; the inner break leaves the switch without logging, and any
				// other reply keeps this screen open.
				if (jb1 != null) {
					if (jb1.optJSONObject("data") != null) {
						String activity_id = jb1.optJSONObject("data").optString("activity_id");
						if (StringUtil.isEmpty(activity_id)) {
							break;
						}
						mIntent = new Intent(PublicPlayActivity.this,PlayDetailActivity.class);
						mIntent.putExtra("activity_id", activity_id);
						startActivity(mIntent);
						finish();
					}
				}
				LogUtils.i("活动发布成功");
				break;
			default:
				break;
			}
		};
	};
	
	private void publicPlay(){
		// Own-school posts use the first school's id as area; same-city posts replace it with "0"
		// and send the province, city and area_key instead.
		String area = userBean.school.size() > 0 ? userBean.school.get(0).school_id : null;
		String img_key = StringUtil.getLimitString(complete_keys);
		// The two ifs below do not exclude each other, but onCheckedChanged keeps exactly one box
		// checked, so a single activity_add call is made; its reply arrives as what 5.
		if (!cb_same_city.isChecked() && !cb_same_shoole.isChecked()) {
			StringUtil.showToast(this, "请选择发布返回，同城？本校");
		}else {
			if (cb_same_city.isChecked()) {//同城
				area = "0";
				RemoteInvoke.activity_add(mHandler, 5, area, title, desc, userBean.user_position.privince_id, 
						userBean.user_position.city_id,area_key, img_key, people_limit, valid_time);
			}
			if (cb_same_shoole.isChecked()) {
				RemoteInvoke.activity_add(mHandler, 5, area, title, desc, null, null, null, img_key, people_limit, valid_time);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the photo popup so it is not left showing over a destroyed activity.
		if (pop != null) {
			pop.dismissPop();
		}
	}
}
