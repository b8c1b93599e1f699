/*
 * Holds one activity record and passes it between Android components as a Parcelable.
 * writeToParcel writes a fixed sequence of fields, and CREATOR.createFromParcel builds a new
 * instance by reading them back in the same order. Only the fields written there survive the trip,
 * so group_id, is_active, is_over and join_peoples come back null.
 */
package com.lb.duoduo.module.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

/**
 * 活动
 */
public class Activitys implements Parcelable {
    /**
     * Each read must match the write at the same position in writeToParcel, so adding or
     * reordering a field means changing both places together.
     */
    public static final Creator<Activitys> CREATOR = new Creator<Activitys>() {

        @Override
        public Activitys[] newArray(int size) {
            return new Activitys[size];
        }

        @Override
        public Activitys createFromParcel(Parcel source) {
            Activitys ac = new Activitys();
            ac.id = source.readString();
            ac.area = source.readString();
            ac.title = source.readString();
            ac.user_id = source.readString();
            ac.desc = source.readString();
            ac.date_add = source.readString();
            ac.end_time = source.readString();
            ac.people_limit = source.readString();
            ac.join_peolpe = source.readString();
            // Matches the second user_id write, so the field is read twice and the later value
            // wins.
            ac.user_id = source.readString();
            ac.user_nick = source.readString();
            ac.user_icon = source.readString();
            Parcelable[] pars = source.readParcelableArray(StringEntity.class.getClassLoader());
            // Copies the Parcelable[] into a StringEntity[] before wrapping it, so imgs is a
            // fixed-size list and calling add or remove on it throws
            // UnsupportedOperationException.
            ac.imgs = Arrays.asList(Arrays.asList(pars).toArray(new StringEntity[pars.length]));
            return ac;
        }
    };
    /**
     * 信息编号
     */
    public String id;
    /**
     * 园所编号
     */
    public String group_id;
    /**
     * 活动地点
     */
    public String area;
    /**
     * 标题
     */
    public String title;
    /**
     * 用户
     */
    public String user_id;
    /**
     * 活动内容
     */
    public String desc;
    /**
     * 日期
     */
    public String date_add;
    /**
     * 结束日期
     */
    public String end_time;
    /**
     * 活动人数
     */
    public String people_limit;
    /**
     * 是否已参加
     */
    public String is_active;
    public String is_over;

    public String user_nick;
    public String user_icon;
    /**
     * xxxxxx,xxxxxxx,s
     */
    public String join_peolpe;
    /**
     * 参与学生编号
     */
    public List<String> join_peoples;
    /**
     * ["/s3/upload/20150813/13/s350mVi.jpg"]
     */
    public List<StringEntity> imgs;

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	dest.writeString(id);
	dest.writeString(area);
	dest.writeString(title);
	dest.writeString(user_id);
	dest.writeString(desc);
	dest.writeString(date_add);
	dest.writeString(end_time);
	dest.writeString(people_limit);
	dest.writeString(join_peolpe);
	dest.writeString(user_id);
	dest.writeString(user_nick);
	dest.writeString(user_icon);
	// Requires imgs to be non-null, since a null list throws NullPointerException here.
	dest.writeParcelableArray(imgs.toArray(new StringEntity[imgs.size()]), flags);
    }
}
