/*
 * Pages banner images in a ViewPager, each opening WebViewActivity with that banner's fields when
 * tapped. Views are kept in list_imgs by position and reused across instantiateItem and
 * destroyItem, so a position always gets the same ImageView object. notifyDataSetChanged and
 * getItemPosition work as a pair: a refresh makes the next getCount() position queries report
 * pages as changed, so the pager rebuilds them from the current banner list.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.Entity.Banner;
import com.lb.duoduo.module.WebViewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyViewPageAdapter extends PagerAdapter {

	private ImageLoader imageLoader;

	/**
	 * Index i holds the view for banner i; the list grows but never shrinks, so a view removed
	 * from the pager is reused when its position comes back.
	 */
	private List<ImageView> list_imgs;

	private LayoutInflater mInflater;

	private List<Banner> list_banner;

	private Context context;

	/**
	 * Number of getItemPosition calls still to be answered with POSITION_NONE after the last
	 * refresh.
	 */
	private int mChildCount = 0;//解决动态更新

	public MyViewPageAdapter(List<Banner> list_banner,Context context) {
		this.list_banner = list_banner;
		this.context = context;
		mInflater = LayoutInflater.from(context);

		list_imgs = new ArrayList<ImageView>();
		imageLoader = ImageLoader.getInstance();

		// One ImageView per banner present at construction. Further views are added on demand in instantiateItem.
		for (int i = 0; i < list_banner.size(); i++) {
			ImageView iv = new ImageView(context);

			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			list_imgs.add(iv);
		}

	}

	public int getCount()// 获得size
	{
		return list_banner.size();
	}

	public void notifyDataSetChanged()// 解决动态更新
	{
		// E.g. with 3 banners, the next 3 getItemPosition calls return POSITION_NONE and later
		// ones fall back to the default answer.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}
	public int getItemPosition(Object object)// 解决动态更新
	{
		if (mChildCount > 0) {
			mChildCount--;
			// POSITION_NONE makes the ViewPager destroy and recreate the page, reloading its image
			// from list_banner; the default answer would keep the existing page as it was.
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself as the page key, so a view matches only its
		// own object.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		mInflater.inflate(R.layout.parent_notice_item, null);

		// Banners added after construction get their view made here on first use.
		while (list_imgs.size() <= position) {
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			list_imgs.add(img);
		}

		ImageView iv = list_imgs.get(position);

		imageLoader.displayImage(list_banner.get(position).banner_img_url, list_imgs.get(position));

		((ViewPager) container).addView(iv);

		Banner banner = list_banner.get(position);

		// The listener is set on each instantiation, so it carries the banner now at this
		// position.
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mIntent = new Intent(context, WebViewActivity.class);
				mIntent.putExtra("id", banner.id);
				mIntent.putExtra("url", banner.banner_url);
				mIntent.putExtra("title", banner.title);
				mIntent.putExtra("is_give", banner.is_give);
				mIntent.putExtra("give_time", banner.give_time);
				mIntent.putExtra("give_type", "ad_index ");

				context.startActivity(mIntent);
			}
		});
		return iv;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState likewise restores nothing.
		return null;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void finishUpdate(View container) {

	}

}
