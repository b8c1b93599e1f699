package com.lb.duoduo.common.views;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.lb.duoduo.R;

/**
 * 公众号"班级"入口的全屏弹层：班级相册、考勤、日历通知三项，点空白处或关闭按钮关闭。
 * 点任一项都以该项的 id 回调 OnItemSelectListener（空白处为 rl_container，关闭为 ll_close）。
 */
public class PublicSnsPopwindow extends PopupWindow implements View.OnClickListener {

    public interface OnItemSelectListener {
        void onItemSelect(int resId);
    }

    private final View[] items;
    private OnItemSelectListener listener;

    public PublicSnsPopwindow(Activity activity) {
        super(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_public_sns, null);
        items = new View[]{view.findViewById(R.id.ll_event_collection),
                view.findViewById(R.id.ll_event_attendance), view.findViewById(R.id.ll_calendar_note)};
        for (View item : items) {
            item.setOnClickListener(this);
        }
        view.findViewById(R.id.rl_container).setOnClickListener(this);
        view.findViewById(R.id.ll_close).setOnClickListener(this);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /** 三个入口依次从下方弹入 */
    public void startAnima() {
        for (int i = 0; i < items.length; i++) {
            AnimationSet set = new AnimationSet(true);
            set.addAnimation(new TranslateAnimation(0, 0, 600, 0));
            set.addAnimation(new AlphaAnimation(0f, 1f));
            set.setDuration(300);
            set.setStartOffset(60 * i);
            set.setInterpolator(new OvershootInterpolator());
            items[i].startAnimation(set);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemSelect(v.getId());
        } else {
            dismiss();
        }
    }
}
