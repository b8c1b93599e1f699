/*
 * Serializable record of one raffle win. It holds the winner's delivery and contact details, order
 * and payment state as Strings, and the won prize as a nested RaffleEntity, which is also
 * Serializable.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

public class ShakeWinningRecordEntity implements Serializable {

	public String address;
	public String body;
	public String code;
	public String date_add;
	public String gift_type;
	public IdEntity _id;

	public String group_id;
	public String group_name;

	public String name;
	public String noncestr;
	public String user_id;
	public String order_express;
	public String order_goods_status;
	public String order_pay;
	/**
	 * The paid amount and the amount due are both Strings, so parse them before comparing.
	 */
	public String order_pay_had_money;
	public String order_pay_money;
	public String order_status;
	public String payment;
	public String phone;
	public String prepayid;
	public String sign;
	public String raffle_id;
	public String raffle_img;
	public String raffle_prize;
	public String timestamp;
	public String user_icon;
	public String user_mobile;
	public String user_nick;
	public String zipcode;

	public IdEntity raffle_log_id;
	public RaffleEntity raffle;
}
