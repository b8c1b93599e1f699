/*
 * Pairs a code string with a list of SchoolComments.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class BaseSchoolComments {
	public String			code;
	public List<SchoolComments>	data;
}
