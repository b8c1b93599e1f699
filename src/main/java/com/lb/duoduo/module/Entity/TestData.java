/*
 * Holds an amap_id string and an _id wrapped in an empty TestDataBean.
 */
package com.lb.duoduo.module.Entity;

public class TestData {
	public String amap_id;

	public TestDataBean _id;
}
