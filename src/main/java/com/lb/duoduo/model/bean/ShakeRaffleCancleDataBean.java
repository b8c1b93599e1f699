/*
 * Carries the reply's single boolean result; left unset, it defaults to false.
 */
package com.lb.duoduo.model.bean;

/**
 * 不中奖时，摇一次（取消抽奖）
 */
public class ShakeRaffleCancleDataBean {
    public boolean result;
}
