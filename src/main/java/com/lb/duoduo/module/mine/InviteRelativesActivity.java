/*
 * Invites a phone number as a relative of the user's first baby. The number comes from the text
 * field or from NativeContactActivity, and tel() checks it against the comma-separated tels extra
 * before every server call. The code button asks for an SMS code and starts a 60-second countdown
 * that keeps it disabled. The voice link asks for a call, sending an MD5 of the stored secret plus
 * the number. Submit sends the number, relation and code to invite_add. Every reply returns to one
 * handler, which shows toasts and on invite success broadcasts locally and finishes.
 */
package com.lb.duoduo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.config.Constants;
import com.lb.duoduo.module.BaseActivity;

/**
 * 邀请亲属：以 "call" 的称谓邀请一个手机号（手输或从手机通讯录选）。对方收到短信（或语音）验证码，
 * 填入后 invite_add 完成邀请，并广播 com.lb.duoduo.invteRelativesSuccess。"tels" 里的号码已被邀请过。
 */
public class InviteRelativesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The first three are handler codes, with failures arriving as their negatives; PICK_CONTACT
     * is the activity request code for the contact picker.
     */
    private final int SEND_SMS = 1, SEND_VOICE = 2, INVITE = 3, PICK_CONTACT = 4;
    private EditText edt_invite_tel, edt_invite_code;
    private Button btn_invite_code, btn_invite_submit;
    /**
     * call is the relation label shown and sent with the invite; tels holds the numbers already
     * invited, separated by commas, and may be null.
     */
    private String call, tels;
    private CountDownTimer timer;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEND_SMS:
                    StringUtil.showToast(InviteRelativesActivity.this, "验证码已发送到对方手机");
                    break;
                case SEND_VOICE:
                    StringUtil.showToast(InviteRelativesActivity.this, "请留意对方手机的来电");
                    break;
                case INVITE:
                    StringUtil.showToast(InviteRelativesActivity.this, "邀请成功");
                    LocalBroadcastManager.getInstance(InviteRelativesActivity.this)
                            .sendBroadcast(new Intent(Constants.INVITE_RELATIVES_SUCCESS));
                    finish();
                    break;
                // A failed invite re-enables submit, which was disabled while the request was
                // pending.
                case -INVITE:
                    btn_invite_submit.setEnabled(true);
                    StringUtil.showToast(InviteRelativesActivity.this, msg.obj + "");
                    break;
                default:
                    // Other negative codes, such as a failed SMS or voice request, show the server
                    // text; unknown positive codes are ignored.
                    if (msg.what < 0) {
                        StringUtil.showToast(InviteRelativesActivity.this, msg.obj + "");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_relatives);
        call = getIntent().getStringExtra("call");
        // Read once here; tel() and the contact picker both use this value for the rest of the
        // activity.
        tels = getIntent().getStringExtra("tels");
        ImageView iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        TextView tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        TextView tv_invite_call = (TextView) findViewById(R.id.tv_invite_call);
        edt_invite_tel = (EditText) findViewById(R.id.edt_invite_tel);
        edt_invite_code = (EditText) findViewById(R.id.edt_invite_code);
        btn_invite_code = (Button) findViewById(R.id.btn_invite_code);
        btn_invite_submit = (Button) findViewById(R.id.btn_invite_submit);
        tv_header_center.setText("邀请亲属");
        tv_invite_call.setText("邀请TA成为宝宝的" + call);
        iv_header_left.setOnClickListener(this);
        findViewById(R.id.iv_invite_contacts).setOnClickListener(this);
        findViewById(R.id.tv_invite_voice).setOnClickListener(this);
        btn_invite_code.setOnClickListener(this);
        btn_invite_submit.setOnClickListener(this);
        // Counts down 60 s in 1 s steps; onTick disables the button so no second code can be
        // requested until onFinish.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division drops the milliseconds, so 45300 ms left reads 45.
                btn_invite_code.setText("已发送（" + l / 1000 + "）");
                btn_invite_code.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Once the countdown ends the button is enabled again for resending.
                btn_invite_code.setText("重新获取");
                btn_invite_code.setEnabled(true);
            }
        };
    }

    /** 输入的手机号；为空或已被邀请时提示并返回 null。 */
    private String tel() {
        // Surrounding spaces are trimmed before both the empty check and the duplicate check.
        String tel = edt_invite_tel.getText().toString().trim();
        if (StringUtil.isEmpty(tel)) {
            StringUtil.showToast(this, "请输入手机号");
            return null;
        }
        // Commas on both sides make the match whole-number: with tels "138,1390", the input "139"
        // is not found in ",138,1390," but "138" is.
        if (!StringUtil.isEmpty(tels) && ("," + tels + ",").contains("," + tel + ",")) {
            StringUtil.showToast(this, "该用户已被邀请！");
            return null;
        }
        return tel;
    }

    private String studentId() {
        // The invite always targets the first baby, so babys must hold at least one entry.
        return userBean.babys.get(0).student_id;
    }

    @Override
    public void onClick(View v) {
        // Shared by the three branches that need a checked number; when tel() returns null it has
        // already shown a toast.
        String tel;
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.iv_invite_contacts:
                Intent intent = new Intent(this, NativeContactActivity.class);
                // The already-invited numbers are passed on to the contact picker.
                intent.putExtra("tels", tels);
                startActivityForResult(intent, PICK_CONTACT);
                break;
            case R.id.btn_invite_code:
                if ((tel = tel()) != null) {
                    RemoteInvoke.invite_sms(mHandler, SEND_SMS, tel, studentId());
                    // The countdown starts when the request is sent, not when it succeeds, so the
                    // button stays locked for 60 s either way.
                    timer.start();
                }
                break;
            case R.id.tv_invite_voice:
                if ((tel = tel()) != null) {
                    RemoteInvoke.invite_member_phone(mHandler, SEND_VOICE, tel,
                            CommonUtil.getMD5(DBHelper.findUser().secret + tel), studentId());
                }
                break;
            case R.id.btn_invite_submit:
                if ((tel = tel()) != null) {
                    String code = edt_invite_code.getText().toString().trim();
                    if (StringUtil.isEmpty(code)) {
                        StringUtil.showToast(this, "请输入验证码");
                    } else {
                        // Disabled before sending so repeated taps cannot submit twice; only a
                        // -INVITE reply enables it again, and success finishes the activity.
                        btn_invite_submit.setEnabled(false);
                        RemoteInvoke.invite_add(mHandler, INVITE, tel, call, code, studentId());
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK && data != null) {
            // 通讯录里的号码可能带空格或横线
            edt_invite_tel.setText(("" + data.getStringExtra("tel")).replaceAll("[^0-9+]", ""));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks no longer change the buttons after the activity is
        // destroyed.
        timer.cancel();
    }
}
