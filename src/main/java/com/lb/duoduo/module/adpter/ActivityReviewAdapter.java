/*
 * Subclass that adds only a constructor. It passes the list, context and detailed flag unchanged
 * to ReviewListAdapter, which does all the binding.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;

import com.lb.duoduo.module.Entity.ActivityReviewBean;

import java.util.List;

/**
 * 首页的活动回顾列表，行同 ReviewListAdapter。
 */
public class ActivityReviewAdapter extends ReviewListAdapter {

    public ActivityReviewAdapter(List<ActivityReviewBean> reviews, Context context, boolean detailed) {
        super(reviews, context, detailed);
    }
}
