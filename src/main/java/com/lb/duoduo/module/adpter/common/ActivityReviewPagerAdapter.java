/*
 * Each page is a freshly inflated item_review_pager view showing the CrazyActivity's image (with
 * ad display options) and its title. The view is added to the container and returned as its own
 * page key. Pages are never recycled: destroyItem removes the view, and isViewFromObject compares
 * by identity because instantiateItem returns the view itself.
 */
package com.lb.duoduo.module.adpter.common;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DisplayOptionsUtils;
import com.lb.duoduo.module.Entity.CrazyActivity;
import com.lb.duoduo.module.crazyplaymate.CrazyDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页的热门疯狂玩伴活动：每页主题图和标题。点一页交给 listener（tag 为活动）；没有 listener 时
 * 打开活动详情。
 */
public class ActivityReviewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final List<CrazyActivity> activities;
    private final View.OnClickListener listener;

    public ActivityReviewPagerAdapter(Context context, List<CrazyActivity> activities, View.OnClickListener listener) {
        this.context = context;
        this.activities = activities;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so instantiateItem is never reached for it.
        return activities == null ? 0 : activities.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final CrazyActivity a = activities.get(position);
        View page = View.inflate(context, R.layout.item_review_pager, null);
        // A null img passes a null URL to the loader instead of throwing.
        ImageLoader.getInstance().displayImage(a.img == null ? null : a.img.img_url,
                (ImageView) page.findViewById(R.id.iv_pager_img), DisplayOptionsUtils.getAdOptions());
        ((TextView) page.findViewById(R.id.tv_pager_title)).setText(a.title);
        // The external listener receives only the clicked view, so it reads this tag to learn
        // which activity was tapped.
        page.setTag(a);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    Intent intent = new Intent(context, CrazyDetailActivity.class);
                    // Without a listener, the detail screen is opened with the activity id under
                    // act_id.
                    intent.putExtra("act_id", a.id);
                    context.startActivity(intent);
                }
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
