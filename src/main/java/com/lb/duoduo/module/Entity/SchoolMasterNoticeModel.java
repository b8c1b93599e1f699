/*
 * Serializable response that pairs a String code with an InviteData payload.
 */
package com.lb.duoduo.module.Entity;

import java.io.Serializable;

//大学堂通知
public class SchoolMasterNoticeModel implements Serializable {
    public String code; //  0未登录 1登录
    public InviteData data;

}
