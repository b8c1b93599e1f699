/*
 * Serializable response with a String code and a list of ActInviteDetailModel entries.
 */
package com.lb.duoduo.module.Entity;

import com.lb.duoduo.model.bean.ActInviteDetailModel;

import java.io.Serializable;
import java.util.List;

public class ResInviteModel implements Serializable {
    public String code;
    public List<ActInviteDetailModel> data;

}
