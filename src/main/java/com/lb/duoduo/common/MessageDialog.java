/*
 * Single-button notice built on PromptDialog. It hides the layout's title view and shows one
 * combined sentence in the content view. Each setter stores its piece, turning null into "", and
 * rebuilds the text at once, so the pieces can be set in any order. Button clicks reach the caller
 * through PromptDialog's callback, adapted to OnButtonClickListener.
 */
package com.lb.duoduo.common;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.PromptDialog;

/**
 * 一个按钮（R.id.btn_quit_ok）的提示框：标题、红色强调字与正文连成一句，
 * 如 "您可在" + "我的奖品" + "页面找到您的奖品"。即 PromptDialog，另加调用方用的名字。
 */
public class MessageDialog extends PromptDialog {
    private final TextView contentView;
    private final Button button;
    /**
     * Starting as "" lets refreshLayout build text before every setter has been called.
     */
    private String title = "";
    private String highlight = "";
    private String content = "";

    public MessageDialog(Activity activity, boolean cancelable) {
        super(activity, cancelable);
        // The title view stays hidden because the title text becomes the first part of the content
        // sentence instead.
        findViewById(R.id.tv_title).setVisibility(View.GONE);
        contentView = (TextView) findViewById(R.id.tv_content);
        button = (Button) findViewById(R.id.btn_quit_ok);
    }

    public void setTitleText(String text) {
        title = text == null ? "" : text;
        refreshLayout();
    }

    public void setHighlightText(String text) {
        highlight = text == null ? "" : text;
        refreshLayout();
    }

    public void setContentText(String text) {
        content = text == null ? "" : text;
        refreshLayout();
    }

    public void setMessage(String text) {
        setContentText(text);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    /**
     * The listener is invoked only at click time with the clicked view's id, so a null listener
     * fails only when the button is pressed.
     */
    public void setOnButtonClickListener(final OnButtonClickListener listener) {
        setDropOutCallBack(new HaveKnowCallBack() {
            @Override
            public void haveKnow(int btnId) {
                listener.onButtonClick(btnId);
            }
        });
    }

    public void refreshLayout() {
        SpannableStringBuilder text = new SpannableStringBuilder(title);
        // start marks where the highlight begins; e.g. title "您可在" (3 chars) and highlight "我的奖品"
        // give a span from 3 to 7, so only those four characters turn red.
        int start = text.length();
        text.append(highlight);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the content appended on the next line from taking the red
        // color.
        text.setSpan(new ForegroundColorSpan(0xFFFF5A5A), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append(content);
        contentView.setText(text);
    }

    public interface OnButtonClickListener {
        void onButtonClick(int viewId);
    }
}
