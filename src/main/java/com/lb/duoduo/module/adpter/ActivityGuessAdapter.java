/*
 * Grid adapter that binds each GuessEntity into an item_guess cell and gives it a click handler
 * that opens a detail screen. getView reuses convertView, sets the name (supplier_name when name
 * is empty), the landmark and an image loaded through ImageLoader, then installs a new listener on
 * every bind. A click resolves a type from the item or from the adapter's fallback field.
 * "kindergarten" and "activity" go to their own detail screens, and every other value, null
 * included, goes to the shop detail screen with the type as an extra; every screen gets amap_id.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.module.Entity.GuessEntity;
import com.lb.duoduo.module.map.FamilyActivitiesDetailActivity;
import com.lb.duoduo.module.map.NurserySchoolDetailActivity;
import com.lb.duoduo.module.map.ShopDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 猜你喜欢的宫格：图片、名称、地标。点一项打开它的详情：幼儿园、活动，或商家（服务、玩乐、培训）；
 * 项本身没有 type 时用 setType / setSourceType 给的类型。
 */
public class ActivityGuessAdapter extends BaseAdapter {
    private final Context context;
    private final List<GuessEntity> guesses;
    private String type;

    public ActivityGuessAdapter(Context context, List<GuessEntity> guesses) {
        this.context = context;
        this.guesses = guesses;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Writes the same single fallback field as setType, so whichever of the two runs last wins.
     */
    public void setSourceType(String type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem has no such guard and is only reached when the count
        // is above zero.
        return guesses == null ? 0 : guesses.size();
    }

    @Override
    public GuessEntity getItem(int position) {
        return guesses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guess, parent, false);
        }
        // The listener captures this final item, and each bind replaces the old listener, so a
        // recycled cell never opens the item it showed before.
        final GuessEntity guess = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_guess_name))
                .setText(StringUtils.isEmpty(guess.name) ? guess.supplier_name : guess.name);
        ((TextView) convertView.findViewById(R.id.tv_guess_landmark)).setText(guess.landmark);
        ImageLoader.getInstance().displayImage(guess.img_url, (ImageView) convertView.findViewById(R.id.iv_guess_img),
                ImageOptHelper.getImgOptions());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: item type "activity" opens the activity screen whatever fallback was
                // set; an empty item type with the fallback set to "kindergarten" opens the
                // nursery school screen. The fallback is read at click time, so a setType after
                // binding still applies.
                String t = StringUtils.isEmpty(guess.type) ? type : guess.type;
                Intent intent;
                if ("kindergarten".equals(t)) {
                    intent = new Intent(context, NurserySchoolDetailActivity.class);
                } else if ("activity".equals(t)) {
                    intent = new Intent(context, FamilyActivitiesDetailActivity.class);
                } else {
                    intent = new Intent(context, ShopDetailActivity.class);
                    // Only this branch adds the type extra, and t arrives unchanged, null included
                    // when neither the item nor the adapter has a type.
                    intent.putExtra("type", t);
                }
                intent.putExtra("amap_id", guess.amap_id);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
