/*
 * Shows a confirmation screen after registration with two exits: one to the relatives screen, one
 * to the main screen. onCreate inflates the layout, finds the header and buttons, then registers
 * this activity as their shared click listener. onClick routes each tap by view id, starts the
 * next activity and finishes this one.
 */
package com.lb.duoduo.module.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.mine.RelativesActivity;

public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {
    private ImageView headerLeftImage;
    private Button invitationButton;
    private Button gotoButton;
    private TextView headerCenterText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        // initViews must run first because bindClickListeners uses the fields it fills; reversing
        // the calls would throw a NullPointerException.
        initViews();
        bindClickListeners();
    }

    private void bindClickListeners() {
        headerLeftImage.setOnClickListener(this);
        invitationButton.setOnClickListener(this);
        gotoButton.setOnClickListener(this);
    }

    private void initViews() {
        headerLeftImage = (ImageView) findViewById(R.id.iv_header_left);
        invitationButton = (Button) findViewById(R.id.bt_invitation);
        gotoButton = (Button) findViewById(R.id.bt_goto);
        headerCenterText = (TextView) findViewById(R.id.tv_header_center);
        headerCenterText.setText("注册成功");
        // Hiding the header's left image leaves the two buttons as the on-screen ways forward.
        headerLeftImage.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.bt_invitation:
                Intent intent = new Intent(this, RelativesActivity.class);
                // The key must match exactly wherever this boolean extra is read.
                intent.putExtra("isRegisterGo", true);
                startActivity(intent);
                // Finishing after startActivity removes this screen from the back stack, so Back
                // from the next screen does not return here.
                finish();
                break;
            case R.id.bt_goto:

                startActivity(new Intent(this, MainFragmentActivity.class));
                finish();

                break;
        }
    }
}
