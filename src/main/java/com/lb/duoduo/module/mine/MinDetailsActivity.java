/*
 * Edits the profile of the signed-in user held in userBean. An avatar change runs as a chain
 * through one handler. onActivityResult picks the image path and asks for an upload token,
 * GET_TOKEN uploads the file to Qiniu, and UPLOADED passes the stored key to update_icon or
 * update_student_icon as iconType says. That last reply stores the returned address. Sex and
 * birthday edits keep the chosen value in newSex or newBirthday until the server confirms. Every
 * confirmed change goes through keep(), which saves userBean and copies the fields into an open
 * MainFragmentActivity, then the screen is redrawn.
 */
package com.lb.duoduo.module.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.AppManager;
import com.lb.duoduo.common.utils.CameraAndPhotoUtil;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.ShowPopPhotoUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CircleImageView;
import com.lb.duoduo.common.views.pickerview.TimePopupWindow;
import com.lb.duoduo.model.bean.FamilysBean;
import com.lb.duoduo.model.bean.StudentsBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseToken;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.adpter.FamilyAdpater;
import com.lb.duoduo.module.adpter.MeBabyAdapter;
import com.lb.duoduo.module.adpter.MeClassAdapter;
import com.lb.duoduo.module.share.ClassPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 个人资料：我的头像；家长还有宝宝头像、性别（"1" 男、"0" 女）、生日（秒级时间戳）、宝宝卡片和家庭成员；
 * 老师有自己的班级（点开班级相册）。改动先交给服务器，成功后写回本地用户和首页持有的用户。
 */
public class MinDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes; UPDATE_ICON and UPDATE_STUDENT_ICON also serve as iconType values, and
     * failure replies arrive as negatives.
     */
    private final int GET_TOKEN = 1, UPLOADED = 2, UPDATE_ICON = 3, UPDATE_STUDENT_ICON = 4, UPDATE_SEX = 5,
            UPDATE_BIRTHDAY = 6;
    private CircleImageView civ_min_face, civ_baby_face;
    private TextView tv_min_name, tv_baby_sex, tv_baby_birthday;
    private MeBabyAdapter babyAdapter;
    private CameraAndPhotoUtil camera;
    private ShowPopPhotoUtil pop;
    private TimePopupWindow pwTime;
    /** 正在换的头像：UPDATE_ICON 我的，UPDATE_STUDENT_ICON 宝宝的 */
    private int iconType;
    /**
     * Local path of the chosen image, set in onActivityResult and read when the token reply
     * arrives.
     */
    private String iconPath;
    /**
     * Values waiting for server approval; they are written into the first baby only when the
     * matching reply succeeds.
     */
    private String newSex, newBirthday;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any negative code is a failed request: the server text is shown and local data stays
            // unchanged, so nothing later in the chain runs.
            if (msg.what < 0) {
                StringUtil.showToast(MinDetailsActivity.this, msg.obj + "");
                return;
            }
            switch (msg.what) {
                case GET_TOKEN:
                    BaseToken token = new Gson().fromJson(msg.obj + "", BaseToken.class);
                    // At least one key and token pair is required; only the first is used.
                    if (token == null || token.getData() == null || token.getData().isEmpty()) {
                        StringUtil.showToast(MinDetailsActivity.this, "token异常");
                        break;
                    }
                    // The upload result is posted back as an UPLOADED message carrying the stored
                    // key, so the next step runs in this handler like the others.
                    SysApplication.uploadManager.put(iconPath, token.getData().get(0).getKey(),
                            token.getData().get(0).getToken(), new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    if (info.isOK()) {
                                        mHandler.obtainMessage(UPLOADED, key).sendToTarget();
                                    } else {
                                        StringUtil.showToast(MinDetailsActivity.this, "上传失败");
                                    }
                                }
                            }, null);
                    break;
                case UPLOADED:
                    // iconType, set in pickIcon, decides whose avatar receives the uploaded key.
                    if (iconType == UPDATE_ICON) {
                        RemoteInvoke.update_icon(mHandler, UPDATE_ICON, msg.obj + "");
                    } else {
                        RemoteInvoke.update_student_icon(mHandler, UPDATE_STUDENT_ICON, msg.obj + "");
                    }
                    break;
                case UPDATE_ICON:
                    // The address from the reply replaces the old icon before it is saved and
                    // redrawn.
                    userBean.user_icon = result(msg);
                    keep();
                    showFaces();
                    break;
                case UPDATE_STUDENT_ICON:
                    userBean.babys.get(0).student_icon = result(msg);
                    keep();
                    showFaces();
                    break;
                case UPDATE_SEX:
                    // newSex is applied only now that the server has accepted it.
                    userBean.babys.get(0).student_sex = newSex;
                    keep();
                    showBaby();
                    break;
                case UPDATE_BIRTHDAY:
                    userBean.babys.get(0).student_birthday = newBirthday;
                    keep();
                    showBaby();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_min_details);
        ImageView iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        TextView tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        civ_min_face = (CircleImageView) findViewById(R.id.civ_min_face);
        civ_baby_face = (CircleImageView) findViewById(R.id.civ_baby_face);
        tv_min_name = (TextView) findViewById(R.id.tv_min_name);
        tv_baby_sex = (TextView) findViewById(R.id.tv_baby_sex);
        tv_baby_birthday = (TextView) findViewById(R.id.tv_baby_birthday);
        tv_header_center.setText("个人资料");
        iv_header_left.setOnClickListener(this);
        findViewById(R.id.rl_min_face).setOnClickListener(this);
        findViewById(R.id.rl_baby_face).setOnClickListener(this);
        findViewById(R.id.rl_baby_sex).setOnClickListener(this);
        findViewById(R.id.rl_baby_birthday).setOnClickListener(this);

        // Shows the real name, falling back to the nickname when the name is empty.
        tv_min_name.setText(StringUtil.isEmpty(userBean.user_name) ? userBean.user_nick : userBean.user_name);
        // Identity "2" with at least one baby shows the baby section and identity "1" the class
        // section; any other identity sees only the avatar row.
        boolean parent = "2".equals(userBean.user_identity) && userBean.babys != null && !userBean.babys.isEmpty();
        findViewById(R.id.ll_min_baby).setVisibility(parent ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_min_class).setVisibility("1".equals(userBean.user_identity) ? View.VISIBLE : View.GONE);
        if (parent) {
            // Every baby gets a non-null teacher list before MeBabyAdapter receives the list.
            for (StudentsBean b : userBean.babys) {
                if (b.teacher == null) {
                    b.teacher = new ArrayList<>();
                }
            }
            StudentsBean baby = userBean.babys.get(0);
            babyAdapter = new MeBabyAdapter(this, userBean.babys, userBean.user_id, false, userBean,
                    userBean.user_identity, baby.student_content);
            list(R.id.rcv_min_baby).setAdapter(babyAdapter);
            list(R.id.rcv_min_family).setAdapter(new FamilyAdpater(this,
                    baby.family != null ? baby.family : new ArrayList<FamilysBean>()));
            showBaby();
        } else if ("1".equals(userBean.user_identity) && userBean.classes != null) {
            final MeClassAdapter classAdapter = new MeClassAdapter(this, userBean.classes);
            classAdapter.setOnItemClickListener(new MeClassAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(MinDetailsActivity.this, ClassPhotoActivity.class);
                    intent.putExtra("class_id", userBean.classes.get(position).class_id);
                    intent.putExtra("className", userBean.classes.get(position).class_name);
                    startActivity(intent);
                }
            });
            list(R.id.rcv_min_class).setAdapter(classAdapter);
        }
        // Runs for every identity; the baby avatar is drawn only when babyAdapter exists, which is
        // only the parent case.
        showFaces();
    }

    /**
     * Gives each list a vertical LinearLayoutManager, which a RecyclerView needs before it lays
     * out rows.
     */
    private RecyclerView list(int id) {
        RecyclerView rcv = (RecyclerView) findViewById(id);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        rcv.setNestedScrollingEnabled(false);
        return rcv;
    }

    private void showFaces() {
        // A query string for a 100-pixel-wide image is appended to the icon address; a null icon
        // turns into the text "null" plus that query.
        ImageLoader.getInstance().displayImage(userBean.user_icon + "?imageView2/1/w/100", civ_min_face,
                ImageOptHelper.getUserFaceOptions());
        // babyAdapter doubles as the parent flag, so non-parents never touch babys here.
        if (babyAdapter != null) {
            ImageLoader.getInstance().displayImage(userBean.babys.get(0).student_icon + "?imageView2/1/w/100",
                    civ_baby_face, ImageOptHelper.getUserFaceOptions());
        }
    }

    private void showBaby() {
        StudentsBean baby = userBean.babys.get(0);
        // "0" shows 女, any other non-empty value shows 男, and empty shows 未设置.
        tv_baby_sex.setText(StringUtil.isEmpty(baby.student_sex) ? "未设置" : "0".equals(baby.student_sex) ? "女" : "男");
        tv_baby_birthday.setText(StringUtil.isEmpty(baby.student_birthday) ? "未设置"
                : StringUtil.getCurrentTimeStr(Long.parseLong(baby.student_birthday), "yyyy-MM-dd"));
        // Also refreshes the baby card, which is built on the same babys list.
        babyAdapter.notifyDataSetChanged();
    }

    /** 服务器回的新地址（data.result）。 */
    private static String result(Message msg) {
        JSONObject data = ((JSONObject) msg.obj).optJSONObject("data");
        return data == null ? "" : data.optString("result");
    }

    /** 写回本地存的用户，以及首页（我的页面）持有的那一份。 */
    private void keep() {
        // Saved through DBHelper first, then the in-memory copies below are brought in line.
        DBHelper.upadatUserBean(userBean);
        for (Activity a : AppManager.getAppManager().getListActivity()) {
            // Only activities whose userBean is set are updated; the icon is always copied, baby
            // fields only when both sides have a baby and this screen shows one.
            if (a instanceof MainFragmentActivity && ((MainFragmentActivity) a).userBean != null) {
                UserBean host = ((MainFragmentActivity) a).userBean;
                host.user_icon = userBean.user_icon;
                if (host.babys != null && !host.babys.isEmpty() && babyAdapter != null) {
                    StudentsBean b = host.babys.get(0), mine = userBean.babys.get(0);
                    b.student_icon = mine.student_icon;
                    b.student_sex = mine.student_sex;
                    b.student_birthday = mine.student_birthday;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.rl_min_face:
                pickIcon(UPDATE_ICON, v);
                break;
            case R.id.rl_baby_face:
                pickIcon(UPDATE_STUDENT_ICON, v);
                break;
            case R.id.rl_baby_sex:
                new AlertDialog.Builder(this).setTitle("宝宝性别").setItems(new String[]{"男", "女"},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 (男) maps to "1" and item 1 (女) to "0"; the value stays
                                // pending until UPDATE_SEX returns.
                                newSex = which == 0 ? "1" : "0";
                                RemoteInvoke.user_update_sex(mHandler, UPDATE_SEX, newSex);
                            }
                        }).show();
                break;
            case R.id.rl_baby_birthday:
                // The picker is built once and reused; its listener always reports to
                // UPDATE_BIRTHDAY.
                if (pwTime == null) {
                    pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
                    pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date) {
                            // Milliseconds are cut to whole seconds, so 86,400,123 ms becomes
                            // "86400".
                            newBirthday = date.getTime() / 1000 + "";
                            RemoteInvoke.user_update_birthday(mHandler, UPDATE_BIRTHDAY, newBirthday);
                        }
                    });
                }
                String birthday = userBean.babys.get(0).student_birthday;
                pwTime.showAtLocation(v, Gravity.BOTTOM, 0, 0,
                        StringUtil.isEmpty(birthday) ? new Date() : new Date(Long.parseLong(birthday) * 1000));
                break;
        }
    }

    private void pickIcon(int type, View parent) {
        // Remembered for the whole upload chain, where the UPLOADED step reads it.
        iconType = type;
        // The camera helper and the popup are created on first use and kept for later picks.
        if (camera == null) {
            camera = new CameraAndPhotoUtil(this);
            camera.type = 1;
            pop = new ShowPopPhotoUtil(this);
        }
        pop.init(parent);
        pop.showpop(3);
        // The listener is set again on each call, replacing the previous one.
        pop.setOnPopItemListeren(new ShowPopPhotoUtil.OnPopItemListener() {
            @Override
            public void openPhotos() {
                pop.dismissPop();
                camera.getPhotos();
            }

            @Override
            public void openCamera() {
                pop.dismissPop();
                camera.getCamera();
            }

            @Override
            public void cancler() {
                pop.dismissPop();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick ends here without starting an upload.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A camera photo is read from the XYUE folder on external storage, using the file name
        // kept in camera.
        if (requestCode == camera.GET_IMAGE_VIA_CAMERA) {
            iconPath = Environment.getExternalStorageDirectory() + "/XYUE/" + camera.name;
        } else if (requestCode == camera.GALLERY_INTENT && data != null
                && data.getStringArrayExtra("ImagePaths") != null && data.getStringArrayExtra("ImagePaths").length > 0) {
            iconPath = data.getStringArrayExtra("ImagePaths")[0];
        } else {
            return;
        }
        // 七牛上传凭证：MD5(MD5(secret) + 时间戳)
        String stamp = System.currentTimeMillis() + "";
        String token = CommonUtil.getMD5(CommonUtil.getMD5(DBHelper.findUser().secret) + stamp);
        RemoteInvoke.get_image_upload_token(mHandler, GET_TOKEN, token, "1", stamp);
    }
}
