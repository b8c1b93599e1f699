/*
 * Drives phone-number registration: the user enters a phone number, a password twice and a
 * verification code, asks for the code by SMS or by voice call, and submits. Each code request
 * sends an MD5 of a stored secret plus the password; when no secret is stored, a secret fetch runs
 * first and the handler's case 5 or 4 saves it and then sends the SMS or voice request. Submission
 * checks the fields, locks them, shows a progress dialog and sends a hashed check. mHandler takes
 * every remote reply by its what code, unlocking the form on case -2 or moving on to
 * RegisterMessageActivity on case 2. A 60-second TimeCount locks the SMS button, and
 * currentVoiceTime keeps a 120-second gap between voice calls.
 */
package com.lb.duoduo.module.notice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.CustomProgress;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.WebViewActivity;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONObject;

public class RegisterNActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_register_yzm, tv_header_center;
    private ImageView iv_header_left, iv_register_tel_clean, iv_register_min_y_1, iv_register_min_y_2;
    private Button bt_register_min_yzm, register_submit;
    private LinearLayout ll_register_tk;
    private EditText et_register_tell, et_register_mi_1, et_register_mi_2, et_register_yzm;
    private CustomProgress customProgress;

    private TimeCount time;

    /**
     * Receives RemoteInvoke replies on the main thread, keyed by the code passed with each
     * request. Negative codes carry a message text in msg.obj, shown as a toast. Replies tagged 1
     * or 3, the codes used by the code requests, match no case and pass through the switch without
     * effect.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JSONObject jb;
            switch (msg.what) {

                case -5:
                    StringUtil.showToast(RegisterNActivity.this, msg.obj + "");
                    break;

                case -4:
                    tellYzm = false;
                    StringUtil.showToast(RegisterNActivity.this, msg.obj + "");
                    break;

                // Zeroing currentVoiceTime lifts the 120-second voice-call wait, so the next tap
                // on the voice link calls again at once.
                case -3:
                    currentVoiceTime = 0;
                    tellYzm = false;
                    StringUtil.showToast(RegisterNActivity.this, msg.obj + "");
                    break;

                // Failure of the submit check: re-enables the three fields locked in onClick and
                // closes the dialog so the user can correct them and resubmit. The code field was
                // never locked, so it is left alone.
                case -2:
                    et_register_tell.setEnabled(true);
                    et_register_mi_1.setEnabled(true);
                    et_register_mi_2.setEnabled(true);
                    customProgress.dismiss();
                    StringUtil.showToast(RegisterNActivity.this, msg.obj + "");
                    break;

                case -1:
                    StringUtil.showToast(RegisterNActivity.this, msg.obj + "");
                    break;

                // Success of the submit check. The dialog is closed before this screen finishes so
                // it does not outlive the activity.
                case 2:
                    customProgress.dismiss();

                    String cc = StringUtil.stringToMD5((et_register_tell.getText() + "").trim() + (et_register_mi_1.getText() + "").trim() + (et_register_yzm.getText() + "").trim());

                    String s = cc + "benben";

                    //跳转到注册信息填写页
                    Intent intent = new Intent(RegisterNActivity.this, RegisterMessageActivity.class);
                    // Same double MD5 of the untrimmed password that onClick sent, so the next
                    // page receives the value the server already checked; registerC carries the
                    // raw text of the confirmation field.
                    String pwd = StringUtil.stringToMD5(StringUtil.stringToMD5((et_register_mi_1.getText() + "")));

                    intent.putExtra("registerM", et_register_tell.getText() + "");
                    intent.putExtra("registerP", pwd);
                    intent.putExtra("registerC", et_register_mi_2.getText() + "");
                    startActivity(intent);

                    // Finishing removes this screen, so Back from the next page does not return to
                    // a form that was already submitted.
                    finish();
                    break;

                // Reply to getSecret(2). Stores the secret and service in AppConfig and in
                // preferences under "2+1_secret", so later requests skip the fetch, then sends the
                // voice-call request that voiceCode held back. If the returned secret is empty,
                // nothing is stored or sent.
                case 4:
                    //请求返回的密钥
                    jb = ((JSONObject) msg.obj).optJSONObject("data");
                    AppConfig.SECRET = jb.optString("secret");
                    AppConfig.SERVICE = jb.optString("service");

                    if (!StringUtil.isEmpty(AppConfig.SECRET)) {
                        PreferenceUtil.putString("2+1_secret", AppConfig.SECRET);

                        // Same formula as sendCode and voiceCode: MD5 of the stored secret
                        // followed by the trimmed password, now computed with the secret just
                        // saved.
                        String s2 = CommonUtil.getMD5(PreferenceUtil.getString("2+1_secret") + (et_register_mi_1.getText() + "").trim());

                        LogUtils.e(et_register_tell.getText().toString().trim() + "---1-1---");

                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                            }
                        }.start();
                        RemoteInvoke.user_send_reg_smsphone_code(mHandler, 3, et_register_tell.getText().toString().trim(), s2);
                    }
                    break;

                // Reply to getSecret(1): same storing steps as case 4, but it finishes with the
                // SMS request that sendCode held back.
                case 5:
                    //请求返回的密钥
                    jb = ((JSONObject) msg.obj).optJSONObject("data");
                    AppConfig.SECRET = jb.optString("secret");
                    AppConfig.SERVICE = jb.optString("service");

                    if (!StringUtil.isEmpty(AppConfig.SECRET)) {
                        PreferenceUtil.putString("2+1_secret", AppConfig.SECRET);

                        String s2 = CommonUtil.getMD5(PreferenceUtil.getString("2+1_secret") + (et_register_mi_1.getText() + "").trim());

                        LogUtils.e(et_register_tell.getText().toString().trim() + "---1-1---");

                        RemoteInvoke.user_send_reg_sms_code(mHandler, 3, et_register_tell.getText().toString().trim(), s2);
                    }

                    break;
            }
        }
    };

    /**
     * Time in milliseconds of the last voice-call request; 0 means none has been made yet or case
     * -3 has reset it.
     */
    private long currentVoiceTime = 0;
    private boolean tellYzm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_n);

        init();
        setListener();
    }

    /**
     * Cancelling the countdown stops its ticks from writing to the SMS button after the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * Routes every tappable view to onClick. Each text watcher shows the clear or eye icon beside
     * its field only while that field holds text, and hides it when the field is emptied.
     */
    private void setListener() {
        tv_register_yzm.setOnClickListener(this);
        ll_register_tk.setOnClickListener(this);
        iv_register_tel_clean.setOnClickListener(this);
        iv_register_min_y_1.setOnClickListener(this);
        iv_register_min_y_2.setOnClickListener(this);
        iv_header_left.setOnClickListener(this);
        register_submit.setOnClickListener(this);
        bt_register_min_yzm.setOnClickListener(this);

        et_register_tell.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (StringUtil.isEmpty(str)) {
                    iv_register_tel_clean.setVisibility(View.GONE);
                } else {
                    iv_register_tel_clean.setVisibility(View.VISIBLE);
                }
            }
        });

        et_register_mi_1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (StringUtil.isEmpty(str)) {
                    iv_register_min_y_1.setVisibility(View.GONE);
                } else {
                    iv_register_min_y_1.setVisibility(View.VISIBLE);
                }
            }
        });

        et_register_mi_2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                if (StringUtil.isEmpty(str)) {
                    iv_register_min_y_2.setVisibility(View.GONE);
                } else {
                    iv_register_min_y_2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void init() {
        tv_register_yzm = (TextView) findViewById(R.id.tv_register_yzm);
        // Underlines the voice-code link so it reads as a link.
        tv_register_yzm.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_register_yzm.setTextColor(getResources().getColor(R.color.table_bg));

        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        tv_header_center.setText("注册");

        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        iv_register_tel_clean = (ImageView) findViewById(R.id.iv_register_tel_clean);
        iv_register_min_y_1 = (ImageView) findViewById(R.id.iv_register_min_y_1);
        iv_register_min_y_2 = (ImageView) findViewById(R.id.iv_register_min_y_2);
        bt_register_min_yzm = (Button) findViewById(R.id.bt_register_min_yzm);
        register_submit = (Button) findViewById(R.id.register_submit);
        ll_register_tk = (LinearLayout) findViewById(R.id.ll_register_tk);

        et_register_tell = (EditText) findViewById(R.id.et_register_tell);
        et_register_mi_1 = (EditText) findViewById(R.id.et_register_mi_1);
        et_register_mi_2 = (EditText) findViewById(R.id.et_register_mi_2);
        et_register_yzm = (EditText) findViewById(R.id.et_register_yzm);

        // 60-second countdown ticking once a second. It is created once and started again by each
        // sendCode call.
        time = new TimeCount(60000, 1000);

        // A single dialog is shared by the submit click and by handler cases 2 and -2, which show
        // and close it.
        customProgress = CustomProgress.init(this, "正在注册，请稍候...", true, null);
    }

    /*获取验证码*/
    private void sendCode() {
        // Needs a non-empty phone number; otherwise it puts focus back on the phone field. On
        // success it moves focus to the code field and toggles the soft keyboard.
        final String telNum = et_register_tell.getText() + "";
        if (StringUtil.isEmpty(telNum.trim())) {
            et_register_tell.requestFocus();
            StringUtil.showToast(this, "请先输入手机号！");
        } else {
            et_register_yzm.requestFocus();
            et_register_yzm.setFocusable(true);
            InputMethodManager inputManager = (InputMethodManager) et_register_yzm.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            // The hash is built before the secret is checked. When the secret is empty,
            // getSecret(1) is called and handler case 5 rebuilds the hash with the fetched secret.
            String s = CommonUtil.getMD5(PreferenceUtil.getString("2+1_secret") + (et_register_mi_1.getText() + "").trim());

            if (StringUtil.isEmpty(PreferenceUtil.getString("2+1_secret"))) {
                getSecret(1);
            } else {
                LogUtils.e(telNum + "------");
                RemoteInvoke.user_send_reg_sms_code(mHandler, 1, telNum, s);
            }
            // The countdown starts in both branches, so the button locks even while a secret fetch
            // is still pending.
            time.start();//开始计时
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;

            case R.id.iv_register_tel_clean:
                et_register_tell.setText("");
                break;

            // The eye icon's selected state tracks whether the password is shown. Each tap swaps
            // the field between hidden and visible password input; both need TYPE_CLASS_TEXT to
            // stay text fields.
            case R.id.iv_register_min_y_1:
                if (iv_register_min_y_1.isSelected()) {
                    et_register_mi_1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    iv_register_min_y_1.setSelected(false);
                } else {
                    et_register_mi_1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    iv_register_min_y_1.setSelected(true);
                }
                break;

            case R.id.iv_register_min_y_2:
                if (iv_register_min_y_2.isSelected()) {
                    et_register_mi_2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    iv_register_min_y_2.setSelected(false);
                } else {
                    et_register_mi_2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    iv_register_min_y_2.setSelected(true);
                }
                break;

            // The SMS request needs a password first, because the hash sent with it includes the
            // trimmed password.
            case R.id.bt_register_min_yzm:
                if (!StringUtil.isEmpty((et_register_mi_1.getText() + "").trim())) {
                    sendCode();
                } else {
                    StringUtil.showToast(RegisterNActivity.this, "请输入账户密码");
                }
                break;

            case R.id.tv_register_yzm:
                if (!StringUtil.isEmpty((et_register_mi_1.getText() + "").trim())) {
                    // Seconds left of a 120-second wait. A call 30 s ago gives (120000−30000)/1000
                    // = 90 and the toast asks for 90 more seconds. After 121 s it gives −1 and a
                    // new call is made. Integer division truncates toward zero, so for elapsed
                    // times of about 119 to 121 s the result is 0 and the tap does nothing.
                    long l = (120000 - (System.currentTimeMillis() - currentVoiceTime)) / 1000;
                    if (currentVoiceTime == 0) {
                        voiceCode();
                        currentVoiceTime = System.currentTimeMillis();
                    } else if (l < 0) {
                        voiceCode();
                        currentVoiceTime = System.currentTimeMillis();
                    } else if (l > 0) {
                        StringUtil.showToastLong(RegisterNActivity.this, "电话正在拨打中，请" + l + "秒后重试！");
                    }
                } else {
                    StringUtil.showToast(RegisterNActivity.this, "请输入账户密码");
                }
                break;

            // Checks run in this order and stop at the first failure: phone present, both
            // passwords present, passwords equal, length 6 to 15, code present.
            case R.id.register_submit:
                //判断验证码是否正确
                if (StringUtil.isEmpty((et_register_tell.getText() + "").trim())) {
                    StringUtil.showToast(RegisterNActivity.this, "请输入手机号");
                } else if (!StringUtil.isEmpty((et_register_mi_1.getText() + "").trim()) && !StringUtil.isEmpty((et_register_mi_2.getText() + "").trim())) {
                    if ((et_register_mi_1.getText() + "").trim().equals((et_register_mi_2.getText() + "").trim())) {
                        // Length is measured after trimming, so "abc12" (5 characters) is rejected
                        // and "abc123" passes.
                        if ((et_register_mi_1.getText() + "").trim().length() >= 6 && (et_register_mi_1.getText() + "").trim().length() <= 15) {
                            if (!StringUtil.isEmpty((et_register_yzm.getText() + "").trim())) {
                                // The fields stay locked while the check is pending. Handler case
                                // -2 unlocks them, and case 2 closes the screen.
                                et_register_tell.setEnabled(false);
                                et_register_mi_1.setEnabled(false);
                                et_register_mi_2.setEnabled(false);
                                customProgress.show();

                                // pwd is MD5 applied twice to the untrimmed password. The check
                                // value is the MD5 of the trimmed phone, pwd and the trimmed code,
                                // with a fixed suffix appended, and is sent along with these
                                // fields.
                                String pwd = StringUtil.stringToMD5(StringUtil.stringToMD5((et_register_mi_1.getText() + "")));
                                String cc = StringUtil.stringToMD5((et_register_tell.getText() + "").trim() + pwd + (et_register_yzm.getText() + "").trim());
                                String c = cc + "benben";

                                RemoteInvoke.user_public_register_check_mobile(mHandler, 2, (et_register_tell.getText() + "").trim(), pwd, (et_register_yzm.getText() + "").trim(), c);
                            } else {
                                StringUtil.showToast(RegisterNActivity.this, "请输入验证码");
                            }
                        } else {
                            StringUtil.showToast(RegisterNActivity.this, "请输入6~15位的密码");
                        }
                    } else {
                        StringUtil.showToast(RegisterNActivity.this, "2次账户密码不一致");
                    }
                } else {
                    StringUtil.showToast(RegisterNActivity.this, "请输入账户密码");
                }
                break;

            case R.id.ll_register_tk:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://s.terms-site.example/terms.html");
                startActivity(intent);
                break;
        }
    }

    /**
     * 通话通知
     */
    private void voiceCode() {
        /*请输入手机号*/
        if (StringUtil.isEmpty(et_register_tell.getText().toString().trim())) {
            et_register_tell.requestFocus();
            StringUtil.showToast(this, "请先输入手机号！");
        } else {
            // Locks the phone number for the voice request. In this class only handler case -2
            // re-enables the field.
            et_register_tell.setEnabled(false);

            String s = CommonUtil.getMD5(PreferenceUtil.getString("2+1_secret") + (et_register_mi_1.getText() + "").trim());

            if (StringUtil.isEmpty(PreferenceUtil.getString("2+1_secret"))) {
                getSecret(2);
            } else {
                LogUtils.e(et_register_tell.getText().toString().trim() + "------");
                RemoteInvoke.user_send_reg_smsphone_code(mHandler, 3, et_register_tell.getText().toString().trim(), s);
            }
        }
    }

    /**
     * 获取密钥
     */
    private void getSecret(int i) {
        // Maps the caller to the reply code: 1 (SMS path) requests code 5, 2 (voice path) requests
        // code 4, and any other value sends nothing.
        if (i == 1) {
            RemoteInvoke.init(mHandler, 5);
        } else if (i == 2) {
            RemoteInvoke.init(mHandler, 4);
        }
    }

    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            bt_register_min_yzm.setText("重新获取");
            bt_register_min_yzm.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Shows the whole seconds left, so 45500 ms displays 45. The button stays unclickable
            // on each tick until onFinish makes it clickable again with a retry label.
            bt_register_min_yzm.setText("已发送（" + millisUntilFinished / 1000 + "）");
            bt_register_min_yzm.setClickable(false);
        }
    }
}
