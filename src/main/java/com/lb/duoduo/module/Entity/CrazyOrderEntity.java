/*
 * Parcelable order for a trip activity. writeToParcel and the Parcel constructor move 18 values in
 * one shared order: _id as a Serializable, crazy_trip and crazy as nested Parcelables, and the
 * rest as strings. order_id, trip and title are not part of the parcel, so a copy read back has
 * them null.
 */
package com.lb.duoduo.module.Entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CrazyOrderEntity implements Parcelable {
    public IdEntity _id;
    public String crazy_activity_id;
    public String crazy_trip_id;
    public TripEntity crazy_trip;
    public String order;
    public String order_id;
    public String order_status;
    public String order_pay;
    public String trip_date;
    public String img_url;
    public String buy_num;
    public CrazyActivity crazy;
    public String name;
    public String phone;
    public String payment;

    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    public TripEntity trip;
    public String title;

    /**
     * Empty constructor for building instances field by field; the Parcel constructor serves
     * CREATOR.
     */
    public CrazyOrderEntity() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // IdEntity goes through writeSerializable, so the cast on read needs it to be
        // Serializable; null nested values are written as null and come back null.
        dest.writeSerializable(this._id);
        dest.writeString(this.crazy_activity_id);
        dest.writeString(this.crazy_trip_id);
        dest.writeParcelable(this.crazy_trip, flags);
        dest.writeString(this.order);
        dest.writeString(this.order_status);
        dest.writeString(this.order_pay);
        dest.writeString(this.trip_date);
        dest.writeString(this.img_url);
        dest.writeString(this.buy_num);
        dest.writeParcelable(this.crazy, flags);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.payment);
        dest.writeString(this.prepayid);
        dest.writeString(this.noncestr);
        dest.writeString(this.timestamp);
        dest.writeString(this.sign);
    }

    protected CrazyOrderEntity(Parcel in) {
        this._id = (IdEntity) in.readSerializable();
        this.crazy_activity_id = in.readString();
        this.crazy_trip_id = in.readString();
        // Nested Parcelables are read with their own class loader so that the unmarshaller can
        // find TripEntity and CrazyActivity; the reads must stay in write order.
        this.crazy_trip = in.readParcelable(TripEntity.class.getClassLoader());
        this.order = in.readString();
        this.order_status = in.readString();
        this.order_pay = in.readString();
        this.trip_date = in.readString();
        this.img_url = in.readString();
        this.buy_num = in.readString();
        this.crazy = in.readParcelable(CrazyActivity.class.getClassLoader());
        this.name = in.readString();
        this.phone = in.readString();
        this.payment = in.readString();
        this.prepayid = in.readString();
        this.noncestr = in.readString();
        this.timestamp = in.readString();
        this.sign = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel through the protected constructor and allocates typed
     * arrays.
     */
    public static final Creator<CrazyOrderEntity> CREATOR = new Creator<CrazyOrderEntity>() {
        @Override
        public CrazyOrderEntity createFromParcel(Parcel source) {
            return new CrazyOrderEntity(source);
        }

        @Override
        public CrazyOrderEntity[] newArray(int size) {
            return new CrazyOrderEntity[size];
        }
    };
}
