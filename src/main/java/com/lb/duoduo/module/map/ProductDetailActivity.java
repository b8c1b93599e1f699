/*
 * Shows a product's description in a web fragment and offers a buy button that leads to the order
 * form. The product id and title come from intent extras; requestProductDetail sends the id, and
 * the handler parses the reply and calls showProduct, which stores the bean on the buy button as
 * its tag so onClick can read it back when building the order intent.
 */
package com.lb.duoduo.module.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.WebFragment;
import com.lb.duoduo.common.utils.JsonUtils;
import com.lb.duoduo.model.bean.response.ProductDetailResponse;
import com.lb.duoduo.module.Entity.ProductBean;

import java.util.HashMap;
import java.util.Map;

public class ProductDetailActivity extends FragmentActivity implements
		View.OnClickListener {

	TextView titleView;
	ImageView headerLeftView;
	ImageView headerRightView;
	TextView buyView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		initViews();
		bindListeners();
		requestProductDetail();
	}

	void initViews() {
		titleView = (TextView) findViewById(R.id.tv_header_center);
		headerLeftView = (ImageView) findViewById(R.id.iv_header_left);
		headerRightView = (ImageView) findViewById(R.id.iv_header_right);
		buyView = (TextView) findViewById(R.id.tv_buy);
		// The header shows the title passed in, which is also used as the request's label.
		titleView.setText(getIntent().getStringExtra("product_title"));
		headerRightView.setVisibility(View.GONE);
	}

	void bindListeners() {
		headerLeftView.setOnClickListener(this);
	}

	void requestProductDetail(){
		Map<String,String> params = new HashMap<>();
		params.put("pid", getIntent().getStringExtra("product_id"));
		// handler is a field initializer, so it already exists when onCreate calls this even
		// though it is declared further down.
		ApiClient.request(handler, "/product/detail", 1, getIntent().getStringExtra("product_title"), params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_left:
			finish();
			break;
		// The buy listener is attached only in showProduct, after the tag holds a bean.
		case R.id.tv_buy:
			ProductBean bean = (ProductBean) v.getTag();
			Intent intent = new Intent(this, ShakeCommitOrderActivity.class);
			intent.putExtra("prizeName", bean.name);
			intent.putExtra("expressMoney", bean.shipping_price);
			intent.putExtra("raffleMoney", bean.sale_price);
			intent.putExtra("originalMoney", bean.market_price);
			intent.putExtra("product_id", bean.id);

			intent.putExtra("needPay", "92");
			// Only the first image URL is passed, and only when the list is non-empty.
			if (bean.img_urls != null && bean.img_urls.size() > 0){
				intent.putExtra("prizeImg", bean.img_urls.get(0).img_url);
			}

			startActivity(intent);
			break;
		}
	}

	void showProduct(ProductBean bean){
		buyView.setVisibility(View.VISIBLE);
		buyView.setTag(bean);
		buyView.setOnClickListener(this);
		showWebFragment(bean.desc);
	}

	void showWebFragment(String desc){
		// The tag lookup prevents adding a second fragment on a repeated reply or a recreated
		// activity; when one already exists, the new description is not applied.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("WEB_FRAGMENT");
		if (fragment == null){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			fragment = WebFragment.newInstance(desc);
			ft.add(R.id.layout_content, fragment,"WEB_FRAGMENT");
			ft.commit();
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The reply object is turned back into text and parsed whole; a null result shows
				// nothing and the buy button stays as the layout left it.
				ProductDetailResponse response = JsonUtils.fromJson(msg.obj.toString(), ProductDetailResponse.class);
				if (response != null) {
					showProduct(response.data);
				}
				break;
			default:
				break;
			}
		}
	};
}
