/*
 * Collects a feedback title and body and submits them through RemoteInvoke.api_index_report. The
 * submit button validates the inputs, disables itself and sends the request with code 1. mHandler
 * receives the outcome, shows a toast on success, and closes the screen on either outcome.
 */
package com.lb.duoduo.module.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;

public class AdviceActivity extends Activity {
	private ImageView iv_header_left;
	private TextView tv_header_center;
	private EditText et_min_ad;
	private EditText et_min_title;

	 
	private Button bt_yes_ad;

	/**
	 * Case 1 matches the request code sent by the submit click. Both handled outcomes re-enable
	 * the button before finishing.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				bt_yes_ad.setEnabled(true);
				StringUtil.showToast(AdviceActivity.this, "提交成功");
				finish();
				break;
			case -1:
				bt_yes_ad.setEnabled(true);
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		init();
	}

	private void init() {
		et_min_ad = (EditText) findViewById(R.id.et_min_ad);
		et_min_title = (EditText) findViewById(R.id.et_min_title);
		bt_yes_ad = (Button) findViewById(R.id.bt_yes_ad);

		iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		tv_header_center = (TextView) findViewById(R.id.tv_header_center);
		tv_header_center.setText("建议意见");
		iv_header_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		bt_yes_ad.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order: title first, then an empty body, then a body under 5
				// characters. For example, a four-character body passes the first two checks and
				// stops at the length check with a toast.
				if (StringUtil.isEmpty(et_min_title.getText().toString())) {
					StringUtil.showToast(AdviceActivity.this, "提交的标题不能为空");
				} else if (StringUtil.isEmpty(et_min_ad.getText().toString())) {
					StringUtil.showToast(AdviceActivity.this, "提交的内容不能为空");
				} else if (et_min_ad.getText().toString().length() < 5) {
					StringUtil.showToast(AdviceActivity.this, "提交的内容不能少于5个字");
				} else {
					// Disabled until mHandler answers, so repeated taps while the request is
					// pending don't send duplicate reports.
					bt_yes_ad.setEnabled(false);
					// Arguments go body first, then title, with request code 1 for mHandler to
					// switch on.
					RemoteInvoke.api_index_report(mHandler, 1, et_min_ad
							.getText().toString(), et_min_title.getText()
							.toString());

				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_advice, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; every other item gets the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
