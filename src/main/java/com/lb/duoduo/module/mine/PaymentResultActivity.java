/*
 * Shows the end of a payment with two exits: confirm closes this screen, and the order detail
 * button opens the order list and then closes this screen. No data is read from the launching
 * intent.
 */
package com.lb.duoduo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lb.duoduo.R;

public class PaymentResultActivity extends FragmentActivity {
    TextView confirmButton;

    TextView orderDetailButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);
        initViews();
    }

    void initViews(){
        confirmButton = (TextView) findViewById(R.id.text_confirm);
        orderDetailButton = (TextView) findViewById(R.id.text_order_detail);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        orderDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order list loads its first page itself, so no order id or other extra is
                // passed.
                Intent intent = new Intent(PaymentResultActivity.this,OrderListActivity.class);
                startActivity(intent);
                // Closing this screen after starting the list means going back from the list does
                // not return here.
                finish();
            }
        });

    }
}
