/*
 * Adapts the shared address list to AddressCell rows and tracks the selected row by position. Each
 * cell reports select and delete events back here, and the adapter adjusts selectedIndex and
 * redraws.
 */
package com.lb.duoduo.module.market;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class AddressAdapter extends BaseAdapter implements AddressCell.OnSelectChangeListener{
	private List<AddressBean> beans;
	private Context context;
	/**
	 * Position of the chosen address, read by AddressActivity; it starts at the first row.
	 */
	public int selectedIndex = 0;
	public AddressAdapter(Context context, List<AddressBean> beans) {
		this.context = context;
		this.beans = beans;
	}
	@Override
	public int getCount() {
		return beans.size();
	}
	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AddressCell cell = null;
		if(convertView == null){
			cell  =new AddressCell(context);
		}else{ 
			cell = (AddressCell) convertView;
		}
		AddressBean address = beans.get(position);
		// Stamping index and isSelected on each bind keeps them in step with the current position,
		// which onSelectChange and onDeleteDone read back.
		address.index = position;
		address.isSelected = position == selectedIndex;
		cell.setAddressBean(address);
		cell.setOnSelectChangeListener(this);
		return cell;
	}
	@Override
	public void onSelectChange(AddressBean address) {
		if(selectedIndex != address.index){
			selectedIndex = address.index;
			notifyDataSetChanged();
		}
	}
	@Override
	public void onDeleteDone(AddressBean address) {
		if(address.index < selectedIndex){
			selectedIndex--;
		}else if(selectedIndex == beans.size() - 1){
			selectedIndex = 0;
		}
		beans.remove(address);
		notifyDataSetChanged();
	}

}
