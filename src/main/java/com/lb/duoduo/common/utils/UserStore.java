/*
 * Both static methods forward to DBHelper, so the storage rules for the current user live there;
 * this class adds no caching or checks.
 */
package com.lb.duoduo.common.utils;

import com.lb.duoduo.model.bean.UserBean;

/** 当前用户的保存与读取，即 DBHelper.saveUser2 / findUser2。 */
public class UserStore {

    public static void saveUser(UserBean user) {
        DBHelper.saveUser2(user);
    }

    public static UserBean getUser() {
        return DBHelper.findUser2();
    }
}
