package com.lb.duoduo.module.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 *个人信息
 */
public class Parent {
	/** 用户身份 1 老师，2 家长，3 园长,4 官方号 */
	public int			user_identity	= 2;
	/**
	 * list_child starts empty rather than null, so it can be iterated at once.
	 */
	public List<Student>	list_child		= new ArrayList<Student>();

}
