/*
 * Shows a month-by-month attendance calendar in a ViewPager and fills each month with data fetched
 * from the server. The pager has 1000 pages starting at 500, which is the current month, and each
 * page is a seven-column GridView that initCalendarView builds on demand. Each time a page is
 * selected, and once from initData at startup, the code records the month as lookDate and calls
 * RemoteInvoke.attence_look with mHandler. mHandler applies a reply only if it belongs to
 * lookDate, and it draws into the shown page's CalendarAdapter. A user_identity of "1" takes the
 * teacher layout and request type, and "2" takes the parent ones.
 */
package com.lb.duoduo.common.views.mycalender;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.mycalender.adapter.CalendarAdapter;
import com.lb.duoduo.common.views.mycalender.data.DateInfo;
import com.lb.duoduo.common.views.mycalender.utils.DataUtils;
import com.lb.duoduo.common.views.mycalender.utils.TimeUtils;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseCalendar;
import com.lb.duoduo.module.Entity.BaseFamliyCalendar;
import com.lb.duoduo.module.Entity.CalendarEntity;
import com.lb.duoduo.module.Entity.FamliyCalendarEntity;
import com.lb.duoduo.module.classsns.AttendanceActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds the shared state that the pager adapter, the page-change listener and mHandler all read
 * and overwrite: currPager, currentView, adapter, currList and aPosition.
 */
public class MyCalendarActivity extends BaseActivity {

    public MyViewPager viewPager = null;
    public MyPagerAdapter pagerAdapter = null;
    /**
     * Index of the page last selected, which starts at 500 to match setCurrentItem(500). Because
     * each grid's id is its page index, this value is also the id that mHandler passes to
     * findViewById to reach the shown grid.
     */
    private int currPager = 500;

    private GridView gridView = null;
    /**
     * Set by every initCalendarView call and again by setPrimaryItem, so it holds whichever of
     * those ran last.
     */
    public CalendarAdapter adapter = null;
    /**
     * Grid of the page the pager reports as primary, or of the page found by id in mHandler.
     */
    public GridView currentView = null;

    /**
     * 每个gridview中的日期
     */
    public List<DateInfo> currList = null;
    /**
     * Dates of the page built most recently, replaced on each initCalendarView call.
     */
    public List<DateInfo> list = null;
    /**
     * 点击选择了当前的第几个item
     */
    public int lastSelected = 0;

    public TextView showYearMonth = null;
    /**
     * 当前系统的年份和月份
     */
    private int currentYear;
    private int currentMonth;

    private View v_thing;
    private View v_bing;
    private View v_no;
    private View v_no_b;
    private View v_h_line_5;
    private View v_h_line_7;
    private View v_h_line_8;
    private TextView tv_thing_s;
    private TextView tv_bing_s;
    private TextView tv_no_s;
    private TextView tv_no_s_b;

    private ImageView iv_f_att;
    private ImageView iv_header_left;
    public TextView tv_header_right;
    public TextView textView1;
    public TextView textView2;
    public TextView tv_day_nub;
    private UserBean userBeans;
    /**
     * Screen width in pixels, read in onCreate and used only to size the child's avatar request.
     */
    private int width;
    private LinearLayout ll_edit_day;
    private LinearLayout ll_p_nub;
    /**
     * Class whose attendance is requested, taken from the intent or else from the user's first
     * class.
     */
    private String class_id;
    private LinearLayout ll_type_s;
    private RelativeLayout rl_family;
    public RelativeLayout getRl_family() {
        return rl_family;
    }

    private View v_h_line_3;
    private View v_h_line_4;

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    private String timeType = "=";

    /**
     * -1 until the pager's scroll state first changes, then 0 for good. At 0 mHandler finds the
     * shown page by id. At -1 it uses whatever the adapter field holds.
     */
    private int aPosition = -1;

    private Gson gson;

    /**
     * Days of the last teacher reply, or null after a reply that failed to parse.
     */
    private List<CalendarEntity> data;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Grid position of today's cell on page 500, set when that page is built.
     */
    private int selectedPosition;
    /**
     * A single listener shared by every page. It is created with the first adapter that gets
     * built, and later pages only update its view through setViewL.
     */
    private OnItemClickListenerImpl onItemClickListenerImpl;

    private String attendanceFamliy;

    /** The "yyyy-MM" month last asked for, which is the month of the page at currPager. */
    private String lookDate;

    /**
     * A reply is drawn only when its first day is in the month last asked for, so a late reply for
     * a month the user swiped away from is dropped. A reply without days can't tell and is taken.
     */
    private boolean isShownMonth(String firstDay) {
        // For example, if lookDate's month part is 04 and the reply's first date is in month 03,
        // startsWith fails and the reply is ignored.
        return firstDay == null || firstDay.startsWith(lookDate);
    }

    /**
     * Receives the results of attence_look. 1 is a teacher reply and 2 a parent reply, each
     * carrying a JSONObject in obj. -1 and -2 are failures that redraw the page and show a
     * network-check toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 老师
                    JSONObject jb = null;
                    // A parse failure is swallowed. data is cleared, so nothing from an earlier
                    // reply is applied again.
                    try {
                        jb = (JSONObject) msg.obj;
                        BaseCalendar baseCalendar = gson.fromJson(jb.toString(),
                                BaseCalendar.class);
                        data = baseCalendar.data;
                    } catch (Exception e) {
                        data = null;
                    }

                    // An empty list passes null to isShownMonth, so it passes the month check but
                    // leaves the adapter's entries unchanged, because setListCalendarEntity below
                    // needs size > 0.
                    if (data != null && isShownMonth(data.isEmpty() ? null : data.get(0).date)) {
                        if (onItemClickListenerImpl != null) {
                            onItemClickListenerImpl.setDataList(data);
                        }
                        Log.e("aPosition", "----------------------aPosition" + aPosition);
                        // After a swipe the adapter field may belong to a neighbouring page, so
                        // the grid is looked up by its id, currPager, and its own adapter is used.
                        if (aPosition == 0) {
                            currentView = (GridView) viewPager
                                    .findViewById(currPager);
                            if (currentView != null) {
                                adapter = (CalendarAdapter) currentView
                                        .getAdapter();
                                currList = adapter.getList();
                                DataUtils.getDayFlag(currList, lastSelected);
                                if (adapter != null && data != null
                                        && data.size() > 0) {
                                    adapter.setListCalendarEntity(data);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else if (aPosition == -1) {
                            if (adapter != null && data != null
                                    && data.size() > 0) {
                                adapter.setListCalendarEntity(data);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Gives the adapter the day-count label so it can update it.
                        if (adapter != null) {
                            adapter.setTextView(tv_day_nub);
                        }
                    }
                    break;
                // No data arrives in this case, so the current page is only redrawn with its
                // existing dates before the toast is shown.
                case -1:
                    if (aPosition == 0) {
                        currentView = (GridView) viewPager
                                .findViewById(currPager);
                        if (currentView != null) {
                            adapter = (CalendarAdapter) currentView
                                    .getAdapter();
                            currList = adapter.getList();
                            DataUtils.getDayFlag(currList, lastSelected);
                            adapter.notifyDataSetInvalidated();
                        }
                    } else if (aPosition == -1 && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    StringUtil.showToast(MyCalendarActivity.this, "请检查当前网络状况");
                    break;
                // Handled exactly like -1.
                case -2:
                    if (aPosition == 0) {
                        currentView = (GridView) viewPager
                                .findViewById(currPager);
                        if (currentView != null) {
                            adapter = (CalendarAdapter) currentView
                                    .getAdapter();
                            currList = adapter.getList();
                            DataUtils.getDayFlag(currList, lastSelected);
                            adapter.notifyDataSetInvalidated();
                        }
                    } else if (aPosition == -1 && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    StringUtil.showToast(MyCalendarActivity.this, "请检查当前网络状况");
                    break;
                // A parent reply parsed into BaseFamliyCalendar. Its header list holds the days,
                // and its other fields feed the two summary labels.
                case 2:// 家长
                    JSONObject jb2 = null;
                    FamliyCalendarEntity data2 = null;
                    try {
                        jb2 = (JSONObject) msg.obj;
                        BaseFamliyCalendar baseFamliyCalendar = gson.fromJson(
                                jb2.toString(), BaseFamliyCalendar.class);
                        data2 = baseFamliyCalendar.data;

                    } catch (Exception e) {

                    }
                    // If parsing throws, data2 stays null and the whole reply is skipped. The
                    // month check uses the first header date, and a missing or empty header is
                    // accepted.
                    if (data2 != null && isShownMonth(data2.header == null || data2.header.isEmpty()
                            ? null : data2.header.get(0).date)) {
                        // Shows this month's count of normal attendance days, with the number set
                        // in a highlighted colour through Html.fromHtml.
                        textView1.setText(Html.fromHtml("本月正常累计出勤&nbsp<font color=\"#F9476D\">"
                                + data2.action_cnts + "&nbsp</font>天"));
                        // Maps today's status code to a label: "1" personal leave, "2" sick leave,
                        // "3" absent, "4" present. Any other value leaves textView2 with its
                        // previous text.
                        if ("1".equals(data2.action_today)) {
                            textView2.setText("事假");
                        } else if ("2".equals(data2.action_today)) {
                            textView2.setText("病假");
                        } else if ("3".equals(data2.action_today)) {
                            textView2.setText("未出勤");
                        } else if ("4".equals(data2.action_today)) {
                            textView2.setText("出勤");
                        }
                        if (onItemClickListenerImpl != null) {
                            onItemClickListenerImpl.setFDataList(data2);
                        }
                        // Looks up the grid by id exactly as in the teacher case, then gives the
                        // adapter the status label and the header days.
                        if (aPosition == 0) {
                            currentView = (GridView) viewPager
                                    .findViewById(currPager);
                            if (currentView != null) {
                                adapter = (CalendarAdapter) currentView
                                        .getAdapter();
                                currList = adapter.getList();
                                adapter.setTextView2(textView2);
                                DataUtils.getDayFlag(currList, lastSelected);
                                if (adapter != null && data2 != null
                                        && data2.header != null
                                        && data2.header.size() > 0) {
                                    adapter.setListFAHeaderEntity(data2.header);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else if (aPosition == -1) {
                            if (adapter != null && data2 != null
                                    && data2.header != null
                                    && data2.header.size() > 0) {
                                adapter.setTextView2(textView2);
                                adapter.setListFAHeaderEntity(data2.header);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }
                    break;

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Screen width taken from the default display.
        width = windowManager.getDefaultDisplay().getWidth();
        // initData runs first, so the current month's request is sent before initView creates gson
        // and the pager. mHandler relies on both of them when a reply is handled.
        initData();
        initView();
    }

    public int getCurrent() {
        return currPager;
    }

    public MyViewPager getMyViewPager() {
        return viewPager;
    }

    public UserBean getUserBean() {
        return userBeans;
    }

    public LinearLayout getLl_edit_day() {
        return ll_edit_day;
    }

    public LinearLayout getLl_p_nub() {
        return ll_p_nub;
    }

    public View getView1() {
        return v_h_line_3;

    }

    public View getView2() {
        return v_h_line_4;

    }

    public View getView3() {
        return v_h_line_7;

    }

    /**
     * Binds the views, sets up the pager and the click handlers, and shows or hides the teacher
     * and parent sections according to user_identity.
     */
    private void initView() {
        this.viewPager = (MyViewPager) findViewById(R.id.viewpager);
        gson = new Gson();
        this.pagerAdapter = new MyPagerAdapter();
        this.viewPager.setAdapter(this.pagerAdapter);
        // Opens on page 500, the current month. The page-change listener is attached only further
        // down, so this call sends no request, and initData has already requested this month.
        this.viewPager.setCurrentItem(500);
        this.viewPager.setPageMargin(0);

        showYearMonth = (TextView) findViewById(R.id.main_year_month);
        tv_day_nub = (TextView) findViewById(R.id.tv_day_nub);
        ll_edit_day = (LinearLayout) findViewById(R.id.ll_edit_day);
        ll_p_nub = (LinearLayout) findViewById(R.id.ll_p_nub);

        // Teacher only. It opens AttendanceActivity for the date the adapter reports and closes
        // this screen. A "-" date does nothing, and an empty date hides both action rows.
        ll_p_nub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("1".equals(userBeans.user_identity) && adapter != null) {
                    if (!StringUtil.isEmpty(adapter.getDtime())) {
                        if (!"-".equals(adapter.getDtime())) {
                            Intent intent = new Intent(MyCalendarActivity.this,
                                    AttendanceActivity.class);
                            intent.putExtra("Dtime", adapter.getDtime());
                            intent.putExtra("class_id", class_id);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        ll_p_nub.setVisibility(View.GONE);
                        ll_edit_day.setVisibility(View.GONE);
                    }

                }

            }
        });
        rl_family = (RelativeLayout) findViewById(R.id.rl_family);
        v_h_line_3 = findViewById(R.id.v_h_line_3);
        v_h_line_5 = findViewById(R.id.v_h_line_5);
        v_h_line_7 = findViewById(R.id.v_h_line_7);
        v_h_line_8 = findViewById(R.id.v_h_line_8);
        v_h_line_4 = findViewById(R.id.v_h_line_4);
        v_thing = findViewById(R.id.v_thing);
        v_bing = findViewById(R.id.v_bing);
        v_no = findViewById(R.id.v_no);
        v_no_b = findViewById(R.id.v_no_b);

        tv_thing_s = (TextView) findViewById(R.id.tv_thing_s);
        tv_bing_s = (TextView) findViewById(R.id.tv_bing_s);
        tv_no_s = (TextView) findViewById(R.id.tv_no_s);
        tv_no_s_b = (TextView) findViewById(R.id.tv_no_s_b);

        userBeans = userBean;
        // Zero-pads the month, so month 3 shows as "03月" and month 11 as "11月".
        if (currentMonth < 10) {
            showYearMonth.setText((currentYear + "年" + "0" + currentMonth + "月"));
        } else {
            showYearMonth.setText((currentYear + "年" + currentMonth + "月"));
        }
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        // Placeholder prompt that a parent reply replaces with the day's status.
        textView2.setText("请选择日期来查看孩子出勤的状况吧~");
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left_calendar);
        iv_header_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tv_header_right = (TextView) findViewById(R.id.iv_header_right_calendar);
        // Jumps back to the current month. If today's cell position is known and its view exists,
        // it also replays a click on that cell so today becomes selected. Any exception from that
        // replay is only logged.
        tv_header_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (viewPager != null) {
                    viewPager.setCurrentItem(500);
                    if (adapter != null
                            && AppConfig.TODAY_POSITION != -1
                            && adapter.getListView() != null
                            && adapter.getListView().size() > 0
                            && adapter.getListView().get(
                                    AppConfig.TODAY_POSITION) != null) {
                        View view = adapter.getListView().get(
                                AppConfig.TODAY_POSITION);
                        TextView datel = (TextView) view
                                .findViewById(R.id.item_date);
                        TextView nongliDatel = (TextView) view
                                .findViewById(R.id.item_nongli_date);
                        if (datel != null && nongliDatel != null) {
                            try {
                                adapter.clickItme(AppConfig.TODAY_POSITION, adapter.getListView().get(
                                                AppConfig.TODAY_POSITION), datel,
                                        nongliDatel);
                            } catch (Exception e) {
                                Log.e("考勤", "日历异常");
                            }

                        }
                    }

                }
            }
        });
        iv_f_att = (ImageView) findViewById(R.id.iv_f_att);

        // Asks for the first child's photo as a square thumbnail a fifth of the screen wide. For
        // example, a 1080-pixel width requests 216 by 216.
        if (userBean.babys != null && userBean.babys.size() > 0
                && userBean.babys.get(0).student_icon != null) {
            ImageLoader.getInstance().displayImage(
                    userBean.babys.get(0).student_icon + "?imageView2/1/w/"
                            + width / 5 + "/h/" + width / 5, iv_f_att,
                    ImageOptHelper.getUserFaceOptions());
        }

        // Parents see the family summary section. Teachers see the attendance-count row. Neither
        // identity shows the edit row here, because the click listener reveals it later.
        if ("2".equals(userBean.user_identity)) {
            rl_family.setVisibility(View.VISIBLE);
            ll_p_nub.setVisibility(View.GONE);
            ll_edit_day.setVisibility(View.GONE);
        } else if ("1".equals(userBean.user_identity)) {
            rl_family.setVisibility(View.GONE);
            ll_p_nub.setVisibility(View.VISIBLE);
            ll_edit_day.setVisibility(View.GONE);
        }
        if (ll_edit_day != null) {
            // Does the same as the ll_p_nub handler, except that it checks no identity and keeps
            // this screen open after starting AttendanceActivity.
            ll_edit_day.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (adapter != null) {
                        if (!StringUtil.isEmpty(adapter.getDtime())) {
                            if (!"-".equals(adapter.getDtime())) {
                                Intent intent = new Intent(
                                        MyCalendarActivity.this,
                                        AttendanceActivity.class);
                                intent.putExtra("Dtime", adapter.getDtime());
                                intent.putExtra("class_id", class_id);
                                startActivity(intent);
                            }
                        } else {
                            ll_p_nub.setVisibility(View.GONE);
                            ll_edit_day.setVisibility(View.GONE);
                        }

                    }

                }
            });

        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Any drag or settle moves mHandler into lookup-by-id mode.
                aPosition = 0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {

                // TimeUtils turns the page offset from 500 into a year and month relative to the
                // current one.
                int year_c = TimeUtils.getTimeByPosition(position,
                        currentYear, currentMonth, "year");
                int month_c = TimeUtils.getTimeByPosition(position,
                        currentYear, currentMonth, "month");
                if (month_c >= 10) {
                    showYearMonth.setText((year_c + "年" + month_c + "月"));
                } else {
                    showYearMonth.setText((year_c + "年" + "0" + month_c + "月"));
                }
                // Updated before the request is sent, so that the reply's lookup by id finds this
                // page.
                currPager = position;
                String date = "";
                if (month_c <= 9) {
                    date = year_c + "-0" + month_c;

                } else {
                    date = year_c + "-" + month_c;
                }
                // Set before the request, so a reply still in flight for the previous month fails
                // isShownMonth and is dropped.
                lookDate = date;

                // The number passed to attence_look is also the message code the reply comes back
                // with, 2 for parent or 1 for teacher, so it picks the handler branch. The
                // empty-date branch can't run, because date is always built above.
                if ("2".equals(userBean.user_identity)) {
                    if (!"".equals(date)) {
                        RemoteInvoke.attence_look(mHandler, 2, class_id, date);
                    } else {
                        StringUtil.showToast(MyCalendarActivity.this, "未获得初始日期");
                    }

                } else if ("1".equals(userBean.user_identity)) {
                    if (!"".equals(date)) {
                        RemoteInvoke.attence_look(mHandler, 1, class_id, date);

                    } else {
                        StringUtil.showToast(MyCalendarActivity.this, "未获得初始日期");
                    }
                }
            }
        });
        // 设置 老师 或者是 家长
        if (userBean.user_identity.equals("1")) {
            // Teachers get no leave or absence legend. Only the v_h_line_3 and v_h_line_4 dividers
            // stay visible.
            v_thing.setVisibility(View.GONE);
            v_bing.setVisibility(View.GONE);
            v_no.setVisibility(View.GONE);
            v_no_b.setVisibility(View.GONE);
            tv_thing_s.setVisibility(View.GONE);
            tv_bing_s.setVisibility(View.GONE);
            tv_no_s.setVisibility(View.GONE);
            tv_no_s_b.setVisibility(View.GONE);
            v_h_line_7.setVisibility(View.GONE);
            v_h_line_5.setVisibility(View.GONE);

            v_h_line_3.setVisibility(View.VISIBLE);
            v_h_line_8.setVisibility(View.GONE);
            v_h_line_4.setVisibility(View.VISIBLE);

        } else if (userBean.user_identity.equals("2")) {
            // Parents get the personal leave, sick leave and absence legend, with the v_h_line_7
            // and v_h_line_8 dividers.
            v_thing.setVisibility(View.VISIBLE);
            v_bing.setVisibility(View.VISIBLE);
            v_no.setVisibility(View.VISIBLE);
            v_no_b.setVisibility(View.GONE);

            tv_thing_s.setVisibility(View.VISIBLE);
            tv_bing_s.setVisibility(View.VISIBLE);
            tv_no_s.setVisibility(View.VISIBLE);
            tv_no_s_b.setVisibility(View.GONE);
            v_h_line_7.setVisibility(View.VISIBLE);
            v_h_line_5.setVisibility(View.GONE);

            v_h_line_3.setVisibility(View.GONE);
            v_h_line_8.setVisibility(View.VISIBLE);
            v_h_line_4.setVisibility(View.GONE);

        }

    }

    /**
     * Reads today's date, resolves class_id and sends the request for the current month. It runs
     * before initView, so it must not touch views that initView binds.
     */
    private void initData() {
        currentYear = TimeUtils.getCurrentYear();
        currentMonth = TimeUtils.getCurrentMonth();
        // Today's day of month. It marks today's cell on page 500 and is passed to getDayFlag in
        // mHandler.
        lastSelected = TimeUtils.getCurrentDay();
        String time = TimeUtils.getFormatDate(currentYear, currentMonth);
        list = TimeUtils.initCalendar(time, currentMonth);// 开始化日期

        ll_type_s = (LinearLayout) findViewById(R.id.ll_type_s);
        Intent intent = getIntent();
        attendanceFamliy = intent.getStringExtra("attendanceFamliy");

        class_id = intent.getStringExtra("class_id");
        // A missing or empty extra falls back to the first entry of userBean.classes, which must
        // then exist.
        if (!StringUtil.isEmpty(class_id)) {
            class_id = intent.getStringExtra("class_id");
        } else {
            class_id = userBean.classes.get(0).class_id;
        }
        // Hides ll_type_s when the caller passes isSociology as true. It is shown otherwise,
        // including when the extra is absent.
        boolean isSociology = intent.getBooleanExtra("isSociology", false);
        if (isSociology) {
            ll_type_s.setVisibility(View.GONE);
        } else {
            ll_type_s.setVisibility(View.VISIBLE);

        }

        String date = "";
        // Builds the "yyyy-MM" key that the month check compares against. Month 7 gives "-07" and
        // month 12 gives "-12".
        if (TimeUtils.getCurrentMonth() <= 9) {
            date = TimeUtils.getCurrentYear() + "-" + "0"
                    + TimeUtils.getCurrentMonth();
        } else {
            date = TimeUtils.getCurrentYear() + "-"
                    + TimeUtils.getCurrentMonth();
        }
        lookDate = date;

        // 家长
        if ("2".equals(userBean.user_identity)) {
            if (!"".equals(date)) {
                RemoteInvoke.attence_look(mHandler, 2, class_id, date);
            } else {
                StringUtil.showToast(MyCalendarActivity.this, "未获得初始日期");
            }

        } else if ("1".equals(userBean.user_identity)) {// 老师
            if (!"".equals(date)) {
                RemoteInvoke.attence_look(mHandler, 1, class_id, date);
            } else {
                StringUtil.showToast(MyCalendarActivity.this, "未获得初始日期");
            }

        }

    }

    /**
     * Creates each month's grid lazily. Because the grid itself is the page object, identity
     * comparison is enough to match a view to its page.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A fixed range of 500 months before and 499 after the start page.
            return 1000;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {

            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                Object object) {

            // The pager calls this for the settled page, which keeps adapter and currentView on
            // the visible month between replies.
            currentView = (GridView) object;
            adapter = (CalendarAdapter) currentView.getAdapter();

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gridView = initCalendarView(position);
            // The id equals the position so that viewPager.findViewById(currPager) can find this
            // grid later.
            gridView.setId(position);
            container.addView(gridView);
            return gridView;
        }
    }

    /**
     * Builds the grid for the month at position and also overwrites the list and adapter fields.
     * Only page 500 marks a selected cell, today, and it records that cell's position on both the
     * adapter and this activity.
     */
    private GridView initCalendarView(int position) {

        int year_c = TimeUtils.getTimeByPosition(position, currentYear,
                currentMonth, "year");
        int month_c = TimeUtils.getTimeByPosition(position, currentYear,
                currentMonth, "month");
        String time = TimeUtils.getFormatDate(year_c, month_c);
        list = TimeUtils.initCalendar(time, month_c);// 开始化日期
        gridView = new GridView(this);
        adapter = new CalendarAdapter(this, list);
        if (position == 500) {
            currList = list;
            int day = DataUtils.getDayFlag(list, lastSelected);

            adapter.setSelectedPosition(day);
            setSelectedPosition(day);
            Log.e("appconfig", AppConfig.TODAY_POSITION
                    + "AppConfig.TODAY_POSITION" + day
                    + "[======================appconfig======================]"
                    + position);
        }

        gridView.setAdapter(adapter);
        // Seven columns, one for each weekday. The transparent selector stops the default
        // highlight from drawing over the cells.
        gridView.setNumColumns(7);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setGravity(Gravity.CENTER);
        // The listener is created once, with whichever page is built first, and is then reused by
        // every page. Its view is refreshed on each build.
        if (onItemClickListenerImpl == null) {
            onItemClickListenerImpl = new OnItemClickListenerImpl(adapter,
                    MyCalendarActivity.this, tv_day_nub);
        }
        onItemClickListenerImpl.setViewL(ll_edit_day);
        gridView.setOnItemClickListener(onItemClickListenerImpl);

        return gridView;
    }

}
