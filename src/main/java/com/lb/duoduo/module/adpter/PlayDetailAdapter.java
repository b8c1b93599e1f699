/*
 * Shows one activity's detail: a header with the first image, the poster's icon, the title, the
 * date range with people limit, the join count and the description, followed by the remaining
 * images as content rows. The header count is 1 and the bottom count is 0, so the list is the
 * header plus one row per image after the first. The first image is in the header, so an image's
 * index in datas equals its layout position. goPhotoView relies on this when it opens
 * PhotoActivity with every image URL and the tapped index.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.module.Entity.Activitys;
import com.lb.duoduo.module.Entity.StringEntity;
import com.lb.duoduo.module.share.PhotoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PlayDetailAdapter extends BaseMultipleItemAdapter{

    private Activitys activitys;
    private List<StringEntity> datas;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public PlayDetailAdapter(Context context,Activitys activitys) {
        super(context);
        mHeaderCount=1;
        mBottomCount=0;
        this.activitys=activitys;
        // datas stays null when there are no images; every later use checks it for null.
        if(activitys.imgs!=null&&activitys.imgs.size()!=0){
            datas=activitys.imgs;
        }
        this.context=context;
        imageLoader = ImageLoader.getInstance(); // 获取图片加载实例
        options = ImageOptHelper.getImgOptions();
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof HeaderViewHolder){
            HeaderViewHolder hvd= (HeaderViewHolder) holder;
            String img_url;
            // Without images the header falls back to the bundled default banner.
            if(datas!=null&&datas.get(0)!=null){
                img_url=datas.get(0).img_url;
                imageLoader.displayImage(img_url,hvd.iv_theme,options);
            }else{
                imageLoader.displayImage("drawable://"+ R.drawable.banner_default, hvd.iv_theme, options);
            }
            if(StringUtil.isEmpty(activitys.user_icon)){
                imageLoader.displayImage("drawable://"+ R.drawable.defult_face, hvd.iv_users_face, ImageOptHelper.getUserFaceOptions());
            }else{
                imageLoader.displayImage(activitys.user_icon, hvd.iv_users_face, ImageOptHelper.getUserFaceOptions());
            }
            if(StringUtil.isEmpty(activitys.title)){
                hvd.tv_play_theme.setText("无标题");
            }else{
                hvd.tv_play_theme.setText(activitys.title);
            }
            // Builds text of the form "MM.dd-MM.dd   共N人". date_add and end_time are parsed as
            // epoch longs, so a non-numeric value throws NumberFormatException here. Missing parts
            // become "未知" and a missing limit becomes 0.
            StringBuffer sb=new StringBuffer();
            if(StringUtil.isEmpty(activitys.date_add)){
                sb.append("未知");
            }else{
                sb.append(StringUtil.getCurrentTimeStr(Long.parseLong(activitys.date_add), "MM.dd"));
            }
            if(StringUtil.isEmpty(activitys.end_time)){
                sb.append("-未知");
            }else{
                sb.append("-"+StringUtil.getCurrentTimeStr(Long.parseLong(activitys.end_time), "MM.dd")+"   ");
            }
            if(StringUtil.isEmpty(activitys.people_limit)){
                sb.append("共0人");
            }else{
                sb.append("共"+activitys.people_limit+"人");
            }
            hvd.tv_play_time_num.setText(sb);
            if(StringUtil.isEmpty(activitys.join_peolpe)){
                hvd.tv_join_num.setText("已有0人参加");
            }else{
                hvd.tv_join_num.setText("已有" + activitys.join_peolpe + "人参加");
            }
            hvd.tv_play_content.setText(activitys.desc);
        }else if(holder instanceof ContentViewHolder){
            ContentViewHolder contentHolder= (ContentViewHolder) holder;
            if(datas!=null){
                // With one header row this equals position. Row 1 shows image 1, because image 0
                // is shown in the header.
                int i=position-mHeaderCount+1;
                if(i<datas.size()){
                    StringEntity stringEntity=datas.get(i);
                    String img_url = stringEntity.img_url;
                    imageLoader.displayImage(img_url, contentHolder.iv_img, options);
                }
            }
        }else if(holder instanceof BottomViewHolder){

        }
    }
    //自定义头部ViewHolder继承于RecyclerView.ViewHolder
    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_theme,iv_users_face;
        TextView tv_play_theme,tv_play_time_num,tv_play_content,tv_join_num;

        HeaderViewHolder(View view) {
            super(view);
            iv_theme= (ImageView) view.findViewById(R.id.iv_theme);
            iv_users_face= (ImageView) view.findViewById(R.id.iv_users_face);
            tv_play_theme= (TextView) view.findViewById(R.id.tv_play_theme);
            tv_play_time_num= (TextView) view.findViewById(R.id.tv_play_time_num);
            tv_play_content= (TextView) view.findViewById(R.id.tv_play_content);
            tv_join_num= (TextView) view.findViewById(R.id.tv_join_num);
            iv_theme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header image is image 0.
                    goPhotoView(0);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
    //自定义Item内容的ViewHolder继承于RecyclerView.ViewHolder
    public class ContentViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_img;

        ContentViewHolder(View view) {
            super(view);
            iv_img= (ImageView) view.findViewById(R.id.iv_img);
            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position equals the image index, because the header at position 0
                    // holds image 0.
                    int postion=getLayoutPosition();
                    goPhotoView(postion);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
    //自定义尾部ViewHolder继承于RecyclerView.ViewHolder
    public class BottomViewHolder extends RecyclerView.ViewHolder{

        BottomViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
    //将创建HeaderViewHolder的方法传递回去，只需要返回你创建好的HeaderViewHolder就可以了
    @Override
    public RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return new HeaderViewHolder(mLayoutInflater.inflate(R.layout.activity_play_detail_imgs_head, parent, false));
    }

    //将创建ContentViewHolder的方法传递回去，只需要返回你创建好的ContentViewHolder就可以了
    @Override
    public RecyclerView.ViewHolder onCreateContentView(ViewGroup parent) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.activity_play_detail_imgs_content, parent, false));
    }

    //将创建BottomViewHoler的方法传递回去，只需要返回你创建好的BottomViewHolder就可以了
    @Override
    public RecyclerView.ViewHolder onCreateBottomView(ViewGroup parent) {
        // getItemViewType never returns the bottom type while mBottomCount is 0, so this null is
        // not requested here.
        return null;
    }

    //内容条目数量，第一张图片显示在头部
    @Override
    public int getContentItemCount() {
        // One less than the image count, because the first image goes in the header. For example,
        // four images give three content rows.
        return datas==null?0:datas.size()-1;
    }
    @Override
    public int getItemViewType(int position) {
        int dataItemCount = getContentItemCount();
        // The header count is 1, so position 0 is the header. The bottom branch needs a nonzero
        // mBottomCount, and every other position is content.
        if (mHeaderCount != 0 && position < mHeaderCount) {
            //头部View
            return  ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        } else if (mBottomCount != 0 && position >= (mHeaderCount + dataItemCount)) {
            //底部View
            return  ITEM_TYPE.ITEM_TYPE_BOTTOM.ordinal();
        } else {
            //内容View
            return  ITEM_TYPE.ITEM_TYPE_CONTENT.ordinal();
        }
    }

    /**
     * Sends the URLs of all images, including the header one, so the viewer can page through the
     * whole set from the tapped index.
     */
    private  void goPhotoView(int postion){
        if(datas==null){
            return;
        }
        Intent intent=new Intent(context,PhotoActivity.class);
        String[] arr=new String[datas.size()];
        for(int i=0;i<datas.size();i++){
            arr[i]=datas.get(i).img_url;
        }
        intent.putExtra("imgs", arr);
        intent.putExtra("position", postion);
        context.startActivity(intent);
    }

}
