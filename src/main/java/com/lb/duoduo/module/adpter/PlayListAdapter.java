/*
 * Lists activities, one row each, showing the first image, the poster's icon, the title, the date
 * range with people limit and the description. Rows whose is_over is "1" show an overlay. Tapping
 * a finished activity shows a toast. Tapping any other activity notifies the listener with the
 * row's layout position and then opens PlayDetailActivity with that activity's id. Click handling
 * is attached only if a listener was set before binding. imageLoader and options are shared
 * adapter fields that are filled by the holder constructor, which always runs before a bind.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.Entity.Activitys;
import com.lb.duoduo.module.notice.PlayDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.MyViewHolder> {

    private LayoutInflater mInflater;
    private Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
    private List<Activitys> mDatas;
    private OnItemClickLitener mOnItemClickLitener;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private Context context;

    //声明自定义的监听
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public PlayListAdapter(Context context, List<Activitys> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        Activitys as=mDatas.get(position);
        if(as.imgs!=null&&as.imgs.size()!=0){
            // Only the first image is shown as the row's theme.
            imageLoader.displayImage(as.imgs.get(0).img_url, holder.iv_theme, ImageOptHelper.getImgOptions());
        }else{
            // With no images, null is passed, so the loader handles it as an empty URI under the
            // image options.
            imageLoader.displayImage(null, holder.iv_theme, ImageOptHelper.getImgOptions());
        }
        imageLoader.displayImage(as.user_icon, holder.iv_user_face, options);
        if(!StringUtil.isEmpty(as.title)){
            holder.tv_play_theme.setText(as.title);
        }else{
            holder.tv_play_theme.setText("无标题");
        }
        if("1".equals(as.is_over)){
            holder.iv_over_bg.setVisibility(View.VISIBLE);
        }else{
            holder.iv_over_bg.setVisibility(View.GONE);
        }
        StringBuffer sb=new StringBuffer();
        String time;
        // Timestamps are parsed as epoch longs and shown as MM.dd. A non-numeric value throws
        // NumberFormatException. Missing start or end times and a missing limit get fallback text
        // instead.
        if(!StringUtil.isEmpty(as.date_add)){
            time = StringUtil.getCurrentTimeStr(Long.parseLong(as.date_add), "MM.dd");
            sb.append(time);
        }else{
            sb.append("开始时间未知");
        }
        if(StringUtil.isEmpty(as.end_time)){
            sb.append("-结束时间未知");
        }else{
            sb.append("-"+StringUtil.getCurrentTimeStr(Long.parseLong(as.end_time), "MM.dd"));
        }
        if(StringUtil.isEmpty(as.people_limit)){
            sb.append("   共0人");
        }else{
            sb.append("   共"+as.people_limit+"人");
        }

        holder.tv_play_time_num.setText(sb);

        if(!StringUtil.isEmpty(as.desc)){
            holder.tv_play_content.setText(as.desc);
        }else{
            holder.tv_play_content.setText("未知");
        }
        // Without a listener, the row gets no click handler at all, so a finished activity gives
        // no toast and no detail page can be opened.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("1".equals(as.is_over)){
                        StringUtil.showToast(context,"活动已结束");

                    }else{
                        int pos = holder.getLayoutPosition();
                        mOnItemClickLitener.onItemClick(holder.itemView, pos);
                        Intent intent=new Intent(context,PlayDetailActivity.class);
                        intent.putExtra("activity_id", mDatas.get(position).id);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(
                mInflater.inflate(R.layout.fragment_same_school_item,
                        parent, false));
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_over_bg,iv_theme, iv_user_face;
        TextView tv_play_theme, tv_play_time_num,tv_play_content;

        public MyViewHolder(View view) {
            super(view);
            iv_over_bg= (ImageView) view.findViewById(R.id.iv_over_bg);
            iv_theme = (ImageView) view.findViewById(R.id.iv_theme);
            iv_user_face = (ImageView) view.findViewById(R.id.iv_user_face);
            tv_play_theme = (TextView) view.findViewById(R.id.tv_play_theme);
            tv_play_time_num= (TextView) view.findViewById(R.id.tv_play_time_num);
            tv_play_content = (TextView) view
                    .findViewById(R.id.tv_play_content);
            // Assigns adapter-wide fields from the holder, so the face options apply to every
            // row's user icon.
            imageLoader = ImageLoader.getInstance(); // 获取图片加载实例
            options =ImageOptHelper.getUserFaceOptions();
        }
    }

}
