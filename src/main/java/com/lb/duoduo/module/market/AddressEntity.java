/*
 * Gson target for the address list reply: a code plus the list of addresses.
 */
package com.lb.duoduo.module.market;

import java.util.List;

public class AddressEntity {
	public String code;
	public List<AddressBean> data;
}
