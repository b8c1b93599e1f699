/*
 * Binds a list of Notice entries into RecyclerView rows inflated from notice_list_item, showing
 * title, content, a short publish time and a status area whose look depends on the viewer role
 * held in type. onCreateViewHolder builds a MyViewHolder that looks up every child view once and,
 * if a click listener is already set, wires row clicks to it; onBindViewHolder then fills the row
 * from the notice at that position. The role comes from the three-argument constructor or from
 * setUserBean, and the click listener must be set before rows are created to take effect. The list
 * passed in is held by reference, so callers change it and then notify the adapter.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.DateUtils;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.Notice;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * description：通知列表
 */

public class NoticeListAdapterV2 extends RecyclerView.Adapter<NoticeListAdapterV2.MyViewHolder> {

    /**
     * Formats publish times in the same shape as Date.toString, with Locale.US so day and month
     * names stay English whatever the device locale; the result is the string
     * DateUtils.getShortTime receives.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
    private LayoutInflater mInflater;
    private List<Notice> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Viewer role read by onBindViewHolder: 2 takes the parent branch, 1 the class-notice branch;
     * any other value, including the 0 left by the two-argument constructor, sets only title,
     * content and date.
     */
    private int type;
    private Context context;
    private int currentTag;

    /**
     * Grey applied to title and content once a notice needs no more attention (ended, given up,
     * confirmed or read).
     */
    private int hintColor;
    private int titleNormalColor;

    private int contentNormalColor;

    /**
     * Only holders created after this call get a row click handler, because MyViewHolder reads the
     * listener in its constructor; set it before the adapter starts creating rows.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * 构造方法
     */
    public NoticeListAdapterV2(Context context, List<Notice> datas) {
        // Leaves type at 0, so rows show only title, content and date until setUserBean supplies a
        // role.
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        // hintColor, titleNormalColor and contentNormalColor are set only in the constructors.
        hintColor = context.getResources().getColor(R.color.txt_hint);
        titleNormalColor = context.getResources().getColor(R.color.txt_black);
        contentNormalColor = Color.parseColor("#9D9D9D");
    }

    /**
     * Same setup as the two-argument constructor, plus the role that picks the bind branch.
     */
    public NoticeListAdapterV2(Context context, List<Notice> datas, int type) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        this.context = context;
        this.type = type;
        hintColor = context.getResources().getColor(R.color.txt_hint);
        titleNormalColor = context.getResources().getColor(R.color.txt_black);
        contentNormalColor = Color.parseColor("#9D9D9D");
    }

    /**
     * @Description: 获取item的个数
     */
    @Override
    public int getItemCount() {
        // Reads the live list size each time, so the list must not be null.
        return mDatas.size();
    }

    /**
     * @Description: 绑定item布局
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Notice notice = mDatas.get(position);
        holder.tv_title.setText(notice.title);
        holder.tv_content.setText(notice.content);
        //发表时间
        String str = sdf.format(new Date(Long.parseLong(notice.date_add) * 1000));
        String time = DateUtils.getShortTime(str);
        holder.tv_public_date.setText(time);

        // Holders are recycled, so any view a branch below does not set keeps whatever text,
        // colour or visibility the previously bound row gave it.
        if (type == 2) {//家长
            // is_confirm "1" marks a notice that asks for a reply: the bottom divider is shown,
            // and the layout then splits on whether the notice has ended (is_over) and on action,
            // where "0"/"4" means no reply, "3" given up and "1"/"2" confirmed.
            if ("1".equals(notice.is_confirm)) {
                holder.v_content_bottom_divider.setVisibility(View.VISIBLE);
                if ("1".equals(notice.is_over)) {
                    holder.tv_title.setTextColor(hintColor);
                    holder.tv_content.setTextColor(hintColor);
                    // An ended notice with no reply hides the action bar and shows the expired
                    // label in its place.
                    if ("0".equals(notice.action) || "4".equals(notice.action)) {//未确认,
                        //显示失效
                        holder.ll_exprired_or_closed.setVisibility(View.VISIBLE);
                        holder.ll_actions.setVisibility(View.GONE);
                        holder.tv_exprired_or_closed.setText(R.string.expired);
                    } else if ("3".equals(notice.action)) {//放弃
                        holder.ll_exprired_or_closed.setVisibility(View.GONE);
                        holder.ll_actions.setVisibility(View.VISIBLE);
                        holder.tv_unconform_or_processing.setVisibility(View.GONE);
                        holder.ll_left_action.setVisibility(View.GONE);
                        holder.v_divide.setVisibility(View.GONE);
                        holder.tv_conformed_or_giveup.setVisibility(View.GONE);
                        holder.tv_giveup.setVisibility(View.VISIBLE);
                        holder.tv_giveup.setText(R.string.have_give_up);
                    } else if ("2".equals(notice.action) || "1".equals(notice.action)) {//确定
                        holder.ll_exprired_or_closed.setVisibility(View.GONE);
                        holder.ll_actions.setVisibility(View.VISIBLE);
                        holder.tv_unconform_or_processing.setVisibility(View.GONE);
                        holder.ll_left_action.setVisibility(View.GONE);
                        holder.v_divide.setVisibility(View.GONE);
                        holder.tv_conformed_or_giveup.setVisibility(View.VISIBLE);
                        holder.tv_giveup.setVisibility(View.GONE);
                        holder.tv_conformed_or_giveup.setText(R.string.conformed);
                    }
                } else {//未过期的通知
                    // Still open: the countdown block and its divider are shown beside the status
                    // label.
                    holder.ll_exprired_or_closed.setVisibility(View.GONE);
                    holder.ll_actions.setVisibility(View.VISIBLE);

                    holder.ll_left_action.setVisibility(View.VISIBLE);
                    holder.v_divide.setVisibility(View.VISIBLE);

                    //天数
                    int days = 0;
                    if (!StringUtil.isEmpty(notice.valid_time)) {
                        DecimalFormat df = new DecimalFormat("0");
                        long temp = (Long.parseLong(notice.valid_time) - System.currentTimeMillis() / 1000);
                        if (temp > 0) {
                            String temp_days = df.format(temp / 86400);
                            if (!StringUtil.isEmpty(temp_days)) {
                                days = Integer.parseInt(temp_days) + 1;
                            }
                        }
                    }
                    // The counter uses up to two single-digit views: below 10 one digit, 10 to 99
                    // tens and units (45 shows "4" and "5"), and 100 or more is capped as "9", "9"
                    // with the plus sign view shown.
                    if (days < 10) {
                        holder.tv_day_one.setText("" + days);
                        holder.tv_day_two.setVisibility(View.GONE);
                        holder.tv_day_plus.setVisibility(View.GONE);
                    } else if (days >= 10 && days < 100) {
                        holder.tv_day_one.setText("" + days / 10);
                        holder.tv_day_two.setText("" + days % 10);
                        holder.tv_day_two.setVisibility(View.VISIBLE);
                        holder.tv_day_plus.setVisibility(View.GONE);
                    } else if (days >= 100) {
                        holder.tv_day_one.setText("9");
                        holder.tv_day_two.setText("9");
                        holder.tv_day_two.setVisibility(View.VISIBLE);
                        holder.tv_day_plus.setVisibility(View.VISIBLE);
                    }

                    // Colours and status label depend only on the reply state: no reply keeps
                    // normal colours with the waiting label, while given up and confirmed grey the
                    // text.
                    if ("0".equals(notice.action) || "4".equals(notice.action)) {//未确认
                        holder.tv_title.setTextColor(titleNormalColor);
                        holder.tv_content.setTextColor(contentNormalColor);
                        holder.tv_unconform_or_processing.setVisibility(View.VISIBLE);
                        holder.tv_unconform_or_processing.setText(R.string.wait_conform);
                        holder.tv_giveup.setVisibility(View.GONE);
                        holder.tv_conformed_or_giveup.setVisibility(View.GONE);
                    } else if ("3".equals(notice.action)) {//放弃
                        holder.tv_title.setTextColor(hintColor);
                        holder.tv_content.setTextColor(hintColor);

                        holder.tv_unconform_or_processing.setVisibility(View.GONE);
                        holder.tv_conformed_or_giveup.setVisibility(View.GONE);
                        holder.tv_giveup.setVisibility(View.VISIBLE);
                        holder.tv_giveup.setText(R.string.have_give_up);
                    } else if ("2".equals(notice.action) || "1".equals(notice.action)) {//确定
                        holder.tv_title.setTextColor(hintColor);
                        holder.tv_content.setTextColor(hintColor);

                        holder.tv_unconform_or_processing.setVisibility(View.GONE);
                        holder.tv_giveup.setVisibility(View.GONE);
                        holder.tv_conformed_or_giveup.setVisibility(View.VISIBLE);
                        holder.tv_conformed_or_giveup.setText(R.string.conformed);
                    }
                }
            } else {//不需要确认
                // No reply wanted: the action bar and the expired/closed block are hidden first,
                // so only text colours vary below.
                holder.v_content_bottom_divider.setVisibility(View.GONE);
                holder.ll_actions.setVisibility(View.GONE);
                holder.ll_exprired_or_closed.setVisibility(View.GONE);
                // An ended notice is greyed; with action "1" the expired/closed block is shown
                // again, but its label text is not set here, so it shows what the layout or a
                // previous binding left.
                if ("1".equals(notice.is_over)) {//作废
                    holder.tv_title.setTextColor(hintColor);
                    holder.tv_content.setTextColor(hintColor);
                    if ("0".equals(notice.action) || "4".equals(notice.action)) {//未读
                    } else if ("1".equals(notice.action)) {

                        holder.ll_exprired_or_closed.setVisibility(View.VISIBLE);
                    }
                } else {//正常
                    // Open notices: unread ("0"/"4") uses normal colours, read ("1") grey; other
                    // action values leave colours as the recycled row had them.
                    if ("0".equals(notice.action) || "4".equals(notice.action)) {
                        //未读

                        holder.tv_title.setTextColor(titleNormalColor);
                        holder.tv_content.setTextColor(contentNormalColor);
                    } else if ("1".equals(notice.action)) {

                        holder.tv_title.setTextColor(hintColor);
                        holder.tv_content.setTextColor(hintColor);
                    }
                }
            }


        } else if (type == 1) {//班级通知
            // Class-notice branch follows the parent one but also checks ness_teacher: only when
            // it is "1" does the reply state drive the layout; otherwise an ended notice shows the
            // closed label and an open one the processing label.
            if ("1".equals(notice.is_confirm)) {
                holder.v_content_bottom_divider.setVisibility(View.VISIBLE);
                if ("1".equals(notice.is_over)) {//过期
                    holder.tv_title.setTextColor(hintColor);
                    holder.tv_content.setTextColor(hintColor);
                    // With ness_teacher "1", an ended notice with no reply shows closed instead of
                    // expired; the given-up row does not call setText on tv_giveup, so it keeps
                    // the layout's or an earlier bind's text.
                    if ("1".equals(notice.ness_teacher)) {
                        if ("0".equals(notice.action) || "4".equals(notice.action)) {//未确认,
                            //显示关闭
                            holder.ll_exprired_or_closed.setVisibility(View.VISIBLE);
                            holder.ll_actions.setVisibility(View.GONE);
                            holder.tv_exprired_or_closed.setText(R.string.closed);
                        } else if ("3".equals(notice.action)) {//放弃
                            holder.ll_exprired_or_closed.setVisibility(View.GONE);
                            holder.ll_actions.setVisibility(View.VISIBLE);
                            holder.tv_unconform_or_processing.setVisibility(View.GONE);
                            holder.ll_left_action.setVisibility(View.GONE);
                            holder.v_divide.setVisibility(View.GONE);
                            holder.tv_conformed_or_giveup.setVisibility(View.GONE);
                            holder.tv_giveup.setVisibility(View.VISIBLE);
                        } else if ("2".equals(notice.action) || "1".equals(notice.action)) {
                            holder.ll_exprired_or_closed.setVisibility(View.GONE);
                            holder.ll_actions.setVisibility(View.VISIBLE);
                            holder.tv_unconform_or_processing.setVisibility(View.GONE);
                            holder.ll_left_action.setVisibility(View.GONE);
                            holder.v_divide.setVisibility(View.GONE);

                            holder.tv_conformed_or_giveup.setVisibility(View.VISIBLE);
                            holder.tv_conformed_or_giveup.setText(R.string.conformed);
                        }
                    } else {
                        // Without ness_teacher "1", every ended notice shows the closed block
                        // regardless of action.
                        holder.ll_exprired_or_closed.setVisibility(View.VISIBLE);
                        holder.tv_exprired_or_closed.setText(R.string.closed);
                        holder.ll_actions.setVisibility(View.GONE);

                    }

                } else {//未过期的通知
                    //天数
                    int days = 0;
                    if (!StringUtil.isEmpty(notice.valid_time)) {
                        DecimalFormat df = new DecimalFormat("0");
                        long temp = (Long.parseLong(notice.valid_time) - System.currentTimeMillis() / 1000);
                        if (temp > 0) {
                            String temp_days = df.format(temp / 86400);
                            if (!StringUtil.isEmpty(temp_days)) {
                                days = Integer.parseInt(temp_days);
                            }
                        }
                    }
                    // Digit split identical to the parent branch: 7 shows "7", 52 shows "5" and
                    // "2", 150 shows "9", "9" with the plus sign.
                    if (days < 10) {
                        holder.tv_day_one.setText("" + days);
                        holder.tv_day_two.setVisibility(View.GONE);
                        holder.tv_day_plus.setVisibility(View.GONE);
                    } else if (days >= 10 && days < 100) {
                        holder.tv_day_one.setText("" + days / 10);
                        holder.tv_day_two.setText("" + days % 10);
                        holder.tv_day_two.setVisibility(View.VISIBLE);
                        holder.tv_day_plus.setVisibility(View.GONE);
                    } else if (days >= 100) {
                        holder.tv_day_one.setText("9");
                        holder.tv_day_two.setText("9");
                        holder.tv_day_two.setVisibility(View.VISIBLE);
                        holder.tv_day_plus.setVisibility(View.VISIBLE);
                    }
                    // The open layout is applied for every ness_teacher value, so the countdown
                    // shows even on rows that then display the processing label.
                    holder.ll_exprired_or_closed.setVisibility(View.GONE);
                    holder.ll_actions.setVisibility(View.VISIBLE);

                    holder.ll_left_action.setVisibility(View.VISIBLE);
                    holder.v_divide.setVisibility(View.VISIBLE);

                    holder.v_content_bottom_divider.setVisibility(View.VISIBLE);

                    // ness_teacher "1": status follows action as in the parent branch, using the
                    // waiting label when there is no reply.
                    if ("1".equals(notice.ness_teacher)) {
                        //未确认
                        if ("0".equals(notice.action) || "4".equals(notice.action)) {
                            holder.tv_title.setTextColor(titleNormalColor);
                            holder.tv_content.setTextColor(contentNormalColor);
                            holder.tv_unconform_or_processing.setVisibility(View.VISIBLE);
                            holder.tv_unconform_or_processing.setText(R.string.wait_conform);
                            holder.tv_conformed_or_giveup.setVisibility(View.GONE);
                            holder.tv_giveup.setVisibility(View.GONE);
                        } else if ("3".equals(notice.action)) {//放弃
                            holder.tv_title.setTextColor(hintColor);
                            holder.tv_content.setTextColor(hintColor);

                            holder.tv_unconform_or_processing.setVisibility(View.GONE);
                            holder.tv_conformed_or_giveup.setVisibility(View.GONE);
                            holder.tv_giveup.setVisibility(View.VISIBLE);
                        } else if ("2".equals(notice.action) || "1".equals(notice.action)) {//确定
                            holder.tv_title.setTextColor(hintColor);
                            holder.tv_content.setTextColor(hintColor);

                            holder.tv_unconform_or_processing.setVisibility(View.GONE);
                            holder.tv_giveup.setVisibility(View.GONE);
                            holder.tv_conformed_or_giveup.setVisibility(View.VISIBLE);
                        }
                    } else {


                        // Other ness_teacher values: normal colours and the processing label
                        // whatever the action.
                        holder.tv_title.setTextColor(titleNormalColor);
                        holder.tv_content.setTextColor(contentNormalColor);
                        holder.tv_conformed_or_giveup.setVisibility(View.GONE);
                        holder.tv_giveup.setVisibility(View.GONE);
                        holder.tv_unconform_or_processing.setVisibility(View.VISIBLE);
                        holder.tv_unconform_or_processing.setText(R.string.processing);
                    }
                }
            } else { //不需要确认
                // No reply wanted: action bar, closed block and divider are hidden, so only
                // colours vary below.
                holder.v_content_bottom_divider.setVisibility(View.GONE);
                holder.ll_actions.setVisibility(View.GONE);
                holder.ll_exprired_or_closed.setVisibility(View.GONE);
                // Ended rows are greyed; the nested checks change nothing further.
                if ("1".equals(notice.is_over)) {//作废
                    holder.tv_title.setTextColor(hintColor);
                    holder.tv_content.setTextColor(hintColor);
                    if ("1".equals(notice.ness_teacher)) {
                        if ("0".equals(notice.action) || "4".equals(notice.action)) {//未读
                        } else if ("1".equals(notice.action)) {
                        }
                    }

                } else {//正常
                    // Open rows: with ness_teacher "1", unread uses normal colours and read grey;
                    // otherwise normal colours regardless of action.
                    if ("1".equals(notice.ness_teacher)) {
                        if ("0".equals(notice.action) || "4".equals(notice.action)) {
                            //未读

                            holder.tv_title.setTextColor(titleNormalColor);
                            holder.tv_content.setTextColor(contentNormalColor);
                        } else if ("1".equals(notice.action)) {

                            holder.tv_title.setTextColor(hintColor);
                            holder.tv_content.setTextColor(hintColor);
                        }
                    } else {
                        holder.tv_title.setTextColor(titleNormalColor);
                        holder.tv_content.setTextColor(contentNormalColor);
                    }
                }
            }
        }

    }

    /**
     * @Description: 创建ViewHolder绑定item布局
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; parent is passed
        // so the layout root's layout_ attributes apply.
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(
                R.layout.notice_list_item, parent, false));
        return holder;
    }

    /**
     * Caches the row's child views once per holder so each bind avoids repeated findViewById; it
     * is an inner class so it can read the adapter's click listener.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_public_date;
        View v_content_bottom_divider;

        LinearLayout ll_actions;

        LinearLayout ll_left_action;
        View v_divide;
        TextView tv_day_one;
        TextView tv_day_two;
        TextView tv_day_plus;
        TextView tv_unconform_or_processing;

        TextView tv_conformed_or_giveup;

        TextView tv_giveup;//放弃

        LinearLayout ll_exprired_or_closed;
        TextView tv_exprired_or_closed;//失效或者关闭

        public MyViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_public_date = (TextView) view.findViewById(R.id.tv_public_date);
            v_content_bottom_divider = view.findViewById(R.id.v_content_bottom_divider);

            ll_actions = (LinearLayout) view.findViewById(R.id.ll_actions);
            ll_left_action = (LinearLayout) view.findViewById(R.id.ll_left_action);
            v_divide = view.findViewById(R.id.v_divide);
            tv_day_one = (TextView) view.findViewById(R.id.tv_day_one);
            tv_day_two = (TextView) view.findViewById(R.id.tv_day_two);
            tv_day_plus = (TextView) view.findViewById(R.id.tv_day_plus);

            tv_unconform_or_processing = (TextView) view.findViewById(R.id.tv_unconform_or_processing);
            tv_conformed_or_giveup = (TextView) view.findViewById(R.id.tv_conformed_or_giveup);
            tv_giveup = (TextView) view.findViewById(R.id.tv_giveup);

            ll_exprired_or_closed = (LinearLayout) view.findViewById(R.id.ll_exprired_or_closed);
            tv_exprired_or_closed = (TextView) view.findViewById(R.id.tv_exprired_or_closed);
            // Checked once at construction, so a listener set later never reaches this holder.
            // getLayoutPosition is read at click time, so the index reflects the row's current
            // place, not the one at creation.
            if (mOnItemClickLitener != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(v, getLayoutPosition());
                    }
                });
            }

        }
    }

    /**
     * 设置 当前 item
     */
    public void setCurrentTag(int currentTag) {
        this.currentTag = currentTag;
    }

    /**
     * Parses user_identity as the role in type; a null bean leaves type unchanged and a
     * non-numeric identity throws NumberFormatException. Rows already bound keep their look until
     * they are bound again.
     */
    public void setUserBean(UserBean userBean) {
        if (userBean != null) {
            this.type = Integer.parseInt(userBean.user_identity);
        }
    }

    /**
     * item 点击接口
     */
    public interface OnItemClickLitener {
        /**
         * position is the holder's layout position at the moment of the click.
         */
        void onItemClick(View view, int position);
    }
}
