/*
 * Shows kindergartens near a location in a paged, pull-to-refresh list that the user can narrow by
 * district and by public or private type. Startup asks the server for the open-city tree. Its
 * reply either reuses a location already chosen in ConfigUtils or starts a one-shot location
 * request, and both paths end in a search. When the launching intent carries isSearch with
 * FilterFields, AMap cloud search supplies the item ids page by page; otherwise the server's
 * get_amap_id endpoint does. Either id list is then sent to get_school_list, and the handler
 * merges that reply into schoolList. searchPage counts cloud pages from 0, filterPage counts
 * server pages from 1, and loadingPending holds back scroll paging until a reply arrives.
 */
package com.lb.duoduo.module.map;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.cloud.CloudItem;
import com.amap.api.services.cloud.CloudItemDetail;
import com.amap.api.services.cloud.CloudResult;
import com.amap.api.services.cloud.CloudSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.utils.ConfigUtils;
import com.lb.duoduo.common.views.HistoryScrollListener;
import com.lb.duoduo.common.views.LoadingDialog;
import com.lb.duoduo.model.bean.AreaBean;
import com.lb.duoduo.model.bean.CityBean;
import com.lb.duoduo.model.bean.ProvinceBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.NurserySchoolListBean;
import com.lb.duoduo.module.Entity.NurserySchoolListEntity;
import com.lb.duoduo.module.adpter.NurserySchoolAdapter;
import com.lb.duoduo.module.adpter.CircleFilterAdapter;
import com.lb.duoduo.module.map.personalcenter.MyPersonalCenterActivity;
import com.lb.duoduo.module.map.popwindow.SchoolFilterData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click listener for the header, the filter bar and the type popup rows, and as the
 * CloudSearch listener, so every cloud search started by searchCloud reports back through
 * onCloudSearched.
 */
public class NurserySchoolActivity extends BaseActivity implements View.OnClickListener, CloudSearch.OnCloudSearchListener, NurserySchoolAdapter.OnSchoolClickListener {
    private RecyclerView recyclerView;
    private ImageView headerLeftImage;
    private ImageView headerRightImage;
    private TextView headerTitle;
    private TextView currentPositionText;
    private PopupWindow circlePopup;
    private PopupWindow typePopup;
    /**
     * Holds whichever popup layout was inflated last; showCirclePopup and showTypePopup both
     * overwrite it.
     */
    private View view;
    private RelativeLayout relocateLayout;
    private LinearLayout toggleLayout;
    private ImageButton floatingButton;
    private ListView filterListView;
    private RelativeLayout circleLayout;
    private RelativeLayout typeLayout;
    private RelativeLayout nearbyLayout;
    private TextView allTypeText;
    private TextView publicText;
    private TextView privateText;
    private TextView typeText;
    private TextView circleText;
    private TextView nearbyText;
    private TextView noDataText;
    private String provinceName;
    private String cityName;
    private String districtName;
    private ImageView circleArrow;
    private ImageView typeArrow;
    private Intent intent;
    private LoadingDialog loadingDialog;
    private Gson gson;
    /**
     * Scratch holder for the JSONObject carried by the current handler message; each handler
     * branch overwrites it before use.
     */
    private JSONObject jsonData;
    private NurserySchoolListEntity listEntity;
    private NurserySchoolAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LayoutInflater layoutInflater;
    private SwipeRefreshLayout refreshLayout;
    private CircleFilterAdapter circleAdapter;
    /**
     * Request codes passed to ApiClient and echoed back as msg.what, so the handler can tell the
     * school list, filter data, open-city and amap-id replies apart.
     */
    private final int listWhat = 1;
    private final int detailWhat = 2;
    /**
     * Search kinds for searchCloud: nearbyType bounds the search by a radius around latitude and
     * longitude, keywordType by an area name.
     */
    private final int nearbyType = 3;
    private final int keywordType = 5;
    private final int openCityWhat = 6;
    private final int amapIdsWhat = 8;
    private LinearLayout myPositionLayout;
    private String chosenCity;
    private String chosenAddress;
    private List<CloudItem> cloudItems;
    /**
     * Static, so it is shared by every instance of this activity; only the detailWhat branch of
     * the handler assigns it.
     */
    static List<SchoolFilterData.Item> filterItems = new ArrayList<>();
    /**
     * The one list object the adapter is built on. It is cleared and refilled in place, never
     * replaced, so notifyDataSetChanged always reflects its contents.
     */
    private List<NurserySchoolListBean> schoolList = new ArrayList<>();
    SchoolFilterData filterData = new SchoolFilterData();
    /**
     * District names for the area popup, produced by buildAreaNames, whose index 0 is always the
     * all-areas label; the popup treats position 0 as clearing the area filter.
     */
    private List<String> circleNames = new ArrayList<>();
    /**
     * Filled from the open-city reply by parseProvinces. Until then it is empty, so isCityCovered
     * returns false and buildAreaNames returns only the all-areas label.
     */
    private List<ProvinceBean> provinces = new ArrayList<>();
    private StringBuffer idBuffer;
    private StringBuffer amapIdBuffer;
    private String itemId;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Passed as the table id, the first argument of CloudSearch.Query, for every cloud search.
     */
    private String amapKey = "YOUR_AMAP_TABLE_ID";
    /**
     * Current page in cloud search mode. It starts at 0 and is raised by scroll paging. When a
     * later page comes back empty or fails, it is stepped back by one, so the next scroll asks for
     * the same page again.
     */
    private int searchPage = 0;
    /**
     * Current page in server filter mode, starting at 1; it is stepped back the same way as
     * searchPage when a later page yields nothing.
     */
    private int filterPage = 1;
    /**
     * Item count seen when paging was last released; a later idle scroll clears loadingPending
     * only once the adapter holds more items than this.
     */
    private int lastItemCount = 0;
    /**
     * Records whether the latest scroll moved right or down; scrolling up or left sets it false.
     */
    private boolean isScrolled = false;
    /**
     * True while a page request is outstanding. It starts true, so no scroll paging happens before
     * the first list arrives. The reply and error paths in the handler and onCloudSearched set it
     * back to false.
     */
    private boolean loadingPending = true;
    private String cityData;
    private double latitude;
    private double longitude;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private CloudSearch cloudSearch;
    private CloudSearch.Query searchQuery;
    private CloudSearch.SearchBound searchBound;
    /**
     * District used to narrow results; an empty string means the whole city. It is set from the
     * area popup, the chosen location and onActivityResult.
     */
    private String areaFilter = "";
    /**
     * School type sent to the server as is_public: "" for all types, "s_public" or "s_private".
     */
    private String typeFilter ="";
    private String schoolTypeJson = "";
    /**
     * Last value computed by getFilterFields; it stays null when the isSearch extra holds some
     * other text.
     */
    private String filterFields;
    /**
     * Describe the school last clicked in search mode; sendItemClickBroadcast copies them into its
     * intent extras.
     */
    private String selectedName;
    private String selectedArea;
    private String selectedAmapId;
    private String selectedPageType;

    /**
     * Broadcasts the clicked school with the action com.broadcast.searchlist.itemclick and four
     * extras. The selected fields must be set first, as the list click listener does. The null
     * permission means receivers need no permission to get it.
     */
    public void sendItemClickBroadcast() {
        Intent intent = new Intent("com.broadcast.searchlist.itemclick");
        intent.putExtra("supplierName", selectedName);
        intent.putExtra("landmark", selectedArea);
        intent.putExtra("amapId", selectedAmapId);
        intent.putExtra("pageType", selectedPageType);
        sendBroadcast(intent, null);}

    /**
     * The open-city request starts first. The location client and cloud search are built next
     * because the open-city reply ends in startLocating or searchCloud, which use them. initState
     * then loads the prefs editor and city names that the reply and the location listener read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nursery_school);
        bindListeners();
        initLocation();
        initViews();
        initListeners();
        initState();
    }

    /**
     * Runs after each open-city reply. If a city was chosen earlier and saved in ConfigUtils, its
     * saved coordinates and address drive the search; otherwise a fresh location request is
     * started instead.
     */
    private void applyChosenCity() {
        if (!StringUtils.isEmpty(ConfigUtils.get("locate_choose_city"))) {
            latitude = Double.parseDouble(ConfigUtils.get("locate_choose_latitude"));
            longitude = Double.parseDouble(ConfigUtils.get("locate_choose_longtude"));
            chosenCity = ConfigUtils.get("locate_choose_city");
            chosenAddress = ConfigUtils.get("locate_choose_detail_address");
            // When the city and province names match, as for a city stored at province level, the
            // province is left out so the name is not shown twice.
            if (cityName.equals(provinceName)) {
                setLocationText(cityName + districtName + chosenAddress);
            } else {
                setLocationText(provinceName + cityName + districtName + chosenAddress);
            }
            // Area names are rebuilt from the freshly parsed provinces for the chosen city, and
            // the saved district becomes the area filter.
            circleNames = buildAreaNames(provinces, chosenCity);
            areaFilter = districtName;
            // Search mode resets the label to all areas and searches the whole city from the
            // current searchPage; filter mode asks the server with the district and type filters.
            if (getFilterFields() != null && !StringUtils.isEmpty(getFilterFields())) {
                circleText.setText("全部地区");
                searchCloud(searchPage, keywordType, getFilterFields(), cityName, "", "");
            } else {
                requestAmapIds("schoolfilter", areaFilter, typeFilter, filterPage);
            }
        } else {
            startLocating();
        }
    }


    /**
     * Sets up a high-accuracy location client that reports to locationListener, and the cloud
     * search object that reports to this activity. Nothing is requested until startLocating or
     * searchCloud runs.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(locationListener);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient.setLocationOption(locationOption);
        cloudSearch = new CloudSearch(this);
        cloudSearch.setOnCloudSearchListener(this);
    }

    /**
     * Starts the location request and shows a locating placeholder until locationListener replaces
     * it; the area label reverts to all areas.
     */
    private void startLocating() {
        locationClient.startLocation();
        currentPositionText.setText("正在定位...");
        circleText.setText("全部地区");
    }

    /**
     * Handles a location result once. Both branches that receive a non-null result stop the
     * client, so later updates are not processed. A null location is ignored and the client keeps
     * running.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Error code 0 marks a successful location; any other code stops the client and
                // opens LocationFailureActivity with skipPageTag "school".
                if (aMapLocation.getErrorCode() == 0) {
                    setLocationText(aMapLocation.getCity() + aMapLocation.getDistrict() + aMapLocation.getStreet());
                    // Only a city found in the open-city tree is searched. Its coordinates are
                    // saved three ways: as floats in the shared sp_location file, as a
                    // "latitude,longitude" string with the address in the per-user prefs, and as
                    // strings in ConfigUtils.
                    if (isCityCovered(aMapLocation.getCity())) {
                        latitude = aMapLocation.getLatitude();
                        longitude = aMapLocation.getLongitude();
                        SharedPreferences sp;
                        SharedPreferences.Editor editor;
                        sp = getApplicationContext().getSharedPreferences("sp_location", MODE_PRIVATE);
                        editor = sp.edit();
                        editor.putFloat("latitude", (float) latitude);
                        editor.putFloat("longtude", (float) longitude);
                        editor.commit();
                        // Writing localCoordinate here is what lets a later uncovered result fall
                        // back to the saved location below instead of opening the failure screen.
                        prefsEditor.putString("localCoordinate", aMapLocation.getLatitude()+","+aMapLocation.getLongitude());
                        prefsEditor.putString("chooseAddress",aMapLocation.getAddress());
                        prefsEditor.commit();
                        ConfigUtils.put("locate_province", aMapLocation.getProvince());
                        ConfigUtils.put("locate_city", aMapLocation.getCity());
                        ConfigUtils.put("locate_area", aMapLocation.getDistrict());
                        ConfigUtils.put("locate_latitude", aMapLocation.getLatitude() + "");
                        ConfigUtils.put("locate_longtude", aMapLocation.getLongitude() + "");
                        circleNames.clear();
                        if (ConfigUtils.get("locate_city") != null && StringUtils.isEmpty(ConfigUtils.get("locate_city"))) {
                            circleNames = buildAreaNames(provinces, ConfigUtils.get("locate_city"));
                        } else {
                            circleNames = buildAreaNames(provinces, aMapLocation.getCity());
                        }
                        // Searches a 10 km radius around the new coordinates, page 1, using
                        // whatever getFilterFields returns (empty outside search mode).
                        searchCloud(1, nearbyType, getFilterFields(), "", "", "");
                    } else {
                        // The city is not in the open-city tree. If an earlier covered result
                        // saved a coordinate, the chosen coordinates are loaded and the saved
                        // place names are shown, with no search started; otherwise the failure
                        // screen opens.
                        loadingDialog.dismiss();
                        if(prefs!=null && prefs.getString("localCoordinate", "")!=null && !prefs.getString("localCoordinate", "").equals("")){
                            latitude = Double.parseDouble(ConfigUtils.get("locate_choose_latitude"));
                            longitude = Double.parseDouble(ConfigUtils.get("locate_choose_longtude"));
                            setLocationText(prefs.getString("localProvince","") + prefs.getString("localCity","") + prefs.getString("localDistirct",""));
                        }else{
                            intent = new Intent(NurserySchoolActivity.this, LocationFailureActivity.class);
                            intent.putExtra("skipPageTag", "school");
                            startActivity(intent);
                        }
                    }
                    locationClient.stopLocation();
                } else {
                    locationClient.stopLocation();
                    intent = new Intent(NurserySchoolActivity.this, LocationFailureActivity.class);
                    intent.putExtra("skipPageTag", "school");
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Binds the views, installs the scroll listener that slides the bottom bars, and creates the
     * loading dialog used by every request path. It must run before initListeners and initState,
     * which use these views.
     */
    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_nurseryschool);
        layoutManager = new LinearLayoutManager(this);
        headerLeftImage = (ImageView) findViewById(R.id.iv_header_left);
        headerTitle = (TextView)findViewById(R.id.tv_header_center);
        headerTitle.setText("幼儿园");
        headerRightImage = (ImageView) findViewById(R.id.iv_header_right);
        headerRightImage.setImageResource(R.drawable.icon_map_search);
        currentPositionText = (TextView) findViewById(R.id.tv_mycurrentposition);
        relocateLayout = (RelativeLayout) findViewById(R.id.rl_regetposition);
        toggleLayout = (LinearLayout) findViewById(R.id.ll_togglebutton);
        floatingButton = (ImageButton) findViewById(R.id.fabButton);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Hides the filter bar and floating button on onHide and brings them back on onShow, as
        // reported by HistoryScrollListener.
        recyclerView.setOnScrollListener(new HistoryScrollListener() {
            @Override
            public void onHide() {
                hideBottomBars();
            }

            @Override
            public void onShow() {
                showBottomBars();
            }
        });
        gson = new Gson();
        circleText = (TextView) findViewById(R.id.tv_allcircle);
        circleLayout = (RelativeLayout) findViewById(R.id.rl_allcircle);
        typeLayout = (RelativeLayout) findViewById(R.id.rl_alltype);
        nearbyText = (TextView) findViewById(R.id.tv_nearby);
        typeText = (TextView) findViewById(R.id.tv_alltypetext);
        typeText.setTextColor(getResources().getColor(R.color.filtertextcolor));
        circleText.setTextColor(getResources().getColor(R.color.filtertextcolor));
        nearbyLayout = (RelativeLayout) findViewById(R.id.rl_nearby);
        loadingDialog = LoadingDialog.create(this, "正在加载,请稍后...", true, null);
        noDataText = (TextView) findViewById(R.id.tv_no_data);
        circleArrow = (ImageView) findViewById(R.id.iv_allcircleicon);
        typeArrow = (ImageView) findViewById(R.id.iv_alltypeicon);
        circleArrow.setBackgroundResource(R.drawable.icon_map_upward);
        typeArrow.setBackgroundResource(R.drawable.icon_map_upward);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_view);
        refreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        // 0 is the value of SwipeRefreshLayout.LARGE, so the refresh spinner uses the large size.
        refreshLayout.setSize(0);
        // Scales the spinner in and lets it travel down to 200 pixels from the top.
        refreshLayout.setProgressViewEndTarget(true, 200);
        myPositionLayout = (LinearLayout) findViewById(R.id.ll_getmyposition);
        // In search mode the results come from the given search terms, so the row for changing the
        // current position is hidden.
        if (getFilterFields() != null && !StringUtils.isEmpty(getFilterFields())) {
            myPositionLayout.setVisibility(View.GONE);
        }
        layoutInflater = (LayoutInflater) getSystemService(NurserySchoolActivity.this.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Reads the launch extras and the saved location names. The loading dialog is shown here; the
     * reply and error paths dismiss it.
     */
    private void initState() {
        // A hideMenu extra equal to "hideMenu" hides the search icon in the header.
        if (getIntent().getStringExtra("hideMenu") != null && getIntent().getStringExtra("hideMenu").equals("hideMenu")) {
            headerRightImage.setVisibility(View.GONE);
        } else {
            headerRightImage.setVisibility(View.VISIBLE);
        }
        loadingDialog.show();
        // Preferences are kept per user in a file named after user.user_id. locationListener and
        // the relocate button read and write it through prefs and prefsEditor.
        prefs = getSharedPreferences(user.user_id, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        provinceName = ConfigUtils.get("locate_choose_province");
        cityName = ConfigUtils.get("locate_choose_city");
        districtName = ConfigUtils.get("locate_choose_area");
        // The area label starts with the saved chosen district.
        circleText.setText(districtName);
    }

    private void initListeners() {
        headerLeftImage.setOnClickListener(this);
        headerRightImage.setOnClickListener(this);
        relocateLayout.setOnClickListener(this);
        floatingButton.setOnClickListener(this);
        circleLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        nearbyLayout.setOnClickListener(this);
        // Pull-to-refresh restarts from the first page of the current mode. Search mode searches
        // the selected district, or the whole city when areaFilter is empty; filter mode asks the
        // server again with the current filters.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                filterPage = 1;
                searchPage = 0;
                if (getFilterFields() != null && !StringUtils.isEmpty(getFilterFields())) {
                    searchCloud(searchPage, keywordType, getFilterFields(), StringUtils.isEmpty(areaFilter) ? cityName : areaFilter, "", "");
                } else {
                    requestAmapIds("schoolfilter", areaFilter, typeFilter, filterPage);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging is checked only when scrolling stops. The first test releases
                // loadingPending once the list has grown past lastItemCount; the second loads the
                // next page when the last item is on screen.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.i("search", "正在加载更多");
                    int childCount = recyclerView.getChildCount();
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    if (loadingPending && (totalItemCount > lastItemCount)) {
                        loadingPending = false;
                        lastItemCount = totalItemCount;
                    }
                    // The end test compares the count of items not on screen with the first
                    // visible position. With 20 items, 6 attached children and the first visible
                    // item at 14, 20 - 6 = 14 <= 14, so the next page is requested; with the first
                    // visible item at 10 it is not.
                    if (!loadingPending && (!refreshLayout.isRefreshing()) && (totalItemCount - childCount <= firstVisibleItem)) {
                        // The page counter of the active mode is raised and loadingPending is set
                        // before the call, so no second scroll-triggered request can start until a
                        // reply clears it.
                        if (!StringUtils.isEmpty(getFilterFields())) {
                            searchPage++;
                            loadingPending = true;
                            loadPage(searchPage);
                        } else {
                            filterPage++;
                            loadingPending = true;
                            loadPage(filterPage);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx > 0 || dy > 0) {
                    isScrolled = true;
                } else {
                    isScrolled = false;
                }
            }
        });
    }

    /**
     * Loads one page of the active mode. Search mode searches the selected district, or the whole
     * city when no district is set; filter mode asks the server with the area and type filters.
     */
    public void loadPage(int page) {
        // The scroll listener sets loadingPending before calling, so on that path the dialog stays
        // hidden and only the list grows.
        if (!loadingPending && (!refreshLayout.isRefreshing())) {
            loadingDialog.show();
        }
        if (!StringUtils.isEmpty(getFilterFields())) {
            if (StringUtils.isEmpty(areaFilter)) {
                searchCloud(page, keywordType, getFilterFields(), cityName, "", "");
            } else {
                searchCloud(page, keywordType, getFilterFields(), areaFilter, "", "");
            }
        } else {
            requestAmapIds("schoolfilter", areaFilter, typeFilter, page);
        }
    }

    /**
     * The header buttons navigate away, and the three filter-bar tabs restyle their labels and
     * arrows. tv_alltype, tv_public and tv_private belong to the type popup and are routed here by
     * showTypePopup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.iv_header_right:
                intent = new Intent(NurserySchoolActivity.this, SearchBusinessActivity.class);
                intent.putExtra("skipSearchPagetType", "school");
                startActivity(intent);
                break;
            case R.id.fabButton:
                intent = new Intent(NurserySchoolActivity.this, MyPersonalCenterActivity.class);
                startActivity(intent);
                break;
            // Opens the district list and marks both filter tabs active, while the nearby tab goes
            // back to its plain color.
            case R.id.rl_allcircle:
                showCirclePopup();
                circleArrow.setBackgroundResource(R.drawable.icon_map_upward);
                circleText.setTextColor(getResources().getColor(R.color.filtertextcolor));
                typeArrow.setBackgroundResource(R.drawable.icon_map_upward);
                typeText.setTextColor(getResources().getColor(R.color.filtertextcolor));
                nearbyText.setTextColor(getResources().getColor(R.color.nurseryschooltextcolor));
                break;
            case R.id.rl_alltype:
                toggleTypePopup();
                typeArrow.setBackgroundResource(R.drawable.icon_map_upward);
                typeText.setTextColor(getResources().getColor(R.color.filtertextcolor));
                nearbyText.setTextColor(getResources().getColor(R.color.nurseryschooltextcolor));
                break;
            // Resets both filter labels and highlights the nearby tab. Search mode searches the
            // city with an is_public condition of empty value. Filter mode asks the server for
            // "schoollist" with no area or type and leaves areaFilter and typeFilter as they were.
            case R.id.rl_nearby:
                nearbyText.setTextColor(getResources().getColor(R.color.filtertextcolor));
                circleArrow.setBackgroundResource(R.drawable.icon_map_downward);
                circleText.setText("全部地区");
                circleText.setTextColor(getResources().getColor(R.color.nurseryschooltextcolor));
                typeArrow.setBackgroundResource(R.drawable.icon_map_downward);
                typeText.setTextColor(getResources().getColor(R.color.nurseryschooltextcolor));
                if (!StringUtils.isEmpty(getFilterFields())) {
                    searchCloud(searchPage, keywordType, "", cityName, "is_public", "");
                } else {
                    requestAmapIds("schoollist", "", "", filterPage);
                }
                break;
            // Opens the location chooser with request code 0, which onActivityResult handles.
            // province_key and tv_leftoption_s are put twice; the second putExtra replaces the
            // first, so the ConfigUtils values are the ones sent.
            case R.id.rl_regetposition:
                intent = new Intent(NurserySchoolActivity.this, SearchWActivity.class);
                intent.putExtra("skipPageType", "school");
                intent.putExtra("province_key", prefs.getString("provinceKey", ""));
                intent.putExtra("tv_leftoption_s", prefs.getString("localCity", ""));
                intent.putExtra("city_key", prefs.getString("cityKey", ""));
                intent.putExtra("tv_leftoption_s", ConfigUtils.get("locate_city"));
                intent.putExtra("province_key", ConfigUtils.get("locate_key"));
                intent.putExtra("currentCity", ConfigUtils.get("locate_city"));
                startActivityForResult(intent, 0);
                break;
            // Each type row dismisses the popup and drops it, so the next toggle inflates a new
            // one. In search mode the type becomes an is_public filter on a city-plus-district
            // search; in filter mode typeFilter and the tab label change and the server is asked
            // again.
            case R.id.tv_alltype:
                if (typePopup != null) {
                    typePopup.dismiss();
                    typePopup = null;
                    if (getFilterFields() != null && !StringUtils.isEmpty(getFilterFields())) {
                        searchCloud(searchPage, keywordType, getFilterFields(), cityName + districtName, "is_public", "");
                    } else {
                        typeFilter="";
                        typeText.setText("全部类型");
                        requestAmapIds("schoolfilter", areaFilter, typeFilter, filterPage);
                    }
                }
                break;
            case R.id.tv_public:
                if (typePopup != null) {
                    typePopup.dismiss();
                    typePopup = null;
                    if (getFilterFields() != null && !StringUtils.isEmpty(getFilterFields())) {
                        searchCloud(searchPage, keywordType, getFilterFields(), cityName + districtName, "is_public", "s_public");
                    } else {
                        typeFilter = "s_public";
                        typeText.setText("公立");
                        requestAmapIds("schoolfilter", areaFilter, typeFilter, filterPage);
                    }
                }
                break;
            case R.id.tv_private:
                if (typePopup != null) {
                    typePopup.dismiss();
                    typePopup = null;
                    if (getFilterFields() != null && !StringUtils.isEmpty(getFilterFields())) {
                        searchCloud(searchPage, keywordType, getFilterFields(), cityName + districtName, "is_public", "s_private");
                    } else {
                        typeFilter = "s_private";
                        typeText.setText("私立");
                        requestAmapIds("schoolfilter", areaFilter, typeFilter, filterPage);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Only a cancelled result that carries data from request 0 is handled; other results are
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED && data != null) {
            switch (requestCode) {
                case 0:
                    // Names and coordinates are read back from ConfigUtils rather than from the
                    // returned intent: names from the locate_* keys, coordinates from the
                    // locate_choose_* keys.
                    provinceName = ConfigUtils.get("locate_province");
                    cityName = ConfigUtils.get("locate_city");
                    districtName = ConfigUtils.get("locate_area");
                    latitude = Double.parseDouble(ConfigUtils.get("locate_choose_latitude"));
                    longitude = Double.parseDouble(ConfigUtils.get("locate_choose_longtude"));
                    String chooseAddress = ConfigUtils.get("locate_choose_detail_address");
                    // Same rule as applyChosenCity: a province name equal to the city name is
                    // shown only once.
                    if (provinceName.equals(cityName)) {
                        setLocationText(cityName + ConfigUtils.get("locate_area") + chooseAddress);
                    } else {
                        setLocationText(provinceName + cityName + ConfigUtils.get("locate_area") + chooseAddress);
                    }
                    circleText.setText(districtName);
                    areaFilter = districtName;
                    refreshCityFilter();
                    break;
            }
        }
    }

    /**
     * Clears and refills the same circleNames object rather than replacing it, so an adapter
     * already built on it sees the new names after notifyDataSetChanged. buildAreaNames always
     * returns at least the all-areas label, so the open-city request is always repeated and its
     * reply runs applyChosenCity again, in addition to the city-wide cloud search started here.
     */
    private void refreshCityFilter() {
        circleNames.clear();
        circleNames.addAll(buildAreaNames(provinces, cityName));
        if (circleNames != null && circleNames.size() > 0) {
            bindListeners();
        }
        searchCloud(searchPage, keywordType, getFilterFields(), cityName, "", "");
    }

    /**
     * Shows the type popup when none is open; a second tap on the tab closes it and drops it.
     */
    private void toggleTypePopup() {
        if (typePopup == null || !typePopup.isShowing()) {
            showTypePopup();
        } else {
            typePopup.dismiss();
            typePopup = null;
        }
    }

    /**
     * The district popup is built once, with an adapter on circleNames, and later shows only
     * refresh that adapter. Its dismiss and item listeners are attached again on every show.
     */
    public void showCirclePopup() {
        if (circlePopup == null) {
            view = layoutInflater.inflate(R.layout.filterlist, null);
            filterListView = (ListView) view.findViewById(R.id.lv_filter);
            circleAdapter = new CircleFilterAdapter(this, circleNames);
            filterListView.setAdapter(circleAdapter);
            // The width matches the area tab and the height is two fifths of the display; on a
            // display 1920 pixels tall that is 768 pixels.
            circlePopup = new PopupWindow(view, circleLayout.getWidth(), this.getWindowManager().getDefaultDisplay().getHeight() * 2 / 5, true);
        } else {
            circleAdapter.notifyDataSetChanged();
        }
        circlePopup.setFocusable(true);
        circlePopup.setOutsideTouchable(true);
        // The empty BitmapDrawable background lets the outside-touch setting close the popup.
        circlePopup.setBackgroundDrawable(new BitmapDrawable());
        circlePopup.showAsDropDown(circleLayout, 0, 0);
        circlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                circleText.setTextColor(getResources().getColor(R.color.filtertextcolor));
            }
        });
        filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In search mode, position 0 clears areaFilter and searches the whole city; any
                // other position keeps the district in areaFilter and searches city plus district.
                // In filter mode the label is set first, and its text becomes areaFilter unless
                // the position is 0; the server is then asked with the current type filter.
                if (getFilterFields() != null && !StringUtils.isEmpty(getFilterFields())) {
                    if (position == 0) {
                        areaFilter = "";
                        searchCloud(searchPage, keywordType, getFilterFields(), cityName, "", "");
                    } else {
                        areaFilter = circleNames.get(position);
                        searchCloud(searchPage, keywordType, getFilterFields(), cityName + circleNames.get(position), "", "");
                    }
                    circleText.setText(circleNames.get(position));
                } else {
                    circleText.setText(circleNames.get(position));
                    if (position == 0) {
                        areaFilter ="";
                    } else {
                        areaFilter = circleText.getText().toString();
                    }
                    Log.i("fixSearch", areaFilter + typeFilter);
                    requestAmapIds("schoolfilter", areaFilter, typeFilter, filterPage);
                }
                if (circlePopup != null) {
                    circlePopup.dismiss();
                }
            }
        });
    }

    /**
     * Inflates a fresh type popup on every call and wires its three rows to onClick. A row tap, a
     * touch outside or the menu key closes it.
     */
    private void showTypePopup() {
        view = getLayoutInflater().inflate(R.layout.popupwindowtype, null);
        // The width matches the type tab; the height is a fixed 400 pixels.
        typePopup = new PopupWindow(view, typeLayout.getWidth(), 400, true);
        typePopup.setTouchable(true);
        typePopup.setOutsideTouchable(true);
        typePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        typePopup.showAsDropDown(typeLayout, 0, 0);
        allTypeText = (TextView) view.findViewById(R.id.tv_alltype);
        publicText = (TextView) view.findViewById(R.id.tv_public);
        privateText = (TextView) view.findViewById(R.id.tv_private);
        allTypeText.setOnClickListener(this);
        publicText.setOnClickListener(this);
        privateText.setOnClickListener(this);
        typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                typeText.setTextColor(getResources().getColor(R.color.filtertextcolor));
            }
        });
        // A single menu key press, with no repeat, closes the popup and is consumed; other keys
        // pass through.
        typePopup.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (typePopup != null && typePopup.isShowing())
                        typePopup.dismiss();
                    return true;
                }
                return false;
            }
        });
        // A touch outside the popup closes it and is consumed.
        typePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    typePopup.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Slides the filter bar up by its own height and the floating button down by its height plus
     * its bottom margin. With a 56-pixel button and a 16-pixel margin, the button moves 72 pixels.
     */
    private void hideBottomBars() {
        toggleLayout.animate().translationY(-toggleLayout.getHeight()).setInterpolator(new AccelerateInterpolator(2.0f));
        int fabBottomMargin = ((FrameLayout.LayoutParams) floatingButton.getLayoutParams()).bottomMargin;
        floatingButton.animate().translationY(floatingButton.getHeight() + fabBottomMargin).setInterpolator(new AccelerateInterpolator(2.0f)).start();
    }

    /**
     * Returns both views to their laid-out positions.
     */
    private void showBottomBars() {
        toggleLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f));
        floatingButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2.0f)).start();
    }

    /**
     * Asks the server for the amap ids of one page of schools near the current coordinates. The
     * area and type filters are sent as small JSON strings, and the reply reaches the handler as
     * amapIdsWhat.
     */
    private void requestAmapIds(String type, String area, String isPublic, int page) {
        String areaFilterJson;
        if (!StringUtils.isEmpty(area)) {
            // With cityName "X市" and area "Y区" this builds {"city":"X市","area":"Y区"}; with an
            // empty area only the city key is sent.
            areaFilterJson = "{\"city\":\"" + cityName + "\",\"area\":\"" + area + "\"}";
        } else {
            areaFilterJson = "{\"city\":\"" + cityName + "\"}";
        }
        // An empty type sends fschool as an empty string, while "s_public" sends
        // {"is_public":"s_public"}. isPublic must not be null; every caller passes typeFilter or a
        // literal.
        if (!isPublic.equals("")) {
            schoolTypeJson = "{\"is_public\":\"" + isPublic + "\"}";
        } else {
            schoolTypeJson = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("req_type", type);
        params.put("page", String.valueOf(page));
        params.put("lnt", longitude + "");
        params.put("lng", latitude + "");
        params.put("filter", "school");
        params.put("cat", "");
        params.put("landmark", "");
        params.put("areafilter", areaFilterJson);
        params.put("fschool", schoolTypeJson);
        params.put("filters", "");
        // The request runs asynchronously; the dialog and the page counters are settled when the
        // reply or an error reaches the handler.
        ApiClient.request(handler, "/map/get_amap_id", amapIdsWhat, "模拟高德获取amapIds", params);
    }

    // nearbyType searches around the current coordinates, keywordType within the given city
    public void searchCloud(int page, int type, String fields, String city, String fConditionName, String fConditionVal) {
        if (type == nearbyType) {
            LatLonPoint point = new LatLonPoint(latitude, longitude);
            // The radius is in meters, so nearby searches cover 10 km around latitude and
            // longitude.
            searchBound = new CloudSearch.SearchBound(point, 10000);
        } else if (type == keywordType) {
            // keywordType limits the search to the named area, such as cityName or cityName plus a
            // district.
            searchBound = new CloudSearch.SearchBound(city);
        }
        try {
            // fields is the query text; outside search mode it is empty.
            searchQuery = new CloudSearch.Query(amapKey, fields, searchBound);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        searchQuery.addFilterString("type", "school");
        // Every query is limited to type "school". One more condition comes from the caller, and
        // its name and value may be empty.
        searchQuery.addFilterString(fConditionName, fConditionVal);
        searchQuery.setPageNum(page);
        // Ten items per page, so one cloud page yields at most ten ids for get_school_list.
        searchQuery.setPageSize(10);
        // Results arrive in onCloudSearched. searchQuery stays set, so that method can recognise
        // the reply to the latest query.
        cloudSearch.searchCloudAsyn(searchQuery);
    }

    @Override
    public void onSchoolClick(View view, NurserySchoolListBean nurseryBean) {

    }

    /**
     * Turns one cloud page into a school list request. A page with ids goes on to get_school_list
     * and is merged by the handler's listWhat branch; an empty page or an error settles the paging
     * state here.
     */
    @Override
    public void onCloudSearched(CloudResult cloudResult, int rCode) {
        // 1000 is the AMap services success code; any other code takes the error branch below.
        if (rCode == 1000) {
            // Results are used only when cloudResult.getQuery() equals the current searchQuery. Any other
            // result is dropped without touching the list.
            if (cloudResult != null && cloudResult.getQuery() != null
                    && cloudResult.getQuery().equals(searchQuery)) {
                cloudItems = cloudResult.getClouds();
                idBuffer = new StringBuffer();
                // The ids are joined with commas and no trailing comma, so items a, b and c give
                // "a,b,c".
                for (int i = 0; i < cloudItems.size(); i++) {
                    itemId = cloudItems.get(i).getID();
                    if (i == cloudItems.size() - 1) {
                        idBuffer.append(itemId);
                    } else {
                        idBuffer.append(itemId).append(",");
                    }
                }
                // No ids: on the first page the list is emptied and the no-data text shown; on a
                // later page searchPage steps back by one, so the next scroll retries that page.
                if (idBuffer.toString().equals("")) {
                    if (searchPage == 0) {
                        schoolList.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        noDataText.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        searchPage -= 1;
                    }
                    if(loadingDialog!=null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    loadingPending = false;
                } else {
                    noDataText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    Map<String, String> idParams = new HashMap<>();
                    idParams.put("amap_ids", idBuffer + "");
                    // The dialog and loadingPending are left for the listWhat branch to settle
                    // when this reply arrives.
                    ApiClient.fetch(handler, "/map/get_school_list", listWhat, "亲子地图-幼儿园列表", idParams);
                }
            }
        } else {
            // A failed search is handled like an empty page, except that on a later page the list
            // is also made visible again.
            if (searchPage == 0) {
                schoolList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                searchPage -= 1;
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            if(loadingDialog!=null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            loadingPending = false;
        }
    }

    @Override
    public void onCloudItemDetailSearched(CloudItemDetail cloudItemDetail, int i) {

    }

    @Override
    protected void onDestroy() {
        // Releases the location client, so it stops reporting to this activity.
        super.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    /**
     * Receives ApiClient replies and errors, told apart by msg.what. The -8 and -1 codes take the
     * same reset path as an empty page of the active mode.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Parses the school list reply with Gson. On the first page of the active mode the
                // old list is cleared; later pages append to it.
                case listWhat:
                    jsonData = (JSONObject) msg.obj;
                    listEntity = gson.fromJson(String.valueOf(jsonData), NurserySchoolListEntity.class);
                    if (listEntity != null) {
                        if(loadingDialog!=null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                        // The mode decides which counter marks the first page: filterPage 1
                        // without search fields, searchPage 0 with them.
                        if(StringUtils.isEmpty(getFilterFields())) {
                            if(filterPage == 1) {
                                schoolList.clear();
                            }
                        }else if (searchPage == 0) {
                            schoolList.clear();
                        }
                        schoolList.addAll(listEntity.data);
                        // The adapter is created once, on the first successful reply, and bound to
                        // schoolList; later replies only notify it.
                        if (adapter == null) {
                            adapter = new NurserySchoolAdapter(NurserySchoolActivity.this, schoolList);
                            recyclerView.setAdapter(adapter);
                            adapter.setOnSchoolClickListener(new NurserySchoolAdapter.OnSchoolClickListener() {
                                @Override
                                public void onSchoolClick(View view, NurserySchoolListBean nurseryBean) {
                                    intent = new Intent(NurserySchoolActivity.this, NurserySchoolDetailActivity.class);
                                    intent.putExtra("amap_id", nurseryBean.amap_id);
                                    startActivity(intent);
                                    // Tapping a school always opens its detail page. When the
                                    // activity was launched with isSearch, the school is also
                                    // broadcast through sendItemClickBroadcast.
                                    if(getIntent().getStringExtra("isSearch")!=null && getIntent().getStringExtra("isSearch").equals("isSearch")) {
                                        selectedName = nurseryBean.name;
                                        selectedArea = nurseryBean.area_name;
                                        selectedAmapId = nurseryBean.amap_id;
                                        selectedPageType = "school";
                                        sendItemClickBroadcast();
                                    }
                                }
                            });
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                    }
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    if(loadingDialog!=null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    loadingPending = false;
                    break;
                // Parses filter data and stores its items in the static filterItems.
                case detailWhat:
                    jsonData = (JSONObject) msg.obj;
                    filterData = gson.fromJson(String.valueOf(jsonData), SchoolFilterData.class);
                    if (filterData != null) {
                        loadingDialog.dismiss();
                        filterItems = filterData.items;
                    }
                    break;
                // Parses the open-city tree into provinces and applies the chosen location; a
                // message with no object closes the activity.
                case openCityWhat:
                        JSONObject obj = (JSONObject) msg.obj;
                        if (obj != null) {
                            cityData = obj.optString("data");
                            if(cityData!=null) {
                                provinces = parseProvinces(obj.optString("data"));
                                applyChosenCity();
                            }
                        } else {
                            finish();
                    }
                    break;
                // The server returns the ids of one page as a single amap_id string inside data.
                // That string is passed on unchanged as amap_ids to get_school_list.
                case amapIdsWhat:
                            jsonData = (JSONObject) msg.obj;
                            if (jsonData != null) {
                                loadingDialog.dismiss();
                                jsonData = jsonData.optJSONObject("data");
                                amapIdBuffer = new StringBuffer();
                                String amap_id = jsonData.optString("amap_id");
                                if (!StringUtils.isEmpty(amap_id)) {
                                    amapIdBuffer.append(amap_id);
                                    Map<String, String> idParams = new HashMap<>();
                                    idParams.put("amap_ids", amapIdBuffer + "");
                                    ApiClient.fetch(handler, "/map/get_school_list", listWhat, "亲子地图-幼儿园列表", idParams);
                                } else {
                                    if(StringUtils.isEmpty(getFilterFields())){
                                        if (filterPage == 1) {
                                            schoolList.clear();
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                            noDataText.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        } else {
                                            filterPage -= 1;
                                        }
                                        if (refreshLayout.isRefreshing()) {
                                            refreshLayout.setRefreshing(false);
                                        }
                                        loadingPending = false;
                                        StringUtils.showToast(NurserySchoolActivity.this,"没有更多内容");
                                    }else{
                                        if (searchPage == 0) {
                                            schoolList.clear();
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                            noDataText.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        } else {
                                            searchPage -= 1;
                                        }
                                        if (refreshLayout.isRefreshing()) {
                                            refreshLayout.setRefreshing(false);
                                        }
                                        loadingPending = false;
                                        StringUtils.showToast(NurserySchoolActivity.this, "没有更多内容");
                                    }
                                }
                            } else {
                                if(StringUtils.isEmpty(getFilterFields())){
                                    if (filterPage == 1) {
                                        schoolList.clear();
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        noDataText.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    } else {
                                        filterPage -= 1;
                                    }
                                    if (refreshLayout.isRefreshing()) {
                                        refreshLayout.setRefreshing(false);
                                    }
                                    loadingPending = false;
                                    loadingDialog.dismiss();
                                }else{
                                    if (searchPage == 0) {
                                        schoolList.clear();
                                        if (adapter != null) {
                                            adapter.notifyDataSetChanged();
                                        }
                                        noDataText.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    } else {
                                        searchPage -= 1;
                                    }
                                    if (refreshLayout.isRefreshing()) {
                                        refreshLayout.setRefreshing(false);
                                    }
                                    loadingPending = false;
                                    loadingDialog.dismiss();
                                }
                    }
                    break;
                // Handled like an empty page of the active mode, with msg.obj shown as a toast.
                case -8:
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            if (StringUtils.isEmpty(getFilterFields())) {
                                if (filterPage == 1) {
                                    schoolList.clear();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    noDataText.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    filterPage -= 1;
                                }
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                                loadingPending = false;
                                loadingDialog.dismiss();
                                StringUtils.showToast(NurserySchoolActivity.this, msg.obj + "");
                            } else {
                                if (searchPage == 0) {
                                    schoolList.clear();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    noDataText.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    searchPage -= 1;
                                }
                                if (refreshLayout.isRefreshing()) {
                                    refreshLayout.setRefreshing(false);
                                }
                                loadingPending = false;
                                loadingDialog.dismiss();
                                StringUtils.showToast(NurserySchoolActivity.this, msg.obj + "");
                            }
                        break;
                // Handled like an empty page of the active mode, without a toast; it then falls
                // through to default, which does nothing.
                case -1:
                    if (StringUtils.isEmpty(getFilterFields())) {
                        if (filterPage == 1) {
                            schoolList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            recyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        } else {
                            filterPage -= 1;
                        }
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        loadingPending = false;
                        loadingDialog.dismiss();
                    } else {
                        if (searchPage == 0) {
                            schoolList.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            recyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        } else {
                            searchPage -= 1;
                        }
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        loadingPending = false;
                        loadingDialog.dismiss();
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Requests the open-city tree; the reply arrives as openCityWhat and runs parseProvinces and
     * then applyChosenCity. It attaches no view listeners.
     */
    public void bindListeners() {
        ApiClient.request(handler, "/map/open_city", openCityWhat, "亲自地图开通城市", null);
    }



    /**
     * Checks the city against the province names and then against each province's city names,
     * stopping at the first province with a match. Before the open-city reply provinces is empty,
     * so the result is false.
     */
    public boolean isCityCovered(String cityName) {
        boolean isCovered = false;
        for (int i = 0; i < provinces.size(); i++) {
            // Matches when a province name contains the city string. For example, "上海" matches a
            // province named "上海市". City names within each province are checked as well. An empty
            // cityName matches whenever any province exists, and a null one throws.
            if (provinces.get(i).name.contains(cityName)) {
                isCovered = true;
                break;
            }
            // The inner loop keeps scanning after a match; the check below then stops at this
            // province.
            if (provinces.get(i).data != null) {
                for (int j = 0; j < provinces.get(i).data.size(); j++) {
                    if (provinces.get(i).data.get(j).name != null && provinces.get(i).data.get(j).name.contains(cityName)) {
                        isCovered = true;
                    }
                }
            }
            if (isCovered) {
                break;
            }
        }
        return isCovered;
    }

    /**
     * Reads the search terms from the launch intent on every call. isSearch equal to "isSearch"
     * yields the FilterFields extra, and no isSearch extra yields "". Any other isSearch value
     * keeps the previous result, which is null if none was computed.
     */
    public String getFilterFields() {
        if (getIntent().getStringExtra("isSearch") != null && getIntent().getStringExtra("isSearch").equals("isSearch")) {
            filterFields = getIntent().getStringExtra("FilterFields");
        } else if (getIntent().getStringExtra("isSearch") == null) {
            filterFields = "";
        }
        return filterFields;
    }

    /**
     * Caps the shown location at 20 characters plus "...": a 25-character text shows its first 20
     * characters followed by the dots. A null text throws.
     */
    public void setLocationText(String currentLocationText) {
        if (currentLocationText.length() > 20) {
            currentPositionText.setText(currentLocationText.substring(0, 20) + "...");
        } else {
            currentPositionText.setText(currentLocationText);
        }
    }

    /**
     * Expects data to be a JSON object of provinces, each with name and data. A province's data
     * maps cities, each with name, coordinate and data, and a city's data maps areas, each with
     * name and coordinate. Any error stops the walk and returns the provinces completed so far.
     */
    private ArrayList<ProvinceBean> parseProvinces(String data) {
        ArrayList<ProvinceBean> provinces = new ArrayList<>();
        try {
            ProvinceBean province = null;
            CityBean city;
            AreaBean area;
            JSONObject dataJson = new JSONObject(data);
            Iterator<String> provinceKeys = dataJson.keys();
            while (provinceKeys.hasNext()) {
                province = new ProvinceBean();
                String provinceKey = provinceKeys.next();
                JSONObject provinceData = dataJson.getJSONObject(provinceKey);
                province.key = provinceKey;
                // getString makes a province name required; a province without one ends the parse.
                province.name = provinceData.getString("name");
                JSONObject provinceSubData = provinceData.optJSONObject("data");
                List<CityBean> cityList = new ArrayList<>();
                if (provinceSubData != null) {
                    Iterator<String> cityKeys = provinceSubData.keys();
                    while (cityKeys.hasNext()) {
                        List<AreaBean> areaList;
                        city = new CityBean();
                        city.key = cityKeys.next();
                        // optJSONObject gives null for a city entry that is not an object, and the
                        // next line then throws, which ends the parse.
                        JSONObject cityJson = provinceSubData.optJSONObject(city.key);
                        city.name = cityJson.optString("name");
                        city.coordinate = cityJson.optString("coordinate");
                        JSONObject cityData = cityJson.optJSONObject("data");
                        if (cityData != null) {
                            Iterator<String> areaKeys = cityData.keys();
                            areaList = new ArrayList<>();
                            while (areaKeys.hasNext()) {
                                area = new AreaBean();
                                area.key = areaKeys.next();
                                JSONObject areaInfo = cityData.optJSONObject(area.key);
                                // An area entry that is not an object is still added, with no name
                                // or coordinate.
                                if (areaInfo != null) {
                                    area.name = areaInfo.optString("name");
                                    area.coordinate = areaInfo.optString("coordinate");
                                }
                                areaList.add(area);
                            }
                            city.data = areaList;
                        }
                        cityList.add(city);
                    }
                    province.data = cityList;
                }
                provinces.add(province);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provinces;
    }

    /**
     * Builds the district list for the area popup. Index 0 is always the all-areas label, followed
     * by the area names of each matching city, in province and city order.
     */
    private List<String> buildAreaNames(List<ProvinceBean> provinceList, String cityName) {
        List<String> areaList = new ArrayList<String>();
        areaList.add("全部地区");
        if (provinceList != null) {
            for (int i = 0; i < provinceList.size(); i++) {
                // A province whose name equals cityName exactly, such as a city stored at province
                // level, contributes the areas of its first two cities. That branch needs at least
                // two cities, each with area data.
                if (provinceList.get(i).name.equals(cityName)) {
                    for (int j = 0; j < provinceList.get(i).data.get(0).data.size(); j++) {
                        areaList.add(provinceList.get(i).data.get(0).data.get(j).name);
                    }
                    for (int j = 0; j < provinceList.get(i).data.get(1).data.size(); j++) {
                        areaList.add(provinceList.get(i).data.get(1).data.get(j).name);
                    }
                } else {
                    // Otherwise any city whose name contains cityName adds its areas. With
                    // cityName "X" and a city "X市" holding areas A and B, the result is the
                    // all-areas label, A, B.
                    for (int j = 0; provinceList.get(i).data != null && j < provinceList.get(i).data.size(); j++) {
                        if (provinceList.get(i).data.get(j).name.contains(cityName)) {
                            for (int k = 0; provinceList.get(i).data.get(j).data != null && k < provinceList.get(i).data.get(j).data.size(); k++) {
                                areaList.add(provinceList.get(i).data.get(j).data.get(k).name);
                            }
                        }
                    }
                }
            }
        }
        return areaList;
    }
}
