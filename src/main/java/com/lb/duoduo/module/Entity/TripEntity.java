/*
 * Trip record of six strings that implements Parcelable so Android can pass it between components.
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.lb.duoduo.module.Entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TripEntity implements Parcelable{
    public String id;
    public String activity_id;
    public String title;
    public String price;
    public String deposit;
    public String date_add;



    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order id, activity_id, title, price, deposit, date_add must match the reads in
        // the Parcel constructor; any mismatch shifts values into the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.activity_id);
        dest.writeString(this.title);
        dest.writeString(this.price);
        dest.writeString(this.deposit);
        dest.writeString(this.date_add);
    }

    public TripEntity() {
    }

    protected TripEntity(Parcel in) {
        this.id = in.readString();
        this.activity_id = in.readString();
        this.title = in.readString();
        this.price = in.readString();
        this.deposit = in.readString();
        this.date_add = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<TripEntity> CREATOR = new Parcelable.Creator<TripEntity>() {
        @Override
        public TripEntity createFromParcel(Parcel source) {
            return new TripEntity(source);
        }

        @Override
        public TripEntity[] newArray(int size) {
            return new TripEntity[size];
        }
    };
}
