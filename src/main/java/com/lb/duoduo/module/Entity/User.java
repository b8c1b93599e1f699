package com.lb.duoduo.module.Entity;

import java.util.List;

/***
 * 用户基类 
 * 
 * 
 */
public class User {
	/**
	 * Unlike most entities here, user_id and user_identity are ints, not strings.
	 */
	public int user_id;
	public String user_nick; // 用户名
	public String user_icon; // 头像
	public int user_identity; // 用户身份 1教师 2园长 3家长 4赛博管理员
	public String user_red; // 教师红点
	public String user_pwd;
	public String user_name;
	public Position user_position;
	public List<School> list_school;
	public Classes classes;
	public int user_sex; //0性别待定1男2女

}
