/*
 * Lets the user choose an address either by taking a device location fix through the AMap location
 * client or by a keyword POI search scoped to one city, then hands the choice back to the caller
 * through setResult and finishes. On create it configures the location client, looks up the views,
 * binds listeners and asks the server for the open-city list, whose JSON reply reaches the handler
 * and is kept to feed the area picker. The search city lives in selectedCityName, which is set
 * from the launching intent, a location fix or the area picker's reply. Every chosen place is also
 * written to ConfigUtils under locate_* and locate_choose_* keys. POI pages pile up in poiItems
 * while pageIndex advances, so a fresh search must clear both first.
 */
package com.lb.duoduo.module.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.utils.ConfigUtils;
import com.lb.duoduo.common.views.LoadingDialog;
import com.lb.duoduo.model.bean.AreaBean;
import com.lb.duoduo.model.bean.CityBean;
import com.lb.duoduo.model.bean.ProvinceBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.adpter.PoiResultAdapter;
import com.lb.duoduo.module.mine.AreaPickerActivity;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description: 本界面主要功能：提供用户手动输入以及搜索选择的方式从高德地图的POI搜索中 选择自己的地址 注意：这部分逻辑接入了高德地图的POI搜索接口和定位接口
 */
public class SearchWActivity extends BaseActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, PoiSearch.OnPoiSearchListener {

    private EditText searchEdit;
    private TextView headerCenterText, headerRightText;
    private PullToRefreshListView resultListView;
    private TextView searchButton;
    /**
     * 存放poi搜索结果的集合
     */
    private List<PoiItem> poiItems = new ArrayList<>();
    private ImageView backButton;
    /**
     * 标志用户确定输入中的城市
     */
    private String selectedCityName;
    /**
     * 标志用户是否在输入页面进行了定位操作，用来将定位的城市信息返回给上一个页面
     */
    private boolean locateRequested = false;
    /**
     * 定位用定位管理client
     */
    private AMapLocationClient locationClient;
    /**
     * 用于发起poi搜索请求的实例
     */
    private PoiSearch poiSearch;
    /**
     * 发起POI请求用到的Query
     */
    private PoiSearch.Query poiQuery;

    /**
     * 加载中提示
     */
    private LoadingDialog loadingDialog;
    /**
     * 页面的根view
     */
    private RelativeLayout rootLayout;
    /**
     * 切换城市的操作区
     */
    private RelativeLayout leftOptionLayout, searchLayout;
    /**
     * 显示选中的城市
     */
    private TextView leftOptionText;
    /**
     * 定位得到的省份
     */
    private String province;
    /**
     * 定位得到的城市
     */
    private String city;
    /**
     * 定位得到的区县
     */
    private String district;
    /**
     * 定位得到的详细地址
     */
    private String detailAddress;
    /**
     * 定位得到的纬度
     */
    private String latitude;
    /**
     * 定位得到的经度
     */
    private String longitude;
    /**
     * 键盘弹起时代替切换城市区域显示的占位view
     */
    private View placeholderView;

    /**
     * 自定义Adapter
     */
    private PoiResultAdapter adapter;

    /**
     * POI搜索的页码
     */
    private int pageIndex = 0;

    /**
     * Request code for the area picker; onActivityResult only reads the reply when the request
     * code equals this.
     */
    private final int REQUEST_CODE_AREA = 777;// 请求码
    /**
     * Passed to ApiClient as the message code of the open-city request and checked in the handler;
     * a message with any other code makes the page finish.
     */
    private final int cityOpenType = 6;
    /**
     * Read from the skipPageType extra; "school" sends the result to NurserySchoolActivity, and
     * any other value sends it to PersonalServiceListActivity.
     */
    private String pageType;
    private InputMethodManager inputMethodManager;
    private View maskView;
    /**
     * Holds the launching intent after initViews, then is replaced by the result intent when a
     * place is returned.
     */
    private Intent intent;
    private View searchPlaceholder;
    /**
     * Raw "data" string from the open-city reply; while it is empty, tapping the city switcher
     * does nothing.
     */
    private String cityJson;
    private List<ProvinceBean> provinces;
    /**
     * Receives the ApiClient reply on the main thread; a message whose code is cityOpenType
     * carries a JSONObject in obj.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A null obj under the right code is handled the same way as a wrong code: the
            // activity finishes.
            JSONObject json = msg.what == cityOpenType ? (JSONObject) msg.obj : null;
            if (json != null) {
                // The parsed list is stored, but only the raw cityJson string is forwarded to the
                // area picker.
                provinces = parseCityJson(json.optString("data"));
                cityJson = json.optString("data");
            } else {
                SearchWActivity.this.finish();
            }
        }
    };
    /**
     * Sent back unchanged as skipPageTitle in every result intent, including the back-key and
     * back-button replies.
     */
    private String pageTitle;
    /**
     * The province and city keys from the launching intent are forwarded to the area picker only
     * when both are non-empty.
     */
    private String provinceKey;
    private String cityKey;

    /**
     * initLocation runs before initViews because initViews may call startLocate, which needs
     * locationClient. The listeners are bound only after the views they attach to have been found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_w);
        initLocation();
        initViews();
        bindListeners();
        initData();

    }

    private void initData() {
        // The reply comes back to handler with message code cityOpenType; the fourth argument is
        // passed through as given.
        ApiClient.sendRequest(handler, "/map/open_city", cityOpenType, "\u4eb2\u81ea\u5730\u56fe\u5f00\u901a\u57ce\u5e02", null);
        pageTitle = getIntent().getStringExtra("skipPageTitle");

    }

    /**
     * Wires up clicks, focus, text and pull-up handling; rootLayout's layout changes drive the
     * keyboard-visibility logic in onLayoutChange.
     */
    private void bindListeners() {
        // 监听布局变化以判断键盘弹起
        rootLayout.addOnLayoutChangeListener(this);
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        leftOptionLayout.setOnClickListener(this);
        locateButton.setOnClickListener(this);
        maskView.setOnClickListener(this);

        // The mask covers the page while the search field has focus. Tapping the mask hides the
        // keyboard and the mask again (see onClick).
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    maskView.setVisibility(View.VISIBLE);
                } else {
                    maskView.setVisibility(View.GONE);
                }
            }
        });
        this.searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2,
                                      int i3) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i,
                                          int i2, int i3) {

            }

            // Empty text hides the search button and the result list and shows the locate button
            // again. Non-empty text shows the search button and hides the locate button. The mask
            // is shown in both cases.
            @Override
            public void afterTextChanged(Editable editable) {
                if (StringUtils.isEmpty(editable.toString())) {
                    searchButton.setVisibility(View.GONE);
                    searchPlaceholder.setVisibility(View.VISIBLE);
                    // 设置列表不可见
                    resultListView.setVisibility(View.GONE);
                    // 设置定位按钮可见
                    locateButton.setVisibility(View.VISIBLE);
                } else {
                    searchButton.setVisibility(View.VISIBLE);
                    searchPlaceholder.setVisibility(View.GONE);
                    locateButton.setVisibility(View.GONE);
                }
                maskView.setVisibility(View.VISIBLE);
            }
        });
        // Only pull-up does anything, since initViews sets PULL_FROM_END. Each pull-up requests
        // the next page using the current pageIndex and the same keyword and city.
        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                searchPoi();// 上拉加载
            }
        });
    }

    private TextView locateButton;

    /**
     * The client runs in continuous mode with a 2000 ms interval, so fixes keep arriving until the
     * listener stops it after a good fix or onDestroy stops it.
     */
    private void startLocate() {
        locationClient.startLocation();
    }

    // 用到的定位组件
    private AMapLocationListener locationListener = new AMapLocationListener() {
        // Fires for each fix. Only a fix with error code 0 updates state; other codes are just
        // logged, and the client keeps requesting at the set interval.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {

                if (amapLocation.getErrorCode() == 0) {
                    amapLocation.getLocationType();

                    // Coordinates are kept as strings by concatenation, e.g. 31.23 becomes
                    // "31.23", because they go straight into ConfigUtils and intent extras.
                    latitude = String.valueOf(amapLocation.getLatitude() + "");
                    longitude = String
                            .valueOf(amapLocation.getLongitude() + "");
                    amapLocation.getAccuracy();// 获取精度信息

                    SimpleDateFormat df = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(amapLocation.getTime());
                    df.format(date);// 定位时间

                    amapLocation.getAddress(); // 获取地址信息
                    amapLocation.getCountry();// 获取国家信息

                    detailAddress = amapLocation.getAddress();// 详细地址
                    province = amapLocation.getProvince();
                    city = amapLocation.getCity();
                    district = amapLocation.getDistrict();
                    LogUtils.i(amapLocation.getProvince()+"--"+amapLocation.getCity()+"--"+amapLocation.getDistrict());

                    // The located city becomes the search scope and the label, replacing any city
                    // passed in by the caller.
                    selectedCityName = amapLocation.getCity();
                    leftOptionText.setText(selectedCityName);
                    amapLocation.getSatellites();// 获取当前提供定位服务的卫星个数

                    amapLocation.getGpsAccuracyStatus();// 获取GPS的当前状态

                    amapLocation.getDistrict();// 城区信息
                    amapLocation.getStreet();// 街道信息

                    // Stopping here makes only the first successful fix take effect, so the result
                    // below is sent once.
                    locationClient.stopLocation();
                    loadingDialog.dismiss();
                    // Both the actual location keys and the "choose" keys get the fix. The picker
                    // keys are blanked because a GPS fix has no area-picker key.
                    ConfigUtils.put("locate_province", province);
                    ConfigUtils.put("locate_city", city);
                    ConfigUtils.put("locate_area", district);

                    ConfigUtils.put("locate_latitude", latitude);// 取到的纬度
                    ConfigUtils.put("locate_longtude", longitude);// 取到的经度
                    ConfigUtils.put("locate_choose_province", province);
                    ConfigUtils.put("locate_choose_city", city);
                    ConfigUtils.put("locate_choose_area", district);
                    ConfigUtils.put("locate_choose_key", "");
                    ConfigUtils.put("locate_choose_city_key", "");
                    ConfigUtils.put("locate_choose_latitude", latitude);
                    ConfigUtils.put("locate_choose_longtude", longitude);
                    ConfigUtils.put("locate_choose_detail_address", detailAddress);
                    // Only set by tapping the locate button. The automatic fix at startup just
                    // fills the city label and stays on this page.
                    if (locateRequested) {// 点击了定位按钮
                        // 需要把定位到的地址返回到对应页面
                        if (pageType.equals("school")) {
                            intent = new Intent(SearchWActivity.this,
                                    NurserySchoolActivity.class);
                            intent.putExtra("chooseAddress", detailAddress);
                            intent.putExtra("chooseProvince", province);
                            intent.putExtra("chooseCity", city);
                            intent.putExtra("chooseDis", district);
                            intent.putExtra("chooseLatitude", latitude);
                            intent.putExtra("chooseLongitude", longitude);
                            intent.putExtra("skipPageTitle", pageTitle);
                            // The result code is 0, which equals RESULT_CANCELED, so the caller
                            // has to read the extras rather than test for RESULT_OK.
                            SearchWActivity.this.setResult(0, intent);
                            SearchWActivity.this.finish();
                        } else {
                            intent = new Intent(SearchWActivity.this,
                                    PersonalServiceListActivity.class);
                            intent.putExtra("chooseAddress", detailAddress);
                            intent.putExtra("chooseProvince", province);
                            intent.putExtra("chooseCity", city);
                            intent.putExtra("chooseDis", district);
                            intent.putExtra("chooseLatitude", latitude);
                            intent.putExtra("chooseLongitude", longitude);
                            intent.putExtra("skipPageTitle", pageTitle);
                            SearchWActivity.this.setResult(0, intent);
                            SearchWActivity.this.finish();
                        }
                    }
                } else {
                    // 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * 定位参数
     */
    private AMapLocationClientOption locationOption;

    /**
     * 初始化周边用的定位配置
     */
    private void initLocation() {
        // 初始化定位
        locationClient = new AMapLocationClient(this);
        // 设置定位回调监听
        locationClient
                .setLocationListener(locationListener);
        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        locationOption.setNeedAddress(true);
        // Continuous mode; with setInterval(2000L) below, the client asks for a fix every 2
        // seconds until stopLocation is called.
        locationOption.setOnceLocation(false);
        // 是否返回逆地理地址信息
        locationOption.setNeedAddress(true);
        // 是否优先使用gps定位，还是优先使用网络
        locationOption.setGpsFirst(false);
        // 设置发送定位请求的时间间隔
        locationOption.setInterval(2000L);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
    }

    /**
     * Stops and releases the location client, since continuous mode would otherwise keep it
     * running after the page is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.stopLocation();// 停止定位
        locationClient.onDestroy();// 销毁
    }

    /**
     * 初始化各种view
     */
    private void initViews() {
        // Besides finding views, this reads the launching intent and decides whether to start
        // locating at once.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        loadingDialog = LoadingDialog.create(this, "", true, null);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_search_wai);
        backButton = (ImageView) findViewById(R.id.iv_header_left);

        resultListView = (PullToRefreshListView) findViewById(R.id.prlv_search_activity);
        resultListView.setVisibility(View.GONE);
        // Pull-up only, so only onPullUpToRefresh is reached and it loads further pages.
        resultListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        headerCenterText = (TextView) findViewById(R.id.tv_header_center);
        headerRightText = (TextView) findViewById(R.id.tv_header_right);
        headerRightText.setText("");
        searchButton = (TextView) findViewById(R.id.tv_seach_w);
        searchPlaceholder = findViewById(R.id.v_zhan_wei_1);
        searchButton.setVisibility(View.GONE);
        searchPlaceholder.setVisibility(View.VISIBLE);
        leftOptionText = (TextView) findViewById(R.id.tv_leftoption);
        placeholderView = findViewById(R.id.v_zhan_wei);

        leftOptionLayout = (RelativeLayout) findViewById(R.id.rl_leftoption);
        searchLayout = (RelativeLayout) findViewById(R.id.rl_et_search);

        searchEdit = (EditText) findViewById(R.id.et_searchbusiness);
        locateButton = (TextView) findViewById(R.id.tv_click_loction);
        maskView = findViewById(R.id.v_yellow_teacher_mask);
        headerCenterText.setText("");
        intent = getIntent();
        // If the caller passes no city here, the page locates on its own. Otherwise this value
        // becomes the search scope, while the label shows the cached locate_city, or is blanked
        // when that is empty.
        selectedCityName = intent.getStringExtra("tv_leftoption_s");
        LogUtils.i("----tv_leftoption_s------::"+selectedCityName);
        provinceKey = intent.getStringExtra("province_key");
        cityKey = intent.getStringExtra("city_key");
        ConfigUtils.get("locate_province");
        String ct = ConfigUtils.get("locate_city");
        if (StringUtils.isEmpty(selectedCityName)) {// 如果传递过来不指定城市 那么默认取位置
            startLocate();
        } else {
            if (!StringUtils.isEmpty(ct)) {
                leftOptionText.setText(ct);
            } else {
                leftOptionText.setText("");
            }
        }
        pageType = getIntent().getStringExtra("skipPageType");
        // Screen height in pixels; it is used only to derive the keyboard threshold below.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();// 获取屏幕的高度
        // A third of the screen, e.g. 1920 px gives 640, so only a root-layout height change
        // larger than 640 px counts as the keyboard opening or closing.
        keyboardThreshold = screenHeight / 3;

    }

    /**
     * 查询接口
     */
    protected void searchPoi() {
        // Builds a query from the trimmed keyword, an empty type and selectedCityName, asking for
        // 20 items on page pageIndex. The reply goes to onPoiSearched, which compares it with the
        // poiQuery stored here.
        loadingDialog.show();
        String searchText = this.searchEdit.getText().toString().trim();
        // Storing the new query in poiQuery makes replies to any earlier query fail the equals
        // check in onPoiSearched.
        poiQuery = new PoiSearch.Query(searchText, "", selectedCityName);

        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        // pageIndex starts at 0 and is raised after each reply that leaves poiItems non-empty, so
        // pull-ups walk the pages in order.
        poiQuery.setPageNum(pageIndex);// 设置查询页码
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * Handles the area picker's reply, which carries pb/cb/ab names and keys for province, city
     * and area, plus ab.coordinate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_AREA) {
                // 取得回调的结果
                if ("".equals(data.getStringExtra("cb.key")) ||
                        "".equals(data.getStringExtra("cb.name"))) {
                    selectedCityName = data.getStringExtra("pb.name");
                    leftOptionText.setText(selectedCityName);
                } else {
                    selectedCityName = data.getStringExtra("cb.name");
                    leftOptionText.setText(selectedCityName);
                }
                // The stored city falls back to the province name when the picked city name is
                // empty.
                String _province = data.getStringExtra("pb.name");
                String _city = data.getStringExtra("cb.name");
                if ("".equals(_city) || "".equals(_city)) {
                    _city = _province;
                }
                ConfigUtils.put("locate_province", _province);
                ConfigUtils.put("locate_city", _city);
                ConfigUtils.put("locate_area", data.getStringExtra("ab.name"));

                // Only the province key and the area key are stored, under locate_key and
                // locate_city_key, in both key sets.
                ConfigUtils.put("locate_key", data.getStringExtra("pb.key"));
                ConfigUtils.put("locate_city_key", data.getStringExtra("ab.key"));

                ConfigUtils.put("locate_choose_province", _province);
                ConfigUtils.put("locate_choose_city", _city);
                ConfigUtils.put("locate_choose_area", data.getStringExtra("ab.name"));
                ConfigUtils.put("locate_choose_key", data.getStringExtra("pb.key"));
                ConfigUtils.put("locate_choose_city_key", data.getStringExtra("ab.key"));

                // The picker yields only a region, so any detail address kept from an earlier
                // choice is cleared.
                ConfigUtils.put("locate_choose_detail_address", "");
                if (!StringUtils.isEmpty(data.getStringExtra("ab.coordinate"))) {
                    // Coordinates are read as "longitude,latitude": for "121.47,31.23", latitude
                    // becomes "31.23" and longitude "121.47". With fewer than two parts, the
                    // stored coordinates are left as they were.
                    String[] _coordinate = data.getStringExtra("ab.coordinate").split(",");
                    if (_coordinate != null && _coordinate.length >= 2) {
                        ConfigUtils.put("locate_latitude", _coordinate[1]);
                        ConfigUtils.put("locate_longtude", _coordinate[0]);
                        ConfigUtils.put("locate_choose_latitude", _coordinate[1]);
                        ConfigUtils.put("locate_choose_longtude", _coordinate[0]);
                    }
                }
            }
        }
    }

    /**
     * Dispatches by view id: locate, back, city switcher, search and mask.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_click_loction:
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                loadingDialog.show();
                // 定位
                locateRequested = true;

                startLocate();
                break;
            case R.id.iv_header_left:
                // Back returns only the title, with result code 0, so the caller gets no address.
                Intent intentBack = new Intent();
                intentBack.putExtra("skipPageTitle", getIntent().getStringExtra("skipPageTitle"));
                SearchWActivity.this.setResult(0, intentBack);

                finish();
                break;
            case R.id.rl_leftoption:
                // Stays inert until the open-city reply has filled cityJson.
                if (!StringUtils.isEmpty(cityJson)) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    Intent _intent = new Intent(SearchWActivity.this, AreaPickerActivity.class);
                    _intent.putExtra("action", "get_eara");
                    _intent.putExtra("cityJson", cityJson);
                    if (StringUtils.isEmpty(cityKey) || StringUtils.isEmpty(provinceKey)) {
                        _intent.putExtra("province_key", "");
                        _intent.putExtra("city_key", "");
                    } else {
                        _intent.putExtra("province_key", provinceKey);
                        _intent.putExtra("city_key", cityKey);
                    }
                    startActivityForResult(_intent, REQUEST_CODE_AREA);
                }
                break;
            case R.id.tv_seach_w:
                // 不为空的情况下才可以搜索!
                if (!StringUtils.isEmpty(selectedCityName)) {
                    if (!StringUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        maskView.setVisibility(View.GONE);
                        // A new search drops earlier pages and restarts at page 0; clear() keeps
                        // the same list instance that the adapter holds.
                        poiItems.clear();
                        pageIndex = 0;
                        searchPoi();

                    }
                } else {
                    StringUtils.showToast(this, "\u8bf7\u5148\u5b9a\u4f4d\u4f60\u7684\u4f4d\u7f6e");
                }
                break;
            case R.id.v_yellow_teacher_mask:
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                maskView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * position is offset by one from poiItems, so list position 1 maps to poiItems.get(0). The
     * values are written both into the result intent and into the ConfigUtils location keys.
     */
    public void fillResultIntent(Intent mIntent, int position) {
        mIntent.putExtra("chooseProvince", "" + poiItems.get(position - 1).getProvinceName());
        mIntent.putExtra("chooseCity", "" + poiItems.get(position - 1).getCityName());
        mIntent.putExtra("chooseDis", "" + poiItems.get(position - 1).getAdName());
        mIntent.putExtra("chooseAddress", "" + poiItems.get(position - 1).getSnippet());
        mIntent.putExtra("chooseLatitude", ""
                + poiItems.get(position - 1).getLatLonPoint().getLatitude());
        mIntent.putExtra("chooseLongitude", ""
                + poiItems.get(position - 1).getLatLonPoint().getLongitude());
        mIntent.putExtra("skipPageTitle", pageTitle);
        // Tells the receiving page that it was reached from this search page.
        mIntent.putExtra("skipFromSwa", "skipFromSwa");// 从当前界面返回

        ConfigUtils.put("locate_province", "" + poiItems.get(position - 1).getProvinceName());
        ConfigUtils.put("locate_city", "" + poiItems.get(position - 1).getCityName());
        ConfigUtils.put("locate_area", "" + poiItems.get(position - 1).getAdName());

        //经纬度(纬度，经度)
        ConfigUtils.put("locate_latitude", "" + poiItems.get(position - 1).getLatLonPoint().getLatitude());
        ConfigUtils.put("locate_longtude", "" + poiItems.get(position - 1).getLatLonPoint().getLongitude());

        ConfigUtils.put("locate_choose_province", "" + poiItems.get(position - 1).getProvinceName());
        ConfigUtils.put("locate_choose_city", "" + poiItems.get(position - 1).getCityName());
        ConfigUtils.put("locate_choose_area", "" + poiItems.get(position - 1).getAdName());
        ConfigUtils.put("locate_choose_latitude", "" + poiItems.get(position - 1).getLatLonPoint().getLatitude());
        ConfigUtils.put("locate_choose_longtude", "" + poiItems.get(position - 1).getLatLonPoint().getLongitude());
        // Unlike the other entries, the snippet is stored without "" concatenation.
        ConfigUtils.put("locate_choose_detail_address", poiItems.get(position - 1).getSnippet());

    }

    @Override
    public void onPoiItemSearched(PoiItem item, int code) {

    }

    /**
     * Always dismisses the loading dialog and ends the pull-up spinner, whatever the outcome.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult,
                              int rCode) {
        loadingDialog.dismiss();
        resultListView.onRefreshComplete();
        // Any code other than 1000 is ignored without a message.
        if (rCode == 1000) {// 1000 表示搜索成功
            if (poiResult != null && poiResult.getQuery() != null) {
                // Drops replies whose query is not equal to the latest poiQuery, e.g. a slow reply
                // to an earlier keyword.
                if (poiResult.getQuery().equals(poiQuery)) {
                    // 把查询出来的数据全部添加
                    if ((!poiItems.containsAll(poiResult.getPois()) || poiItems.size() != poiResult.getPois().size())) {
                        poiItems.addAll(poiResult.getPois());
                    }

                    // This checks the accumulated list, not this page. So after earlier results,
                    // an empty page still raises pageIndex and shows no toast.
                    if (poiItems != null && poiItems.size() > 0) {// 结果条数大于0
                        pageIndex++;

                        searchButton.setVisibility(View.GONE);
                        locateButton.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                        // The adapter is created once over poiItems itself; later replies only
                        // call notifyDataSetChanged, so poiItems must never be reassigned.
                        if (adapter == null) {
                            adapter = new PoiResultAdapter(this,
                                    poiItems);
                            resultListView.setAdapter(adapter);// 设置适配器
                            resultListView
                                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent,
                                                                View view, int position, long id) {
                                            openResultPage(position);

                                        }
                                    });
                        } else {
                            adapter.notifyDataSetChanged();
                        }

                    } else {// 结果条数等于0
                        // Shown only when nothing has been collected in this search at all.
                        StringUtils.showToast(this, "\u6ca1\u6709\u641c\u7d22\u5230\u7ed3\u679c");
                    }
                }

            }
        }
    }

    /**
     * A drop in the root layout's bottom larger than the threshold is taken as the keyboard
     * opening, and a rise larger than it as the keyboard closing. Zero values from a first layout
     * are ignored. E.g. with a 640 threshold, a bottom going from 1800 to 1000 shows the mask and
     * the placeholder and hides the city switcher.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 键盘弹起键盘收起判断
        if (oldBottom != 0 && bottom != 0
                && (oldBottom - bottom > keyboardThreshold)) {
            maskView.setVisibility(View.VISIBLE);
            leftOptionLayout.setVisibility(View.GONE);
            placeholderView.setVisibility(View.VISIBLE);

        } else if (oldBottom != 0 && bottom != 0
                && (bottom - oldBottom > keyboardThreshold)) {
            maskView.setVisibility(View.GONE);
            leftOptionLayout.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.GONE);
        }

    }

    /**
     * Set in initViews; stays 0 until then.
     */
    private int screenHeight = 0;// 屏幕高度
    private int keyboardThreshold = 0;// 判断键盘弹起收起的高度阈值

    /**
     * The target class is set but the intent only travels back through setResult with code 0. The
     * position is passed unchanged to fillResultIntent, which applies the offset of one.
     */
    public void openResultPage(int position) {
        if (pageType.equals("school")) {
            intent = new Intent(SearchWActivity.this,
                    NurserySchoolActivity.class);
            fillResultIntent(intent, position);
            SearchWActivity.this.setResult(0, intent);
            SearchWActivity.this.finish();
        } else {
            intent = new Intent(SearchWActivity.this,
                    PersonalServiceListActivity.class);
            fillResultIntent(intent, position);
            SearchWActivity.this.setResult(0, intent);
            SearchWActivity.this.finish();
        }
    }

    /**
     * The back key returns the title and finishes. The method returns false for every key,
     * including back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("skipPageTitle", getIntent().getStringExtra("skipPageTitle"));
            SearchWActivity.this.setResult(0, intent);
            finish();
        }
        return false;
    }

    /**
     * 解析城市列表json
     */
    private ArrayList<ProvinceBean> parseCityJson(String json) {
        // Expects an object keyed by province key; each province has a name and an optional data
        // object keyed by city key (with name, coordinate and optional data keyed by area key).
        // Any exception ends parsing and returns the provinces completed so far.
        ArrayList<ProvinceBean> list = new ArrayList<ProvinceBean>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> itProvince = jsonObject.keys();
            while (itProvince.hasNext()) {
                ProvinceBean provinceBean = new ProvinceBean();
                String province = itProvince.next();
                JSONObject provincejsonObject = jsonObject.getJSONObject(province);
                provinceBean.key = province;
                // getString throws when a province lacks "name", which ends parsing at that
                // province.
                provinceBean.name = provincejsonObject.getString("name");

                List<CityBean> citys = new ArrayList<CityBean>();
                JSONObject citsObj = provincejsonObject.optJSONObject("data");
                if (citsObj != null) {
                    Iterator<String> itCitys = citsObj.keys();
                    while (itCitys.hasNext()) {
                        CityBean cityBean = new CityBean();
                        String cityKey = itCitys.next();
                        cityBean.key = cityKey;
                        JSONObject cityObject = citsObj.optJSONObject(cityKey);
                        cityBean.name = cityObject.optString("name");
                        cityBean.coordinate = cityObject.optString("coordinate");

                        JSONObject disObj = cityObject.optJSONObject("data");
                        if (disObj != null) {
                            Iterator<String> itDiss = disObj.keys();
                            List<AreaBean> discityBeans = new ArrayList<AreaBean>();
                            while (itDiss.hasNext()) {
                                AreaBean distCity = new AreaBean();
                                String disKey = itDiss.next();
                                distCity.key = disKey;
                                JSONObject distObj = disObj.optJSONObject(disKey);
                                // An area whose value is not an object is still added, with only
                                // its key set.
                                if (distObj != null) {
                                    distCity.name = distObj.optString("name");
                                    distCity.coordinate = distObj
                                            .optString("coordinate");
                                }
                                discityBeans.add(distCity);
                            }
                            cityBean.data = discityBeans;
                        }
                        citys.add(cityBean);
                    }
                    // A province without a city object is still added, with data left unset.
                    provinceBean.data = citys;
                }
                list.add(provinceBean);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

}
