/*
 * Holds one activity as public string fields plus a cover image, an image list and the joined
 * users, and can be written to and rebuilt from an Android Parcel. writeToParcel writes every
 * field in a fixed sequence, and the protected Parcel constructor reads them back in that same
 * sequence; CREATOR calls that constructor. The two sequences must stay aligned field for field.
 * Only is_like and comments_count have setters; any other field can only be changed by assigning
 * the public field directly.
 */
package com.lb.duoduo.module.Entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lb.duoduo.model.bean.UserInforBean;

import java.util.List;

/**
 * 疯狂玩伴的一个活动（订单里整个带着走，所以可打包）。时间为时间戳字符串；is_*、can_join 为 "1"/"0"；img 为主题图，imgs 为全部图片（第一张即主题图）
 */
public class CrazyActivity implements Parcelable {
    public String id;
    public String user_id;
    public String user_nick;
    public String user_icon;
    public String title;
    public String desc;
    public String to;
    public String start_time;
    public String end_time;
    public String sign_end_time;
    public String date_add;
    public String people_limit;
    public String join_peolpe;
    public String tips;
    public String group_id;
    public String can_join;
    public String is_active;
    public String is_expired;
    public String is_join;
    public String is_like;
    public String likes_counts;
    public String comments_count;
    public StringEntity img;
    public List<StringEntity> imgs;
    public List<UserInforBean> had_join;

    public CrazyActivity() {
    }

    /**
     * Reads the 22 strings, then img, then imgs, then had_join, exactly as writeToParcel writes
     * them. Adding, removing or reordering a field in one method but not the other shifts every
     * later read and yields a corrupted object.
     */
    protected CrazyActivity(Parcel in) {
        id = in.readString();
        user_id = in.readString();
        user_nick = in.readString();
        user_icon = in.readString();
        title = in.readString();
        desc = in.readString();
        to = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        sign_end_time = in.readString();
        date_add = in.readString();
        people_limit = in.readString();
        join_peolpe = in.readString();
        tips = in.readString();
        group_id = in.readString();
        can_join = in.readString();
        is_active = in.readString();
        is_expired = in.readString();
        is_join = in.readString();
        is_like = in.readString();
        likes_counts = in.readString();
        comments_count = in.readString();
        // img was written with writeParcelable, which stores the concrete class name, so reading
        // it needs a class loader that can find StringEntity.
        img = in.readParcelable(StringEntity.class.getClassLoader());
        // Pairs with writeTypedList: the items are rebuilt through StringEntity.CREATOR with no
        // class names stored, and a list written as null comes back as null.
        imgs = in.createTypedArrayList(StringEntity.CREATOR);
        // Pairs with writeList below; each element is decoded by its recorded type using
        // UserInforBean's class loader, and the untyped result is assigned to the typed field.
        had_join = in.readArrayList(UserInforBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(user_id);
        dest.writeString(user_nick);
        dest.writeString(user_icon);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(to);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(sign_end_time);
        dest.writeString(date_add);
        dest.writeString(people_limit);
        dest.writeString(join_peolpe);
        dest.writeString(tips);
        dest.writeString(group_id);
        dest.writeString(can_join);
        dest.writeString(is_active);
        dest.writeString(is_expired);
        dest.writeString(is_join);
        dest.writeString(is_like);
        dest.writeString(likes_counts);
        dest.writeString(comments_count);
        // The caller's flags are passed through so the nested object is written under the same
        // write conditions as this one.
        dest.writeParcelable(img, flags);
        // Written as a typed list so createTypedArrayList can read it back without class names.
        dest.writeTypedList(imgs);
        dest.writeList(had_join);
    }

    /**
     * The framework looks up this static CREATOR to rebuild instances; newArray only allocates the
     * array and leaves it empty.
     */
    public static final Creator<CrazyActivity> CREATOR = new Creator<CrazyActivity>() {
        @Override
        public CrazyActivity createFromParcel(Parcel in) {
            return new CrazyActivity(in);
        }

        @Override
        public CrazyActivity[] newArray(int size) {
            return new CrazyActivity[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUser_nick() {
        return user_nick;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getTo() {
        return to;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getSign_end_time() {
        return sign_end_time;
    }

    public String getDate_add() {
        return date_add;
    }

    public String getPeople_limit() {
        return people_limit;
    }

    public String getJoin_peolpe() {
        return join_peolpe;
    }

    public String getTips() {
        return tips;
    }

    public String getGroup_id() {
        return group_id;
    }

    public String getCan_join() {
        return can_join;
    }

    public String getIs_active() {
        return is_active;
    }

    public String getIs_expired() {
        return is_expired;
    }

    public String getIs_join() {
        return is_join;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getLikes_counts() {
        return likes_counts;
    }

    public String getComments_count() {
        return comments_count;
    }

    public void setComments_count(String comments_count) {
        this.comments_count = comments_count;
    }

    public StringEntity getImg() {
        return img;
    }

    public List<StringEntity> getImgs() {
        return imgs;
    }

    public List<UserInforBean> getHad_join() {
        return had_join;
    }
}
