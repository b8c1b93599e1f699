package com.lb.duoduo.model.bean;

public class ConfigBean {

    /**
     * is_friend : false
     * baby_tree_is_show : Y
     * baby_tree_can_show : Y
     */

    public boolean is_friend;
    /**
     * is_friend is a real boolean here, while the other beans keep it as text.
     */
    public String baby_tree_is_show;
    public String baby_tree_can_show;
}
