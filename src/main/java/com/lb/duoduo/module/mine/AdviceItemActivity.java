/*
 * Fills a question page from the starting intent and routes its two clickable views through one
 * handler: the header arrow closes the page, and the go link opens AdviceActivity on top of it.
 */
package com.lb.duoduo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.BaseActivity;

/**
 * 常见问题详情：显示 FeedbackActivity 传来的 "title" 和 "content"；问题没解决时可以去提建议。
 */
public class AdviceItemActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_item);
        ImageView iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        TextView tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        TextView tv_advice_title = (TextView) findViewById(R.id.tv_advice_title);
        TextView tv_advice_content = (TextView) findViewById(R.id.tv_advice_content);
        tv_header_center.setText("常见问题");
        // A missing extra yields null, which setText shows as empty text.
        tv_advice_title.setText(getIntent().getStringExtra("title"));
        tv_advice_content.setText(getIntent().getStringExtra("content"));
        iv_header_left.setOnClickListener(this);
        findViewById(R.id.tv_advice_go).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One handler serves both views, chosen by id; any other id does nothing.
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.tv_advice_go://提建议
                // This page stays in the back stack under AdviceActivity, so going back returns
                // here.
                startActivity(new Intent(this, AdviceActivity.class));
                break;
        }
    }
}
