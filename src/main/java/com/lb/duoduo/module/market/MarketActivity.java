/*
 * Shows the points-exchange goods list with pull-to-refresh and paging, along with the user's
 * points balance. onCreate binds views, wires listeners and shows the cached balance. It then
 * sends a first-page goods request and a user-info request; both reply through httpHandler, which
 * tells them apart by msg.what. Refresh and load-more share the base class's action and page
 * fields: requestGoods sends only a page number, and decodeResp reads action to decide whether to
 * replace or extend the goods and how to move page. The loading flag is set per request and
 * cleared when either goods reply arrives, which keeps load-more from stacking requests.
 */
package com.lb.duoduo.module.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.GsonHelp;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MarketActivity extends MarketBaseActivity implements
        PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener,
        View.OnClickListener {

    private PullToRefreshListView listView;
    private ImageView leftBtn;
    private MarketAdapter adapter;
    private TextView money;
    private TextView history;

    /**
     * Message code for goods-list replies, passed with every requestGoods call so the handler
     * routes them to decodeResp.
     */
    private static final int MARKET_HTTP_REQUEST_CODE = 100;
    private final int GET_USER_MSG = 1;
    /**
     * True while a goods request is pending. Only loadMore checks it, so a pull-to-refresh can
     * still start during a pending request.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market);
        bindViews();
        setLiseners();
        initData();
        refresh();
        getUserMsg();
    }

    private void getUserMsg() {
        // The request is signed with an MD5 of the user id concatenated with the configured app
        // constant.
        String validate = CommonUtil.getMD5(userBean.user_id + AppConfig.SECRET);
        RemoteInvoke.get_user(httpHandler, GET_USER_MSG,
                userBean.user_id, validate);
    }

    /**
     * RemoteInvoke is given this handler together with a request code, and the cases below switch
     * on those codes.
     */
    private Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MARKET_HTTP_REQUEST_CODE:
                    loading = false;
                    listView.onRefreshComplete();
                    decodeResp(msg.obj);
                    break;

                // Like the success case, this ends the loading state and the refresh animation,
                // but it leaves goods and page untouched, so the next load-more asks for the same
                // page again.
                case -100:
                    loading = false;
                    listView.onRefreshComplete();
                    break;
                case GET_USER_MSG:
                    JSONObject jb = (JSONObject) msg.obj;
                    UserBean ub = GsonHelp.getGsonInstance().fromJson(jb.optString("data"), UserBean.class);
                    // The balance label changes only when the server user_red is non-null and
                    // differs from the stored value.
                    if (ub != null && ub.user_red != null) {
                        if (!ub.user_red.equals(userBean.user_red)) {
                            userBean.user_red = ub.user_red;
                            money.setText(userBean.user_red + "积分");
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void bindViews() {
        listView = (PullToRefreshListView) findViewById(R.id.activity_market_listview);
        leftBtn = (ImageView) findViewById(R.id.activity_market_left_btn);
        money = (TextView) findViewById(R.id.activity_market_money);
        history = (TextView) findViewById(R.id.activity_market_history);
    }

    private void setLiseners() {
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        leftBtn.setOnClickListener(this);
        history.setOnClickListener(this);
    }

    /**
     * Owned by this activity and shared with the adapter, so decodeResp changes it in place and
     * then notifies the adapter.
     */
    private List<GoodsBean> goods = new ArrayList<GoodsBean>();

    private void initData() {
        adapter = new MarketAdapter(this, goods);
        listView.setAdapter(adapter);
        // A missing balance shows as zero points instead of a bare suffix.
        if (StringUtil.isEmpty(userBean.user_red)) {
            money.setText("0积分");
        } else {
            money.setText(userBean.user_red + "积分");
        }

    }

    /**
     * Always requests page 1. The list is cleared and page reset only when the reply decodes, so a
     * refresh that never decodes keeps the old rows.
     */
    private void refresh() {
        this.action = API_REFRESH;
        this.requestGoods(1);
    }

    private void loadMore() {
        if (this.loading) {
            return;
        }
        // Asks for one past the last loaded page without moving page yet. For example, after page
        // 2 has loaded this requests 3, and page becomes 3 only when decodeResp handles that
        // reply.
        this.action = API_LOADMORE;
        this.requestGoods(this.page + 1);
    }

    private void decodeResp(Object obj) {
        JSONObject json = (JSONObject) obj;
        // The whole reply object is turned back into a string and mapped onto MarketEntity by
        // Gson.
        Gson gson = new Gson();
        MarketEntity marketData = gson.fromJson(json.toString(),
                MarketEntity.class);

        if (marketData != null) {
            // The reply carries no page number, so action, holding whichever request kind started
            // last, decides how page moves.
            if (this.action == API_LOADMORE) {
                this.page++;
            } else if (this.action == API_REFRESH) {
                goods.clear();
                this.page = 1;
            }
            // An empty data list still notifies the adapter, so a refresh that returns no goods
            // leaves an empty list on screen.
            if (marketData.data != null && marketData.data.size() > 0) {
                this.goods.addAll(marketData.data);
            }
            this.adapter.notifyDataSetChanged();
        }
    }

    private void requestGoods(int page) {
        // Set before sending so that reaching the bottom during the request is ignored by
        // loadMore.
        this.loading = true;
        RemoteInvoke.get_class_market_list(httpHandler, MARKET_HTTP_REQUEST_CODE, "" + page);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh();
    }

    @Override
    public void onLastItemVisible() {
        loadMore();
    }

    @Override
    public void onClick(View arg0) {
        // Clicks are matched by view identity: leftBtn closes the screen and history opens the
        // exchange history.
        if (arg0 == leftBtn) {
            finish();
        } else if (arg0 == history) {
            startActivity(new Intent(this, ExchangeHistoryActivity.class));
        }
    }

}
