/*
 * Serializable payload carrying one message string, used as the data of PreOrderEntity.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

public class PreOrderData implements Serializable {
	public String message;// 0未报名，1已报名
}
