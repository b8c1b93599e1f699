/*
 * Runs the phone-and-password login screen and carries a successful login through to the main
 * screen. login() checks the input and either sends it straight to loginV2() or first fetches a
 * secret and asks user_auth2 whether a security code is needed; every server reply comes back
 * through mHandler keyed by message code. After USER_LOGIN_V3 the user is stored, a RongIM token
 * is requested, and connect() triggers the group (7) and friend (8) syncs. goHomeView() opens
 * MainFragmentActivity only once the token is empty or both sync flags are set, whichever way they
 * were reached.
 */
package com.lb.duoduo.module.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.common.utils.PromptDialog;
import com.lb.duoduo.common.utils.ScreenSizeUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.BaseGroupBean;
import com.lb.duoduo.model.bean.BaseUserAllInfoBean;
import com.lb.duoduo.model.bean.DbUser;
import com.lb.duoduo.model.bean.FriendBean;
import com.lb.duoduo.model.bean.GroupBean;
import com.lb.duoduo.model.bean.TeacherBean;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.classes.RongCloudEvent;
import com.lb.duoduo.module.notice.RegisterNActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_login, btn_register;
    private Intent mIntent;
    private String telNum, pwd, msCode;
    private EditText tv_pwd_input;
    private LinearLayout ll_security_code;
    private AutoCompleteTextView actv_tel;
    private RelativeLayout rl_get_voice_code;
    private TextView tv_send_code, tv_devicetoken_tip, tv_tiaokuan, tv_forget_pwd, tv_phone_code;
    private EditText edt_security_code_input;
    private ImageView iv_tel_clean, iv_pwd_eye;
    private DbUser dbUser;
    /**
     * Filled only by the group reply (7) and later handed to syncRongGroup from goHomeView; it
     * stays null when that reply carries no groups.
     */
    private List<GroupBean> list_group;
    private final int USER_LOGIN_V3 = 10;
    private final int CODE_USER_AUTH = 9;
    private final int GET_SECRET = 66;
    private final int USER_VOICE_CODE = 12;
    /**
     * syn_group and syn_friend both start false and are set by the group and friend replies or by
     * a failed RongIM connect; goHomeView waits on both whenever token is non-empty.
     */
    private boolean syn_group = false;
    private boolean syn_friend = false;
    /**
     * Set from the reply to message 5; an empty value makes connect() return at once and lets
     * goHomeView proceed without waiting for the syncs.
     */
    private String token;
    private CustomProgress customProgress;
    private PromptDialog promptDialog;
    private String[] autoStrs;
    private int type;
    private UserBean userBean;
    private boolean logining;
    private boolean rongConnected;
    /**
     * Saved password of the phone number last picked from the autocomplete list; login() uses it
     * to tell a filled-in stored value from a typed one.
     */
    private String selectPwd;
    /**
     * Maps each saved phone number to its saved password; a number stored twice keeps the password
     * of the later entry in DBHelper.findDBUsers().
     */
    private Map<String, String> telPwd = new HashMap<>();
    private TimeCount time;
    /**
     * Zero means no voice code is pending, either before the first request or after the -12 reply
     * resets it.
     */
    private long currentVoiceTime = 0L;//上一次语音验证码的获取时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        listener();
    }

    /**
     * Must run inside onCreate before onResume, because the DBHelper.initDB call here comes before
     * the DBHelper lookups in onResume.
     */
    private void init() {
        setContentView(R.layout.activity_login);
        actv_tel = (AutoCompleteTextView) findViewById(R.id.actv_tel);
        iv_tel_clean = (ImageView) findViewById(R.id.iv_tel_clean);
        tv_pwd_input = (EditText) findViewById(R.id.tv_pwd_input);
        iv_pwd_eye = (ImageView) findViewById(R.id.iv_pwd_eye);
        ll_security_code = (LinearLayout) findViewById(R.id.ll_security_code);
        edt_security_code_input = (EditText) findViewById(R.id.edt_security_code_input);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        rl_get_voice_code = (RelativeLayout) findViewById(R.id.rl_get_voice_code);
        tv_phone_code = (TextView) findViewById(R.id.tv_phone_code);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_register = (Button) findViewById(R.id.btn_register);
        tv_devicetoken_tip = (TextView) findViewById(R.id.tv_devicetoken_tip);
        // Created once and reused: shown in login() and dismissed by whichever handler case ends
        // the current attempt.
        customProgress = CustomProgress.init(this, "正在登录，请稍候...", true, null);
        // A 60 000 ms countdown ticking every 1 000 ms, started by sendCode to lock the send-code
        // text for one minute.
        time = new TimeCount(60000, 1000);
        tv_tiaokuan = (TextView) findViewById(R.id.tv_tiaokuan);
        tv_tiaokuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("url", "http://s.app.example/terms.html");
                startActivity(intent);
            }
        });

        DBHelper.initDB(this);
        promptDialog = new PromptDialog(this, false);
        promptDialog.setContent(getResources().getString(R.string.force_drop_out));
        // An intent whose action is "loginout" opens this screen with the forced-drop-out prompt
        // already showing.
        if (getIntent() != null && "loginout".equals(getIntent().getAction()))
            promptDialog.show();
    }

    /**
     * Sends every click to onClick, keeps the clear icon visible only while the phone field has
     * text, and moves focus to the password field from the keyboard action.
     */
    private void listener() {
        btn_login.setOnClickListener(this);
        tv_send_code.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
        iv_tel_clean.setOnClickListener(this);
        iv_pwd_eye.setOnClickListener(this);
        tv_phone_code.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        actv_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtil.isEmpty("" + actv_tel.getText())) {
                    iv_tel_clean.setVisibility(View.GONE);
                } else {
                    iv_tel_clean.setVisibility(View.VISIBLE);
                }
            }
        });
        // before and after hold the whole text on each side of an edit, as copied in the two
        // callbacks below. The eye icon is hidden when the new text does not contain the old one,
        // as when setText replaces it from the saved list. It is also hidden when more than two
        // characters appear in an empty field at once. Example: "abc" to "abcd" keeps the icon;
        // empty to a 32-character fill hides it.
        tv_pwd_input.addTextChangedListener(new TextWatcher() {
            String before = null, after = null;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = "" + s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                after = "" + s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!(StringUtil.isEmpty(after) || after.contains(before))) {
                    iv_pwd_eye.setVisibility(View.INVISIBLE);
                } else if (!StringUtil.isEmpty(after) && StringUtil.isEmpty(before) && after.length() > 2) {
                    iv_pwd_eye.setVisibility(View.INVISIBLE);
                } else {
                    iv_pwd_eye.setVisibility(View.VISIBLE);
                }
            }
        });
        // Returning true consumes the keyboard action, so only the focus move to the password
        // field happens.
        actv_tel.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                tv_pwd_input.requestFocus();
                return true;
            }
        });
    }

    /**
     * Reloads the saved accounts on every resume, so the phone suggestions reflect users saved
     * since the last visit.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dbUser = DBHelper.findUser();
        List<DbUser> dbUsers = DBHelper.findDBUsers();
        if (dbUsers != null && dbUsers.size() > 0) {
            autoStrs = new String[dbUsers.size()];
            for (int i = 0; i < dbUsers.size(); i++) {
                autoStrs[i] = dbUsers.get(i).tel;
                telPwd.put(dbUsers.get(i).tel, dbUsers.get(i).pwd);
            }
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.test_list_item, autoStrs);
            // Picking a suggested number puts its saved password into the field as is and clears
            // the eye icon's selected state.
            actv_tel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    iv_pwd_eye.setSelected(false);
                    String key = adapter.getItem(position);
                    selectPwd = telPwd.get(key);
                    tv_pwd_input.setText(selectPwd);
                }
            });
            actv_tel.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;

            case R.id.tv_send_code:
                sendCode();
                break;

            case R.id.iv_tel_clean:
                actv_tel.setText("");
                break;

            case R.id.iv_pwd_eye:
                // Each click swaps the field between these two input types and flips the icon's
                // selected state. A selected icon switches the field to visiblePwdType and becomes
                // unselected; an unselected icon switches it to pwdType and becomes selected.
                int pwdType = 0x81, visiblePwdType = 0x91;
                if (iv_pwd_eye.isSelected()) {
                    tv_pwd_input.setInputType(visiblePwdType);
                    iv_pwd_eye.setSelected(false);
                } else {
                    tv_pwd_input.setInputType(pwdType);
                    iv_pwd_eye.setSelected(true);
                }
                break;

            case R.id.tv_phone_code:
                // Seconds left in a two-minute wait since the last voice code. For example, 30 s
                // after the last request it is (120000 - 30000) / 1000 = 90, which shows the retry
                // toast; after 130 s it is -10, so a new call is allowed.
                long interval = (2 * 60 * 1000 - (System.currentTimeMillis() - currentVoiceTime)) / 1000;
                if (currentVoiceTime == 0L)//第一次点击获取用户语音验证码
                {
                    voiceCode();
                    currentVoiceTime = System.currentTimeMillis();
                } else if (interval < 0l)//如果已经超过2分钟，则允许用户重新获取
                {
                    voiceCode();
                    currentVoiceTime = System.currentTimeMillis();
                } else if (interval > 0L) {
                    StringUtil.showToastLong(this, "电话正在拨打中，请" + interval + "秒后重试！");
                }
                break;
            case R.id.btn_register:
                Intent intent = new Intent(LoginActivity.this, RegisterNActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_forget_pwd:
                startActivity(new Intent(LoginActivity.this, ResetPwdActivity.class));
                break;
        }
    }

    //获取用户的语音验证码
    private void voiceCode() {
        // Hashes the preference stored under "2+1_secret" (saved in the GET_SECRET case) followed
        // by the typed phone number, and sends that hash with the number; the reply arrives as
        // USER_VOICE_CODE or -12.
        String MD5 = CommonUtil.getMD5(PreferenceUtil.getString("2+1_secret") + actv_tel.getText());
        RemoteInvoke.user_send_smsphone_code(mHandler, USER_VOICE_CODE, "" + actv_tel.getText(), MD5);
    }

    /**
     * Runs after the login reply is parsed and needs userBean set. It stores the phone number as
     * both id and tel, the server's user_pwd and the current secret, then asks for the RongIM
     * token and clears the "logout" preference.
     */
    private void getMoreMsg() {
        DBHelper.initDB(this);
        DbUser dbUser = new DbUser();
        dbUser.id = "" + actv_tel.getText();
        dbUser.tel = "" + actv_tel.getText();
        // This stored user_pwd is what onResume later offers in telPwd and what login() may send
        // unchanged as selectPwd.
        dbUser.pwd = userBean.user_pwd;
        dbUser.secret = AppConfig.SECRET;
        DBHelper.saveUser(dbUser);
        SysApplication.dbUser = dbUser;
        getToken();
        PreferenceUtil.putBoolean("logout", false);
    }

    //发送验证码
    private void sendCode() {
        // An empty number stops here with a toast, before the countdown starts or any request is
        // sent.
        telNum = "" + actv_tel.getText();
        if (StringUtil.isEmpty(telNum)) {
            actv_tel.requestFocus();
            StringUtil.showToast(this, "请先输入手机号！");
            return;
        }
        edt_security_code_input.requestFocus();
        edt_security_code_input.setFocusable(true);
        InputMethodManager inputManager = (InputMethodManager) edt_security_code_input.getContext()
                .getSystemService(INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
        // The countdown starts before the request is sent, so the send-code text is locked even if
        // the request then fails.
        time.start();
        RemoteInvoke.send_sms_code(mHandler, 100, telNum);
    }

    //登录
    private void login() {
        // Checks run in order: number, then password present, then at least 6 characters. pwd is
        // then chosen and the flow is picked by whether the security-code row is showing.
        telNum = "" + actv_tel.getText();
        msCode = "" + edt_security_code_input.getText();
        if (StringUtil.isEmpty(telNum)) {
            StringUtil.showToast(this, "请输入手机号");
            actv_tel.requestFocus();
            return;
        } else if (StringUtil.isEmpty("" + tv_pwd_input.getText())) {
            StringUtil.showToast(this, "请输入密码");
            tv_pwd_input.requestFocus();
            return;
        } else {
            String temp_pwd = "" + tv_pwd_input.getText();
            if (temp_pwd.length() < 6) {
                StringUtil.showToast(this, "密码长度为6-15位");
                tv_pwd_input.requestFocus();
                return;
            }
            // A value longer than 15 characters that still contains the field text can only come
            // from the saved list, so it is sent as stored. A typed password of 6 to 15 characters
            // is MD5-hashed twice before sending.
            boolean equal = selectPwd != null && selectPwd.length() > 15 && selectPwd.contains("" + tv_pwd_input.getText());
            if (equal)
                pwd = selectPwd;
            else
                pwd = StringUtil.stringToMD5(StringUtil.stringToMD5(temp_pwd));
        }
        // The row is shown only after user_auth2 asks for a code, so a second press of login skips
        // the secret and auth steps and goes straight to loginV2 with the code.
        if (ll_security_code.getVisibility() == View.VISIBLE) {
            if (StringUtil.isEmpty(msCode)) {
                StringUtil.showToast(this, "请输入验证码");
                edt_security_code_input.requestFocus();
                return;
            }
            customProgress.show();
            loginV2();
        } else {
            customProgress.show();
            getSecret();
        }
    }

    /**
     * First request of a fresh attempt; its GET_SECRET reply fills AppConfig.SECRET, which
     * user_auth2 and getMoreMsg depend on.
     */
    private void getSecret() {
        RemoteInvoke.init(mHandler, GET_SECRET);
    }

    //验证用户
    private void get_user_auth2() {
        RemoteInvoke.user_auth2(mHandler, CODE_USER_AUTH, telNum, pwd);
    }

    //获取rong cloud token
    private void getToken() {
        RemoteInvoke.get_ryun_token(mHandler, 5);
    }

    /**
     * Sends null instead of an empty string when no security code was entered.
     */
    private void loginV2() {
        if (StringUtil.isEmpty(msCode)) {
            RemoteInvoke.loginbg(mHandler, USER_LOGIN_V3, "" + actv_tel.getText(), pwd, null);
        } else {
            RemoteInvoke.loginbg(mHandler, USER_LOGIN_V3, "" + actv_tel.getText(), pwd, msCode);
        }
    }


    /**
     * Every RemoteInvoke reply is handled here on the main thread, chosen by msg.what. Positive
     * codes move the login forward one step; the negative cases only show msg.obj as a toast, end
     * the progress dialog or mark a sync as done.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {

            switch (msg.what) {
                // Saves the secret and service from the reply's "data" object. The next step runs
                // only when the secret is non-empty; otherwise the progress dialog simply closes.
                case GET_SECRET:
                    JSONObject o = ((JSONObject) msg.obj).optJSONObject("data");
                    AppConfig.SECRET = o.optString("secret");
                    AppConfig.SERVICE = o.optString("service");

                    if (!StringUtil.isEmpty(AppConfig.SECRET)) {
                        PreferenceUtil.putString("2+1_secret", AppConfig.SECRET);
                        get_user_auth2();
                    } else
                        customProgress.dismiss();
                    break;
                // A true "result" stops the flow and shows the code row, the reply's "tips" text
                // and the voice-code option, so the user enters a code and presses login again. A
                // false result logs in directly.
                case CODE_USER_AUTH:
                    JSONObject jo = (JSONObject) msg.obj;
                    jo = jo.optJSONObject("data");
                    if (jo.optBoolean("result")) {
                        customProgress.dismiss();
                        ll_security_code.setVisibility(View.VISIBLE);
                        tv_devicetoken_tip.setVisibility(View.VISIBLE);
                        tv_devicetoken_tip.setText(jo.optString("tips"));
                        rl_get_voice_code.setVisibility(View.VISIBLE);
                    } else {
                        loginV2();
                    }
                    break;
                // Parses the "data" string into BaseUserAllInfoBean and turns it into userBean. A
                // null parse closes the progress dialog and ends the attempt here.
                case USER_LOGIN_V3:
                    AppConfig.STAR_TIME = System.currentTimeMillis();
                    JSONObject jb = (JSONObject) msg.obj;
                    String json = jb.optString("data");

                    BaseUserAllInfoBean baseUserAllInfoBean = new Gson().fromJson(json, BaseUserAllInfoBean.class);
                    if (baseUserAllInfoBean != null) {
                        contractUserBean(baseUserAllInfoBean);
                        if (userBean != null)
                            type = userBean.getType();

                        getMoreMsg();
                    } else {
                        customProgress.dismiss();
                    }
                    break;
                case 5:
                    // 获取融云token值
                    JSONObject jb1 = (JSONObject) msg.obj;
                    token = jb1.optJSONObject("data").optString("token");
                    // connect() goes first so a non-empty token starts the RongIM sync before
                    // goHomeView checks the flags; with an empty token goHomeView proceeds at
                    // once.
                    connect();
                    goHomeView();
                    break;
                case 7:
                    // 获取用户所有班級列表
                    JSONObject jo1 = (JSONObject) msg.obj;
                    BaseGroupBean baseGroupBean = GsonHelp.ana_group(jo1);
                    // An empty group list writes nothing to the database but still sets syn_group
                    // below, so the wait in goHomeView does not hang on it.
                    if (baseGroupBean.data == null || baseGroupBean.data.size() == 0) {
                    } else {
                        list_group = baseGroupBean.data;
                        int faceWidth = ScreenSizeUtil.Dp2Px(LoginActivity.this, 50);
                        for (int i = 0; i < list_group.size(); i++) {
                            // Appends a square size query to each class icon, using 50 dp
                            // converted to pixels for both width and height; an icon already
                            // stored this way gets the suffix added again on the next login.
                            list_group.get(i).class_icon = list_group.get(i).class_icon + "?imageView2/1/w/" + faceWidth + "/h/" + faceWidth;
                        }
                        // Replaces the whole GroupBean table: deleteAll then saveAll, with a
                        // database error only printed.
                        DbUtils dbUtil = DbUtils.create(LoginActivity.this);
                        try {
                            dbUtil.deleteAll(GroupBean.class);
                            dbUtil.saveAll(baseGroupBean.data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    syn_group = true;
                    goHomeView();
                    break;
                // The current user is added as an extra FriendBean so their own nick and icon are
                // stored with the friends. The whole FriendBean table is then replaced. An empty
                // or null list leaves the table untouched but still sets syn_friend.
                case 8:
                    // 获取好友列表
                    JSONObject o7 = (JSONObject) msg.obj;
                    List<FriendBean> temp = GsonHelp.ana_list_friend(o7);
                    if (!(temp == null || temp.size() == 0)) {
                        List<FriendBean> fb_list = new ArrayList<>();
                        fb_list.clear();
                        fb_list.addAll(temp);

                        FriendBean fb = new FriendBean();
                        fb.user_id = userBean.user_id;
                        fb.user_nick = userBean.user_nick;
                        fb.user_icon = userBean.user_icon;

                        fb_list.add(fb);

                        int faceWidth = ScreenSizeUtil.Dp2Px(LoginActivity.this, 50F);
                        for (FriendBean friendBean : fb_list) {
                            friendBean.user_icon = friendBean.user_icon + "?imageView2/1/w/" + faceWidth + "/h/" + faceWidth;
                        }
                        DbUtils db = DbUtils.create(LoginActivity.this);
                        try {
                            db.deleteAll(FriendBean.class);
                            db.saveAll(fb_list);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    syn_friend = true;
                    goHomeView();
                    break;
                // Shows msg.obj as the toast text and closes the progress dialog.
                case -5:
                    customProgress.dismiss();
                    StringUtil.showToast(LoginActivity.this, msg.obj + "");
                    break;
                // Counts the group sync as done with no data, so goHomeView can still go on once
                // friends are synced too.
                case -7:
                    syn_group = true;
                    goHomeView();
                    customProgress.dismiss();
                    break;
                // Same as -7 for the friend list: the flag is set and goHomeView is tried again.
                case -8:
                    syn_friend = true;
                    goHomeView();
                    break;
                case -9:
                    StringUtil.showToast(LoginActivity.this, msg.obj + "");
                    customProgress.dismiss();
                    break;
                case -10:
                    customProgress.dismiss();
                    StringUtil.showToast(LoginActivity.this, msg.obj + "");
                    break;
                case -66:
                    customProgress.dismiss();
                    StringUtil.showToast(LoginActivity.this, msg.obj + "");
                    break;

                // Clears the voice-code timestamp so the next tap on tv_phone_code calls voiceCode
                // at once instead of showing the wait toast.
                case -12:
                    currentVoiceTime = 0L;
                    StringUtil.showToastLong(LoginActivity.this, msg.obj + "");
                    break;
            }
        }
    };

    /**
     * Called from several replies and callbacks; it returns early while a token exists and either
     * sync flag is still false. Otherwise it syncs groups, opens the main screen, binds the push
     * alias to userBean.user_id and finishes this activity. userBean must already be set.
     */
    private synchronized void goHomeView() {
        if (!StringUtil.isEmpty(token) && !(syn_group && syn_friend))
            return;// 有融云token时，等班群和好友同步完成（或连接失败）再进入主界面
        customProgress.dismiss();
        // Only groups from reply 7 are synced; with no groups the RongIM group sync and the
        // teacher save are both skipped.
        if (list_group != null && list_group.size() != 0)
            syncRongGroup(list_group);
        mIntent = new Intent(LoginActivity.this,
                MainFragmentActivity.class);
        startActivity(mIntent);
        // The alias is bound before initialize is called on the push manager.
        PushManager.getInstance().bindAlias(LoginActivity.this, "" + userBean.user_id);
        PushManager.getInstance().initialize(this);
        finish();
    }

    /**
     * An empty token skips the connect entirely. On success the group and friend requests go out
     * and their replies drive goHomeView. On error or a bad token both flags are set so login can
     * still finish.
     */
    private void connect() {
        if (StringUtil.isEmpty(token))
            return;
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                LogUtils.i("融云连接成功::" + userId);
                rongConnected = true;
                // Reply codes 7 and 8 are the group and friend cases in mHandler.
                RemoteInvoke.rong_index(mHandler, 7);
                RemoteInvoke.get_friends(mHandler, 8, "1", "获取好友列表");
                if (null != RongCloudEvent.getInstance()) {
                    RongCloudEvent.getInstance().setOtherListener();
                    // Only for user_identity "2" with at least one class. A first-class
                    // filter_status other than "0", or AppConfig.GROUP_FILTER equal to 1, sets
                    // quiet time from midnight for 24 * 60 - 1 = 1439, one short of the minutes in
                    // a day. Otherwise quiet time is removed.
                    if ("2".equals(userBean.user_identity) && userBean.classes != null
                            && userBean.classes.size() > 0) {
                        if (!"0".equals(userBean.classes.get(0).filter_status))
                            RongCloudEvent.getInstance().setNotDisturb("00:00:00", 24 * 60 - 1);
                        else if (AppConfig.GROUP_FILTER == 1)
                            RongCloudEvent.getInstance().setNotDisturb("00:00:00", 24 * 60 - 1);
                        else
                            RongCloudEvent.getInstance().removeNotDisturb();
                    }
                    if (null != RongIM.getInstance().getRongIMClient()) {
                        RongIM.getInstance().getRongIMClient().subscribePublicService(Conversation.PublicServiceType.PUBLIC_SERVICE, "2plus1", null);
                    }
                }

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Both sync flags are forced true so goHomeView does not wait for replies that
                // were never requested.
                rongConnected = true;
                syn_group = syn_friend = true;// 连接失败，不再同步班群和好友
                LogUtils.i("融云连接失败::" + errorCode);
                goHomeView();
            }

            // Handled like onError: the flags are set and the app goes on without RongIM syncing.
            @Override
            public void onTokenIncorrect() {
                LogUtils.i("融云token错误");
                rongConnected = true;
                syn_group = syn_friend = true;
                goHomeView();
            }
        });

    }

    /**
     * Collects every group's teachers into one list. A group is passed to RongIM only if its
     * teacher list is null or is_class_chat_close is not "1", and only if it has both an id and a
     * name.
     */
    private void syncRongGroup(List<GroupBean> list_group) {
        ArrayList<Group> groups = new ArrayList<>();
        List<TeacherBean> teacherBeanList = new ArrayList<>();
        for (int i = 0; i < list_group.size(); i++) {
            GroupBean gb = list_group.get(i);
            if (gb.teacher_users != null && gb.teacher_users.size() > 0)
                teacherBeanList.addAll(list_group.get(i).teacher_users);

            // A group whose teacher list is non-null and whose is_class_chat_close is "1" is left
            // out of the RongIM sync, though its teachers were already collected above.
            if (list_group.get(i).teacher_users == null || !"1".equals(list_group.get(i).is_class_chat_close))
            {
                Uri uri = null;
                if (!StringUtil.isEmpty(gb.class_icon))
                    uri = Uri.parse(gb.class_icon);
                // The icon is optional: a group with an empty class_icon is still added, with a
                // null Uri.
                if (!StringUtil.isEmpty(gb.class_id) && !StringUtil.isEmpty(gb.class_name))
                    groups.add(new Group(gb.class_id, gb.class_name, uri));
            }
        }
        // Teachers are saved even when the RongIM client is unavailable and the group sync below
        // is skipped.
        saveTeachers(teacherBeanList);
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null)
            RongIM.getInstance().getRongIMClient().syncGroup(groups, null);// 保存所有组：用户一登陆就同步自己班数据
    }

    /**
     * Stores the current user as a friend with a 150 by 150 icon query, using user_name when
     * present and user_nick otherwise; it relies on userBean already being set.
     */
    private void saveMyselsf() {
        FriendBean fb = new FriendBean();
        fb.user_id = userBean.user_id;
        fb.user_icon = userBean.user_icon + "?imageView2/1/w/150/h/150";
        if (StringUtil.isEmpty(userBean.user_name))
            fb.user_nick = userBean.user_nick;
        else
            fb.user_nick = userBean.user_name;
        DBHelper.saveFriend(fb);
    }

    /**
     * Sets userBean, which later steps read for the type, the push alias, the self friend entry
     * and the connect() settings, and saves it through DBHelper.saveUser2.
     */
    private void contractUserBean(BaseUserAllInfoBean baseUserAllInfoBean) {
        userBean = new UserBean().contractUserBean(baseUserAllInfoBean);
        DBHelper.saveUser2(userBean);
    }

    /**
     * Drives the send-code text: each tick shows the whole seconds left and keeps it unclickable,
     * and the end restores the retry label and clickability.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            tv_send_code.setText("重新获取");
            tv_send_code.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Integer division drops the fraction: 59 400 ms left shows as 59.
            tv_send_code.setText("已发送（" + millisUntilFinished / 1000 + "）");
            tv_send_code.setClickable(false);
        }
    }

    /**
     * Replaces the whole TeacherBean table with the given list; a DbException is printed and
     * leaves whatever the delete step already did.
     */
    private void saveTeachers(List<TeacherBean> teacherBeanList) {
        DbUtils db = DbUtils.create(this);
        try {
            db.deleteAll(TeacherBean.class);
            db.saveAll(teacherBeanList);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops onTick from updating tv_send_code after the activity is
        // gone; open dialogs are dismissed for the same teardown.
        time.cancel();

        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }

        if (customProgress != null && customProgress.isShowing()) {
            customProgress.dismiss();
        }
    }

}
