/*
 * Lets the user pick a location by hand. The list of open cities is fetched during setup, and the
 * choose button opens the area picker with that list only once it has arrived. The picker's result
 * is saved to a per-user preferences file and to ConfigUtils keys. The screen then forwards to the
 * business list or the nursery list, depending on the tag it was launched with.
 */
package com.lb.duoduo.module.map;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.utils.ConfigUtils;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.mine.AreaPickerActivity;

import org.json.JSONObject;

/**
 * 定位失败
 */

public class LocationFailureActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView backView;
	private TextView titleView;
	private Button chooseButton;
	/**
	 * Raw "data" string of the open-city reply; null until that reply arrives, and passed to the
	 * picker as received.
	 */
	private String cityJson;
	private Intent intent;
	/**
	 * typeSecond has the same value, 1, as typeOpenCity.
	 */
	final static int typeOpenCity = 0x01, typeSecond = 0x01 ,typeThird = 0x03;

	/**
	 * Messages with any other what value are ignored, leaving cityJson unset so the choose button
	 * keeps showing the toast.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject jsonObject;
			switch (msg.what) {
			case typeOpenCity:
				jsonObject = (JSONObject) msg.obj;
				if(jsonObject != null){
					cityJson = jsonObject.optString("data");
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_locationfailure);
		initViews();
		setListeners();
	}

	private void initViews() {
		backView = (ImageView) findViewById(R.id.iv_header_left);
		titleView = (TextView) findViewById(R.id.tv_header_center);
		chooseButton = (Button) findViewById(R.id.btn_choose_location);
		titleView.setText("选择位置");
		// Sent during view setup so the choose button has city data to pass on.
		requestOpenCity();
	}

	private void setListeners() {
		backView.setOnClickListener(this);
		chooseButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_left:
			finish();
			break;
		case R.id.btn_choose_location:
			// With no open-city data the picker is not opened.
			if(StringUtils.isEmpty(cityJson)){
				StringUtils.showToast(this, "还没有城市开通该功能哦");
				return;
			}
			//跳往地区选择界面
			intent = new Intent(this, AreaPickerActivity.class);
			intent.putExtra("action","get_public_city");
			intent.putExtra("cityJson", cityJson);
			// Request code 1 is the one onActivityResult checks.
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	}
	/*
	 * 请求开通城市列表
	 */
	public void requestOpenCity(){
		ApiClient.request(handler, "/map/open_city", typeOpenCity, "亲自地图开通城市", null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			String provinceKey = data.getStringExtra("pb.key");
			String cityKey = data.getStringExtra("cb.key");
			String provinceName = data.getStringExtra("pb.name");
			String cityName = data.getStringExtra("cb.name");
			String areaName = data.getStringExtra("ab.name");
			String locateCityKey = data.getStringExtra("cb.coordinate");

			// The preferences file is named after the user id, so each user keeps a separate
			// chosen location.
			SharedPreferences.Editor editor = getSharedPreferences(userInfo.user_id, MODE_PRIVATE)
					.edit();
			editor.putString("localProvince", provinceName);
			editor.putString("localCity", cityName);
			editor.putString("localDistirct", areaName);
			editor.putString("localCoordinate", locateCityKey);
			editor.putString("provinceKey", provinceKey);
			editor.putString("cityKey", cityKey);
			editor.commit();

			// For the city entries 市辖区 and 县, the province name is stored as the city instead.
			if ("市辖区".equals(cityName) || "县".equals(cityName)) {
				ConfigUtils.put("locate_city", provinceName);
				ConfigUtils.put("locate_choose_city", provinceName);
			} else {
				ConfigUtils.put("locate_city", cityName);
				ConfigUtils.put("locate_choose_city", cityName);
			}
			// Each value goes to a locate_ key and a matching locate_choose_ key, so both the
			// located and the chosen position become the picked one.
			ConfigUtils.put("locate_province", provinceName);
			ConfigUtils.put("locate_area", areaName);
			ConfigUtils.put("locate_key", provinceKey);
			ConfigUtils.put("locate_city_key", cityKey);
			ConfigUtils.put("locate_choose_province", provinceName);
			ConfigUtils.put("locate_choose_area", areaName);
			ConfigUtils.put("locate_choose_key", provinceKey);
			ConfigUtils.put("locate_choose_city_key", cityKey);

			if (!StringUtils.isEmpty(locateCityKey)) {
				// The coordinate is read as "longitude,latitude": for "116.40,39.90", index 1 goes
				// to the latitude keys and index 0 to the longitude keys. A string with fewer than
				// two parts is skipped.
				String[] lngAndLat = locateCityKey.split(",");
				if (lngAndLat != null && lngAndLat.length >= 2) {
					ConfigUtils.put("locate_latitude", lngAndLat[1]);
					ConfigUtils.put("locate_longtude", lngAndLat[0]);
					ConfigUtils.put("locate_choose_latitude", lngAndLat[1]);
					ConfigUtils.put("locate_choose_longtude", lngAndLat[0]);
				}
			}
			
			// Forwarding needs a non-empty area name and a skipPageTag extra in the launching
			// intent; any tag other than business or school leaves this screen open.
			if(data!= null && areaName != null && !TextUtils.isEmpty(areaName)){
				if (getIntent().getStringExtra("skipPageTag").equals("business")) {
					//如果从商家列表跳回来就跳到商家列表页面
					intent = new Intent(LocationFailureActivity.this, PersonalServiceListActivity.class);
					startActivity(intent);
					finish();
				}else if (getIntent().getStringExtra("skipPageTag").equals("school")) {
					//如果从附近园所跳回来就跳到附近园所页面
					intent = new Intent(LocationFailureActivity.this, NurserySchoolActivity.class);
					startActivity(intent);
					finish();
				}
			}

			
		}
	}

}
