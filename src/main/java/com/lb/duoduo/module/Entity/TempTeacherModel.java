package com.lb.duoduo.module.Entity;

/**
 * date, startTime and endTime are Strings, so parse them before comparing times.
 */
public class TempTeacherModel {
	public String img; // "头像",
	public String id;// "老师id",
	public String name; // "老师名称",
	public String date;// "日期",
	public String startTime;// "开始时间",
	public String endTime; // "结束时间",
	public String content;// "老师或其他描述",
	public String phone; // "联系电话",
}
