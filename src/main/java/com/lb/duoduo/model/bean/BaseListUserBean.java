/*
 * Maps a reply code together with a list of UserBean users.
 */
package com.lb.duoduo.model.bean;

import java.util.List;

public class BaseListUserBean {


    public String code;

    public List<UserBean> data;

}
