/*
 * Lets the user type a custom form of address and passes it on to InviteRelativesActivity under
 * the "call" extra; the back icon just closes the screen.
 */
package com.lb.duoduo.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.StringUtil;

public class CustomTitleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		setContentView(R.layout.activity_custom_title);
		ImageView iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
		TextView tv_header_next = (TextView) findViewById(R.id.tv_header_next);
		final EditText edt_title_input = (EditText) findViewById(R.id.edt_title_input);
		iv_header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_header_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appending "" turns the Editable into a String. Empty input only shows a toast
				// and keeps this screen open.
				String title = edt_title_input.getText()+"";
				if(StringUtil.isEmpty(title)){
					StringUtil.showToast(CustomTitleActivity.this,"您还未输入自定义的称谓！");
				}else {
					Intent intent = new Intent(CustomTitleActivity.this, InviteRelativesActivity.class);
					intent.putExtra("call",title);
					startActivity(intent);
					// Finishing after starting the next screen keeps this input screen out of the
					// back stack.
					finish();
				}
			}
		});
	}
}
