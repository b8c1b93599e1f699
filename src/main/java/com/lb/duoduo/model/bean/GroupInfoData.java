/*
 * Pairs one group's details with the FriendBean entries of its members.
 */
package com.lb.duoduo.model.bean;

import java.util.List;

public class GroupInfoData {

    public GroupInfoBean group_info;
    public List<FriendBean> group_users;
}
