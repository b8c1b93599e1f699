/*
 * Shows school categories as rows with a name and a rounded image. The image is requested at the
 * full screen width by half that width. setOnItemClickLitener only stores the listener. The click
 * handler is attached during binding, so rows bound before a listener is set get no click handling
 * until they are bound again. Clicks report the holder's current layout position.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.views.SelectableRoundedImageView;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.module.Entity.School;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 校园分类适配器
 */
public class ShoolSortsAdapter extends RecyclerView.Adapter<ShoolSortsAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private List<School> mDatas;
    private Context context;
    /**
     * 分类图片加载器
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private int rc_width;

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Stays null until setOnItemClickLitener is called, and binding checks it before attaching a
     * click handler.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public ShoolSortsAdapter(Context context, List<School> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_sort_name.setText(mDatas.get(position).cat_name);
        String temp_url = mDatas.get(position).img_url;
        // With AppConfig.screen_width at 1080, this requests w 1080 and h 540, a 2:1 image.
        String url = temp_url + "?imageView2/1/w/" + AppConfig.screen_width + "/h/" + AppConfig.screen_width / 2;
        imageLoader.displayImage(url, holder.iv_sort_img);
        // Rounds all four corners by 4 dp, applied again on each bind.
        holder.iv_sort_img.setCornerRadiiDP(4, 4, 4, 4);
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the position at click time instead of the bound position, so the
                    // reported index matches the row's current place after items shift.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.school_sort_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // The cast holds because RecyclerView passes itself as parent. Its width can still be 0 if
        // it has not been laid out yet.
        RecyclerView rv = (RecyclerView) parent;
        rc_width = rv.getWidth();
        view.setTag(holder);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        View view;
        SelectableRoundedImageView iv_sort_img;
        TextView tv_sort_name;

        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            iv_sort_img = (SelectableRoundedImageView) view.findViewById(R.id.iv_sort_img);
            tv_sort_name = (TextView) view.findViewById(R.id.tv_sort_name);
        }
    }

}
