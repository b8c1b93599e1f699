/*
 * Binds a month grid of DateInfo cells to freshly inflated item views and colours each day from
 * attendance lists: teacher records (is_edit) through settData and parent records (leave_type)
 * through settHeader. getView must run in position order, because it works out the index of the
 * first in-month cell as it goes and tags cell 20 with it. Later lookups subtract that offset from
 * a grid position to index data and header. A selection, made through selectedPosition during
 * binding or by a click into clickItme, restyles the grid, updates the activity's summary views
 * and sets Dtime. The previous selection is kept in dates so its colours can be restored.
 */
package com.lb.duoduo.common.views.mycalender.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.mycalender.MyCalendarActivity;
import com.lb.duoduo.common.views.mycalender.MyViewPager;
import com.lb.duoduo.common.views.mycalender.data.DateInfo;
import com.lb.duoduo.common.views.mycalender.utils.DataUtils;
import com.lb.duoduo.common.views.mycalender.utils.TimeUtils;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.module.Entity.CalendarEntity;
import com.lb.duoduo.module.Entity.FAHeaderEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历GridView的适配器
 */
public class CalendarAdapter extends BaseAdapter {
    /**
     * Reset to 0 when position 0 is bound and moved to position+1 whenever an out-of-month cell is
     * followed by an in-month one. It is only correct for positions bound after that transition;
     * cell 20's tag keeps a snapshot for later use.
     */
    private int isThisMonth; //本月第一天的下标

    /**
     * Grid cells in display order, leading and trailing days of neighbouring months included.
     * getCount returns its size, and viewLs has room for at most 42 of them.
     */
    private List<DateInfo> list = null;

    /**
     * The same object as activity, held as a plain Context for inflating layouts and showing
     * toasts.
     */
    private Context context = null;
    // 选中的一天所在条目
    private int selectedPosition = -1;
    // 所有的日历GridView条目
    private List<View> viewLs = new ArrayList<>();
    /**
     * Holds at most one entry, the previously selected day. Every branch of clickItme that reads
     * it clears it before a new entry is added.
     */
    private final List<TextEntity> dates = new ArrayList<>();
    private int noThisMonth; //最近一个非本月日期的下标
    /**
     * Supplies resources, the user's identity, the pager and the summary views that the selection
     * logic shows and hides.
     */
    private MyCalendarActivity activity;
    /**
     * One shared params object that centres the date text inside its RelativeLayout cell. It is
     * applied to many views, and its null checks never fail because the constructor always sets
     * it.
     */
    private RelativeLayout.LayoutParams rl;
    /**
     * Summary text for the teacher path, showing the day's count of normal attendance. It is
     * optional: every write is null-checked, and it stays null until setTextView is called.
     */
    private TextView tv_day_nub;
    /**
     * Summary text for the parent path, naming the selected day's leave type. It is optional and
     * null-checked in the same way as tv_day_nub.
     */
    private TextView textView2;
    private List<CalendarEntity> data;//老师考勤数据
    private List<FAHeaderEntity> header;//家长考勤数据
    /**
     * Result of the last selection on the teacher path: the selected data entry's date, "-" for a
     * weekend whose is_edit is not "2", or "" when is_edit is "2" or nothing qualified.
     */
    private String Dtime = "";
    private String timeType;

    /**
     * The activity doubles as the context. The grid list is kept by reference, so changes the
     * caller makes to it show after the next notifyDataSetChanged.
     */
    public CalendarAdapter(MyCalendarActivity activity, List<DateInfo> list) {
        context = activity;
        this.list = list;
        this.activity = activity;
        // Pre-sizes viewLs to 42 null slots, six rows of seven, so getView can call set(position)
        // directly. A list longer than 42 would make set throw.
        for (int i = 0; i < 42; i++) {
            viewLs.add(null);
        }

        rl = new RelativeLayout.LayoutParams(//日期在条目中居中显示
                RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 equals RelativeLayout.TRUE, so the rule turns centring on.
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
    }
    /**
     * Returns the running first-in-month index as left by the most recent getView call, which may
     * still be in the middle of binding the grid.
     */
    public int getIsThisMonth() {
        return isThisMonth;
    }

    /**
     * Returns the live slot list, not a copy. Positions not yet bound are still null, so callers
     * must check before using a slot.
     */
    public List<View> getListView() {
        return viewLs;
    }

    public List<DateInfo> getList() {
        return list;
    }

    /**
     * Both setters can be called at any time; the next getView or click writes into whichever
     * views are set by then.
     */
    public void setTextView(TextView tv_day_nub) {
        this.tv_day_nub = tv_day_nub;
    }
    public void setTextView2(TextView textView2) {
        this.textView2 = textView2;
    }
    /**
     * Read by the caller after a selection to learn which teacher-record date, if any, was chosen.
     */
    public String getDtime() {
        return Dtime;
    }
    /**
     * Entries are indexed by grid position minus the first in-month index, so entry 0 belongs to
     * day 1. They are read by settData and by the teacher selection paths.
     */
    public void setListCalendarEntity(List<CalendarEntity> data) {
        this.data = data;
    }
    /**
     * Indexed the same way as data, and read by settHeader and the parent paths. getView and
     * clickItme change the isBefore flag on its entries.
     */
    public void setListFAHeaderEntity(List<FAHeaderEntity> header) {
        this.header = header;
    }

    @Override
    public int getCount() {
        // The grid size decides how many cells are bound. It must not exceed the 42 slots in
        // viewLs.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only records the index; the highlight appears the next time getView binds that position, and
     * clicks call clickItme directly.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    // Month offset from cell 20's tag, or the running value while cell 20 is not bound yet.
    private int monthOffset() {
        // With cell 20 tagged 3, position 10 maps to entry 7, the eighth day. The tag is boxed, so
        // it is unboxed with a cast.
        View cell20 = viewLs.get(20);
        return cell20 != null ? (int) cell20.getTag() : isThisMonth;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new item view is inflated on every call, so viewLs always
        // holds the view most recently returned for each position.
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View view = layoutInflater.inflate(R.layout.notice_calendar_item, null);
        viewLs.set(position, view);
        // Integer division comes before the multiply: a 1080 px wide screen gives 1080 / 49 = 22,
        // times 5, for a cell 110 px high.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, DataUtils.getScreenWidth(activity) / 49 * 5));

        final TextView date = (TextView) view.findViewById(R.id.item_date);
        final TextView nongliDate = (TextView) view.findViewById(R.id.item_nongli_date);
        RelativeLayout layout= (RelativeLayout) view.findViewById(R.id.item_layout);
        // The day number is appended to an empty string so setText gets a CharSequence and does
        // not treat the int as a resource id.
        date.setText(list.get(position).getDate() + "");

        // 默认均为未选中状态并且隐藏农历
        nongliDate.setVisibility(View.GONE);
        // 设置阴历信息,如果阴历信息长于3则缩小字体
        if(list.get(position).isHoliday()) nongliDate.setTextColor(Color.BLUE);//假日字体用蓝色标注
        // The two checks run in order, so the second wins: a lunar label of length 4 gets size 10
        // and one of length 5 or more gets size 8.
        if(list.get(position).getNongliDate().length() > 3) nongliDate.setTextSize(10);
        if(list.get(position).getNongliDate().length() >= 5)  nongliDate.setTextSize(8);

        // 若非本月，则隐藏阴历，字体显示为浅灰色
        if(list.get(position).isThisMonth() == false) {
            date.setVisibility(View.VISIBLE);
            nongliDate.setVisibility(View.GONE);
            date.setTextColor(activity.getResources().getColor(R.color.txt_hint));
        }
        //记录当月的第一天下标
        if(position == 0){
            isThisMonth = 0;
        }
        // Finds the edge between leading days and the month. If cells 0–2 belong to the previous
        // month and cell 3 is day 1, binding cell 2 sets isThisMonth to 3. Trailing next-month
        // cells are followed only by more out-of-month cells, so they never move it.
        if(list.get(position).isThisMonth() == false){
            noThisMonth = position;
            if(list.size() > (position+1)){
                if(list.get(position+1).isThisMonth() == true){
                    isThisMonth = position+1;
                }
            }
        }
        // Stores the offset on cell 20 so that clickItme and later rebinds can read it without
        // rescanning. It holds the value found after cells 0–20 were bound in order.
        if(position == 20){
            viewLs.get(position).setTag(isThisMonth);//标记本月第一天的下标 用于换算header/data列表里的下标
        }
        // The in-month cell for today gets isClick 1, the today style. Every other cell gets
        // isClick 0, which in most branches changes only the text colour.
        if(TimeUtils.isToday(list.get(position).getDate(), list.get(position).
                yearMonth) && list.get(position).isThisMonth()){
            settData(position,date,isThisMonth,1,rl);
            // These statics carry today's grid position and year-month to later cells and to the
            // past-date checks further down. They also outlive this adapter.
            AppConfig.TODAY_POSITION = position;
            AppConfig.TODAY_YMD = list.get(position).yearMonth;
            settHeader(position,view,date,nongliDate,isThisMonth,1,rl);
        }else{
            settData(position,date,isThisMonth,0,rl);
            settHeader(position,view,date,nongliDate,isThisMonth,0,rl);
        }
        //家长当天考勤数据
        if(AppConfig.TODAY_YMD.equals(list.get(position).yearMonth) && position == AppConfig.TODAY_POSITION){
            if(header != null){
                if(position == AppConfig.TODAY_POSITION && position - isThisMonth < header.size()){
                    header.get(position-isThisMonth).isBefore = true;
                }
            }
        }
        //默认选中
        if (selectedPosition == position){
            // Fills in an empty time type from cell 20's year-month. Cell 20 is always present in
            // a full grid and is taken to be in the month shown.
            if("".equals(activity.getTimeType())){
                activity.setTimeType(list.get(20).yearMonth);
            }
            settData(position,date,isThisMonth,2,rl);
            settHeader(position,view,date,nongliDate,isThisMonth,2,rl);
            // A weekend selection always gets the grey selected circle. On the teacher path, Dtime
            // and the summary views follow the selected day's is_edit value.
            if(list.get(position).isWeekend()){
                //老师考勤
                if(activity.getUserBean() != null){
                    // user_identity "1" picks the teacher path. Any other non-null identity takes
                    // the parent path.
                    if(activity.getUserBean().user_identity.equals("1")){
                        if(activity != null){
                            if(data != null){
                                // Cell 0 is the first bound and is put back to the grey number on
                                // a white circle. This needs slot 0 to be non-null, which holds
                                // once getView has run for position 0.
                                final TextView date2 = (TextView) viewLs.get(0).findViewById(R.id.item_date);
                                date2.setTextColor(activity.getResources().getColor(R.color.txt_hint));
                                date2.setBackgroundDrawable(activity.getResources().
                                        getDrawable(R.drawable.white_circle_bg));
                                // Both outcomes apply white text on hint_circle_s_bg. The is_edit
                                // value only changes Dtime and the visibility settings below.
                                if("2".equals(data.get(position-monthOffset()).is_edit)){
                                    date.setTextColor(activity.getResources().getColor(R.color.txt_white));
                                    nongliDate.setTextColor(Color.rgb(210, 210, 210));
                                    date.setBackgroundDrawable(activity.getResources().
                                            getDrawable(R.drawable.hint_circle_s_bg));
                                    if(rl != null){
                                        date.setLayoutParams(rl);
                                    }
                                }else{
                                    date.setTextColor(activity.getResources().getColor(R.color.txt_white));
                                    nongliDate.setTextColor(Color.rgb(210, 210, 210));
                                    date.setBackgroundDrawable(activity.getResources().
                                            getDrawable(R.drawable.hint_circle_s_bg));
                                    if(rl != null){
                                        date.setLayoutParams(rl);
                                    }
                                }
                                //选中的日期
                                if("2".equals(data.get(position-monthOffset()).is_edit)){
                                    Dtime = "";
                                    if(activity.getLl_edit_day() != null){
                                        if(activity.getLl_p_nub() != null){
                                            activity.getLl_p_nub().setVisibility(View.GONE);
                                            activity.getLl_edit_day().setVisibility(View.GONE);
                                            activity.getView1().setVisibility(View.GONE);
                                            activity.getView2().setVisibility(View.GONE);
                                        }
                                    }
                                }else{
                                    Dtime = "-";
                                    if(activity.getLl_edit_day() != null){
                                        if(activity.getLl_p_nub() != null){
                                            activity.getLl_p_nub().setVisibility(View.GONE);
                                            activity.getLl_edit_day().setVisibility(View.GONE);
                                            activity.getView1().setVisibility(View.GONE);
                                            activity.getView2().setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                            if(data != null){
                                if(tv_day_nub != null){
                                    // The count comes from cnts inside a pink font tag. An is_edit
                                    // of "0" then replaces the text with a count of 0, whatever
                                    // cnts holds.
                                    if("0".equals(data.get(position-monthOffset()).cnts)){
                                        tv_day_nub.setText(Html.fromHtml("当日正常出勤&nbsp<font color=\"#F9476D\">0&nbsp</font>人"));
                                    }else{
                                        tv_day_nub.setText(Html.fromHtml("当日正常出勤&nbsp<font color=\"#F9476D\">"+data.get(position-monthOffset()).cnts+"&nbsp</font>人"));
                                    }
                                    // This runs after the cnts check, so an unedited day always
                                    // shows 0 even when cnts is not "0".
                                    if("0".equals(data.get(position-monthOffset()).is_edit)){//未编辑
                                        tv_day_nub.setText(Html.fromHtml("当日正常出勤&nbsp<font color=\"#F9476D\">0&nbsp</font>人"));
                                    }
                                }
                            }else{
                                if(tv_day_nub != null){
                                    tv_day_nub.setText("数据异常");
                                }
                            }
                        }
                        //家长考勤
                    }else{
                        // Parent path for a weekend selection. Cell 0 is reset, the leave-type
                        // message is written, and the selected date gets the grey selected circle.
                        if(header != null){
                            final TextView date2 = (TextView) viewLs.get(0).findViewById(R.id.item_date);
                            date2.setTextColor(activity.getResources().getColor(R.color.txt_hint));
                            date2.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.white_circle_bg));
                            if(textView2 != null){
                                // leave_type codes map as: "1" personal leave, "2" sick leave, "3"
                                // absent, "4" normal attendance, "0" rest. Any other code leaves
                                // textView2 unchanged.
                                if("1".equals(header.get(position-monthOffset()).leave_type)){//事假
                                    textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">事假&nbsp</font>噢~"));
                                }else if("2".equals(header.get(position-monthOffset()).leave_type)){
                                    textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">病假&nbsp</font>噢~"));
                                }else if("3".equals(header.get(position-monthOffset()).leave_type)){
                                    textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">未出勤&nbsp</font>噢~"));
                                }else if("4".equals(header.get(position-monthOffset()).leave_type)){
                                    textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">正常出勤&nbsp</font>噢~"));
                                }else if("0".equals(header.get(position-monthOffset()).leave_type)){//休息
                                    textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">休息&nbsp</font>噢~"));
                                }
                            }
                            // This grey selected style is applied whatever the leave type, so a
                            // weekend's selection colour does not depend on its record.
                            date.setTextColor(activity.getResources().getColor(R.color.txt_white));
                            nongliDate.setTextColor(Color.rgb(210, 210, 210));
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.hint_circle_s_bg));
                            if(rl != null){
                                date.setLayoutParams(rl);
                            }
                        }
                    }
                }
            }else{
                //老师考勤
                if(activity.getUserBean() != null){
                    // Weekday selection. The offset comes from monthOffset, cell 20's tag once it
                    // exists, so a rebind of a low position before cell 20 uses the running value
                    // instead.
                    if(activity.getUserBean().user_identity.equals("1")){
                        if(activity != null){
                            if(data != null){
                                // is_edit "2" clears Dtime and hides the summary rows. Any other
                                // value publishes the entry's date and shows the count row and its
                                // dividers, while the edit row stays hidden.
                                if("2".equals(data.get(position-monthOffset()).is_edit)){
                                    Dtime = "";
                                    settData(position,date,monthOffset(),2,rl);
                                    settHeader(position,view,date,nongliDate,monthOffset(),2,rl);
                                    if(activity.getLl_edit_day() != null){
                                        if(activity.getLl_p_nub() != null){
                                            activity.getLl_p_nub().setVisibility(View.GONE);
                                            activity.getLl_edit_day().setVisibility(View.GONE);
                                            activity.getView1().setVisibility(View.GONE);
                                            activity.getView2().setVisibility(View.GONE);
                                        }
                                    }
                                }else{
                                    // Dtime becomes the server-side date string of the selected
                                    // entry, which the caller reads through getDtime.
                                    Dtime = data.get(position-monthOffset()).date;
                                    settData(position,date,monthOffset(),2,rl);
                                    settHeader(position,view,date,nongliDate,monthOffset(),2,rl);
                                    if(activity.getLl_edit_day() != null){
                                        if(activity.getLl_p_nub() != null){
                                            activity.getLl_p_nub().setVisibility(View.VISIBLE);
                                            activity.getLl_edit_day().setVisibility(View.GONE);
                                            activity.getView1().setVisibility(View.VISIBLE);
                                            activity.getView2().setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                        //家长考勤
                    }else{
                        // Exceptions thrown while restyling for a parent are caught and dropped,
                        // so the rest of getView still runs and the view is returned.
                        try {
                            settData(position,date,monthOffset(),2,rl);
                            settHeader(position,view,date,nongliDate,monthOffset(),2,rl);
                        }catch (Exception e){
                        }
                    }
                }else{
                    // With no user bean loaded, the cell is just styled as selected from whichever
                    // lists are set, and no summary view is touched.
                    settData(position,date,monthOffset(),2,rl);
                    settHeader(position,view,date,nongliDate,monthOffset(),2,rl);
                }
                //老师考勤
                if(data != null){
                    // The count summary is refreshed whenever data is set, whatever the identity.
                    // Without data it shows the error text instead.
                    if(tv_day_nub != null){
                        if("0".equals(data.get(position-monthOffset()).cnts)){
                            tv_day_nub.setText(Html.fromHtml("当日正常出勤&nbsp<font color=\"#F9476D\">0&nbsp</font>人"));
                        }else{
                            tv_day_nub.setText(Html.fromHtml("当日正常出勤&nbsp<font color=\"#F9476D\">"+data.get(position-monthOffset()).cnts+"&nbsp</font>人"));
                        }
                        if("0".equals(data.get(position-monthOffset()).is_edit)){//未编辑
                            tv_day_nub.setText(Html.fromHtml("当日正常出勤&nbsp<font color=\"#F9476D\">0&nbsp</font>人"));
                        }
                    }
                }else{
                    if(tv_day_nub != null){
                        tv_day_nub.setText("数据异常");
                    }
                }
                //家长考勤
                if(header != null){
                    // Same leave-type message as the weekend branch, except that rest ("0") is
                    // worded as not attending here.
                    if(textView2 != null){
                        if("1".equals(header.get(position-monthOffset()).leave_type)){//事假
                            textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">事假&nbsp</font>噢~"));
                        }else if("2".equals(header.get(position-monthOffset()).leave_type)){
                            textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">病假&nbsp</font>噢~"));
                        }else if("3".equals(header.get(position-monthOffset()).leave_type)){
                            textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">未出勤&nbsp</font>噢~"));
                        }else if("4".equals(header.get(position-monthOffset()).leave_type)){
                            textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">正常出勤&nbsp</font>噢~"));
                        }else if("0".equals(header.get(position-monthOffset()).leave_type)){//休息
                            textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">未出勤&nbsp</font>噢~"));
                        }
                    }
                }
            }
        }
        //家长
        if(AppConfig.TODAY_YMD.equals(list.get(position).yearMonth) && position < AppConfig.TODAY_POSITION){//本月今天之前的日期
            if(header != null) {
                if(position - isThisMonth < header.size()){//防止角标越界
                    // The strict > 0 leaves out entry 0 (day 1). That entry is flagged by the -1
                    // case below, when the cell just before day 1 is bound.
                    if(position - isThisMonth > 0){
                        header.get(position - isThisMonth).isBefore = true;
                        settHeader(position,view,date,nongliDate,isThisMonth,0,rl);
                    }
                }
                // position - isThisMonth is -1 only at the last leading cell, right after the scan
                // above moved isThisMonth past it. Passing position as the offset aims settHeader
                // at entry 0, but that cell is out of the month, so settHeader only checks the
                // weekend-today case.
                if (position - isThisMonth == -1) {//角标为0时 上一个月的head为空
                    header.get(0).isBefore = true;
                    settHeader(position,view,date,nongliDate,position,0,rl);
                }
            }
        }
        //家长
        if(TimeUtils.isBefore(AppConfig.TODAY_YMD, list.get(position).yearMonth)){//当前月之前的日期
            if(header != null){
                if(position - isThisMonth < header.size()){//防止角标越界
                    if(position - isThisMonth > 0){
                        header.get(position - isThisMonth).isBefore = true;
                        settHeader(position,view,date,nongliDate,isThisMonth,0,rl);
                    }
                }
                if (position - isThisMonth == -1) {//角标为0时 上一个月的head为空
                    header.get(0).isBefore = true;
                    settHeader(position,view,date,nongliDate,position,0,rl);
                }
            }
        }
        //今天是周末
        if(list.get(position).isWeekend() && TimeUtils.isToday(list.get(position).getDate(), list.get(position).
                yearMonth) && list.get(position).isThisMonth()){
            // A weekend today is forced to the grey today circle and then restyled with isClick 1.
            // For a weekend rest day, settHeader chooses the grey style again.
            date.setTextColor(activity.getResources().getColor(R.color.txt_hint));
            nongliDate.setTextColor(Color.rgb(210, 210, 210));
            date.setBackgroundDrawable(activity.getResources().
                    getDrawable(R.drawable.hint_circle_bg));
            if(rl != null){
                date.setLayoutParams(rl);
            }
            settData(position,date,isThisMonth,1,rl);
            settHeader(position,view,date,nongliDate,isThisMonth,1,rl);
        }
        // Runs last for every weekend cell, so its grey text and isClick 0 pass win over the
        // colours set above. The isClick 0 branches change only text colour, so backgrounds set
        // earlier stay.
        if(list.get(position).isWeekend()){
            date.setTextColor(activity.getResources().getColor(R.color.txt_hint));
            nongliDate.setTextColor(Color.rgb(210, 210, 210));
            settData(position,date,isThisMonth,0,rl);
            settHeader(position,view,date,nongliDate,isThisMonth,0,rl);
        }
        //点击事件
        view.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                // Reads the view from viewLs at click time; the slot for this position holds the
                // view this listener was attached to unless the position was rebound since.
                TextView datelw = (TextView) viewLs.get(position).findViewById(R.id.item_date);
                datelw.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_circle_bg));
                if(list.get(position).isThisMonth() == false){
                    //对上个月和下个月的日期点击做出响应
                    if(list.get(position).getDate() > 20){
                        MyViewPager myViewPager = activity.getMyViewPager();
                        myViewPager.setCurrentItem(activity.getCurrent()-1);
                    }else if(list.get(position).getDate() < 15){
                        MyViewPager myViewPager = activity.getMyViewPager();
                        myViewPager.setCurrentItem(activity.getCurrent()+1);
                    }
                }else{
                    // Only in-month cells reach clickItme from here, so their day numbers are
                    // unique within the grid.
                    clickItme(position,view,date,nongliDate);
                }
            }
        });
        return view;
    }

    /**
     * Handles a click on an in-month day. All 42 cells are restyled to their resting state, the
     * clicked date gets its selected style, the activity's summary views are updated, and the
     * previously selected cell is restored from dates. It needs every viewLs slot bound, and cell
     * 20 tagged, or the loops and casts throw.
     */
    public void clickItme(int position,View view,TextView date,TextView nongliDate) {
        activity.setSelectedPosition(position);
        // The activity's time type is always reset from cell 20's year-month on a click, unlike
        // getView, which fills it only when empty.
        activity.setTimeType(list.get(20).yearMonth);
        // Weekends and weekdays take separate paths. Only the weekend path records the new
        // selection in dates for the next click to restore.
        if(list.get(position).isWeekend()){//判断是否为周末
            //重置所有日期的显示状态
            for(int i = 0; i < viewLs.size(); i++){
                // Clears the whole grid first, so that only the clicked cell ends up with a
                // selected style.
                viewLs.get(i).setBackgroundColor(Color.WHITE);
                TextView datel = (TextView) viewLs.get(i).findViewById(R.id.item_date);
                TextView nongliDatel = (TextView) viewLs.get(i).findViewById(R.id.item_nongli_date);
                // Today keeps its today style (isClick 1). Every other cell gets a white circle,
                // centred params and the resting styles (isClick 0).
                if(TimeUtils.isToday(list.get(i).getDate(), list.get(i).
                        yearMonth) && list.get(i).isThisMonth()){
                    // Each reset call reads the offset from cell 20's tag, which must be set, or
                    // the unboxing cast throws.
                    settData(i,datel,(int)viewLs.get(20).getTag(),1,rl);
                    settHeader(i,view,datel,nongliDatel,(int)viewLs.get(20).getTag(),1,rl);
                }else{
                    datel.setBackgroundDrawable(activity.getResources().
                            getDrawable(R.drawable.white_circle_bg));
                    datel.setLayoutParams(rl);
                    settData(i,datel,(int)viewLs.get(20).getTag(),0,rl);
                    settHeader(i,viewLs.get(i),datel,nongliDatel,(int)viewLs.get(20).getTag(),0,rl);
                }
            }
            // 老师考勤
            if(activity.getUserBean() != null){
                // The teacher path is chosen when user_identity is "1". A null user bean skips to
                // the plain isClick 2 styling at the end.
                if(activity.getUserBean().user_identity.equals("1")){
                    // The teacher selection is shown only when data exists and the entry is not
                    // "2" (not shown). Otherwise the else branch gives the grey selected circle
                    // and clears Dtime.
                    if(activity != null && data != null
                            && !"2".equals(data.get(position-(int)viewLs.get(20).getTag()).is_edit)){
                        if(data != null){
                            if(tv_day_nub != null){
                                if("0".equals(data.get(position-(int)viewLs.get(20).getTag()).cnts)){
                                    tv_day_nub.setText(Html.fromHtml("当日正常出勤&nbsp<font color=\"#F9476D\">0&nbsp</font>人"));
                                }else{
                                    tv_day_nub.setText(Html.fromHtml("当日正常出勤&nbsp<font color=\"#F9476D\">"+data.get(position-(int)viewLs.get(20).getTag()).cnts+"&nbsp</font>人"));
                                }
                                if("0".equals(data.get(position-(int)viewLs.get(20).getTag()).is_edit)){//未编辑
                                    tv_day_nub.setText(Html.fromHtml("当日正常出勤&nbsp<font color=\"#F9476D\">0&nbsp</font>人"));
                                }
                            }
                        }else{
                            if(tv_day_nub != null){
                                tv_day_nub.setText("数据异常");
                            }
                        }
                        // An edited day ("1") gets the red selected circle with centred white
                        // text. Any other is_edit gets white text on the grey selected circle.
                        if("1".equals(data.get(position-(int)viewLs.get(20).getTag()).is_edit)){//已编辑
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.red_circle_s_bg));
                            if(rl != null){
                                date.setLayoutParams(rl);
                            }
                            date.setGravity(Gravity.CENTER);
                            date.setTextColor(Color.WHITE);
                        }else{
                            date.setTextColor(activity.getResources().getColor(R.color.txt_white));
                            nongliDate.setTextColor(Color.rgb(210, 210, 210));
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.hint_circle_s_bg));
                        }
                        if(rl != null){
                            date.setLayoutParams(rl);
                        }
                        // Publishes the selected entry's date for getDtime, then shows the count
                        // row and both dividers while keeping the edit row hidden.
                        Dtime = data.get(position-(int)viewLs.get(20).getTag()).date;
                        if(activity.getLl_edit_day() != null){
                            if(activity.getLl_p_nub() != null){
                                activity.getLl_p_nub().setVisibility(View.VISIBLE);
                                activity.getLl_edit_day().setVisibility(View.GONE);
                                activity.getView1().setVisibility(View.VISIBLE);
                                activity.getView2().setVisibility(View.VISIBLE);
                            }
                        }
                    }else{
                        // Reached for is_edit "2" or missing data. The grey selected circle is
                        // applied, and Dtime and every summary row are cleared.
                        date.setTextColor(activity.getResources().getColor(R.color.txt_white));
                        nongliDate.setTextColor(Color.rgb(210, 210, 210));
                        date.setBackgroundDrawable(activity.getResources().
                                getDrawable(R.drawable.hint_circle_s_bg));
                        if(rl != null){
                            date.setLayoutParams(rl);
                        }
                        Dtime = "";
                        if(activity.getLl_edit_day() != null){
                            if(activity.getLl_p_nub() != null){
                                activity.getLl_p_nub().setVisibility(View.GONE);
                                activity.getLl_edit_day().setVisibility(View.GONE);
                                activity.getView1().setVisibility(View.GONE);
                                activity.getView2().setVisibility(View.GONE);
                            }
                        }
                    }
                    // 家长考勤
                }else{
                    // The parent path sets the leave-type message, colours the selected circle by
                    // leave_type and shows the family panel for past days.
                    if(header != null){
                        Log.e("","------------------------2");
                        if(textView2 != null){
                            if("1".equals(header.get(position-(int)viewLs.get(20).getTag()).leave_type)){//事假
                                textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">事假&nbsp</font>噢~"));
                            }else if("2".equals(header.get(position-(int)viewLs.get(20).getTag()).leave_type)){
                                textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">病假&nbsp</font>噢~"));
                            }else if("3".equals(header.get(position-(int)viewLs.get(20).getTag()).leave_type)){
                                textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">未出勤&nbsp</font>噢~"));
                            }else if("4".equals(header.get(position-(int)viewLs.get(20).getTag()).leave_type)){
                                textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">正常出勤&nbsp</font>噢~"));
                            }else if("0".equals(header.get(position-(int)viewLs.get(20).getTag()).leave_type)){//休息
                                textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">休息&nbsp</font>噢~"));
                            }
                        }
                        // Selected circles by leave_type: "1" yellow, "2" blue, "3" green, "4"
                        // red, all with white text. Rest and unknown codes fall back to grey.
                        if("1".equals(header.get(position-(int)viewLs.get(20).getTag()).leave_type)){
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.yellow_circle_s_bg));
                            date.setTextColor(activity.getResources().getColor(R.color.txt_white));
                        }else if("2".equals(header.get(position-(int)viewLs.get(20).getTag()).leave_type)){
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.blue_circle_s_bg));
                            date.setTextColor(activity.getResources().getColor(R.color.txt_white));
                        }else if("3".equals(header.get(position-(int)viewLs.get(20).getTag()).leave_type)){
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.green_circle_s_bg));
                            date.setTextColor(activity.getResources().getColor(R.color.txt_white));
                        }else if("4".equals(header.get(position-(int)viewLs.get(20).getTag()).leave_type)){
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.red_circle_s_bg));
                            date.setTextColor(activity.getResources().getColor(R.color.txt_white));
                        }else{
                            date.setTextColor(activity.getResources().getColor(R.color.txt_white));
                            nongliDate.setTextColor(Color.rgb(210, 210, 210));
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.hint_circle_s_bg));
                        }
                        if(rl != null){
                            date.setLayoutParams(rl);
                        }
                        // The family panel is shown for days flagged isBefore by getView, meaning
                        // past days and today, and for position 0. Later days hide it.
                        if(header.get(position-(int)viewLs.get(20).getTag()).isBefore){
                            if(activity.getRl_family() != null){
                                activity.getRl_family().setVisibility(View.VISIBLE);
                                activity.getView3().setVisibility(View.VISIBLE);
                            }
                        }else{
                            if(activity.getRl_family() != null){
                                // Position 0 shows the panel even when its record is not flagged
                                // isBefore.
                                if(position == 0){
                                    activity.getRl_family().setVisibility(View.VISIBLE);
                                    activity.getView3().setVisibility(View.VISIBLE);
                                }else{
                                    activity.getRl_family().setVisibility(View.GONE);
                                    activity.getView3().setVisibility(View.GONE);
                                }
                            }
                        }
                        Log.e("activity","header"+header.get(position-(int)viewLs.get(20).getTag()).isBefore);
                    }
                }
            }else{
                settData(position,date,(int)viewLs.get(20).getTag(),2,rl);
                settHeader(position,view,date,nongliDate,(int)viewLs.get(20).getTag(),2,rl);
            }
            // Restores the previous selection, kept as a single TextEntity, to its resting colours
            // before the new one is recorded.
            if(dates.size() > 0){
                // The text comparison means that clicking the day already selected skips the
                // restore. Position 0 also skips it, but the list is still cleared.
                if(position != 0){
                    if(!date.getText().equals(dates.get(0).tvDate.getText())){
                        //还原上一次选中的日期
                        if(activity.getUserBean() != null && activity.getUserBean().user_identity.equals("1")){
                            // On the teacher path type holds is_edit: "1" restores the red style
                            // (filled circle if it was today), and anything else restores grey. A
                            // non-today entry always gets a white circle back.
                            if("1".equals(dates.get(0).type)){
                                if(dates.get(0).isToday){
                                    dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.red_circle_bg));
                                }else{
                                    dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_circle_bg));
                                }
                                dates.get(0).tvDate.setTextColor(activity.getResources().getColor(R.color.table_bg));
                            }else{
                                if(dates.get(0).isToday){
                                    dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.hint_circle_bg));
                                }else{
                                    dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_circle_bg));
                                }
                                dates.get(0).tvDate.setTextColor(activity.getResources().getColor(R.color.txt_hint));
                            }
                        }else{
                            //家长
                            if("1".equals(dates.get(0).type)){
                                //事假
                                if(dates.get(0).isToday){
                                    // On the parent path type holds leave_type. Each of "1"–"4"
                                    // restores its colour: yellow, blue, green or red. Others fall
                                    // back to grey. The circle is filled only if the entry was
                                    // today.
                                    dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.yellow_circle_bg));
                                }else{
                                    dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_circle_bg));
                                }
                                dates.get(0).tvDate.setTextColor(activity.getResources().getColor(R.color.thingcolor));
                            }else if("2".equals(dates.get(0).type)){
                                //病假
                                if(dates.get(0).isToday){
                                    dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_circle_bg));
                                }else{
                                    dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_circle_bg));
                                }
                                dates.get(0).tvDate.setTextColor(activity.getResources().getColor(R.color.bingcolor));
                            }else if("3".equals(dates.get(0).type)){
                                //缺勤
                                if(dates.get(0).isToday){
                                    dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.green_circle_bg));
                                }else{
                                    dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_circle_bg));
                                }
                                dates.get(0).tvDate.setTextColor(activity.getResources().getColor(R.color.noacolor));
                            }else if("4".equals(dates.get(0).type)){
                                //正常
                                if(dates.get(0).isToday){
                                    dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.red_circle_bg));
                                }else{
                                    dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_circle_bg));
                                }
                                dates.get(0).tvDate.setTextColor(activity.getResources().getColor(R.color.table_bg));
                            }else{
                                if(dates.get(0).isToday){
                                    dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.hint_circle_bg));
                                }else{
                                    dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_circle_bg));
                                }
                                dates.get(0).tvDate.setTextColor(activity.getResources().getColor(R.color.txt_hint));
                            }

                        }
                    }
                }
                // Clearing here, before the add below, keeps dates at one entry at most.
                dates.clear();
            }
            // Records the clicked day so the next click can restore it. It stores the TextView
            // itself together with whether it is today.
            TextEntity entity = new TextEntity();
            if(TimeUtils.isToday(list.get(position).getDate(), list.get(position).
                    yearMonth) && list.get(position).isThisMonth()) {
                entity.isToday = true;
            }
            entity.tvDate = date;
            // type takes the selected entry's is_edit on the teacher path and its leave_type
            // otherwise. It stays null when the list is missing or empty, and a null type restores
            // to grey.
            if(activity.getUserBean() != null && activity.getUserBean().user_identity.equals("1")){
                if(data != null && data.size() > 0){
                    entity.type = data.get(position-(int)viewLs.get(20).getTag()).is_edit;
                }
            }else{
                if(header != null && header.size() > 0){
                    entity.type = header.get(position-(int)viewLs.get(20).getTag()).leave_type;
                }
            }
            // Added only on the weekend path. A weekday click clears dates without adding one, so
            // a click after it has nothing to restore.
            dates.add(entity);
        }else{
            // Weekday path, taken only for in-month cells. Clicks from the listener already meet
            // this.
            if(list.get(position).isThisMonth()){
                //重置所有日期的显示状态
                for(int i = 0; i < viewLs.size(); i++){
                    // The same full-grid reset as the weekend path, back to white cells, today
                    // styles and resting colours.
                    viewLs.get(i).setBackgroundColor(Color.WHITE);
                    TextView datel = (TextView) viewLs.get(i).findViewById(R.id.item_date);
                    TextView nongliDatel = (TextView) viewLs.get(i).findViewById(R.id.item_nongli_date);
                    if(TimeUtils.isToday(list.get(i).getDate(), list.get(i).
                            yearMonth) && list.get(i).isThisMonth()){
                        settData(i,datel,(int)viewLs.get(20).getTag(),1,rl);
                        settHeader(i,view,datel,nongliDatel,(int)viewLs.get(20).getTag(),1,rl);
                    }else{
                        datel.setBackgroundDrawable(activity.getResources().
                                getDrawable(R.drawable.white_circle_bg));
                        datel.setLayoutParams(rl);
                        settData(i,datel,(int)viewLs.get(20).getTag(),0,rl);
                        settHeader(i,viewLs.get(i),datel,nongliDatel,(int)viewLs.get(20).getTag(),0,rl);
                    }
                }
                //老师考勤
                if(activity.getUserBean() != null){
                    if(activity.getUserBean().user_identity.equals("1")){
                        // Selectable teacher days publish their date and show the count row.
                        // is_edit "2" or missing data clears Dtime and hides the rows, and both
                        // cases are styled with isClick 2.
                        if(activity != null && data != null
                                && !"2".equals(data.get(position-(int)viewLs.get(20).getTag()).is_edit)){
                            Dtime = data.get(position-(int)viewLs.get(20).getTag()).date;
                            settData(position,date,(int)viewLs.get(20).getTag(),2,rl);
                            settHeader(position,view,date,nongliDate,(int)viewLs.get(20).getTag(),2,rl);
                            if(activity.getLl_edit_day() != null){
                                if(activity.getLl_p_nub() != null){
                                    activity.getLl_p_nub().setVisibility(View.VISIBLE);
                                    activity.getLl_edit_day().setVisibility(View.GONE);
                                    activity.getView1().setVisibility(View.VISIBLE);
                                    activity.getView2().setVisibility(View.VISIBLE);
                                }
                            }
                        }else{
                            Dtime = "";
                            settData(position,date,(int)viewLs.get(20).getTag(),2,rl);
                            settHeader(position,view,date,nongliDate,(int)viewLs.get(20).getTag(),2,rl);
                            if(activity.getLl_edit_day() != null){
                                if(activity.getLl_p_nub() != null){
                                    activity.getLl_p_nub().setVisibility(View.GONE);
                                    activity.getLl_edit_day().setVisibility(View.GONE);
                                    activity.getView1().setVisibility(View.GONE);
                                    activity.getView2().setVisibility(View.GONE);
                                }
                            }
                        }
                    }else{
                        //家长
                        settData(position,date,(int)viewLs.get(20).getTag(),2,rl);
                        // The parent path relies on settHeader alone for the selected style; the
                        // message and family panel are handled below.
                        settHeader(position,view,date,nongliDate,(int)viewLs.get(20).getTag(),2,rl);
                    }
                }else{
                    settData(position,date,(int)viewLs.get(20).getTag(),2,rl);
                    settHeader(position,view,date,nongliDate,(int)viewLs.get(20).getTag(),2,rl);
                }
                //老师考勤
                if(data != null){
                    // Refreshes the count summary with the same rules as getView: cnts in pink,
                    // forced to 0 for unedited days, error text without data.
                    if(tv_day_nub != null){
                        if("0".equals(data.get(position-(int)viewLs.get(20).getTag()).cnts)){
                            tv_day_nub.setText(Html.fromHtml("当日正常出勤&nbsp<font color=\"#F9476D\">0&nbsp</font>人"));
                        }else{
                            tv_day_nub.setText(Html.fromHtml("当日正常出勤&nbsp<font color=\"#F9476D\">"+data.get(position-(int)viewLs.get(20).getTag()).cnts+"&nbsp</font>人"));
                        }
                        if("0".equals(data.get(position-(int)viewLs.get(20).getTag()).is_edit)){//未编辑
                            tv_day_nub.setText(Html.fromHtml("当日正常出勤&nbsp<font color=\"#F9476D\">0&nbsp</font>人"));
                        }
                    }
                }else{
                    if(tv_day_nub != null){
                        tv_day_nub.setText("数据异常");
                    }
                }
                //家长
                if(header != null){
                    // The same leave-type message mapping as in getView's weekday branch, rest
                    // included.
                    if(textView2 != null){
                        Log.e("","------------------------1");
                        if("1".equals(header.get(position-(int)viewLs.get(20).getTag()).leave_type)){//事假
                            textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">事假&nbsp</font>噢~"));
                        }else if("2".equals(header.get(position-(int)viewLs.get(20).getTag()).leave_type)){
                            textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">病假&nbsp</font>噢~"));
                        }else if("3".equals(header.get(position-(int)viewLs.get(20).getTag()).leave_type)){
                            textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">未出勤&nbsp</font>噢~"));
                        }else if("4".equals(header.get(position-(int)viewLs.get(20).getTag()).leave_type)){
                            textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">正常出勤&nbsp</font>噢~"));
                        }else if("0".equals(header.get(position-(int)viewLs.get(20).getTag()).leave_type)){//休息
                            textView2.setText(Html.fromHtml("当天, 您的宝宝&nbsp<font color=\"#F9476D\">未出勤&nbsp</font>噢~"));
                        }
                    }
                    //家长
                    if(header.get(position-(int)viewLs.get(20).getTag()).isBefore){
                        // Shows the family panel only for entries flagged isBefore. Unlike the
                        // weekend path, position 0 gets no exception here.
                        if(activity.getRl_family() != null){
                            activity.getRl_family().setVisibility(View.VISIBLE);
                            activity.getView3().setVisibility(View.VISIBLE);
                        }
                    }else{
                        if(activity.getRl_family() != null){
                            activity.getRl_family().setVisibility(View.GONE);
                            activity.getView3().setVisibility(View.GONE);
                        }
                    }
                }
                // Restores the previous selection with the same colour rules as the weekend path,
                // but with no check for a repeated click or position 0, and records nothing
                // afterwards.
                if(dates.size() > 0){
                    if(activity.getUserBean() != null && activity.getUserBean().user_identity.equals("1")){
                        if("1".equals(dates.get(0).type)){//已编辑
                            if(dates.get(0).isToday){
                                dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.red_circle_bg));
                            }else{
                                dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_circle_bg));
                            }
                            dates.get(0).tvDate.setTextColor(activity.getResources().getColor(R.color.table_bg));
                        }else{
                            if(dates.get(0).isToday){
                                dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.hint_circle_bg));
                            }else{
                                dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_circle_bg));
                            }
                            dates.get(0).tvDate.setTextColor(activity.getResources().getColor(R.color.txt_hint));
                        }
                    }else{
                        //家长
                        if("1".equals(dates.get(0).type)){
                            //事假
                            if(dates.get(0).isToday){
                                dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.yellow_circle_bg));
                            }else{
                                dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_circle_bg));
                            }
                            dates.get(0).tvDate.setTextColor(activity.getResources().getColor(R.color.thingcolor));
                        }else if("2".equals(dates.get(0).type)){
                            //病假
                            if(dates.get(0).isToday){
                                dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_circle_bg));
                            }else{
                                dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_circle_bg));
                            }
                            dates.get(0).tvDate.setTextColor(activity.getResources().getColor(R.color.bingcolor));
                        }else if("3".equals(dates.get(0).type)){
                            //缺勤
                            if(dates.get(0).isToday){
                                dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.green_circle_bg));
                            }else{
                                dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_circle_bg));
                            }
                            dates.get(0).tvDate.setTextColor(activity.getResources().getColor(R.color.noacolor));
                        }else if("4".equals(dates.get(0).type)){
                            //正常
                            if(dates.get(0).isToday){
                                dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.red_circle_bg));
                            }else{
                                dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_circle_bg));
                            }
                            dates.get(0).tvDate.setTextColor(activity.getResources().getColor(R.color.table_bg));
                        }else{
                            if(dates.get(0).isToday){
                                dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.hint_circle_bg));
                            }else{
                                dates.get(0).tvDate.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.white_circle_bg));
                            }
                            dates.get(0).tvDate.setTextColor(activity.getResources().getColor(R.color.txt_hint));
                        }
                    }
                    // Leaves dates empty, so the next click restores nothing.
                    dates.clear();
                }
            }
        }
    }


    /**
     * 按家长考勤数据设置日期样式
     */
    private void settHeader(int position, View view, TextView date, TextView nongliDate,int isThisMonth,int isClick,RelativeLayout.LayoutParams rl) {
        // Colours one cell from the parent record at position minus isThisMonth. isClick 0 is the
        // resting style (text colour only), 1 is today (filled circle) and 2 is selected (solid
        // circle, white text). Nothing happens without header, and out-of-month cells only get the
        // weekend-today check.
        if(header != null){
            // A weekend today gets the grey today circle before the leave-type styling below,
            // which may replace it.
            if(list.get(position).isWeekend() && TimeUtils.isToday(list.get(position).getDate(), list.get(position).
                    yearMonth) && list.get(position).isThisMonth()){
                date.setTextColor(activity.getResources().getColor(R.color.txt_hint));
                date.setBackgroundDrawable(activity.getResources().
                        getDrawable(R.drawable.hint_circle_bg));
                if(rl != null){
                    date.setLayoutParams(rl);
                }
            }
            if(list.get(position).isThisMonth()){//判断是否为本月数据
                // The index must lie in [0, header.size()). With offset 3 and 30 entries,
                // positions 3–32 are styled and any other in-month position shows the error toast.
                if(position - isThisMonth >= 0 && position - isThisMonth < header.size()){//防止数组角标越界导致的闪退
                    // A rest day looks different depending on isBefore: black styles while not yet
                    // flagged, green absence styles once flagged as past.
                    if("0".equals(header.get(position-isThisMonth).leave_type)){//休息
                        if(!header.get(position - isThisMonth).isBefore){
                            if(isClick == 2){
                                date.setBackgroundDrawable(activity.getResources().
                                        getDrawable(R.drawable.black_circle_s_bg));
                                if(rl != null){
                                    date.setLayoutParams(rl);
                                }
                                date.setGravity(Gravity.CENTER);
                                date.setTextColor(Color.WHITE);
                            }else if(isClick == 0){
                                if(position < AppConfig.TODAY_POSITION){
                                    date.setTextColor(activity.getResources().getColor(R.color.txt_black));
                                }else{
                                    date.setTextColor(activity.getResources().getColor(R.color.txt_black));
                                }
                            }else if(isClick == 1){
                                date.setBackgroundDrawable(activity.getResources().
                                        getDrawable(R.drawable.black_circle_bg));
                                if(rl != null){
                                    date.setLayoutParams(rl);
                                }
                                date.setGravity(Gravity.CENTER);
                                date.setTextColor(activity.getResources().getColor(R.color.txt_black));
                            }
                        }else{
                            if(isClick == 2){
                                date.setBackgroundDrawable(activity.getResources().
                                        getDrawable(R.drawable.green_circle_s_bg));
                                if(rl != null){
                                    date.setLayoutParams(rl);
                                }
                                date.setGravity(Gravity.CENTER);
                                date.setTextColor(Color.WHITE);
                            }else if(isClick == 0){
                                date.setTextColor(activity.getResources().getColor(R.color.noacolor));
                            }else if(isClick == 1){
                                date.setBackgroundDrawable(activity.getResources().
                                        getDrawable(R.drawable.green_circle_bg));
                                if(rl != null){
                                    date.setLayoutParams(rl);
                                }
                                date.setGravity(Gravity.CENTER);
                                date.setTextColor(activity.getResources().getColor(R.color.noacolor));
                            }
                        }
                        // A weekend rest day always ends in the grey styles, replacing the black
                        // or green ones chosen above.
                        if(list.get(position).isWeekend()){
                            if(isClick == 2){
                                date.setBackgroundDrawable(activity.getResources().
                                        getDrawable(R.drawable.hint_circle_s_bg));
                                if(rl != null){
                                    date.setLayoutParams(rl);
                                }
                                date.setGravity(Gravity.CENTER);
                                date.setTextColor(Color.WHITE);
                            }else if(isClick == 0){
                                date.setTextColor(activity.getResources().getColor(R.color.txt_hint));
                            }else if(isClick == 1){
                                date.setBackgroundDrawable(activity.getResources().
                                        getDrawable(R.drawable.hint_circle_bg));
                                if(rl != null){
                                    date.setLayoutParams(rl);
                                }
                                date.setGravity(Gravity.CENTER);
                                date.setTextColor(activity.getResources().getColor(R.color.txt_hint));
                            }
                        }
                    }else if("1".equals(header.get(position-isThisMonth).leave_type)){//事假
                        // Personal leave uses yellow circles with the thingcolor text. Codes other
                        // than "0"–"4" leave the cell's look unchanged.
                        if(isClick == 2){
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.yellow_circle_s_bg));
                            if(rl != null){
                                date.setLayoutParams(rl);
                            }
                            date.setGravity(Gravity.CENTER);
                            date.setTextColor(Color.WHITE);
                        }else if(isClick == 0){
                            date.setTextColor(activity.getResources().getColor(R.color.thingcolor));
                        }else if(isClick == 1){
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.yellow_circle_bg));
                            if(rl != null){
                                date.setLayoutParams(rl);
                            }
                            date.setGravity(Gravity.CENTER);
                            date.setTextColor(activity.getResources().getColor(R.color.thingcolor));
                        }
                    }else if("2".equals(header.get(position-isThisMonth).leave_type)){//病假
                        if(isClick == 2){
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.blue_circle_s_bg));
                            if(rl != null){
                                date.setLayoutParams(rl);
                            }
                            date.setGravity(Gravity.CENTER);
                            date.setTextColor(Color.WHITE);
                        }else if(isClick == 0){
                            date.setTextColor(activity.getResources().getColor(R.color.bingcolor));
                        }else if(isClick == 1){
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.blue_circle_bg));
                            if(rl != null){
                                date.setLayoutParams(rl);
                            }
                            date.setGravity(Gravity.CENTER);
                            date.setTextColor(activity.getResources().getColor(R.color.bingcolor));
                        }
                    }else if("3".equals(header.get(position-isThisMonth).leave_type)){//缺勤
                        if(isClick == 2){
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.green_circle_s_bg));
                            if(rl != null){
                                date.setLayoutParams(rl);
                            }
                            date.setGravity(Gravity.CENTER);
                            date.setTextColor(Color.WHITE);
                        }else if(isClick == 0){
                            date.setTextColor(activity.getResources().getColor(R.color.noacolor));
                        }else if(isClick == 1){
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.green_circle_bg));
                            if(rl != null){
                                date.setLayoutParams(rl);
                            }
                            date.setGravity(Gravity.CENTER);
                            date.setTextColor(activity.getResources().getColor(R.color.noacolor));
                        }
                    }else if("4".equals(header.get(position-isThisMonth).leave_type)){//正常
                        if(isClick == 2){
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.red_circle_s_bg));
                            if(rl != null){
                                date.setLayoutParams(rl);
                            }
                            date.setGravity(Gravity.CENTER);
                            date.setTextColor(Color.WHITE);
                        }else if(isClick == 0){
                            date.setTextColor(activity.getResources().getColor(R.color.table_bg));
                        }else if(isClick == 1){
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.red_circle_bg));
                            if(rl != null){
                                date.setLayoutParams(rl);
                            }
                            date.setGravity(Gravity.CENTER);
                            date.setTextColor(activity.getResources().getColor(R.color.table_bg));
                        }
                    }
                }else{
                    // Shows a toast and leaves the cell unstyled. It can fire once per affected
                    // cell during a grid rebind.
                    StringUtil.showToast(context, "数据异常");
                }
            }
        }
    }
    /**
     * 按老师考勤数据设置日期样式
     */
    private void settData(int position, TextView date,int isThisMonth,int isClick,RelativeLayout.LayoutParams rl) {
        // Colours one cell from the teacher record at position minus isThisMonth, using the same
        // isClick meanings as settHeader. Nothing happens without data, and only in-month cells
        // with an index inside the list are styled.
        if(data != null){
            if(list.get(position).isWeekend() && TimeUtils.isToday(list.get(position).getDate(), list.get(position).
                    yearMonth) && list.get(position).isThisMonth()){
                date.setTextColor(activity.getResources().getColor(R.color.txt_hint));
                date.setBackgroundDrawable(activity.getResources().
                        getDrawable(R.drawable.hint_circle_bg));
                if(rl != null){
                    date.setLayoutParams(rl);
                }
            }
            if(list.get(position).isThisMonth()){//判断是否为本月数据
                if(position - isThisMonth >= 0 && position - isThisMonth < data.size()){//防止数组角标越界导致的闪退
                    // Unedited days use the green edit circles, or grey on weekends. isClick 0
                    // changes only the text colour.
                    if("0".equals(data.get(position-isThisMonth).is_edit)){//未编辑
                        if(isClick == 2){
                            // Weekends always take the grey variant for is_edit "0" and "2", so
                            // only edited ("1") weekend days show red.
                            if(list.get(position).isWeekend()){
                                date.setBackgroundDrawable(activity.getResources().
                                        getDrawable(R.drawable.hint_circle_s_bg));
                                if(rl != null){
                                    date.setLayoutParams(rl);
                                }
                                date.setGravity(Gravity.CENTER);
                                date.setTextColor(Color.WHITE);
                            }else{
                                date.setBackgroundDrawable(activity.getResources().
                                        getDrawable(R.drawable.green_circle_s_bg_edite));
                                if(rl != null){
                                    date.setLayoutParams(rl);
                                }
                                date.setGravity(Gravity.CENTER);
                                date.setTextColor(Color.WHITE);
                            }
                        }else if(isClick == 0){
                            if(list.get(position).isWeekend()){
                                date.setTextColor(activity.getResources().getColor(R.color.txt_hint));
                            }else{
                                date.setTextColor(activity.getResources().getColor(R.color.noeditecolor));
                            }
                        }else if(isClick == 1){
                            if(list.get(position).isWeekend()){
                                date.setTextColor(activity.getResources().getColor(R.color.txt_hint));
                                date.setBackgroundDrawable(activity.getResources().
                                        getDrawable(R.drawable.hint_circle_bg));
                                if(rl != null){
                                    date.setLayoutParams(rl);
                                }
                            }else{
                                date.setBackgroundDrawable(activity.getResources().
                                        getDrawable(R.drawable.green_circle_bg_edtie));
                                if(rl != null){
                                    date.setLayoutParams(rl);
                                }
                                date.setGravity(Gravity.CENTER);
                                date.setTextColor(activity.getResources().getColor(R.color.noeditecolor));
                            }
                        }
                    }else if("1".equals(data.get(position-isThisMonth).is_edit)){//编辑
                        // Edited days use the red circles with the table_bg text, and weekends are
                        // not treated differently.
                        if(isClick == 2){
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.red_circle_s_bg));
                            if(rl != null){
                                date.setLayoutParams(rl);
                            }
                            date.setGravity(Gravity.CENTER);
                            date.setTextColor(Color.WHITE);
                        }else if(isClick == 0){
                            date.setTextColor(activity.getResources().getColor(R.color.table_bg));
                        }else if(isClick == 1){
                            date.setBackgroundDrawable(activity.getResources().
                                    getDrawable(R.drawable.red_circle_bg));
                            if(rl != null){
                                date.setLayoutParams(rl);
                            }
                            date.setGravity(Gravity.CENTER);
                            date.setTextColor(activity.getResources().getColor(R.color.table_bg));
                        }
                    }else if("2".equals(data.get(position-isThisMonth).is_edit)){//不显示
                        // Hidden days ("2") use the black circles, or grey on weekends. Other
                        // is_edit codes leave the cell unchanged.
                        if(isClick == 2){
                            if(list.get(position).isWeekend()){
                                date.setBackgroundDrawable(activity.getResources().
                                        getDrawable(R.drawable.hint_circle_s_bg));
                                if(rl != null){
                                    date.setLayoutParams(rl);
                                }
                                date.setGravity(Gravity.CENTER);
                                date.setTextColor(Color.WHITE);
                            }else{
                                date.setBackgroundDrawable(activity.getResources().
                                        getDrawable(R.drawable.black_circle_s_bg));
                                if(rl != null){
                                    date.setLayoutParams(rl);
                                }
                                date.setGravity(Gravity.CENTER);
                                date.setTextColor(Color.WHITE);
                            }
                        }else if(isClick == 0){
                            if(list.get(position).isWeekend()){
                                date.setTextColor(activity.getResources().getColor(R.color.txt_hint));
                            }else{
                                date.setTextColor(activity.getResources().getColor(R.color.txt_black));
                            }
                        }else if(isClick == 1){
                            if(list.get(position).isWeekend()){
                                date.setTextColor(activity.getResources().getColor(R.color.txt_hint));
                                date.setBackgroundDrawable(activity.getResources().
                                        getDrawable(R.drawable.hint_circle_bg));
                                if(rl != null){
                                    date.setLayoutParams(rl);
                                }
                            }else{
                                date.setBackgroundDrawable(activity.getResources().
                                        getDrawable(R.drawable.black_circle_bg));
                                if(rl != null){
                                    date.setLayoutParams(rl);
                                }
                                date.setGravity(Gravity.CENTER);
                                date.setTextColor(activity.getResources().getColor(R.color.txt_black));
                            }
                        }
                    }
                }else{
                    // Same bounds guard as settHeader: an in-month position outside data gets only
                    // the error toast.
                    StringUtil.showToast(context, "数据异常");
                }
            }
        }
    }


    /**
     * Snapshot of the last selected day, kept in dates so that its resting colours can be put back
     * when another day is clicked.
     */
    public class TextEntity {
        public TextView tvDate;
        public boolean isToday = false;
        /**
         * is_edit on the teacher path, leave_type on the parent path, or null when the matching
         * list was missing or empty.
         */
        public String type;
    }

}
