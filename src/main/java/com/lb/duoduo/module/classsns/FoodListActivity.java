/*
 * Shows a class's weekly menu as a row of weekday tabs above a vertical list of dishes. initUI
 * finds the views and binds FoodListAdapter to the shared list_food_content list. It then asks
 * RemoteInvoke for the data, and the reply comes back to mHandler. listener then attaches clicks
 * to the header and the Monday–Friday tabs. The reply is parsed into food, setCurrentDay clicks
 * today's tab (Monday at weekends), and initWeekHead refills list_food_content from food's list
 * for the selected day.
 */
package com.lb.duoduo.module.classsns;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.BaseActivity;
import com.lb.duoduo.module.Entity.BaseFoodsEntity;
import com.lb.duoduo.module.Entity.Food;
import com.lb.duoduo.module.Entity.FoodContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class FoodListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_header_left;
    private TextView tv_header_center;
    private ImageView iv_header_right;
    private LinearLayout ll_content;
    private LinearLayout ll_mon;
    private TextView tv_mon;
    private LinearLayout ll_tues;
    private TextView tv_tues;
    private LinearLayout ll_wed;
    private TextView tv_wed;
    private LinearLayout ll_thur;
    private TextView tv_thur;
    private LinearLayout ll_fri;
    private TextView tv_fri;
    private RecyclerView rcv_foods;
    private FoodListAdapter foodAdapter;
    private LinearLayout ll_sun;
    private TextView tv_sun;
    private LinearLayout ll_sat;
    private TextView tv_sat;
    /**
     * View id of the tab for today's weekday, set by setCurrentDay; initWeekHead checks it to swap
     * today's red-circle highlight for the selected style and back.
     */
    private int currectPosition;
    /**
     * View id of the tab currently chosen; it starts at 0, which matches no tab, so the opening
     * initWeekHead call of the first click does nothing.
     */
    private int selectPosition;
    /**
     * First entry of the reply's data list; while it is null, a selected tab shows an empty list.
     */
    private Food food;
    private final int GET_FOOD_LIST = 0x01;
    /**
     * Backing list shared by reference with foodAdapter; it is emptied and refilled in place,
     * never replaced, so the adapter sees each change after notifyDataSetChanged.
     */
    private List<FoodContent> list_food_content = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must run before listener, which uses the views it finds; because of this order
        // the performClick inside initUI's setCurrentDay call reaches no listener, and the first
        // day is selected only when the reply arrives.
        initUI();
        listener();
    }

    private void initUI() {
        setContentView(R.layout.activity_food_list);
        iv_header_left = (ImageView) findViewById(R.id.iv_header_left);
        tv_header_center = (TextView) findViewById(R.id.tv_header_center);
        iv_header_right = (ImageView) findViewById(R.id.iv_header_right);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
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
        rcv_foods = (RecyclerView) findViewById(R.id.rcv_foods);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rcv_foods.setLayoutManager(llm);
        foodAdapter = new FoodListAdapter(this, list_food_content);
        rcv_foods.setAdapter(foodAdapter);
        // The weekday is read in the fixed GMT+8 zone rather than the device zone, as a
        // DAY_OF_WEEK value from SUNDAY (1) to SATURDAY (7). It is kept in mWay so the reply
        // handler can select the same day again.
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        mWay = c.get(Calendar.DAY_OF_WEEK);
        setCurrentDay(mWay);
        tv_header_center.setText("食谱");
        iv_header_right.setVisibility(View.GONE);
        String class_id = getIntent().getStringExtra("class_id");
        if (StringUtil.isEmpty(class_id)) {
            finish();
        }
        // Sends the class id from the starting Intent and the school id of userBean's first
        // school; the reply reaches mHandler tagged GET_FOOD_LIST.
        RemoteInvoke.sns_get_student_detail(mHandler, GET_FOOD_LIST, userBean.school.get(0).school_id, class_id);
    }

    /**
     * Only the back button and the Monday–Friday tabs get a listener; the Saturday and Sunday tabs
     * get none.
     */
    private void listener() {
        iv_header_left.setOnClickListener(this);
        ll_mon.setOnClickListener(this);
        ll_tues.setOnClickListener(this);
        ll_wed.setOnClickListener(this);
        ll_thur.setOnClickListener(this);
        ll_fri.setOnClickListener(this);
    }

    /**
     * Marks the tab for the given DAY_OF_WEEK as today with the red circle and table_bg text
     * colour, records it in currectPosition, then simulates a click to select a day. Sunday and
     * Saturday click Monday instead, since weekend tabs have no listener; for example, mWay 7
     * highlights tv_sat but lists Monday's dishes.
     */
    private void setCurrentDay(int mWay) {
        if (mWay == Calendar.SUNDAY) {
            currectPosition = R.id.ll_sun;
            tv_sun.setBackgroundResource(R.drawable.red_circle_bg);
            tv_sun.setTextColor(getResources().getColor(R.color.table_bg));
            ll_mon.performClick();
        } else if (mWay == Calendar.MONDAY) {
            currectPosition = R.id.ll_mon;
            tv_mon.setBackgroundResource(R.drawable.red_circle_bg);
            tv_mon.setTextColor(getResources().getColor(R.color.table_bg));
            ll_mon.performClick();
        } else if (mWay == Calendar.TUESDAY) {
            currectPosition = R.id.ll_tues;
            tv_tues.setBackgroundResource(R.drawable.red_circle_bg);
            tv_tues.setTextColor(getResources().getColor(R.color.table_bg));
            ll_tues.performClick();
        } else if (mWay == Calendar.WEDNESDAY) {
            currectPosition = R.id.ll_wed;
            tv_wed.setBackgroundResource(R.drawable.red_circle_bg);
            tv_wed.setTextColor(getResources().getColor(R.color.table_bg));
            ll_wed.performClick();
        } else if (mWay == Calendar.THURSDAY) {
            currectPosition = R.id.ll_thur;
            tv_thur.setBackgroundResource(R.drawable.red_circle_bg);
            tv_thur.setTextColor(getResources().getColor(R.color.table_bg));
            ll_thur.performClick();
        } else if (mWay == Calendar.FRIDAY) {
            currectPosition = R.id.ll_fri;
            tv_fri.setBackgroundResource(R.drawable.red_circle_bg);
            tv_fri.setTextColor(getResources().getColor(R.color.table_bg));
            ll_fri.performClick();
        } else if (mWay == Calendar.SATURDAY) {
            currectPosition = R.id.ll_sat;
            tv_sat.setBackgroundResource(R.drawable.red_circle_bg);
            tv_sat.setTextColor(getResources().getColor(R.color.table_bg));
            ll_mon.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_left:
                finish();
                break;
            case R.id.ll_mon:
            case R.id.ll_tues:
            case R.id.ll_wed:
            case R.id.ll_thur:
            case R.id.ll_fri:
                initWeekHead();
                selectPosition = v.getId();
                initWeekHead();
                break;
        }
    }

    private JSONObject jb;
    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * creates the Activity, and replies run there alongside the click handlers.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_FOOD_LIST:
                    // The JSONObject is turned back into text for Gson; only the first element of
                    // data is kept, and food keeps its earlier value when data is missing or
                    // empty.
                    jb = (JSONObject) msg.obj;
                    BaseFoodsEntity bfe = new Gson().fromJson("" + jb, BaseFoodsEntity.class);
                    if (bfe != null && bfe.getData() != null && bfe.getData().size() > 0) {
                        food = bfe.getData().get(0);
                    }
                    // Now that listeners exist, clicking today's tab loads the fresh food into the
                    // list. If that tab was already selected, the off-then-on pair in onClick
                    // leaves it selected with new data; any other selected tab is turned off.
                    setCurrentDay(mWay);
                    // foodAdapter was already created in initUI, so this call only refreshes the
                    // list.
                    initAdapter();
                    break;
            }
        }
    };
    private int mWay;

    /**
     * Creates and attaches the adapter when none exists, re-reading the GMT+8 weekday into a local
     * variable that shadows the mWay field; otherwise it only tells the existing adapter that
     * list_food_content changed.
     */
    private void initAdapter() {
        if (foodAdapter == null) {
            foodAdapter = new FoodListAdapter(FoodListActivity.this, list_food_content);
            rcv_foods.setAdapter(foodAdapter);
            Calendar c = Calendar.getInstance();
            c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            int mWay = c.get(Calendar.DAY_OF_WEEK);
            setCurrentDay(mWay);
        } else {
            foodAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the tab named by selectPosition; the five branches differ only in the day. Selecting
     * empties list_food_content, fills it from food's list for that day, notifies the adapter and
     * sets the view selected; on today's tab it also swaps the red circle for week_head_item_bg
     * with white text. Deselecting only clears the selected flag and, on today's tab, restores the
     * red circle. The list keeps the old day's dishes until another tab is selected.
     */
    private void initWeekHead() {
        if (selectPosition == R.id.ll_mon) {
            if (tv_mon.isSelected()) {
                if (currectPosition == R.id.ll_mon) {
                    tv_mon.setBackgroundResource(R.drawable.red_circle_bg);
                    tv_mon.setTextColor(getResources().getColor(R.color.table_bg));
                }
                tv_mon.setSelected(false);
            } else {
                // removeAll with the list itself empties it, the same result as clear() in the
                // other branches.
                list_food_content.removeAll(list_food_content);
                if (food != null)
                    list_food_content.addAll(food.getMon());
                if (foodAdapter != null) {
                    foodAdapter.notifyDataSetChanged();
                }

                if (currectPosition == R.id.ll_mon) {
                    tv_mon.setBackgroundResource(R.drawable.week_head_item_bg);
                    tv_mon.setTextColor(getResources().getColor(R.color.white));
                }
                tv_mon.setSelected(true);
            }
        } else if (selectPosition == R.id.ll_tues) {
            if (tv_tues.isSelected()) {
                if (currectPosition == R.id.ll_tues) {
                    tv_tues.setBackgroundResource(R.drawable.red_circle_bg);
                    tv_tues.setTextColor(getResources().getColor(R.color.table_bg));
                }
                tv_tues.setSelected(false);
            } else {
                list_food_content.clear();
                if (food != null)
                    list_food_content.addAll(food.getTues());
                if (foodAdapter != null) {
                    foodAdapter.notifyDataSetChanged();
                }

                if (currectPosition == R.id.ll_tues) {
                    tv_tues.setTextColor(getResources().getColor(R.color.white));
                    tv_tues.setBackgroundResource(R.drawable.week_head_item_bg);
                }
                tv_tues.setSelected(true);
            }
        } else if (selectPosition == R.id.ll_wed) {
            if (tv_wed.isSelected()) {
                tv_wed.setSelected(false);
                if (currectPosition == R.id.ll_wed) {
                    tv_wed.setBackgroundResource(R.drawable.red_circle_bg);
                    tv_wed.setTextColor(getResources().getColor(R.color.table_bg));
                }
            } else {
                list_food_content.clear();
                if (food != null)
                    list_food_content.addAll(food.getWed());
                if (foodAdapter != null) {
                    foodAdapter.notifyDataSetChanged();
                }

                if (currectPosition == R.id.ll_wed) {
                    tv_wed.setTextColor(getResources().getColor(R.color.white));
                    tv_wed.setBackgroundResource(R.drawable.week_head_item_bg);
                }
                tv_wed.setSelected(true);
            }
        } else if (selectPosition == R.id.ll_thur) {
            if (tv_thur.isSelected()) {
                if (currectPosition == R.id.ll_thur) {
                    tv_thur.setBackgroundResource(R.drawable.red_circle_bg);
                    tv_thur.setTextColor(getResources().getColor(R.color.table_bg));
                }
                tv_thur.setSelected(false);
            } else {
                list_food_content.clear();
                if (food != null)
                    list_food_content.addAll(food.getThur());
                if (foodAdapter != null) {
                    foodAdapter.notifyDataSetChanged();
                }

                if (currectPosition == R.id.ll_thur) {
                    tv_thur.setTextColor(getResources().getColor(R.color.white));
                    tv_thur.setBackgroundResource(R.drawable.week_head_item_bg);
                }
                tv_thur.setSelected(true);
            }
        } else if (selectPosition == R.id.ll_fri) {
            if (tv_fri.isSelected()) {
                if (currectPosition == R.id.ll_fri) {
                    tv_fri.setBackgroundResource(R.drawable.red_circle_bg);
                    tv_fri.setTextColor(getResources().getColor(R.color.table_bg));
                }
                tv_fri.setSelected(false);
            } else {
                list_food_content.removeAll(list_food_content);
                if (food != null)
                    list_food_content.addAll(food.getFri());
                if (foodAdapter != null) {
                    foodAdapter.notifyDataSetChanged();
                }
                if (currectPosition == R.id.ll_fri) {
                    tv_fri.setTextColor(getResources().getColor(R.color.white));
                    tv_fri.setBackgroundResource(R.drawable.week_head_item_bg);
                }
                tv_fri.setSelected(true);
            }
        }
    }
}
