/*
 * Plain holder for one meal's title and content text, both with getters only.
 */
package com.lb.duoduo.module.Entity;

/**
 * 某天食谱里的一餐：标题（早餐、午餐……）和内容
 */
public class FoodContent {
    public String title;
    public String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
