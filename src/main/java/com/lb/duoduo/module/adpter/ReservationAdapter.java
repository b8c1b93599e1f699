/*
 * Renders MyReservationBean.DataBean rows showing the place and address from the nested detail,
 * the contact's name and phone, and the booking time formatted from a seconds timestamp. Each row
 * tags rl_like_show with its reservation so a click handler on that view can read it back with
 * getTag. A null list counts as empty.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.model.bean.MyReservationBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的预约：预约的园所或商家、地址，留下的姓名电话和预约时间。行的 rl_like_show 以该条预约为 tag。
 */
public class ReservationAdapter extends BaseAdapter {
    private final Context context;
    private final List<MyReservationBean.DataBean> reservations;

    public ReservationAdapter(Context context, List<MyReservationBean.DataBean> reservations) {
        this.context = context;
        this.reservations = reservations;
    }

    @Override
    public int getCount() {
        return reservations == null ? 0 : reservations.size();
    }

    @Override
    public MyReservationBean.DataBean getItem(int position) {
        return reservations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_reservation, parent, false);
        }
        MyReservationBean.DataBean item = getItem(position);
        // Retagged on every bind so a recycled row never carries the previous reservation.
        convertView.findViewById(R.id.rl_like_show).setTag(item);
        // A missing detail leaves both place and address blank. Otherwise the place shows name, or
        // supplier_name when StringUtils.isEmpty reports name empty.
        MyReservationBean.DetailBean place = item.detail;
        ((TextView) convertView.findViewById(R.id.tv_reservation_place))
                .setText(place == null ? "" : StringUtils.isEmpty(place.name) ? place.supplier_name : place.name);
        ((TextView) convertView.findViewById(R.id.tv_reservation_address)).setText(place == null ? "" : place.address);
        ((TextView) convertView.findViewById(R.id.tv_reservation_contact)).setText(item.name + "  " + item.phone);
        // An empty date_add leaves the time blank, which also clears a recycled row.
        String time = "";
        if (!StringUtils.isEmpty(item.date_add)) {
            // date_add holds seconds. For example "1500000000" becomes 1500000000000 ms and is
            // formatted in the device's default time zone. A non-numeric value throws
            // NumberFormatException.
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(item.date_add) * 1000));
        }
        ((TextView) convertView.findViewById(R.id.tv_reservation_time)).setText(time);
        return convertView;
    }
}
