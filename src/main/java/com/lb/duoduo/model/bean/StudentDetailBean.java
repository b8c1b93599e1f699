/*
 * Holds the student detail used to show the parents and the teacher's remark.
 */
package com.lb.duoduo.model.bean;

/**
 * 学生详情：父亲、母亲的用户 id（"0" 表示还未加入）和昵称，老师的评语，能否编辑评语。
 */
public class StudentDetailBean {
    public String father;
    public String father_nick;
    public String mother;
    public String mother_nick;
    public String student_content;
    /**
     * Unlike the string ids this is a real boolean, and its getter follows the isX pattern, giving
     * isIs_edit.
     */
    public boolean is_edit;

    public String getFather() {
        return father;
    }

    public String getFather_nick() {
        return father_nick;
    }

    public String getMother() {
        return mother;
    }

    public String getMother_nick() {
        return mother_nick;
    }

    public String getStudent_content() {
        return student_content;
    }

    public boolean isIs_edit() {
        return is_edit;
    }
}
