/*
 * One exchange-history order with every field held as a string. It is Serializable with a fixed
 * serialVersionUID, so instances can be passed in Intent or Bundle extras.
 */
package com.lb.duoduo.module.market;

import java.io.Serializable;

public class OrderBean  implements Serializable {
	private static final long serialVersionUID = 1398847039608618071L;
	public String img_url;
	public String name;
	public String order_nums;
	public String pid;
	public String sale_price;
	public String order_id;
	public String date_add;
	public String shipping;
	public String shipping_order;
}
