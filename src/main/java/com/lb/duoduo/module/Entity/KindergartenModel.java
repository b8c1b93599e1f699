package com.lb.duoduo.module.Entity;

/**
 * EventBus 消息：key 为 "getNotice" 时园所首页重新加载通知
 */
public class KindergartenModel {
    public String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
