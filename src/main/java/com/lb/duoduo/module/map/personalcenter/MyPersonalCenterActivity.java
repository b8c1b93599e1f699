/*
 * Entry screen for the user's personal area, titled "我", with three rows. Each row opens another
 * screen: reservations, liked entries, or orders. Orders are shown in ShakeWinningRecordActivity
 * with a "mark" extra.
 */
package com.lb.duoduo.module.map.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.map.ShakeWinningRecordActivity;

public class MyPersonalCenterActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlReservation;
    private RelativeLayout rlLike;
    private RelativeLayout rlOrder;
    private ImageView backView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycenter);

        // initViews must run first, because setClickListeners uses the row views it looks up.
        initViews();
        setClickListeners();
    }

    private void initViews() {
        rlReservation = (RelativeLayout) findViewById(R.id.rl_my_reservation);
        rlLike = (RelativeLayout) findViewById(R.id.rl_my_like);
        rlOrder = (RelativeLayout) findViewById(R.id.rl_my_order);
        backView = (ImageView) findViewById(R.id.iv_header_left);
        titleView = (TextView) findViewById(R.id.tv_header_center);
        titleView.setText("我");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setClickListeners() {
        rlReservation.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        rlOrder.setOnClickListener(this);
    }

    /**
     * The order row reuses the winning-record screen, and the "mark" value "order" is what sets it
     * apart from other launches of that screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_my_reservation:
                startActivity(new Intent(this, MyReservationActivity.class));
                break;
            case R.id.rl_my_like:
                startActivity(new Intent(this, MyLikeActivity.class));
                break;
            case R.id.rl_my_order:
                Intent intent = new Intent(this, ShakeWinningRecordActivity.class);
                intent.putExtra("mark", "order");
                startActivity(intent);
                break;
        }
    }
}
