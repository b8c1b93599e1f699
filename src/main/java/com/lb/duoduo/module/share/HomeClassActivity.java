/*
 * Lets a user compose a class-album post of text and a grid of photos taken with the camera or
 * picked from a gallery, choose a date and target classes, and publish it. On submit the grid's
 * empty add slot is removed and one upload token per photo is requested with a signature built
 * from AppConfig.SECRET and the current time. mHandler's case 2 hands Photo_G_Adapter the tokens,
 * the shared UploadManager and one completion handler per token. Each finished upload marks the
 * next slot of flage, and once no slot is still marked uploading, upLoadServe posts the text,
 * classes and image keys. The remote calls are given mHandler and a what code, and mHandler's
 * cases either finish the activity or restore the form.
 */
package com.lb.duoduo.module.share;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CheckSwitchButton;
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
import com.lb.duoduo.module.mine.DatePickerActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.zhy.imageloader.GalleryActivity;
import com.zhy.imageloader.MyAdapter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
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
 * Serves as its own click listener for the submit button, the header back icon and the three popup
 * entries, and onClick dispatches on the view id.
 */
public class HomeClassActivity extends BaseActivity implements View.OnClickListener {


    private LinearLayout l_time;
    private RecyclerView g_Rv;
    private RecyclerView v_Rv;
    private ImageView backIv;
    private TextView titleTv;
    private EditText shareEv;
    private Button submitBt;
    private Button backBt;
    private TextView typeTv;
    private TextView yIv;
    private Gson gson;
    private CheckSwitchButton csb;
    private boolean csbType = false;//设置窗口选择班级
    private Photo_G_Adapter photo_G_Adapter;
    /**
     * Paths of the chosen photos shown in the grid. An empty string marks the add slot, which is
     * kept as the last item while fewer than nine photos are held and is removed while a submit
     * runs.
     */
    private List<String> cameras;
    /**
     * Key and hash of each uploaded photo in the order uploads finish. It is rebuilt for every
     * submit that has photos, and upLoadServe reorders it to token order.
     */
    private List<ImageUploadEntity> imageUploadEntityLs;
    private Button bt_tree_time;

    private TextView photosTv;

    private TextView cameraTv;

    private TextView qxTv;

    /**
     * Created anew by each showPop. onActivityResult dismisses it after a camera or gallery
     * result, so those results rely on the popup having been opened first.
     */
    private PopupWindow popWindows;

    private File sdcardTempFile;

    private Intent intent;

    /**
     * Classes the post goes to. For identity 1 it starts as all of the user's classes, is edited
     * by taps in the class list, and upLoadServe serialises it to JSON.
     */
    private List<ClassBean> subClasses;

    private int userType;

    private Class_L_Adapter class_L_Adapter;

    private int isUpload[];

    private List<String> inSelect;

    private boolean isCancelled[];

    private File cacheHeadIconDir;

    private UploadManager uploadManager;
    /**
     * Tokens from the latest token reply. upLoadServe reads its data size and keys to order the
     * images, so it must be set before a post with photos.
     */
    private BaseToken baseToken;
    private List<ClassBean> classes;
    private InputMethodManager imm;
    /**
     * COMPLETE, INIT and UPlOADING are the states of a flage slot. INIT (2) and UPlOADING (3) are
     * also passed as what codes, which is why handler cases 2 and 3 receive the token reply and
     * the post reply.
     */
    private final int COMPLETE = 1;

    private final int INIT = 2;

    /**
     * One state per upload slot, 30 in all. Submit sets the first cameras.size() slots to
     * UPlOADING, and completion callbacks set them to COMPLETE in arrival order.
     */
    private int[] flage;

    private final int UPlOADING = 3;

    /**
     * Submit time in ms. It goes into the token signature and is also sent with the token request,
     * so both must use the same value.
     */
    private long t;
    private CustomProgress customProgress;

    private UpLoadCompleteListeners upLoadCompleteListeners;

    /**
     * Called once for each Qiniu upload that succeeded, with the hash and key read from the
     * response.
     */
    public interface UpLoadCompleteListeners {
        void isComplete(
                String hash, String url);
    }

    // 修改标记
    private boolean fl = false;
    /**
     * 处理接口返回
     */
    Handler mHandler = new Handler() {
        // Dispatches on what: 2 is the token reply, 3 a successful post, 4 and 5 other success
        // replies, and negative codes are failures. Most cases finish the activity, while -2
        // restores the form for another try.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 解析异常
                case -1:
                    Toast.makeText(HomeClassActivity.this, "解析异常",
                            Toast.LENGTH_SHORT).show();
                    break;
                // 发表分享前的token
                case 2:
                    // Builds one completion handler per returned token and gives them to the
                    // adapter. Any upload that those handlers see completing goes through the
                    // listener set below.
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    baseToken = gson.fromJson(jsonObject.toString(), BaseToken.class);
                    if (baseToken != null) {
                        if (baseToken.getData() != null && baseToken.getData().size() > 0) {

                            photo_G_Adapter.uploadManager = uploadManager;
                            photo_G_Adapter.qNtokenEntity = baseToken.getData();
                            List<UpCompletionHandler> uLs = new ArrayList<UpCompletionHandler>();
                            for (int i = 0; i < baseToken.getData().size(); i++) {
                                UpCompletionHandler u = new UpCompletionHandler() {

                                    public void complete(String fileKey, ResponseInfo info, JSONObject response) {
                                        String hash = null;
                                        String key = null;
                                        // Slots are marked in the order callbacks arrive, not by
                                        // photo index. ii goes back to 0 with the slots once the
                                        // batch is done.
                                        flage[ii] = COMPLETE;
                                        ii++;
                                        // A null response, or one missing either field, leaves key
                                        // null and is treated as a failed upload.
                                        if (response != null) {
                                            try {
                                                hash = response.getString("hash");
                                                key = response.getString("key");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                        // A failed upload (no key) ends the submit: nothing is posted.
                                        if (key == null) {
                                            // Only the first failure sends -3, so the failure
                                            // toast and finish happen once even if several uploads
                                            // fail.
                                            if (!fl) {
                                                fl = true;
                                                mHandler.obtainMessage(-3, String.valueOf(info)).sendToTarget();
                                            }
                                            return;
                                        }
                                        // Passes the result to the listener installed in case 2,
                                        // which decides whether the whole batch is done.
                                        upLoadCompleteListeners.isComplete(hash, key);
                                    }
                                };
                                uLs.add(u);
                            }
                            photo_G_Adapter.uLs = uLs;
                            photo_G_Adapter.notifyDataSetChanged();
                            // Called on each successful upload. Example with three photos: slots 0
                            // to 2 start as UPlOADING, and after the third callback none is left,
                            // so the post is sent once.
                            setUpLoadCompleteListeners(new UpLoadCompleteListeners() {
                                @Override
                                public void isComplete(String hash, String key) {
                                    if (!fl) {
                                        ImageUploadEntity imageUploadEntity = new ImageUploadEntity(key, hash);
                                        // A key already listed in photo_G_Adapter.rKeys is left
                                        // out of the post.
                                        if (!photo_G_Adapter.rKeys.contains(key)) {
                                            imageUploadEntityLs.add(imageUploadEntity);
                                        }
                                        //如果有尚未结束的上传服务 抛出
                                        for (int i = 0; i < flage.length; i++) {
                                            if (flage[i] == UPlOADING) {
                                                return;
                                            }
                                        }
                                        // Setting fl stops any later callback from posting a
                                        // second time. The slots and ii are reset so that the next
                                        // batch starts again at slot 0.
                                        fl = true;
                                        for (int i = 0; i < flage.length; i++) {
                                            flage[i] = INIT;
                                        }
                                        ii = 0;

                                        upLoadServe(imageUploadEntityLs);
                                    }
                                }


                            });
                        }
                        //未获取到token
                        else {
                            // A reply with no token data sends -2, which gives the form back
                            // without posting.
                            mHandler.sendEmptyMessage(-2);
                        }
                    }
                    break;

                case 3://上传
                    customProgress.dismiss();
                    JSONObject jsonObject11 = (JSONObject) msg.obj;
                    Log.e("bb", "jsonObject" + jsonObject11.toString());
                    shareEv.setEnabled(true);
                    shareEv.setText("");
                    submitBt.setText("分享");
                    submitBt.setSelected(false);
                    csb.setEnabled(true);
                    // Tells local receivers that the class state changed before this screen
                    // closes.
                    addNew();
                    if (photo_G_Adapter != null) {
                        photo_G_Adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(HomeClassActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 4://成长树分享
                    shareEv.setEnabled(true);
                    shareEv.setText("");
                    csb.setEnabled(true);
                    submitBt.setText("分享");
                    submitBt.setSelected(false);
                    if (photo_G_Adapter != null) {
                        photo_G_Adapter.notifyDataSetChanged();
                    }
                    Toast.makeText(HomeClassActivity.this, "成长树分享成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 5:
                    customProgress.dismiss();
                    Toast.makeText(HomeClassActivity.this, "保存班级相册成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case -2:
                    customProgress.dismiss();
                    submitBt.setSelected(false);
                    submitBt.setEnabled(true);
                    shareEv.setEnabled(true);
                    shareEv.setText("");
                    submitBt.setText("分享");
                    csb.setEnabled(true);
                    backBt.setVisibility(View.GONE);
                    // Puts back the add slot that the submit removed, so the user can pick photos
                    // again.
                    if (cameras != null) {
                        cameras.add("");
                    }

                    if (photo_G_Adapter != null) {
                        photo_G_Adapter.notifyDataSetChanged();
                    }
                    for (int i = 0; i < flage.length; i++) {
                        flage[i] = INIT;
                    }
                    Toast.makeText(HomeClassActivity.this, "token异常",
                            Toast.LENGTH_SHORT).show();
                    break;
                case -3://上传
                    customProgress.dismiss();
                    // Carries the upload ResponseInfo as text, built by String.valueOf in the
                    // completion handler.
                    String jsonObject1 = (String) msg.obj;
                    Log.e("bb", "jsonObject---" + jsonObject1.toString());
                    Toast.makeText(HomeClassActivity.this, "上传服务失败异常", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case -4:
                    customProgress.dismiss();
                    submitBt.setSelected(false);
                    submitBt.setEnabled(true);
                    Toast.makeText(HomeClassActivity.this, "成长树分享异常", Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case -5:
                    customProgress.dismiss();
                    submitBt.setSelected(false);
                    submitBt.setEnabled(true);
                    Toast.makeText(HomeClassActivity.this, "保存班级相册异常", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * init must run first because setListener uses the views it finds. uploadManager is stored
     * afterwards and reaches the adapter only when case 2 runs.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_class_photo);
        init();
        setListener();
        uploadManager = SysApplication.uploadManager;
    }

    private void setListener() {
        submitBt.setOnClickListener(this);
        backIv.setOnClickListener(this);
        // The switch decides whether the class list is shown and whether upLoadServe posts at all:
        // with csbType false, nothing is sent.
        csb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //全班
                    v_Rv.setVisibility(View.VISIBLE);
                    csbType = true;
                } else {
                    csbType = false;
                    v_Rv.setVisibility(View.GONE);
                }
            }
        });

    }

    private void init() {
        customProgress = CustomProgress.init(this, "发布分享中请稍候...", true, null);
        imm = (InputMethodManager) getSystemService(HomeClassActivity.INPUT_METHOD_SERVICE);
        backBt = (Button) findViewById(R.id.btn_background);
        l_time = (LinearLayout) findViewById(R.id.ls_tree_time);
        bt_tree_time = (Button) findViewById(R.id.bt_tree_time);
        l_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intentn = new Intent(HomeClassActivity.this, DatePickerActivity.class);
                intentn.putExtra("dialog_tile", "请选择发布班级相册的时间");
                startActivityForResult(intentn, 0);
            }

        });

        backBt.setVisibility(View.GONE);
        // isUpload and isCancelled are sized for nine photos, starting as INIT and not cancelled.
        isUpload = new int[9];
        isCancelled = new boolean[9];
        inSelect = new ArrayList<>();
        for (int i = 0; i < isCancelled.length; i++) {
            isCancelled[i] = false;
            isUpload[i] = INIT;
        }
        subClasses = new ArrayList<>();
        gson = new Gson();
        shareEv = (EditText) findViewById(R.id.et_sp_activity);
        submitBt = (Button) findViewById(R.id.bt_sp_activity);
        typeTv = (TextView) findViewById(R.id.tv_sp_activity);
        titleTv = (TextView) findViewById(R.id.tv_header_center);
        titleTv.setText("发布班级相册");

        // Identity 1 is the head teacher, who posts to classes. Other users only see a different
        // label here and, in upLoadServe, get the form back without a post.
        if (Integer.parseInt(userBean.user_identity) == 1) {
            //班主任
            typeTv.setText("同时保存到班级相册");
        } else {
            //孩子家长
            typeTv.setText("同时保存到成长树");
        }
        backIv = (ImageView) findViewById(R.id.iv_header_left);
        yIv = (TextView) findViewById(R.id.tv_header_right);
        g_Rv = (RecyclerView) findViewById(R.id.rcv_g_photo);
        v_Rv = (RecyclerView) findViewById(R.id.rcv_v_photo);
        v_Rv.setLayoutManager(new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        v_Rv.setItemAnimator(new DefaultItemAnimator());
        g_Rv.setLayoutManager(new FullyGridLayoutManager(this, 3));
        g_Rv.setItemAnimator(new DefaultItemAnimator());
        csb = (CheckSwitchButton) findViewById(R.id.csbtn_sp_is_require_conform);
        csb.setChecked(true);
        yIv.setVisibility(View.GONE);
        cameras = new ArrayList<>();
        // The grid starts with only the add slot, so the first tap on it opens the photo popup.
        cameras.add("");
        if (photo_G_Adapter == null) {
            photo_G_Adapter = new Photo_G_Adapter(HomeClassActivity.this, cameras);
            g_Rv.setAdapter(photo_G_Adapter);
        } else {
            photo_G_Adapter.notifyDataSetChanged();
        }
        photo_G_Adapter.imm = imm;
        flage = new int[30];
        for (int i = 0; i < flage.length; i++) {
            flage[i] = INIT;
        }
        intent = getIntent();

        // Only a tap on the empty add slot opens the popup. Taps on photos do nothing here.
        photo_G_Adapter.setOnItemClickLitener(new Photo_G_Adapter.OnItemLongClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                if (("").equals(cameras.get(position))) {
                    Log.e("aaa", "图片为空");
                    showPop(view);
                }

            }
        });
        // Matches the switch being set on above, so the class list is in use from the start.
        csbType = true;
        if (Integer.parseInt(userBean.user_identity) == 1) {
            //班主任
            v_Rv.setVisibility(View.VISIBLE);
            classes = userBean.classes;
            if (class_L_Adapter == null) {
                class_L_Adapter = new Class_L_Adapter(HomeClassActivity.this, classes);
                // Every class is selected by default, so a teacher who taps none still posts to
                // all of them.
                subClasses.addAll(classes);
                v_Rv.setAdapter(class_L_Adapter);
            } else {
                subClasses.addAll(userBean.classes);
                class_L_Adapter.notifyDataSetChanged();
            }

            class_L_Adapter.setOnItemClickLitener(new Class_L_Adapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    TextView tv = (TextView) view;
                    // The view's selected state decides the action. An unselected view removes the
                    // first class with that name and returns, while a selected one appends every
                    // class in classes whose name matches.
                    if (!view.isSelected()) {

                        for (int i = 0; i < subClasses.size(); i++) {
                            if (subClasses.get(i).class_name.equals(tv.getText())) {
                                subClasses.remove(i);
                                return;
                            }
                        }
                    } else {

                        for (int i = 0; i < userBean.classes.size(); i++) {
                            if (classes.get(i).class_name.equals(tv.getText())) {
                                subClasses.add(classes.get(i));
                            }
                        }
                    }

                }
            });
        }


    }

    /**
     * Sends a local broadcast only, so only receivers registered in this process with
     * LocalBroadcastManager receive it.
     */
    private void addNew() {
        Intent intent = new Intent();
        intent.setAction("com.duoduo.lc.class.state.change");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.bt_sp_activity:
                fl = false;
                // The date button keeps its placeholder text until a date is picked in
                // onActivityResult, so that text means no date has been chosen yet.
                if ("发布日期".equals(bt_tree_time.getText().toString())) {
                    StringUtil.showToast(HomeClassActivity.this, "请选择日期");
                    return;
                }
                // A teacher with the class switch on must have at least one class selected before
                // submitting.
                if (Integer.parseInt(userBean.user_identity) == 1
                        && csb.isChecked()
                        && subClasses.size() == 0) {
                    StringUtil.showToast(HomeClassActivity.this, "请选择班级");
                    if (cameras.size() == 0) {
                        StringUtil.showToast(HomeClassActivity.this, "至少增加一张图片");
                    }
                    return;
                }
                Button submitBt = (Button) v;
                // Removing the add slot makes cameras.size() the real photo count, which is used
                // for the token count and the slot marks below.
                cameras.remove("");
                photo_G_Adapter.notifyDataSetChanged();
                // The button text doubles as an in-progress flag, so a second tap during a submit
                // does nothing.
                if ("提交中...".equals(submitBt.getText())) {
                    return;
                }
                submitBt.setText("提交中...");
                // With no photo and no text there is nothing to post, so the add slot and button
                // text are restored.
                if (cameras.size() == 0 && "".equals(shareEv.getText().toString())) {
                    StringUtil.showToast(HomeClassActivity.this, "至少增加一张图片或发表文字");
                    submitBt.setText("分享");
                    cameras.add("");
                    photo_G_Adapter.notifyDataSetChanged();
                    return;
                }
                customProgress.show();
                shareEv.setEnabled(false);
                csb.setEnabled(false);
                t = System.currentTimeMillis();

                submitBt.setSelected(true);
                // With no photos there is nothing to upload, so the post is attempted directly
                // with a null image list.
                if (cameras.size() < 1) {
                    backBt.setVisibility(View.VISIBLE);
                    upLoadServe(null);
                    return;
                }
                GalleryActivity galleryActivity = new GalleryActivity();
                galleryActivity.getMyAdapter();
                // Clears the gallery's static selection so a later gallery visit starts empty.
                MyAdapter.mSelectedImage.clear();
                backBt.setVisibility(View.VISIBLE);
                imageUploadEntityLs = new ArrayList<>();
                String secret = AppConfig.SECRET;
                String md5secret = CommonUtil.getMD5(secret);
                // The signature is the MD5 of the MD5 of the secret followed by t as decimal text,
                // and t is also sent so the receiver can use the same value.
                String secretT = md5secret + t;
                String mmd5 = CommonUtil.getMD5(secretT);
                RemoteInvoke.get_image_upload_token(mHandler, INIT, mmd5, "" + cameras.size(), t + "");

                // Marks one slot per photo as uploading. The completion listener waits until none
                // of these is left.
                for (int i = 0; i < cameras.size(); i++) {
                    flage[i] = UPlOADING;
                }
                break;
            case R.id.tv_photos:
                Intent intentTk = new Intent(HomeClassActivity.this, GalleryActivity.class);
                intentTk.putExtra("type", 9);
                inSelect.clear();
                inSelect.addAll(cameras);
                inSelect.remove("");
                // Passes the photos already in the grid, without the add slot, so the gallery can
                // show them as chosen.
                intentTk.putExtra("inSelect", (Serializable) inSelect);
                startActivityForResult(intentTk, GALLERY_INTENT);
                break;
            case R.id.tv_cameras:
                // Needs external storage mounted. The camera writes to the new temp file through
                // EXTRA_OUTPUT, and its path is rebuilt from name in onActivityResult.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    createNewFile();
                    Uri u = Uri.fromFile(sdcardTempFile);
                    Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    getImageByCamera.putExtra("return-data", true);
                    getImageByCamera.putExtra("orientation", 0);
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    startActivityForResult(getImageByCamera, GET_IMAGE_VIA_CAMERA);
                } else {
                    Toast.makeText(HomeClassActivity.this, "没有SD卡", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_qx:
                popWindows.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Replaced on every token reply, so it always points at the listener for the current batch.
     */
    public void setUpLoadCompleteListeners(UpLoadCompleteListeners listeners
    ) {
        this.upLoadCompleteListeners = listeners;
    }

    /**
     * The post is sent only when identity is 1 and csbType is true; otherwise the form is given
     * back. A null list means no photos.
     */
    protected void upLoadServe(List<ImageUploadEntity> imageUploadEntityLs) {
        if (Integer.parseInt(userBean.user_identity) == 1) {
            //班主任
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The picked "yyyy-MM-dd" text is read as local midnight. getDayTime then keeps it at
            // midnight of that same day in the device's default zone.
            sdf.setTimeZone(TimeZone.getDefault());

            String content = shareEv.getText().toString();
            if (csbType) {//全班
                // With no photos, an empty JSON array is sent as the image list.
                String imgs = "[]";
                String classesS = gson.toJson(subClasses);
                if (imageUploadEntityLs != null) {
                    // Places each uploaded entity at the index of the token whose key matches its
                    // img_url. Example: tokens a, b and c with uploads finishing as c, a, b give
                    // the list a, b, c. A token with no matching upload stays null.
                    List<ImageUploadEntity> imagEntitys = new ArrayList<ImageUploadEntity>();
                    for (int j = 0; j < baseToken.getData().size(); j++) {
                        imagEntitys.add(null);
                    }
                    for (int j = 0; j < imageUploadEntityLs.size(); j++) {
                        for (int i = 0; i < baseToken.getData().size(); i++) {
                            if (baseToken.getData().get(i).getKey().equals(imageUploadEntityLs.get(j).getImg_url())) {
                                imagEntitys.set(i, imageUploadEntityLs.get(j));
                            }
                        }
                    }
                    imgs = gson.toJson(imagEntitys);
                }
                // If the date text cannot be parsed, s1 stays 0 and the post uses midnight of the
                // epoch day in the local zone.
                long s1 = 0L;
                try {
                    s1 = sdf.parse(bt_tree_time.getText().toString()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long ts = getDayTime(s1);
                Log.e("bb", classesS + "---");
                Log.e("bb", imgs);
                // The timestamp is sent in seconds, and the reply comes back as what 3.
                RemoteInvoke.class_gallery_add2(mHandler, UPlOADING, "", ts / 1000 + "", "0", content, classesS, imgs);
                return;
            }
        }
        // Nothing is sent, so the wait ends here and the form is given back as it was.
        customProgress.dismiss();
        submitBt.setSelected(false);
        submitBt.setText("分享");
        shareEv.setEnabled(true);
        csb.setEnabled(true);
        backBt.setVisibility(View.GONE);
        // Restores the add slot only when there is room, matching the limit of nine photos.
        if (cameras.size() < 9) {
            cameras.add("");
        }
        photo_G_Adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the calendar at 00:00:00 of the same local day. set() does not clear milliseconds,
     * so those carry over from the input, and a date parsed from text has none.
     */
    private long getDayTime(long t) {
        Date date = new Date(t);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(year, month, day, 0, 0, 0);
        long tm = cal.getTimeInMillis();
        return tm;
    }

    /**
     * Returns true for any date that is not after now. For a future date it compares the input
     * with year-month-day built from the 0-based month without padding, so a text such as
     * "Y-06-15" is checked against "Y-5-15" and rejected.
     */
    private boolean getBiTime(String t) {
        //获取当前时间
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
        int day = cal.get(Calendar.DAY_OF_MONTH);

        Date dates = new Date();
        long ntm = dates.getTime();

        long tm = cal.getTimeInMillis();
        String tms = year + "-" + month + "-" + day;
        if (tm > ntm) {
            return t.equals(tms);
        }
        return true;
    }

    private int ii;
    /**
     * 拍照的时候 为照片命名
     */
    String name;

    /**
     * Request code 0 is the date picker, GET_IMAGE_VIA_CAMERA the camera and GALLERY_INTENT the
     * gallery. A cancelled result changes nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                String t = data.getStringExtra("date");
                boolean isb = getBiTime(t);
                if (isb) {
                    bt_tree_time.setText(t);
                } else {
                    StringUtil.showToast(HomeClassActivity.this, "选择的日期不可以超过当前时间");
                }
            }
            if (requestCode == GET_IMAGE_VIA_CAMERA) {
                popWindows.dismiss();
                String cameraPath = Environment.getExternalStorageDirectory() + "/XYUE/" + name;
                Log.e("aaa", "share" + cameraPath);

                // Inserts the photo before the add slot. Example: 8 photos plus the slot give 10
                // items, so index 9, the slot, is removed and 9 photos remain with no add slot.
                cameras.add(cameras.size() - 1, cameraPath);
                if (cameras.size() > 9) {
                    for (int i = 9; i < cameras.size(); i++) {
                        cameras.remove(i);
                    }
                }
                if (photo_G_Adapter == null) {
                    photo_G_Adapter = new Photo_G_Adapter(HomeClassActivity.this, cameras);
                    g_Rv.setAdapter(photo_G_Adapter);

                } else {
                    photo_G_Adapter.notifyDataSetChanged();
                }


            }
            if (requestCode == GALLERY_INTENT) {
                popWindows.dismiss();
                // Only a result with a count, paths and GalleryType 1 replaces the grid, taking
                // the first ImageNum paths and adding the slot if fewer than nine.
                String[] paths = data.getStringArrayExtra("ImagePaths");
                int nub = data.getIntExtra("ImageNum", -1);
                int type = data.getIntExtra("GalleryType", -1);
                if (nub != -1) {
                    if (paths != null) {
                        if (type == 1) {
                            cameras.clear();
                            for (int i = 0; i < nub; i++) {
                                cameras.add(paths[i]);
                            }
                            if (cameras.size() < 9) {
                                cameras.add("");
                            }
                            if (photo_G_Adapter == null) {
                                photo_G_Adapter = new Photo_G_Adapter(HomeClassActivity.this, cameras);
                                g_Rv.setAdapter(photo_G_Adapter);

                            } else {
                                photo_G_Adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

            }
        }
        if (cameras.size() == 9) {
        }
    }

    private static final int GET_IMAGE_VIA_CAMERA = 3023;

    private static final int PHOTO_PICKED_WITH_DATA = 3021;

    private static final int GALLERY_INTENT = 1;

    /**
     * Names the file after the current time in ms and stores it in name, which onActivityResult
     * uses to find the camera photo. An existing file of that name is deleted and created again.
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
        } else {
            sdcardTempFile.delete();
            try {
                sdcardTempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Uses an XYUE folder on the SD card when it is mounted, otherwise one under the app's files
     * directory, and creates the folder if it is missing.
     */
    private File getPath() {
        //判断是否有SDCard
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheHeadIconDir = new File("/mnt/sdcard/XYUE");
            if (!cacheHeadIconDir.exists()) {
                cacheHeadIconDir.mkdirs();
            }

        } else {//没有SDCard的话就放在本地文件
            cacheHeadIconDir = new File(getApplicationContext().getFilesDir().getPath() + "/XYUE");
            if (!cacheHeadIconDir.exists()) {
                cacheHeadIconDir.mkdirs();
            }
        }
        return cacheHeadIconDir;
    }

    /**
     * Shows the photo-source popup at the bottom of the screen. Its entries route to onClick,
     * where they are handled by id.
     */
    public void showPop(View v) {
        LayoutInflater from = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //取得LayoutInflater对象
        View vPopWindow = from.inflate(R.layout.pop_share_photo, null, false);
        photosTv = (TextView) vPopWindow.findViewById(R.id.tv_photos);
        cameraTv = (TextView) vPopWindow.findViewById(R.id.tv_cameras);
        qxTv = (TextView) vPopWindow.findViewById(R.id.tv_qx);
        setPopListener();
        popWindows = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindows.setBackgroundDrawable(getResources().getDrawable(R.color.white));//设置背景颜色

        popWindows.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//解决弹出键盘影响布局
        popWindows.setFocusable(true);//点击外面的控件也可以相应、意思就是PopupWindow弹出后，该界面的其他控件不能出来焦点、除非关闭PopupWindow。
        popWindows.setOutsideTouchable(true);
        popWindows.showAtLocation(v, Gravity.BOTTOM, 0, 0);

    }

    private void setPopListener() {
        photosTv.setOnClickListener(this);
        cameraTv.setOnClickListener(this);
        qxTv.setOnClickListener(this);
    }

}
