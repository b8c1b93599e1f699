package com.lb.duoduo.model.bean.response;

import com.lb.duoduo.model.bean.ImgUrlsBean;

import java.util.List;

/**
 * 类的描述：商品详情 H5
 */
public class H5ProductDetailBean {
    /**
     * Prices, stock and sales counts are all strings, so parse them before arithmetic. img_urls is
     * null when absent.
     */
    public String date_add;      //添加时间
    public String id;            //商品ID
    public String is_delete;     //是否删除
    public String name;          //商品名称
    public String market_price;  //市场价格
    public String sale_price;    //销售价格
    public String shipping_price;//运费
    public String shipping_red;  //免邮
    public String desc;          //商品介绍
    public String status;        //状态
    public String code;          //货号
    public String storage;       //库存
    public String order_nums;    //销量
    public String status_date_add;
    public String start_time;
    public List<ImgUrlsBean> img_urls;  //商品图片
}
