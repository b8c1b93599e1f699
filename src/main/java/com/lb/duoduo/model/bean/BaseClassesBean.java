/*
 * Maps a reply code together with a list of classes.
 */
package com.lb.duoduo.model.bean;

import java.util.List;

public class BaseClassesBean {
    public String code;
    public List<ClassBean> data;
}
