/*
 * Builds the home screen fragment. It inflates the page, sizes the banner pager, review list and
 * floating QR image from the screen size, sends four API requests, and fills each section when its
 * reply reaches the handler. onActivityCreated fixes the call order initViews, loadData,
 * bindListeners, because loading and binding both use the views that initViews looks up. Replies
 * are routed by the code passed to ApiClient: 1 for ad cards, 2 for banners, 3 for the hot review
 * pager and 4 for the review list. The banner reply also starts a background thread that steps the
 * banner pager through runOnMainThread. Taps on cards, grid icons, list rows and buttons open
 * other activities, and onDestroy clears the flag that ends the rotation loop.
 */
package com.lb.duoduo.module.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.JsonHelper;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.common.utils.DisplayOptionsUtils;
import com.lb.duoduo.common.utils.ScreenUtils;
import com.lb.duoduo.common.views.GrivdViewForScrollView;
import com.lb.duoduo.common.views.LazyScrollView;
import com.lb.duoduo.common.views.ListViewForScrollView;
import com.lb.duoduo.common.views.SelectableRoundedImageView;
import com.lb.duoduo.common.views.imageview.MyFitImageView;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.ActivityReviewBean;
import com.lb.duoduo.module.Entity.Banner;
import com.lb.duoduo.module.Entity.CrazyActivitysEntity;
import com.lb.duoduo.module.Entity.NewMapCrazyBean;
import com.lb.duoduo.module.Entity.NewMapCrazyEntity;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.ReviewListActivity;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.adpter.BannerPagerAdapter;
import com.lb.duoduo.module.adpter.ActivityReviewAdapter;
import com.lb.duoduo.module.adpter.CrazyIconAdapter;
import com.lb.duoduo.module.adpter.common.ActivityReviewPagerAdapter;
import com.lb.duoduo.module.crazyplaymate.PlaymateListActivity;
import com.lb.duoduo.module.crazyplaymate.ReviewDescActvivity;
import com.lb.duoduo.module.mine.EveryCardActivity;
import com.lb.duoduo.module.mine.PersonalCenterMessageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements OnClickListener {

	private LinearLayout activityLayout;
	private NewMapCrazyEntity crazyEntity;
	private List<NewMapCrazyBean> crazyBeans;
	private View rootView;
	private ViewPager bannerPager;
	private ImageView exchangeButton;
	private ImageView newsCenterButton;
	private ImageView newsDotView;
	private GrivdViewForScrollView crazyIconGrid;
	private LazyScrollView scrollView;
	/**
	 * Set from the default display in initViews and not read elsewhere in this class.
	 */
	private int screenWidth;
	private List<MyFitImageView> bannerViews;
	/**
	 * Holds the six fixed dot views v_dot0 to v_dot5, in that order, so a list index equals a
	 * banner page index.
	 */
	private List<View> dotViews;
	/**
	 * The subset of dotViews made visible for the current banners, rebuilt by refreshBanners.
	 */
	private List<View> activeDotViews;
	private View dot0View;
	private View dot1View;
	private View dot2View;
	private View dot3View;
	private View dot4View;
	private View dot5View;
	private List<Banner> banners;
	private CrazyIconAdapter iconAdapter;
	/**
	 * Page index the rotation loop last moved to, computed on the main thread.
	 */
	private int nextIndex;
	private long bannerIntervalMs = 5000;
	/**
	 * Volatile because the rotation thread reads it while onDestroy writes it on the main thread.
	 */
	private volatile boolean bannerRunning = true;
	private Thread bannerThread;
	private BannerPagerAdapter bannerAdapter;
	private JSONObject responseJson;
	private Gson gson = new Gson();
	private ImageView qrCodeView;
	/**
	 * Top margin in pixels for the QR image, computed in initViews from the banner and list
	 * heights.
	 */
	private double headerHeight = 0;
	private float pageOffset = 0;
	private ViewPager reviewPager;
	private ActivityReviewPagerAdapter crazyAdapter;
	private ImageLoader imageLoader;
	private boolean loaded = false;
	private ListViewForScrollView reviewList;
	private List<ActivityReviewBean> reviews;
	private ActivityReviewAdapter reviewAdapter;
	private Intent launchIntent;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
	 * what matches the request code given to ApiClient in loadData.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					responseJson = (JSONObject) msg.obj;
					if (responseJson != null) {
						// The JSONObject is turned back into text with string concatenation and
						// then parsed by Gson into the ad card entity.
						crazyEntity = gson.fromJson(responseJson + "", NewMapCrazyEntity.class);
						if (crazyEntity != null) {
							addCrazyIcons();
						}
					}
					break;
				case 3:
					responseJson = (JSONObject) msg.obj;
					Log.e("TAG++", responseJson + "");
					if (responseJson != null) {
						CrazyActivitysEntity entity = new Gson().fromJson(responseJson + "", CrazyActivitysEntity.class);
						// An empty list hides the pager, but an adapter is still set so that later
						// page events have one to work on.
						if (entity.getData().size() == 0) {
							reviewPager.setVisibility(View.GONE);
						} else {
							reviewPager.setVisibility(View.VISIBLE);
						}
						crazyAdapter = new ActivityReviewPagerAdapter(getActivity(), entity.getData(), null);
						reviewPager.setAdapter(crazyAdapter);
						try {

							// getField finds only public fields, including inherited ones. Any
							// failure is printed and ignored, so the pager still moves to index 1
							// below.
							Field field = crazyAdapter.getClass().getField("mCurItem");

							field.setAccessible(true);
							field.setInt(crazyAdapter, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						crazyAdapter.notifyDataSetChanged();
						// Starts on the second page. reviewPageListener snaps back here whenever
						// page 0 is selected.
						reviewPager.setCurrentItem(1);
					}
					break;
				case 2:
					responseJson = (JSONObject) msg.obj;
					if (responseJson != null) {
						banners = JsonUtils2.jsonToList(responseJson.optJSONArray("data") + "", Banner[].class);
						// Builds the image views first, because the adapter created next is handed
						// the same bannerViews list.
						refreshBanners();
						bannerAdapter = new BannerPagerAdapter(getActivity(), banners, bannerViews);
						bannerPager.setAdapter(bannerAdapter);
					}
					// Runs even when the reply is null, so rotation starts with no banners. In
					// that case the loop keeps resetting nextIndex to 0.
					startBannerRotation();
					break;
				case 4:
					Log.e("TAG", "sdfsdf");
					Log.e("TAG", msg.obj.toString());
					reviews = new ArrayList<ActivityReviewBean>();
					if (reviews != null) {
						reviews.clear();
					}
					// JsonHelper.parse extracts the part of the string reply that Gson reads as a
					// list of review beans. This list becomes the data behind both the adapter and
					// the row click handler.
					reviews = gson.fromJson(new JsonHelper().parse(msg.obj.toString()).toString(), new TypeToken<List<ActivityReviewBean>>() {
					}.getType());
					Log.e("TAG", reviews.size() + "");
					reviewAdapter = new ActivityReviewAdapter(reviews, getActivity(), false);
					reviewList.setAdapter(reviewAdapter);
					break;
			}
		}
	};

	/**
	 * Last page index chosen by DotPageListener.
	 */
	private int currentPage = 0;

	/**
	 * Rebuilds one image view per banner and shows one dot per banner, up to the six dots that
	 * exist. For example, four banners make dots 0 to 3 visible and leave dots 4 and 5 gone. A
	 * seventh banner still gets a page but no dot.
	 */
	private void refreshBanners() {
		if (banners != null) {
			bannerViews.clear();
			activeDotViews.clear();
			for (int i = 0; i < dotViews.size(); i++) {
				dotViews.get(i).setVisibility(View.GONE);
			}
			for (int i = 0; i < banners.size(); i++) {
				try {
					MyFitImageView dot = new MyFitImageView(getActivity());
					imageLoader.getInstance().displayImage(banners.get(i).banner_img_url, dot);
					bannerViews.add(dot);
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

	/**
	 * Each call appends one card per bean to activityLayout, and earlier cards stay. A second
	 * reply therefore adds a second set of cards.
	 */
	private void addCrazyIcons() {
		crazyBeans = crazyEntity.data;
		for (int index = 0; index < crazyBeans.size(); index++) {
			NewMapCrazyBean bean = crazyBeans.get(index);
			// Reuses the rootView field, so after this loop rootView holds the last card view
			// rather than the inflated page.
			rootView = createAdView(bean);
			activityLayout.addView(rootView);
			// The bean is stored as the tag, and iconClickListener reads it back to choose the
			// destination.
			rootView.setTag(bean);
			// Beans with is_show false are still added, but start hidden.
			rootView.setVisibility(bean.is_show ? View.VISIBLE : View.GONE);
			rootView.setOnClickListener(iconClickListener);
		}
	}

	private View createAdView(NewMapCrazyBean bean) {
		int margin = 30;
		// Available width is the screen width minus 30dp.
		int width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), margin);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_new_ad, activityLayout, false);

		LayoutParams params = view.getLayoutParams();
		// The card is 1.5625 times as tall as it is wide. For example, a width of 1000px gives a
		// card 1562px tall after truncation.
		params.height = (int) (width * 1.5625);
		view.setLayoutParams(params);

		SelectableRoundedImageView adImage = (SelectableRoundedImageView) view.findViewById(R.id.img_ad);

		LayoutParams adParams = adImage.getLayoutParams();
		// The image height is the width divided by 2.167, so a width of 1000px gives 461px.
		adParams.height = (int) (width / 2.167);
		
		adImage.setScaleType(ScaleType.CENTER);
		adImage.setLayoutParams(adParams);

		imageLoader.displayImage(bean.img_url, adImage, DisplayOptionsUtils.getAdOptions());

		return view;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_home_fragment, container, false);
		// The view with id test only shows a toast and starts nothing else.
		rootView.findViewById(R.id.test).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "开始统计...", Toast.LENGTH_SHORT).show();
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		loadData();
		bindListeners();

	}

	/**
	 * 页面跳转
	 *
	 * @param cls
	 *            跳转的activity
	 * @param skipPageTag
	 *            向跳转activity传递的数据
	 */
	public void openPage(Class cls, String skipPageTag) {

		// launchIntent keeps only the most recent intent. Each call replaces it.
		launchIntent = new Intent(getActivity(), cls);
		launchIntent.putExtra("skipPageTag", skipPageTag);
		startActivity(launchIntent);

	}

	/**
	 * Same as openPage, but also sends the isClick flag to the target.
	 */
	public void openPageWithClick(Class cls, String skipPageTag, boolean isclick) {

		launchIntent = new Intent(getActivity(), cls);
		launchIntent.putExtra("skipPageTag", skipPageTag);
		launchIntent.putExtra("isClick", isclick);

		startActivity(launchIntent);

	}

	private void bindListeners() {
		qrCodeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dayWord = new Intent(getActivity(), EveryCardActivity.class);
				getActivity().startActivity(dayWord);
			}

		});
		// Opens ShakeActivity with an empty tag.
		rootView.findViewById(R.id.home_fragment_day_special).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPage(ShakeActivity.class, "");
			}
		});
		// 更多回顾
		rootView.findViewById(R.id.fragment_home_reviewmore).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPage(ReviewListActivity.class, "");

			}
		});
		// 寻找陪玩小朋友
		rootView.findViewById(R.id.home_fragment_child).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPage(PlaymateListActivity.class, "");
			}
		});
		// Banner page changes move the focused dot.
		bannerPager.setOnPageChangeListener(new DotPageListener());
		exchangeButton.setOnClickListener(this);
		newsCenterButton.setOnClickListener(this);
		crazyIconGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The tapped title is looked up by grid position in the adapter's titles array.
				// Titles not listed below do nothing.
				String item = iconAdapter.titles[i];
				// userInfo is inherited from BaseFragment. When it is null, every icon shows the
				// "not yet available" toast instead.
				if (userInfo != null) {
					if ("亲子培训".equals(item)) {
						openPage(PersonalServiceListActivity.class, "亲子培训");
					} else if ("亲子玩乐".equals(item)) {
						openPage(PersonalServiceListActivity.class, "亲子玩乐");
					} else if ("亲子旅游".equals(item)) {
						// Travel is the only entry that goes to the playmate list, and it passes
						// isClick as true.
						openPageWithClick(PlaymateListActivity.class, "亲子旅游", true);
					} else if ("亲子服务".equals(item)) {
						openPage(PersonalServiceListActivity.class, "亲子服务");
					} else if ("本地幼儿园".equals(item)) {
						openPage(NurserySchoolActivity.class, "本地幼儿园");
					} else if ("亲子活动".equals(item)) {
						openPage(PersonalServiceListActivity.class, "亲子活动");
					}
				} else {
					StringUtils.showToast(getActivity(), "暂未开通哦");
				}
			}
		});
		reviewPager.setOnPageChangeListener(reviewPageListener);
		scrollView.setScrollListener(new LazyScrollView.ScrollListener() {
			@Override
			public void onScrolled(int scrollY) {
				// Any scroll value other than exactly 1 fades the QR image in over 500ms. A value
				// of 1 fades it out. setFillAfter keeps the final alpha after the animation ends.
				if (scrollY != 1) {
					AlphaAnimation aa = new AlphaAnimation(0, 1);
					qrCodeView.startAnimation(aa);
					aa.setFillAfter(true);
					aa.setDuration(500);
					qrCodeView.setVisibility(View.VISIBLE);

				} else {
					AlphaAnimation aa = new AlphaAnimation(1, 0);
					qrCodeView.startAnimation(aa);
					aa.setFillAfter(true);
					aa.setDuration(500);
					qrCodeView.setVisibility(View.GONE);

				}
			}
		});
		// setOnScrollListener keeps only one listener, so the listener set on the next line is the
		// one that stays. It pauses image loading while the list scrolls or flings.
		reviewList.setOnScrollListener(new PauseOnScrollListener(SysApplication.imageLoader, true, true));
		reviewList.setOnScrollListener(new PauseOnScrollListener(SysApplication.imageLoader, true, true, new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		}));
		reviewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows whose id is the string "0" do not open. Any other row opens its detail page
				// with its id and url.
				if (!(reviews.get(position).id.equals("0"))) {
					Intent intent = new Intent(getActivity(), ReviewDescActvivity.class);
					intent.putExtra("skipPageTag", "" + reviews.get(position).id);
					Log.e("TAG", "" + reviews.get(position).url);
					intent.putExtra("url", reviews.get(position).url);
					getActivity().startActivity(intent);
				}
			}
		});
	}

	/**
	 * Dispatches on the string type of the tapped card after logging a Umeng event. Types 2 and 3
	 * open the playmate list and ShakeActivity. Type 92 opens product details, and 90 and 111 open
	 * web pages with a title and url. Any other type only logs the event.
	 */
	View.OnClickListener iconClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			final NewMapCrazyBean mapCrazyBean = (NewMapCrazyBean) v.getTag();
			MobclickAgent.onEvent(getContext(), "home_crazy_img");
			if ("2".equals(mapCrazyBean.type)) {
				openPage(PlaymateListActivity.class, "");
			} else if ("3".equals(mapCrazyBean.type)) {
				openPage(ShakeActivity.class, "");
			} else if ("92".equals(mapCrazyBean.type)) {
				//跳转到商品详情页
				Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
				intent.putExtra("product_id", mapCrazyBean.product_id);
				intent.putExtra("product_title", mapCrazyBean.product_title);
				startActivity(intent);
			} else if ("90".equals(mapCrazyBean.type)) {
				//跳转到网页

				Intent i = new Intent(getActivity(), WebViewActivity.class);
				i.putExtra("title", mapCrazyBean.title.toString());
				i.putExtra("url", mapCrazyBean.url);
				startActivity(i);
			}else if("111".equals(mapCrazyBean.type)){
				Intent i = new Intent(getActivity(), SchoolMasterActivity.class);
				i.putExtra("title", mapCrazyBean.title.toString());
				i.putExtra("url", mapCrazyBean.url);
				startActivity(i);
			}
		}
	};
	OnPageChangeListener reviewPageListener = new OnPageChangeListener() {
		@Override
		public void onPageScrolled(int i, float v, int i1) {
		}

		@Override
		public void onPageSelected(int i) {
			// Landing on page 0 sends the pager straight back to page 1 without animation, so page
			// 0 never stays selected.
			if (i < 1) {
				try {

					Field field = crazyAdapter.getClass().getField("mCurItem");

					field.setAccessible(true);
					field.setInt(crazyAdapter, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				crazyAdapter.notifyDataSetChanged();
				reviewPager.setCurrentItem(1, false);
			}

		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	};

	@Override
	public void onClick(View v) {
		// Only the exchange and news center buttons are registered with this listener, in
		// bindListeners.
		switch (v.getId()) {
			case R.id.iv_exchange:

				((MainFragmentActivity) getActivity()).onExchangeClicked();
				break;
			case R.id.iv_news_center:
				startActivity(new Intent(getActivity(), PersonalCenterMessageActivity.class));
				// Opening the message center clears the unread dot.
				if (newsDotView.getVisibility() == View.VISIBLE) {
					hideNewsDot();
				}
				break;
		}
	}

	/**
	 * Rotates the banner pager on a background thread, moving one page every bannerIntervalMs
	 * (5000 ms) on the main thread. A call while a loop is running starts no other. The loop checks
	 * bannerRunning only after sleeping, so one more step can still be posted up to 5 s after
	 * onDestroy.
	 */
	private void startBannerRotation() {
		if (bannerThread != null && bannerThread.isAlive()) {
			return;
		}
		bannerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (bannerRunning) {
					SystemClock.sleep(bannerIntervalMs);
					runOnMainThread(new Runnable() {
						@Override
						public void run() {
							// The index wraps to 0 at the end. For example, with 3 banners on page
							// 2, nextIndex becomes 3, which equals the size and so resets to 0.
							nextIndex = bannerPager.getCurrentItem() + 1;
							if (banners == null || nextIndex == banners.size()) {
								nextIndex = 0;
							}
							bannerPager.setCurrentItem(nextIndex);
						}
					});
				}
			}
		});
		bannerThread.start();
	}

	/**
	 * Compares the kernel thread id with the stored main thread id. On the main thread it runs the
	 * task at once, and from any other thread it posts the task to the main handler.
	 */
	public void runOnMainThread(Runnable mRunnable) {
		if (Process.myTid() == SysApplication.getMainThreadId()) {
			mRunnable.run();
		} else {
			SysApplication.getMainHandler().post(mRunnable);
		}

	}

	/**
	 * Runs every request again. Ad cards are appended again, and a fresh grid adapter is set.
	 */
	public void refreshData() {
		loadData();
	}

	private void loadData() {
		Map<String, String> map = new HashMap<String, String>();

		// Reads userInfo before it is reassigned from the host activity below, so the inherited
		// value must already be set when this runs.
		map.put("city_id", userInfo.user_position.city_id);

		ApiClient.requestJson(handler, "/indexpatch/activity_2_1", 1, "新版首页疯狂玩伴图片", map);

		userInfo = ((MainFragmentActivity) getActivity()).userBean;

		// Banners are requested only for a user with at least one school, and only the first
		// school's id is sent.
		if (userInfo != null && userInfo.school != null && !userInfo.school.isEmpty()) {
			String school_id = userInfo.school.get(0).school_id;
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("school_id", school_id);
			ApiClient.requestJson(handler, "/indexpatch/get_banners", 2, "获取banners", map1);
		}

		if (userInfo != null && userInfo.user_position != null && userInfo.user_position.city_id != null) {
			Map<String, String> mapCrazys = new HashMap<String, String>();
			mapCrazys.put("area", userInfo.user_position.city_id);

			// The request with code 3 is sent without parameters.
			ApiClient.requestJsonWithoutParams(handler, "/crazy/get_index_hot", 3, "获取首页疯狂玩伴热门", null);
		}
		if (userInfo != null && userInfo.user_position != null && userInfo.user_position.city_id != null) {
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("area", userInfo.user_position.city_id);
			// Uses requestString rather than requestJson because case 4 parses the raw string with
			// JsonHelper.
			ApiClient.requestString(handler, "/article/hot", 4, "获取活动回顾列表", map1);
		}
		iconAdapter = new CrazyIconAdapter(getActivity());
		crazyIconGrid.setAdapter(iconAdapter);
	}

	/**
	 * Must run before loadData and bindListeners, since both use the views looked up here.
	 */
	private void initViews() {
		bannerPager = (ViewPager) rootView.findViewById(R.id.vp_imgs);
		int margin = 30;
		int width = ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), margin);
		int height = ScreenUtils.getScreenHeight(getContext()) - ScreenUtils.dp2px(getContext(), margin);
		// The banner height is 35% of the screen height minus 30dp. For example, a height of
		// 1800px gives an image height of 630px.
		int imgHeight = (int) (height * 0.35);
		LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, imgHeight);
		bannerPager.setLayoutParams(params);

		activityLayout = (LinearLayout) rootView.findViewById(R.id.layout_activity);

		reviewList = (ListViewForScrollView) rootView.findViewById(R.id.home_fragment_review);
		reviewList.setFocusable(false);
		int listHeight = (int) (height / 3.0);
		new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, listHeight);

		// With the 1800px example, the list height is 600, so headerHeight is 630 plus 600 plus
		// 150, which is 1380px.
		headerHeight = imgHeight + listHeight + 150;

		qrCodeView = (ImageView) rootView.findViewById(R.id.home_fragment_qrcode);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) qrCodeView.getLayoutParams();
		layoutParams.setMargins(0, (int) headerHeight, 20, 0);

		reviewPager = (ViewPager) rootView.findViewById(R.id.vp_activityreview);
		qrCodeView.setLayoutParams(layoutParams);

		crazyIconGrid = (GrivdViewForScrollView) rootView.findViewById(R.id.gv_crazy_icon);
		crazyIconGrid.setFocusable(false);

		exchangeButton = (ImageView) rootView.findViewById(R.id.iv_exchange);

		scrollView = (LazyScrollView) rootView.findViewById(R.id.scrollView);
		// Identities 1 and 4 hide the exchange button, and 4 also disables it. Identity 2 shows
		// it. Any other value keeps the layout's default.
		if ("1".equals(userInfo.user_identity)) {
			exchangeButton.setVisibility(View.GONE);
		} else if ("2".equals(userInfo.user_identity)) {
			exchangeButton.setVisibility(View.VISIBLE);
		} else if ("4".equals(userInfo.user_identity)) {
			exchangeButton.setVisibility(View.GONE);
			exchangeButton.setEnabled(false);
		}
		newsCenterButton = (ImageView) rootView.findViewById(R.id.iv_news_center);
		newsDotView = (ImageView) rootView.findViewById(R.id.iv_dot_news);
		screenWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		bannerViews = new ArrayList<MyFitImageView>();
		dotViews = new ArrayList<View>();
		activeDotViews = new ArrayList<View>();
		dot0View = rootView.findViewById(R.id.v_dot0);
		dot1View = rootView.findViewById(R.id.v_dot1);
		dot2View = rootView.findViewById(R.id.v_dot2);
		dot3View = rootView.findViewById(R.id.v_dot3);
		dot4View = rootView.findViewById(R.id.v_dot4);
		dot5View = rootView.findViewById(R.id.v_dot5);
		dotViews.add(dot0View);
		dotViews.add(dot1View);
		dotViews.add(dot2View);
		dotViews.add(dot3View);
		dotViews.add(dot4View);
		dotViews.add(dot5View);

		// Returns the shared ImageLoader singleton used for the card images.
		imageLoader = ImageLoader.getInstance();
	}

	public void showNewsDot() {
		newsDotView.setVisibility(View.VISIBLE);
	}

	public void hideNewsDot() {
		newsDotView.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the rotation loop after its current sleep. It does not interrupt the thread.
		bannerRunning = false;
	}

	private class DotPageListener implements ViewPager.OnPageChangeListener {
		/**
		 * Index of the dot that is currently focused. It is left unchanged when the new page has
		 * no dot.
		 */
		private int currentDot = 0;

		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Un-focuses the previously focused dot before focusing the one for the new page. Pages
			// past the sixth have no dot to focus.
			currentPage = index;
			dotViews.get(currentDot).setBackgroundResource(R.drawable.dot_normal);
			if (index < dotViews.size()) {
				dotViews.get(index).setBackgroundResource(R.drawable.dot_focused);
				currentDot = index;
			}
		}
	}
}
