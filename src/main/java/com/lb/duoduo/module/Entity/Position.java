/*
 * Holds privince_id, city_id and area_id as ints.
 */
package com.lb.duoduo.module.Entity;

public class Position {
	public int	privince_id, city_id, area_id;
}
