/*
 * Full-screen pager over the image URLs passed as the "imgs" extra, opening at the "position"
 * extra. The "fll" extra is handed to the pager adapter. The header's left icon closes the screen.
 */
package com.lb.duoduo.module.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.views.HackyViewPager;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.PhotoViewPagerAdapter;

public class PhotoActivity extends BaseActivity implements View.OnClickListener{
	private HackyViewPager viewPager;
	private 	PhotoViewPagerAdapter adapter;
	private ImageView reIv;
	/**
	 * The nine-slot array is replaced by the intent's extra in init, so the pager shows however
	 * many URLs were passed.
	 */
	private String[] imgs=new String[9];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		init();
		setListener();
	}

	private void setListener() {
		reIv.setOnClickListener(this);
	}

	private boolean fll;
	private void init() {
		viewPager = (HackyViewPager) findViewById(R.id.vp_photo);
		reIv = (ImageView) findViewById(R.id.iv_photo_header_left);
		Intent intent = getIntent();
		imgs = intent.getStringArrayExtra("imgs");
		fll = intent.getBooleanExtra("fll", false);
		int position = intent.getIntExtra("position", 0);
		// On a fresh create the adapter is always null; the else branch only refreshes an adapter
		// that already exists.
		if (adapter==null) {
			adapter = new PhotoViewPagerAdapter(this, imgs);
			adapter.setFll(fll);
			viewPager.setAdapter(adapter);
		}else{
			adapter.setFll(fll);
			adapter.notifyDataSetChanged();
		}
		// Set after the adapter is attached so the requested page exists.
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_photo_header_left:
			finish();
			break;
		default:
			break;
		}
	}

}
