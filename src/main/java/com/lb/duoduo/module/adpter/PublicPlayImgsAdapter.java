/*
 * Shows picked image paths as thumbnails, each with an upload progress bar and a delete button,
 * followed by one bottom row that opens the add-picture popup. BaseMultipleItemAdapter supplies
 * the header/content/bottom split, and here there is no header and one bottom row. Upload progress
 * arrives through initPercent keyed by filename and is matched to rows by position through the
 * QNtokenEntity keys given to setKeys. Deleting and adding hand control back to the host
 * PublicPlayActivity or PublicCrazyActivity. Decoded thumbnails are collected so that
 * recyclerBitmaps can free them.
 */
package com.lb.duoduo.module.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.BitmapUtil;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.views.NumberProgressBar;
import com.lb.duoduo.module.Entity.QNtokenEntity;
import com.lb.duoduo.module.crazyplaymate.PublicCrazyActivity;
import com.lb.duoduo.module.notice.PublicPlayActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicPlayImgsAdapter extends BaseMultipleItemAdapter{
    private List<String> datas;//data
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Upload percent per key; rows look it up through keys.get(position).getKey(), so keys must be
     * in the same order as datas.
     */
    public Map<String, Integer> percent_map = new HashMap<>();//上传进度集合
    private Context context;
    /**
     * Each thumbnail decoded during binding is added here, null results included, until
     * recyclerBitmaps frees them.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();

    private List<QNtokenEntity> keys; //token集合


    public PublicPlayImgsAdapter(Context context, List<String> data) {
        super(context);
        // No header and one bottom row: with 3 images, the images sit at rows 0–2 and the add
        // button at row 3.
        this.mHeaderCount=0;
        this.mBottomCount=1;
        this.datas = data;
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
        this.options = ImageOptHelper.getImgOptions();
        for (int i = 0; i < data.size(); i++) {
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
        } else if (holder instanceof ContentViewHolder) {

            ContentViewHolder contentHolder = (ContentViewHolder) holder;
            // With mHeaderCount at 0, the adapter position is the datas index.
            String img_url = datas.get(position - mHeaderCount);
            // Thumbnails are decoded for positions 0 to 8; rows from 9 on keep whatever bitmap the
            // view already held.
            if(position<9) {
                Bitmap bitmap = BitmapUtil.getSmallBitmap(img_url);
                // Rotation angle read from the file by BitmapUtil; a non-zero angle rotates the
                // decoded bitmap by that many degrees.
                int degree = BitmapUtil.readPictureDegree(img_url);
                if(degree!=0) {
                    bitmap = BitmapUtil.rotaingImageView(degree, bitmap);
                }
                if (bitmap!=null)
                    contentHolder.iv_share_morephoto_1.setImageBitmap(bitmap);
                bitmapList.add(bitmap);
            }

            // Reset first so a recycled row doesn't show another image's progress when no matching
            // key or percent exists.
            contentHolder.nubprogress.setProgress(0);
            // The size check covers the case where there are fewer keys than images, for example
            // before setKeys has been given a full list.
            if (keys!=null && position<keys.size()) {
                String key = keys.get(position).getKey();
                if(percent_map.containsKey(key))
                    contentHolder.nubprogress.setProgress(percent_map.get(key)); //设置进度
            }

        } else if (holder instanceof BottomViewHolder) {

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderView(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentView(ViewGroup parent) {
        return new ContentViewHolder(mLayoutInflater.inflate(R.layout.photo_share_p, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateBottomView(ViewGroup parent) {
        return new BottomViewHolder(mLayoutInflater.inflate(R.layout.share_img_foot_add, parent, false));
    }

    @Override
    public int getContentItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        int dataItemCount = getContentItemCount();

        // While mHeaderCount stays 0 the header type is never returned, so onCreateHeaderView is
        // not reached.
        if (mHeaderCount != 0 && position < mHeaderCount)
        {
            //头部View
            return ITEM_TYPE.ITEM_TYPE_HEADER.ordinal();
        } else if (mBottomCount != 0 && position >= (mHeaderCount + dataItemCount))
        {
            //底部View
            return ITEM_TYPE . ITEM_TYPE_BOTTOM.ordinal();

        } else
        {
            //内容View
            return ITEM_TYPE. ITEM_TYPE_CONTENT.ordinal();
        }
    }

    /**
     * 设置token
     */
    public void setKeys(List<QNtokenEntity> keys){
        // The order must match datas, because onBindViewHolder pairs keys with images by position.
        this.keys = keys;
    }

    /**
     * 添加进度
     */
    public void initPercent(String filename, int percent) {
        // Only stores the percent; the row shows it on its next bind.
        percent_map.put(filename, percent);
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private NumberProgressBar nubprogress;//进度
        private ImageView iv_share_morephoto_1,iv_delete;//图片,删除

        ContentViewHolder(View view) {
            super(view);
            nubprogress = (NumberProgressBar) view.findViewById(R.id.nubprogress);
            iv_share_morephoto_1 = (ImageView) view.findViewById(R.id.iv_share_morephoto_1);
            iv_delete = (ImageView) view.findViewById(R.id.iv_delete);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                }
            });
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the path at this row's position, then calls the host activity's
                    // initImgsAdapter to rebuild the list; any other context gets the removal but
                    // no refresh.
                    datas.remove(getLayoutPosition());
                    if (context instanceof PublicPlayActivity) {//区分发布页面
                        ((PublicPlayActivity) context).initImgsAdapter();
                    }else if(context instanceof PublicCrazyActivity){
                        ((PublicCrazyActivity) context).initImgsAdapter();
                    }

                }
            });

        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
         HeaderViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public class BottomViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_add_pic;

         BottomViewHolder(View view) {
            super(view);
            iv_add_pic = (ImageView) view.findViewById(R.id.iv_add_pic);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add row asks the host activity to show its picker popup; any other
                    // context does nothing.
                    if (context instanceof PublicPlayActivity) {//区分发布页面
                        ((PublicPlayActivity) context).showPop();

                    }else if(context instanceof PublicCrazyActivity){
                        ((PublicCrazyActivity) context).showPop();
                    }
                }
            });
        }
    }

    /**
     * Call this once the thumbnails are no longer shown, because a recycled bitmap can't be drawn
     * again; the list itself is not cleared.
     */
    public void recyclerBitmaps(){
        for (Bitmap bitmap:bitmapList){
            // 解码失败的图片为null
            if (bitmap != null)
                bitmap.recycle();
        }
    }
}
