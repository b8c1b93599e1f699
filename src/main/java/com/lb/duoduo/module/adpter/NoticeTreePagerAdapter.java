/*
 * Shows a swipeable list of comment or notice entries, one page per entry, inflated from a layout
 * and filled from the entry at that position. Each page shows the avatar (loaded through
 * ImageLoader), the content and a date, and its icon is picked from userBean.user_identity.
 * Tapping the row opens a screen chosen from the identity and the entry's class id, and tapping
 * the avatar opens that poster's profile. notifyDataSetChanged and getItemPosition work as a pair
 * so that every live page is rebuilt after the data changes.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.views.CircleImageView;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.module.Entity.CommentDataEntity;
import com.lb.duoduo.module.MainFragmentActivity;
import com.lb.duoduo.module.mine.OtherParentActivity;
import com.lb.duoduo.module.share.ClassPhotoActivity;
import com.lb.duoduo.module.share.TreeActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NoticeTreePagerAdapter extends PagerAdapter {
    private List<CommentDataEntity> commentDataEntitys;
    private Context context;

    /**
     * These view fields are reassigned on every instantiateItem call, so they only point at the
     * most recently inflated page; the click listeners do not read them.
     */
    private CircleImageView headCiv;
    private TextView conTv;
    private TextView timeTv;
    private ImageView iconIv;
    private LinearLayout ll;
    private UserBean userBean;

    private String user_id;

    private ImageLoader imageLoader; // 用于下载图片

    public NoticeTreePagerAdapter(Context context, List<CommentDataEntity> commentDataEntitys,
                                  String user_id, UserBean userBean) {
        this.context = context;
        this.commentDataEntitys = commentDataEntitys;
        this.userBean = userBean;
        this.user_id = user_id;
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Counts how many more getItemPosition calls should still answer POSITION_NONE. With 3
     * entries, notifyDataSetChanged sets it to 3, so the pager's next 3 queries drop and recreate
     * their pages, and later queries fall through to the superclass answer.
     */
    private int mChildCount = 0;

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return commentDataEntitys.size();
    }

    /**
     * Only swaps the list; getCount reads the list directly, so the caller must also call
     * notifyDataSetChanged for the pager to rebuild.
     */
    public void setCommentDataEntity(List<CommentDataEntity> commentDataEntitys) {
        this.commentDataEntitys = commentDataEntitys;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = View.inflate(context, R.layout.notice_tree_item, null);
        headCiv = (CircleImageView) v.findViewById(R.id.civ_notice_tree);
        conTv = (TextView) v.findViewById(R.id.tv_notice_con);
        timeTv = (TextView) v.findViewById(R.id.tv_notice_time);
        iconIv = (ImageView) v.findViewById(R.id.imageView1);
        ll = (LinearLayout) v.findViewById(R.id.ll_notice);
        imageLoader.displayImage(commentDataEntitys.get(position).getUser_icon(), headCiv);
        conTv.setText(commentDataEntitys.get(position).getContent());
        // The event time is preferred and the add time is the fallback; setDate turns null or "0"
        // into an empty string.
        String t = null;
        if(commentDataEntitys.get(position).getEvent_time()==null){
             t = setDate(commentDataEntitys.get(position).getDate_add());
        }else{
            t = setDate(commentDataEntitys.get(position).getEvent_time());
        }
        ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Identity "2" opens the tree screen for the current user, and identity "1" opens
                // class photos; any other value does nothing on tap.
                if (userBean.user_identity.equals("2")) {
                    Intent intent = new Intent(context, TreeActivity.class);
                    intent.putExtra("user_id", userBean.user_id);
                    context.startActivity(intent);
                } else if (userBean.user_identity.equals("1")) {
                    // With no class id, a user with exactly one class goes straight to that
                    // class's photos; otherwise the context must be a MainFragmentActivity,
                    // because its mine tab is clicked instead.
                    if (commentDataEntitys.get(position).getClass_id() == null||"".equals(commentDataEntitys.get(position).getClass_id())) {
                        if(userBean.classes.size()==1){
                            Intent intent = new Intent(context,ClassPhotoActivity.class);
                            intent.putExtra("class_id", userBean.classes.get(0).class_id);
                            context.startActivity(intent);
                        }else{
                            MainFragmentActivity activity = (MainFragmentActivity) context;
                            activity.rl_mine.performClick();
                        }
                    } else {
                        Intent intent = new Intent(context,ClassPhotoActivity.class);
                        intent.putExtra("class_id", commentDataEntitys.get(position).getClass_id());
                        context.startActivity(intent);
                    }
                }
            }
        });
        timeTv.setText(t);
        // The position is stored as a tag and read back in the listener, which looks up the
        // entry's user id.
        headCiv.setTag(position);
        headCiv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping one's own avatar is ignored; only other users' profiles are opened.
                if (!user_id.equals(commentDataEntitys.get((Integer) arg0.getTag()).getUser_id())) {
                    Intent mIntent = new Intent(context,OtherParentActivity.class);
                    mIntent.putExtra("user_id", commentDataEntitys.get((Integer) arg0.getTag()).getUser_id());
                    context.startActivity(mIntent);
                }
            }
        });
        // Identity "1" gets the class icon, and every other identity gets the tree icon.
        if(userBean.user_identity.equals("1")){
            iconIv.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.notice_classe));
        }else{
            iconIv.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.notice_tree));
        }
        container.addView(v);
        return v;
    }

    /**
     * Treats the string as seconds since the epoch and multiplies it by 1000 for Date, then
     * formats it as year, month and day in the default time zone, adding 1 to the month because
     * Calendar months start at 0. For example, "86400" gives 86,400,000 ms, which is 1970年1月2日 in
     * UTC. A non-numeric value makes Long.parseLong throw NumberFormatException.
     */
    private String setDate(String beginTime) {
        String begin = null;
        String time_range = "";
        if (beginTime != null) {
            if ("0".equals(beginTime)) {
                time_range = "";
            } else {
                begin = beginTime;
                long tBegin = Long.parseLong(begin) * 1000;
                Calendar cal = Calendar.getInstance();
                Date dateBegin = new Date(tBegin);
                cal.setTime(dateBegin);
                time_range += cal.get(Calendar.YEAR) + "年"
                        + (cal.get(Calendar.MONTH) + 1) + "月"
                        + cal.get(Calendar.DAY_OF_MONTH) + "日";
            }
        }
        return time_range;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
