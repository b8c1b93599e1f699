/*
 * One row of the address list, inflated from cell_address, showing receiver, phone, full address
 * and a selection check box. A click on the row or on the check box reports onSelectChange to the
 * listener. A click on the row's button sends a delete request. When the success reply reaches
 * httpHandler, the cell reports onDeleteDone with the address being deleted. The adapter sets
 * itself as listener again on every bind.
 */
package com.lb.duoduo.module.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddressCell extends RelativeLayout implements View.OnClickListener{

	private Context context;
	private ImageView checkBox;
	private TextView name;
	private TextView phone;
	private TextView detail;
	private TextView updateBtn;
	private AddressBean address;
	/**
	 * Keeps the bean the delete request was for, since a recycled cell may be rebound to another
	 * bean before the reply arrives.
	 */
	private AddressBean deletingAddress;
	
	private OnSelectChangeListener listener;
	
	public interface OnSelectChangeListener{
		public void onSelectChange(AddressBean address);
		public void onDeleteDone(AddressBean address);
	}
	
	public AddressCell(Context context) {
		super(context);
		init(context);
	}

	public AddressCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AddressCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setOnSelectChangeListener(OnSelectChangeListener listener){
		this.listener = listener;
	}

	private void init(Context context) {
		this.context = context;
		bindViews();
		setListeners();
	}

	private void bindViews() {
		// Inflating with this as root attaches the layout to the cell, so the child lookups run on
		// the cell itself.
		View view = RelativeLayout.inflate(context, R.layout.cell_address, this);
		checkBox = (ImageView) view.findViewById(R.id.cell_address_check_box);
		name = (TextView) view.findViewById(R.id.cell_address_name);
		phone = (TextView) view.findViewById(R.id.cell_address_phone);
		detail = (TextView) view.findViewById(R.id.cell_address_detail);
		updateBtn = (TextView) view.findViewById(R.id.cell_address_update_btn);
	}

	private void setListeners() {
		checkBox.setOnClickListener(this);
		updateBtn.setOnClickListener(this);
		setOnClickListener(this);
		
	}
	public void setAddressBean(AddressBean address){
		this.address = address;
		reloadData();
	}
	
	/**
	 * Does nothing until a bean is set; the check box's selected state mirrors the isSelected flag
	 * the adapter stamps on each bind.
	 */
	private void reloadData(){
		if(address!=null){
			name.setText(address.receiver);
			phone.setText(address.mobile);
			detail.setText(address.province+" "+address.city+" "+address.area+" "+address.detail);
			checkBox.setSelected(address.isSelected);
		}
	}
	@Override
	public void onClick(View v) {
		if(v == this){
			gotoChangeSelected();
		}else{
			switch (v.getId()) {
			case R.id.cell_address_check_box:
				gotoChangeSelected();
				break;
			case R.id.cell_address_update_btn:
				gotoDeleteAddress();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Only the success code is acted on, so any other reply leaves the row in place.
	 */
	private static final int HTTP_REQUEST_DELETE_ADDRESS = 100;
	private Handler httpHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HTTP_REQUEST_DELETE_ADDRESS:
				if (listener != null) {
					listener.onDeleteDone(deletingAddress);
				}
				break;
			
			default:
				break;
			}
			
		}
	};
	/**
	 * The address id is sent as aid; the row stays until the handler's success case tells the
	 * listener to remove it.
	 */
	private void gotoDeleteAddress(){
		deletingAddress = address;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("aid", address.id));
		RemoteInvoke.request(httpHandler, "/address/del_address", HTTP_REQUEST_DELETE_ADDRESS, params);
	}
	/**
	 * The context must be an Activity, because the result goes back to it under
	 * REQUEST_CODE_UPDATE_ADDRESS.
	 */
	private void gotoUpdateAddress(){
		if(address!=null){
			Intent intent = new Intent(context, EditAddressActivity.class);
			intent.putExtra("address", address);
			((Activity)context).startActivityForResult(intent,AddressActivity.REQUEST_CODE_UPDATE_ADDRESS);
		}
	}
	private void gotoChangeSelected(){
		if(listener!=null){
			listener.onSelectChange(address);
		}
	}
}
