/*
 * Lets the user book a trip: it shows the trip options passed in by the caller, lets the user pick
 * one option, a departure date from the allowed days and a quantity, and keeps a deposit total on
 * screen. initViews reads the Intent extras and selects the first option, bindListeners wires the
 * taps, and onClick builds a PriceEntity from the selected option, quantity and date and opens
 * TravelOrderDetailActivity. selectedPosition, quantity and trips are shared by the click
 * handlers, so every price shown is recomputed from them. A ToPayReceiver registered in onCreate
 * and unregistered in onDestroy closes the screen when the "com.broadcast.crazyplaymate.topay"
 * broadcast arrives.
 */
package com.lb.duoduo.module.map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.common.views.GrivdViewForScrollView;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.PriceEntity;
import com.lb.duoduo.module.Entity.TripEntity;
import com.lb.duoduo.module.adpter.TripAdapter;
import com.lb.duoduo.module.crazyplaymate.TravelOrderDetailActivity;
import com.lb.duoduo.module.map.calendar.CalendarView;
import com.lb.duoduo.module.map.calendar.DayPrice;
import com.lidroid.xutils.util.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 立即预约
 *
 */
public class AppointmentImmediatelyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 标题中间的文字
     */
    private TextView titleText;
    /**
     * 行程标题
     */
    private TextView titleNameText;
    /**
     * 总计价格
     */
    private TextView sumPriceText;
    /**
     * 选择时间
     */
    private TextView chooseTimeText;
    /**
     * 价格
     */
    private TextView priceText;
    /**
     * 数量
     */
    private TextView numText;
    /**
     * 显示价格GrivdView
     */
    private GrivdViewForScrollView priceListView;
    /**
     * 提交
     */
    private Button submitButton;
    /**
     * 返回键
     */
    private ImageView backButton;
    /**
     * 数量减一
     */
    private TextView minusButton;
    /**
     * 数量加一
     */
    private TextView addButton;
    /**
     * 日期选择框
     */
    private TimePickerView timePicker;
    /**
     * 时间字符串数组
     */
    private String[] days;
    /**
     * 标题
     */
    private String title;
    /**
     * 描述
     */
    private String description;
    /**
     * 提交数据
     */
    private PriceEntity priceEntity;

    /**
     * 选择的日期
     */
    private String selectedDay;
    /**
     * 选择的月
     */
    private String selectedMonth;
    /**
     * 选中的规格位置
     */
    private int selectedPosition = -1;
    /**
     * 规格的集合
     */
    private List<TripEntity> trips;
    /**
     * 定金
     */
    private String deposit;
    /**
     * 选择数量
     */
    private int quantity = 1;
    /**
     * 总计钱数
     */
    private TextView moneyText;
    /**
     * 规格显示适配器
     */
    private TripAdapter tripAdapter;
    /**
     * 上个界面的数据
     */
    private String imageUrl;
    /**
     * Created once in registerToPayReceiver; onDestroy unregisters it only when it is non-null.
     */
    private ToPayReceiver payReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_immediately);
        // Registered before the views are set up; initViews must run before bindListeners, because
        // bindListeners calls setters on the views that initViews finds.
        registerToPayReceiver();
        initViews();
        bindListeners();

    }
    /**
     * Reuses an existing receiver object, so calling this again registers the same instance rather
     * than building a new one.
     */
    private void registerToPayReceiver(){
        if(payReceiver==null){
            payReceiver=new ToPayReceiver();
        }
        IntentFilter filter=new IntentFilter();
        // Only broadcasts with exactly this action reach ToPayReceiver.
        filter.addAction("com.broadcast.crazyplaymate.topay");
        registerReceiver(payReceiver,filter);
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        chooseTimeText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        priceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The tapped option becomes the one used by the quantity buttons and by submit.
                selectedPosition = position;
                // Recomputes the deposit total for the new option at the current quantity, for
                // example deposit "100" with quantity 3 shows 300.0.
                showTotalPrice(times(trips.get(position).deposit, quantity));
                // Expects the tapped item's tag to be a List of the option TextViews; each one is
                // reset to the unselected colour and background before the tapped one is
                // highlighted.
                List<TextView> textViews = (List<TextView>) view.getTag();
                for (int i = 0; i < textViews.size(); i++) {
                    textViews.get(i).setTextColor(getResources().getColor(R.color.txt_black));
                    textViews.get(i).setBackgroundResource(R.drawable.input_rect_bg);
                }
                TextView tv_choose = (TextView) view.findViewById(R.id.tv_choose);
                tv_choose.setTextColor(getResources().getColor(R.color.table_bg));
                tv_choose.setBackgroundResource(R.drawable.input_rect_bgred);

            }
        });
        // Accepts a picked date only when its formatted string equals one of the allowed days; any
        // other date leaves the date text unchanged.
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                String selectDate = StringUtils.formatDate(date);
                LogUtils.i("=========selectDate====::" + selectDate);
                // A null or empty days array means no date picked here is ever accepted.
                if (days != null && days.length > 0) {
                    for (int m = 0; m < days.length; m++) {
                        if (days[m].equals(selectDate)) {
                            chooseTimeText.setText(selectDate);
                            return;
                        }
                    }
                }

            }
        });

    }

    /**
     * 初始化view
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_header_center);
        titleNameText = (TextView) findViewById(R.id.tv_name);
        sumPriceText = (TextView) findViewById(R.id.tv_sum_price);
        chooseTimeText = (TextView) findViewById(R.id.tv_choose_time);
        priceText = (TextView) findViewById(R.id.tv_price);
        numText = (TextView) findViewById(R.id.tv_nub);
        priceListView = (GrivdViewForScrollView) findViewById(R.id.lv_chose_price);
        submitButton = (Button) findViewById(R.id.bt_submit);
        minusButton = (TextView) findViewById(R.id.iv_minus);
        moneyText = (TextView) findViewById(R.id.tv_money);
        addButton = (TextView) findViewById(R.id.iv_add);
        // The wheel picker starts at the current date and wraps around at the ends of each wheel.
        timePicker = new TimePickerView(AppointmentImmediatelyActivity.this,
                TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setTime(new Date());
        timePicker.setCyclic(true);
        titleText.setText("订单确认");
        timePicker.setCancelable(true);

        timePicker.setTitle("选择出发日期");
        // Shows the starting quantity of 1 before the Intent data is read.
        numText.setText(quantity + "");
        sumPriceText.setText("总计金额:" + 0);


        Intent intent = getIntent();
        // The days are strings that the calendar dialog in onClick splits on "-" into year, month
        // and day.
        days = intent.getStringArrayExtra("days");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("desc");
        imageUrl = intent.getStringExtra("img");
        titleNameText.setText(title);

        // The list of options must be present and non-empty, because the first option's deposit is
        // read a few lines below.
        trips = (List<TripEntity>) intent.getSerializableExtra("trips");
        Log.d("lenthll", trips.size() + "这就是长度");
        // Keeps an existing adapter if one is already set, so only the first call builds it.
        if (tripAdapter == null) {
            tripAdapter = new TripAdapter(this, trips);
        }
        priceListView.setAdapter(tripAdapter);
        // Shows the first option's deposit for a quantity of 1 as the starting total.
        deposit = trips.get(0).deposit;
        showTotalPrice(Double.parseDouble(deposit));
        quantity = 1;
        // Preselects option 0 so the quantity buttons and submit work without a tap on the list.
        selectedPosition = 0;//默认选择第一个规格
        // Looked up last, but still before bindListeners attaches its click listener.
        backButton = (ImageView) findViewById(R.id.iv_header_left);

    }
    /** A money string times a count, without binary rounding digits (99.9 x 3 gives 299.7). */
    private static double times(String money, int count) {
        // BigDecimal.valueOf goes through the double's shortest decimal string, so 99.9 becomes
        // exactly 99.9 before the multiply; parseDouble throws on text that is not a number.
        return BigDecimal.valueOf(Double.parseDouble(money)).multiply(BigDecimal.valueOf(count)).doubleValue();
    }

    /**
     * 显示总计金额
     */
    public void showTotalPrice(double price) {
        // For a price of 299.7 this builds "共299.7/元 定金", which is 11 characters long.
        String strEnd = "共" + price + "/元 定金";
        moneyText.setText(strEnd);
        Spannable myspan = new SpannableString(moneyText.getText());
        // The span runs from index 1 to length minus 5, which drops the five trailing characters
        // "/元 定金"; in the 299.7 example it covers indexes 1 to 6, the digits "299.7".
        myspan.setSpan(new AbsoluteSizeSpan(60), 1, strEnd.toCharArray().length - 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        myspan.setSpan(new ForegroundColorSpan(Color.parseColor("#fe9518")), 1, strEnd.toCharArray().length - 5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The plain text is set first so that the SpannableString can copy it; setting it again
        // applies the larger size and the orange colour.
        moneyText.setText(myspan);
    }

    /**
     * 设置dialog
     *
     * @param dialog 需要设置的 Dialog
     * @param align  设置在屏幕的相对位置，Gravity为常值
     * @param x      横向偏移
     * @param y      竖向偏移
     * @param width  Dialog布局的宽，WindowManager.LayoutParams.MATCH_PARENT为填充父容器，
     *               WindowManager.LayoutParams.WRAP_CONTENT为撑满Dialog内容
     * @param height 同width
     */
    public void setDialogLayout(Dialog dialog, int align, int x, int y, int width,
                                int height) {
        // Changes the window attributes of the dialog that is passed in; onClick calls this before
        // show().
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        window.setGravity(align);
        layoutParams.x = x;
        layoutParams.y = y;
        // Dims what lies behind the dialog to 40 percent.
        layoutParams.dimAmount = 0.4f; // dialog外的透明度
        layoutParams.width = width;
        layoutParams.height = height;

        window.setAttributes(layoutParams);
    }

    /**
     * 数据结果选择弹出框
     */
    private AlertDialog dialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_choose_time:
                // Each allowed day becomes a DayPrice marked "可选", which the calendar view uses as
                // a selectable day.
                List<DayPrice> priceList = new ArrayList<DayPrice>();
                for (int i = 0; i < days.length; i++) {
                    String[] datas = days[i].split("-");
                    // Entries that do not split into exactly three parts are skipped; a
                    // non-numeric part makes parseInt throw.
                    if (datas != null && datas.length == 3) {
                        int year = Integer.parseInt(datas[0]);
                        int month = Integer.parseInt(datas[1]);
                        int day = Integer.parseInt(datas[2]);
                        priceList.add(new DayPrice("可选", year, month, day));
                    }
                }
                // A new calendar and a new dialog are built on every tap, and the field keeps only
                // the latest dialog.
                final CalendarView calendarView = new CalendarView(AppointmentImmediatelyActivity.this, null);
                calendarView.setListDayAndPrice(priceList);
                dialog = new AlertDialog.Builder(AppointmentImmediatelyActivity.this, R.style.camera_dialog_no_screen).create();
                // Places the dialog at the bottom of the screen, full width and as tall as its
                // content.
                setDialogLayout(dialog, Gravity.BOTTOM, 0, 0, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                // The content view is set only after show(), on the window of the dialog that is
                // now showing.
                dialog.getWindow().setContentView(calendarView);
                calendarView.setDateViewClick(new CalendarView.DateSelectListener() {
                    @Override
                    public void onDateSelected() {
                        // getSelectMonth is treated as zero-based, so one is added; month index 2
                        // with day 5 gives the text "-03-05" after the year.
                        if (calendarView.getSelectMonth() + 1 < 10) {
                            selectedMonth = "0" + (calendarView.getSelectMonth() + 1);
                        } else {
                            selectedMonth = "" + (calendarView.getSelectMonth() + 1);
                        }
                        // Days below ten are padded to two digits so the text keeps the year-MM-dd
                        // form of the allowed days.
                        if (calendarView.getSelectDay() < 10) {
                            selectedDay = "0" + calendarView.getSelectDay();
                        } else {
                            selectedDay = "" + calendarView.getSelectDay();
                        }
                        chooseTimeText.setText(calendarView.getSelectYear() + "-"
                                + selectedMonth + "-" + selectedDay);
                        // The dialog closes after a date has been picked; a tap outside it also
                        // cancels it.
                        dialog.dismiss();
                    }

                });

                break;

            case R.id.iv_minus:
                // Quantity never drops below 1; at 1 a tap does nothing.
                if (quantity > 1) {
                    quantity--;
                    numText.setText(quantity + "");
                    // With an option selected, the price line and the total both show deposit
                    // times quantity, e.g. deposit "99.9" at quantity 3 gives 299.7.
                    if (selectedPosition != -1) {
                        priceText.setText(times(trips.get(selectedPosition).deposit, quantity) + "");
                        showTotalPrice(times(trips.get(selectedPosition).deposit, quantity));
                    }
                }

                break;
            case R.id.iv_add:
                // Each tap adds one, then the deposit total is recomputed in the same way as for
                // the minus button.
                quantity++;
                numText.setText(quantity + "");
                if (selectedPosition != -1) {
                    priceText.setText(times(trips.get(selectedPosition).deposit, quantity) + "");
                    showTotalPrice(times(trips.get(selectedPosition).deposit, quantity));
                }
                break;
            case R.id.bt_submit:
                // Stops the order when no option is selected, the quantity is not positive or the
                // date text still reads the "选择出发日期" prompt.
                if (selectedPosition < 0 || quantity <= 0
                        || "选择出发日期".equals(chooseTimeText.getText().toString())) {
                    StringUtils.showToast(this, "请完整的填写信息");
                    return;
                }
                priceEntity = new PriceEntity();
                priceEntity.crazyTripId = trips.get(selectedPosition).id;
                priceEntity.crazyActivityId = trips.get(selectedPosition).activity_id;
                priceEntity.buyNum = quantity;
                priceEntity.desc = description;
                priceEntity.title = title;
                priceEntity.standard = trips.get(selectedPosition).title;
                // allPrice is the full price times quantity, while dataAllPrice below is the
                // deposit times quantity; price and dPrice hold the single-unit values.
                priceEntity.allPrice = times(
                        trips.get(selectedPosition).price, quantity);
                priceEntity.price = Double.parseDouble(trips.get(selectedPosition).price);
                priceEntity.dPrice = Double.parseDouble(
                        trips.get(selectedPosition).deposit);
                priceEntity.tripDate = chooseTimeText.getText().toString();
                priceEntity.dataAllPrice = times(
                        trips.get(selectedPosition).deposit, quantity);
                priceEntity.img = imageUrl;
                // The whole order is passed to the detail screen as one extra under "priceEntity".
                Intent intent = new Intent(this, TravelOrderDetailActivity.class);
                intent.putExtra("priceEntity", priceEntity);
                startActivity(intent);
                break;
            case R.id.iv_header_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate so the receiver is not left registered after the
        // activity is gone.
        if(payReceiver!=null){
            unregisterReceiver(payReceiver);
        }
        super.onDestroy();
    }

    /**
     * Inner class, so it can finish this activity directly.
     */
    public class ToPayReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("receive", "收到广播关闭界面");
           // Closes the booking screen whenever the topay broadcast is received.
           finish();
        }
    }
}
