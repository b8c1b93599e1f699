/*
 * Shows a full-screen opening advertisement carousel built from the BaseScreenAdEntity passed in
 * the launching Intent. initData drops entries whose stored display count (dian_nub) has reached
 * show_count. It then raises and saves the count of the first remaining entry, builds one
 * indicator dot per entry and appends a view-log record; each later page change repeats the count
 * raise and log for that page. Log records collect in screenLogDbs, which is seeded from a JSON
 * string in preferences and written back as JSON in onDestroy. Tapping an image opens a web page,
 * and tapping btn_screen slides the panel up and closes the screen; onCreate must call initUI
 * before initData and initListenren because both use the views it looks up.
 */
package com.lb.duoduo.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.common.utils.ScreenSizeUtil;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.BaseScreenAdEntity;
import com.lb.duoduo.module.Entity.ScreenAdEntity;
import com.lb.duoduo.module.Entity.ScreenLogDb;
import com.lb.duoduo.module.WebViewActivity;
import com.lidroid.xutils.util.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ScreenAdvertisingActivity extends Activity implements View.OnClickListener {


    /**
     * Index of the page whose dot is currently highlighted; onPageSelected resets this dot before
     * highlighting the new one.
     */
    private int oldP = 0;
    private Button btn_screen;
    private ViewPager vp_imgs_screen;
    private RelativeLayout rl_sreen_ad;
    private LinearLayout ll_ad_dian;
    private ImageView iv_line_o;

    private BaseScreenAdEntity baseScreenAdEntity;
    private UserBean userBean;

    private Gson gson;

    /**
     * 操作统计集合
     */
    private List<ScreenLogDb> screenLogDbs = new ArrayList<ScreenLogDb>();

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                default:
                    break;
            }
        }

        ;
    };
    /**
     * Indicator dots, one per remaining ad, sharing indices with baseScreenAdEntity.data and the
     * pager pages.
     */
    private List<TextView> views = new ArrayList<TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_advertising);
        LogUtils.e("------------onCreate----------------");
        // The first school of this user supplies the region and school ids of every log record, so
        // the record-building code reads userBean.school.get(0).
        userBean = DBHelper.findUser2();
        gson = new Gson();

        initUI();
        initData();
        initListenren();

    }

    /**
     * 初始化监听
     */
    private void initListenren() {
        btn_screen.setOnClickListener(this);
        vp_imgs_screen.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Unhighlight the previous dot and highlight the new one, then remember the new
                // index for the next change.
                views.get(oldP).setBackgroundResource(R.drawable.dot_normal);
                views.get(i).setBackgroundResource(R.drawable.dot_focused_new);
                oldP = i;
                // Each page selection counts as one more showing of that ad, and the raised
                // dian_nub is saved so the filter in initData sees it on later launches; for
                // example show_count 3 and dian_nub 2 become 3 here, and the ad is dropped the
                // next time.
                if (baseScreenAdEntity != null) {
                    baseScreenAdEntity.data.get(i).dian_nub++;
                    DBHelper.updateOrSaveScreen(baseScreenAdEntity.data.get(i));
                    // Log time is whole seconds since the epoch, stored as a string.
                    long daytime = System.currentTimeMillis() / 1000;
                    LogUtils.e(baseScreenAdEntity.data.get(i).dian_nub + "[--------------------------------position]" + i);
                    ScreenLogDb screenLogDb = new ScreenLogDb();
                    // Same record layout as the one built in initData for the first page.
                    screenLogDb.province_id = userBean.school.get(0).province_id;
                    screenLogDb.city_id = userBean.school.get(0).city_id;
                    screenLogDb.area_id = userBean.school.get(0).area_id;
                    screenLogDb.school_id = userBean.school.get(0).school_id;
                    screenLogDb.position = "open_screen";
                    screenLogDb.user_id = userBean.user_id;
                    screenLogDb.mobile_type = "android";
                    screenLogDb.opt_time = daytime + "";
                    screenLogDb.project_id = baseScreenAdEntity.data.get(i).id + "";
                    screenLogDbs.add(screenLogDb);

                }
            }


            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The ad list comes only from the "baseScreenAdEntity" Intent extra, and its data is read
        // straight away.
        baseScreenAdEntity = (BaseScreenAdEntity) getIntent().getSerializableExtra("baseScreenAdEntity");

        int nub = baseScreenAdEntity.data.size();


        LogUtils.e("------之前nub---------" + nub);

        for (int i = 0; i < baseScreenAdEntity.data.size(); i++) {
            LogUtils.e(baseScreenAdEntity.data.get(i).img_sort + "------之前---------" + baseScreenAdEntity.data.get(i).dian_nub + "------id" + baseScreenAdEntity.data.get(i).id + "------ids" + baseScreenAdEntity.data.get(i).ids);

        }
         //开屏广告 点击模数判断 控制显示数据
        for (int i = 0; i < baseScreenAdEntity.data.size(); i++) {
            // An entry that has been shown show_count times or more is removed, and i steps back
            // so the element that shifts into slot i is checked too. Example: with show_count 3
            // and counts [3,3,1], i=0 removes the first entry, i=0 again removes the second, and
            // only the third remains.
            if (baseScreenAdEntity.data.get(i).dian_nub >= baseScreenAdEntity.data.get(i).show_count) {

                LogUtils.e(baseScreenAdEntity.data.get(i).img_sort + "------中---------" + baseScreenAdEntity.data.get(i).dian_nub + "------id" + baseScreenAdEntity.data.get(i).id + "------ids" + baseScreenAdEntity.data.get(i).ids);

                baseScreenAdEntity.data.remove(i);
                i--;
            }
        }

        for (int i = 0; i < baseScreenAdEntity.data.size(); i++) {
            LogUtils.e(baseScreenAdEntity.data.get(i).img_sort + "------之后---------" + baseScreenAdEntity.data.get(i).dian_nub + "------id" + baseScreenAdEntity.data.get(i).id + "------ids" + baseScreenAdEntity.data.get(i).ids);

        }

        // The first page appears without onPageSelected firing, so its count raise, save and log
        // record are done here instead.
        if (baseScreenAdEntity.data.size() > 0) {
            baseScreenAdEntity.data.get(0).dian_nub++;
            DBHelper.updateOrSaveScreen(baseScreenAdEntity.data.get(0));
            MyPageAdapter myPageAdapter = new MyPageAdapter();
            vp_imgs_screen.setAdapter(myPageAdapter);
            for (int i = 0; i < baseScreenAdEntity.data.size(); i++) {
                TextView view = new TextView(this);
                view.setTextAppearance(this, R.style.dot_style);
                // Dots are 5dp squares with half that size as left and right margin, giving 5dp
                // between neighbours.
                int widthAndHeight = ScreenSizeUtil.Dp2Px(this, 5);
                view.setWidth(widthAndHeight);
                view.setHeight(widthAndHeight);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(widthAndHeight / 2, 0, widthAndHeight / 2, 0);
                view.setLayoutParams(layoutParams);
                view.setBackgroundResource(R.drawable.dot_normal);
                views.add(view);
                // Inserting at index i keeps the dot order equal to the page order.
                ll_ad_dian.addView(view, i);
            }
            long daytime = System.currentTimeMillis() / 1000;

            // Records saved by earlier runs replace the in-memory list, so new records are
            // appended to them and onDestroy writes the whole history back.
            if (PreferenceUtil.contains("screenLogDbsS")) {
                String screenLogDbsS = PreferenceUtil.getString("screenLogDbsS");
                Type type = new TypeToken<ArrayList<ScreenLogDb>>() {
                }.getType();
                List<ScreenLogDb> list = gson.fromJson(screenLogDbsS, type);
                screenLogDbs = list;

                LogUtils.e("-------------list---------------" + list.size());
                for (int i = 0; i < list.size(); i++) {
                    LogUtils.e("-------------list--------------------" + screenLogDbs.get(i).mobile_type);
                }

            }


            views.get(0).setBackgroundResource(R.drawable.dot_focused_new);
            ScreenLogDb screenLogDb = new ScreenLogDb();
            screenLogDb.province_id = userBean.school.get(0).province_id;
            screenLogDb.city_id = userBean.school.get(0).city_id;
            screenLogDb.area_id = userBean.school.get(0).area_id;
            screenLogDb.school_id = userBean.school.get(0).school_id;
            screenLogDb.position = "open_screen";
            screenLogDb.user_id = userBean.user_id;
            screenLogDb.mobile_type = "android";
            screenLogDb.opt_time = daytime + "";
            screenLogDb.project_id = baseScreenAdEntity.data.get(0).id + "";
            screenLogDbs.add(screenLogDb);
        } else {
            // With no ad left the screen closes at once, although the slide-in animation below is
            // still started.
            finish();
        }

        // Slides rl_sreen_ad down from half its own height above its place to its place over 300
        // ms; fillAfter keeps it at the end position, and the end listener then runs
        // R.anim.ad_translate.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // iv_line_o appears as the slide-in starts; onClick hides it again.
                iv_line_o.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation loadAnimation = AnimationUtils.loadAnimation(ScreenAdvertisingActivity.this, R.anim.ad_translate);
                rl_sreen_ad.startAnimation(loadAnimation);
            }
        });
        rl_sreen_ad.startAnimation(animationSet);
    }

    /**
     * 初始化UI
     */
    private void initUI() {

        btn_screen = (Button) findViewById(R.id.btn_screen);
        vp_imgs_screen = (ViewPager) findViewById(R.id.vp_imgs_screen);
        rl_sreen_ad = (RelativeLayout) findViewById(R.id.rl_sreen_ad);
        ll_ad_dian = (LinearLayout) findViewById(R.id.ll_ad_dian);
        iv_line_o = (ImageView) findViewById(R.id.iv_line_o);


    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any move away from this screen, including opening the web page from an image tap,
        // finishes the activity, and onDestroy then saves the log.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saved under "screenLogDbsS", the same key initData reads. An empty list is not written,
        // so earlier saved data stays unchanged.
        if (!screenLogDbs.isEmpty()) {
            String screenLogDbsS = gson.toJson(screenLogDbs);
            PreferenceUtil.putString("screenLogDbsS", screenLogDbsS);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_screen_advertising, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {


        // Exit: hide the line, then slide the panel up by 1.5 times its height over 300 ms and
        // finish when the slide ends.
        iv_line_o.setVisibility(View.INVISIBLE);
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.5f);
        translateAnimation.setDuration(300);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);

        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iv_line_o.setVisibility(View.INVISIBLE);
                finish();
            }
        });
        rl_sreen_ad.startAnimation(animationSet);


    }

    /**
     * One page per entry of baseScreenAdEntity.data, each page an inflated screen_iv layout.
     */
    private class MyPageAdapter extends PagerAdapter {

        private int mChildCount = 0;

        @Override
        public int getCount() {
            return baseScreenAdEntity == null ? 0 : baseScreenAdEntity.data.size();
        }

        /**
         * Stores the page count so that getItemPosition can report that many pages as changed.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns POSITION_NONE for as many calls as there were pages at the last
            // notifyDataSetChanged, so the ViewPager rebuilds those pages instead of reusing old
            // views.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ScreenAdEntity screenAdEntity = baseScreenAdEntity.data.get(position);
            View view = View.inflate(ScreenAdvertisingActivity.this, R.layout.screen_iv, null);
            ImageView iv_screen = (ImageView) view.findViewById(R.id.iv_screen);
            // The image at img_url is loaded through the app-wide image loader.
            SysApplication.imageLoader.displayImage(screenAdEntity.img_url, iv_screen);
            iv_screen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The web page receives the ad's ids as project_id, its link URL, its title
                    // and isScreenAd set to true.
                    Intent mIntent = new Intent(ScreenAdvertisingActivity.this, WebViewActivity.class);
                    LogUtils.e("----------------screenAdEntity.ids-------------------" + screenAdEntity.ids);
                    mIntent.putExtra("project_id", screenAdEntity.ids);
                    mIntent.putExtra("url", screenAdEntity.img_link_url);
                    mIntent.putExtra("title", screenAdEntity.title);
                    mIntent.putExtra("isScreenAd", true);

                    startActivity(mIntent);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void startUpdate(View arg0) {

        }

        @Override
        public void finishUpdate(View arg0) {


        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page's key object is the page view itself, since instantiateItem returns the
            // inflated view.
            return arg0 == arg1;
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is kept across restores.
            return null;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {

        }
    }

}
