/*
 * Collects a new user's profile details after sign-up, submits them, and then hands the account
 * over to the main screen. On start it reads three required intent extras, binds the form with
 * default choices, and starts a repeating location request whose first successful result fills
 * province, city and district. The area picker can replace those names. Submit sends the form
 * through RemoteInvoke, and the register, token and friend-list replies all arrive on one Handler,
 * told apart by msg.what. The chain runs: register, save the user locally, fetch the chat token,
 * connect, and open the main screen; the friend list is cached after the connection succeeds.
 */
package com.lb.duoduo.module.notice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.ScreenSizeUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.common.views.CustomTextView;
import com.lb.duoduo.common.views.pickerview.TimePopupWindow;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.BaseUserAllInfoBean;
import com.lb.duoduo.model.bean.DbUser;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.GroupBean;
import com.lb.duoduo.model.bean.TeacherBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.classes.RongCloudEvent;
import com.lb.duoduo.module.mine.AreaPickerActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.util.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户注册补全信息
 */
public class RegisterMessageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Chat token from the GET_RONG_TOKEN reply; connect only runs when it is non-empty.
     */
    private String token;
    /**
     * Built in iniGd, which onCreate runs even when init has already called finish, so onDestroy
     * has a client to stop.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    private CustomProgress customProgress;
    /**
     * Set by contractUserBean from the register reply. goHomeView and the friend cache read its
     * id, nick and icon, so they rely on the register step having succeeded first.
     */
    private UserBean userBean;
    private List<GroupBean> list_group;
    /**
     * msg.what codes for mHandler; each RemoteInvoke call passes one so its reply lands in the
     * matching case.
     */
    private final int REGISTER_LOG = 1;
    private final int GET_RONG_TOKEN = 2;
    private final int GET_RONG_FRIEDN = 3;//获取好友列表
    /**
     * Request code for the area picker, checked in onActivityResult.
     */
    private final int CHOOSE_DESTINATION = 777;
    // UI references.
    private ImageView iv_header_left;
    private LinearLayout ll_register_message_mother;
    private LinearLayout ll_register_message_father;
    private LinearLayout ll_register_message_refresh;
    private TextView tv_header_center;
    private EditText et_register_message_name;
    private TextView tv_register_message_birthday;
    private TextView tv_register_message_boy;
    private TextView tv_register_message_girl;
    private TextView tv_register_message_father;
    private TextView tv_register_message_mother;
    private CustomTextView tv_register_message_locate;
    private Button bt_register_message_submit;
    private TimePopupWindow pwTime;
    /**
     * Intent extras read in init. registerM and registerP also feed the signature in getData, and
     * registerM becomes the local account id.
     */
    private String registerM;
    private String registerP;
    private String registerC;
    /**
     * 1 for the boy option and 0 for girl, sent as a string. It is -1 only until init picks boy as
     * the default.
     */
    private int sex = -1;
    /**
     * Text of the chosen parent option, mother by default; it is sent as is with registration.
     */
    private String parent_identity = "";
    /**
     * Province, city and district names, set by whichever of the location result or the area
     * picker came last. They stay null if neither has run when submit is pressed.
     */
    private String pb_name;
    private String cb_name;
    private String area_name;
    /**
     * Seconds since the epoch of the picked birthday, set in the time listener.
     */
    private String student_birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_message);
        init();
        // Location setup runs before the isFinishing check, so the client exists for onDestroy
        // even after a failed init.
        iniGd();
        // After a failed init no views or progress dialog exist, so the listener setup and dialog
        // calls below must be skipped.
        if (isFinishing())
            return;
        setListener();
        // The dialog covers the first location fix and stays up until a successful result arrives
        // or the user leaves.
        customProgress.show();
        gDLocation();
    }

    /**
     * 提交注册信息
     */
    private void getData() {
        // Request signature: the MD5 of registerM followed by registerP, with a fixed suffix
        // appended afterwards.
        String cc = StringUtil.stringToMD5(registerM + registerP);
        String c = cc + "SIGN_SALT_PLACEHOLDER";
        // Concatenating with "" turns the Editable into a String before trimming.
        String student_name = ("" + et_register_message_name.getText()).trim();
        // The reply returns to mHandler as REGISTER_LOG. The birthday goes as the displayed
        // yyyy-MM-dd text, and sex as its number in string form, e.g. "1".
        RemoteInvoke.user_public_register(mHandler, REGISTER_LOG,
                registerM, registerP, pb_name, cb_name, area_name, student_name, "" + sex, "" + tv_register_message_birthday.getText(), parent_identity, c);
    }

    /**
     * 监听
     */
    private void setListener() {
        iv_header_left.setOnClickListener(this);
        tv_register_message_birthday.setOnClickListener(this);
        tv_register_message_boy.setOnClickListener(this);
        tv_register_message_girl.setOnClickListener(this);
        ll_register_message_father.setOnClickListener(this);
        ll_register_message_mother.setOnClickListener(this);
        tv_register_message_locate.setOnClickListener(this);
        ll_register_message_refresh.setOnClickListener(this);
        bt_register_message_submit.setOnClickListener(this);
        // Each pick is checked with getBiTime. A rejected date leaves both the shown birthday and
        // student_birthday unchanged.
        pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {

                if (getBiTime(getTimeO(date))) {
                    tv_register_message_birthday.setText(getTimeO(date));
                    // Milliseconds are divided by 1000, e.g. a Date of 1000000000000 ms is stored
                    // as "1000000000".
                    student_birthday = date.getTime() / 1000 + "";
                } else {
                    StringUtil.showToast(RegisterMessageActivity.this, "选择的日期不可以超过当前时间");
                }

            }
        });
    }

    /**
     * 时间转换
     *
     * @param date
     * @return
     */
    public String getTimeO(Date date) {//可根据需要自行截取数据显示
        // Formats in the device's default time zone, so the text is the local calendar day.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    /**
     * 时间比较
     *
     * @return
     */
    private boolean getBiTime(String t) {
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            // Callers pass getTimeO output, which uses this same pattern and so parses.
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
        // tm is local midnight of the picked day because t keeps only the date. Picking today
        // therefore gives tm earlier than ntm, and the method returns true.
        long tm = cal.getTimeInMillis();
        // Calendar.MONTH is zero-based, so a May pick puts 4 in this string.
        String tms = year + "-" + month + "-" + day;
        // Days not later than now pass. A later day passes only when t equals tms.
        if (tm > ntm) {
            return t.equals(tms);
        } else {
            return true;
        }
    }

    /**
     * 初始化
     */
    private void init() {
        registerM = getIntent().getStringExtra("registerM");
        registerP = getIntent().getStringExtra("registerP");
        registerC = getIntent().getStringExtra("registerC");
        // All three extras are required. If any is empty, the activity finishes before any view is
        // bound, and onCreate stops after iniGd.
        if (StringUtil.isEmpty(registerM) || StringUtil.isEmpty(registerP) || StringUtil.isEmpty(registerC)) {
            finish();
        } else {
            // The dialog is created only on this branch, which is why onCreate must stop after a
            // failed init before it calls show.
            customProgress = CustomProgress.init(RegisterMessageActivity.this, "请稍等...", true, null);
            iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
            tv_header_center = (TextView) findViewById(R.id.tv_header_center);

            et_register_message_name = (EditText) findViewById(R.id.et_register_message_name);
            tv_register_message_birthday = (TextView) findViewById(R.id.tv_register_message_birthday);

            tv_register_message_boy = (TextView) findViewById(R.id.tv_register_message_boy);
            tv_register_message_girl = (TextView) findViewById(R.id.tv_register_message_girl);

            tv_register_message_father = (TextView) findViewById(R.id.tv_register_message_father);
            tv_register_message_mother = (TextView) findViewById(R.id.tv_register_message_mother);

            tv_register_message_locate = (CustomTextView) findViewById(R.id.tv_register_message_locate);

            ll_register_message_mother = (LinearLayout) findViewById(R.id.ll_register_message_mother);
            ll_register_message_father = (LinearLayout) findViewById(R.id.ll_register_message_father);
            ll_register_message_refresh = (LinearLayout) findViewById(R.id.ll_register_message_refresh);

            bt_register_message_submit = (Button) findViewById(R.id.bt_register_message_submit);
            //时间选择器
            pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
            pwTime.setCyclic(true);
            tv_header_center.setText("填写资料");
            // These defaults match the boy and mother cases in onClick, so sex and parent_identity
            // have values before any tap.
            sex = 1;
            tv_register_message_boy.setSelected(true);
            tv_register_message_boy.setTextColor(getResources().getColor(R.color.table_bg));
            tv_register_message_girl.setSelected(false);
            tv_register_message_girl.setTextColor(getResources().getColor(R.color.txt_hint));

            parent_identity = "妈妈";
            tv_register_message_father.setSelected(false);
            tv_register_message_father.setTextColor(getResources().getColor(R.color.txt_hint));
            tv_register_message_mother.setSelected(true);
            tv_register_message_mother.setTextColor(getResources().getColor(R.color.table_bg));
        }
    }

    /**
     * 字符串转时间
     *
     * @param date
     * @return
     */
    public Date parseTime(String date) {
        // Returns null when the text does not match yyyy-MM-dd. onClick calls it only when the
        // birthday view is non-empty.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date1;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.tv_register_message_birthday:
                if (StringUtil.isEmpty("" + tv_register_message_birthday.getText())) {
                    // With no birthday shown yet, the picker opens on today; otherwise it opens on
                    // the shown date.
                    pwTime.showAtLocation(tv_register_message_birthday, Gravity.BOTTOM, 0, 0, new Date());
                } else {
                    pwTime.showAtLocation(tv_register_message_birthday, Gravity.BOTTOM, 0, 0, parseTime(tv_register_message_birthday.getText().toString()));
                }
                break;
            case R.id.tv_register_message_boy:
                // Selected state and color are set on both views each time, so only one view of
                // the pair looks chosen.
                sex = 1;
                tv_register_message_boy.setSelected(true);
                tv_register_message_boy.setTextColor(getResources().getColor(R.color.table_bg));
                tv_register_message_girl.setSelected(false);
                tv_register_message_girl.setTextColor(getResources().getColor(R.color.txt_hint));
                break;
            case R.id.tv_register_message_girl:
                sex = 0;
                tv_register_message_boy.setSelected(false);
                tv_register_message_boy.setTextColor(getResources().getColor(R.color.txt_hint));
                tv_register_message_girl.setSelected(true);
                tv_register_message_girl.setTextColor(getResources().getColor(R.color.table_bg));
                break;
            case R.id.ll_register_message_mother:
                parent_identity = "妈妈";
                tv_register_message_father.setSelected(false);
                tv_register_message_father.setTextColor(getResources().getColor(R.color.txt_hint));
                tv_register_message_mother.setSelected(true);
                tv_register_message_mother.setTextColor(getResources().getColor(R.color.table_bg));
                break;
            case R.id.ll_register_message_father:
                parent_identity = "爸爸";
                tv_register_message_father.setSelected(true);
                tv_register_message_father.setTextColor(getResources().getColor(R.color.table_bg));
                tv_register_message_mother.setSelected(false);
                tv_register_message_mother.setTextColor(getResources().getColor(R.color.txt_hint));
                break;
            case R.id.tv_register_message_locate://选择地区
                Intent mIntent = new Intent(RegisterMessageActivity.this, AreaPickerActivity.class);
                mIntent.putExtra("province_key", "110000");//给定的省(key),默认定位
                mIntent.putExtra("city_key", "110100");//给定的市(key),默认定位
                // The picked names come back in onActivityResult under CHOOSE_DESTINATION.
                startActivityForResult(mIntent, CHOOSE_DESTINATION);
                break;
            case R.id.ll_register_message_refresh://刷新定位
                // Restarts the repeating location request; the listener stops it again after the
                // next success.
                customProgress.show();
                gDLocation();
                break;
            case R.id.bt_register_message_submit:
                // No fields are checked here, so whatever the form holds is submitted. The handler
                // dismisses the dialog.
                customProgress.show();
                getData();
                break;
            default:
                break;
        }
    }

    /**
     * 开始定位
     */
    private void gDLocation() {
        // Uses the options set in iniGd; results arrive on mLocationListener.
        mLocationClient.startLocation();
    }

    /**
     * 初始化高德
     */
    private void iniGd() {
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        // High-accuracy mode with address lookup, repeating every 2000 ms rather than once, with
        // mock locations not accepted.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running request before releasing the client.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current names as they are.
        if (resultCode == Activity.RESULT_OK && requestCode == CHOOSE_DESTINATION) {
            data.getStringExtra("ab.key");
            // The picked names overwrite located ones, and a later refresh can overwrite them
            // back.
            area_name = data.getStringExtra("ab.name");
            pb_name = data.getStringExtra("pb.name");
            cb_name = data.getStringExtra("cb.name");
            // Shown as province/city/district; e.g. a picker returning A, B and C displays A/B/C.
            tv_register_message_locate.setText(pb_name + "/" + cb_name + "/" + area_name);
        }
    }

    /**
     * 高德定位监听器
     */
    AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Only successful results are used. On an error code the failure is logged, the dialog
            // stays up, and the client keeps trying at its 2000 ms interval.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    customProgress.dismiss();
                    //可在其中解析amapLocation获取相应内容。
                    amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                    amapLocation.getLatitude();//获取纬度
                    amapLocation.getLongitude();//获取经度
                    amapLocation.getAccuracy();//获取精度信息
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date date = new Date(amapLocation.getTime());
                    df.format(date);//定位时间
                    amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                    amapLocation.getCountry();//国家信息
                    amapLocation.getProvince();//省信息
                    amapLocation.getCity();//城市信息
                    amapLocation.getDistrict();//城区信息
                    LogUtils.i(amapLocation.getProvince() + "--" + amapLocation.getCity() + "--" + amapLocation.getDistrict());
                    // These names go straight into registration unless the area picker replaces
                    // them.
                    pb_name = amapLocation.getProvince();//省
                    cb_name = amapLocation.getCity();//市
                    area_name = amapLocation.getDistrict();//区
                    tv_register_message_locate.setText(pb_name + "/" + cb_name + "/" + area_name);
                    amapLocation.getStreet();//街道信息
                    amapLocation.getStreetNum();//街道门牌号信息
                    amapLocation.getCityCode();//城市编码
                    amapLocation.getAdCode();//地区编码
                    // Stopping after the first success turns the repeating request into a single
                    // fix per start or refresh.
                    mLocationClient.stopLocation();
                    customProgress.dismiss();
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };
    /**
     * 回调接受数据
     */

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REGISTER_LOG://用户注册
                    // The reply's data field is parsed into the full user bean. A null result ends
                    // the chain and only clears the dialog.
                    String datas = ((JSONObject) msg.obj).optString("data");
                    BaseUserAllInfoBean baseUserAllInfoBean = new Gson().fromJson(datas, BaseUserAllInfoBean.class);
                    if (baseUserAllInfoBean != null) {
                        //更新UserBean
                        contractUserBean(baseUserAllInfoBean);
                        //获取更多 信息
                        getMoreMsg();
                    } else {
                        customProgress.dismiss();
                    }
                    break;
                case GET_RONG_TOKEN://获取融云token
                    JSONObject jb = (JSONObject) msg.obj;
                    // The token is read from data.token in the reply.
                    token = jb.optJSONObject("data").optString("token");
                    if (!StringUtil.isEmpty(token)) {
                        // connect runs asynchronously, so goHomeView opens the main screen and
                        // finishes without waiting for the chat connection. The friend list
                        // arrives later through GET_RONG_FRIEDN.
                        connect();
                        goHomeView();
                    }
                    break;
                case GET_RONG_FRIEDN://获取好友列表
                    JSONObject jr = (JSONObject) msg.obj;
                    List<FriendBean> temp = GsonHelp.ana_list_friend(jr);
                    // An empty or null friend list leaves the cache untouched. The main screen was
                    // already started with the token, so goHomeView below does nothing again.
                    if (temp != null && temp.size() != 0) {
                        // The list is temp plus one entry for the current user, so the cache also
                        // holds the user's own nick and icon.
                        List<FriendBean> fb_list = new ArrayList<>();
                        fb_list.clear();
                        fb_list.addAll(temp);
                        FriendBean fb = new FriendBean();
                        fb.user_id = userBean.user_id;
                        fb.user_nick = userBean.user_nick;
                        fb.user_icon = userBean.user_icon;
                        fb_list.add(fb);
                        int faceWidth = ScreenSizeUtil.Dp2Px(RegisterMessageActivity.this, 50);
                        // Each icon URL gets a size query for a 50 dp square. If Dp2Px gives 150,
                        // the icon "a.png" becomes "a.png?imageView2/1/w/150/h/150".
                        for (FriendBean friendBean : fb_list) {
                            friendBean.user_icon = friendBean.user_icon + "?imageView2/1/w/" + faceWidth + "/h/" + faceWidth;
                        }

                        DbUtils db = DbUtils.create(RegisterMessageActivity.this);
                        try {
                            // The cached friend table is replaced as a whole. A database error is
                            // printed.
                            db.deleteAll(FriendBean.class);
                            db.saveAll(fb_list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    goHomeView();
                    break;
                case -1:
                    // A -1 reply shows its msg.obj text as a toast; -2 only clears the dialog.
                    customProgress.dismiss();
                    StringUtil.showToast(RegisterMessageActivity.this, msg.obj + "");
                    break;
                case -2:
                    customProgress.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void contractUserBean(BaseUserAllInfoBean baseUserAllInfoBean) {
        // Builds the bean from the register reply and stores it through DBHelper.saveUser2 before
        // getMoreMsg reads userBean.
        userBean = new UserBean().contractUserBean(baseUserAllInfoBean);
        DBHelper.saveUser2(userBean);
    }

    /**
     * 更新账号信息
     */
    private void getMoreMsg() {
        // registerM serves as both the id and the tel of the local account record. The password
        // comes from the register reply, not from registerP.
        DBHelper.initDB(this);
        DbUser dbUser = new DbUser();
        dbUser.id = registerM;
        dbUser.tel = registerM;
        dbUser.pwd = userBean.user_pwd;
        dbUser.secret = AppConfig.SECRET;
        DBHelper.saveUser(dbUser);
        // Published on SysApplication before the token request, so later code can reach the
        // signed-in account.
        SysApplication.dbUser = dbUser;
        getToken();//获取融云token
    }

    /**
     * 获取融云token
     */
    private void getToken() {
        // The reply returns to mHandler as GET_RONG_TOKEN.
        RemoteInvoke.get_ryun_token(mHandler, GET_RONG_TOKEN);
    }

    private void connect() {
        if (!StringUtil.isEmpty(token)) {
            // On success it requests the friend list. When the event helper and client exist, it
            // also sets the other-listener and subscribes the public service. Errors and a bad
            // token are only logged.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    LogUtils.i("融云连接成功::" + userId);
                    RemoteInvoke.get_friends(mHandler, GET_RONG_FRIEDN, "1", "获取好友列表");
                    //连接成功后设置用户属性监听，获取发送方用户信息
                    if (RongCloudEvent.getInstance() != null) {
                        RongCloudEvent.getInstance().setOtherListener();
                        if (RongIM.getInstance().getRongIMClient() != null) {
                            RongIM.getInstance().getRongIMClient().subscribePublicService(Conversation.PublicServiceType.PUBLIC_SERVICE, "2plus1", null);
                        }
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.i("融云连接失败::" + errorCode);
                }

                @Override
                public void onTokenIncorrect() {
                    LogUtils.i("融云token错误");
                }
            });
        }
    }

    /**
     * 前往主界面
     */
    private synchronized void goHomeView() {
        // Returns early once finishing, so the token and friend-list paths open the main screen at
        // most once.
        if (isFinishing())
            return;
        customProgress.dismiss();
        Intent mIntent = new Intent(this, MainFragmentActivity.class);
        startActivity(mIntent);
        // The push alias is the registered user id, so userBean must already be set.
        PushManager.getInstance().bindAlias(this, "" + userBean.user_id);//个推绑定别名
        PushManager.getInstance().initialize(this);
        finish();
    }


    /**
     * 同步融云群组列表
     *
     * @param list_group
     */
    private void syncRongGroup(List<GroupBean> list_group) {
        // Converts class groups into chat Group objects and syncs them to the chat client.
        // Teachers from every group are collected, including groups skipped below.
        ArrayList<Group> groups = new ArrayList<Group>();
        List<TeacherBean> teacherBeanList = new ArrayList<TeacherBean>();
        int faceWidth = ScreenSizeUtil.Dp2Px(this, 50);
        for (int i = 0; i < list_group.size(); i++) {
            GroupBean gb = list_group.get(i);
            if (gb.teacher_users != null && gb.teacher_users.size() > 0) {
                teacherBeanList.addAll(list_group.get(i).teacher_users);
            }
            // Groups that have a teacher list and an is_class_chat_close of "1" are left out of
            // the sync.
            if (list_group.get(i).teacher_users != null && "1".equals(list_group.get(i).is_class_chat_close)) {
                continue;
            }
            Uri uri = null;
            if (!StringUtil.isEmpty(gb.class_icon))
                uri = Uri.parse(gb.class_icon + "?imageView2/1/w/" + faceWidth + "/h/" + faceWidth);
            // Entries with an empty id or name are dropped.
            if (!StringUtil.isEmpty(gb.class_id) && !StringUtil.isEmpty(gb.class_name)) {
                groups.add(new Group(gb.class_id, gb.class_name, uri));
            }
        }
        // The sync is skipped when the chat client is not available.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null)
            RongIM.getInstance().getRongIMClient().syncGroup(groups, null);
    }
}
