/*
 * Gson target for the exchange-history reply, holding the record list and a status code.
 */
package com.lb.duoduo.module.market;

import java.util.List;

public class GoodsExchangeHistoryEntity {
	public List<GoodsDetailHistoryBean> data;

	public String code;
}
