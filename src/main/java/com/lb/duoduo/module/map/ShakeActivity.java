/*
 * Runs a shake-to-win raffle screen. On create it builds the views and dialogs, loads the sounds,
 * and requests the raffle info for the user's city. A shake plays an animation, a vibration and a
 * sound, and 1.5 s later sends a raffle request. Every request goes through ApiClient.sendRequest
 * with messageHandler and a request code. Each reply comes back to handleMessage under that code,
 * which parses it with Gson and fills shared fields such as groupId, raffleId, raffleLogId and the
 * prize details. The dialog button listeners later read those fields to place an order, open the
 * order screen, cancel a win or share.
 */
package com.lb.duoduo.module.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.ApiClient;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.views.LoadingDialog;
import com.lb.duoduo.common.views.RaffleResultDialog;
import com.lb.duoduo.common.views.ShakeDetector;
import com.lb.duoduo.common.views.SharePopupWindow;
import com.lb.duoduo.common.views.StrokeTextView;
import com.lb.duoduo.model.bean.ShakeRaffleFlagDataBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.GetRaffleOrderListEntity;
import com.lb.duoduo.module.Entity.RaffleInfoEntity;
import com.lb.duoduo.module.Entity.ShakeCommitOrderSuccessEntity;
import com.lb.duoduo.module.Entity.ShakeRaffleCancleEntity;
import com.lb.duoduo.module.Entity.ShakeRaffleFlagEntity;
import com.lb.duoduo.module.Entity.ShakeResultEntity;
import com.lb.duoduo.module.WebViewActivity;
import com.lb.duoduo.module.adpter.RaffleListAdapter;
import com.lb.duoduo.wxapi.WxApiManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the header and navigation views. It is also the
 * ShakeListener that ShakeDetector calls back through onShake.
 */
public class ShakeActivity extends BaseActivity implements View.OnClickListener, ShakeDetector.ShakeListener{

    /**
     * These prize details are copied from a winning raffle result and passed as extras to
     * ShakeCommitOrderActivity. They keep their last values until the next win overwrites them.
     */
    private String expressMoney = "";
    private String prizeImage = "";
    private String prizeDescription = "";
    private TextView headerRightText;//右上角文字
    private RelativeLayout winningListLayout;//获奖名单布局
    private AlwaysMarqueeTextView winningMarqueeText;//显示获奖用户列表.TextView
    private LinearLayout checkLastLayout;//返回,查看上一个奖品
    private LinearLayout checkNextLayout;//前进,查看下一个奖品
    private StrokeTextView currentPrizeText;//当前奖品
    private StrokeTextView winningListText;//获奖名单
    private StrokeTextView winningRecordText;//中奖记录
    private RecyclerView raffleRecyclerView;//奖品展示RecyclerView
    private LinearLayoutManager layoutManager;//线性布局管理器
    private ImageView shakeHandImage;//中间手机抖动的图片
    private LinearLayout currentPrizeLayout;//当前奖品布局
    private TextView headerCenterText;//header文字
    private ImageView headerLeftImage;//回退按钮图片
    private SharePopupWindow sharePopup;//分享
    private Vibrator vibrator;//震动器
    private SoundPool shakeSoundPool;//铃声池资源
    private SoundPool matchSoundPool;//铃声池资源
    private LoadingDialog loadingDialog;//加载DIALOG
    private RaffleResultDialog raffleResultDialog;//中奖结果对话框
    private RaffleResultDialog raffleTipDialog;//没有抽中或未开始抽奖等提示对话框

    private Gson gson;//用来解析json数据
    private JSONObject responseJson;
    private ShakeResultEntity shakeResult;//摇奖结果
    private ShakeRaffleCancleEntity cancelRaffleResult;//取消领奖
    private ShakeRaffleFlagEntity raffleFlagResult;//是否有抽奖活动
    private ShakeCommitOrderSuccessEntity commitOrderSuccess;//用户领取实物后提交订单成功
    private GetRaffleOrderListEntity raffleOrderListResult;//获取新中奖用户列表
    private RaffleListAdapter raffleAdapter;//摇奖活动图片显示Adapter
    private Intent launchIntent;//用来打开另一个Activity
    private String cityId;//城市ID
    private String groupId = "";//合辑记录ID
    private String groupNameText = "";//中奖合辑名字
    /**
     * Stays empty until a result carries a log_id. The order, cancel and commit requests send it
     * as raffle_log_id.
     */
    private String raffleLogId = "";//中奖记录ID
    /**
     * Set from data.id on every raffle result, whether it won or not. Sent with order, cancel and
     * share-callback requests.
     */
    private String raffleId = "";//奖品ID
    /**
     * Only ever assigned for gift_type 0. From then on it keeps "realObject" for the rest of this
     * screen's life.
     */
    private String realObjectFlag = "";//具体是实物
    private String prizeName = "";//奖品名称
    private String code;
    /**
     * Parsed from gift_type on a win. Together with needPay, it decides in raffleDialogListener
     * whether confirming places the order directly or opens the order screen.
     */
    private int giftType;
    /**
     * Seconds left, computed as end_time minus now from the raffle info. countdownRunnable
     * decrements it once per second.
     */
    private long countdownSeconds;//倒计时时间秒数
    private RaffleInfoEntity raffleInfo;
    private TextView titleTipText;//活动进行中的提示
    private TextView titleText;//标题
    private TextView descText;//描述
    private RelativeLayout part1Layout;//摇一摇画面显示布局,可更换背景


    /**
     * activityLayoutId , 抽奖Activity布局文件id
     * messageDialogLayoutId , 中奖对话框 布局文件id
     * lostPrizeDialogLayoutId, 没有中奖,提示对话框 布局文件id
     */
    private int activityLayoutId = R.layout.activity_shakeshake;
    /**
     * Both layout ids are handed to RaffleResultDialog in initViews. One builds the win dialog and
     * the other the tip dialog.
     */
    private int messageDialogLayoutId = R.layout.shakeshake_message_dialog;
    private int lostPrizeDialogLayoutId = R.layout.shakeshake_lostprize_dialog;
    /**
     * needPay holds the server's need_pay string. raffleDialogListener compares it with "2" for
     * gift type 1.
     */
    private String needPay = "", originalMoney = "", raffleMoney = "", cash;

    /**
     * Each request code is passed to ApiClient.sendRequest and comes back as msg.what. The
     * negative values handled in handleMessage are error codes from the same path.
     */
    private final int MSG_RAFFLE_RESULT = 1;
    private final int MSG_CANCEL_RAFFLE = 2;
    private final int MSG_RAFFLE_FLAG = 3;
    private final int MSG_UNUSED_4 = 4;
    private final int MSG_COMMIT_ORDER = 5;
    private final int MSG_ORDER_LIST = 6;
    private final int MSG_RAFFLE_INFO = 7;
    private final int MSG_SHARE_CALLBACK = 8;

    /**
     * Gates onShake so that one shake produces one raffle round. It goes false when a round starts
     * and back to true when a dialog button is pressed, when the delayed runnable finds no request
     * to send, or when certain replies arrive.
     */
    private boolean canShake = true;//是否可以摇奖
    /**
     * True only while the server reports a running raffle. When it is false, the delayed shake
     * runnable skips the raffle request.
     */
    private boolean hasRaffle;//是否有正在进行的摇奖活动
    /**
     * Set when the raffle is over or has not started. prizeTipDialogListener dismisses the tip
     * dialog only while this is true.
     */
    private boolean activityEnded;//是否摇奖活动结束
    private ShakeDetector shakeDetector = null;//传感器
    /**
     * The loader threads fill keys 0 and 1. onShake plays key 0 of the shake sounds and key 1 of
     * the match sounds.
     */
    private HashMap<Integer, Integer> shakeSoundIds = new HashMap<Integer, Integer>();//摇动铃声ID集合
    private HashMap<Integer, Integer> matchSoundIds = new HashMap<Integer, Integer>();//对比铃声ID集合



    /**
     * 处理接口返回结果, msg.what 为请求码或错误码
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {

        // The handler is created during field initialisation, so it runs on the main thread's
        // looper. That lets every reply case touch views and dialogs directly.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Marks the raffle as finished without showing anything. Setting raffleRequested
                // to true makes later shakes skip the raffle request and just re-enable shaking.
                case -7:
                    hasRaffle = false;
                    canShake = true;
                    raffleRequested = true;
                    activityEnded = true;
                    break;
                // Same handling as an empty raffle list. It shows a not-started tip, re-enables
                // shaking and hides the prize list and the current-prize block.
                case -3:// 摇奖还未开始
                    canShake = true;
                    raffleTipDialog.setMessage("本期活动还没开始,敬请期待~");
                    raffleTipDialog.setButtonText("知道了");
                    raffleTipDialog.show();
                    activityEnded = true;
                    raffleRecyclerView.setVisibility(View.GONE);
                    currentPrizeLayout.setVisibility(View.GONE);
                    break;
                // A general failure. msg.obj is shown as text in the tip dialog with a back
                // button, after any loading dialog is closed.
                case -1:
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    raffleTipDialog.setMessage(msg.obj+"");
                    raffleTipDialog.setButtonText("返回");
                    raffleTipDialog.show();
                    break;
                case MSG_RAFFLE_RESULT://摇奖结果
                    responseJson = (JSONObject) msg.obj;
                    // The JSONObject is turned back into a string with String.valueOf so that Gson
                    // can map it onto ShakeResultEntity.
                    shakeResult = gson.fromJson(String.valueOf(responseJson), ShakeResultEntity.class);
                    if (shakeResult != null) {
                        if(loadingDialog !=null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        raffleId = shakeResult.getData().id + "";
                        // A null or empty log_id means nothing was won. The prize field, if
                        // present, carries the message to show; otherwise a default no-win text is
                        // used.
                        if (shakeResult.getData().log_id == null || shakeResult.getData().log_id.equals("")) {
                            if(shakeResult.getData().prize != null){
                                raffleTipDialog.setMessage(shakeResult.getData().prize + "");
                            }else{
                                raffleTipDialog.setMessage("很遗憾, 您没有中奖~");
                            }
                            raffleTipDialog.setButtonText("再摇一次");
                            raffleTipDialog.show();
                        } else {
                            // log_id.$id is the id of this win record. Both confirming and
                            // cancelling the prize use it.
                            raffleLogId = shakeResult.getData().log_id.$id + "";
                            raffleResultDialog.show();
                            prizeName = shakeResult.getData().prize + "";
                            expressMoney = shakeResult.getData().express_money + "";
                            prizeImage = shakeResult.getData().img + "";
                            prizeDescription = shakeResult.getData().body + "";
                            groupNameText = shakeResult.getData().group_name + "";
                            originalMoney = shakeResult.getData().original_money + "";
                            raffleMoney = shakeResult.getData().raffle_money + "";
                            needPay = shakeResult.getData().need_pay;
                            groupNameText = shakeResult.getData().group_name + "";
                            // gift_type selects the dialog content below. 0 fills name, image,
                            // prices and tip; 1 fills name, image and tip without prices. Any
                            // other value leaves the dialog as shown at the start of this branch.
                            giftType = Integer.parseInt(shakeResult.getData().gift_type);
                            cash = shakeResult.getData().cash;
                            code = shakeResult.getData().code;
                            Log.i("isEcoupon",giftType+"");
                            if (shakeResult.getData().gift_type != null && Integer.parseInt(shakeResult.getData().gift_type) == 0) {//实物
                                realObjectFlag = "realObject";
                                raffleResultDialog.setPrizeName(shakeResult.getData().prize + "");
                                raffleResultDialog.setPrizeImage(shakeResult.getData().img + "");
                                // Passes the gift type together with cash and code so the dialog
                                // can adjust its content to the kind of gift.
                                raffleResultDialog.setGiftInfo(0, cash, code);
                                // Builds the two price labels. For example, raffle_money 9.9 and
                                // original_money 99 give "惊爆价￥9.9" and "原价￥99".
                                raffleResultDialog.setPrices("惊爆价￥" + shakeResult.getData().raffle_money, "原价￥" + shakeResult.getData().original_money + "");
                                // When chances remain, tip must contain "<red>" and "</red>",
                                // because both split results are indexed. Example:
                                // "a<red>b</red>c" becomes "a<font color=\"#F8647D\">b</font>c",
                                // and only "b" is highlighted.
                                if (Integer.parseInt(shakeResult.getData().chance_left) > 0) {
                                    String kk = shakeResult.getData().tip;
                                    String[] kkk = kk.split("<red>");
                                    String[] kkkk = kkk[1].split("</red>", -1);
                                    Spanned spanned = Html.fromHtml(kkk[0] +"<font color=\"#F8647D\">"+ kkkk[0] +"</font>"+ kkkk[1]);
                                    raffleResultDialog.setHighlightedTip(spanned);
                                } else {
                                    String tip = shakeResult.getData().tip;
                                    raffleResultDialog.setTip(tip);
                                }
                                raffleResultDialog.show();

                            } else if (shakeResult.getData().gift_type != null && Integer.parseInt(shakeResult.getData().gift_type) == 1) {
                                raffleResultDialog.setGiftInfo(1, cash, code);
                                raffleResultDialog.setPrizeName(shakeResult.getData().prize + "");
                                raffleResultDialog.setPrizeImage(shakeResult.getData().img + "");
                                if (Integer.parseInt(shakeResult.getData().chance_left) > 0) {
                                    String kk = shakeResult.getData().tip;
                                    String[] kkk = kk.split("<red>");
                                    String[] kkkk = kkk[1].split("</red>", -1);
                                    Spanned spanned = Html.fromHtml(kkk[0] +"<font color=\"#F8647D\">"+ kkkk[0] +"</font>"+ kkkk[1]);
                                    raffleResultDialog.setHighlightedTip(spanned);
                                } else {
                                    String tip = shakeResult.getData().tip;
                                    raffleResultDialog.setTip(tip);
                                }
                                raffleResultDialog.show();
                            }
                            // "1" enables the pay button and "0" disables it. Any other value,
                            // including null, leaves the button as it was.
                            if("1".equals(shakeResult.getData().is_active_pay_btn)){
                                raffleResultDialog.enablePayButton();
                            }else if("0".equals(shakeResult.getData().is_active_pay_btn)){
                                raffleResultDialog.disablePayButton();
                            }
                        }
                    }
                    break;
                // The cancel reply is parsed but changes no UI. canShake was already reset when
                // the dialog button was pressed.
                case MSG_CANCEL_RAFFLE://取消领奖返回结果
                    responseJson = (JSONObject) msg.obj;
                    cancelRaffleResult = gson.fromJson(String.valueOf(responseJson),ShakeRaffleCancleEntity.class);
                    if (cancelRaffleResult.getData() != null && cancelRaffleResult.getData().result){

                    }
                    break;
                // A non-empty list means a raffle is running. The first entry's group_id becomes
                // groupId, and the winner marquee is loaded for it.
                case MSG_RAFFLE_FLAG://是否有抽奖活动
                    responseJson = (JSONObject) msg.obj;
                    raffleFlagResult = gson.fromJson(String.valueOf(responseJson),ShakeRaffleFlagEntity.class);

                    if (raffleFlagResult.getData().size()>0) {
                        hasRaffle = true;
                        groupId = raffleFlagResult.getData().get(0).group_id;
                        Log.i("groupId",groupId);
                        loadWinnerList(groupId);
                        Log.i("onSuccess", raffleFlagResult.getData().size() + "-------------------");
                        raffleAdapter = new RaffleListAdapter(ShakeActivity.this, raffleFlagResult.getData());
                        raffleRecyclerView.setAdapter(raffleAdapter);
                        // Tapping a prize opens its link_url in WebViewActivity with a fixed
                        // title.
                        raffleAdapter.setOnItemClickListener(new RaffleListAdapter.OnRaffleItemClickListener() {
                            @Override
                            public void onItemClick(View view, ShakeRaffleFlagDataBean shakeRaffleFlagDataBean) {
                                launchIntent = new Intent(ShakeActivity.this, WebViewActivity.class);
                                launchIntent.putExtra("url", shakeRaffleFlagDataBean.link_url);
                                launchIntent.putExtra("title", "奖品");
                                startActivity(launchIntent);
                            }
                        });
                    } else {//没有抽奖活动
                        canShake = true;
                        raffleTipDialog.setMessage("本期活动还没开始,敬请期待~");
                        raffleTipDialog.setButtonText("知道了");
                        raffleTipDialog.show();
                        activityEnded = true;
                        raffleRecyclerView.setVisibility(View.GONE);
                        currentPrizeLayout.setVisibility(View.GONE);
                        if(shakeDetector!=null){
                            shakeDetector.stop();
                        }
                    }
                    break;
                // A parsed reply opens the payment-success screen with the new order id, plus the
                // groupId and raffleId kept from the win.
                case MSG_COMMIT_ORDER://提交订单结果
                    responseJson = (JSONObject) msg.obj;
                    commitOrderSuccess = gson.fromJson(String.valueOf(responseJson),ShakeCommitOrderSuccessEntity.class);

                    if (commitOrderSuccess != null) {
                        launchIntent = new Intent(ShakeActivity.this, ShakePaySuccessActivity.class);
                        launchIntent.putExtra("order_id",commitOrderSuccess.data.result.$id);
                        launchIntent.putExtra("group_id", groupId);
                        launchIntent.putExtra("raffle_id", raffleId);
                        startActivity(launchIntent);
                    } else {
                        Toast.makeText(ShakeActivity.this, "支付不成功", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case MSG_ORDER_LIST://中奖用户列表
                    responseJson = (JSONObject) msg.obj;
                    raffleOrderListResult = gson.fromJson(String.valueOf(responseJson),GetRaffleOrderListEntity.class);
                    if (raffleOrderListResult != null) {
                        // The server sends winners as one comma-separated string, re-joined with
                        // three spaces for the marquee. For example, "A,B" becomes "A   B   ".
                        // String.split drops trailing empty entries, so the marquee is hidden only
                        // when data holds nothing but commas; an empty string still yields one
                        // empty entry.
                        String[] strArr = raffleOrderListResult.data.split(",");
                        int length = strArr.length;
                        if (length > 0) {
                            StringBuffer stringBuffer = new StringBuffer();
                            for (String str : strArr) {
                                stringBuffer.append(str + "   ");
                            }
                            winningMarqueeText.setText(stringBuffer);
                        } else {
                            winningMarqueeText.setVisibility(View.GONE);
                        }
                    }
                    break;
                case MSG_RAFFLE_INFO:
                    responseJson = (JSONObject) msg.obj;
                    try {
                        // Only the data object is mapped onto RaffleInfoEntity. getJSONObject
                        // throws JSONException when data is missing, and the catch below then
                        // skips the rest of the screen setup.
                        raffleInfo = gson.fromJson(responseJson.getJSONObject("data") + "", RaffleInfoEntity.class);
                        groupId = raffleInfo.group_info.id;
                        // A status state of "1" means the raffle is running. Any other value ends
                        // it, re-enables shaking and marks activityEnded.
                        if ("1".equals(raffleInfo.status.state)) {//抽奖活动正在进行
                            hasRaffle = true;
                            activityEnded = false;
                        } else {//抽奖活动结束
                            hasRaffle = false;
                            canShake = true;
                            activityEnded = true;
                        }
                        // Colours are applied only when the server supplies them, in a format
                        // Color.parseColor accepts such as "#FF0000".
                        if (!TextUtils.isEmpty(raffleInfo.group_info.tip_txt_color)){
                            titleTipText.setTextColor(Color.parseColor(raffleInfo.group_info.tip_txt_color));
                        }
                        if (!TextUtils.isEmpty(raffleInfo.group_info.tip_bg_color)){
                            titleTipText.setBackgroundColor(Color.parseColor(raffleInfo.group_info.tip_bg_color));
                        }
                        if ("1".equals(raffleInfo.status.is_timer)) {//显示倒计时
                            // Both times are taken as seconds. For example, end_time 5000 and now
                            // 1400 give 3600, shown as tip_txt plus "01:00:00".
                            countdownSeconds = Long.parseLong(raffleInfo.group_info.end_time) - Long.parseLong(raffleInfo.group_info.now);
                            // At one second or less no ticking is started and "00:00" is shown
                            // directly.
                            if (countdownSeconds <= 1) {
                                titleTipText.setText(raffleInfo.group_info.tip_txt + "00:00");
                            } else {
                                titleTipText.setText(raffleInfo.group_info.tip_txt + formatCountdown(countdownSeconds));
                                // The first tick is scheduled one second out. countdownRunnable
                                // then keeps rescheduling itself while time remains.
                                countdownHandler.postDelayed(countdownRunnable, 1000);
                            }
                        } else {//不显示倒计时
                            titleTipText.setText(raffleInfo.group_info.tip_txt);
                        }
                        titleText.setText(raffleInfo.group_info.titile);
                        descText.setText(raffleInfo.group_info.desc);
                        // Replaces any earlier adapter with the raffles from this reply, using the
                        // same click-to-web behaviour as the flag case.
                        raffleAdapter = new RaffleListAdapter(ShakeActivity.this, raffleInfo.raffles);
                        raffleRecyclerView.setAdapter(raffleAdapter);
                        raffleAdapter.setOnItemClickListener(new RaffleListAdapter.OnRaffleItemClickListener() {
                            @Override
                            public void onItemClick(View view, ShakeRaffleFlagDataBean shakeRaffleFlagDataBean) {
                                launchIntent = new Intent(ShakeActivity.this, WebViewActivity.class);
                                launchIntent.putExtra("url", shakeRaffleFlagDataBean.link_url);
                                launchIntent.putExtra("title", "奖品");
                                startActivity(launchIntent);
                            }
                        });
                        // Loads the group image asynchronously and uses it as the shake area
                        // background.
                        ImageLoader.getInstance().loadImage(raffleInfo.group_info.img, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                // View.setBackground exists only from API 16, so older devices
                                // keep the layout's own background.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    part1Layout.setBackground(new BitmapDrawable(bitmap));
                                }
                            }
                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // The share callback reply updates the win dialog's tip and shows it again. The
                // pay button is only ever enabled here, never disabled.
                case MSG_SHARE_CALLBACK:
                    responseJson = (JSONObject) msg.obj;
                    JSONObject dataObject = responseJson.optJSONObject("data");
                    dataObject.optString("extra_chance_for_share");
                    String btnCanPay  = dataObject.optString("is_active_pay_btn");
                    String tipText = dataObject.optString("tip");
                    if ("1".equals(btnCanPay)) {
                        raffleResultDialog.enablePayButton();
                    }
                    raffleResultDialog.setTip(tipText);
                    raffleResultDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Formats seconds as HH:MM:SS, zero-padding each part to two digits. From one day upward it
     * prefixes the day count. For example, 3725 gives "01:02:05" and 90061 gives "1天01:01:01".
     */
    private String formatCountdown(long countdownSeconds) {
        long hours = countdownSeconds / 3600;
        String hoursStr = "" + hours;
        if (hours <= 9) {
            hoursStr = "0" + hours;
        }
        long minutes = countdownSeconds % 3600 / 60;
        String minutesStr = "" + minutes;
        if (minutes <= 9) {
            minutesStr = "0" + minutes;
        }
        long seconds = countdownSeconds % 60;
        String secondsStr = "" + seconds;
        if (seconds <= 9) {
            secondsStr = "0" + seconds;
        }
        // hoursStr above counts all hours, so the day branch recomputes the hours modulo 24. For
        // example, 90061 s is 25 hours, which becomes 1 day and "01".
        long day = countdownSeconds / 3600 / 24;
        if (day == 0) {
            return hoursStr + ":" + minutesStr + ":" + secondsStr;
        } else {
            long hour = countdownSeconds / 3600 % 24;
            String hhour = hour <= 9 ? "0" + hour : hour + "";
            return day + "天" + hhour + ":" + minutesStr + ":" + secondsStr;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. initViews builds the dialogs that replies will use, initData creates
        // shakeDetector and starts the first request, and bindClickListeners then registers on
        // that detector, which does not exist before initData.
        super.onCreate(savedInstanceState);
        setContentView(activityLayoutId);
        initViews();
        initData();
        bindClickListeners();
    }

    /**
     * 初始化控件和对话框
     */
    private void initViews() {
        // The win dialog and the tip dialog share one class and differ by layout and listener. The
        // win dialog's buttons drive ordering, cancelling and sharing.
        raffleResultDialog = new RaffleResultDialog(this, messageDialogLayoutId, false);//中各种奖项后提示对话框,包括立即购买对话框
        raffleResultDialog.setButtonListener(raffleDialogListener);

        raffleTipDialog = new RaffleResultDialog(this, lostPrizeDialogLayoutId,false);//没有中奖,本期没有活动等提示框,提示对话框
        raffleTipDialog.setButtonListener(prizeTipDialogListener);

        shakeHandImage = (ImageView) findViewById(R.id.iv_shakehomehand);
        headerCenterText = (TextView) findViewById(R.id.tv_header_center);
        sharePopup = new SharePopupWindow(this, shareClickListener);
        currentPrizeText = (StrokeTextView)findViewById(R.id.tv_currentprize);
        winningListText = (StrokeTextView)findViewById(R.id.tv_winninglist);
        winningRecordText = (StrokeTextView)findViewById(R.id.tv_winningrecord);
        checkLastLayout = (LinearLayout)findViewById(R.id.ll_check_last);
        checkNextLayout = (LinearLayout)findViewById(R.id.ll_check_next);
        raffleRecyclerView = (RecyclerView) findViewById(R.id.rcv_images);
        // This vertical layout manager is the one the scroll methods query for visible positions.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        raffleRecyclerView.setLayoutManager(layoutManager);
        winningMarqueeText = (AlwaysMarqueeTextView) findViewById(R.id.tv_alwaysmarquee);
        headerLeftImage = (ImageView) findViewById(R.id.iv_header_left);
        headerRightText = (TextView) findViewById(R.id.tv_header_right);
        headerCenterText = (TextView) findViewById(R.id.tv_header_center);
        headerCenterText.setText("摇一摇");
        headerRightText.setText("我的奖品");
        winningListLayout = (RelativeLayout) findViewById(R.id.rl_winninglist);
        currentPrizeLayout = (LinearLayout) findViewById(R.id.rl_currentprize);
        // The loading dialog is created once and reused for every shake round and every reply that
        // dismisses it.
        loadingDialog = LoadingDialog.create(this, "正在加载,请稍后...", true, null);
        titleTipText = (TextView) findViewById(R.id.tv_title);
        titleText = (TextView) findViewById(R.id.tv_title_1);
        descText = (TextView) findViewById(R.id.tv_title_2);
        part1Layout = (RelativeLayout) findViewById(R.id.rl_part1);//摇一摇部分,背景更换,使用RelativeLayout
    }

    /********
     * 初始化数据: 传感器, 震动器, 声音, 并请求抽奖信息
     */
    public void initData() {
        gson = new Gson();
        // The city id comes from userInfo's stored position. It is sent with the info, raffle and
        // order requests.
        cityId = userInfo.user_position.city_id + "";
        shakeDetector = new ShakeDetector(this);
        vibrator = (Vibrator) getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // Both sound loaders return at once and load on background threads, so the pools fill
        // after initData has finished.
        loadShakeSounds();
        loadMatchSounds();
        loadRaffleInfo(cityId);
    }

    /**
     * 获取摇一摇信息
     * @param cityId 城市ID
     */
    public void loadRaffleInfo(String cityId){
        // The reply arrives in handleMessage as MSG_RAFFLE_INFO and sets up the title, countdown,
        // prize list and background.
        Map<String ,String> params = new HashMap<>();
        params.put("city_id" ,cityId);
        ApiClient.sendRequest(messageHandler , "/indexpatch/raffle_index_info" , MSG_RAFFLE_INFO , "抽奖信息" , params);
    }

    /**
     * 获取跑马灯效果
     * @param groupId 合辑记录ID
     */
    public void loadWinnerList(String groupId){
        // The reply arrives as MSG_ORDER_LIST and fills the winner marquee.
        Map<String ,String> params = new HashMap<>();
        params.put("group_id" ,groupId);
        ApiClient.sendRequest(messageHandler,"/indexpatch/raffle_order_list" ,MSG_ORDER_LIST,"抽奖活动-跑马灯" ,params);
    }

    private void bindClickListeners() {
        shakeDetector.setShakeListener(this);
        currentPrizeText.setOnClickListener(this);
        winningListText.setOnClickListener(this);
        winningRecordText.setOnClickListener(this);
        checkLastLayout.setOnClickListener(this);
        checkNextLayout.setOnClickListener(this);
        headerLeftImage.setOnClickListener(this);
        headerRightText.setOnClickListener(this);
        winningListLayout.setOnClickListener(this);
    }

    /**
     * 摇动动画效果
     */
    public void playShakeAnimation() {
        // setFillAfter(false) returns the hand image to its resting state after each run, so the
        // next shake starts from the same pose.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim);
        animation.reset();
        animation.setFillAfter(false); // 不保持动画最后的状态
        shakeHandImage.startAnimation(animation); // 开始动画
    }

    /******
     * 判断网络是否可用
     */
    public boolean isNetworkAvailable() {
        // Only checks that some active network exists. It does not check whether that network is
        // actually connected.
        return ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    /**
     * Created on the main thread, so the countdown ticks update titleTipText on the UI thread.
     */
    Handler countdownHandler = new Handler();//倒计时用
    private boolean isPaused;//界面是否处于暂停状态
    /**
     * While true, a shake only re-enables shaking and no raffle request is sent.
     */
    private boolean raffleRequested = false;//是否已经调用摇奖接口摇奖
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements first and reschedules only while time remains. For example, from 2 the
            // ticks show 00:00:01 and then 00:00:00, and scheduling stops.
            countdownSeconds--;
            if (countdownSeconds > 0) {
                countdownHandler.postDelayed(this, 1000);
            }
            titleTipText.setText(raffleInfo.group_info.tip_txt + formatCountdown(countdownSeconds));
        }
    };

    /**
     * Handles every button in the win dialog. Each press first re-enables shaking, then confirms,
     * cancels, shares or closes using the fields saved from the last win.
     */
    RaffleResultDialog.DialogButtonListener raffleDialogListener = new RaffleResultDialog.DialogButtonListener() {

        @Override
        public void onButtonClick(int buttonId) {
            canShake = true;
            if (buttonId == R.id.btn_quit_ok) {
                // Gift type 0 always opens the order form. Gift type 1 opens it only when needPay
                // is "2". All other combinations place the order directly. For example, giftType 1
                // with needPay "1" orders directly.
                if(giftType != 0 && (giftType != 1 || !("2".equals(needPay)))){//直接下单
                    Map<String ,String> params = new HashMap<>();
                    params.put("city_id" ,cityId);
                    params.put("raffle_log_id" ,raffleLogId);
                    params.put("raffle_id" ,raffleId);
                    // A direct order sends blank address, contact and payment fields, so only the
                    // city and win ids carry data.
                    params.put("address" ,"");
                    params.put("zipcode", "");
                    params.put("name","");
                    params.put("mobile" ,"");
                    params.put("payment" ,"");
                    params.put("groupId" , "");
                    ApiClient.sendRequest(messageHandler,"/indexpatch/raffle_order" ,MSG_COMMIT_ORDER,"抽奖活动-抽中下单" ,params);
                }else{
                    launchIntent = new Intent(ShakeActivity.this, ShakeCommitOrderActivity.class);
                    launchIntent.putExtra("raffleLogId",raffleLogId);
                    launchIntent.putExtra("raffleId",raffleId);
                    launchIntent.putExtra("realObject", realObjectFlag);
                    launchIntent.putExtra("prizeName",prizeName);
                    launchIntent.putExtra("groupName", groupNameText);
                    launchIntent.putExtra("originalMoney",originalMoney);
                    launchIntent.putExtra("raffleMoney",raffleMoney);
                    launchIntent.putExtra("expressMoney", expressMoney);
                    launchIntent.putExtra("prizeImg",prizeImage);
                    launchIntent.putExtra("prizeDescript", prizeDescription);
                    launchIntent.putExtra("groupId", groupId);
                    launchIntent.putExtra("needPay", needPay);
                    startActivity(launchIntent);
                }
            } else if (buttonId == R.id.btn_quit_no) {//放弃领取点击事件
                // Declining the prize calls the cancel API with this win's log id and prize id.
                Map<String ,String> params = new HashMap<>();
                params.put("raffle_log_id",raffleLogId);
                params.put("raffle_id",raffleId);
                ApiClient.sendRequest(messageHandler,"/indexpatch/raffle_cancle" ,MSG_CANCEL_RAFFLE,"抽奖活动-取消领奖" ,params);
            } else if (buttonId == R.id.btn_share_ok) {//分享
                // The header text serves only as the anchor view for the bottom share popup.
                shareWx(headerCenterText);
            } else if (buttonId == R.id.iv_popup_close) {//关闭按钮,中奖结果, 点击后调取消抽奖接口
                Map<String ,String> params = new HashMap<>();
                params.put("raffle_log_id",raffleLogId);
                params.put("raffle_id",raffleId);
                ApiClient.sendRequest(messageHandler,"/indexpatch/raffle_cancle" ,MSG_CANCEL_RAFFLE,"抽奖活动-取消领奖" ,params);
            }
        }
    };

    /**
     * Compared with the API level the installed WX app reports. At this level or higher the share
     * popup opens; below it, a tip is shown instead.
     */
    private final int wxTimelineApiLevel = 553779201;// 支持朋友圈的最低微信API版本
    private View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Both options go through shareToWechat, which maps the clicked view id to friend or
            // timeline sharing.
            switch (view.getId()) {
                case R.id.ll_frident:
                    // 微信好友
                    shareToWechat(R.id.ll_frident);
                    break;
                case R.id.ll_frident_circle:
                    // 微信朋友圈
                    shareToWechat(R.id.ll_frident_circle);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the tip dialog. Every press re-enables shaking, but the dialog is dismissed here
     * only once activityEnded is set.
     */
    RaffleResultDialog.DialogButtonListener prizeTipDialogListener = new RaffleResultDialog.DialogButtonListener() {

        @Override
        public void onButtonClick(int buttonId) {
            canShake = true;
            if (buttonId == R.id.btn_quit_ok) {//活动结束时关闭提示框
                if(activityEnded){
                    if(raffleTipDialog != null){
                        raffleTipDialog.dismiss();
                    }
                }
            }
        }
    };

    /**
     * 摇一摇后回调, 有进行中的活动时调用摇奖接口
     * */
    @Override
    public void onShake() {
        // When a dialog is already open, the loading spinner is hidden so it does not cover the
        // dialog. Otherwise a non-cancelable spinner is shown until the delayed runnable dismisses
        // it.
        if((raffleResultDialog != null && raffleResultDialog.isShowing()) ||
                (raffleTipDialog != null && raffleTipDialog.isShowing())){
            if(loadingDialog !=null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }else{
            loadingDialog.setMessage("请稍后~");
            loadingDialog.show();
            loadingDialog.setCancelable(false);
        }
        if (canShake) {
            canShake = false;
            // If a dialog is showing, canShake stays false and nothing else happens. Shaking
            // resumes only after that dialog's button listener sets canShake back to true.
            if ((raffleResultDialog == null || !raffleResultDialog.isShowing()) &&
                    (raffleTipDialog == null || !raffleTipDialog.isShowing())) {
                playShakeAnimation();
                vibrate();
                // Stopped for the duration of the animation and sound. It is started again at the
                // end of the delayed runnable while the screen is in the foreground.
                shakeDetector.stop(); // 关闭传感器
                shakeSoundPool.play(shakeSoundIds.get(0), 1, 1, 0, 0, 1.2f);
                // 延迟1.5秒恢复摇动
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        matchSoundPool.play(matchSoundIds.get(1), 1, 1, 0, 0, 1f);
                        if (isNetworkAvailable()) {
                            if (hasRaffle) {//如果有摇一摇活动正在进行
                                // When raffleRequested is true the request is skipped, and shaking
                                // is re-enabled since no reply will do it.
                                if(!raffleRequested) {//如果没有重复调用摇奖接口
                                    Map<String, String> params = new HashMap<>();
                                    params.put("city_id", cityId);
                                    params.put("group_id", groupId);
                                    ApiClient.sendRequest(messageHandler, "/indexpatch/raffle", MSG_RAFFLE_RESULT, "抽奖活动", params);
                                } else {
                                    canShake = true;
                                }
                                // The spinner is dismissed as soon as the request is sent. The
                                // reply handler opens the result dialog later.
                                loadingDialog.dismiss();
                            }else{//没有进行中的活动
                                canShake = true;
                                loadingDialog.dismiss();
                            }
                        } else {
                            canShake = true;
                            loadingDialog.dismiss();
                            Toast.makeText(ShakeActivity.this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
                        }
                        // Stops any part of the vibration pattern that is still running.
                        vibrator.cancel();
                        // If the screen went to the background during the delay, the detector
                        // stays off until onResume starts it.
                        if (!isPaused) {
                            shakeDetector.start();// 重新启动传感器
                        }
                    }
                }, 1500);
            }
        }else{
            if(loadingDialog !=null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }
    }

    // 震动
    public void vibrate() {
        // Pattern timing: wait 500 ms, vibrate 200 ms, wait 500 ms, vibrate 200 ms, for 1400 ms in
        // total. A repeat index of -1 plays it only once.
        long[] pattern = {500, 200, 500, 200};
        vibrator.vibrate(pattern, -1);
    }

    // 加载检测摇一摇声音
    private void loadShakeSounds() {
        // The pool allows up to two streams at once on the system stream. Both map slots load the
        // same asset file.
        shakeSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        new Thread() {
            @Override
            public void run() {
                try {
                    AssetFileDescriptor assetFileDescriptor1 = getAssets().openFd("shake_sound_male.wav");
                    int shakeId1 = shakeSoundPool.load(assetFileDescriptor1, 1);
                    shakeSoundIds.put(0, shakeId1);
                    AssetFileDescriptor assetFileDescriptor2 = getAssets().openFd("shake_sound_male.wav");
                    int shakeId2 = shakeSoundPool.load(assetFileDescriptor2, 1);
                    shakeSoundIds.put(1, shakeId2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // 加载检测对比声音
    public void loadMatchSounds() {
        // Same setup as the shake sounds, but with the match sound. Key 1 is the one played when
        // the delayed shake runnable fires.
        matchSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        new Thread() {
            @Override
            public void run() {
                try {
                    AssetFileDescriptor assetFileDescriptor1 = getAssets().openFd("shake_match.wav");
                    int shakeId1 = matchSoundPool.load(assetFileDescriptor1, 1);
                    matchSoundIds.put(0, shakeId1);
                    AssetFileDescriptor assetFileDescriptor2 = getAssets().openFd("shake_match.wav");
                    int shakeId2 = matchSoundPool.load(assetFileDescriptor2, 1);
                    matchSoundIds.put(1, shakeId2);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Shows the share popup only when the WX app is installed and reports a high enough API level.
     * Otherwise a tip explains what is missing.
     */
    public void shareWx(View v) {
        int wxSdkVersion = WxApiManager.getInstance().getApi(this).getWXAppSupportAPI();
        boolean installed = WxApiManager.getInstance().getApi(this).isWXAppInstalled();
        if (installed) {
            if (wxSdkVersion >= wxTimelineApiLevel) {
                sharePopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                StringUtils.showTip(this, "您的微信版本过低，可能没有朋友圈功能,请先升级您的微信版本");
            }
        } else {
            StringUtils.showTip(this, "您还没有安装微信，请先下载安装");
        }
    }
//微信分享
    private void shareToWechat(int id) {
        // Needs the last raffle result. It stops with a toast if the share url or title is empty,
        // while an empty content becomes an empty description.
        if (shakeResult != null) {
            final Bundle shareNeedData = new Bundle();
            if (StringUtils.isEmpty(shakeResult.getData().share_info.url)) {
                StringUtils.showToast(this,"分享链接为空");
            } else {
                shareNeedData.putString("webpageUrl", shakeResult.getData().share_info.url);
                if (StringUtils.isEmpty(shakeResult.getData().share_info.title)) {
                    StringUtils.showToast(this,"分享标题为空");
                } else {
                    shareNeedData.putString("title", shakeResult.getData().share_info.title);
                    if (StringUtils.isEmpty(shakeResult.getData().share_info.content)) {
                        shareNeedData.putString("description", "");
                    } else {
                        shareNeedData.putString("description", shakeResult.getData().share_info.content);
                    }
                    final int shareTarget = id;
                    // The icon loads asynchronously. A failed load is routed to onLoadingComplete
                    // with a null bitmap, so the share still goes out, just without an image.
                    ImageLoader.getInstance().loadImage(shakeResult.getData().share_info.icon, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            onLoadingComplete(imageUri, view, null);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                            // The clicked view picks the share target: friends are sent as 0 and
                            // the timeline as 1 in the share call.
                            if (shareTarget == R.id.ll_frident) {
                                if(bitmap!= null){
                                    WxApiManager.getInstance().setShareImage(false,bitmap);
                                }else {
                                    StringUtils.showToast(ShakeActivity.this, "图片为空");
                                }
                                // The share callback is reported before the share itself, with
                                // order id "0". Its reply refreshes the win dialog through
                                // MSG_SHARE_CALLBACK.
                                reportShareCallback(shakeResult.getData().group_id,"0",shakeResult.getData().id+"");
                                WxApiManager.getInstance().share(shareNeedData, 0);// 微信好友
                            } else if (shareTarget == R.id.ll_frident_circle) {
                                if(bitmap!= null){
                                    WxApiManager.getInstance().setShareImage(false,bitmap);
                                }else {
                                    StringUtils.showToast(ShakeActivity.this, "图片为空");
                                }
                                reportShareCallback(shakeResult.getData().group_id,"0",shakeResult.getData().id+"");
                                WxApiManager.getInstance().share(shareNeedData, 1);// 微信朋友圈
                            }
                        }
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                    // The popup closes right away, before the icon finishes loading.
                    sharePopup.dismiss();
                }
            }

        }
    }

    /**
     * 分享成功回调
     * @param groupId 合辑记录ID
     * @param orderId 订单ID
     * @param raffleId 奖品ID
     */
    private void reportShareCallback(String groupId,String orderId,String raffleId){
        // Reports a share to the server. The reply can enable the pay button and change the tip in
        // the win dialog.
        Map<String ,String> params = new HashMap<>();
        params.put("group_id" ,groupId);
        params.put("order_id" ,orderId);
        params.put("raffle_id" ,raffleId);
        ApiClient.sendRequest(messageHandler,"/indexpatch/raffle_share_callback" ,MSG_SHARE_CALLBACK,"分享成功回调" ,params);
    }

    @Override
    public void onClick(View v) {
        // Both the winner-list text and its surrounding layout open the same winners screen.
        switch (v.getId()) {
            case R.id.iv_header_left://回退按钮
                finish();
                break;
            case R.id.ll_check_last://查找上一张
                scrollToPrevious();
                break;
            case R.id.ll_check_next://查找下一张
                scrollToNext();
                break;
            case R.id.tv_winninglist://点击获奖名单查看中奖用户列表
                startActivity(new Intent(this, ListWinnersActivity.class));
                break;
            case R.id.rl_winninglist://查看用户列表
                startActivity(new Intent(this, ListWinnersActivity.class));
                break;
            case R.id.tv_header_right://右上角查看获奖记录
                startActivity(new Intent(this, ShakeWinningRecordActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 向前滚到下一个位置的Recycler中的位置对象
     */
    public void scrollToNext(){
        // Both branches scroll to the item after the last fully visible one. Nothing happens once
        // the last item is fully visible. For example, with 10 items and items 2 to 4 fully
        // visible, the list scrolls to item 5.
        int itemCount = layoutManager.getItemCount();
        int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int visibleItemCount = lastPosition  - firstPosition + 1;
        if(lastPosition + visibleItemCount < itemCount) {
            raffleRecyclerView.scrollToPosition(lastPosition + 1);
        }else if(lastPosition + 1 < itemCount){
            raffleRecyclerView.scrollToPosition(lastPosition + 1);
        }else if(lastPosition == itemCount -1){
        }
    }

    /**
     * 向后滚动到上一个位置的RecyclerView中的位置的对象
     */
    public void scrollToPrevious(){
        // Scrolls to the item before the first fully visible one. For example, with items 3 to 5
        // fully visible, it scrolls to item 2.
        int itemCount = layoutManager.getItemCount();
        int firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        int visibleItemCount = lastPosition - firstPosition + 1;
        if(firstPosition + visibleItemCount < itemCount){
            raffleRecyclerView.scrollToPosition(firstPosition - 1);
        }else if((itemCount - firstPosition) > 0){
            raffleRecyclerView.scrollToPosition(firstPosition - 1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The delayed shake runnable reads isPaused and will not restart the detector while the
        // screen is in the background.
        isPaused = true;
        if(shakeDetector != null){
            shakeDetector.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if(shakeDetector != null){
            shakeDetector.start();
        }
    }

    @Override
    protected void onStop() {
        // Stops the detector again in case onStop is reached without a matching onPause.
        super.onStop();
        if(shakeDetector != null){
            shakeDetector.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(shakeDetector != null){
            shakeDetector.stop();
        }
        // Removes any pending countdown tick so it cannot touch views after destroy, then frees
        // both sound pools.
        countdownHandler.removeCallbacks(countdownRunnable);
        shakeSoundPool.release();
        matchSoundPool.release();
    }
}
