/*
 * Serializable price summary with text, ids and a trip date. Its numeric fields are boxed and
 * start as null, so unboxing one that was never set throws.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

public class PriceEntity implements Serializable {
    public String title;
    public String desc;
    public Double price;
    public Double allPrice;
    public Integer buyNum;
    public String standard;
    public String img;

    public Double dPrice;
    public Double dataAllPrice;

    public String crazyTripId;
    public String crazyActivityId;

	/** 出发日期 */
	public String tripDate;
}
