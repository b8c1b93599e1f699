/*
 * Holds one weekly menu for a school class: its ids, the date added, and five FoodContent lists
 * for Monday through Friday, each private with a getter and setter. There are no weekend fields,
 * and every list stays null until its setter runs, so callers reading a day must handle null.
 */
package com.lb.duoduo.module.Entity;

import java.util.List;

/**
 *类名称：食谱
 */
public class Food {

    private String id;
    private String school_id;
    private String class_id;
    /**
     * The date is kept as a plain string, and no parsing or format check happens here.
     */
    private String date_add;
    /**
     * 星期一
     */
    private List<FoodContent> mon;
    /**
     * 星期二
     */
    private List<FoodContent> tues;
    /**
     * 星期三
     */
    private List<FoodContent> wed;
    /**
     * 星期四
     */
    private List<FoodContent> thur;
    /**
     * 星期五
     */
    private List<FoodContent> fri;

    public String getId() {
	return id;
    }

    public void setId(String id) {
	this.id = id;
    }

    public String getSchool_id() {
	return school_id;
    }

    public void setSchool_id(String school_id) {
	this.school_id = school_id;
    }

    public String getClass_id() {
	return class_id;
    }

    public void setClass_id(String class_id) {
	this.class_id = class_id;
    }

    public String getDate_add() {
	return date_add;
    }

    public void setDate_add(String date_add) {
	this.date_add = date_add;
    }

    /**
     * The getter returns the stored list itself, so a caller's edits change this menu directly.
     */
    public List<FoodContent> getMon() {
	return mon;
    }

    public void setMon(List<FoodContent> mon) {
	this.mon = mon;
    }

    public List<FoodContent> getTues() {
	return tues;
    }

    public void setTues(List<FoodContent> tues) {
	this.tues = tues;
    }

    public List<FoodContent> getWed() {
	return wed;
    }

    public void setWed(List<FoodContent> wed) {
	this.wed = wed;
    }

    public List<FoodContent> getThur() {
	return thur;
    }

    public void setThur(List<FoodContent> thur) {
	this.thur = thur;
    }

    public List<FoodContent> getFri() {
	return fri;
    }

    public void setFri(List<FoodContent> fri) {
	this.fri = fri;
    }
}
