/*
 * One exchange record from the order list, filled by Gson; date_add holds seconds since the epoch
 * as text.
 */
package com.lb.duoduo.module.market;

import java.io.Serializable;

public class GoodsDetailHistoryBean implements Serializable{

	private static final long serialVersionUID = 2860926512661570429L;

	public String id;
	
	public String nick;
	
	public String date_add;
	
	public String icon_url;
	
}
