/*
 * Shows a product's web page and lets the user either dial a number or send a pre-order.
 * loadContent needs a "url" extra and reads a MasterProductBean under "key"; links stay inside the
 * web view and page titles fill the header. This activity is the click listener for both popups it
 * creates, so their buttons arrive in onClick, where submit validates the form and submitPreorder
 * posts it; on code 0 the handler closes the popups and toasts the server message.
 */
package com.lb.duoduo.module.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.common.views.ActionPopupWindow;
import com.lb.duoduo.common.views.ProcurementPopupWindow;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.MasterProductBean;
import com.lb.duoduo.module.Entity.PreOrderEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProcurementProductDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private WebView webView;

    /**
     * Created anew on each show and null until first shown, which dismissPopups checks.
     */
    private ActionPopupWindow callPhonePopup = null;
    private ProcurementPopupWindow procurementPopup = null;

    private MasterProductBean product;

    // 网络请求
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled; the whole reply is parsed into PreOrderEntity, and a
            // non-zero code leaves the popups open with no message.
            switch (msg.what) {
                case 1:
                    JSONObject result = (JSONObject)msg.obj;
                    if (result != null) {
                        PreOrderEntity entity = JsonUtils2.fromJson(result.toString(), PreOrderEntity.class);
                        if (entity != null && entity.code == 0){
                            dismissPopups();
                            Toast.makeText(ProcurementProductDetailActivity.this, entity.data.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Pan mode shifts the window instead of resizing the layout when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.layout_procurement_product_detail);
        initViews();
        loadContent();
    }

    private void initViews() {
        findViewById(R.id.iv_header_left).setOnClickListener(this);
        findViewById(R.id.tv_callphone).setOnClickListener(this);
        findViewById(R.id.tv_procurement).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_header_center);
        titleView.setText("");

        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE sends every load to the network; wide viewport with overview mode fits the
        // page to the screen width.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    private void loadContent() {
        // Without a "url" extra the screen closes before any page is loaded or product read.
        if (getIntent().getExtras() == null || !getIntent().getExtras().containsKey("url")) {
            finish();
            return;
        }

        product = (MasterProductBean)getIntent().getSerializableExtra("key");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(getIntent().getExtras().getString("url"));
        // The header starts empty and is replaced by each title the page reports.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            // tv_cancel, tv_justcall and tv_submit belong to the popups, which were given this
            // activity as their listener.
            case R.id.tv_cancel:
                dismissPopups();
                break;
            case R.id.tv_justcall:
                dismissPopups();
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:123 4567 8900")));
                break;
            case R.id.tv_submit:
                // Fields are checked in the order contact name, amount, phone, school name, and
                // only the first empty one is reported; submit can only be tapped once the
                // procurement popup exists.
                if (procurementPopup.getContactName().length() <= 0) {
                    Toast.makeText(this, "请输入联系老师姓名", Toast.LENGTH_SHORT).show();
                } else if (procurementPopup.getAmount().length() <= 0) {
                    Toast.makeText(this, "请输入采购数量", Toast.LENGTH_SHORT).show();
                } else if (procurementPopup.getPhone().length() <= 0) {
                    Toast.makeText(this, "请输入电话号码", Toast.LENGTH_SHORT).show();
                } else if (procurementPopup.getSchoolName().length() <= 0) {
                    Toast.makeText(this, "请输入幼儿园名称", Toast.LENGTH_SHORT).show();
                } else {
                    submitPreorder(procurementPopup.getContactName(), procurementPopup.getAmount(), procurementPopup.getSchoolName(), procurementPopup.getPhone());
                }
                break;
            case R.id.tv_callphone:
                showCallPhonePopup();
                break;
            case R.id.tv_procurement:
                showProcurementPopup();
                break;
        }
    }

    private void submitPreorder(String contactName, String amount, String schoolName, String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("contact_name", contactName);
        params.put("amount", amount);
        params.put("phone", phone);
        params.put("school_name", schoolName);
        // school_address is always sent empty; user comes from BaseActivity and product from the
        // "key" extra.
        params.put("school_address", "");
        params.put("user_id", user.user_id);
        params.put("product_id", product.id);

        // The 1 passed here matches the only case the handler acts on.
        ApiClient.submit(handler, "/masterproduct/preorder", 1, "正在提交数据数据...", params);
    }

    private void dismissPopups() {
        if (callPhonePopup != null) {
            callPhonePopup.dismiss();
        }
        if (procurementPopup != null) {
            procurementPopup.dismiss();
        }
    }

    private void showCallPhonePopup() {
        // Both popups are centered over rl_frame; each show replaces the reference, so
        // dismissPopups reaches only the latest instance.
        callPhonePopup = new ActionPopupWindow(this, null, this);
        callPhonePopup.showAtLocation((View) findViewById(R.id.rl_frame), Gravity.CENTER, 0, 0);
    }

    private void showProcurementPopup() {
        procurementPopup = new ProcurementPopupWindow(this, this);
        procurementPopup.showAtLocation((View) findViewById(R.id.rl_frame), Gravity.CENTER, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed with the activity.
        webView.destroy();
    }
}
