/*
 * Hosts six LikeFragment tabs, one for each collection type, under a row of tab buttons with a
 * back button. tabTypes, tabViews, fragments and the positions used in onClick share the same
 * index order, so index i always means the same tab everywhere. At start, any fragments restored
 * by the fragment manager are removed, and only the first tab's fragment is added. A tab click
 * goes through switchFragment, which restyles the tabs, hides the previous fragment and adds or
 * shows the chosen one. currentIndex records the visible tab between clicks.
 */
package com.lb.duoduo.module.map.personalcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.BaseFragmentAcitivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我喜欢的
 */

public class MyLikeActivity extends BaseFragmentAcitivity implements View.OnClickListener {
    private TextView tvAll;
    private TextView tvService;
    private TextView tvActivity;
    private TextView tvKindergarten;
    private TextView tvFun;
    private TextView tvTraining;
    /**
     * Tab labels in index order: all, kindergarten, service, activity, fun, training. They line up
     * with tabTypes and fragments.
     */
    private List<TextView> tabViews;
    private LinearLayout llFragment;
    private List<Fragment> fragments;
    /**
     * Index of the tab on screen. switchFragment reads it as the previous tab and then overwrites
     * it.
     */
    private int currentIndex = 0;
    private ImageView backView;


    /**
     * Entry i becomes the "type" argument of fragment i. For example, index 4 (the fun tab) gives
     * "play".
     */
    private String[] tabTypes = {"", "kindergarten", "service", "activity", "play", "study"};
    /**
     * Its order differs from tabViews. It is only used to attach this activity as the click
     * listener.
     */
    private List<View> itemViews = new ArrayList<>();

    private LinearLayout llAll, llService, llActivity, llKindergarten, llFun, llTraining;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like);
        tabViews = new ArrayList<>();
        initViews();
        initUserAndDb();
    }

    /**
     * Sends clicks on the six tab containers to onClick, where each container id is mapped to its
     * tab position.
     */
    private void initUserAndDb() {
        llAll.setOnClickListener(this);
        llService.setOnClickListener(this);
        llActivity.setOnClickListener(this);
        llKindergarten.setOnClickListener(this);
        llFun.setOnClickListener(this);
        llTraining.setOnClickListener(this);
    }

    private void initViews() {
        tvAll = (TextView) findViewById(R.id.tv_like_all);
        tvService = (TextView) findViewById(R.id.tv_like_service);
        tvActivity = (TextView) findViewById(R.id.tv_like_activity);
        tvKindergarten = (TextView) findViewById(R.id.tv_like_kindergarten);
        tvFun = (TextView) findViewById(R.id.tv_like_fun);
        tvTraining = (TextView) findViewById(R.id.tv_like_training);

        llAll = (LinearLayout) findViewById(R.id.ll_like_all);
        llService = (LinearLayout) findViewById(R.id.ll_like_service);
        llActivity = (LinearLayout) findViewById(R.id.ll_like_activity);
        llKindergarten = (LinearLayout) findViewById(R.id.ll_like_kindergarten);
        llFun = (LinearLayout) findViewById(R.id.ll_like_fun);
        llTraining = (LinearLayout) findViewById(R.id.ll_like_training);

        // The order of these additions sets the index that updateTabStyle uses for each tab.
        tabViews.add(tvAll);
        tabViews.add(tvKindergarten);
        tabViews.add(tvService);
        tabViews.add(tvActivity);
        tabViews.add(tvFun);
        tabViews.add(tvTraining);

        itemViews.add(llAll);
        itemViews.add(llService);
        itemViews.add(llActivity);
        itemViews.add(llKindergarten);
        itemViews.add(llFun);
        itemViews.add(llTraining);

        for (View view : itemViews) {
            view.setOnClickListener(this);
        }


        llFragment = (LinearLayout) findViewById(R.id.ll_like_fragment);
        fragments = new ArrayList<>();


        // Each fragment gets its type through arguments, and LikeFragment reads it back in
        // initViews.
        LikeFragment f1 = new LikeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", tabTypes[0]);
        f1.setArguments(bundle);

        LikeFragment f2 = new LikeFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("type", tabTypes[1]);
        f2.setArguments(bundle2);

        LikeFragment f3 = new LikeFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putString("type", tabTypes[2]);
        f3.setArguments(bundle3);

        LikeFragment f4 = new LikeFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putString("type", tabTypes[3]);
        f4.setArguments(bundle4);

        LikeFragment f5 = new LikeFragment();
        Bundle bundle5 = new Bundle();
        bundle5.putString("type", tabTypes[4]);
        f5.setArguments(bundle5);

        LikeFragment f6 = new LikeFragment();
        Bundle bundle6 = new Bundle();
        bundle6.putString("type", tabTypes[5]);
        f6.setArguments(bundle6);


        fragments.add(f1);

        fragments.add(f2);

        fragments.add(f3);

        fragments.add(f4);

        fragments.add(f5);
        fragments.add(f6);

        // Only the first fragment is added at start. The others are added on their first selection
        // in switchFragment.
        // Fragments restored from saved state are removed so only the new set is shown.
        FragmentTransaction startTransaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> restoredFragments = getSupportFragmentManager().getFragments();
        if (restoredFragments != null) {
            for (Fragment restored : restoredFragments) {
                if (restored != null) {
                    startTransaction.remove(restored);
                }
            }
        }
        // Only the first fragment is attached here, so the other five do not load until they are
        // first selected.
        startTransaction.add(R.id.ll_like_fragment, fragments.get(0)).commit();

        // Gives tab 0 the selected style, because updateTabStyle only runs on later switches.
        tabViews.get(currentIndex).setBackgroundResource(R.drawable.platymate_tab_bg);
        tabViews.get(currentIndex).setTextColor(Color.parseColor("#ff005b"));


        backView = (ImageView) findViewById(R.id.iv_header_left);
        TextView title = (TextView) findViewById(R.id.tv_header_center);
        title.setText("我喜欢的");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Maps each container id to a tab position in tabTypes order. For example, ll_like_service
        // gives 2, which is "service".
        switch (v.getId()) {

            case R.id.ll_like_all:
                switchFragment(fragments, 0, getSupportFragmentManager().beginTransaction(), R.id.ll_like_fragment, currentIndex);
                break;
            case R.id.ll_like_kindergarten:
                switchFragment(fragments, 1, getSupportFragmentManager().beginTransaction(), R.id.ll_like_fragment, currentIndex);
                break;
            case R.id.ll_like_service:
                switchFragment(fragments, 2, getSupportFragmentManager().beginTransaction(), R.id.ll_like_fragment, currentIndex);
                break;
            case R.id.ll_like_activity:
                switchFragment(fragments, 3, getSupportFragmentManager().beginTransaction(), R.id.ll_like_fragment, currentIndex);
                break;
            case R.id.ll_like_fun:
                switchFragment(fragments, 4, getSupportFragmentManager().beginTransaction(), R.id.ll_like_fragment, currentIndex);
                break;
            case R.id.ll_like_training:
                switchFragment(fragments, 5, getSupportFragmentManager().beginTransaction(), R.id.ll_like_fragment, currentIndex);
                break;

        }
    }

    /**
     * position is the new tab and index is the old one. The old tab gets a transparent background
     * and grey text, and the new one gets the tab drawable and pink text.
     */
    private void updateTabStyle(int position, int index) {
        tabViews.get(index).setBackgroundColor(Color.argb(0, 0, 0, 0));
        tabViews.get(position).setBackgroundResource(R.drawable.platymate_tab_bg);
        tabViews.get(index).setTextColor(Color.parseColor("#5C5C5C"));
        tabViews.get(position).setTextColor(Color.parseColor("#ff005b"));
    }


    /**
     * currentIndex is updated before the check, so clicking the current tab changes nothing and
     * leaves the transaction uncommitted. For a switch from 0 to 2, tab 2 is highlighted, fragment
     * 0 gets onStop and is hidden, and fragment 2 is added on its first selection or, if already
     * added, gets onStart and is shown.
     */
    private void switchFragment(List<Fragment> fragments, int position, FragmentTransaction fragmentTransaction,
                                int layoutResId, int index) {
        currentIndex = position;
        if (index != position) {
            updateTabStyle(position, index);
            Fragment fragment = fragments.get(position);
            Fragment preFragment = fragments.get(index);

            preFragment.onStop();

            fragmentTransaction.hide(fragments.get(index));
            if (!fragment.isAdded()) {
                fragmentTransaction.add(layoutResId, fragment);
                fragmentTransaction.show(fragment);
            } else {
                // LikeFragment.onStart reloads only when its list is empty, so tabs that already
                // have data keep their rows.
                fragment.onStart();
                fragmentTransaction.show(fragment);
            }
            fragmentTransaction.commit();
        }
    }

}
