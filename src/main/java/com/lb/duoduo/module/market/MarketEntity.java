/*
 * Gson mapping of the goods-list reply: a code and the goods.
 */
package com.lb.duoduo.module.market;

import java.util.List;

public class MarketEntity {
	public String code;
	public List<GoodsBean> data;
}
