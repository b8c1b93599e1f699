/*
 * Turns the parents' class-group message filter into RongCloudEvent do-not-disturb calls.
 */
package com.lb.duoduo.module.classes;

/**
 * 班级群消息过滤（家长）：开启时在融云设置免打扰时段，关闭时取消。融云监听（RongCloudEvent）
 * 初始化之前没有实例。
 */
public class ClassFilterManager {
    private static final ClassFilterManager INSTANCE = new ClassFilterManager();

    public static ClassFilterManager getInstance() {
        // Returns null until RongCloudEvent exists. Callers must check for null, because the other
        // methods dereference RongCloudEvent directly.
        return RongCloudEvent.getInstance() == null ? null : INSTANCE;
    }

    /** startTime HH:MM:SS, spanMinutes 时长（分钟） */
    public void setFilterPeriod(String startTime, int spanMinutes) {
        RongCloudEvent.getInstance().setNotDisturb(startTime, spanMinutes);
    }

    /** 取消免打扰（用户自己设了免打扰时段时保留） */
    public void cancelFilter() {
        RongCloudEvent.getInstance().removeNotDisturb();
    }
}
