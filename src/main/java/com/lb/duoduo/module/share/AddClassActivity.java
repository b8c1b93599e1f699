/*
 * Lets the user post photos to a class gallery, either as a new dated entry with text or as extra
 * images for an existing gallery when forClass is set. Picked or camera images go into imgs, which
 * ends with an empty add-slot entry. Publishing removes that slot and signs a token request.
 * Message 2 hands tokens and completion callbacks to the adapter, and each finished upload marks
 * flage. Once no tracked slot is still uploading, the collected hashes and keys go to the server,
 * and replies 4 or 5 broadcast a class change and close the screen.
 */
package com.lb.duoduo.module.share;

import android.content.Context;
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
 * 分享宝贝和文字
 */
public class AddClassActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleTv;
    private Button submitBt;
    private ImageView backIv;
    private LinearLayout ll_tree_time;
    private EditText conEt;
    private Button timeBt;
    private Button backBt;
    private GrivdViewForScrollView gv;
    /**
     * Grid adapter over imgs; the -4 failure branch swaps in a new instance, so always reach it
     * through this field.
     */
    private AddTreeGAdapter treeAd;
    private InputMethodManager imm;
    /**
     * Header text that acts as the publish button; its text "发布中" doubles as the in-progress
     * marker that blocks a second publish.
     */
    private TextView rIv;

    private JSONObject jsonObject;
    /**
     * Image paths shown in the grid; while editing, the last entry is "" and stands for the add
     * tile, and it is removed before upload so the size counts only real images.
     */
    private List<String> imgs = new ArrayList<String>();
    /**
     * Count of finished uploads, used as the next flage index in each completion callback
     * regardless of which image finished; it is reset to 0 after success or failure.
     */
    private int ii = 0;
    private UpLoadCompleteListeners upLoadCompleteListeners;
    private CustomProgress customProgress;
    /**
     * Hash and key pairs gathered from finished uploads; recreated empty by each upLoadQiNiu call
     * and serialized to JSON for the server.
     */
    private List<ImageUploadEntity> imageUploadEntityLs;

    /**
     * Per-slot upload state: 3 while a slot awaits its upload, 1 once a completion has been
     * counted for it, 2 when idle; 30 slots, but at most 9 are used or checked.
     */
    private int[] flage;
    private Gson gson;
    private String class_id;

    /**
     * One-shot latch for a publish attempt: once set, later completions are ignored, so the server
     * call or the -4 failure happens at most once.
     */
    private boolean fl = false;
    /**
     * When true, the text box is locked and the date row hidden, and the date check on publish is
     * skipped.
     */
    private boolean forClass = false;
    /**
     * Existing gallery id; with forClass and a non-empty id, upLoadServe adds images to it instead
     * of creating a gallery.
     */
    private String class_gallery_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tree);

        init();

        setListeren();
    }

    /**
     * The header-right publish view gets its listener in init instead; the hidden submit button is
     * still wired here.
     */
    private void setListeren() {
        submitBt.setOnClickListener(this);
        timeBt.setOnClickListener(this);
        backIv.setOnClickListener(this);
        ll_tree_time.setOnClickListener(this);
    }

    private TimePopupWindow pwTime;

    /**
     * Formats a date as yyyy-MM-dd, the same pattern parseTime, getBiTime and upLoadServe parse
     * back.
     */
    public String getTimeO(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void init() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        customProgress = CustomProgress.init(this, "发布班级相册请稍候...", true, null);
        ll_tree_time = (LinearLayout) findViewById(R.id.ll_tree_time);
        conEt = (EditText) findViewById(R.id.et_tree_con);
        conEt.setHint("发张图片，秀秀班里的\"宝贝\"吧");
        submitBt = (Button) findViewById(R.id.bt_tree_submit);
        submitBt.setVisibility(View.GONE);
        timeBt = (Button) findViewById(R.id.bt_tree_time);
        backBt = (Button) findViewById(R.id.btn_background);
        backBt.setVisibility(View.GONE);
        titleTv = (TextView) findViewById(R.id.tv_header_center);
        backIv = (ImageView) findViewById(R.id.iv_header_left);
        rIv = (TextView) findViewById(R.id.tv_header_right);
        rIv.setOnClickListener(this);
        gv = (GrivdViewForScrollView) findViewById(R.id.gv_tree_photon);
        titleTv.setText("发布班级相册");

        // Date picker limited to year, month and day; the chosen date is written into timeBt only
        // if getBiTime accepts it.
        pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
        // 时间选择后回调
        pwTime.setCyclic(true);

        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // Rejects a day whose local midnight is after the current moment, so today and
                // earlier days are accepted.
                if (getBiTime(getTimeO(date))) {
                    timeBt.setText(getTimeO(date));
                } else {
                    StringUtil.showToast(AddClassActivity.this, "选择的日期不可以超过当前时间");
                }

            }

        });
        // Extras decide the mode: class_id is used when creating a gallery, class_gallery_id when
        // adding to one.
        Intent intent = getIntent();
        class_id = intent.getStringExtra("class_id");
        forClass = intent.getBooleanExtra("forClass", false);
        class_gallery_id = intent.getStringExtra("class_gallery_id");
        if (forClass) {
            conEt.setEnabled(false);
            ll_tree_time.setVisibility(View.INVISIBLE);
        } else {
            conEt.setEnabled(true);
        }
        // Starts with only the add-slot entry, so the grid shows a single add tile.
        imgs.add("");

        // All slots start idle (2), so no upload counts as pending until upLoadQiNiu marks them.
        flage = new int[30];
        for (int i = 0; i < flage.length; i++) {
            flage[i] = 2;
        }
        if (treeAd == null) {
            treeAd = new AddTreeGAdapter(AddClassActivity.this, imgs);
            gv.setAdapter(treeAd);
        } else {
            treeAd.notifyDataSetChanged();
        }
        // Shares the input method manager with the adapter; the -4 branch sets it again on the new
        // adapter.
        treeAd.imm = imm;

        gson = new Gson();
    }

    /**
     * Header back closes the screen; the date button and row open the picker; the hidden submit
     * button and the header publish view both start an upload with the same completion rule.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();

                break;
            case R.id.bt_tree_time:
                // "发布日期" is the placeholder text meaning no date has been picked, so the picker
                // opens at today; otherwise it opens at the picked date.
                if ("发布日期".equals(timeBt.getText().toString())) {
                    pwTime.showAtLocation(timeBt, Gravity.BOTTOM, 0, 0, new Date());
                } else {
                    pwTime.showAtLocation(timeBt, Gravity.BOTTOM, 0, 0,
                            parseTime(timeBt.getText().toString()));
                }
                break;
            case R.id.ll_tree_time:
                if ("发布日期".equals(timeBt.getText().toString())) {
                    pwTime.showAtLocation(timeBt, Gravity.BOTTOM, 0, 0, new Date());
                } else {
                    pwTime.showAtLocation(timeBt, Gravity.BOTTOM, 0, 0,
                            parseTime(timeBt.getText().toString()));
                }
                break;

            // Path for the hidden submit button; unlike the header path it always demands a date
            // and leaves the inputs disabled when no image is present.
            case R.id.bt_tree_submit:
                fl = false;
                if ("发布日期".equals(timeBt.getText().toString())) {
                    StringUtil.showToast(AddClassActivity.this, "请选择日期");
                    return;
                }
                treeAd.flage = true;
                // Removes the first "" entry, the add tile, so imgs.size() is the real image count
                // sent with the token request.
                imgs.remove("");
                treeAd.notifyDataSetChanged();
                conEt.setEnabled(false);
                timeBt.setEnabled(false);
                ll_tree_time.setEnabled(false);
                // Button text is the re-entry guard: a second tap while "提交中" does nothing.
                if (!"提交中".equals(submitBt.getText().toString())) {
                    submitBt.setText("提交中");
                    if (imgs.size() == 0) {
                        StringUtil.showToast(AddClassActivity.this, "请增加至少一张图片到班级相册中");
                        submitBt.setText("分享");
                        imgs.add("");
                        treeAd.notifyDataSetChanged();
                        return;
                    }
                    customProgress.show();
                    // Clears the picker's static selection set so a later pick does not start with
                    // the posted images.
                    GalleryActivity gale = new GalleryActivity();
                    gale.getMyAdapter();
                    MyAdapter.mSelectedImage.clear();
                    submitBt.setEnabled(false);
                    submitBt.setSelected(true);
                    rIv.setEnabled(false);
                    backBt.setVisibility(View.VISIBLE);
                    upLoadQiNiu();
                    // The listener is stored after the token request is made; it is only used by
                    // the upload callbacks built when reply 2 arrives.
                    setUpLoadCompleteListeners(new UpLoadCompleteListeners() {
                        @Override
                        public void isComplete(String eTag, String key) {
                            LogUtils.e(eTag + "===hash====isComplete===key====" + key);
                            // Ignores completions after the attempt has already ended, through
                            // success or through the -4 failure.
                            if (fl) {
                                return;
                            }
                            ImageUploadEntity en = new ImageUploadEntity(key, eTag);
                            imageUploadEntityLs.add(en);
                            // Only nine slots are checked because imgs holds at most nine images.
                            // With 3 images, flage starts [3,3,3,2…]; the first two completions
                            // find a 3 and return, and the third proceeds.
                            for (int i = 0; i < 9; i++) {
                                LogUtils.e("===flage[i]====" + flage[i]);
                                if (flage[i] == 3) {
                                    return;
                                }
                            }
                            // Latch and reset before the server call, so a late duplicate
                            // completion cannot send the gallery twice.
                            fl = true;
                            for (int i = 0; i < 30; i++) {
                                flage[i] = 2;
                            }
                            upLoadServe(imageUploadEntityLs);
                        }
                    });
                }
                break;

            // Main publish path; in forClass mode no date is needed, because the date row is
            // hidden.
            case R.id.tv_header_right:
                fl = false;
                if (!forClass && "发布日期".equals(timeBt.getText().toString())) {
                    StringUtil.showToast(AddClassActivity.this, "请选择日期");
                    return;
                }
                treeAd.flage = true;
                imgs.remove("");
                treeAd.notifyDataSetChanged();
                conEt.setEnabled(false);
                timeBt.setEnabled(false);
                ll_tree_time.setEnabled(false);
                // Guard against double publishing, keyed on the header text, not the hidden
                // button.
                if (!"发布中".equals(rIv.getText().toString())) {
                    submitBt.setText("提交中");
                    rIv.setText("发布中");
                    if (imgs.size() == 0) {
                        StringUtil.showToast(AddClassActivity.this, "请增加至少一张图片到班级相册中");
                        submitBt.setText("分享");
                        rIv.setText("发布");
                        // With no images, restores the editable state, keeping the text box locked
                        // in forClass mode, and puts the add tile back.
                        conEt.setEnabled(!forClass);
                        timeBt.setEnabled(true);
                        ll_tree_time.setEnabled(true);
                        treeAd.flage = false;
                        imgs.add("");
                        treeAd.notifyDataSetChanged();
                        return;
                    }
                    customProgress.show();
                    GalleryActivity gale = new GalleryActivity();
                    gale.getMyAdapter();
                    MyAdapter.mSelectedImage.clear();
                    submitBt.setEnabled(false);
                    submitBt.setSelected(true);
                    rIv.setEnabled(false);
                    backBt.setVisibility(View.VISIBLE);
                    upLoadQiNiu();
                    // Same completion rule as the hidden button: store each pair, wait until no
                    // checked slot is 3, then latch and send once.
                    setUpLoadCompleteListeners(new UpLoadCompleteListeners() {
                        @Override
                        public void isComplete(String eTag, String key) {
                            LogUtils.e(eTag + "===hash====isComplete===key====" + key);
                            if (fl) {
                                return;
                            }
                            ImageUploadEntity en = new ImageUploadEntity(key, eTag);
                            imageUploadEntityLs.add(en);
                            for (int i = 0; i < 9; i++) {
                                LogUtils.e("===flage[i]====" + flage[i]);
                                if (flage[i] == 3) {
                                    return;
                                }
                            }
                            fl = true;
                            for (int i = 0; i < 30; i++) {
                                flage[i] = 2;
                            }
                            upLoadServe(imageUploadEntityLs);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when the text is not yyyy-MM-dd; the picker callers pass that null to
     * showAtLocation.
     */
    public Date parseTime(String timestr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Date parseDate = null;
        try {
            parseDate = sdf.parse(timestr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parseDate;
    }

    /**
     * Starts an upload round: resets the collected entities, takes a millisecond timestamp for
     * signing, requests one token per image, and marks each image slot as uploading.
     */
    public void upLoadQiNiu() {
        imageUploadEntityLs = new ArrayList<>();
        t = System.currentTimeMillis();
        String secret = AppConfig.SECRET;
        // Signature is MD5 of (MD5 of the secret followed by the timestamp digits), and the same
        // timestamp is sent with it so it can be checked.
        String md5 = CommonUtil.getMD5(secret);
        String s = md5 + t;
        String mmd5 = CommonUtil.getMD5(s);
        // The reply comes back on mHandler with what = 2; the image count is sent as a string.
        RemoteInvoke.get_image_upload_token(mHandler, 2, mmd5, imgs.size() + "", t + "");
        // Marks slots 0..n-1 as 3; completions later flip them to 1 in arrival order through ii.
        for (int i = 0; i < imgs.size(); i++) {
            flage[i] = 3;
        }
    }

    /**
     * 上传相册数据到服务器
     *
     * @param imageUploadEntityLs
     */
    private void upLoadServe(List<ImageUploadEntity> imageUploadEntityLs) {
        String time = timeBt.getText().toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The date is parsed as local midnight, and getDayTime keeps it at local midnight of that
        // same day. The value is then sent in seconds (ms / 1000).
        sdf.setTimeZone(TimeZone.getDefault());

        String content = conEt.getText().toString();
        String jSon = null;
        // A null list is sent as an empty JSON array.
        if (imageUploadEntityLs == null) {
            jSon = "[]";
        } else {
            jSon = gson.toJson(imageUploadEntityLs);
        }

        try {
            // Throws ParseException when the date text is still the placeholder, for example in
            // forClass mode where no date is chosen, and the catch branch then handles it.
            long time2 = sdf.parse(time).getTime();
            long dayTime = getDayTime(time2);

            // Adding to an existing gallery needs no date, content or class id, only the gallery
            // id and the image JSON; the reply comes back as message 5.
            if (forClass && !StringUtil.isEmpty(class_gallery_id)) {
                RemoteInvoke.class_class_gallery_add_img(mHandler, 5, class_gallery_id, jSon);

                return;
            }

            // New gallery: the day's local midnight is sent in whole seconds along with content,
            // class id and the image JSON; the reply comes back as message 4.
            RemoteInvoke.class_gallery_add(mHandler, 4, "", String.valueOf(dayTime / 1000),
                    "0", content, class_id, jSon);
        } catch (ParseException e) {
            e.printStackTrace();

            // Without a parsable date, only the add-to-existing-gallery request can be sent;
            // otherwise no request goes out.
            if (forClass && !StringUtil.isEmpty(class_gallery_id)) {
                RemoteInvoke.class_class_gallery_add_img(mHandler, 5, class_gallery_id, jSon);

                return;
            }

        }

    }

    /**
     * Truncates a millisecond instant to local midnight of the same calendar day in the default
     * time zone.
     */
    private long getDayTime(long t) {
        Date date = new Date(t);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // set(y, m, d, 0, 0, 0) does not touch milliseconds; inputs parsed from yyyy-MM-dd already
        // have zero milliseconds.
        cal.set(year, month, day, 0, 0, 0);
        long tm = cal.getTimeInMillis();

        return tm;
    }

    /**
     * Returns true when the day's local midnight is at or before now; a later day returns true
     * only if t matches tms. A text that fails to parse leaves parse null, which setTime is then
     * given.
     */
    private boolean getBiTime(String t) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        Date parse = null;
        try {
            parse = sd.parse(t);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(parse);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        Date date = new Date();
        long ntm = date.getTime();
        long tm = cal.getTimeInMillis();
        // Built from Calendar values, so the month is zero-based and neither month nor day is
        // zero-padded.
        String tms = year + "-" + month + "-" + day;
        if (tm > ntm) {
            if (t.equals(tms)) {
                return true;
            }
            return false;
        }
        return true;

    }

    /**
     * Names for the flage states; the code writes the literals 1, 2 and 3 instead.
     */
    private final int COMPLETE = 1;
    private final int INIT = 2;
    private final int UPlOADING = 3;
    /**
     * Timestamp of the current token request, shared between the signature and the request.
     */
    long t;
    /**
     * Created on the activity's thread, so all replies and state changes below run on the UI
     * thread in order.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // Closes the screen after a broadcast and shows the reply text carried in msg.obj.
                case -5:
                    customProgress.dismiss();
                    Intent intentD = new Intent("com.duoduo.lc.class.state.change");
                    LocalBroadcastManager.getInstance(AddClassActivity.this).sendBroadcast(intentD);
                    finish();
                    StringUtil.showToast(AddClassActivity.this, msg.obj + "");

                    break;

                // Token failure or empty token list: undoes the publish lock, puts the add tile
                // back and returns every slot to idle.
                case -2:
                    customProgress.dismiss();
                    backBt.setVisibility(View.GONE);
                    conEt.setEnabled(true);
                    timeBt.setEnabled(true);
                    ll_tree_time.setEnabled(true);
                    submitBt.setEnabled(true);
                    submitBt.setSelected(true);
                    submitBt.setText("分享");
                    rIv.setEnabled(true);
                    rIv.setText("发布");
                    // Re-adds the "" add tile that was removed before the upload.
                    imgs.add("");
                    treeAd.notifyDataSetChanged();

                    for (int i = 0; i < flage.length; i++) {
                        flage[i] = 2;
                    }
                    Toast.makeText(AddClassActivity.this, "token异常", Toast.LENGTH_LONG).show();

                    break;

                // Upload failure, sent once per attempt by a completion with a null response; the
                // toast uses the msg field of the last token reply.
                case -4:
                    customProgress.dismiss();
                    // Resets the completion counter so the next attempt indexes flage from slot 0.
                    ii = 0;
                    Log.e("AddClassActivity", "jsonObject" + jsonObject);
                    Toast.makeText(AddClassActivity.this, jsonObject.opt("msg") + "异常", Toast.LENGTH_LONG).show();
                    backBt.setVisibility(View.GONE);
                    conEt.setEnabled(true);
                    timeBt.setEnabled(true);
                    ll_tree_time.setEnabled(true);
                    submitBt.setEnabled(true);
                    submitBt.setSelected(true);
                    submitBt.setText("分享");
                    rIv.setEnabled(true);
                    rIv.setText("发布");
                    imgs.add("");
                    // A new adapter, because the old one starts each position's upload only once.
                    treeAd = new AddTreeGAdapter(AddClassActivity.this, imgs);
                    treeAd.imm = imm;
                    gv.setAdapter(treeAd);

                    break;

                // Token reply: parses it with Gson and, when tokens exist, builds one completion
                // handler per token.
                case 2:
                    jsonObject = (JSONObject) msg.obj;
                    BaseToken baseToken = gson.fromJson(jsonObject.toString(),
                            BaseToken.class);
                    if (baseToken != null) {

                        // An empty token list restores the editable state and the trailing entry
                        // through the -2 reply.
                        if (baseToken.getData() == null || baseToken.getData().size() <= 0) {
                            mHandler.sendEmptyMessage(-2);
                        } else {

                            // The adapter receives the tokens; the refresh below lets it use them
                            // together with uLs.
                            treeAd.qNtokenEntity = baseToken.getData();
                            List<UpCompletionHandler> uLs = new ArrayList<UpCompletionHandler>();
                            for (int i = 0; i < baseToken.getData().size(); i++) {
                                // Each handler counts a finish: it marks flage[ii] as 1 and
                                // advances ii, then either reports failure or passes the hash and
                                // key on.
                                UpCompletionHandler qnComplet = new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        // Marks the slot before checking the response, so a failed
                                        // upload still counts as finished in flage.
                                        flage[ii] = 1;
                                        ii++;
                                        // A null response fails the whole attempt; fl makes sure
                                        // only the first failure sends -4.
                                        if (response == null) {
                                            if (!fl) {
                                                fl = true;
                                                mHandler.sendEmptyMessage(-4);
                                            }
                                            return;
                                        }
                                        String hash = null;
                                        String key1 = null;
                                        try {
                                            hash = response.getString("hash");
                                            key1 = response.getString("key");

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // If hash or key is missing, the JSON error is printed and
                                        // null values are passed on.
                                        upLoadCompleteListeners.isComplete(hash, key1);
                                    }
                                };
                                uLs.add(qnComplet);
                            }

                            // Same count and order as the tokens, so the handler list lines up
                            // with the token list.
                            treeAd.uLs = uLs;
                            treeAd.notifyDataSetChanged();
                        }
                    }
                    break;

                // New gallery created: sets the global refresh flag, tells listeners through a
                // local broadcast and closes.
                case 4:
                    AppConfig.isRefreshClass = true;
                    ii = 0;
                    customProgress.dismiss();
                    Log.e("aaa", "成功");
                    Intent intent = new Intent("com.duoduo.lc.class.state.change");
                    LocalBroadcastManager.getInstance(AddClassActivity.this).sendBroadcast(intent);
                    finish();
                    break;
                // Images added to an existing gallery: same refresh and broadcast as a new
                // gallery.
                case 5:
                    AppConfig.isRefreshClass = true;
                    customProgress.dismiss();
                    Intent intentS = new Intent("com.duoduo.lc.class.state.change");
                    LocalBroadcastManager.getInstance(AddClassActivity.this).sendBroadcast(intentS);
                    finish();
                    break;
            }

        }

    };

    /**
     * Applies results only when RESULT_OK: request 0 is a date, 3023 a camera shot, 3022 a gallery
     * selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {// 显示的是日期
                String t = data.getStringExtra("date");
                // Same future-date rule as the picker callback.
                if (getBiTime(t)) {
                    timeBt.setText(t);
                } else {
                    StringUtil.showToast(AddClassActivity.this, "选择的日期不可以超过当前时间");
                }

            }
            if (requestCode == 3023) {// 相机
                if (treeAd != null) {
                    if (treeAd.pop != null) {
                        treeAd.pop.dismissPop();
                    }
                }
                // The camera file sits in the XYUE folder of external storage under the name the
                // adapter chose.
                final String cameraPath = Environment.getExternalStorageDirectory()
                        + "/XYUE/" + treeAd.name;
                Log.e("aaa", cameraPath);
                // Inserts before the last entry, the add tile, so the tile stays at the end.
                imgs.add(imgs.size() - 1, cameraPath);
                // Caps the grid at nine entries: with 8 photos plus the tile, the insert gives 10
                // entries and removing index 9 drops the tile, leaving 9 photos and no add tile.
                if (imgs.size() > 9) {
                    for (int i = 9; i < imgs.size(); i++) {
                        imgs.remove(i);
                    }
                }
                if (treeAd == null) {
                    treeAd = new AddTreeGAdapter(AddClassActivity.this, imgs);
                    gv.setAdapter(treeAd);
                } else {
                    treeAd.notifyDataSetChanged();
                }
            }
            if (requestCode == 3022) {// 单击选择完图片，选择完成

                if (treeAd != null) {
                    if (treeAd.pop != null) {
                        treeAd.pop.dismissPop();
                    }
                }
                String pa[] = data.getStringArrayExtra("ImagePaths");
                int nub = data.getIntExtra("ImageNum", -1);
                int type = data.getIntExtra("GalleryType", -1);
                // Only a type-1 gallery result with a count and paths is used; any other result is
                // ignored.
                if (nub != -1 && pa != null && type == 1) {

                    // The selection replaces the whole list; nub must not exceed pa.length.
                    imgs.clear();
                    for (int i = 0; i < nub; i++) {
                        imgs.add(pa[i]);
                    }
                    // Adds the add tile back only while fewer than nine images are chosen.
                    if (nub < 9) {
                        imgs.add("");
                    }
                    if (treeAd == null) {
                        treeAd = new AddTreeGAdapter(
                                AddClassActivity.this, imgs);
                        gv.setAdapter(treeAd);
                    } else {
                        treeAd.notifyDataSetChanged();
                    }
                }

            }
        }
    }

    /**
     * 设置上传完成的监听
     *
     * @param upLoadCompleteListeners
     */
    public void setUpLoadCompleteListeners(
            UpLoadCompleteListeners upLoadCompleteListeners) {
        this.upLoadCompleteListeners = upLoadCompleteListeners;

    }

    /**
     * Callback for one finished image upload, taking its hash and stored key.
     */
    public interface UpLoadCompleteListeners {
        void isComplete(String eTag, String key);
    }
}
