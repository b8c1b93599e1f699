/*
 * Plain holder for a child's id, name, icon, sex and birthday, plus the numeric ids and the names
 * of their class and school.
 */
package com.lb.duoduo.module.Entity;

public class Student {

	public String student_id; //幼儿id
	public String student_name;
	public String student_icon;
	public String student_sex;
	public String student_birthday;
	public int class_id; //班级id
	public String class_name;
	public int school_id; //编号
	public String school_name;
    // 幼儿的id 幼儿姓名，头像，性别，生日，班级id，班级名称
}
