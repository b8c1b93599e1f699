/*
 * Shows a class notice calendar as a pager of month pages, each a seven-column GridView backed by
 * a NoticeCalendarAdapter, and loads each month's notices from the server. initData fixes today's
 * year, month and day and the class id, and requests the current month. initView then wires the
 * pager, the arrow, back and today buttons, and a page listener that requests each newly selected
 * month. RemoteInvoke is given mHandler plus a what code, and mHandler parses the replies into
 * mData and pushes them to an adapter chosen through aPosition. The fields adapter, list,
 * currentView and currList are shared and overwritten alike by page creation, pager callbacks and
 * the handler.
 */
package com.lb.duoduo.module.classsns;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.mycalender.MyViewPager;
import com.lb.duoduo.common.views.mycalender.data.DateInfo;
import com.lb.duoduo.common.views.mycalender.utils.DataUtils;
import com.lb.duoduo.common.views.mycalender.utils.TimeUtils;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseCalendarNotice;
import com.lb.duoduo.module.Entity.CalendarNoticeDayEntity;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for the add button only; the other buttons use inline listeners.
 */
public class NoticeCalendarActivity extends BaseActivity implements View.OnClickListener {

    public MyViewPager viewPager = null;
    public MyPagerAdapter pagerAdapter = null;
    /**
     * Index of the selected page, starting at 500; getCurrent returns it, and the handler uses it
     * to find that page's grid by view id.
     */
    private int currPager = 500;
    private GridView gridView = null;
    public NoticeCalendarAdapter adapter = null;
    public GridView currentView = null;
    public List<DateInfo> currList = null;
    public List<DateInfo> list = null;
    /**
     * Today's day of month from initData; DataUtils.getDayFlag turns it into the cell to preselect
     * in a month grid.
     */
    public int lastSelected = 0;
    public TextView showYearMonth = null;
    private ImageView iv_header_left;
    public TextView tv_header_right;
    private ImageView lastMonth;
    private ImageView nextMonth;
    private int currentYear;
    private int currentMonth;
    private NoticeOnItemClickListener onItemClickListenerImpl;
    /**
     * The arrow buttons step this index before moving the pager, and onPageSelected keeps it equal
     * to the selected page, so swipes and arrow clicks stay in step.
     */
    private int mPosition = 500;
    private UserBean userBeans;
    private String attendanceFamliy;
    private String class_id;
    private String date;
    private ListView mListView;
    private LinearLayout mAddItem;
    /**
     * Date handed to AddCalendarNoticeActivity; it is set only through setmDate, never by page
     * changes.
     */
    private String mDate;
    /**
     * Stays -1 until the pager's scroll state first changes, then is 0 for the rest of the
     * activity; the handler uses it to choose between the shared adapter field and a lookup of the
     * current page's grid.
     */
    private int aPosition = -1;
    public static final int REQUEST_CODE = 1;

    public RelativeLayout noNotice;

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    private Gson gson;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_remind);
        // initData must run first, because it sets currentYear and currentMonth, which the title
        // and every page's month mapping read.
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

    /**
     * Builds a fresh month grid each time the pager asks for a page and removes it when the pager
     * discards it.
     */
    private class MyPagerAdapter extends PagerAdapter {
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Runs for the page the pager shows, so currentView and adapter follow the visible
            // month here as well as in the handler.
            currentView = (GridView) object;
            adapter = (NoticeCalendarAdapter) currentView.getAdapter();
        }

        @Override
        public int getCount() {
            // Pages 0 to 999 with the start at 500 leave 500 pages before the starting month and
            // 499 after it.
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
        public Object instantiateItem(ViewGroup container, int position) {
            GridView gv = initCalendarView(position);
            // The page index doubles as the view id, so the handler can find this grid again with
            // viewPager.findViewById(currPager).
            gv.setId(position);
            container.addView(gv);

            return gv;
        }
    }

    /**
     * Returns the pager to page 500, then imitates a tap on the cell at AppConfig.TODAY_POSITION
     * by passing its item_date, item_nongli_date and v_rect views to adapter.clickItme.
     */
    private void clickToday(ViewPager viewPager) {
        viewPager.setCurrentItem(500);
        // Nothing is tapped when there is no adapter, the today index is -1, the adapter's cell
        // list is empty, or the cell at that index is null.
        if (adapter != null && AppConfig.TODAY_POSITION != -1 && adapter.getListView() != null && adapter.getListView().size() > 0 && adapter.getListView().get(AppConfig.TODAY_POSITION) != null) {
            TextView datel = (TextView) adapter.getListView().get(AppConfig.TODAY_POSITION).findViewById(R.id.item_date);
            TextView nongliDatel = (TextView) adapter.getListView().get(AppConfig.TODAY_POSITION).findViewById(R.id.item_nongli_date);
            View v_rect = adapter.getListView().get(AppConfig.TODAY_POSITION).findViewById(R.id.v_rect);
            // The tap is forwarded only when both text views exist; v_rect is passed as found,
            // even if null.
            if (datel != null && nongliDatel != null)
                adapter.clickItme(AppConfig.TODAY_POSITION, adapter.getListView().get(AppConfig.TODAY_POSITION), datel, nongliDatel, v_rect);
        }
    }

    private void initView() {
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        mListView = ((ListView) findViewById(R.id.notice_item));
        mAddItem = (LinearLayout) findViewById(R.id.add_item);
        mAddItem.setOnClickListener(this);
        noNotice = ((RelativeLayout) findViewById(R.id.item_caledar_no_notice));
        gson = new Gson();
        pagerAdapter = new MyPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(500);
        viewPager.setPageMargin(0);
        showYearMonth = (TextView) findViewById(R.id.main_year_month);
        v_thing = findViewById(R.id.v_thing);
        v_bing = findViewById(R.id.v_bing);
        v_no = findViewById(R.id.v_no);
        v_no_b = findViewById(R.id.v_no_b);
        tv_thing_s = ((TextView) findViewById(R.id.tv_thing_s));
        tv_bing_s = ((TextView) findViewById(R.id.tv_bing_s));
        tv_no_s = ((TextView) findViewById(R.id.tv_no_s));
        tv_no_s_b = ((TextView) findViewById(R.id.tv_no_s_b));
        this.userBeans = userBean;
        // Only identities 1 and 3 turn the add button visible; for any other identity it keeps its
        // layout visibility.
        if (userBean.user_identity.equals("1") || userBean.user_identity.equals("3")) {
            mAddItem.setVisibility(View.VISIBLE);
        }
        // Months below 10 get a leading zero, so month 7 shows as the year, 年, 07 and 月.
        if (currentMonth < 10) {
            showYearMonth.setText(currentYear + "年" + "0" + currentMonth + "月");
        } else {
            showYearMonth.setText(currentYear + "年" + currentMonth + "月");
        }

        iv_header_left = (ImageView) findViewById(R.id.iv_header_left_calendar);
        iv_header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NoticeCalendarActivity.this.finish();
            }
        });

        lastMonth = (ImageView) findViewById(R.id.iv_last_month);
        nextMonth = (ImageView) findViewById(R.id.iv_next_month);

        lastMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.i(mPosition + "");
                // Pre-decrement, so the pager gets the already-moved index: from 500, one click
                // selects page 499.
                viewPager.setCurrentItem(--mPosition);
                LogUtils.i(mPosition + "");
            }
        });
        nextMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.i(mPosition + "");
                viewPager.setCurrentItem(++mPosition);
                LogUtils.i(mPosition + "");
            }
        });

        tv_header_right = (TextView) findViewById(R.id.iv_header_right_calendar);

        tv_header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (viewPager != null) {
                    clickToday(viewPager);
                    // Besides the immediate tap, message 3 repeats it one second later, after the
                    // pager has had time to show page 500.
                    mHandler.sendEmptyMessageDelayed(3, 1000);
                }
            }

        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // TimeUtils maps the page index to a year and month, using today's year and month
                // from initData as the base.
                int year = TimeUtils.getTimeByPosition(position, currentYear, currentMonth, "year");
                int month = TimeUtils.getTimeByPosition(position, currentYear, currentMonth, "month");
                if (month >= 10) {
                    showYearMonth.setText(year + "年" + month + "月");
                } else
                    showYearMonth.setText(year + "年" + "0" + month + "月");
                currPager = position;
                mPosition = position;
                // This local shadows the mDate field, so page changes never alter the date later
                // passed to AddCalendarNoticeActivity.
                String mDate;
                // Month 7 gives year-07 and month 11 gives year-11, the same yyyy-MM form that
                // initData requests.
                if (month <= 9) {
                    mDate = year + "-" + "0" + month;
                } else {
                    mDate = year + "-" + month;
                }

                // Identity 2 requests with what code 2 and identity 1 with code 1; any other
                // identity loads nothing when the page changes.
                if ("2".equals(userBean.user_identity)) {
                    if (!"".equals(mDate)) {
                        RemoteInvoke.getCalendarNotice(mHandler, 2, class_id, mDate);
                    } else {
                        StringUtil.showToast(NoticeCalendarActivity.this, "未获得初始日期");
                    }
                } else if ("1".equals(userBean.user_identity)) {
                    if (!"".equals(mDate)) {
                        RemoteInvoke.getCalendarNotice(mHandler, 1, class_id, mDate);
                    } else {
                        StringUtil.showToast(NoticeCalendarActivity.this, "未获得初始日期");
                    }
                }

            }

            @Override
            public void onPageScrolled(int a, float b, int c) {

            }

            @Override
            public void onPageScrollStateChanged(int a) {
                // Any drag or settle flips aPosition to 0, and no code sets it back to -1.
                aPosition = 0;
            }

        });

    }

    private void initData() {
        currentYear = TimeUtils.getCurrentYear();
        currentMonth = TimeUtils.getCurrentMonth();
        lastSelected = TimeUtils.getCurrentDay();
        String s = TimeUtils.getFormatDate(currentYear, currentMonth);
        // list starts as the current month's cells; initCalendarView replaces it for every page it
        // builds.
        list = TimeUtils.initCalendar(s, currentMonth);
        Intent intent = getIntent();
        attendanceFamliy = intent.getStringExtra("attendanceFamliy");
        class_id = intent.getStringExtra("class_id");
        // An empty or missing class_id extra falls back to the class_id of the first entry in
        // userBean.classes.
        if (!StringUtil.isEmpty(class_id)) {
            class_id = intent.getStringExtra("class_id");
        } else
            class_id = userBean.classes.get(0).class_id;
        if (TimeUtils.getCurrentMonth() <= 9) {
            date = TimeUtils.getCurrentYear() + "-" + 0 + TimeUtils.getCurrentMonth();
        } else {
            date = TimeUtils.getCurrentYear() + "-" + TimeUtils.getCurrentMonth();
        }
        if (!"".equals(date)) {
            // Code 4 loads the starting month; on success the handler also runs clickToday.
            RemoteInvoke.getCalendarNotice(mHandler, 4, class_id, date);
        } else {
            StringUtil.showToast(this, "未获得初始日期");
        }

    }

    private GridView initCalendarView(int position) {
        int year = TimeUtils.getTimeByPosition(position, currentYear, currentMonth, "year");
        int month = TimeUtils.getTimeByPosition(position, currentYear, currentMonth, "month");
        String s = TimeUtils.getFormatDate(year, month);
        // Building a page overwrites the shared list and adapter fields, so until setPrimaryItem
        // or the handler resets them, adapter points at the newest grid built, which may be a
        // neighbouring month.
        list = TimeUtils.initCalendar(s, month);
        gridView = new GridView(this);
        adapter = new NoticeCalendarAdapter(this, list);
        adapter.setmListView(mListView);

        // Only the starting page gets today's cell preselected when it is built.
        if (position == 500) {
            currList = list;
            int pos = DataUtils.getDayFlag(list, lastSelected);
            adapter.setSelectedPosition(pos);
        }
        gridView.setAdapter(adapter);
        // Seven columns lay out each calendar week on one row.
        gridView.setNumColumns(7);
        // A transparent selector hides the grid's default pressed highlight.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setGravity(Gravity.CENTER);

        if (onItemClickListenerImpl == null) {
        }
        gridView.setOnItemClickListener(onItemClickListenerImpl);
        return gridView;
    }


    /**
     * Handles replies by what code: 1, 2 and 4 carry notice JSON parsed into mData, 3 repeats the
     * today tap, and -1 and -2 report a network failure. With aPosition 0 the visible grid is
     * looked up by id and today's cell reselected before data is applied; with -1 the shared
     * adapter field is used as it stands.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            JSONObject jb = null;
            switch (msg.what) {
                case 1: // 成功
                    try {
                        jb = (JSONObject) msg.obj;
                        LogUtils.d("============================" + jb.toString());
                        // mData is cleared when parsing fails, so no entries from another month
                        // are applied.
                        BaseCalendarNotice baseCalendarNotice = gson.fromJson("" + jb, BaseCalendarNotice.class);
                        mData = baseCalendarNotice.getData();
                    } catch (Exception e) {
                        mData = null;
                    }
                    LogUtils.e("=====1=======================" + jb.toString());

                    if (mData != null) {
                        Log.e("aPosition", "----------------------aPosition" + aPosition);
                        if (aPosition == 0) {
                            currentView = (GridView) viewPager.findViewById(currPager);
                            if (currentView != null) {
                                adapter = (NoticeCalendarAdapter) currentView.getAdapter();
                                // currList is refreshed from the found grid, so lastSelected is
                                // matched against the cells of the month being shown.
                                currList = adapter.getList();
                                int pos = DataUtils.getDayFlag(currList, lastSelected);
                                adapter.setSelectedPosition(pos);
                                // Case 1 pushes only a non-empty list, so an empty month keeps
                                // whatever entries the adapter already had; cases 2 and 4 push
                                // even an empty list.
                                if (adapter != null && mData != null && mData.size() > 0) {
                                    adapter.setCalendarNoticeDayEntitys(mData);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } else if (aPosition == -1) {
                            if (adapter != null && mData != null && mData.size() > 0) {
                                adapter.setCalendarNoticeDayEntitys(mData);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (adapter != null) {
                        }

                    }
                    break;
                case 2: // 成功
                    try {
                        jb = (JSONObject) msg.obj;
                        LogUtils.d("============================" + jb.toString());
                        BaseCalendarNotice baseCalendarNotice = gson.fromJson("" + jb, BaseCalendarNotice.class);
                        mData = baseCalendarNotice.getData();
                    } catch (Exception e) {
                        mData = null;
                    }


                    if (mData != null) {
                        if (onItemClickListenerImpl != null) {
                        }


                        if (aPosition == 0) {
                            currentView = (GridView) viewPager.findViewById(currPager);
                            if (currentView != null) {
                                adapter = (NoticeCalendarAdapter) currentView.getAdapter();
                                currList = adapter.getList();
                                int pos = DataUtils.getDayFlag(currList, lastSelected);
                                adapter.setSelectedPosition(pos);
                                adapter.setCalendarNoticeDayEntitys(mData);
                                adapter.notifyDataSetChanged();
                            }

                        } else if (aPosition == -1) {
                            adapter.setCalendarNoticeDayEntitys(mData);
                            adapter.notifyDataSetChanged();
                        }


                    }


                    break;
                // Sent with a one-second delay by the today button, so the tap also reaches the
                // cell after the pager settles.
                case 3:
                    clickToday(viewPager);
                    break;
                case 4: // 成功
                    try {

                        jb = (JSONObject) msg.obj;
                        LogUtils.d("============================" + jb.toString());
                        BaseCalendarNotice baseCalendarNotice = gson.fromJson("" + jb, BaseCalendarNotice.class);
                        mData = baseCalendarNotice.getData();

                    } catch (Exception e) {
                        e.printStackTrace();
                        mData = null;
                    }


                    if (mData != null) {

                        if (aPosition == 0) {
                            currentView = (GridView) viewPager.findViewById(currPager);
                            if (currentView != null) {
                                adapter = (NoticeCalendarAdapter) currentView.getAdapter();
                                currList = adapter.getList();
                                int pos = DataUtils.getDayFlag(currList, lastSelected);
                                adapter.setSelectedPosition(pos);
                                adapter.setCalendarNoticeDayEntitys(mData);
                                adapter.notifyDataSetChanged();
                                // A successful code 4 load ends with clickToday, which also moves
                                // the pager back to page 500, including after a notice is added
                                // from another month.
                                clickToday(viewPager);
                            }

                        } else if (aPosition == -1) {
                            adapter.setCalendarNoticeDayEntitys(mData);
                            adapter.notifyDataSetChanged();
                            clickToday(viewPager);
                        }


                    }
                    break;
                // Failures leave mData untouched: with aPosition 0 the grid is only reselected and
                // invalidated, and with -1 the previous mData is pushed again.
                case -2:
                case -1:
                    if (aPosition == 0) {
                        currentView = (GridView) viewPager.findViewById(currPager);
                        if (currentView != null) {
                            adapter = (NoticeCalendarAdapter) currentView.getAdapter();
                            currList = adapter.getList();
                            int pos = DataUtils.getDayFlag(currList, lastSelected);
                            adapter.setSelectedPosition(pos);
                            adapter.notifyDataSetInvalidated();
                        }
                    } else if (aPosition == -1) {
                        adapter.setCalendarNoticeDayEntitys(mData);
                        adapter.notifyDataSetChanged();
                    }
                    StringUtil.showToast(NoticeCalendarActivity.this, "请检查当前网络状况");
                    break;
                default:
                    break;


            }
        }

    };

    /**
     * Last parsed notice list, or null after a failed parse; every handler case reads this one
     * shared value.
     */
    private List<CalendarNoticeDayEntity> mData;
    private View v_thing;
    private View v_bing;
    private View v_no;
    private TextView tv_thing_s;
    private TextView tv_bing_s;
    private TextView tv_no_s;
    private View v_no_b;
    private TextView tv_no_s_b;
    private ImageView iv_f_att;


    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.add_item:
                    Intent intent = new Intent(this, AddCalendarNoticeActivity.class);
                    intent.putExtra("date", mDate);
                    intent.putExtra("class_id", class_id);
                    // The outcome comes back through onActivityResult under REQUEST_CODE.
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 triggers a reload, using the date extra that the add screen returns.
        if (requestCode == REQUEST_CODE && resultCode == 2) {
            String date = data.getStringExtra("date");
            notifyTimeList(date);
        }
    }

    /**
     * Reloads with code 4 for the given date; a null date passes the empty-string check and goes
     * to the request unchanged.
     */
    private void notifyTimeList(String date) {
        if (!"".equals(date)) {
            RemoteInvoke.getCalendarNotice(mHandler, 4, class_id, date);
        } else {
            StringUtil.showToast(this, "未获得初始日期");
        }
    }
}
