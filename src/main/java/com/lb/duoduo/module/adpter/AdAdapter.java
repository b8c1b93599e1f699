/*
 * Feeds a list where each row holds up to four ad images in one share_h_item layout. Each list
 * element is an array of ads. getView binds one array to the row's image slots, and tapping an
 * image opens WebViewActivity with that ad's static access URL. The ViewHolder caches the four
 * ImageViews so recycled rows skip findViewById.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
public class AdAdapter extends BaseAdapter {
	/**
	 * Ids of the four image slots. ViewHolder.iv has the same length, so a row can show at most
	 * four ads.
	 */
	private int[] idIv = { R.id.iv_h_itme1, R.id.iv_h_itme2, R.id.iv_h_itme3,
			R.id.iv_h_itme4, };
	/**
	 * Raw list whose elements are cast to AdImageEntity[] in getView, one array per row. Any other
	 * element type fails with a ClassCastException.
	 */
	private List adLs; //ListView数据源
	private Context context;

	public AdAdapter(Context context, List adLs) {
		this.context = context;
		this.adLs = adLs;
	}

	@Override
	public int getCount() {
		return adLs.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Builds the row and its holder only once per view; recycled views reuse the ImageViews
		// stored in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.share_h_item, null);
			vh = new ViewHolder();
			for (int j = 0; j < idIv.length; j++) {
				vh.iv[j] = (ImageView) convertView.findViewById(idIv[j]);
			}
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

     // An array longer than four would overrun vh.iv, so callers must split ads into groups of at
     // most four.
     final AdImageEntity[] aie = (AdImageEntity[]) adLs.get(position);
		for (int i = 0; i < aie.length; i++) {
			// Adds an image-processing query asking the host for a 160 by 200 thumbnail at quality
			// 100.
			String url = aie[i].getImg_url()
					+ "?imageView2/1/w/160/h/200/q/100";
			SysApplication.imageLoader.displayImage(url, vh.iv[i]);
			// Stores the slot index so the shared click code can find which ad in aie was tapped.
			vh.iv[i].setTag(i);
			vh.iv[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							WebViewActivity.class);
					// The tag set above maps the tapped view back to its ad. For example, slot 2
					// opens aie[2]'s page.
					intent.putExtra("url", aie[(int) arg0.getTag()]
							.getStatic_access_url());
					context.startActivity(intent);
				}
			});
		}
		// Clears the slots this row does not use, so a recycled view keeps no images or clicks
		// from its earlier row. With two ads, slots 2 and 3 are cleared.
		for (int i = aie.length; i < vh.iv.length; i++) {
			SysApplication.imageLoader.displayImage(null, vh.iv[i]);
			vh.iv[i].setOnClickListener(null);
		}
		return convertView;
	}
	// 复用
	public class ViewHolder {
		public ImageView[] iv = new ImageView[4];
	}
}
