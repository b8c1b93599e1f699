/*
 * One recommended item; every field is a String, including show_count and collections, so counts
 * must be parsed before arithmetic.
 */
package com.lb.duoduo.module.Entity;

/**
 * 类的描述：猜你喜欢实体
 */
public class GuessEntity {
    public String id;
    public String name;
    public String img_url;
    public String amap_id;
    public String landmark;
    public String show_count;
    public String coordinate;
    public String type;
    public String collections;
    public String supplier_name;
    public String landmark_id;
    public String category;
}
