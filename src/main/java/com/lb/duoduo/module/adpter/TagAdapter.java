/*
 * Adds nothing to TagCloudAdapter; it only passes the context and tag strings to the superclass
 * constructor.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;

import com.lb.duoduo.common.views.tagview.TagCloudAdapter;

import java.util.List;

/**
 * 搜索页的热门标签：TagCloudLayout 的标签适配器。
 */
public class TagAdapter extends TagCloudAdapter {
    public TagAdapter(Context context, List<String> tags) {
        super(context, tags);
    }
}
