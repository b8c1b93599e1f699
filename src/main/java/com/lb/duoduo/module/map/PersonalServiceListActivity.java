/*
 * Shows a paged, pull-to-refresh list of suppliers for one category in the current city, narrowed
 * by keywords when opened as a search. onCreate maps the page tag to a request type, then loads at
 * once, or first locates the device when no city is stored. The location callback saves province,
 * city and district, then loads. Every load posts to /map/get_supplier_list, and the handler
 * merges the reply into items according to page. Tapping a row opens a detail screen chosen by the
 * item's category. Returning from the place chooser reloads page 1.
 */
package com.lb.duoduo.module.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.ConfigUtils;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.model.bean.PersonalServiceBusinessListBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.PersonalServiceBusinessListEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 亲子玩乐、服务、培训、活动的商家列表（extra "skipPageTag" 为分类名）：所在城市的该类商家，
 * 搜索时（isSearch、FilterFields）为名称含关键字的。点一项打开商家或活动详情，搜索时还把它记进
 * 搜索记录（广播 com.broadcast.searchlist.itemclick）。没有选过城市时先定位，定位失败转到选择位置。
 */
public class PersonalServiceListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * TAGS and TYPES are parallel: the tag at index i selects the request type at index i.
     */
    private static final String[] TAGS = {"亲子玩乐", "亲子服务", "亲子培训", "亲子活动"};
    private static final String[] TYPES = {"play", "service", "study", "activity"};

    private String pageTag, type, keywords;
    /**
     * The page of the last request. Pull-up increments it before loading, and a failed pull-up
     * rolls it back.
     */
    private int page = 1;
    private final List<PersonalServiceBusinessListBean> items = new ArrayList<>();
    private PullToRefreshListView listView;
    private TextView noDataView, positionView;
    private BaseAdapter adapter;
    private AMapLocationClient locationClient;

    /**
     * Receives every ApiClient reply for this screen. what == 1 is the code load passes, and any
     * other value is handled as a failed load.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops the pull spinner for both outcomes.
            listView.onRefreshComplete();
            if (msg.what == 1) {
                // Page 1 replaces the list and later pages append to it.
                if (page == 1) {
                    items.clear();
                }
                // msg.obj is turned into text and parsed into the list entity, whose data rows are
                // appended.
                items.addAll(new Gson().fromJson(msg.obj + "", PersonalServiceBusinessListEntity.class).data);
                adapter.notifyDataSetChanged();
            } else if (page > 1) {
                page--;
                StringUtils.showToast(PersonalServiceListActivity.this, "没有更多内容");
            } else {
                items.clear();
                adapter.notifyDataSetChanged();
            }
            noDataView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_service_list);
        pageTag = getIntent().getStringExtra("skipPageTag");
        if (StringUtils.isEmpty(pageTag)) {
            pageTag = TAGS[0];
        }
        // All tags are scanned and type keeps the match. If pageTag matches no tag, type stays
        // null and the request map carries a null type.
        for (int i = 0; i < TAGS.length; i++) {
            type = TAGS[i].equals(pageTag) ? TYPES[i] : type;
        }
        // keywords stays null outside search mode. open also uses it to decide whether to
        // broadcast a search record.
        if ("isSearch".equals(getIntent().getStringExtra("isSearch"))) {
            keywords = getIntent().getStringExtra("FilterFields");
        }
        ((TextView) findViewById(R.id.tv_header_center)).setText(pageTag);
        findViewById(R.id.iv_header_left).setOnClickListener(this);
        ImageView searchView = (ImageView) findViewById(R.id.iv_header_right);
        searchView.setOnClickListener(this);
        searchView.setVisibility("hideMenu".equals(getIntent().getStringExtra("hideMenu")) ? View.GONE : View.VISIBLE);
        findViewById(R.id.rl_regetposition).setOnClickListener(this);
        positionView = (TextView) findViewById(R.id.tv_mycurrentposition);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
        listView = (PullToRefreshListView) findViewById(R.id.prlv_service_list);
        // BOTH enables pull-down to reload page 1 and pull-up for the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new ServiceAdapter();
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                load();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                load();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open((PersonalServiceBusinessListBean) parent.getItemAtPosition(position));
            }
        });
        // Without any stored city, the list is not loaded until locating succeeds.
        if (StringUtils.isEmpty(city())) {
            locate();
        } else {
            load();
        }
    }

    private String city() {
        // A city chosen by hand takes precedence over the located one.
        String chosen = ConfigUtils.get("locate_choose_city");
        return StringUtils.isEmpty(chosen) ? ConfigUtils.get("locate_city") : chosen;
    }

    private void locate() {
        positionView.setText("正在定位...");
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Stops after the first callback, so locating runs once per call.
                locationClient.stopLocation();
                // Error code 0 is success. Anything else leaves the list empty and sends the user
                // to pick a place.
                if (location.getErrorCode() == 0) {
                    ConfigUtils.put("locate_province", location.getProvince());
                    ConfigUtils.put("locate_city", location.getCity());
                    ConfigUtils.put("locate_area", location.getDistrict());
                    load();
                } else {
                    Intent intent = new Intent(PersonalServiceListActivity.this, LocationFailureActivity.class);
                    intent.putExtra("skipPageTag", "business");
                    startActivity(intent);
                }
            }
        });
        locationClient.startLocation();
    }

    private void load() {
        // The label is refreshed on every load, so it follows a new fix or a newly chosen city.
        positionView.setText(city());
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("city", city());
        // null when not searching; HashMap accepts the null value.
        params.put("keywords", keywords);
        params.put("page", page + "");
        ApiClient.request(handler, "/map/get_supplier_list", 1, "亲子地图-商家列表", params);
    }

    private void open(PersonalServiceBusinessListBean item) {
        // The item's own category wins over the list's type. For example, an item with category
        // "activity" opens FamilyActivitiesDetailActivity even from a "play" list.
        String pageType = StringUtils.isEmpty(item.category) ? type : item.category;
        Intent intent = new Intent(this, "activity".equals(pageType) ? FamilyActivitiesDetailActivity.class : ShopDetailActivity.class);
        intent.putExtra("type", pageType);
        intent.putExtra("amap_id", item.amapId);
        startActivity(intent);
        // Only search results are recorded, through a broadcast carrying the fields needed to
        // reopen the item.
        if (keywords != null) {
            Intent record = new Intent("com.broadcast.searchlist.itemclick");
            record.putExtra("supplierName", item.supplier_name);
            record.putExtra("landmark", item.landmark);
            record.putExtra("amapId", item.amapId);
            record.putExtra("pageType", pageType);
            sendBroadcast(record);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.iv_header_right:
                Intent search = new Intent(this, SearchBusinessActivity.class);
                search.putExtra("skipSearchPagetType", "supplierandact");
                search.putExtra("skipPageTag", pageTag);
                startActivity(search);
                break;
            case R.id.rl_regetposition:
                // Request code 0 is what onActivityResult checks to reload.
                Intent choose = new Intent(this, SearchWActivity.class);
                choose.putExtra("skipPageType", "business");
                choose.putExtra("skipPageTitle", pageTag);
                choose.putExtra("tv_leftoption_s", city());
                startActivityForResult(choose, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SearchWActivity answers with RESULT_CANCELED and the chosen place already in ConfigUtils.
        if (requestCode == 0 && data != null) {
            // A new place starts the list over at page 1.
            page = 1;
            load();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if locate ran.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    /**
     * Reads the activity's items directly. getItem is what the item click's getItemAtPosition
     * returns.
     */
    private class ServiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PersonalServiceBusinessListBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused, and every field is set on each call, so recycled rows don't keep
            // old text.
            if (convertView == null) {
                convertView = LayoutInflater.from(PersonalServiceListActivity.this).inflate(R.layout.item_nursery_school, parent, false);
            }
            PersonalServiceBusinessListBean item = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_school_name)).setText(item.supplier_name);
            ((TextView) convertView.findViewById(R.id.tv_school_address)).setText(item.landmark);
            ((TextView) convertView.findViewById(R.id.tv_school_like))
                    .setText((StringUtils.isEmpty(item.collections) ? "0" : item.collections) + "人喜欢");
            ImageLoader.getInstance().displayImage(item.img_url, (ImageView) convertView.findViewById(R.id.iv_school_img),
                    ImageOptHelper.getImgOptions());
            return convertView;
        }
    }
}
