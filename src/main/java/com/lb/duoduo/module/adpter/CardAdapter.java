/*
 * Renders a list of daily card records, one row per entity, showing the user's icon, date, time
 * and name plus an in or out badge. The constructor copies the given entities into the adapter's
 * own list, and getListData hands out that same list so callers can change rows and then refresh.
 * getView reuses rows through a view holder kept as the row's tag and rebinds every field on each
 * call. Whether the date and title strip show, and which label and background the badge uses,
 * follow the entity's check flag.
 */
package com.lb.duoduo.module.adpter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.module.Entity.EveryCardEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 日常卡片适配器
 */
public class CardAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter's own list, filled by copying in the constructor; later changes to the caller's
     * original list are not seen here, only changes made through getListData.
     */
    private List<EveryCardEntity> everyCardEntitys = new ArrayList<>();

    public CardAdapter(Context context, List<EveryCardEntity> everyCardEntitys) {
        this.context = context;
        this.everyCardEntitys.addAll(everyCardEntitys);
    }


    /**
     * Returns the backing list itself, not a copy, so edits through it change what getCount and
     * getView read; the caller must then notify the adapter.
     */
    public List<EveryCardEntity> getListData() {
        return everyCardEntitys;
    }

    @Override
    public int getCount() {
        return everyCardEntitys.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * setBackground needs API level 16 (Jelly Bean); the annotation marks that level for the lint
     * check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        // A fresh inflate looks up each child view once and stores the holder as the view's tag; a
        // recycled view brings its holder back from the tag, so the lookups are skipped.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.card_item, null);
            viewHodler = new ViewHodler();
            viewHodler.iv_card_face = (ImageView) convertView.findViewById(R.id.iv_card_face);
            viewHodler.tv_card_year = (TextView) convertView.findViewById(R.id.tv_card_year);
            viewHodler.tv_card_time = (TextView) convertView.findViewById(R.id.tv_card_time);
            viewHodler.tv_card_name = (TextView) convertView.findViewById(R.id.tv_card_name);
            viewHodler.tv_card_in = (TextView) convertView.findViewById(R.id.tv_card_in);
            viewHodler.rl_in_out = (RelativeLayout) convertView.findViewById(R.id.rl_in_out);
            viewHodler.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }

        // A fixed query suffix is appended to the icon URL before loading; a null user_icon would
        // turn into the text "null" followed by the suffix.
        SysApplication.imageLoader.displayImage(everyCardEntitys.get(position).user_icon + "?imageView2/1/w/100", viewHodler.iv_card_face, ImageOptHelper.getUserFaceOptions());
        viewHodler.tv_card_year.setText(everyCardEntitys.get(position).opt_date);
        viewHodler.tv_card_time.setText(everyCardEntitys.get(position).opt_time);
        viewHodler.tv_card_name.setText(everyCardEntitys.get(position).user_name);
        // Only a check value of exactly "1" takes the first branch; any other value, null
        // included, takes the second. Both branches set visibility, label and background, because
        // a recycled row may still carry the other state.
        if ("1".equals(everyCardEntitys.get(position).check)) {
            viewHodler.tv_card_year.setVisibility(View.VISIBLE);
            viewHodler.ll_title.setVisibility(View.VISIBLE);
            viewHodler.tv_card_in.setText("已入园");
            viewHodler.rl_in_out.setBackground(context.getResources().getDrawable(R.drawable.rect_red_bg_new_in));
        } else {
            viewHodler.tv_card_year.setVisibility(View.GONE);
            viewHodler.ll_title.setVisibility(View.GONE);
            viewHodler.tv_card_in.setText("已出园");
            viewHodler.rl_in_out.setBackground(context.getResources().getDrawable(R.drawable.rect_red_bg_new_out));
        }

        return convertView;
    }

    /**
     * Holds a row's child views, found once at inflate time and kept as that row's tag.
     */
    public class ViewHodler {
        public TextView tv_card_year, tv_card_time, tv_card_name, tv_card_in;
        public RelativeLayout rl_in_out;
        public ImageView iv_card_face;
        public LinearLayout ll_title;
    }
}
