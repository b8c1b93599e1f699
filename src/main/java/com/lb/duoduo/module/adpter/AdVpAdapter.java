/*
 * Pages ads through a ViewPager with up to four images per page, each page built from one
 * AdImageEntity[] in adLs. instantiateItem inflates a fresh page, shows only the slots that have
 * ads, and wires each image to open WebViewActivity. The ad's URL, id, give flag, give time and
 * title travel as extras. The page view is also the key object, so destroyItem simply removes it
 * from the container.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.module.Entity.AdImageEntity;
import com.lb.duoduo.module.WebViewActivity;

import java.util.List;

/***
 * 广告轮播图适配器
 * 
 * 
 */
public class AdVpAdapter extends PagerAdapter {
	private int[] idIv = { R.id.iv_h_itme1, R.id.iv_h_itme2, R.id.iv_h_itme3,
			R.id.iv_h_itme4, };
	private List adLs; // ListView数据源
	private Context context;
	/**
	 * Scratch array shared by all pages and refilled on each instantiateItem. The click listeners
	 * capture aie and read their index from the view tag, so they do not depend on this array
	 * later.
	 */
	private ImageView[] imageIv = new ImageView[4];

	public AdVpAdapter(Context context, List adLs) {
		this.adLs = adLs;
		this.context = context;
	}

	@Override
	public int getCount() {
		return adLs.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself, so identity is enough to match a view to
		// its page.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflates a new view per page with no recycling, so each page owns its own ImageViews.
		View v = View.inflate(context, R.layout.share_h_item, null);
		for (int j = 0; j < idIv.length; j++) {
			imageIv[j] = (ImageView) v.findViewById(idIv[j]);
			imageIv[j].setVisibility(View.INVISIBLE); // 先设置图片不可见(if里面在设置图片可见)
		}

		final AdImageEntity[] aie = (AdImageEntity[]) adLs.get(position);
		// Only the first aie.length slots become visible. With three ads, the fourth slot stays
		// invisible and has no listener.
		for (int i = 0; i < aie.length; i++) {
			imageIv[i].setVisibility(View.VISIBLE);
			String url = aie[i].getImg_url()
					+ "?imageView2/1/w/160/h/200/q/100";
			SysApplication.imageLoader.displayImage(url, imageIv[i]); // 给view设置图片
			// The slot index in the tag lets the click code pick the right ad.
			imageIv[i].setTag(i);
			imageIv[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, WebViewActivity.class);

					// Each extra is read from the same ad, chosen by the tapped view's tag.
					intent.putExtra("url", aie[(int) arg0.getTag()]
							.getStatic_access_url()); // Url
					intent.putExtra("id", aie[(int) arg0.getTag()].getId()); // id
					intent.putExtra("is_give",
							aie[(int) arg0.getTag()].getIs_give());
					intent.putExtra("give_time",
							aie[(int) arg0.getTag()].getGive_time()); // 时间
					intent.putExtra("give_type", "ad_share"); // ad_share
					intent.putExtra("title",
							aie[(int) arg0.getTag()].getTitle()); // 标题
					Log.e("aaa", aie[(int) arg0.getTag()].getIs_give()
							+ "give---aie[(int)arg0.getTag()].getId())"
							+ aie[(int) arg0.getTag()].getId());
					context.startActivity(intent);
				}
			});
		}
		// The page must be added to the container before it is returned, and destroyItem removes
		// it.
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
