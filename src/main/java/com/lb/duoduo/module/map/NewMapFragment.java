/*
 * Shows a home screen built from two server responses: promotional ad rows and a banner carousel
 * that auto-advances. A grid of category icons opens a service list for the chosen tag.
 * onActivityCreated first finds the views, then sends the requests and creates the icon adapter,
 * then attaches the listeners. Replies come back through messageHandler, keyed by request code: 1
 * builds the ad rows and 2 builds the banner pages, after which a background thread starts
 * advancing the pager. The fields for views, banners and dots are shared by the main thread and
 * that timer thread, and every change to a view is sent back to the main thread.
 */
package com.lb.duoduo.module.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.common.utils.DisplayOptionsUtils;
import com.lb.duoduo.common.utils.ScreenUtils;
import com.lb.duoduo.common.views.GrivdViewForScrollView;
import com.lb.duoduo.common.views.SelectableRoundedImageView;
import com.lb.duoduo.common.views.imageview.MyFitImageView;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.Banner;
import com.lb.duoduo.module.Entity.NewMapCrazyBean;
import com.lb.duoduo.module.Entity.NewMapCrazyEntity;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.adpter.BannerPagerAdapter;
import com.lb.duoduo.module.adpter.CrazyIconAdapter;
import com.lb.duoduo.module.crazyplaymate.PlaymateListActivity;
import com.lb.duoduo.module.mine.PersonalCenterMessageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NewMapFragment extends BaseFragment implements OnClickListener {

    private View rootView;
    private LinearLayout adLayout;

    private ViewPager bannerPager;
    private ImageView exchangeButton;
    private ImageView newsCenterButton;
    private ImageView newsDotView;
    private GrivdViewForScrollView crazyIconGrid;
    private int screenWidth;
    /**
     * Volatile because the auto-scroll thread reads this in its loop condition while onDestroy
     * clears it on the main thread.
     */
    private volatile boolean autoScrolling = true;
    private Thread autoScrollThread;
    /**
     * Delay between automatic banner advances; the thread sleeps this long before each step.
     */
    private long autoScrollIntervalMs = 5000;
    private List<Banner> banners;
    private CrazyIconAdapter crazyIconAdapter;
    private ScrollView scrollView;
    /**
     * Holds one image view per banner that loaded without an exception, and is handed to
     * BannerPagerAdapter as its pages.
     */
    private List<MyFitImageView> bannerImageViews;
    /**
     * The six fixed indicator dots from the layout, in order; banner positions past index 5 get no
     * dot.
     */
    private List<View> dotViews;
    /**
     * The dots made visible for the current banner set, rebuilt on each banner refresh.
     */
    private List<View> activeDotViews;
    private View dotView0, dotView1, dotView2, dotView3, dotView4, dotView5;
    private BannerPagerAdapter bannerAdapter;
    private int currentBannerIndex;
    private List<NewMapCrazyBean> crazyBeans;
    private NewMapCrazyEntity crazyEntity;
    private Gson gson = new Gson();
    private int currentPageIndex = 0;
    private ImageLoader imageLoader;
    /**
     * Reused by both response cases; holds whichever reply was handled last.
     */
    private JSONObject responseJson;
    /**
     * Keeps the most recent intent sent by either startActivityWithTag overload.
     */
    private Intent lastIntent;

    /**
     * Opens the given activity with the tag as the "skipPageTag" extra, so one target class can
     * serve several categories.
     */
    public void startActivityWithTag(Class clazz,String tag){
        lastIntent = new Intent(getActivity(),clazz);
        lastIntent.putExtra("skipPageTag",tag);
        startActivity(lastIntent);
    }

    /**
     * Same as the two-argument form, but also passes isClick as a boolean extra.
     */
    public void startActivityWithTag(Class clazz,String tag,boolean isClick){
        lastIntent = new Intent(getActivity(),clazz);
        lastIntent.putExtra("skipPageTag",tag);
        lastIntent.putExtra("isClick",isClick);
        startActivity(lastIntent);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_map, container, false);
        // The test view only shows a short toast and starts nothing else.
        rootView.findViewById(R.id.test).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View provider) {
                Toast.makeText(getActivity(), "开始统计...", Toast.LENGTH_SHORT).show();
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before requestData, which sets the adapter on crazyIconGrid;
        // listeners come last because the grid click handler reads crazyIconAdapter, which
        // requestData creates.
        initViews();
        requestData();
        bindListeners();
    }

    private void bindListeners() {
        bannerPager.setOnPageChangeListener(new PageChangeListener());
        exchangeButton.setOnClickListener(this);
        newsCenterButton.setOnClickListener(this);
        crazyIconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> provider, View target, int position, long id) {
                // The clicked position indexes the adapter's names array, and the string found
                // there picks the target screen.
                String tag = crazyIconAdapter.names[position];
                // With no user info every icon only shows a message; a tag that matches none of
                // the branches does nothing.
                if (userInfo!= null) {
                    if ("亲子培训".equals(tag)) {
                        startActivityWithTag(PersonalServiceListActivity.class,"亲子培训");
                    } else if ("亲子玩乐".equals(tag)) {
                        startActivityWithTag(PersonalServiceListActivity.class,"亲子玩乐");
                    } else if ("亲子旅游".equals(tag)) {
                        // Only the travel tag goes to PlaymateListActivity, and it is the only one
                        // that also passes isClick=true.
                        startActivityWithTag(PlaymateListActivity.class,"亲子旅游",true);
                    } else if ("亲子服务".equals(tag)) {
                        startActivityWithTag(PersonalServiceListActivity.class,"亲子服务");
                    }else if ("本地幼儿园".equals(tag)) {
                        startActivityWithTag(NurserySchoolActivity.class,"本地幼儿园");
                    }else if ("亲子活动".equals(tag)) {
                        startActivityWithTag(PersonalServiceListActivity.class,"亲子活动");
                    }
                } else {
                    StringUtils.showMessage(getActivity(), "暂未开通哦");
                }

            }
        });
    }

    @Override
    public void onClick(View target) {
        switch (target.getId()) {
            case R.id.iv_exchange:
                ((MainFragmentActivity) getActivity()).exchange();
                break;
            case R.id.iv_news_center:
                Intent intent = new Intent(getActivity(), PersonalCenterMessageActivity.class);
                startActivity(intent);
                // Opening the message center clears the unread dot if it is showing.
                if (newsDotView.getVisibility() == View.VISIBLE) {
                    hideNewsDot();
                }
                break;
        }
    }

    private class PageChangeListener implements OnPageChangeListener {
        /**
         * Remembers the previous page so its dot can be reset; starts at 0 to match the pager's
         * first page.
         */
        private int lastSelectedPage = 0;

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPageIndex = position;
            // 选中滑动点，取消之前选中的滑动点
            if (lastSelectedPage < dotViews.size()) {
                dotViews.get(lastSelectedPage)
                        .setBackgroundResource(R.drawable.dot_normal);
            }
            // 选中当前点
            if (position < dotViews.size()) {
                dotViews.get(position).setBackgroundResource(R.drawable.dot_focused);
            }

            lastSelectedPage = position;
        }
    }

    /**
     * Returns at once if a live thread already exists, so repeated banner responses do not start a
     * second timer.
     */
    private void startAutoScroll() {
        if (autoScrollThread != null && autoScrollThread.isAlive()) {
            return;
        }
        autoScrollThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag is tested only after each sleep and post, so once onDestroy clears it
                // the thread can still post one more step before it ends.
                while (autoScrolling) {
                    SystemClock.sleep(autoScrollIntervalMs);
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (banners == null) {
                                return;
                            }
                            // Wraps to the first page after the last, e.g. with 3 banners on page
                            // 2, 2+1 equals the size 3, so the index resets to 0.
                            currentBannerIndex = bannerPager.getCurrentItem() + 1;
                            if (currentBannerIndex == banners.size()) {
                                currentBannerIndex = 0;
                            }
                            bannerPager.setCurrentItem(currentBannerIndex);
                        }
                    });

                }
            }
        });
        autoScrollThread.start();
    }

    /**
     * Compares the calling thread's id with the main thread id kept by SysApplication; on the main
     * thread the runnable runs at once, otherwise it is posted to SysApplication's main handler.
     */
    public void runOnMainThread(Runnable runnable) {
        if (android.os.Process.myTid() == SysApplication.getMainThreadId()) {
            runnable.run();
        } else {
            SysApplication.getMainHandler().post(runnable);
        }
    }

    private void requestData() {
        Map<String, String> params = new HashMap<String, String>();
        // Reads the inherited userInfo, so a user position with a city id must already be set when
        // this runs.
        params.put("city_id", userInfo.user_position.city_id);
        // Request code 1 routes the ad reply to case 1 of messageHandler.
        ApiClient.sendRequest(messageHandler, "/indexpatch/activity_2_1", 1, "新版首页疯狂玩伴图片", params);
        // After the first request is sent, userInfo is replaced with the activity's current
        // userBean.
        userInfo=((MainFragmentActivity)getActivity()).userBean;
        if(userInfo !=null){
            // Banners are requested only when the user has at least one school, using the first
            // school's id; otherwise case 2 never fires and auto-scroll never starts.
            if(userInfo.school!=null && !userInfo.school.isEmpty()){
                String school_id=userInfo.school.get(0).school_id;
                Map<String, String> params1 = new HashMap<String, String>();
                params1.put("school_id", school_id);
                ApiClient.sendRequest(messageHandler, "/indexpatch/get_banners", 2, "获取banners", params1);

            }
        }
        // The icon grid is filled at once from the adapter and does not wait for either reply.
        crazyIconAdapter = new CrazyIconAdapter(getActivity());
        crazyIconGrid.setAdapter(crazyIconAdapter);
    }

    /**
     * A Handler made with no arguments uses the looper of the thread that creates it, so
     * handleMessage runs on that thread and may touch views there.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    responseJson = (JSONObject) msg.obj;
                    if (responseJson!= null) {
                        // Gson parses the reply's string form, because the reply arrives as a
                        // JSONObject.
                        crazyEntity = gson.fromJson(responseJson + "", NewMapCrazyEntity.class);
                        if (crazyEntity != null) {
                            // Each ad reply appends rows to adLayout and does not replace the rows
                            // already there.
                            populateCrazyAds();
                        }
                    }
                    break;
                case 2:
                    responseJson = (JSONObject) msg.obj;
                    if (responseJson != null) {
                        // Only the "data" array is converted, and it is passed as a string to
                        // JsonUtils2.
                        banners = JsonUtils2.jsonToList(responseJson.optJSONArray("data") + "",
                                Banner[].class);
                        // Must run before the adapter is built, since the adapter receives the
                        // bannerImageViews list this fills.
                        refreshBanners();
                        bannerAdapter= new BannerPagerAdapter(getActivity(), banners,	bannerImageViews);
                        bannerPager.setAdapter(bannerAdapter);
                    }
                    // Runs even when the reply is null; each auto-scroll step returns early while
                    // banners is still null.
                    startAutoScroll();
                    break;
            }
        }
    };

    private void refreshBanners() {
        if (banners != null) {
            // Clearing both lists and hiding all six dots first keeps a second reply from adding
            // to the results of the first.
            bannerImageViews.clear();
            activeDotViews.clear();
            for (int i = 0; i < dotViews.size(); i++) {
                dotViews.get(i).setVisibility(View.GONE);
            }
            for (int i = 0; i < banners.size(); i++) {
                // A banner that throws is logged and skipped, so bannerImageViews can end up
                // shorter than banners, and that banner's dot stays hidden.
                try {
                    MyFitImageView imageview = new MyFitImageView(getActivity());
                    ImageLoader.getInstance().displayImage(banners.get(i).banner_img_url, imageview);
                    bannerImageViews.add(imageview);
                    // Only the first six banners get a visible dot; e.g. with 8 banners, dots 0 to
                    // 5 show and banners 6 and 7 have none.
                    if (dotViews.size() > i) {
                        dotViews.get(i).setVisibility(View.VISIBLE);
                        activeDotViews.add(dotViews.get(i));
                    }
                } catch (Exception e) {
                    Log.e("ception", "===Exception===");
                }
            }
        }
    }

    private void initViews() {
        bannerPager = (ViewPager) rootView.findViewById(R.id.vp_imgs);
        // Height is the screen width less 30 dp of margin, divided by 2.84; e.g. 1080 px wide with
        // 30 dp = 90 px gives (1080-90)/2.84 = 348 px after truncation.
        int bannerHeight = (int)((ScreenUtils.getScreenWidth(getContext())- ScreenUtils.dpToPx(getContext(), 30)) / 2.84);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
        scrollView= (ScrollView) rootView.findViewById(R.id.scrollView);
        bannerPager.setLayoutParams(params);
        adLayout = (LinearLayout) rootView.findViewById(R.id.layout_activity);
        crazyIconGrid = (GrivdViewForScrollView) rootView.findViewById(R.id.gv_crazy_icon);
        exchangeButton = (ImageView) rootView.findViewById(R.id.iv_exchange);
        // Identity "1" or "4" hides the exchange button, "2" shows it, and any other value leaves
        // it as the layout set it; "4" also disables it.
        if("1".equals(userInfo.user_identity)){
            exchangeButton.setVisibility(View.GONE);
        }else if("2".equals(userInfo.user_identity)){
            exchangeButton.setVisibility(View.VISIBLE);
        }else if("4".equals(userInfo.user_identity)){
            exchangeButton.setVisibility(View.GONE);
            exchangeButton.setEnabled(false);
        }
        newsCenterButton = (ImageView) rootView.findViewById(R.id.iv_news_center);
        newsDotView = (ImageView) rootView.findViewById(R.id.iv_dot_news);
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        bannerImageViews = new ArrayList<MyFitImageView>();
        dotViews = new ArrayList<View>();
        activeDotViews = new ArrayList<View>();
        // The dots are added in layout order so that list index i matches banner position i.
        dotView0 = rootView.findViewById(R.id.v_dot0);
        dotView1 = rootView.findViewById(R.id.v_dot1);
        dotView2 = rootView.findViewById(R.id.v_dot2);
        dotView3 = rootView.findViewById(R.id.v_dot3);
        dotView4 = rootView.findViewById(R.id.v_dot4);
        dotView5 = rootView.findViewById(R.id.v_dot5);
        dotViews.add(dotView0);
        dotViews.add(dotView1);
        dotViews.add(dotView2);
        dotViews.add(dotView3);
        dotViews.add(dotView4);
        dotViews.add(dotView5);

        imageLoader = ImageLoader.getInstance();
    }

    // 疯狂玩伴广告图片
    private void populateCrazyAds() {
        crazyBeans = crazyEntity.data;
        for (int i = 0; i < crazyBeans.size(); i++) {
            NewMapCrazyBean bean = crazyBeans.get(i);
            // Each bean gets a newly inflated row, which is assigned to rootView before it is
            // added to adLayout.
            rootView= createAdView(bean);
            adLayout.addView(rootView);
            // The bean is stored as the view's tag so crazyClickListener can get it back without a
            // lookup.
            rootView.setTag(bean);

            // Hidden rows are still added to adLayout with GONE, so they take no space.
            if (bean.is_show) {
                rootView.setVisibility(View.VISIBLE);
            } else {
                rootView.setVisibility(View.GONE);
            }
            rootView.setOnClickListener(crazyClickListener);
        }
        if (scrollView!= null) {
            // Scrolls to y=20 after the rows are added.
            scrollView.smoothScrollTo(0, 20);
        }

    }
    OnClickListener crazyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click is counted as a "home_crazy_img" analytics event before routing; a type
            // matching no branch only records the event.
            NewMapCrazyBean bean = (NewMapCrazyBean) v.getTag();
            MobclickAgent.onEvent(getContext(), "home_crazy_img");
            if ("2".equals(bean.type)) {
                startActivityWithTag(PlaymateListActivity.class,"");
            } else if ("3".equals(bean.type)) {
                startActivityWithTag(ShakeActivity.class,"");
            } else if ("92".equals(bean.type)) {
                Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
                intent.putExtra("product_id", bean.product_id);
                intent.putExtra("product_title", bean.product_title);
                startActivity(intent);
            } else if ("90".equals(bean.type)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // Types "90" and "111" both pass title and url; calling toString on title requires
                // it to be non-null.
                intent.putExtra("title", bean.title.toString());
                intent.putExtra("url", bean.url);
                startActivity(intent);
            }else if ("111".equals(bean.type)) {
                Intent intent = new Intent(getActivity(), SchoolMasterActivity.class);
                intent.putExtra("title", bean.title.toString());
                intent.putExtra("url", bean.url);
                startActivity(intent);
            }
        }
    };

    private View createAdView(NewMapCrazyBean bean) {
        // Base width is the screen width less 30 dp, the same value the banner height starts from.
        int screenImgHeight = ScreenUtils.getScreenWidth(getContext())- ScreenUtils.dpToPx(getContext(), 30);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_new_ad, adLayout, false);
        ViewGroup.LayoutParams params2 = view.getLayoutParams();
        // Row and image get the same height, width/3.83; e.g. a base of 990 px gives 258 px.
        // FIT_XY then stretches the image to fill that box.
        params2.height = (int)(screenImgHeight/3.83F);
        view.setLayoutParams(params2);
        SelectableRoundedImageView adImage = (SelectableRoundedImageView) view.findViewById(R.id.img_ad);

        ViewGroup.LayoutParams params = adImage.getLayoutParams();
        params.height = (int)(screenImgHeight/3.83F);
        adImage.setScaleType(ImageView.ScaleType.FIT_XY);
        adImage.setLayoutParams(params);
        imageLoader.displayImage( bean.img_url, adImage, DisplayOptionsUtils.getDisplayOptions());
        return view;
    }
    public  void hideNewsDot() {
        newsDotView.setVisibility(View.GONE);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the auto-scroll loop; the thread ends after its current sleep rather than right
        // away.
        autoScrolling = false;
    }
}
