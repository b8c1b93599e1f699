/*
 * Holds two 0/1 flags as Strings, so compare them with "0" or "1" as text.
 */
package com.lb.duoduo.module.Entity;

/**
 *  活动的状态信息
 */
public class RaffleStatusEntity {

    public String state; // 0不可摇红包，1可摇红包
    public String is_timer; // 0已开始，1计时中

}
