/*
 * A yes/no dialog whose two buttons both pass the clicked View to one LeaveMeetingDialogListener,
 * so the caller tells the choice apart by view id (tv_yes or tv_no). The title view is public so
 * callers can set its text. The listener must be set before any button is pressed, because onClick
 * calls it without a null check.
 */
package com.lb.duoduo.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lidroid.xutils.util.LogUtils;

public class DialogYesOrNoUtil  extends Dialog implements OnClickListener {
	
    private LeaveMeetingDialogListener listener;
    private Button yes,no;
	private Context context;
	public TextView title;
	public DialogYesOrNoUtil(Context context) {
		super(context);
		this.context=context;
		initDialog();
	}

	private void initDialog() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_yes_no);
		yes=(Button)findViewById(R.id.tv_yes);
		no=(Button)findViewById(R.id.tv_no);
		title=(TextView)findViewById(R.id.tv_title);
		setLinteren();
	}
	
	public void showDialog() {
		show();
	}

	
	public void disDialog() {
		// cancel, unlike dismiss, also runs any cancel listener on the dialog.
		cancel();
	}
	

	public void setLinteren() {
	    yes.setOnClickListener(this);
	    no.setOnClickListener(this);
	}
	/**
	 * 设置回调监听事件
	 * @param listener
	 */
	public void setOnLeaveMeetingDialogListener(LeaveMeetingDialogListener listener) {
        this.listener=listener;
	}
	public interface LeaveMeetingDialogListener {
        void onClick(View v);

	}
	public void onClick(View v){
		LogUtils.e("监听");
		listener.onClick(v);
	}

}
