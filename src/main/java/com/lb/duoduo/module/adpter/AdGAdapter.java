/*
 * Feeds a list with one ad image per row from a list of AdListEntity. getView loads each image
 * with the shared image loader. It also stores the ad's static access URL as the ImageView's tag,
 * so code holding that view can read the link. The adapter itself sets no click listener.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.module.Entity.AdListEntity;

import java.util.List;

public class AdGAdapter extends BaseAdapter {
	private Context mContext;
	private List<AdListEntity> adListEntityLs;
	final String TAG = getClass().getSimpleName();

	public AdGAdapter(Context mContext, List<AdListEntity> adListEntityLs) {
		this.mContext = mContext;
		this.adListEntityLs = adListEntityLs;
	}

	@Override
	public int getCount() {
		return adListEntityLs.size();
	}

	@Override
	public Object getItem(int arg0) {
		return adListEntityLs.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vh = null;
		// Inflates adlist_item only when there is no view to reuse; otherwise it takes the cached
		// holder from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adlist_item, null);
			vh = new ViewHolder();
			vh.adIv = (ImageView) convertView.findViewById(R.id.iv_adlist);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Looks up the entity by position on each call, so it reflects the current list contents.
		SysApplication.imageLoader.displayImage(adListEntityLs.get(position)
				.getImg_url(), vh.adIv);
		// Because views are recycled, the tag is overwritten on every bind, so it always matches
		// the ad now shown.
		vh.adIv.setTag(adListEntityLs.get(position).getStatic_access_url());
		return convertView;
	}

	/**
	 * Caches the single ImageView of a row.
	 */
	public class ViewHolder {
		public ImageView adIv;
	}
}
