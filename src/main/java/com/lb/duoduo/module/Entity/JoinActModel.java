package com.lb.duoduo.module.Entity;

/**
 * 参加活动列表的一项。
 */
public class JoinActModel {
}
