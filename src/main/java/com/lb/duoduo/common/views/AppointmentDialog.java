/*
 * The constructor inflates the layout, looks up every view, and sets the title, button texts and
 * click handling. setInfo then fills in the rest and can be called again to refresh it. Both
 * buttons go to onClick, which reads the two fields only when confirm is tapped.
 */
package com.lb.duoduo.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lb.duoduo.R;

/**
 * 预约对话框：标题、园所地址、提示语，姓名和电话两个输入框（预先填好当前用户的），
 * 确认时把输入的姓名、电话交给 AppointmentListener，取消时关闭。
 */
public class AppointmentDialog extends Dialog implements View.OnClickListener {

    public interface AppointmentListener {
        void onConfirm(String name, String phone);
    }

    private final TextView titleText;
    private final TextView addressText;
    private final TextView extraText;
    private final TextView tipText;
    private final EditText nameEdit;
    private final EditText phoneEdit;
    private AppointmentListener listener;

    public AppointmentDialog(Activity activity, String title, String confirmText, String cancelText) {
        // setContentView must come before the findViewById calls; otherwise they find nothing and
        // the final fields hold null.
        super(activity, R.style.MyDialog);
        setContentView(R.layout.dialog_appointment);
        titleText = (TextView) findViewById(R.id.tv_appointment_title);
        addressText = (TextView) findViewById(R.id.tv_appointment_address);
        extraText = (TextView) findViewById(R.id.tv_appointment_extra);
        tipText = (TextView) findViewById(R.id.tv_appointment_tip);
        nameEdit = (EditText) findViewById(R.id.et_appointment_name);
        phoneEdit = (EditText) findViewById(R.id.et_appointment_phone);
        TextView confirm = (TextView) findViewById(R.id.tv_appointment_confirm);
        TextView cancel = (TextView) findViewById(R.id.tv_appointment_cancel);
        // The title is parsed as HTML here, with null turned into an empty string. setInfo later
        // replaces it with the CharSequence it is given, shown as is.
        titleText.setText(Html.fromHtml(title == null ? "" : title));
        confirm.setText(confirmText);
        cancel.setText(cancelText);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setCanceledOnTouchOutside(true);
    }

    /**
     * @param address 地址
     * @param extra   附加说明，空时隐藏
     * @param title   标题
     * @param tip     输入框上方的提示
     * @param phone   预填的电话
     * @param name    预填的姓名
     */
    public void setInfo(String address, String extra, CharSequence title, String tip, String phone, String name) {
        addressText.setText(address);
        extraText.setText(extra);
        // Null and empty both hide the extra line, so no blank gap is left.
        extraText.setVisibility(extra == null || extra.length() == 0 ? View.GONE : View.VISIBLE);
        titleText.setText(title);
        tipText.setText(tip);
        phoneEdit.setText(phone);
        nameEdit.setText(name);
    }

    public void setListener(AppointmentListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Confirm passes the raw field texts, untrimmed and possibly empty, and does not dismiss.
        // The listener must check the values and close the dialog.
        if (v.getId() == R.id.tv_appointment_confirm) {
            if (listener != null) {
                listener.onConfirm(nameEdit.getText().toString(), phoneEdit.getText().toString());
            }
        } else {
            // Any other clicked view, which here is cancel, closes the dialog.
            dismiss();
        }
    }
}
