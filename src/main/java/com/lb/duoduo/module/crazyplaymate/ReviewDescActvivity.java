/*
 * Shows an article by id and lets the user share its link to WeChat. initViews sizes and
 * configures the WebView, reads the article id and share url from the intent and, when the id is
 * present, requests the article detail. messageHandler parses the data field into reviewBean, and
 * bindData sets the title, loads the share url into the WebView and displays the image. The
 * forward button checks WeChat before opening sharePopup, whose buttons route to sendShare with
 * the clicked view.
 */
package com.lb.duoduo.module.crazyplaymate;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.DisplayOptionsUtils;
import com.lb.duoduo.common.utils.JsonUtils2;
import com.lb.duoduo.common.utils.ScreenUtils;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.views.SharePopupWindow;
import com.lb.duoduo.model.bean.ActivityReviewDescBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.wxapi.WxApiManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReviewDescActvivity extends BaseActivity{
	private LinearLayout backButton;//返回按钮
	private LinearLayout transmitButton;//转发按钮
	private TextView titleView;//点评标题view
	private WebView webView;//点评内容view
	private String articleId;//请求文章详情必填的id
	private JSONObject responseJson;//请求文章详情返回的原始json
	private ImageView imageView;
	private String shareUrl;
	private ActivityReviewDescBean reviewBean;//请求文章详情的返回实体
	private com.google.gson.Gson gson = new com.google.gson.Gson();
    private SharePopupWindow sharePopup;
    /**
     * Compared against the level reported by getWXAppSupportAPI; lower values get an upgrade toast
     * instead of the share popup.
     */
    private final int timelineApiVersion = 553779201;//朋友圈支持的版本

    /**
     * Filled from the header image when forwarding; sendShare uses the app logo as the thumbnail
     * instead.
     */
    private Bitmap shareBitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initListeners();
	}

	private void initViews() {

		setContentView(R.layout.activity_layout_reviewdesc);
		//初始化view
		backButton = (LinearLayout) findViewById(R.id.activity_reviewdesc_back);
		transmitButton = (LinearLayout) findViewById(R.id.activity_reviewdesc_transmit);
		titleView = (TextView) findViewById(R.id.activity_reviewdesc_title);
		webView = (WebView) findViewById(R.id.activity_reviewdesc_content);
		// The width is the screen width minus a 0 dp margin, applied to the WebView's LinearLayout
		// params.
		int width = ScreenUtils.getScreenWidth(this)
				- ScreenUtils.dip2px(this, 0.0F);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) webView
				.getLayoutParams();
		lp.width = width;
		webView.setLayoutParams(lp);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setUseWideViewPort(true);
        // Wide viewport plus narrow columns, with zoom but no on-screen controls, let wide pages
        // fit the screen and still be pinched.
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setDisplayZoomControls(false);
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(false);
        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(true);
		imageView = (ImageView) findViewById(R.id.activity_reviewdesc_image);
		articleId = getIntent().getStringExtra("skipPageTag");//从其他界面传过来的参数
        shareUrl =  getIntent().getStringExtra("url");
		// Without a non-empty id no request is made, so the title, page and image stay empty.
		if(articleId != null && !StringUtils.isEmpty(articleId)){
			//如果传入的信息正确就请求文章详情
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("id", articleId);
			// Request code 1 is the code messageHandler switches on.
			ApiClient.get(messageHandler, "/article/detail", 1, "获取活动详情", paramsMap);
		}
	}

    private Handler messageHandler = new Handler(){
		public void handleMessage(Message msg) {
			JSONObject jsonObject = (JSONObject) msg.obj;
			switch (msg.what) {
				case 1:
					responseJson = (JSONObject) msg.obj;
					if(responseJson != null){
						//如果返回正确就解析
						reviewBean = JsonUtils2.fromJson(jsonObject.optString("data"), ActivityReviewDescBean.class);
						if(reviewBean != null){
							bindData();//绑定数据
						}
					}
					break;
				default:
					break;
			}
		};
	};
	
	private void initListeners() {
		//监听返回按钮
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回的话结束该界面
				finish();
			}
		});
		//监听转发按钮
		transmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Only a BitmapDrawable yields a bitmap; other drawables leave shareBitmap as it
                // was.
                if (imageView.getDrawable() instanceof BitmapDrawable) {
                    BitmapDrawable drawable = (BitmapDrawable)imageView.getDrawable();
                    shareBitmap = drawable.getBitmap();
                }
                shareWx(v);
			}
		});
        sharePopup = new SharePopupWindow(context,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendShare(v);
                    }
                });
	}

	/**
	 * 绑定数据
	 */
	public void bindData() {
		if(reviewBean != null){
            titleView.setText(reviewBean.title);
			// shareUrl is loaded only when it has an http or https scheme, so the page comes from
			// the intent url, not from reviewBean.
			if (isWebUrl(shareUrl)) {
				webView.loadUrl(shareUrl);
			}
            SysApplication.imageLoader.displayImage(reviewBean.img_url, imageView,
                    DisplayOptionsUtils.getOptions());

        }
	}

    /**
     * Trims the url, parses its scheme and compares it case-insensitively: "HTTPS" passes, while
     * null, a value with no scheme, or any other scheme returns false.
     */
    private boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public void shareWx(View v) {
        // The version check and the install check both go through the same API object from
        // WxApiManager.
        int wxSdkVersion = WxApiManager.getInstance().getApi(context).getWXAppSupportAPI();
        if (WxApiManager.getInstance().getApi(context)
                .isWXAppInstalled()) {
            if (wxSdkVersion >= timelineApiVersion) {
                sharePopup.showAtLocation(v,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                StringUtils.showToast(context,
                        "您的微信版本过低，可能没有朋友圈功能,请先升级您的微信版本");
            }
        } else {
            StringUtils.showToast(context, "您还没有安装微信，请先下载安装");
        }
    }

    /**
     * Checks run in order: an empty shareUrl shows a tip and stops, then an empty title does the
     * same; the thumbnail is set and the share sent only when both are present.
     */
    private void sendShare(View v) {
        Bundle bundle = new Bundle();
        if (StringUtils.isEmpty(shareUrl)) {
            StringUtils.showTip(context, "分享链接为空");
        } else {
            bundle.putString("webpageUrl", shareUrl);
            if (StringUtils.isEmpty(reviewBean.title)) {
                StringUtils.showTip(context, "分享标题为空");
            } else {
                bundle.putString("title", reviewBean.title);
                bundle.putString("description", "");
                WxApiManager.getInstance()
                        .setThumbImage(
                                false,
                                BitmapFactory.decodeResource(
                                        getResources(),
                                        R.drawable.logol_icon));
                // The ll_frident button passes 0 to share and every other popup button passes 1;
                // the popup closes only after a share is sent.
                if (v.getId() == R.id.ll_frident) {
                    WxApiManager.getInstance().share(bundle, 0);
                } else {
                    WxApiManager.getInstance().share(bundle, 1);
                }
                sharePopup.dismiss();
            }
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed after the superclass cleanup when the screen goes away.
		webView.destroy();
	}
}
