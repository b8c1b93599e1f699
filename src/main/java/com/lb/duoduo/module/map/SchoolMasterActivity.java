/*
 * Shows a pull-to-refresh product list with two tabs that share one adapter, fetching pages from
 * "/masterproduct/index" with type "1" for the first tab and "2" for the second. Each tab keeps
 * its own ProductNumModel holding the next page to request, the total page count and the item
 * count. loadPage sends the request with message code 1. The handler parses the reply, syncs the
 * tab's counters through updateCounts, clears the adapter when page 1 arrives, advances the page
 * counter and appends the items. The refreshing flag blocks a new request until finishRefresh runs
 * from handler code 1 or 3.
 */
package com.lb.duoduo.module.map;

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
import com.lb.duoduo.module.adpter.ProductListAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 大师商品列表
 */
public class SchoolMasterActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private PullToRefreshListView listView;
    private ProductListAdapter adapter;
    private TextView allTab, buyTab;

    /**
     * True while a page request is in flight; it is set by the refresh and last-item listeners and
     * cleared only in finishRefresh, so another pull or scroll is ignored until the handler
     * answers.
     */
    private boolean refreshing = false;
    /**
     * 0 selects the first tab (request type "1", allProducts) and 1 the second (type "2",
     * buyProducts); the paging methods below branch on it.
     */
    private int currentTab = 0;// 当前TAB页面
    private int totalPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_school_master);
        initViews();
        initListeners();
        // The models must exist before loadPage, because the handler reads and updates them when
        // the reply arrives; the first tab starts at page 1.
        allProducts = new ProductNumModel();
        buyProducts = new ProductNumModel();
        allProducts.setCur_page(1);
        loadPage("1", allProducts.getCur_page());
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        findViewById(R.id.iv_header_left).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_header_center);
        titleView.setText(R.string.school_master);

        findViewById(R.id.tab).setVisibility(View.VISIBLE);
        allTab = (TextView) findViewById(R.id.tv_all);
        buyTab = (TextView) findViewById(R.id.tv_buy);

        listView = (PullToRefreshListView) this.findViewById(R.id.prlv_fragment);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which loads the next
        // page; onRefresh tells them apart by the current mode.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new ProductListAdapter(this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One is subtracted so the list position maps to the adapter index, because the
                // pull-to-refresh list counts its header row in the position.
                MasterProductBean bean = (MasterProductBean) adapter.getItem(position - 1);
                Intent intent = new Intent(SchoolMasterActivity.this, ProcurementProductDetailActivity.class);
                intent.putExtra("url", bean.desc);
                intent.putExtra("key", bean);

                startActivity(intent);
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Code 1 is the reply to loadPage; a null body skips parsing but still ends
                    // the refresh below.
                    JSONObject data = (JSONObject) msg.obj;
                    if (data != null) {
                        ResSchoolDataModel model = JsonUtils2.fromJson(data.toString(), ResSchoolDataModel.class);
                        totalPage = Integer.parseInt(model.data.total_page);
                        // updateCounts overwrites the tab's page counter with the page the server
                        // reports, so the counter follows the reply rather than the request.
                        updateCounts(model.data.count_items, model.data.cur_page, model.data.total_page);

                        if (model.data.list != null && model.data.list.size() > 0) {
                            // This must run before the increment below, because it clears the
                            // shared adapter only while the counter still equals 1. A page-1 reply
                            // therefore replaces the list and later pages append to it. Example: a
                            // reply with cur_page "1" clears the list, and the counter then
                            // becomes 2 for the next pull-up.
                            resetAdapter();
                            if (model.data.list.size() > 0) {
                                if (currentTab == 0) {
                                    // The counter now names the next page to request; an empty
                                    // list leaves it unchanged, so the same page is asked for
                                    // again.
                                    allProducts.setCur_page(allProducts.getCur_page() + 1);
                                } else
                                    buyProducts.setCur_page(buyProducts.getCur_page() + 1);
                            }

                            adapter.addItems(model.data.list);
                            adapter.notifyDataSetChanged();

                        }
                    }
                    finishRefresh();
                    break;
                case 2:
                    JSONObject object2 = (JSONObject) msg.obj;
                    if (object2 != null) {
                        InviteData shops = JsonUtils2.fromJson(object2.optString("data"), InviteData.class);

                    }
                    break;

                // Code 3 only stops the refresh indicator; onLastItemVisible sends it when no
                // pages remain.
                case 3:
                    finishRefresh();
                    break;
            }
        }
    };

    private void initListeners() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!refreshing) {
                    refreshing = true;
                    // A pull-up from the end loads the tab's next page; any other mode restarts
                    // the tab from page 1.
                    if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
                        // 上拉加载更多
                        loadNextPage();
                    } else {
                        // 下拉刷新
                        refreshList();
                    }
                }
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                if (!refreshing) {
                    if (!hasMorePages())// 如果没有跟多数据，此时不在请求数据
                    {
                        // Code 3 is sent instead of a request, so the indicator closes and
                        // refreshing stays false.
                        handler.sendEmptyMessage(3);
                    } else {
                        refreshing = true;
                        // 加载更多
                        loadNextPage();
                    }
                }
            }
        });
    }

    /**
     * Returns false only once the total page count is known (above -1) and the next-page counter
     * has passed it. Example: with total_page 3, after page 3 arrives the counter is 4, and 4 > 3,
     * so loading stops. While the total is unknown it returns true.
     */
    private boolean hasMorePages() {
        if (currentTab == 0) {
            if (allProducts.getTotal_page() > -1 && allProducts.getCur_page() > allProducts.getTotal_page())
                return false;
            else
                return true;
        } else {
            if (buyProducts.getTotal_page() > -1 && buyProducts.getCur_page() > buyProducts.getTotal_page())
                return false;
            else
                return true;
        }
    }

    /**
     * Resets the active tab's counter to 1 before requesting, so resetAdapter clears the list when
     * the reply arrives.
     */
    private void refreshList() {
        if (currentTab == 0) {
            allProducts.setCur_page(1);
            loadPage("1", allProducts.getCur_page());
        } else {
            buyProducts.setCur_page(1);
            loadPage("2", buyProducts.getCur_page());
        }

    }

    private void loadNextPage() {
        if (currentTab == 0) {
            loadPage("1", allProducts.getCur_page());
        } else {
            loadPage("2", buyProducts.getCur_page());
        }
    }

    private void resetAdapter() {
        if (currentTab == 0 && allProducts.getCur_page() == 1) {
            adapter.clearItems();
        } else if (currentTab == 1 && buyProducts.getCur_page() == 1) {
            adapter.clearItems();
        }

    }

    private void finishRefresh() {
        listView.onRefreshComplete();
        refreshing = false;
    }

    /**
     * 加载第几页数据
     *
     * @param curPage 当前页码
     */
    private void loadPage(String type, int curPage) {
        // The page number is sent as a string, and type "1" or "2" matches currentTab; message
        // code 1 routes the reply to the handler's parsing branch.
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", curPage + "");
        params.put("type", type);
        ApiClient.sendRequestWithParams(handler, "/masterproduct/index", 1, "正在获取数据...", params);
    }

    ProductNumModel allProducts;
    ProductNumModel buyProducts;

    private void updateCounts(String total, String curPage, String totalPage) {

        // The item count and total pages are taken only while count_items is still 0, and the tab
        // label then gets the count appended, e.g. total "25" adds " (25)". A total of 0 leaves
        // the field at 0, so later replies set it again.
        if (currentTab == 0) {
            if (allProducts.getCount_items() == 0) {
                allProducts.setCount_items(Integer.parseInt(total));
                allTab.setText(getResources().getString(R.string.all_product) + " (" + allProducts.getCount_items() + ")");
                allProducts.setTotal_page(Integer.parseInt(totalPage));
            }

            // The page counter is synced to the server's cur_page on every reply; the adapter's
            // total count is set only when that page is 1.
            allProducts.setCur_page(Integer.parseInt(curPage));
            if (allProducts.getCur_page() == 1)
                adapter.setTotalCount(allProducts.getCount_items());
        } else if (currentTab == 1) {


            if (buyProducts.getCount_items() == 0) {
                buyProducts.setCount_items(Integer.parseInt(total));
                buyTab.setText(getResources().getString(R.string.buy_product) + " (" + buyProducts.getCount_items() + ")");
                buyProducts.setTotal_page(Integer.parseInt(totalPage));
            }

            buyProducts.setCur_page(Integer.parseInt(curPage));
            if (buyProducts.getCur_page() == 1)
                adapter.setTotalCount(buyProducts.getCount_items());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;

            case R.id.tv_all:
                // Tapping the active tab does nothing. Otherwise the tab switches, the tab's
                // stored page is fetched only if the shared adapter is empty, and the tab styles
                // are swapped.
                if (currentTab == 0)
                    return;

                currentTab = 0;
                adapter.setCurrentTab(currentTab);
                if (adapter.getCount() == 0)
                    loadPage("1", allProducts.getCur_page());
                adapter.notifyDataSetChanged();
                updateTabStyles();
                break;

            case R.id.tv_buy:
                if (currentTab == 1)
                    return;

                currentTab = 1;
                adapter.setCurrentTab(currentTab);
                if (adapter.getCount() == 0)
                    loadPage("2", buyProducts.getCur_page());
                adapter.notifyDataSetChanged();
                updateTabStyles();
                break;

            case R.id.rl_wait_read:
                // Each of these rows opens ActInviteDetailActivity with a tabIndex string and a
                // title; the last case reuses the intent variable declared in this case.
                Intent intent = new Intent(SchoolMasterActivity.this, ActInviteDetailActivity.class);
                intent.putExtra("tabIndex", "3");
                intent.putExtra("title", "待阅读");
                startActivity(intent);
                break;
            case R.id.rl_wait_conform:
                Intent intent1 = new Intent(SchoolMasterActivity.this, ActInviteDetailActivity.class);
                intent1.putExtra("tabIndex", "2");
                intent1.putExtra("title", "待确认");
                startActivity(intent1);
                break;
            case R.id.rl_more:
                intent = new Intent(SchoolMasterActivity.this, ActInviteDetailActivity.class);
                intent.putExtra("tabIndex", "1");
                intent.putExtra("title", "查看全部");
                startActivity(intent);
                break;


        }



    }

    private void updateTabStyles() {
        // Swaps red and white backgrounds between the tabs; 0xffffffff gives opaque white text on
        // the selected, red tab.
        if (currentTab == 0) {
            allTab.setBackgroundResource(R.drawable.selected_btn_bg_red);
            allTab.setTextColor(0xffffffff);
            buyTab.setBackgroundResource(R.drawable.selected_right_btn_bg_white);
            buyTab.setTextColor(getResources().getColor(R.color.txt_black));
        } else {
            allTab.setBackgroundResource(R.drawable.selected_btn_bg_white);
            allTab.setTextColor(getResources().getColor(R.color.txt_black));
            buyTab.setBackgroundResource(R.drawable.selected_right_btn_bg_red);
            buyTab.setTextColor(0xffffffff);
        }

    }
}
