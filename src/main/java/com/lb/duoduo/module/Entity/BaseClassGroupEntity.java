/*
 * Pairs a code string with a flat list of ClassGroupEntity members.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 * 家长群组
 */
public class BaseClassGroupEntity {
	public String			code;
	public List<ClassGroupEntity>	data;
}
