/*
 * Shows a supplier's descriptive entries in a list. Once the host activity is created, the
 * fragment builds its views and a loading dialog, then requests the entries for the supplier_id
 * passed in its arguments. The reply arrives on the handler, which parses the JSON with Gson and
 * either fills the list through showData or switches to the empty text view. dataList starts as an
 * empty list, so the handler's size checks work before any reply has been shown.
 */
package com.lb.duoduo.module.map.shop;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.views.LoadingDialog;
import com.lb.duoduo.model.bean.ShopInformationBean;
import com.lb.duoduo.module.BaseFragment;
import com.lb.duoduo.module.adpter.ShopInformationAdapter;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InformationFragemnt extends BaseFragment {

     private View rootView;
    private LoadingDialog loadingDialog;
    private ListView listView;
    private TextView emptyView;
    private List<ShopInformationBean.DataBean> dataList;
    private ShopInformationAdapter adapter;
    private ShopInformationBean shopInformation;

    /**
     * Built with the default constructor, so messages are handled on the thread that creates the
     * fragment; what 1 is the code passed with the request in loadData, and -1 is the only other
     * code handled.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    JSONObject   result = (JSONObject) msg.obj;
                    Log.e("TAG","------object--------"+result);
                    if(result != null){
                        Gson gson = new Gson();
                        // Gson parses the JSON object's string form; when the result is null,
                        // dataList and the adapter keep whatever they held before.
                        shopInformation = gson.fromJson(""+result,ShopInformationBean.class);
                        Log.e("TAG","------shopInformationBean--------"+shopInformation);
                        if(shopInformation != null){
                            loadingDialog.dismiss();
                            showData();
                        }else {
                            if(dataList.size() == 0){
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }else {
                        if(dataList.size() == 0){
                            listView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }




                    break;
                case -1:
                    loadingDialog.dismiss();
                    LogUtils.e("------------fff-----------------");
                    // The list stays visible only when arg1 is 1001 and earlier data exists; any
                    // other failure shows the empty view instead.
                    if (msg.arg1 == 1001&&dataList.size()>0) {
                        listView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    private void showData() {
        // dataList is replaced by the bean's list, and a new adapter is built around it on each
        // call, so the handler's later size checks see this reply's data.
        dataList = shopInformation.getData();
        // An empty reply hides the list, but the adapter below is still installed.
        if(dataList.size() == 0){
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        Log.e("TAG","------DATA--------"+dataList);
        adapter = new ShopInformationAdapter(dataList,getActivity());
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_shop_detial,container,false);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first: loadData shows the dialog it creates, and the handler uses the
        // views and list it sets.
        initViews();
        loadData();

    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_fragment_shop);
        dataList = new ArrayList<>();
        emptyView = (TextView) rootView.findViewById(R.id.tv_no_data);
        loadingDialog = LoadingDialog.create(getActivity(), "正在加载,请稍后...", true, null);


    }

    private void loadData() {
        loadingDialog.show();
        Bundle bundle = getArguments();
        // Expects arguments carrying supplier_id, which the hosting activity puts in when it
        // creates this fragment.
        String supplierId = bundle.getString("supplier_id");
        LogUtils.e("--------supplier_id"+supplierId);

        Map<String,String> params = new HashMap<>();
        params.put("supplier_id",supplierId);

        ApiClient.request(handler, "/map/get_supplier_desc_detail", 1, "获取商户信息页", params);

    }
}
