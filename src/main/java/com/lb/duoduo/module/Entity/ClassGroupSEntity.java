/*
 * Splits group members into teacher and parent lists, plus a filter flag.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

public class ClassGroupSEntity {

	public String				filter_status;	//1排除老师
	public List<ClassGroupEntity>	teacher, parent;
}
