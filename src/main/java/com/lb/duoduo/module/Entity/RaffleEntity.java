/*
 * Serializable prize record extending BaseBean. The money amounts, quantity and enable flag are
 * Strings and must be parsed before use.
 */
package com.lb.duoduo.module.Entity;

import com.lb.duoduo.model.bean.BaseBean;

import java.io.Serializable;

/**
 *  抽奖的奖品信息
 */
public class RaffleEntity extends BaseBean implements Serializable {
    /**
     * This code belongs to the prize record, unlike the response-status code fields in the wrapper
     * classes.
     */
    public String code; // 编号
    public String desc; // 描述
    public String quantity; // 数量
    public String prize; // 奖品

    /**
     * 奖品等级
     */
    public String gift_type;
    /**
     * 中奖比例
     */
    public String raffle_money;

    public String original_money;
    public String express_money;

    /**
     * 是否启用(0,1)
     */
    public String is_enable;

    /**
     * 礼品对应的图片的链接url
     */
    public String img;

    /**
     * 兑换码
     */
    public String cash;

    public String link_url;
}
