/*
 * Shows a short preview of one product type on the purchase home page. onCreateView reads the
 * "index" argument as the product type, keeps the host MainFragmentActivity's pages list and posts
 * a request for page 1 with code 1. The handler stores the next page number and passes at most the
 * first three products to the ProductAdapter. Tapping a product opens
 * ProcurementProductDetailActivity with its desc as "url" and the bean as "key".
 */
package com.lb.duoduo.module.classsns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.Entity.MasterProductBean;
import com.lb.duoduo.module.Entity.ResSchoolDataModel;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.adpter.ProductAdapter;
import com.lb.duoduo.module.map.ProcurementProductDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @function: 园长汇-采购-首页商品页面
 */
public class ProductFragment extends BaseFragment {
    private ListView listView;

    private ProductAdapter adapter;
    /**
     * pageIndex is the product type sent as "type", while currentPage is the page number to
     * request.
     */
    private int pageIndex, currentPage = 1;
    private View rootView;
    private List<android.support.v4.app.Fragment> pages;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_product_listview, container, false);
        // Casting to MainFragmentActivity throws if the fragment is hosted by any other activity.
        pages = ((MainFragmentActivity) getActivity()).pages;
        // Bundle.getInt returns 0 when "index" is missing, but the arguments themselves must be
        // set.
        pageIndex = getArguments().getInt("index");
        initListView();
        requestProducts(pageIndex + "", currentPage);
        return rootView;
    }

    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.prlv_fragment);
        adapter = new ProductAdapter(getActivity());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MasterProductBean bean = adapter.getProduct(position);
                Intent intent = new Intent(getActivity(), ProcurementProductDetailActivity.class);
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
                    JSONObject json = (JSONObject) msg.obj;
                    if (json != null) {
                        ResSchoolDataModel res = JsonUtils2.fromJson(json.toString(), ResSchoolDataModel.class);
                        // The page number from the reply is advanced below only when it brought
                        // products.
                        currentPage = Integer.parseInt(res.data.cur_page);
                        // An empty or missing list leaves the adapter untouched.
                        if (res.data.list != null && res.data.list.size() > 0) {
                            currentPage++;
                            // At most the first three products are shown.
                            if (res.data.list.size() > 3) {
                                List<MasterProductBean> newList = new ArrayList<MasterProductBean>();
                                newList.add(res.data.list.get(0));
                                newList.add(res.data.list.get(1));
                                newList.add(res.data.list.get(2));
                                adapter.setProducts(newList);
                            } else {
                                // Hands the adapter a separate list rather than the parsed one.
                                adapter.setProducts(new ArrayList<MasterProductBean>(res.data.list));
                            }
                        }
                    }
                    break;
            }
        }
    };

    private void requestProducts(String type, int page) {
        Map<String, String> params = new HashMap<>();
        params.put("page", page + "");
        params.put("type", type);
        ApiClient.post(handler, "/masterproduct/index", 1, "正在获取数据...", params);
    }
}
