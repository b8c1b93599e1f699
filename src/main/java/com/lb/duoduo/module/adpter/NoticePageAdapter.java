/*
 * Pages a list of Notice entries in a ViewPager, one page per notice inflated from
 * parent_notice_item with its title and content. instantiateItem builds each page, adds it to the
 * container and tracks it in list_view, and destroyItem removes it from both. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every page from the current
 * list.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.module.Entity.Notice;

import java.util.ArrayList;
import java.util.List;

public class NoticePageAdapter extends PagerAdapter {

    private List<Notice> list;
    private List<View> list_view;
    private LayoutInflater mInflater;
    private OnVpItemClickLitener mOnVpItemClickLitener;
    private Context context;
    @Override
    public int getCount() {
        return list.size();
    }

    public NoticePageAdapter(List<Notice> list , Context context) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.list_view = new ArrayList<>();
        this.context = context;
    }
    /**
     * Read when a page is instantiated, so pages already built keep the listener state they were
     * created with.
     */
    public void setOnItemClickLitener(OnVpItemClickLitener mOnItemClickLitener) {
        this.mOnVpItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Inflated without a parent, so layout_ attributes on the layout's root are not applied;
        // ViewPager supplies its own when the view is added.
        View view = mInflater.inflate(R.layout.parent_notice_item, null);
        TextView tv_notice_title = (TextView) view.findViewById(R.id.tv_notice_title);
        TextView tv_notice_content = (TextView) view.findViewById(R.id.tv_notice_content);
        view.findViewById(R.id.v_is_new);
        Notice notice = list.get(position);
        tv_notice_title.setText(notice.title);
        tv_notice_content.setText(notice.content);

        if (mOnVpItemClickLitener!=null){
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the page is built, not when it is clicked.
                    mOnVpItemClickLitener.onItemClick(v,position);
                }
            });
        }
        container.addView(view);
        list_view.add(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View) object);
        // Keeps list_view in step with the pages currently attached to the pager.
        list_view.remove(object);
    }



    public interface OnVpItemClickLitener{
        void onItemClick(View view ,  int position);
    }

}
