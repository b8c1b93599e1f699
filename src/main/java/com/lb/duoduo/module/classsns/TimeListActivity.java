/*
 * Shows a class's timetable for one weekday in a RecyclerView, under a header of seven day cells
 * in which today's cell is marked and only Monday to Friday can be tapped. Tapping a weekday runs
 * notifyWeekHead twice, once to deselect the previous day and once to select the new one, and
 * selecting requests that day's entries through RemoteInvoke with mHandler as the reply target.
 * The handler parses the JSON reply with Gson, refills the mData list the adapter reads, and
 * switches between the list and the no-data text. Adding an entry opens AddTimeItemActivity, and a
 * result code of 2 reloads the day being shown.
 */
package com.lb.duoduo.module.classsns;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.helper.SimpleItemTouchHelperCallback;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseTimeListEntity;
import com.lb.duoduo.module.Entity.TimeList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class TimeListActivity extends BaseActivity implements View.OnClickListener{
    /**
     * REQUEST_CODE and GET_TIME_LIST both equal 1 but belong to separate spaces: one is an
     * activity request code, the other a Handler message code.
     */
    public static final int REQUEST_CODE = 1;
    public static final int GET_TIME_LIST = 1;
    public static final int INSERTE = 2;
    private RecyclerView mRecyclerView;
    private TimeListAdapter mTimeListAdapter;
    private LinearLayout ll_sun;
    private LinearLayout ll_mon;
    private LinearLayout ll_tues;
    private LinearLayout ll_wed;
    private LinearLayout ll_thur;
    private LinearLayout ll_fri;
    private LinearLayout ll_sat;
    private TextView tv_header_center;
    private ImageView iv_header_left;
    private ImageView iv_header_right;
    /**
     * View id of the chosen weekday cell; it stays 0 until the first click, and no resource id
     * equals 0.
     */
    private int mSelectPosition;
    /**
     * View id of today's cell, set once by setCurrentDay; only this cell changes drawable and text
     * colour when it is selected or deselected.
     */
    private int mCurrectPosition;
    private TextView tv_sun;
    private TextView tv_mon;
    private TextView tv_tues;
    private TextView tv_wed;
    private TextView tv_thur;
    private TextView tv_fri;
    private TextView tv_sat;
    private LinearLayout mAddItem;
    private TextView tv_no_data;
    /**
     * Today's Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday.
     */
    private int mWay;
    private TimeList mTimeList;
    private String mClassId;
    /**
     * Weekday sent with requests and to AddTimeItemActivity, "1" for Monday through "5" for
     * Friday; every branch of notifyWeekHead sets it.
     */
    private String mWeek;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * The same list instance is handed to TimeListAdapter, so it must be refilled in place, never
     * reassigned.
     */
    private List<TimeList> mData = new ArrayList<>();

    /**
     * Bound to the looper of the thread that constructs the activity; each message's what is the
     * code that was passed to RemoteInvoke.getSnsStudentTimeList, and its obj is cast to a
     * JSONObject.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if(msg != null) {
                switch (msg.what) {
                    case GET_TIME_LIST:
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // Joining with an empty string calls toString, which gives the JSON text
                        // that Gson parses.
                        BaseTimeListEntity baseTimeListEntity = new Gson().fromJson(jsonObject + "", BaseTimeListEntity.class);
                        if (baseTimeListEntity != null) {
                            // clear and addAll keep the adapter's reference valid; a new list
                            // object would leave the adapter showing the old rows.
                            mData.clear();
                            mData.addAll(baseTimeListEntity.getData());
                            if (mData != null && mData.size() != 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                tv_no_data.setVisibility(View.GONE);
                                mTimeListAdapter.notifyDataSetChanged();
                            } else {
                                // An empty day hides the list so that the no-data text, whose
                                // wording init picked by user identity, shows instead.
                                mRecyclerView.setVisibility(View.GONE);
                                tv_no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                        break;
                    case INSERTE:
                        JSONObject jsonObject2 = (JSONObject) msg.obj;
                        // The whole list is replaced from the response, and the whole data set is
                        // announced as changed. The no-data text is only hidden when the
                        // list was hidden before.
                        BaseTimeListEntity baseTimeList = new Gson().fromJson(jsonObject2 + "", BaseTimeListEntity.class);
                        if (baseTimeList != null) {
                            mData.clear();
                            mData.addAll(baseTimeList.getData());
                            if (mData != null && mData.size() != 0) {
                                if (mRecyclerView.getVisibility() != View.VISIBLE) {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    tv_no_data.setVisibility(View.GONE);
                                }
                                mTimeListAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    // Message code -1 empties the list and shows the no-data text, so the previous
                    // day's rows are not left on screen.
                    case -1:
                        mData.clear();
                        mTimeListAdapter.notifyDataSetChanged();
                        mRecyclerView.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before setCurrentDay, because it finds the day views and registers the
        // click listeners that performClick triggers.
        setContentView(R.layout.activity_time_list);
        init();
        Intent intent = getIntent();
        if (intent != null){
            // Read before setCurrentDay, whose simulated click already sends mClassId in the first
            // request.
            mClassId = intent.getStringExtra("class_id");
        }
        Calendar c = Calendar.getInstance();
        // Today is worked out in the GMT+8 zone, so near midnight the marked day can differ from
        // the device's local day.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        mWay = c.get(Calendar.DAY_OF_WEEK);
        setCurrentDay(mWay);
    }

    private void init() {
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);

        ll_sun = (LinearLayout) findViewById(R.id.ll_sun);
        tv_sun = (TextView) findViewById(R.id.tv_sun);

        ll_mon = (LinearLayout) findViewById(R.id.ll_mon);
        tv_mon = (TextView) findViewById(R.id.tv_mon);

        ll_tues = (LinearLayout) findViewById(R.id.ll_tues);
        tv_tues = (TextView) findViewById(R.id.tv_tues);

        ll_wed = (LinearLayout) findViewById(R.id.ll_wed);
        tv_wed = (TextView) findViewById(R.id.tv_wed);

        ll_thur = (LinearLayout) findViewById(R.id.ll_thur);
        tv_thur = (TextView) findViewById(R.id.tv_thur);

        ll_fri = (LinearLayout) findViewById(R.id.ll_fri);
        tv_fri = (TextView) findViewById(R.id.tv_fri);

        ll_sat = (LinearLayout) findViewById(R.id.ll_sat);
        tv_sat = (TextView) findViewById(R.id.tv_sat);
        mAddItem = (LinearLayout) findViewById(R.id.add_time_list_item);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        // Identity "2" or "4" gets a message without the add hint and no add button.
        if(userBean.user_identity.equals("2") || userBean.user_identity.equals("4")) {
            tv_no_data.setText("没有作息安排哦");
            mAddItem.setVisibility(View.GONE);
        }
        else {
            tv_no_data.setText("今天没有作息安排，点击下方按钮可增加");
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.rcv_time_list);
        tv_header_center.setText("作息表");
        iv_header_right.setVisibility(View.GONE);
        iv_header_left.setOnClickListener(this);
        // Only the five cells from Monday to Friday get listeners; the Sunday and Saturday cells
        // do not respond to taps.
        ll_mon.setOnClickListener(this);
        ll_tues.setOnClickListener(this);
        ll_wed.setOnClickListener(this);
        ll_thur.setOnClickListener(this);
        ll_fri.setOnClickListener(this);
        mAddItem.setOnClickListener(this);
        // onClick checks mTimeList for null before handling a weekday, and creating it here lets
        // those clicks through.
        mTimeList = new TimeList();

        mTimeListAdapter = new TimeListAdapter(mData, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(TimeListActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mTimeListAdapter);
        // The drag and swipe helper is attached only for identities "1" and "3"; it drives the
        // adapter through SimpleItemTouchHelperCallback.
        if (userBean.user_identity.equals("1") || userBean.user_identity.equals("3") ){
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mTimeListAdapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        }
    }

    @Override
    public void onClick(View v) {
        if(v != null) {
            switch (v.getId()) {
                case R.id.iv_header_left:
                    finish();
                    break;
                case R.id.add_time_list_item:
                    Intent intent = new Intent(TimeListActivity.this, AddTimeItemActivity.class);
                    // Passes the weekday being shown and the class id; the result returns through
                    // onActivityResult.
                    intent.putExtra("week", mWeek);
                    intent.putExtra("class_id", mClassId);
                    startActivityForResult(intent, REQUEST_CODE);
                    break;
                case R.id.ll_mon:
                case R.id.ll_tues:
                case R.id.ll_wed:
                case R.id.ll_thur:
                case R.id.ll_fri:
                    // The first call turns off the previously chosen day, then the new id is
                    // stored and the second call turns it on and fetches its list. Tapping the day
                    // already chosen deselects and then reselects it, which reloads it. On the
                    // first click mSelectPosition is 0, so the first call changes nothing.
                    if (mTimeList != null) {
                        notifyWeekHead();
                        mSelectPosition = v.getId();
                        notifyWeekHead();
                    }
                    break;
            }
        }
    }

    /**
     * Marks today's cell with the red circle, stores it in mCurrectPosition, then clicks a weekday
     * cell to load its list. Sunday (1) and Saturday (7) cells take no clicks, so Monday is
     * clicked instead. Example: on a Wednesday mWay is 4, so ll_wed is marked and clicked, which
     * loads week "3".
     */
    private void setCurrentDay(int mWay) {
        if(mWay == 1) {
            mCurrectPosition = R.id.ll_sun;
            tv_sun.setBackgroundResource(R.drawable.red_circle_bg);
            tv_sun.setTextColor(getResources().getColor(R.color.table_bg));
            ll_mon.performClick();
        }
        else if(mWay == 2) {
            mCurrectPosition = R.id.ll_mon;
            tv_mon.setBackgroundResource(R.drawable.red_circle_bg);
            tv_mon.setTextColor(getResources().getColor(R.color.table_bg));
            ll_mon.performClick();
        }
        else if(mWay == 3) {
            mCurrectPosition = R.id.ll_tues;
            tv_tues.setBackgroundResource(R.drawable.red_circle_bg);
            tv_tues.setTextColor(getResources().getColor(R.color.table_bg));
            ll_tues.performClick();
        }
        else if(mWay == 4) {
            mCurrectPosition = R.id.ll_wed;
            tv_wed.setBackgroundResource(R.drawable.red_circle_bg);
            tv_wed.setTextColor(getResources().getColor(R.color.table_bg));
            ll_wed.performClick();
        }
        else if(mWay == 5) {
            mCurrectPosition = R.id.ll_thur;
            tv_thur.setBackgroundResource(R.drawable.red_circle_bg);
            tv_thur.setTextColor(getResources().getColor(R.color.table_bg));
            ll_thur.performClick();
        }
        else if(mWay == 6) {
            mCurrectPosition = R.id.ll_fri;
            tv_fri.setBackgroundResource(R.drawable.red_circle_bg);
            tv_fri.setTextColor(getResources().getColor(R.color.table_bg));
            ll_fri.performClick();
        }
        else if (mWay == 7){
            mCurrectPosition = R.id.ll_sat;
            tv_sat.setBackgroundResource(R.drawable.red_circle_bg);
            tv_sat.setTextColor(getResources().getColor(R.color.table_bg));
            ll_mon.performClick();
        }
    }

    /**
     * Toggles the cell named by mSelectPosition: a selected cell is deselected; otherwise its list
     * is requested with GET_TIME_LIST and it is marked selected. Its drawable changes only when
     * that cell is today, to the red circle when off and to week_head_item_bg when on; for other
     * days only the selected flag flips. The reply arrives later through mHandler, after the
     * header has already changed.
     */
    private void notifyWeekHead() {
        if (mSelectPosition == R.id.ll_mon) {
            mWeek = "1";
            if (tv_mon.isSelected()) {
                if(mCurrectPosition == R.id.ll_mon) {
                    tv_mon.setBackgroundResource(R.drawable.red_circle_bg);
                    tv_mon.setTextColor(getResources().getColor(R.color.table_bg));
                }
                tv_mon.setSelected(false);
            } else {
                RemoteInvoke.getSnsStudentTimeList(mHandler, GET_TIME_LIST, "1", mClassId);
                if(mCurrectPosition == R.id.ll_mon) {
                    tv_mon.setBackgroundResource(R.drawable.week_head_item_bg);
                    tv_mon.setTextColor(getResources().getColor(R.color.white));
                }
                tv_mon.setSelected(true);
            }
        } else if (mSelectPosition == R.id.ll_tues) {
            mWeek = "2";
            if (tv_tues.isSelected()) {
                if(mCurrectPosition == R.id.ll_tues) {
                    tv_tues.setBackgroundResource(R.drawable.red_circle_bg);
                    tv_tues.setTextColor(getResources().getColor(R.color.table_bg));
                }
                tv_tues.setSelected(false);
            } else {
                RemoteInvoke.getSnsStudentTimeList(mHandler, GET_TIME_LIST, "2", mClassId);
                if(mCurrectPosition == R.id.ll_tues) {
                    tv_tues.setTextColor(getResources().getColor(R.color.white));
                    tv_tues.setBackgroundResource(R.drawable.week_head_item_bg);
                }
                tv_tues.setSelected(true);
            }
        } else if (mSelectPosition == R.id.ll_wed) {
            mWeek = "3";
            if (tv_wed.isSelected()) {
                tv_wed.setSelected(false);
                if(mCurrectPosition == R.id.ll_wed) {
                    tv_wed.setBackgroundResource(R.drawable.red_circle_bg);
                    tv_wed.setTextColor(getResources().getColor(R.color.table_bg));
                }
            } else {
                RemoteInvoke.getSnsStudentTimeList(mHandler, GET_TIME_LIST, "3", mClassId);
                if(mCurrectPosition == R.id.ll_wed) {
                    tv_wed.setTextColor(getResources().getColor(R.color.white));
                    tv_wed.setBackgroundResource(R.drawable.week_head_item_bg);
                }
                tv_wed.setSelected(true);
            }
        } else if (mSelectPosition == R.id.ll_thur) {
            mWeek = "4";
            if (tv_thur.isSelected()) {
                if(mCurrectPosition == R.id.ll_thur) {
                    tv_thur.setBackgroundResource(R.drawable.red_circle_bg);
                    tv_thur.setTextColor(getResources().getColor(R.color.table_bg));
                }
                tv_thur.setSelected(false);
            } else {
                RemoteInvoke.getSnsStudentTimeList(mHandler, GET_TIME_LIST, "4", mClassId);
                if(mCurrectPosition == R.id.ll_thur) {
                    tv_thur.setTextColor(getResources().getColor(R.color.white));
                    tv_thur.setBackgroundResource(R.drawable.week_head_item_bg);
                }
                tv_thur.setSelected(true);
            }
        } else if (mSelectPosition == R.id.ll_fri) {
            mWeek = "5";
            if (tv_fri.isSelected()) {
                if(mCurrectPosition == R.id.ll_fri) {
                    tv_fri.setBackgroundResource(R.drawable.red_circle_bg);
                    tv_fri.setTextColor(getResources().getColor(R.color.table_bg));
                }
                tv_fri.setSelected(false);
            } else {
                RemoteInvoke.getSnsStudentTimeList(mHandler, GET_TIME_LIST, "5", mClassId);
                if(mCurrectPosition == R.id.ll_fri) {
                    tv_fri.setTextColor(getResources().getColor(R.color.white));
                    tv_fri.setBackgroundResource(R.drawable.week_head_item_bg);
                }
                tv_fri.setSelected(true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 2 from AddTimeItemActivity triggers a reload; any other result, such as
        // cancelling, leaves the list unchanged.
        if (requestCode == REQUEST_CODE && resultCode == 2){
            notifyTimeList();
        }
    }

    private void notifyTimeList() {
        // Sends INSERTE, so an empty reply does not switch to the no-data text; mWeek still holds
        // the day that was shown when the add screen opened.
        RemoteInvoke.getSnsStudentTimeList(mHandler ,INSERTE, mWeek, mClassId);
    }
}
