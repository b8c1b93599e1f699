/*
 * Loads one order by the id passed in the launching intent and fills a detail screen with its
 * receiver, address, totals, products and status. The request reply arrives on the handler: what =
 * -1 or a reply that does not parse into an order with data shows a failure toast, while a good
 * reply goes to showOrder. showOrder formats the address, inflates one row per product into a
 * container and styles the status label. No state is kept between calls beyond the view references
 * found in initViews.
 */
package com.lb.duoduo.module.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.JsonUtils;
import com.lb.duoduo.model.bean.OrderBean;
import com.lb.duoduo.model.bean.response.OrderDetailResponse;
import com.lb.duoduo.module.Entity.ProductBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class NewOrderDetailActivity extends FragmentActivity {
    TextView receiverName;

    TextView addressView;

    TextView phoneView;

    TextView orderNumView;

    TextView totalView;

    TextView shippingView;

    TextView headerTitle;

    ImageView headerBackIcon;

    LinearLayout productContainer;

    TextView statusView;

    TextView rmbView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_detail);
        initViews();
        loadOrderDetail();
    }

    void initViews(){
        headerTitle = (TextView) findViewById(R.id.tv_header_center);
        headerBackIcon = (ImageView) findViewById(R.id.iv_header_left);
        addressView = (TextView) findViewById(R.id.tv_address);
        receiverName = (TextView) findViewById(R.id.tv_receiver_name);
        phoneView = (TextView) findViewById(R.id.tv_phone_code);
        orderNumView = (TextView) findViewById(R.id.tv_order_num);
        rmbView = (TextView) findViewById(R.id.text_rmb);
        totalView = (TextView) findViewById(R.id.text_total);
        shippingView = (TextView) findViewById(R.id.text_shipping);
        productContainer = (LinearLayout) findViewById(R.id.layout_product);
        statusView = (TextView) findViewById(R.id.text_order_status);
        headerTitle.setText("订单详情");
        headerBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    void loadOrderDetail(){
        Map<String,String> params = new HashMap<>();
        params.put("order_id",getIntent().getStringExtra("order_id"));
        ApiClient.request(handler,"/userpatch/order_detail",1,"获取订单详情",params);
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // what = -1 is the failure code the request posts; it only shows a toast and
                // leaves the screen empty.
                case -1:{
                    Toast.makeText(getApplicationContext(),"获取订单详情失败",Toast.LENGTH_SHORT).show();
                    break;
                }
                case 1:{
                    // JsonUtils.fromJson may give null, so both the response and its data are
                    // checked before anything is drawn.
                    OrderDetailResponse response = JsonUtils.fromJson(msg.obj.toString(),OrderDetailResponse.class);
                    if (response!=null&&response.data!=null){
                        showOrder(response.data);
                    }else {
                        Toast.makeText(getApplicationContext(),"获取订单详情失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };

    void showOrder(OrderBean order){
        rmbView.setVisibility(View.VISIBLE);
        // order.address is dereferenced without a check, so an order lacking an address stops
        // here.
        addressView.setText(formatAddress(order.address.detail));
        receiverName.setText(order.address.receiver);
        phoneView.setText(order.address.mobile);
        orderNumView.setText(order.id);
        totalView.setText(order.total);
        // The shipping price is placed inside a fixed label, while the total goes to its own view
        // next to the currency symbol made visible above.
        shippingView.setText(String.format("含快递费￥%s  合计:",order.shipping_price));

        // Rows are appended to whatever the container already holds, one per product in the
        // order's listed sequence.
        for(ProductBean productBean:order.product){
            addProductView(productBean);
        }
        setStatusStyle(order.status, statusView);
    }

    void addProductView(ProductBean productBean){
        // Inflating with attachToRoot false uses the container's layout params without adding the
        // row; addView below adds it once the row is filled.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_product,productContainer,false);
        ImageView icon = (ImageView) view.findViewById(R.id.image_product_icon);
        TextView price = (TextView) view.findViewById(R.id.text_price);
        TextView product = (TextView) view.findViewById(R.id.text_product);

        // Only the first image is shown as the icon; a product with no images keeps the layout's
        // default icon.
        if (productBean.imgs!=null&&productBean.imgs.size()>0){
            ImageLoader.getInstance().displayImage(productBean.imgs.get(0).img_url,icon);
        }
        price.setText(productBean.sale_price);
        product.setText(productBean.name);
        productContainer.addView(view);
    }

    // Address comes as "region/region/...,detail"; the region parts are joined with two spaces
    String formatAddress(String address){
        // Returned as is when the split yields no parts.
        String result = "";
        // String.split drops trailing empty strings, so an address made only of commas, such as
        // ",,", splits to an empty array and returns "".
        String[] spaceStrArray = address.split(",");

        if(spaceStrArray.length<=0){
            return result;
        }
        // The pattern escapes the slash; each region part gets two spaces after it, so "A/B/C,Road
        // 5" becomes "A  B  C  Road 5" and "A/B" becomes "A  B  " with its trailing spaces.
        String[] diliStrArray = spaceStrArray[0].split("\\/");
        StringBuilder builder = new StringBuilder();
        for (String str:diliStrArray) {
            builder.append(str+"  ");
        }
        // The detail at index 1 is appended only when a comma is present. Text after a
        // second comma is dropped.
        if (spaceStrArray.length > 1) {
            builder.append(spaceStrArray[1]);
        }
        return builder.toString();
    }

    /**
     * Maps status codes 0 to 4 to a label, text colour and background; any other code shows the
     * unknown label in the same colours as status 4.
     */
    void setStatusStyle(int status, TextView textView) {
        switch (status) {
            case 0: {
                textView.setText("未完成");
                textView.setTextColor(getResources().getColor(R.color.order_text_prepare));
                textView.setBackgroundResource(R.drawable.order_status_prepare);
                break;
            }
            case 1: {
                textView.setText("已支付");
                textView.setTextColor(getResources().getColor(R.color.order_text_payed));
                textView.setBackgroundResource(R.drawable.order_status_payed);
                break;
            }
            case 2: {
                textView.setText("已发货");
                textView.setTextColor(getResources().getColor(R.color.order_text_delivery));
                textView.setBackgroundResource(R.drawable.order_status_delivery);
                break;
            }
            case 3: {
                textView.setText("已完成");
                textView.setTextColor(getResources().getColor(R.color.order_text_finished));
                textView.setBackgroundResource(R.drawable.order_status_finished);
                break;
            }
            case 4: {
                textView.setText("已放弃");
                textView.setTextColor(getResources().getColor(R.color.order_text_quit));
                textView.setBackgroundResource(R.drawable.order_status_quit);
                break;
            }
            default: {
                textView.setText("未知");
                textView.setTextColor(getResources().getColor(R.color.order_text_quit));
                textView.setBackgroundResource(R.drawable.order_status_quit);
                break;
            }
        }
    }
}
