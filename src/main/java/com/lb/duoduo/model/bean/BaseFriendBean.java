package com.lb.duoduo.model.bean;

import java.util.List;

public class BaseFriendBean {

    /**
     * data : [{"user_id":"133","user_nick":"妈 on 5ard","user_icon":"123456789_logo.jpg","sortLetters":"m"}]
     * code : success
     */

    public String code;
    /**
     * In the sample each friend carries a one-letter lowercase sortLetters value.
     */
    public List<FriendBean> data;

}
