/*
 * Gson mapping of the exchange-history reply: a code and its orders.
 */
package com.lb.duoduo.module.market;

import java.util.List;

public class UserExchangeHistoryEntity {
	public String code;
	public List<OrderBean> data;
}
