/*
 * Shows an urgent-notice screen with the "title" extra in the header and the "url" extra as the
 * body text. The header back icon and the OK button share one onClick that closes the screen.
 */
package com.lb.duoduo.module.notice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.StringUtil;

/**
 * 紧急通知：推送 14 号消息里没有链接时，把通知内容（extra "url"）整段显示出来。
 */
public class AlertNActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_n);
        ImageView iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        TextView tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        String title = getIntent().getStringExtra("title");
        // A missing or empty title falls back to the fixed heading.
        tv_header_center.setText(StringUtil.isEmpty(title) ? "紧急通知" : title);
        tv_content.setText(getIntent().getStringExtra("url"));
        iv_header_left.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    /**
     * The clicked view is not checked, so both registered views simply finish the activity.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
