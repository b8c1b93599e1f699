/*
 * Swipeable image gallery with a row of page dots. setGoodsBannerDatas gathers a goods item's
 * image URLs, sizes the pager and this view to the goods-image ratio, and calls reloadBanners.
 * reloadBanners builds one dot and one page per URL and installs a fresh adapter. Page changes
 * move the highlighted dot, and a tap on a page reports its index to the optional
 * OnBannerListener.
 */
package com.lb.duoduo.module.market;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class HomeBannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * The default pager height, set in bindViews, is 34.6% of screen width: 1080 × 0.346 = 373.68,
	 * so 373 pixels on a 1080-pixel screen.
	 */
	private static final float HOME_BANNER_RATIO = 346.f / 1000.f;

	private Context context;

	private ViewPager autoScrollViewPager;
	private LinearLayout container_dot;

	/**
	 * Holds one dot per page in page order, so a page position indexes it directly.
	 */
	private ImageView[] iconImage;

	private BannerPagerAdapter adPagerAdapter;
	
	private OnBannerListener l;
	
	public interface OnBannerListener{
		public void onBannerClicked(int position);
	}
	
	public void setOnBannerClickListener(OnBannerListener l){
		this.l = l;
	}

	public HomeBannerView(Context context) {
		super(context);
		init(context);
	}

	public HomeBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setGoodsBannerDatas(GoodsBean goods){
		// Without images the view is removed from the layout, and any earlier pages are left as
		// they were.
		if (goods == null || goods.img_urls == null || goods.img_urls.size() == 0) {
			setVisibility(GONE);
			return;
		}
		ArrayList<String> urls = new ArrayList<String>();
		for (int i = 0; i < goods.img_urls.size(); i++) {
			urls.add(goods.img_urls.get(i).img_url);
		}
		// Replaces the default ratio with GoodsDetailHeadCell.RATIO for both the pager and this
		// view, giving 810 pixels on a 1080-pixel screen.
		autoScrollViewPager.getLayoutParams().height = (int) (CommonUtil.getScreenWidth(context) * GoodsDetailHeadCell.RATIO);
		getLayoutParams().height = (int) (CommonUtil.getScreenWidth(context) * GoodsDetailHeadCell.RATIO);
		reloadBanners(urls);
	}

	private void reloadBanners(ArrayList<String> imgUrls) {
		ArrayList<ImageView> list_ad = new ArrayList<ImageView>();
		iconImage = new ImageView[imgUrls.size()];
		// Old dots are removed so that repeated loads do not pile them up.
		container_dot.removeAllViews();
		for (int i = 0; i < imgUrls.size(); i++) {
			iconImage[i] = (ImageView) container_dot.getChildAt(i);
			iconImage[i] = new ImageView(context);
			iconImage[i].setImageResource(R.drawable.banner_dots_default);
			iconImage[i].setLayoutParams(new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			iconImage[i].setMaxHeight(15);
			iconImage[i].setAdjustViewBounds(false);
			iconImage[i].setPadding(10, 10, 10, 10);
			container_dot.addView(iconImage[i]);

			BitmapUtils bitmapUtils = new BitmapUtils(context);
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The tag carries the page index that onClick reports.
			imageView.setTag(i);
			imageView.setOnClickListener(this);
			bitmapUtils.display(imageView, imgUrls.get(i));
			list_ad.add(imageView);

			// The first dot starts highlighted to match page 0.
			iconImage[0].setImageResource(R.drawable.banner_dots);
		}
		if(imgUrls.size() == 1){
			// A single image gets no visible dots; INVISIBLE keeps their space.
			container_dot.setVisibility(View.INVISIBLE);
		}else{
			container_dot.setVisibility(View.VISIBLE);
		}
		adPagerAdapter = new BannerPagerAdapter(list_ad);
		autoScrollViewPager.setAdapter(adPagerAdapter);
		setVisibility(VISIBLE);
	}

	private void init(Context context) {
		this.context = context;
		View view = RelativeLayout.inflate(context,
				R.layout.viewpager_hot_channel, this);
		bindViews(view);
	}

	private void bindViews(View view) {
		autoScrollViewPager = (ViewPager) view
				.findViewById(R.id.viewpager_hot_channel);
		autoScrollViewPager.getLayoutParams().height = (int) (CommonUtil
				.getScreenWidth(context) * HOME_BANNER_RATIO);
		autoScrollViewPager.setOnPageChangeListener(this);
		container_dot = (LinearLayout) view.findViewById(R.id.container_dot);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Every dot is reset and then the selected one is highlighted, so exactly one dot is on.
		for (int i = 0; i < iconImage.length; i++) {
			iconImage[i].setImageResource(R.drawable.banner_dots_default);
		}
		iconImage[position].setImageResource(R.drawable.banner_dots);
	}

	@Override
	public void onClick(View v) {
		// Only views tagged with an Integer, which are the pages built in reloadBanners, are
		// reported.
		if (v.getTag() instanceof Integer) {
			int index = (Integer) v.getTag();
			if (l != null) {
				l.onBannerClicked(index);
			}
		}
	}

}
