/*
 * Holds one friend or contact entry and treats two entries with the same user_id as equal.
 */
package com.lb.duoduo.model.bean;

import com.lb.duoduo.common.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class FriendBean implements Serializable {

    /**
     * user_id : 133
     * user_nick : 妈 on 5ard
     * user_icon : 123456789_logo.jpg
     * sortLetters : m
     */

    public String id;
    public String user_id;
    public String user_nick;
    public String user_icon;
    public String sortLetters;
    /**
     * is_active : Y
     * is_apply : Y
     * date_add : 2017-07-06 07:02:50
     * class_names :
     */

    public String is_active;
    public String is_apply;
    public String date_add;
    /**
     * 班级名称
     */
    public List<String> class_names;

    public String school_name;

    /**
     * Matches by user_id, so two beans with user_id "133" are equal even if their other fields
     * differ. When the other bean's user_id is empty by StringUtil.isEmpty, or differs, this falls
     * back to Object identity. List contains, indexOf and remove therefore match entries by id.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FriendBean) {
            FriendBean fb = (FriendBean) obj;
            if (!StringUtil.isEmpty(fb.user_id)) {
                if (fb.user_id.equals(user_id))
                    return true;
            }
        }
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return "user_nick::" + user_nick + "--sortLetters-::" + sortLetters;
    }
}
