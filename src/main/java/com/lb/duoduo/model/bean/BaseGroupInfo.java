/*
 * Maps a reply code with one group's details and members.
 */
package com.lb.duoduo.model.bean;

public class BaseGroupInfo {

    public String code;
    public GroupInfoData data;

}
