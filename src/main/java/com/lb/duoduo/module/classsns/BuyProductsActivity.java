package com.lb.duoduo.module.classsns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.InviteData;
import com.lb.duoduo.module.Entity.MasterProductBean;
import com.lb.duoduo.module.Entity.ProductNumModel;
import com.lb.duoduo.module.Entity.ResSchoolDataModel;
import com.lb.duoduo.module.adpter.MasterProductAdapter;
import com.lb.duoduo.module.map.ProcurementProductDetailActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the purchase-area products page by page. onCreate builds the views and refresh listeners,
 * creates productNumModel, requests index data (code 2, given to the adapter as InviteData) and
 * page 1 of product type "1" (code 1). productNumModel.cur_page holds the next page to request,
 * and loading blocks overlapping requests until finishRefresh clears it. Pulling from the start
 * reloads page 1, while pulling from the end or reaching the last item loads cur_page. Each
 * non-empty reply clears the adapter if it was page 1, advances cur_page by one and appends the
 * products.
 */
public class BuyProductsActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private PullToRefreshListView listView;
    private MasterProductAdapter productAdapter;
    private TextView allProductsText;
    /**
     * Set true before a refresh or scroll-triggered request and reset only in finishRefresh,
     * reached through handler cases 1 and 3.
     */
    private boolean loading = false;
    private int totalPage = -1;

    /**
     * Holds the item count, total pages and the next page number shared by the listeners and the
     * handler.
     */
    ProductNumModel productNumModel;//所有商品，和分页信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_school_master_ad);
        initViews();
        initListeners();
        productNumModel = new ProductNumModel();
        requestIndex();
        // Page 1 is set explicitly before the first products request.
        productNumModel.setCur_page(1);
        requestProducts("1", productNumModel.getCur_page());
    }

    private void initViews() {
        findViewById(R.id.iv_header_left).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_header_center);
        titleText.setText(R.string.schoolmaster_purchase_area);
        allProductsText = (TextView) findViewById(R.id.tv_all_products);
        allProductsText.setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView) findViewById(R.id.prlv_fragment);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        productAdapter = new MasterProductAdapter(this);
        listView.setAdapter(productAdapter);
        productAdapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MasterProductBean bean = (MasterProductBean) productAdapter.getItem(position);
                Intent intent = new Intent(BuyProductsActivity.this, ProcurementProductDetailActivity.class);
                intent.putExtra("url", bean.desc);
                intent.putExtra("key", bean);
                startActivity(intent);
            }
        });
    }

    private void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if (!loading) {
                    loading = true;
                    // PULL_FROM_END fetches the next page, and any other pull mode restarts from
                    // page 1.
                    if (pullToRefreshBase.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                        loadNextPage();
                    } else {
                        reloadFirstPage();
                    }
                }
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!loading) {
                    // Code 3 goes only to finishRefresh, which stops the refresh indicator instead
                    // of requesting past the end.
                    if (isLastPageLoaded()) {
                        handler.sendEmptyMessage(3);
                    } else {
                        loading = true;
                        loadNextPage();
                    }
                }
            }
        });
    }

    private boolean isLastPageLoaded() {
        // cur_page counts the next page, so every page has arrived once it passes total_page. For
        // example, with total 3, a reply for page 3 leaves cur_page at 4, and 4 > 3 gives true. A
        // total_page of -1 is treated as not yet known.
        return productNumModel.getTotal_page() > -1 && productNumModel.getCur_page() > productNumModel.getTotal_page();
    }

    private void reloadFirstPage() {
        productNumModel.setCur_page(1);
        requestProducts("1", productNumModel.getCur_page());
    }

    private void requestIndex() {
        ApiClient.get(handler, "/masterclub/index", 2, "正在获取数据...", null);
    }

    private void loadNextPage() {
        // cur_page was already advanced past the last page received, so this fetches the following
        // page.
        requestProducts("1", productNumModel.getCur_page());
    }

    private void clearAdapterIfFirstPage() {
        // This runs before the handler increments cur_page, so it still holds the page in the
        // reply. A page-1 reply, as after a pull from the start, therefore replaces the rows
        // instead of appending.
        if (productNumModel.getCur_page() == 1) {
            productAdapter.clear();
        }
    }

    private void finishRefresh() {
        listView.onRefreshComplete();
        loading = false;
    }

    private void requestProducts(String type, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("type", type);
        ApiClient.post(handler, "/masterproduct/index", 1, "正在获取数据...", params);
    }

    //更新商品页码和商品数量
    private void updateCounts(String countItems, String curPage, String totalPage) {
        // The count and total pages are taken only while the stored count is 0, so later pages
        // cannot change them.
        if (productNumModel.getCount_items() == 0) {//首次更新数量
            productNumModel.setCount_items(Integer.parseInt(countItems));
            allProductsText.setText(getResources().getString(R.string.all_product) + " (" + productNumModel.getCount_items() + ")");
            productNumModel.setTotal_page(Integer.parseInt(totalPage));
        }
        // The page number always comes from the reply, and the handler then adds one to it.
        productNumModel.setCur_page(Integer.parseInt(curPage));
        if (productNumModel.getCur_page() == 1) {
            // The adapter's total is refreshed only on page 1.
            productAdapter.setTotalCount(productNumModel.getCount_items());
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JSONObject json = (JSONObject) msg.obj;
                    if (json != null) {
                        ResSchoolDataModel res = JsonUtils2.fromJson(json.toString(), ResSchoolDataModel.class);
                        totalPage = Integer.parseInt(res.data.total_page);
                        updateCounts(res.data.count_items, res.data.cur_page, res.data.total_page);
                        if (res.data.list != null && res.data.list.size() > 0) {
                            clearAdapterIfFirstPage();
                            if (res.data.list.size() > 0)
                                productNumModel.setCur_page(productNumModel.getCur_page() + 1);
                            productAdapter.addProducts(res.data.list);
                            productAdapter.notifyDataSetChanged();
                        }

                        // Overwrites, on every reply, the label that updateCounts set only on the
                        // first one.
                        allProductsText.setText("全部商品(" + res.data.count_items + ")");
                    }
                    // Runs even for a null reply, so loading is always released after a code 1
                    // message.
                    finishRefresh();
                    break;
                case 2:
                    JSONObject json2 = (JSONObject) msg.obj;
                    if (json2 != null) {
                        // Only the reply's "data" field is parsed into InviteData.
                        InviteData data = JsonUtils2.fromJson(json2.optString("data"), InviteData.class);
                        productAdapter.setInviteData(data);
                    }
                    break;
                case 3:
                    finishRefresh();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_header_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
