/*
 * Shows a teacher's remark about one parent user and, when the caller marks the viewer as class
 * teacher, lets the remark be edited and submitted. init reads the intent extras and wires the
 * header back button and the submit button. Submitting goes through RemoteInvoke.edit_desc, and
 * its reply arrives on mHandler. On success the text is returned to the caller as the "result"
 * extra and the page closes. The back button writes to the "rContent" preferences according to the
 * isComplet flag that mHandler sets.
 */
package com.lb.duoduo.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;

public class RemarksActivity extends Activity {
	private Button bt_yes;
	/**
	 * Set true only by a success reply in mHandler; reset to false on a failure reply or when the
	 * back button consumes it.
	 */
	private boolean isComplet = false;
	private EditText et_Remarks;
	private ImageView iv_back, iv_right;
	private TextView title;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remarks); // 设置页面布局
		init();
	}

	private void init() {
		sp = getSharedPreferences("rContent", MODE_PRIVATE);
		editor = sp.edit();
		et_Remarks = (EditText) findViewById(R.id.et_min_remarks);
		bt_yes = (Button) findViewById(R.id.bt_yes);

		title = (TextView) findViewById(R.id.tv_header_center);
		iv_back = (ImageView) findViewById(R.id.iv_header_left);
		iv_right = (ImageView) findViewById(R.id.iv_header_right);
		iv_right.setVisibility(View.GONE);
		title.setText("教师评语");
		Intent intent = this.getIntent();
		final String parent_user_id = intent.getStringExtra("parent_user_id");
		String tContent = intent.getStringExtra("tContent");

		// Without the "classT" extra the default false makes the page read-only: the field is
		// disabled and the submit button is hidden.
		boolean classT = intent.getBooleanExtra("classT", false);
		if(!classT){
			et_Remarks.setEnabled(false);
			bt_yes.setVisibility(View.GONE);
		}else{
			et_Remarks.setEnabled(true);
			bt_yes.setVisibility(View.VISIBLE);
		}
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back saves the current text under "tContent" only after a successful submit;
				// otherwise it overwrites the stored value with an empty string.
				if(isComplet){
					isComplet = false;
					editor.putString("tContent", et_Remarks.getText().toString());
					editor.commit();
				}else{
					editor.putString("tContent", "");
					editor.commit();
				}
				finish();
				
			}
		});
		// Prefills only when the caller passed a non-empty remark; null or "" leaves the field as
		// laid out.
		if(tContent != null && !"".equals(tContent)){
			et_Remarks.setText(tContent);
		}

		bt_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"".equals(et_Remarks.getText().toString())) {
					// Stays disabled until mHandler gets a reply, so repeated taps cannot send the
					// same remark again while a request is pending.
					bt_yes.setEnabled(false);
					String content = et_Remarks.getText() + "";
					RemoteInvoke.edit_desc(mHandler, 1, parent_user_id,
							content);
				} else {
					StringUtil.showToast(RemarksActivity.this, "请输入评论内容");
				}
			}
		});

	}

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			// Code 1 matches the request code passed to edit_desc; -1 is handled as a failure,
			// with msg.obj appended to the toast.
			switch (msg.what) {
			case -1:
				isComplet = false;
				bt_yes.setEnabled(true);
				Toast.makeText(RemarksActivity.this, "评论失败" + msg.obj, Toast.LENGTH_SHORT).show();
				break;

			case 1:
				bt_yes.setEnabled(true);
				isComplet = true;
				Intent intent = new Intent();
				intent.putExtra("result", et_Remarks.getText() + "");
				RemarksActivity.this.setResult(RESULT_OK, intent);
				RemarksActivity.this.finish();
				Toast.makeText(RemarksActivity.this, "成功", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
