/*
 * Maps a reply code together with a list of groups.
 */
package com.lb.duoduo.model.bean;

import java.util.List;

public class BaseGroupBean {

    public String code;
    public List<GroupBean> data;
}
