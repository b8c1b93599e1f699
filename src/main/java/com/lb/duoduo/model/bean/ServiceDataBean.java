/*
 * Gson maps the JSON keys parent_cat and sub_cat onto a parent category and a list of
 * sub-categories.
 */
package com.lb.duoduo.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceDataBean {
    @SerializedName("parent_cat")
   public ParentCatBean parentCats;
    @SerializedName("sub_cat")
   public List<SubCatBean> subCats;
}
