package com.lb.duoduo.model.bean;

/**
 * 尚未中奖，摇一摇（抽奖）
 */
public class ShakeRaffleFlagDataBean {
    public String id;  //奖品id
    /**
     * Typed Object, so callers must check its runtime type before use.
     */
    public Object desc;// desc 活动描述
    public String group_id; //活动id
    public String group_name;//活动名称
    public String prize;//奖品名称
    public String gift_type;//奖品类型
    public String img;//奖品图片
    public String link_url;//奖品描述
    public String original_money;//商品原价
}
