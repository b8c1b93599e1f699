/*
 * Confirms a submitted reservation and shows a "guess you like" grid of related entries. The
 * request in loadGuessList uses the type, the amap_ids list and the current amap_id taken from the
 * launching intent. The reply comes to the handler, which shows the grid's section only when the
 * returned data is non-empty and binds a new adapter. Any missing, null or failed reply hides the
 * section.
 */
package com.lb.duoduo.module.map.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.views.GrivdViewForScrollView;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseGuessEntity;
import com.lb.duoduo.module.adpter.ActivityGuessAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预约提交成功界面
 */

public class ReservationSuccessActivity extends BaseActivity {
    private ImageView backView;
    private GrivdViewForScrollView guessGridView;
    private BaseGuessEntity guessEntity;
    private ActivityGuessAdapter adapter;
    /**
     * Taken from the intent in loadGuessList and passed to the adapter in setupAdapter, so it is
     * set before any reply arrives.
     */
    private String type;
    private LinearLayout likeLayout;
    /**
     * likeLayout is made visible only when the parsed entity has at least one data item. A null
     * reply, a null entity and case -1 all hide it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject json = (JSONObject) msg.obj;
                    if (json != null) {
                        String str = json + "";
                        guessEntity = new Gson().fromJson(str, BaseGuessEntity.class);
                        if (guessEntity != null) {
                            if (guessEntity.data.size() > 0) {
                                likeLayout.setVisibility(View.VISIBLE);
                            } else {
                                likeLayout.setVisibility(View.GONE);
                            }
                            // The adapter is rebuilt even when the data is empty. The section is
                            // hidden in that case, so the grid is not shown.
                            setupAdapter();
                        } else {
                            likeLayout.setVisibility(View.GONE);
                        }
                    } else {
                        likeLayout.setVisibility(View.GONE);
                    }
                    break;
                case -1:
                    likeLayout.setVisibility(View.GONE);
                    break;
            }

        }
    };

    /**
     * A new adapter is created for each reply, wrapping the parsed data list and carrying the type
     * from the intent.
     */
    private void setupAdapter() {
        adapter = new ActivityGuessAdapter(this, guessEntity.data);
        adapter.setType(type);
        guessGridView.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_succeed);

        // initViews must run first, because the handler writes to likeLayout and guessGridView.
        initViews();
        loadGuessList();
    }

    private void loadGuessList() {
        Intent intent = getIntent();
        String ids = intent.getStringExtra("amap_ids");
        type = intent.getStringExtra("type");
        String amap_id = intent.getStringExtra("amap_id");
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("amap_ids", ids);
        params.put("cur_amap_id", amap_id);
        // Unlike the list screens, which use sendAuthRequest, this request goes through
        // sendRequest. Request code 1 routes the reply to case 1 of the handler.
        ApiClient.sendRequest(handler, "/map/get_like_list", 1, "亲子地图-猜你喜欢-商家和活动", params);
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_header_left);
        TextView title = (TextView) findViewById(R.id.tv_header_center);
        title.setText("预约成功");
        guessGridView = (GrivdViewForScrollView) findViewById(R.id.reservation_succeed);
        likeLayout = (LinearLayout) findViewById(R.id.ll_reservation_like);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
