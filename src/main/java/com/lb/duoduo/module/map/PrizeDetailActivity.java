/*
 * Displays one prize picture whose URL comes from the "picUrl" intent extra, loaded through the
 * shared ImageLoader with the app's display options; the header's right icon is hidden and the
 * left icon closes the screen.
 */
package com.lb.duoduo.module.map;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DisplayOptionsUtils;
import com.lb.duoduo.module.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PrizeDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageView prizeImageView;
	private TextView titleView;
	private ImageView headerLeftView;
	private ImageView headerRightView;
	private ImageLoader imageLoader;
	private String prizePicUrl;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_prizedetail);
		initViews();
		bindListeners();
	}
	
	private void initViews() {
		headerLeftView = (ImageView) findViewById(R.id.iv_header_left);
		headerRightView = (ImageView) findViewById(R.id.iv_header_right);
		titleView = (TextView) findViewById(R.id.tv_header_center);
		imageLoader = ImageLoader.getInstance();
		prizeImageView = (ImageView) findViewById(R.id.iv_prizedetail);
		headerRightView.setVisibility(View.GONE);
		titleView.setText(R.string.shakeheadtext);
		prizePicUrl = getIntent().getStringExtra("picUrl");
		// The image is requested once here, as soon as the views are found.
		imageLoader.displayImage(prizePicUrl, prizeImageView, DisplayOptionsUtils.getDisplayOptions());
	}
	
	public void bindListeners() {
		headerLeftView.setOnClickListener(this);
	}

	/**
	 * Only the header back icon is registered with this listener, so any other id falls through to
	 * default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_left:
			finish();
			break;
		default:
			break;
		}
	}

}
