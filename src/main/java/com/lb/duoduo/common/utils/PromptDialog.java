/*
 * A single-button notice dialog on a transparent window with no title bar, laid out by
 * drop_out_dialog. The button dismisses the dialog and then reports its id to the HaveKnowCallBack
 * set through setDropOutCallBack. setTitle and setContent fill the two text views and put fixed
 * default text in place of an empty value.
 */
package com.lb.duoduo.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lb.duoduo.R;

public class PromptDialog extends Dialog implements  View.OnClickListener {
	private Context context;
	private boolean cancleable;
	private Button btn_quit_ok;
	private TextView tv_title;
	private TextView tv_content;
	private HaveKnowCallBack haveKnowCallBack;
	
	public PromptDialog(Context context, boolean cancleable) {
		super(context);
		this.context = context;
		this.cancleable = cancleable;
		initDialog();
	}
	
	private void initDialog(){
		// requestWindowFeature must come before setContentView, or the platform throws once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.setContentView(R.layout.drop_out_dialog);
		btn_quit_ok = (Button)this.findViewById(R.id.btn_quit_ok);
		tv_title = (TextView)this.findViewById(R.id.tv_title);
		tv_content = (TextView)this.findViewById(R.id.tv_content);
		// When cancleable is false, the back key and outside taps cannot close the dialog, so only
		// the button closes it.
		this.setCancelable(cancleable);
		setLinteren();
	}
	public void setLinteren(){
		btn_quit_ok.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btn_quit_ok){
			// The dialog is already dismissed when haveKnow runs.
			dismiss();
			if(haveKnowCallBack != null){
				haveKnowCallBack.haveKnow(R.id.btn_quit_ok);
			}
		}
	}
	
	public void setDropOutCallBack(HaveKnowCallBack haveKnowCallBack){
		this.haveKnowCallBack = haveKnowCallBack;
	}
	public void setTitle(String title){
		if(tv_title == null) return;
		if(StringUtil.isEmpty(title)){
			title = "示例应用温馨提示您";
		}
		tv_title.setText(title);
	}
	
	public void setContent(String content){
		if(tv_content == null) return;
		if(StringUtil.isEmpty(content)){
			content = "示例应用欢迎您的到来";
		}
		tv_content.setText(content);
	}
	public interface HaveKnowCallBack{
		public void haveKnow(int btnId);
	} 
}
