/*
 * Parcelable record of one paid order with 23 string fields, so it can pass between Android
 * components in an Intent or Bundle. writeToParcel writes the fields in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.lb.duoduo.module.Entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类的描述：已付款列表
 */
public class ActivityPayListEntity implements Parcelable {

    public String img_url;//缩略图
    public String phone;//手机号
    public String payment;//支付方式
    public String order_express;//快递
    public String order_pay_had_money;//已支付金额
    public String order_id;//订单ID
    public String date_add;//时间戳
    public String order_status;//状态
    public String order_pay;//支付
    public String title;//标题
    public String name;//名称
    public String order_pay_money;//支付金额
    public String order_goods_status;//商品状态
    public String buy_num;//购买数量
    public String order_desc;//描述
    public String prepayid;//预支付ID
    public String noncestr;//随机字符串
    public String timestamp;//时间戳
    public String sign;//签名
    public String landmark_name;//地址
    public String ori_money;//原价
    public String amap_id;//地标ID
    public String money;//总金额

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special contents flag is needed.
        return 0;
    }

    /**
     * Parcel reads use CREATOR to rebuild instances; newArray only sizes an empty array for typed
     * array reads.
     */
    public static final Creator<ActivityPayListEntity> CREATOR = new Creator<ActivityPayListEntity>() {
        @Override
        public ActivityPayListEntity createFromParcel(Parcel source) {
            return new ActivityPayListEntity(source);
        }

        @Override
        public ActivityPayListEntity[] newArray(int size) {
            return new ActivityPayListEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: each field must sit at the same position as its
        // read in the Parcel constructor, or values land in the wrong fields. A null string is
        // written as null and read back as null.
        dest.writeString(this.img_url);
        dest.writeString(this.phone);
        dest.writeString(this.payment);
        dest.writeString(this.order_express);
        dest.writeString(this.order_pay_had_money);
        dest.writeString(this.order_id);
        dest.writeString(this.date_add);
        dest.writeString(this.order_status);
        dest.writeString(this.order_pay);
        dest.writeString(this.title);
        dest.writeString(this.name);
        dest.writeString(this.order_pay_money);
        dest.writeString(this.order_goods_status);
        dest.writeString(this.buy_num);
        dest.writeString(this.order_desc);
        dest.writeString(this.prepayid);
        dest.writeString(this.noncestr);
        dest.writeString(this.timestamp);
        dest.writeString(this.sign);
        dest.writeString(this.landmark_name);
        dest.writeString(this.ori_money);
        dest.writeString(this.amap_id);
        dest.writeString(this.money);
    }

    /**
     * Reads the 23 strings in the order writeToParcel wrote them; a new field needs its write and
     * its read inserted at matching positions, for example after money in both.
     */
    protected ActivityPayListEntity(Parcel in) {
        this.img_url = in.readString();
        this.phone = in.readString();
        this.payment = in.readString();
        this.order_express = in.readString();
        this.order_pay_had_money = in.readString();
        this.order_id = in.readString();
        this.date_add = in.readString();
        this.order_status = in.readString();
        this.order_pay = in.readString();
        this.title = in.readString();
        this.name = in.readString();
        this.order_pay_money = in.readString();
        this.order_goods_status = in.readString();
        this.buy_num = in.readString();
        this.order_desc = in.readString();
        this.prepayid = in.readString();
        this.noncestr = in.readString();
        this.timestamp = in.readString();
        this.sign = in.readString();
        this.landmark_name = in.readString();
        this.ori_money = in.readString();
        this.amap_id = in.readString();
        this.money = in.readString();
    }
}
