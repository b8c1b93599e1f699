/*
 * Collects a shipping address (recipient, phone, region, street detail, zip) and submits it.
 * onCreate binds views, wires clicks, then pre-fills the form from an AddressBean passed under
 * KEY_ADDRESS; whether that bean exists decides what the save button does. The region text comes
 * back from AreaPickerActivity as three names joined by "、", and checkValid and gotoAddAddress
 * split that same text back apart. The add request goes through RemoteInvoke, and httpHandler
 * re-enables the button and, on success, returns RESULT_OK and closes the screen.
 */
package com.lb.duoduo.module.market;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.mine.AreaPickerActivity;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditAddressActivity extends MarketBaseActivity implements
		OnClickListener {

	/**
	 * Intent extra key for an AddressBean to edit; when it is absent the screen works in add mode.
	 */
	public static final String KEY_ADDRESS = "address";

	/**
	 * Request code for the area picker; onActivityResult only accepts results tagged with it.
	 */
	private final int GET_POSTION = 10;

	/**
	 * Message code for the add request, matched in httpHandler to detect success.
	 */
	private static final int HTTP_ADD_ADDRESS = 100;

	private EditText name, phone, houseNumber, zipCode;

	private TextView addBtn;

	private TextView provinceAndCity;

	/**
	 * Address being edited, or null when adding; set once in initData and read in onClick to
	 * choose add or update.
	 */
	private AddressBean address;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_address);

		bindViews();
		setListeners();
		initData();
	}

	@SuppressLint("CutPasteId")
	private void bindViews() {
		// The name, phone and zip rows reuse one cell layout, so each title and EditText is looked
		// up inside its row container; the repeated ids are why CutPasteId is suppressed.
		View view = findViewById(R.id.activity_edit_address_name);
		((TextView) view.findViewById(R.id.cell_edit_address_title))
				.setText("收件人");
		name = (EditText) view
				.findViewById(R.id.cell_edit_address_content);

		view = findViewById(R.id.activity_edit_address_phone);
		((TextView) view.findViewById(R.id.cell_edit_address_title))
				.setText("手机号");
		phone = (EditText) view
				.findViewById(R.id.cell_edit_address_content);
		phone.setHint("手机号");
		phone.setInputType(InputType.TYPE_CLASS_PHONE);

		provinceAndCity = (TextView) findViewById(R.id.activity_edit_province_and_city);
		houseNumber = (EditText) findViewById(R.id.activity_edit_detail_edittext);

		view = findViewById(R.id.activity_edit_address_zipcode);
		((TextView) view.findViewById(R.id.cell_edit_address_title))
				.setText("邮政编码");
		zipCode = (EditText) view
				.findViewById(R.id.cell_edit_address_content);
		zipCode.setHint("请输入邮政编码");
		// Caps input at 6 characters; checkValid still checks the format through
		// StringUtil.isZipNO.
		zipCode.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(6) });
		zipCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		addBtn = (TextView) findViewById(R.id.activity_edit_address_add_btn);
		
		// bindTitles must run first because xhc_title and xhc_rightBtn are only set by it.
		bindTitles();
		xhc_title.setText("请输入收货信息");
		xhc_rightBtn.setVisibility(View.INVISIBLE);
	}

	private void setListeners() {
		addBtn.setOnClickListener(this);
		xhc_leftBtn.setOnClickListener(this);
		provinceAndCity.setOnClickListener(this);
	}

	private void initData() {
		// Only receiver, mobile and detail are copied into the form; region and zip stay blank and
		// must be entered again to pass checkValid.
		address = (AddressBean) getIntent().getSerializableExtra(KEY_ADDRESS);
		if (address != null) {
			name.setText(address.receiver);
			phone.setText(address.mobile);
			houseNumber.setText(address.detail);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_edit_province_and_city:
			changeProvince();
			break;
		case R.id.activity_edit_address_add_btn:
			// The mode follows from whether an AddressBean arrived in the intent.
			if (address == null) {
				gotoAddAddress();
			} else {
				gotoUpdateAddress();
			}
			break;
		case R.id.xhc_title_left_btn:
			finish();
			break;

		default:
			break;
		}
	}

	private void changeProvince() {
		Intent intent = new Intent(this, AreaPickerActivity.class);
		// Fixed province and city codes handed to the picker along with the request.
		intent.putExtra("province_key", "110000");
		intent.putExtra("city_key", "110100");
		startActivityForResult(intent, GET_POSTION);
	}

	
	private void gotoUpdateAddress() {
		
	}

	@Override
	protected void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
		// Parts are joined as province, city, district, e.g. names A, B, C become "A、B、C";
		// checkValid and gotoAddAddress rely on this order and separator when splitting.
		if (res == Activity.RESULT_OK && req == GET_POSTION) {
			String pb_name = data.getStringExtra("pb.name");
			String cb_name = data.getStringExtra("cb.name");
			String ab_name = data.getStringExtra("ab.name");

			provinceAndCity.setText(pb_name + "、"
					+ cb_name + "、" + ab_name);
		}
	}
	
	private void gotoAddAddress() {
		String err = checkValid();
		if (err != null) {
			Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
		} else {

			// checkValid has already required at least three parts, so indexes 0 to 2 are in
			// range.
			String[] proince = provinceAndCity.getText()
					.toString().split("、");

			// Blocks repeat submissions until httpHandler gets any reply and makes the button
			// clickable again.
			addBtn.setClickable(false);
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// Keys p, c, d, s, m, r and z carry province, city, district, street detail, mobile,
			// receiver and zip, in that order from the form.
			params.add(new BasicNameValuePair("p", proince[0]));
			params.add(new BasicNameValuePair("c", proince[1]));
			params.add(new BasicNameValuePair("d", proince[2]));
			params.add(new BasicNameValuePair("s", houseNumber.getText()
					.toString()));
			params.add(new BasicNameValuePair("m", phone.getText().toString()));
			params.add(new BasicNameValuePair("r", name.getText().toString()));
			params.add(new BasicNameValuePair("z", zipCode.getText().toString()));

			RemoteInvoke.request(httpHandler, "/address/add", HTTP_ADD_ADDRESS,
					params);
		}
	}
	
	/**
	 * Returns the message for the first failing rule, or null when all pass; rules run in the
	 * order name, phone, region, zip, street, so only one error is shown at a time.
	 */
	private String checkValid() {
		String err = null;

		// Text without any "、" splits into a single element, which fails the three-part region
		// check below.
		String[] proince = provinceAndCity.getText().toString()
				.split("、");

		if (name.getText().toString().isEmpty()) {
			err = "请填写收件人";
		} else if (phone.getText().toString().isEmpty()
				|| !StringUtil.isPhoneNumber(phone.getText()
						.toString())) {
			err = "请填写有效的收件人电话";
		} else if (proince == null || proince.length < 3) {
			err = "请选择省级信息";
		} else if (!StringUtil.isZipNO(zipCode.getText().toString())) {
			err = "请正确填写邮政编码";
		} else if (houseNumber.getText().toString().isEmpty()) {
			err = "请填写收货地址";
		}

		return err;
	}
	
	/**
	 * Code -100 carries an error string in obj; HTTP_ADD_ADDRESS means success. The button is
	 * re-enabled before the switch so the user can retry after a failure.
	 */
	private Handler httpHandler = new Handler() {
		public void handleMessage(Message msg) {
			addBtn.setClickable(true);
			switch (msg.what) {
			case -100:
				Toast.makeText(EditAddressActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			case HTTP_ADD_ADDRESS:
				Toast.makeText(EditAddressActivity.this,  "添加成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	};
}
