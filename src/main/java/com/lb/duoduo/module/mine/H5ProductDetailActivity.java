/*
 * Shows one product: the product id from the launching intent is sent to the product detail
 * endpoint, and the reply comes back on the main thread through the handler. The handler copies
 * the JSON fields into a bean by hand and passes it to showProduct. showProduct puts the name in
 * the header, loads the description into an embedded web fragment and wires the buy button. The
 * bean rides on the button's tag, so the click handler reads the loaded data from there rather
 * than from a field.
 */
package com.lb.duoduo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.WebFragment;
import com.lb.duoduo.model.bean.H5ProductDetailResponse;
import com.lb.duoduo.model.bean.ImgUrlsBean;
import com.lb.duoduo.model.bean.response.H5ProductDetailBean;
import com.lb.duoduo.module.map.ShakeCommitOrderActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5ProductDetailActivity extends FragmentActivity implements View.OnClickListener {
    ImageView headerLeftIcon;

    TextView headerTitle;

    ImageView headerRightIcon;

    TextView buyButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        initViews();
        setListeners();
        loadProductDetail();
    }

    void initViews(){
        headerTitle = (TextView) findViewById(R.id.tv_header_center);
        headerLeftIcon = (ImageView) findViewById(R.id.iv_header_left);
        headerRightIcon = (ImageView) findViewById(R.id.iv_header_right);
        buyButton = (TextView) findViewById(R.id.tv_buy);
        //获取传送过来的商品标题
        headerTitle.setText(getIntent().getStringExtra("product_title"));
        headerRightIcon.setVisibility(View.GONE);
    }

    void setListeners(){
        headerLeftIcon.setOnClickListener(this);
    }


    /**
     * The reply is posted to handler with what = 1; the loading text is passed along with the
     * request.
     */
    void loadProductDetail(){
        Map<String,String> params = new HashMap<>();
        params.put("pid",getIntent().getStringExtra("product_id"));
        ApiClient.request(handler,"/product/h5detail",1,"正在加载数据...",params);
    }

    /**
     * Only what = 1 is acted on, so any other code posted by the request leaves the screen
     * unchanged with the buy button still in its layout state.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:{
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // getJSONObject throws JSONException when "data" is absent or not an
                        // object, which lands in the catch below and shows the failure toast.
                        jsonObject = jsonObject.getJSONObject("data");
                        H5ProductDetailResponse response = new H5ProductDetailResponse();
                        if (jsonObject!=null){
                            H5ProductDetailBean data = new H5ProductDetailBean();
                            // Each getString throws if its key is missing, so a single absent
                            // field aborts the whole parse and shows the failure toast instead of
                            // a partly filled product.
                            data.status_date_add = jsonObject.getString("status_date_add");
                            data.desc = jsonObject.getString("desc");
                            data.sale_price = jsonObject.getString("sale_price");
                            data.status = jsonObject.getString("status");
                            data.is_delete = jsonObject.getString("is_delete");
                            data.date_add = jsonObject.getString("date_add");
                            data.id = jsonObject.getString("id");
                            data.order_nums = jsonObject.getString("order_nums");
                            data.market_price = jsonObject.getString("market_price");
                            data.name = jsonObject.getString("name");
                            data.start_time = jsonObject.getString("start_time");
                            data.shipping_red = jsonObject.getString("shipping_red");
                            data.shipping_price = jsonObject.getString("shipping_price");
                            data.storage = jsonObject.getString("storage");
                            // Images are optional: an absent or null "img_urls" and an empty array
                            // both leave data.img_urls unset, which the buy click checks before
                            // reading the first image.
                            if (!jsonObject.isNull("img_urls")){
                                JSONArray jsonArray = jsonObject.getJSONArray("img_urls");
                                if (jsonArray!=null&&jsonArray.length()>0){
                                    List<ImgUrlsBean> imgUrlsBeen = new ArrayList<>(jsonArray.length());
                                    for(int i = 0;i<jsonArray.length();i++){
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        ImgUrlsBean bean = new ImgUrlsBean();
                                        bean.id = jsonObject1.getString("id");
                                        bean.img_url = jsonObject1.getString("img_url");
                                        imgUrlsBeen.add(bean);
                                    }
                                    data.img_urls = imgUrlsBeen;
                                }
                            }
                            response.data = data;
                            showProduct(response.data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(H5ProductDetailActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    /**
     * The buy button only becomes visible and clickable here, after a successful parse, so its
     * click handler can rely on the tag holding a bean.
     */
    void showProduct(H5ProductDetailBean data){
        headerTitle.setText(data.name);
        buyButton.setVisibility(View.VISIBLE);
        buyButton.setTag(data);
        buyButton.setOnClickListener(this);

        // The desc field is handed to the web fragment as the page it opens.
        showWebFragment(data.desc);
    }

    void showWebFragment(String url){
        // The tag lookup stops a second successful reply from stacking another web fragment into
        // the same container.
        if (getSupportFragmentManager().findFragmentByTag("WEB_FRAGMENT")==null){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.layout_content,WebFragment.newInstance(url),"WEB_FRAGMENT");
            // commitAllowingStateLoss lets the fragment be added even if the reply arrives after
            // the activity has saved its state, where commit would throw.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_header_left:{
                finish();
                break;
            }
            case R.id.tv_buy:{
                // The tag was set in showProduct, so this cast yields the product shown on screen.
                H5ProductDetailBean data = (H5ProductDetailBean) v.getTag();
                Intent intent = new Intent(this,ShakeCommitOrderActivity.class);
                intent.putExtra("prizeName",data.name);
                intent.putExtra("expressMoney",data.shipping_price);
                intent.putExtra("raffleMoney",data.sale_price);
                intent.putExtra("originalMoney",data.market_price);
                intent.putExtra("product_id",data.id);
                intent.putExtra("needPay","92");
                if (data.img_urls!=null&&data.img_urls.size()>0){
                    // Only the first image is sent to the order screen; with no images the extra
                    // is left out entirely.
                    intent.putExtra("prizeImg",data.img_urls.get(0).img_url);
                }
                startActivity(intent);
                break;
            }
        }
    }
}
