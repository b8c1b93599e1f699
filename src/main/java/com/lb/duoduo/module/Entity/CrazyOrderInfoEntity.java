/*
 * Parcelable trip-order detail with 21 strings plus a nested TripEntity. writeToParcel and the
 * Parcel constructor handle every field in the same order, with trip at position 16. The whole
 * object therefore survives a pass through an Intent or Bundle.
 */
package com.lb.duoduo.module.Entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类的描述：出行详情实体
 */
public class CrazyOrderInfoEntity implements Parcelable {
    public String name;
    public String phone;
    public String payment;
    public String buy_num;
    public String order_pay;
    public String order_pay_money;
    public String order_pay_had_money;
    public String order_status;
    public String order_goods_status;
    public String order_express;
    public String order_desc;
    public String trip_date;
    public String prepayid;
    public String img_url;
    public String order_id;
    public TripEntity trip;
    public String title;
    public String date_add;
    public String noncestr;
    public String timestamp;
    public String sign;
    public String crazy_id;

    /**
     * Empty constructor for callers that fill fields directly; all fields start null.
     */
    public CrazyOrderInfoEntity() {

    }

    @Override
    public int describeContents() {
        // Zero, because none of the written values are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence below is the parcel layout; a new field needs a write here and a read in
        // the Parcel constructor at the same index, or every later field shifts into the wrong
        // slot.
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.payment);
        dest.writeString(this.buy_num);
        dest.writeString(this.order_pay);
        dest.writeString(this.order_pay_money);
        dest.writeString(this.order_pay_had_money);
        dest.writeString(this.order_status);
        dest.writeString(this.order_goods_status);
        dest.writeString(this.order_express);
        dest.writeString(this.order_desc);
        dest.writeString(this.trip_date);
        dest.writeString(this.prepayid);
        dest.writeString(this.img_url);
        dest.writeString(this.order_id);
        // trip is written as a Parcelable with the caller's flags; a null trip is allowed and
        // reads back as null.
        dest.writeParcelable(this.trip, flags);
        dest.writeString(this.title);
        dest.writeString(this.date_add);
        dest.writeString(this.noncestr);
        dest.writeString(this.timestamp);
        dest.writeString(this.sign);
        dest.writeString(this.crazy_id);
    }

    protected CrazyOrderInfoEntity(Parcel in) {
        this.name = in.readString();
        this.phone = in.readString();
        this.payment = in.readString();
        this.buy_num = in.readString();
        this.order_pay = in.readString();
        this.order_pay_money = in.readString();
        this.order_pay_had_money = in.readString();
        this.order_status = in.readString();
        this.order_goods_status = in.readString();
        this.order_express = in.readString();
        this.order_desc = in.readString();
        this.trip_date = in.readString();
        this.prepayid = in.readString();
        this.img_url = in.readString();
        this.order_id = in.readString();
        // Reading trip needs TripEntity's class loader to find the class; the read must come after
        // order_id and before title to match the write.
        this.trip = in.readParcelable(TripEntity.class.getClassLoader());
        this.title = in.readString();
        this.date_add = in.readString();
        this.noncestr = in.readString();
        this.timestamp = in.readString();
        this.sign = in.readString();
        this.crazy_id = in.readString();
    }

    /**
     * Parcel readers use this to rebuild instances and to allocate typed arrays.
     */
    public static final Creator<CrazyOrderInfoEntity> CREATOR = new Creator<CrazyOrderInfoEntity>() {
        @Override
        public CrazyOrderInfoEntity createFromParcel(Parcel source) {
            return new CrazyOrderInfoEntity(source);
        }

        @Override
        public CrazyOrderInfoEntity[] newArray(int size) {
            return new CrazyOrderInfoEntity[size];
        }
    };
}
