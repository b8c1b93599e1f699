/*
 * Holds a class student list response: a code and a list of StudentsBean entries.
 */
package com.lb.duoduo.model.bean;

import java.util.List;

/**
 * 班级学生列表的返回
 */
public class BaseListStudentBean {
    public String code;
    public List<StudentsBean> data;

    public List<StudentsBean> getData() {
        return data;
    }
}
