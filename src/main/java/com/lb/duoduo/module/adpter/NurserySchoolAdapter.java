/*
 * Binds nearby kindergarten entries in a RecyclerView. It builds the address and like-count text
 * from optional fields and loads the image only when a URL is given. Taps are forwarded, together
 * with the bound entry, to a listener the screen sets.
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
import com.lb.duoduo.common.utils.StringUtils;
import com.lb.duoduo.module.Entity.NurserySchoolListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 附近幼儿园列表：图片、园名、区域和地址、喜欢人数；点一行回调 OnSchoolClickListener。
 */
public class NurserySchoolAdapter extends RecyclerView.Adapter<NurserySchoolAdapter.ViewHolder> {

    public interface OnSchoolClickListener {
        void onSchoolClick(View view, NurserySchoolListBean nurseryBean);
    }

    private final LayoutInflater inflater;
    private final List<NurserySchoolListBean> schools;
    private OnSchoolClickListener listener;

    public NurserySchoolAdapter(Context context, List<NurserySchoolListBean> schools) {
        this.inflater = LayoutInflater.from(context);
        this.schools = schools;
    }

    public void setOnSchoolClickListener(OnSchoolClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return schools == null ? 0 : schools.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_nursery_school, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NurserySchoolListBean school = schools.get(position);
        holder.nameView.setText(school.name);
        // Area and address are joined by one space: area "A" and address "B" give "A B". An empty
        // area leaves just the address, and a null address adds nothing.
        holder.addressView.setText((StringUtils.isEmpty(school.area_name) ? "" : school.area_name + " ")
                + (school.address == null ? "" : school.address));
        // An empty or missing count shows as "0人喜欢".
        holder.likeView.setText((StringUtils.isEmpty(school.collections) ? "0" : school.collections) + "人喜欢");
        if (!StringUtils.isEmpty(school.img)) {
            ImageLoader.getInstance().displayImage(school.img, holder.imageView, ImageOptHelper.getImgOptions());
        } else {
            // For a school without an image, the pending load for this recycled holder is
            // cancelled and the old picture cleared, so an earlier school's image cannot land
            // here.
            ImageLoader.getInstance().cancelDisplayTask(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }
        // The listener captures the bound entry, so a tap reports the school shown; nothing
        // happens while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSchoolClick(v, school);
                }
            }
        });
    }

    /**
     * Holds the four views, looked up once per created holder.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView nameView, addressView, likeView;

        ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_school_img);
            nameView = (TextView) view.findViewById(R.id.tv_school_name);
            addressView = (TextView) view.findViewById(R.id.tv_school_address);
            likeView = (TextView) view.findViewById(R.id.tv_school_like);
        }
    }
}
