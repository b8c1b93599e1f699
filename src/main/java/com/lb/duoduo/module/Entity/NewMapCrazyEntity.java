/*
 * Wraps a list of NewMapCrazyBean items with an integer response code.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class NewMapCrazyEntity {
	public int code;
	public List<NewMapCrazyBean> data;
}
