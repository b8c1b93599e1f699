/*
 * Shows one tab of the user's collected map entries as a paged, pull-to-refresh list, filtered by
 * the "type" string passed in the fragment arguments. Loads start from loadData, pull gestures,
 * onStart and onResume; each one goes through requestList, and the reply comes back to the
 * handler. On success, handleResult rebuilds or extends the entities list, which the adapter
 * shares. A tap on a row opens a detail screen chosen by the entry's type. The page field is
 * shared by all these paths: pull-up advances it, pull-down and resume reset it, and a failed
 * request rolls it back.
 */
package com.lb.duoduo.module.map.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecycleView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.views.LoadingDialog;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.CollectionAllEntity;
import com.lb.duoduo.module.adpter.CollectionAdapter;
import com.lb.duoduo.module.map.FamilyActivitiesDetailActivity;
import com.lb.duoduo.module.map.NurserySchoolDetailActivity;
import com.lb.duoduo.module.map.ShopDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我喜欢的
 */

public class LikeFragment extends BaseFragment implements CollectionAdapter.OnCollectionItemClickListener {

    private PullToRefreshRecycleView recycleView;
    private TextView noDataView;
    private CollectionAdapter adapter;
    /**
     * Same list instance the adapter was built with, so it is always changed in place and then
     * followed by notifyDataSetChanged.
     */
    private List<CollectionAllEntity.DataBean> entities;
    private LinearLayoutManager layoutManager;
    private LoadingDialog loadingDialog;
    private View rootView;
    /**
     * One-based page sent to the server. Page 1 replaces the list and any higher page appends to
     * it.
     */
    private int page = 1;
    /**
     * Read from the arguments in initViews. When it equals "", requestList calls the
     * all-collections endpoint without a type parameter.
     */
    private String type = "";
    /**
     * Receives the replies to requestList. what 1 carries a JSONObject in obj, and -1 rolls the
     * page back and updates the empty view.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    recycleView.onRefreshComplete();
                    JSONObject json = (JSONObject) msg.obj;
                    if (json != null) {
                        // The JSONObject is turned into text and re-parsed by Gson into the typed
                        // entity.
                        CollectionAllEntity allEntity = new Gson().fromJson("" + json, CollectionAllEntity.class);
                        handleResult(allEntity);
                    }
                    break;
                case -1:
                    loadingDialog.dismiss();
                    // Undoes the page++ from a pull-up so the same page is asked for again. For
                    // example, a failed request for page 3 leaves page at 2, and the next pull-up
                    // asks for 3 again.
                    if (page > 1) {
                        page--;
                    }
                    // The list stays visible only when arg1 is 1001 and rows are already loaded.
                    // Any other failure shows the no-data text even over existing rows.
                    if (msg.arg1 == 1001 && entities.size() > 0) {
                        recycleView.onRefreshComplete();
                        noDataView.setVisibility(View.GONE);
                    } else {
                        recycleView.onRefreshComplete();
                        noDataView.setVisibility(View.VISIBLE);
                    }

                    break;

            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_like, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first, because loadData shows the loadingDialog that initViews
        // creates.
        initViews();
        setupRefresh();
        loadData();
    }

    /**
     * Recomputed on every successful reply. It is true when at least one loaded entry has a
     * non-null detail.
     */
    private boolean hasDetail = false;

    @Override
    public void onStart() {
        super.onStart();

        // entities is still null before onActivityCreated, so this reload only happens once the
        // views exist. MyLikeActivity also calls onStart directly when it shows this tab again.
        if (entities != null && entities.size() == 0) {
            loadData();
        }
    }

    /**
     * The empty view depends on details, not on row count. With 3 entries that all have a null
     * detail, the no-data text is shown while the adapter still gets 3 items.
     */
    private void handleResult(CollectionAllEntity allEntity) {
        if (allEntity != null) {
            if (page == 1) {
                entities.clear();
            }
            // The dialog is only dismissed when the reply parses to a non-null entity or when the
            // request fails.
            loadingDialog.dismiss();
            entities.addAll(allEntity.getData());
            hasDetail = false;
            for (int i = 0; i < entities.size(); i++) {
                if (entities.get(i).getDetail() != null) {
                    hasDetail = true;
                    break;
                }
            }
            if (!hasDetail) {
                noDataView.setVisibility(View.VISIBLE);
                recycleView.onRefreshComplete();
            } else {
                noDataView.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requests the first page with the loading dialog each time the fragment resumes.
        page = 1;
        loadData();
    }

    private void setupRefresh() {
        // BOTH allows pull-down (refresh page 1) and pull-up (next page).
        recycleView.setMode(PullToRefreshBase.Mode.BOTH);
        recycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                page = 1;
                requestList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-up advances to the next page, so handleResult appends the reply.
                page++;
                requestList();
            }
        });
    }

    private void loadData() {
        loadingDialog.show();
        requestList();
    }

    /**
     * Both branches send the current page. The request code 1 makes the reply arrive as case 1 in
     * the handler.
     */
    private void requestList() {
        Map<String, String> params = new HashMap<>();
        if ("".equals(type)) {
            params.put("page", "" + page);
            ApiClient.sendAuthRequest(handler, "/map/get_collections_all", 1, "获取我的全部收藏", params);
        } else {
            params.put("page", "" + page);
            params.put("type", type);
            ApiClient.sendAuthRequest(handler, "/map/get_collections", 1, "获取收藏分类列表", params);
        }
    }

    private void initViews() {
        recycleView = (PullToRefreshRecycleView) rootView.findViewById(R.id.lv_mylike);
        noDataView = (TextView) rootView.findViewById(R.id.tv_no_data);
        loadingDialog = LoadingDialog.createDialog(getActivity(), "正在加载,请稍后...", true, null);
        entities = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getActivity());
        type = getArguments().getString("type");
        recycleView.getRefreshableView().setLayoutManager(layoutManager);
        // The adapter keeps a reference to entities, which handleResult fills later.
        adapter = new CollectionAdapter(getActivity(), entities);
        adapter.setOnCollectionItemClickListener(this);
        recycleView.getRefreshableView().setAdapter(adapter);


    }

    /**
     * service, play and study all open ShopDetailActivity and pass the type along. activity and
     * kindergarten have their own screens, and any other type does nothing. Each matched entry
     * must have a non-null detail, because its amap_id is read from it.
     */
    @Override
    public void onCollectionItemClick(View v, CollectionAllEntity.DataBean item) {

        if ("activity".equals(item.getType())) {
            Intent intent = new Intent(getActivity(), FamilyActivitiesDetailActivity.class);
            intent.putExtra("amap_id", item.getDetail().getAmap_id());
            startActivity(intent);
        } else if ("service".equals(item.getType())) {
            com.lidroid.xutils.util.LogUtils.i("----------type-----::" + item.getType());
            Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
            intent.putExtra("type", item.getType());
            intent.putExtra("amap_id", item.getDetail().getAmap_id());
            startActivity(intent);
        } else if ("play".equals(item.getType())) {
            com.lidroid.xutils.util.LogUtils.i("----------type-----::" + item.getType());
            Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
            intent.putExtra("type", item.getType());
            intent.putExtra("amap_id", item.getDetail().getAmap_id());
            startActivity(intent);
        } else if ("study".equals(item.getType())) {
            com.lidroid.xutils.util.LogUtils.i("----------type-----::" + item.getType());
            Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
            intent.putExtra("type", item.getType());
            intent.putExtra("amap_id", item.getDetail().getAmap_id());
            startActivity(intent);
        } else if ("kindergarten".equals(item.getType())) {
            Intent intent = new Intent(getActivity(), NurserySchoolDetailActivity.class);
            intent.putExtra("amap_id", item.getDetail().getAmap_id());
            startActivity(intent);
        }

    }
}
