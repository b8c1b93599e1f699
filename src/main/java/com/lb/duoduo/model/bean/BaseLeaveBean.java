/*
 * Maps a reply code with student entries spanning start and end dates.
 */
package com.lb.duoduo.model.bean;

import java.util.List;

public class BaseLeaveBean {


    public String code;
    public List<LeaveItemBean> data;
}
