/*
 * Bundles the raffle list with its group configuration and its state, so one object carries all
 * three together.
 */
package com.lb.duoduo.module.Entity;

import com.lb.duoduo.model.bean.ShakeRaffleFlagDataBean;

import java.util.List;

/**
 * 摇一摇红包信息
 */
public class RaffleInfoEntity {
    public List<ShakeRaffleFlagDataBean> raffles;

    /**
     * 换这次红包的分组信息
     */
    public RaffleGroupInfoEntity group_info;

    /**
     * 活动的状态信息
     */
    public RaffleStatusEntity status;
}
