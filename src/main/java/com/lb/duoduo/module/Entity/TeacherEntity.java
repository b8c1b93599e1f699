/*
 * Serializable teacher record for activity notices. It holds profile strings, friend and gallery
 * flags kept as strings, and lists of the teacher's schools and classes.
 */
package com.lb.duoduo.module.Entity;

import com.lb.duoduo.model.bean.ClassBean;
import com.lb.duoduo.model.bean.SchoolBean;

import java.io.Serializable;
import java.util.List;

/***
 * 活动通知用的老师列表
 * 
 * 
 */
public class TeacherEntity implements Serializable{

	public String user_id;
	public String user_nick;
	public String user_icon;
	public String user_identity;
	public String user_background;
	public String is_friend;
	public String class_gallery_can_show;
	public List<SchoolBean> school;
	public List<ClassBean> info;
	

}
