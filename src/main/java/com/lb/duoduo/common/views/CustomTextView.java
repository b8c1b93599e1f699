/*
 * Both constructors force single-line text that ends in an ellipsis, applied after the XML
 * attributes so they override those two settings.
 */
package com.lb.duoduo.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行显示、过长时末尾省略的 TextView（地址等较长文字用）。
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
