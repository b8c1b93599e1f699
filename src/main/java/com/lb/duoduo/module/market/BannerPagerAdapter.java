/*
 * ViewPager adapter over a fixed list of prebuilt ImageViews. It attaches the view for a position
 * when the pager asks for that page and detaches it when the page is destroyed.
 */
package com.lb.duoduo.module.market;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pages of HomeBannerView: one ImageView per banner image.
 */
public class BannerPagerAdapter extends PagerAdapter {
    private ArrayList<ImageView> views;

    public BannerPagerAdapter(ArrayList<ImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, because instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must remove it before the same position
        // is instantiated again.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
