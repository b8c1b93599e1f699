/*
 * Serializable response that pairs an integer status code with its PreOrderData payload.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

public class PreOrderEntity implements Serializable{

	public int code;//200/成功，201/失败，300/需要登录
	public PreOrderData data;
}
