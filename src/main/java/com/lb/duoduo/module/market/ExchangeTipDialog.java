/*
 * Confirmation dialog for an exchange, shown with the MyDialog style. The message can be set
 * before or after the views exist: setMessage stores it and initData applies it on creation. When
 * needMoney is true the buttons and divider are hidden. Confirming dismisses the dialog and then
 * calls the registered listener.
 */
package com.lb.duoduo.module.market;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lb.duoduo.R;

public class ExchangeTipDialog extends Dialog implements View.OnClickListener {

	public interface OnConfirmClickListener {
		public void onConfirm();
	}

	private TextView message, cancelBtn, okBtn;

	private View divider;

	/**
	 * Fixed at construction and read only in initData.
	 */
	private boolean needMoney;

	private String msg;

	private Context context;

	private OnConfirmClickListener l;

	public void setOnConfirmListener(OnConfirmClickListener l) {
		this.l = l;
	}

	public ExchangeTipDialog(Context context, boolean needMoney) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.needMoney = needMoney;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exchange_tip);

		bindViews();
		setListeners();
		initData();
	}

	private void bindViews() {
		message = (TextView) findViewById(R.id.dialog_exchange_tip_msg);
		cancelBtn = (TextView) findViewById(R.id.dialog_exchange_tip_cancel_btn);
		okBtn = (TextView) findViewById(R.id.dialog_exchange_tip_ok_btn);
		divider = findViewById(R.id.dialog_exchange_tip_divider);
	}

	private void setListeners() {
		cancelBtn.setOnClickListener(this);
		okBtn.setOnClickListener(this);
	}

	private void initData() {

		if (needMoney) {
			divider.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.GONE);
			okBtn.setVisibility(View.GONE);
		}

		if (msg != null) {
			message.setText(msg);
		}
	}

	public void setMessage(String message) {
		this.msg = message;
		// Before onCreate the TextView is null, so the text is kept in msg and applied later by
		// initData.
		if (this.message != null) {
			this.message.setText(msg);
		}
	}

	@Override
	public void onClick(View v) {
		// Only two views register this listener, so any click other than cancel is the OK button.
		if (v == cancelBtn) {
			dismiss();
		} else {
			// With no listener set, OK does nothing and the dialog stays open.
			if (l != null) {
				// Dismissed before onConfirm, so the callback runs with the dialog already
				// closing.
				dismiss();
				l.onConfirm();
			}
		}
	}
}
