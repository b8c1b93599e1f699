/*
 * Shows a family's relatives in a RecyclerView, with optional header rows placed before the
 * relatives. Positions below mHeaderCount are headers, and each shows the first baby in userBean:
 * its photo and name. Every other position maps to datas at index position - mHeaderCount and
 * shows that relative's photo, title and mobile number. mHeaderCount starts at 0, so no header
 * appears until setmHeaderCount sets it. getItemViewType, getItemCount and onBindViewHolder all
 * read that same count, so they stay consistent with each other.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.model.bean.UserBean;
import com.lb.duoduo.model.bean.UserInforBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 亲属列表适配器
 */
public class RelativesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    protected LayoutInflater mLayoutInflater;
    private List<UserInforBean> datas;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    //HeadViewHolder头部与ContentView内容布局的数量
    private int mHeaderCount;
    private UserBean userBean;

    //布局类型
    public enum ITEM_TYPE {
        ITEM_TYPE_HEADER,
        ITEM_TYPE_CONTENT
    }

    public RelativesAdapter(Context context, List<UserInforBean> lz, UserBean userBean) {
        this.datas = lz;
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        options = ImageOptHelper.getUserFaceOptions();
        this.userBean = userBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //不同布局，不同的ViewHolder
        if (viewType == ITEM_TYPE.ITEM_TYPE_HEADER.ordinal()) {
            // The header layout is inflated only for the header ordinal, and ContentViewHolder is
            // inflated for the content ordinal.
            return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.activity_relatives_head_view, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal()) {
            return new ContentViewHolder(mLayoutInflater.inflate(R.layout.activity_relatives_content_view, parent, false));
        }
        // getItemViewType returns only the two enum ordinals, so this line is reached only for
        // some other view type.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // Needs userBean.babys to hold at least one entry. Every header row shows the same
            // first baby. With face_width 120 the URL becomes student_icon +
            // "?imageView2/1/w/120/h/120".
            String tempUrl = userBean.babys.get(0).student_icon+"?imageView2/1/w/"+headerViewHolder.face_width+"/h/"+headerViewHolder.face_width;
            imageLoader.displayImage(tempUrl,headerViewHolder.iv_baby_face,options);
            headerViewHolder.tv_baby_name.setText(userBean.babys.get(0).student_name);
        } else if (holder instanceof ContentViewHolder) {
            ContentViewHolder contentViewHolder = (ContentViewHolder) holder;
            // Shifts past the header rows. With one header, adapter position 1 reads datas.get(0).
            UserInforBean userInforBean = datas.get(position - mHeaderCount);
            String tempUrl = userInforBean.getUser_icon()+"?imageView2/1/w/"+contentViewHolder.face_width+"/h/"+contentViewHolder.face_width;
            imageLoader.displayImage(tempUrl, contentViewHolder.iv_face, options);
            contentViewHolder.tv_call.setText(userInforBean.getTitle());
            contentViewHolder.tv_tel.setText(userInforBean.getMobile());
            // userBean.user_id must be non-null. The number of the relative whose id matches it is
            // drawn in txt_red, and every other number in txt_hint.
            if (userBean.user_id.equals(userInforBean.getUser_id())){
                contentViewHolder.tv_tel.setTextColor(context.getResources().getColor(R.color.txt_red));
            } else {
                contentViewHolder.tv_tel.setTextColor(context.getResources().getColor(R.color.txt_hint));
            }
            // getItemCount includes the headers, so this test picks the last relative row. Both
            // dividers are set in each branch because a recycled holder keeps the visibility it
            // had before.
            if (position == getItemCount() - 1) {
                contentViewHolder.v_devider_margin.setVisibility(View.GONE);
                contentViewHolder.v_devider_full.setVisibility(View.VISIBLE);
            } else {
                contentViewHolder.v_devider_margin.setVisibility(View.VISIBLE);
                contentViewHolder.v_devider_full.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 根据position获取布局状态
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // With no headers, every position is content, so data index equals adapter position.
        if (mHeaderCount == 0) {
            return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
        } else if (position < mHeaderCount) {
            //头部
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        } else if (position >= mHeaderCount) {
            //内容
            return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
        }
        return ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
    }

    /**
     * Only stores the count and does not notify the adapter. The caller must trigger a refresh for
     * rows to shift.
     */
    public void setmHeaderCount(int mHeaderCount) {
        this.mHeaderCount = mHeaderCount;
    }

    @Override
    public int getItemCount() {
        // One row per relative plus the header rows. For example, 3 relatives and 1 header give 4
        // rows.
        return datas.size() + mHeaderCount;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_baby_face;
        TextView tv_baby_name;
        int face_width;

        HeaderViewHolder(View view) {
            super(view);
            iv_baby_face = (ImageView) view.findViewById(R.id.iv_baby_face);
            tv_baby_name = (TextView) view.findViewById(R.id.tv_baby_name);
            // The image view's layout width, read once when the holder is created, is reused as
            // both width and height in the image URL.
            face_width = iv_baby_face.getLayoutParams().width;
        }
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_face;
        TextView tv_call;
        TextView tv_tel;
        View v_devider_full;
        View v_devider_margin;
        int face_width;

        ContentViewHolder(View view) {
            super(view);
            iv_face = (ImageView) view.findViewById(R.id.iv_face);
            tv_call = (TextView) view.findViewById(R.id.tv_call);
            tv_tel = (TextView) view.findViewById(R.id.tv_tel);
            v_devider_margin = view.findViewById(R.id.v_devider_margin);
            v_devider_full = view.findViewById(R.id.v_devider_full);
            // Gives the same width-based sizing for each relative's photo.
            face_width = iv_face.getLayoutParams().width;
        }
    }

}
