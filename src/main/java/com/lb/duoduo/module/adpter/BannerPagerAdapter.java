/*
 * PagerAdapter over image views built by the caller, paired by index with a list of Banner data.
 * instantiateItem attaches a click handler for banners[position] to views[position] and adds the
 * view to the pager, and destroyItem removes it again. The page count comes from the view list, so
 * banners must have at least as many entries as views.
 */
package com.lb.duoduo.module.adpter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lb.duoduo.common.views.imageview.MyFitImageView;
import com.lb.duoduo.module.Entity.Banner;
import com.lb.duoduo.module.WebViewActivity;

import java.util.List;

/**
 * 首页 banner：每页是调用方为 banners[i] 建好的图片；有链接的 banner 点开 WebViewActivity
 * （id、url、title、is_give、give_time）。
 */
public class BannerPagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<Banner> banners;
    private final List<MyFitImageView> views;

    public BannerPagerAdapter(Activity activity, List<Banner> banners, List<MyFitImageView> views) {
        this.activity = activity;
        this.banners = banners;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so comparing identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        MyFitImageView view = views.get(position);
        final Banner banner = banners.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner with a null or empty banner_url is shown but does nothing when clicked.
                if (banner.banner_url != null && banner.banner_url.length() > 0) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("id", banner.id);
                    intent.putExtra("url", banner.banner_url);
                    intent.putExtra("title", banner.title);
                    intent.putExtra("is_give", banner.is_give);
                    intent.putExtra("give_time", banner.give_time);
                    activity.startActivity(intent);
                }
            }
        });
        // The views are reused rather than made per page; adding one that still has a parent
        // throws IllegalStateException, so it is only added when detached.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view from the pager but keeps it in the list, so a later instantiateItem can
        // add the same object again.
        container.removeView((View) object);
    }
}
