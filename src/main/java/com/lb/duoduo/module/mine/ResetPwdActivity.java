/*
 * Resets a forgotten password: the user enters a phone number, requests a verification code by SMS
 * or by voice, types the new password twice and submits. The activity itself handles clicks and
 * IME "next" actions. Network requests go through RemoteInvoke with mHandler as the reply target,
 * and each request carries a code that comes back in msg.what; the handler reads the negated codes
 * as errors and shows msg.obj. TimeCount locks the send-code label for 60 seconds after a request.
 * A successful reset saves the phone number and a hashed password locally through DBHelper before
 * closing.
 */
package com.lb.duoduo.module.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.DbUser;
import com.lb.duoduo.module.BaseActivity;

/**
 * 忘记密码修改密码
 */
public class ResetPwdActivity extends BaseActivity implements View.OnClickListener,
		TextView.OnEditorActionListener {
	private ImageView iv_header_left;
	private TextView tv_header_center;
	private EditText edt_telnumber_input;
	private EditText edt_pwd_input;
	private EditText edt_pwd_reinput;
	private EditText edt_security_code_input;
	private TextView tv_voice_code;
	/**
	 * Has the same value 4 as GET_SECURITY_CODE, so replies to both the SMS and the voice request
	 * land in the same handler cases.
	 */
	private final int GET_VOICE_CODE = 4;
	private TextView tv_send_code;
	private Button btn_modify;
	private TimeCount time;
	private ImageView iv_tel_clean;
	private String telNum;
	/**
	 * Filled in by modify just before the reset request, and saved by mHandler only when the reset
	 * reply succeeds.
	 */
	private DbUser dbUser = new DbUser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		listener();
	}

	private void initUI() {
		setContentView(R.layout.activity_register);
		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		tv_header_center = (TextView) findViewById(R.id.tv_header_center);
		edt_telnumber_input = (EditText) findViewById(R.id.edt_telnumber_input);
		iv_tel_clean = (ImageView) findViewById(R.id.iv_tel_clean);
		edt_pwd_input = (EditText) findViewById(R.id.edt_pwd_input);
		edt_pwd_reinput = (EditText) findViewById(R.id.edt_pwd_reinput);
		edt_security_code_input = (EditText) findViewById(R.id.edt_security_code_input);
		tv_voice_code = (TextView) findViewById(R.id.tv_voice_code);
		tv_send_code = (TextView) findViewById(R.id.tv_send_code);
		btn_modify = (Button) findViewById(R.id.btn_modify);

		tv_header_center.setText("忘记密码");
		// 60 000 ms in total with a tick every 1 000 ms, giving a 60-second countdown that updates
		// the label once per second.
		time = new TimeCount(60000, 1000);
	}

	private void listener() {
		iv_header_left.setOnClickListener(this);
		tv_send_code.setOnClickListener(this);
		btn_modify.setOnClickListener(this);
		tv_voice_code.setOnClickListener(this);
		iv_tel_clean.setOnClickListener(this);

		edt_telnumber_input.setOnEditorActionListener(this);
		edt_pwd_input.setOnEditorActionListener(this);
		edt_pwd_reinput.setOnEditorActionListener(this);
		edt_security_code_input.setOnEditorActionListener(this);

		edt_telnumber_input.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// The clear icon shows only while the phone field has text; INVISIBLE rather than GONE
			// keeps its space in the layout when empty.
			public void afterTextChanged(Editable s) {
				String phone = edt_telnumber_input.getText() + "";
				if (StringUtil.isEmpty(phone)) {
					iv_tel_clean.setVisibility(View.INVISIBLE);
				} else {
					iv_tel_clean.setVisibility(View.VISIBLE);
				}
			}
		});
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
			edt_telnumber_input.setText("");
			break;
		case R.id.tv_voice_code:
			getVoiceCode();
			break;
		case R.id.btn_modify:
			modify();
			break;
		default:
			break;
		}
	}

	private void getVoiceCode() {
		String tel = edt_telnumber_input.getText() + "";
		// The signature is the MD5 of the stored "2+1_secret" preference followed by the phone
		// number; unlike sendCode, this path neither checks for an empty number nor starts the
		// countdown.
		String md5 = CommonUtil.getMD5(PreferenceUtil.getString("2+1_secret")
				+ tel);
		RemoteInvoke.send_sms_reset_phone(mHandler, GET_VOICE_CODE, tel, md5);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning true consumes the action; each "next" moves focus phone → password → repeat
		// password → code, and any other action or field falls through to default handling.
		boolean result = false;
		switch (actionId) {
		case EditorInfo.IME_ACTION_NEXT:
			if (v.getId() == R.id.edt_telnumber_input) {
				edt_pwd_input.requestFocus();
				result = true;
			} else if (v.getId() == R.id.edt_pwd_input) {
				edt_pwd_reinput.requestFocus();
				result = true;
			} else if (v.getId() == R.id.edt_pwd_reinput) {
				edt_security_code_input.requestFocus();
				result = true;
			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 发送获取验证码
	 */
	private void sendCode() {
		telNum = edt_telnumber_input.getText() + "";
		if (StringUtil.isEmpty(telNum)) {
			edt_telnumber_input.requestFocus();
			StringUtil.showToast(this, "请先输入手机号！");
		} else {
			// The countdown starts before the request is sent, so the label stays locked for 60
			// seconds even if the request fails.
			time.start();
			String md5 = AppConfig.SECRET;
			RemoteInvoke.send_sms_reset(mHandler, GET_SECURITY_CODE, telNum,
					md5);
		}
	}

	private final int GET_SECURITY_CODE = 4;

	/**
	 * 重置密码操作
	 */
	private void modify() {
		// Checks run in order and stop at the first failure; for example, a 5-character password
		// passes the empty check but fails the 6–15 length check before the two entries are
		// compared.
		String telNum = edt_telnumber_input.getText() + "";
		String securityCode = edt_security_code_input.getText() + "";
		String pwd = edt_pwd_input.getText() + "";
		String rePwd = edt_pwd_reinput.getText() + "";

		if (StringUtil.isEmpty(telNum)) {
			edt_telnumber_input.requestFocus();
			StringUtil.showToast(this, "请输入手机号");
		} else if (StringUtil.isEmpty(securityCode)) {
			edt_security_code_input.requestFocus();
			StringUtil.showToast(this, "请输入验证码");
		} else if (StringUtil.isEmpty(pwd)) {
			edt_pwd_input.requestFocus();
			StringUtil.showToast(this, "请输入密码");
		} else if (pwd.length() < 6 || pwd.length() > 15) {
			StringUtil.showToast(this, "密码6-15位哦！");
		} else if (!pwd.equals(rePwd)) {
			edt_pwd_reinput.requestFocus();
			StringUtil.showToast(this, "两次密码输入不一致");
		} else {
			// The phone number serves as both local id and tel; the server receives the plain
			// password, while the local record keeps it with MD5 applied twice.
			dbUser.id=telNum;
			dbUser.tel=telNum;
			dbUser.pwd=CommonUtil.getMD5(CommonUtil.getMD5(pwd));
			RemoteInvoke.reset_passwd(mHandler, RESET_PWD, telNum, pwd,
					securityCode);
		}
	}

	/**
	 * 定义一个倒计时的内部类
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label and makes it clickable again once the 60 seconds run out.
			tv_send_code.setText("重新获取");
			tv_send_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division: 42 500 ms left shows as 42.
			tv_send_code.setText("已发送（" + millisUntilFinished / 1000 + "）");
			tv_send_code.setClickable(false);
		}
	}

	private final int RESET_PWD = 5;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VOICE_CODE:
				StringUtil.showToastLong(ResetPwdActivity.this, "验证码发送成功，请稍后...");
				break;
			case RESET_PWD:
				// dbUser holds the values modify set for this request; it is saved only here, on a
				// successful reply.
				DBHelper.saveUser(dbUser);
				StringUtil.showToastLong(ResetPwdActivity.this, "密码修改成功，正在返回...");
				finish();
				break;
			case -GET_VOICE_CODE:
				StringUtil.showToast(ResetPwdActivity.this, msg.obj + "");
				break;
			case -RESET_PWD:
				StringUtil.showToast(ResetPwdActivity.this, msg.obj + "");
				break;

			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the countdown so onTick and onFinish no longer update tv_send_code after the
		// activity is destroyed.
		time.cancel();
	}

}
