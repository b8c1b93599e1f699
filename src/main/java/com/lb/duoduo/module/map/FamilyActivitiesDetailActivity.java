/*
 * Reuses the shop detail screen, presetting type to "activity" before the parent onCreate reads
 * the intent.
 */
package com.lb.duoduo.module.map;

import android.os.Bundle;

/**
 * 亲子活动详情（extra "amap_id"）：与商家详情同一个界面，收藏、预约和猜你喜欢按 "activity" 类型。
 */
public class FamilyActivitiesDetailActivity extends ShopDetailActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        type = "activity";
        super.onCreate(savedInstanceState);
    }
}
