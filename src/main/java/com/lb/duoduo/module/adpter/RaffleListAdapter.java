/*
 * Binds ShakeRaffleFlagDataBean prizes to RecyclerView rows and passes taps, with the tapped bean,
 * to an optional listener. The listener is read at tap time, so it can be installed before or
 * after the list is shown. A null list is shown as empty.
 */
package com.lb.duoduo.module.adpter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.model.bean.ShakeRaffleFlagDataBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 摇一摇页的本期奖品：图片、名称、原价，点一项交给 OnRaffleItemClickListener。
 */
public class RaffleListAdapter extends RecyclerView.Adapter<RaffleListAdapter.Holder> {

    public interface OnRaffleItemClickListener {
        void onItemClick(View view, ShakeRaffleFlagDataBean shakeRaffleFlagDataBean);
    }

    private final Activity activity;
    private final List<ShakeRaffleFlagDataBean> raffles;
    /**
     * Null until set. Taps are ignored until then.
     */
    private OnRaffleItemClickListener listener;

    public RaffleListAdapter(Activity activity, List<ShakeRaffleFlagDataBean> raffles) {
        this.activity = activity;
        this.raffles = raffles;
    }

    public void setOnItemClickListener(OnRaffleItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching it, so the row gets proper layout params and
        // RecyclerView adds the view itself.
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_raffle_prize, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final ShakeRaffleFlagDataBean bean = raffles.get(position);
        holder.prize.setText(bean.prize);
        // A null price clears the text rather than leaving a recycled row's value. For example
        // original_money "99" shows 价值￥99.
        holder.money.setText(bean.original_money == null ? "" : "价值￥" + bean.original_money);
        ImageLoader.getInstance().displayImage(bean.img, holder.img);
        // Set again on each bind, so a reused holder reports the bean it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so onBindViewHolder is never called on it.
        return raffles == null ? 0 : raffles.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView prize, money;

        Holder(View v) {
            super(v);
            img = (ImageView) v.findViewById(R.id.iv_raffle_img);
            prize = (TextView) v.findViewById(R.id.tv_raffle_prize);
            money = (TextView) v.findViewById(R.id.tv_raffle_money);
        }
    }
}
