/*
 * Lets the user write a comment and posts it either to an activity or to a school description. The
 * "flag" extra selects the target: 0 needs an "act_id" extra and 1 needs a "school_id" extra. The
 * screen closes at once if the needed id is empty. send posts the text with a request code, and
 * mHandler handles the reply: on success it shows a toast, sets RESULT_OK and finishes; on error
 * codes -2 and -3 it shows the message.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseActivity;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
	private ImageView iv_back;
	private EditText edt_content;
	private Button btn_send;

	private String act_id;
	private String school_id;
	private String content;

	private final int ADD_COMMENT = 2;
	private final int ADD_SCHOOL_DESC_COMMENT = 3;
	/**
	 * Read from the intent with default 0, so a missing extra means an activity comment. With any
	 * value other than 0 or 1, no id is read and send posts nothing.
	 */
	private int flag = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUI();
		listener();
	}

	private void initUI() {
		setContentView(R.layout.activity_comment);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		edt_content = (EditText) findViewById(R.id.edt_content);
		btn_send = (Button) findViewById(R.id.btn_send);
		flag = getIntent().getIntExtra("flag",0);

		if(flag == 0) {
			act_id = getIntent().getStringExtra("act_id");
			if (StringUtil.isEmpty(act_id)) {
				finish();
			}
		}else if(flag == 1 ){
			school_id = getIntent().getStringExtra("school_id");
			if(StringUtil.isEmpty(school_id)){
				finish();
			}
		}
	}

	private void listener() {
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void send() {
		// Concatenating with "" turns the Editable into a String. It is kept in a field because
		// mHandler returns it to the caller after a successful post.
		content = "" + edt_content.getText();
		if (StringUtil.isEmpty(content)) {
			StringUtil.showToast(this, "评论内容不能为空");
		} else {
			if(flag == 0) {
				RemoteInvoke.crazy_add_comments(mHandler, ADD_COMMENT, act_id, content);
			}else if(flag == 1){
				RemoteInvoke.add_school_desc_comments(mHandler,ADD_SCHOOL_DESC_COMMENT,school_id,content);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast for every message, so the -2 and -3 codes are expected to carry
			// either a JSONObject or null. Those cases turn it into toast text through string
			// concatenation.
			JSONObject jb = (JSONObject) msg.obj;
			switch (msg.what) {
			case ADD_COMMENT:
				// This local variable hides the field and holds the server's "result" value, which
				// is returned under the "act_id" key.
				String act_id = jb.optJSONObject("data").optString("result");
				StringUtil.showToast(CommentActivity.this, "评论成功!");
				Intent intent = new Intent();
				intent.putExtra("act_id", act_id);
				intent.putExtra("content", content);
				// Milliseconds divided by 1000 gives whole seconds, e.g. 5999 ms becomes 5.
				intent.putExtra("add_time", System.currentTimeMillis() / 1000);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case -2:
				StringUtil.showToast(CommentActivity.this, "" + msg.obj);
				break;
			case -3:
				StringUtil.showToast(CommentActivity.this, "" + msg.obj);
				break;
			case ADD_SCHOOL_DESC_COMMENT:
				StringUtil.showToast(CommentActivity.this, "评论成功!");
				// A school-description comment returns RESULT_OK with no data, unlike an activity
				// comment.
				setResult(RESULT_OK, null);
				finish();
				break;
			}

		}
	};

}
