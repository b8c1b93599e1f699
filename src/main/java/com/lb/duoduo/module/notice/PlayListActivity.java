/*
 * Shows two fragments in a ViewPager, with two radio buttons acting as tabs that stay in step with
 * the pager. init inflates the layout, fills the annotated view fields through xUtils, and builds
 * a list of fragments and a list of buttons whose indices match. Each button jumps to its page,
 * and each page change checks the matching button. The back and publish icons share one annotated
 * click handler.
 */
package com.lb.duoduo.module.notice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lb.duoduo.R;
import com.lb.duoduo.module.adpter.ViewPagerAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class PlayListActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;

    @ViewInject(R.id.rb_same_school)
    private RadioButton rb_same_school;

    @ViewInject(R.id.rb_same_city)
    private RadioButton rb_same_city;

    @ViewInject(R.id.vp_content)
    private ViewPager vp_content;

    @ViewInject(R.id.iv_public_play)
    private ImageView iv_public_play;
    @ViewInject(R.id.rg_rbtns)
    private RadioGroup rg_rbtns;

    private FragmentManager fragmentManager;
    /**
     * fragments and titles are parallel lists: index 0 is the school page and button, index 1 the
     * city one. onPageSelected and MyOnClickListener index titles with pager positions, so both
     * lists must keep the same length and order.
     */
    private ArrayList<Fragment> fragments;
    private PagerAdapter myAdapter;
    private ArrayList<RadioButton> titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        setContentView(R.layout.activity_play_list);
        // Must come after setContentView, because the @ViewInject fields are looked up in the
        // inflated layout and stay null until then.
        ViewUtils.inject(this);
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<Fragment>();
        fragments.add(new SameSchollFragment());
        fragments.add(new SameCityFragment());

        titles = new ArrayList<RadioButton>();
        titles.add(rb_same_school);
        titles.add(rb_same_city);

        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setOnClickListener(new MyOnClickListener(i));
        }

        myAdapter = new ViewPagerAdapter(fragmentManager,fragments);
        vp_content.setAdapter(myAdapter);
        vp_content.setOnPageChangeListener(this);
        // The activity opens on index 1, the same-city page. An offscreen limit of 2 covers both
        // of the two pages, so neither fragment is torn down when switching.
        vp_content.setCurrentItem(1);
        vp_content.setOffscreenPageLimit(2);
    }

    /**
     * Stores the tab index at construction. A click moves the pager to that index and checks the
     * button directly.
     */
    private class MyOnClickListener implements View.OnClickListener{
        private int index = 0;

        public MyOnClickListener(int i){
            index = i;
        }
        @Override
        public void onClick(View v) {
            vp_content.setCurrentItem(index);
            titles.get(index).setChecked(true);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The pager position is used directly as an index into titles, which works because the
        // adapter holds the same two fragments in the same order.
        titles.get(position).setChecked(true);
        vp_content.setCurrentItem(position);
    }

    /**
     * xUtils routes clicks on both ids to this one method, so it branches on the view id: back
     * closes the screen, and publish opens PublicPlayActivity.
     */
    @OnClick({R.id.iv_back, R.id.iv_public_play})
    public void back(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if(view.getId() == R.id.iv_public_play){
            startActivity(new Intent(this,PublicPlayActivity.class));
        }
    }
}
