/*
 * Lets the user write a comment with photos and post it, uploading any photos to Qiniu first.
 * Pressing the header's right button removes the "" placeholder from photoPaths. It then either
 * posts the text alone or requests one upload token per photo. The handler turns the token reply
 * into one completion handler per token and hands them to the grid adapter. Each successful upload
 * marks a flag in uploadFlags and calls uploadCallback, which posts the comment once no flag is
 * still 3. photoPaths keeps a trailing "" as the grid's add slot while it holds fewer than nine
 * photos, and the failure paths put that slot back.
 */
package com.lb.duoduo.module.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.config.AppConstants;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.GalleryUtils;
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.common.utils.JsonUtils;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.views.LoadingDialog;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseToken;
import com.lb.duoduo.module.Entity.ImageUploadEntity;
import com.lb.duoduo.module.adpter.ImageGridAdapter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentActivity extends BaseActivity implements View.OnClickListener {


    private ImageView headerLeftIcon;
    private EditText descInput;
    private TextView takePhotoText;
    private TextView headerCenterTitle;
    private TextView headerRightButton;
    private GridView imageGrid;// 用来存放图片的GridView
    private RelativeLayout imageContainer;
    private Intent launchIntent;
    private Button backgroundButton;
    private InputMethodManager inputMethodManager;//软键盘管理
    /**
     * Created fresh by requestUploadToken for each publish with photos; it is null until the first
     * token request, and submitComment turns null into "[]".
     */
    private List<ImageUploadEntity> uploadedImages;//已上传图片的实体
    private JSONObject response;
    // 七牛 的token响应
    private BaseToken token;
    private ImageGridAdapter imageAdapter;
    private String activityId;
    private String commentType;
    private UploadCallback uploadCallback;
    /**
     * Sized 30 and reset to 2 after a publish finishes or fails; requestUploadToken sets the first
     * photoPaths.size() entries to 3.
     */
    private int[] uploadFlags; // 图片上传的标记，1为上传成功，2为默认状态(本地图片), 3为上传中
    private final int maxPhotos = 4;
    private LoadingDialog progressDialog;
    private List<String> photoPaths = new ArrayList<String>();
    private List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
    private Gson gson;
    /**
     * Set once a publish has been submitted or abandoned, so later upload callbacks neither post
     * the comment twice nor repeat the failure message; cleared on each publish press.
     */
    private boolean isUploadDone = false;

    /**
     * Counts successful uploads in the current publish and is the index of the next flag set to 1;
     * reset on upload failure and after the comment is posted.
     */
    private int uploadCount = 0;

    /**
     * Runs on the thread that created it, so replies posted here may touch views. -2 and -4 report
     * token and upload failures, 2 carries the token reply, and 4 reports the posted comment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -2:
                    progressDialog.dismiss();
                    backgroundButton.setVisibility(View.GONE);
                    headerRightButton.setText("发布");
                    // Publishing removed the add slot, so a failure puts it back to let the user
                    // edit the photos again.
                    photoPaths.add("");
                    imageAdapter.notifyDataSetChanged();
                    Toast.makeText(AddCommentActivity.this, "token异常", Toast.LENGTH_LONG).show();
                    break;
                case -4:
                    progressDialog.dismiss();
                    uploadCount = 0;
                    Toast.makeText(AddCommentActivity.this, "异常", Toast.LENGTH_LONG).show();
                    backgroundButton.setVisibility(View.GONE);

                    headerRightButton.setText("发布");
                    photoPaths.add("");
                    imageAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    // The reply is expected to hold one token per requested photo, and each token
                    // gets its own completion handler below.
                    response = (JSONObject) msg.obj;
                    token = gson.fromJson(response.toString(), BaseToken.class);
                    if (token != null) {
                        if (token.getData() != null && token.getData().size() > 0) {

                            imageAdapter.tokens = token.getData();

                            List<UpCompletionHandler> params = new ArrayList<UpCompletionHandler>();
                            for (int i = 0; i < token.getData().size(); i++) {
                                UpCompletionHandler param = new UpCompletionHandler() {
                                    @Override
                                    public void complete(String fileKey, ResponseInfo info, JSONObject response) {
                                        // The first failure resets every flag and sends -4; later
                                        // failures from the same publish are ignored through
                                        // isUploadDone.
                                        if (info == null || !info.isOK() || response == null) {
                                            if (!isUploadDone) {
                                                isUploadDone = true;
                                                for (int i = 0; i < uploadFlags.length; i++) {
                                                    uploadFlags[i] = 2;
                                                }
                                                handler.sendEmptyMessage(-4);
                                            }
                                            return;
                                        }
                                        // Flags are marked in arrival order, not by which photo
                                        // finished. With three photos, the third success sets
                                        // uploadFlags[2] to 1, leaving no 3 among them.
                                        uploadFlags[uploadCount] = 1;
                                        uploadCount++;
                                        String hash = null, key = null;

                                        // A reply without hash or key leaves that value null, and
                                        // the upload is still reported.
                                        try {
                                            hash = response.getString("hash");
                                            key = response.getString("key");

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        uploadCallback.onUploadFinished(hash, key);
                                    }
                                };
                                params.add(param);
                            }
                            // The adapter now holds the tokens and the handlers in the same order.
                            imageAdapter.completionHandlers = params;
                            imageAdapter.notifyDataSetChanged();
                        } else {
                            // An empty token list ends the publish the same way as message -2.
                            progressDialog.dismiss();
                            backgroundButton.setVisibility(View.GONE);
                            headerRightButton.setText("发布");
                            photoPaths.add("");
                            imageAdapter.notifyDataSetChanged();
                            Toast.makeText(AddCommentActivity.this, "token异常", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case 4:
                    progressDialog.dismiss();
                    uploadCount = 0;
                    Toast.makeText(AddCommentActivity.this, "评论成功", Toast.LENGTH_LONG).show();
                    finishWithResult();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        // The views must be looked up before listeners are bound to them.
        initViews();
        bindListeners();
        initState();

    }

    private void initState() {

    }

    private void bindListeners() {
        headerLeftIcon.setOnClickListener(this);
        headerRightButton.setOnClickListener(this);
        takePhotoText.setOnClickListener(this);
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        progressDialog = LoadingDialog.create(this, "发布活动请稍候...", false, null);

        headerLeftIcon = (ImageView) findViewById(R.id.iv_header_left);
        descInput = (EditText) findViewById(R.id.edt_desc_input_family_activites);
        takePhotoText = (TextView) findViewById(R.id.tv_take_photo_family_activites);
        headerCenterTitle = (TextView) findViewById(R.id.tv_header_center);
        headerRightButton = (TextView) findViewById(R.id.tv_header_right);
        imageGrid = (GridView) findViewById(R.id.gv_imgs_family_activites);
        imageContainer = (RelativeLayout) findViewById(R.id.rl_img_contain_family_activites);
        backgroundButton = (Button) findViewById(R.id.btn_background);

        headerCenterTitle.setText("写评论");
        headerRightButton.setText("发布");//标题栏上的写在最右面的发布

        // The target id and type come from the launching intent and are posted as type_id and
        // type; an empty type falls back to "activity".
        launchIntent = getIntent();
        activityId = launchIntent.getStringExtra("idActivity");
        commentType = launchIntent.getStringExtra("typeStr");
        if (StringUtils.isEmpty(commentType)) {
            commentType = "activity";
        }

        // Every slot starts at 2, meaning no upload is pending.
        uploadFlags = new int[30];
        for (int i = 0; i < uploadFlags.length; i++) {
            uploadFlags[i] = 2;
        }

        if (null == imageAdapter) {
            imageAdapter = new ImageGridAdapter(AddCommentActivity.this, photoPaths);
            imageGrid.setAdapter(imageAdapter);
        } else {
            imageAdapter.notifyDataSetChanged();
        }

        //把软键盘管理器交给适配器
        imageAdapter.inputMethodManager = inputMethodManager;

        gson = new Gson();

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_take_photo_family_activites:
                // photoInfos 就是为了打开Photopicker 就设置一个针对PhotoInfo 这个对象的List
                if (photoPaths.contains("")) {
                    photoPaths.remove("");    //移除占位的空路径
                    photoInfos.clear(); //将前边的内容清除
                    int count = photoPaths.size(); // count是得到photoPaths 的被修改完的大小
                    for (int i = 0; i < count; i++) {
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setPhotoPath(photoPaths.get(i));  //路径遍历 加入到photoInfo
                        photoInfos.add(photoInfo);
                    }
                    // "" 还原加上
                    photoPaths.add("");
                } else {
                    photoInfos.clear();
                    int count = photoPaths.size();
                    for (int i = 0; i < count; i++) {
                        PhotoInfo photoInfo = new PhotoInfo();
                        photoInfo.setPhotoPath(photoPaths.get(i));
                        photoInfos.add(photoInfo);
                    }
                }

                //隐藏软键盘
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                // On success photoPaths is rebuilt from the picker's list. Picking 3 photos gives
                // three paths plus "", while picking 9 or more leaves no add slot. The grid then
                // replaces the take-photo prompt.
                GalleryUtils.openGallery(new GalleryFinal.OnHanlderResultCallback() {// 设置photopicker 的获取照片回调
                    @Override
                    public void onHanlderSuccess(int i, List<PhotoInfo> list) {
                        photoPaths.clear();
                        int count = list.size();
                        for (int n = 0; n < count; n++) {
                            photoPaths.add(list.get(n).getPhotoPath());
                        }
                        if (count < 9) {
                            photoPaths.add("");
                        }

                        takePhotoText.setVisibility(View.GONE);
                        imageGrid.setVisibility(View.VISIBLE);
                        if (null == imageAdapter) {
                            imageAdapter = new ImageGridAdapter(AddCommentActivity.this, photoPaths);
                            imageGrid.setAdapter(imageAdapter);
                        } else {
                            imageAdapter.notifyDataSetChanged(); //需要这么一刷新 才会添加上去
                        }
                    }

                    @Override
                    public void onHanlderFailure(int i, String s) {
                        StringUtils.showToast(AddCommentActivity.this, "获取图片失败");
                    }
                }, photoInfos);
                break;
            case R.id.iv_header_left:
                finish();// 关闭activity
                break;
            case R.id.tv_header_right:
                // Drops the add slot before counting; remove("") removes only the first "".
                photoPaths.remove("");
                // With no photos and blank text nothing is posted, and the slot is restored.
                if (photoPaths.size() == 0 && StringUtils.isEmpty(descInput.getText().toString().trim())) {
                    StringUtils.showToast(this, "书写文字或增加照片");
                    photoPaths.add("");
                    break;
                }

                isUploadDone = false;
                imageAdapter.isPublishing = true;
                imageAdapter.notifyDataSetChanged();
                // The button text doubles as the in-progress guard, so a second press while it
                // reads 发布中 starts no new request.
                if (!"发布中".equals(headerRightButton.getText().toString())) {
                    if (photoPaths.size() == 0) {
                        headerRightButton.setText("发布中");
                        // uploadedImages is still null here unless an earlier publish requested a
                        // token.
                        submitComment(uploadedImages);
                    } else {
                        progressDialog.show();
                        headerRightButton.setText("发布中");
                        backgroundButton.setVisibility(View.VISIBLE);
                        // Messages to handler are queued on this thread, so the callback set just
                        // below is in place before the token reply is handled.
                        requestUploadToken();
                        setUploadCallback(new UploadCallback() {
                            @Override
                            public void onUploadFinished(String hash, String key) {
                                com.lidroid.xutils.util.LogUtils.e(hash + "===hash====isComplete===key====" + key);
                                // Records this upload, then waits while any of the first nine
                                // flags is still 3. The call that finds none resets all flags and
                                // posts the comment. With two photos, the first success leaves
                                // flags [1,3] and returns; the second makes them [1,1] and
                                // submits.
                                if (!isUploadDone) {
                                    ImageUploadEntity entity = new ImageUploadEntity(key, hash);
                                    uploadedImages.add(entity);
                                    for (int i = 0; i < 9; i++) {
                                        com.lidroid.xutils.util.LogUtils.e("===flage[i]====" + uploadFlags[i]);
                                        if (uploadFlags[i] == 3) {
                                            return;
                                        }
                                    }
                                    isUploadDone = true;
                                    for (int i = 0; i < 30; i++) {
                                        uploadFlags[i] = 2;
                                    }

                                    submitComment(uploadedImages);
                                }
                            }
                        });
                    }
                }
                break;
        }
    }


    /**
     * Builds the signed request: secret is the hash of the hashed app secret followed by the
     * timestamp, and num asks for one token per photo. The "" slot must already be removed, or num
     * would count it.
     */
    public void requestUploadToken() {
        uploadedImages = new ArrayList<ImageUploadEntity>();
        uploadTimestamp = DateUtils.currentTimestamp();
        String keyStr = JsonUtils.hash(com.lb.duoduo.config.AppConfig.SECRET) + Long.toString(uploadTimestamp);
        String secret = JsonUtils.hash(keyStr);
        Map<String, String> params = new HashMap<String, String>(); //请求的参数封装
        params.put("secret", secret);
        params.put("num", photoPaths.size() + ""); // 当前选择的图片数量
        params.put("timestamp", uploadTimestamp + "");

        ApiClient.post(handler, "/qiniu/get_image_upload_token", 2, "获取七牛上传token", params);


        // Marks each photo as in progress before any upload can report back, so the completion
        // check sees the pending work.
        for (int i = 0; i < photoPaths.size(); i++) {
            uploadFlags[i] = 3;
        }
    }

    /**
     * Broadcasts a local state-change action to receivers in this app, then returns RESULT_OK with
     * the launching intent before closing.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.setAction("com.duoduo.lc.class.state.change");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        setResult(RESULT_OK, launchIntent);
        finish();
    }

    /**
     * Posts the comment with the images serialised as JSON; reply 4 shows a toast and finishes the
     * activity.
     */
    private void submitComment(List<ImageUploadEntity> uploadedImages) {
        String desc = descInput.getText().toString();
        String images_str;
        if (uploadedImages == null) {
            images_str = "[]";
        } else {
            // 按token的顺序排列已上传的图片
            List<ImageUploadEntity> imageList = new ArrayList<ImageUploadEntity>();
            // Fills one null per token so set() can place each image at its token's index. Token
            // keys [a,b,c] with uploads finishing c,a,b give [a,b,c]; a token with no matching
            // upload stays null in the JSON.
            for (int i = 0; i < token.getData().size(); i++) {
                imageList.add(null);
            }
            for (int i = 0; i < token.getData().size(); i++) {
                for (int j = 0; j < token.getData().size(); j++) {
                    if (token.getData().get(j).getKey().equals(uploadedImages.get(i).getImg_url())) {
                        imageList.set(j, uploadedImages.get(i));
                    }
                }
            }
            images_str = gson.toJson(imageList);
        }
        // An exception here is only printed, leaving the dialog and the 发布中 label as they are.
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", commentType);
            params.put("type_id", activityId);
            params.put("content", desc.trim());
            params.put("imgs", images_str);
            ApiClient.postWithToken(handler, "/map/add_comments", 4, "亲子地图-添加评论通用", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results change the photos. The slot handling at the end runs for every OK
        // result, including request codes other than the two below.
        if (resultCode == this.RESULT_OK) {
            // 拍照返回
            if (requestCode == 3023) {
                if (null != imageAdapter && null != imageAdapter.photoMenu) {
                    imageAdapter.photoMenu.dismiss();
                }
                // The new photo is located through the file name kept in the adapter, under XYUE
                // on external storage.
                String path = Environment.getExternalStorageDirectory() + "/XYUE/" + imageAdapter.cameraFileName;
                // Inserts before the trailing slot: ["p1",""] becomes ["p1","new",""]; a lone [""]
                // or an empty list takes the photo at index 0.
                if (photoPaths.size() - 1 > 0) {
                    photoPaths.add(photoPaths.size() - 1, path); //在末尾的""前面插入新照片
                } else {
                    photoPaths.add(0, path);
                }
                //超过9张时去掉多余的
                if (photoPaths.size() > 9) {
                    for (int i = 9; i < photoPaths.size(); i++) {
                        photoPaths.remove(i);
                    }
                }

                if (null == imageAdapter) {
                    imageAdapter = new ImageGridAdapter(AddCommentActivity.this, photoPaths);
                    imageGrid.setAdapter(imageAdapter);
                } else {
                    imageAdapter.notifyDataSetChanged();// 添加刚才的照片

                }
            }

            // 相册选择返回
            if (requestCode == 3022) {
                if (null != imageAdapter && null != imageAdapter.photoMenu) {
                    imageAdapter.photoMenu.dismiss();
                }

                String[] imagePath = data.getStringArrayExtra("ImagePaths");
                int imageNum = data.getIntExtra("ImageNum", -1);
                int galleryType = data.getIntExtra("GalleryType", -1);

                // Applies the gallery result only when the count and paths are present and
                // GalleryType is 1; the first imageNum entries of the array are read.
                if (imageNum != -1 && imagePath != null && galleryType == 1) {
                    photoPaths.clear();
                    for (int i = 0; i < imageNum; i++)
                        photoPaths.add(imagePath[i]);
                    if (imageNum < 9)
                        photoPaths.add("");
                    if (imageAdapter == null) {
                        imageAdapter = new ImageGridAdapter(AddCommentActivity.this, photoPaths);
                        imageGrid.setAdapter(imageAdapter);
                    } else {
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }
            // Normalises the add slot. Three photos plus "" become three photos, the grid shows,
            // and "" is added back; with no photos the take-photo prompt returns instead.
            photoPaths.remove("");
            if (photoPaths.size() > 0) {
                takePhotoText.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
            } else {
                takePhotoText.setVisibility(View.VISIBLE);
                imageGrid.setVisibility(View.GONE);
            }
            if (photoPaths.size() < 9) {
                photoPaths.add("");
            }
        }
    }

    /**
     * Set on each token request and sent as timestamp together with the secret derived from it.
     */
    long uploadTimestamp;

    /**
     * Replaced on every publish with photos, so only that publish's uploads reach the new
     * callback.
     */
    public void setUploadCallback(UploadCallback callback) {
        uploadCallback = callback;
    }

    /**
     * Called once per successful upload with the hash and key parsed from the upload reply.
     */
    public interface UploadCallback {
        void onUploadFinished(String hash, String key);
    }
}
