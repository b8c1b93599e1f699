/*
 * Wraps a list of NurserySchoolListBean records with a code kept as a String.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class NurserySchoolListEntity {
	public String code;
	public List<NurserySchoolListBean> data;
}
