/*
 * One lucky-draw record shown by GoodsDetailHistoryCell: last_lucky is the count it displays, and
 * date_add holds seconds since the epoch as text.
 */
package com.lb.duoduo.module.market;

import java.io.Serializable;

public class LuckDrawHistoryBean implements Serializable{

	private static final long serialVersionUID = 4402890670586010167L;

	public String user_id;
	
	public String nick;
	
	public String icon;
	
	public String last_lucky;
	
	public String date_add;
	
}
