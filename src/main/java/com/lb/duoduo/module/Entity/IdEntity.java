/*
 * Wraps one id string in a field named $id and is Serializable.
 */
package com.lb.duoduo.module.Entity;

public class IdEntity implements java.io.Serializable {
	public String	$id;
}
