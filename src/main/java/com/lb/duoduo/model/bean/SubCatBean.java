package com.lb.duoduo.model.bean;

import com.google.gson.a.b;

public class SubCatBean {
    public String id;
    @b(a = "img_url")
    public String imgUrl;
    public String name;
    @b(a = "is_all")
    public int isAll;
    @b(a = "parent_id")
    public String parentId;
}
