package com.lb.duoduo.common.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.lb.duoduo.R;

/**
 * 采购登记框：联系老师、采购数量、电话、幼儿园名称四个输入框；"提交"(tv_submit) 和
 * "取消"(tv_cancel) 的点击交给 listener。取值时去掉首尾空白。
 */
public class ProcurementPopupWindow extends PopupWindow {
    private final EditText nameEdit;
    private final EditText amountEdit;
    private final EditText phoneEdit;
    private final EditText schoolEdit;

    public ProcurementPopupWindow(Activity activity, View.OnClickListener listener) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_procurement, null);
        nameEdit = (EditText) view.findViewById(R.id.et_contact_name);
        amountEdit = (EditText) view.findViewById(R.id.et_amount);
        phoneEdit = (EditText) view.findViewById(R.id.et_phone);
        schoolEdit = (EditText) view.findViewById(R.id.et_school_name);
        view.findViewById(R.id.tv_submit).setOnClickListener(listener);
        view.findViewById(R.id.tv_cancel).setOnClickListener(listener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
    }

    public String getContactName() {
        return nameEdit.getText().toString().trim();
    }

    public String getAmount() {
        return amountEdit.getText().toString().trim();
    }

    public String getPhone() {
        return phoneEdit.getText().toString().trim();
    }

    public String getSchoolName() {
        return schoolEdit.getText().toString().trim();
    }
}
