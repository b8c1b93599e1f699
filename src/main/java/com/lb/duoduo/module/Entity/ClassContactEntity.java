/*
 * Contact book data split into a student list and a teacher list.
 */
package com.lb.duoduo.module.Entity;

import com.lb.duoduo.model.bean.StudentsBean;
import com.lb.duoduo.model.bean.TeacherBean;

import java.util.List;

/**
 * 通讯录信息
 * 
 */
public class ClassContactEntity {
    public List<StudentsBean> student;
    public List<TeacherBean> teacher;
}
