/*
 * Serializable address record, filled by Gson and passed between screens as an intent extra; index
 * and isSelected carry the adapter's row state.
 */
package com.lb.duoduo.module.market;

import java.io.Serializable;

public class AddressBean implements Serializable{

	private static final long serialVersionUID = -4364176660904146500L;
	public String id;
	public String user_id;
	public String receiver;
	public String mobile;
	public String province;
	public String city;
	public String area;
	public String detail;
	public String zipcode;
	public int index;
	public boolean isSelected;
}
