/*
 * Renders ShakeWinningRecordEntity rows into item_winner views, reusing a recycled view when one
 * is given. The shown name is user_nick, or user_mobile when the nick is missing, and it is masked
 * when it is eleven digits starting with 1. The avatar loads through the Universal Image Loader
 * singleton.
 */
package com.lb.duoduo.module.adpter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.Entity.ShakeWinningRecordEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 中奖名单：头像、昵称（手机号中间四位隐去）、奖品。
 */
public class WinnersAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ShakeWinningRecordEntity> winners;

    public WinnersAdapter(Activity activity, List<ShakeWinningRecordEntity> winners) {
        this.activity = activity;
        this.winners = winners;
    }

    @Override
    public int getCount() {
        return winners.size();
    }

    @Override
    public Object getItem(int position) {
        return winners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_winner, null);
        }
        ShakeWinningRecordEntity winner = winners.get(position);
        String name = winner.user_nick;
        // An empty nick counts as missing, so a blank name is never shown. The mobile may itself
        // be null, which the next check allows.
        if (name == null || name.length() == 0) {
            name = winner.user_mobile;
        }
        // Matches only eleven digits that begin with 1. For example, 13812345678 becomes
        // 138****5678: the first three digits are kept, four stars follow, and the rest comes from
        // index 7. Any other name, including one with letters, is shown unchanged.
        if (name != null && name.matches("1\\d{10}")) {
            name = name.substring(0, 3) + "****" + name.substring(7);
        }
        ((TextView) convertView.findViewById(R.id.tv_winner_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_winner_prize)).setText(winner.raffle_prize);
        ImageLoader.getInstance().displayImage(winner.user_icon, (ImageView) convertView.findViewById(R.id.iv_winner_icon));
        return convertView;
    }
}
