package com.lb.duoduo.model.bean;

import com.lb.duoduo.module.Entity.ShareInfo;

public class ShakeResultEntityDataBean {

    /**
     * id is an int here but a String in ShakeRaffleFlagDataBean. It reads 0 when unset.
     */
    public int id;//   奖品id
    public String prize;//   奖品名称
    public String body;//   奖品详情
    public String group_id;//  活动ID
    public String group_name;//  活动名称
    public String gift_type;//   奖品类型
    public String img;//  封面图片
    public String cash;//  现金
    public String code;//  码
    /**
     * Text, so parse it before comparing against zero.
     */
    public String chance_left;//  剩余摇一摇次数
    public ShakeResultDataLogIdBean log_id;
    public String need_pay;//是否需要付给邮费
    public String express_money;//邮费
    public String is_active_pay_btn;//认为需要显示交付邮费按钮
    public String original_money;//     商品原价
    public String raffle_money;//   实际抽奖价格 如果优惠 这个数值会大于0（优惠金额）
    public ShareInfo share_info;
    public String tip;
}
