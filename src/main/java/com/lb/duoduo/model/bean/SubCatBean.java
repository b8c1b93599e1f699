/*
 * Holds one sub-category; @SerializedName maps img_url, is_all and parent_id onto the camel-case
 * fields.
 */
package com.lb.duoduo.model.bean;

import com.google.gson.annotations.SerializedName;

public class SubCatBean {
    public String id;
    @SerializedName("img_url")
    public String imgUrl;
    public String name;
    @SerializedName("is_all")
    public int isAll;
    @SerializedName("parent_id")
    public String parentId;
}
