/*
 * Shows up to nine local photo paths in a grid, where an empty-string entry is the add slot, and
 * uploads each photo to Qiniu. The first bind of a slot, once the caller has set uploadManager and
 * uLs, starts a worker thread that builds a bitmap through ImageRotationUtil and PNG-compresses
 * it. The bytes come back to the main thread through mHandler, which calls upQiNiu with the key
 * and token at that position. Upload progress then returns through a second handler that drives
 * the slot's wave view. The caller must fill the public fields uploadManager, uLs, qNtokenEntity
 * and imm before binding or tapping. The per-slot flag arrays prohibit and isCancelled share the
 * adapter position as their index.
 */
package com.lb.duoduo.module.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lb.duoduo.R;
import com.lb.duoduo.common.utils.GetNetworkType;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.ImageRotationUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.common.views.NumberProgressBar;
import com.lb.duoduo.common.views.john.waveview.WaveView;
import com.lb.duoduo.module.Entity.QNtokenEntity;
import com.lb.duoduo.module.share.HomeClassActivity;
import com.lb.duoduo.module.share.PhotoActivity;
import com.lb.duoduo.module.share.SharePhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Photo_G_Adapter extends RecyclerView.Adapter<Photo_G_Adapter.MyViewHolder>{
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mDatas;
    public PopupWindow popWindows;
    /**
     * Keys of images removed by long-press, collected for the caller to read.
     */
    public List<String> rKeys;
   public  InputMethodManager imm;
    private OnItemLongClickLitener mOnItemLongClickLitener; //自定义监听
    /**
     * Per-slot flag, indexed by adapter position and sized for nine slots: true until that slot's
     * upload has been started once.
     */
    private boolean[] prohibit=new boolean[9];
    /**
     * Quality argument for Bitmap.compress; it is set to 70 before each upload thread starts.
     */
    private  int jindu=100;
    /**
     * Completion handlers supplied by the caller, one per position, matched by index to
     * qNtokenEntity.
     */
    public List<UpCompletionHandler> uLs;
    public List<QNtokenEntity> qNtokenEntity;
    public UploadManager uploadManager;
    /**
     * Every holder this adapter has created, in creation order.
     */
    public  List<MyViewHolder> mvh;
    /**
     * Per-slot flag: while true, upload progress for that position is drawn; a long-press sets it
     * to false.
     */
    private boolean[] isCancelled;

    //    声明自定义的监听
    public interface OnItemLongClickLitener {
        void onItemClick(View view, int position);
    }
    public void setOnItemClickLitener(OnItemLongClickLitener mOnItemLongClickLitener) {
        this.mOnItemLongClickLitener = mOnItemLongClickLitener;
    }

    /**
     * Sets all nine entries of both flag arrays to true, so each slot can start one upload and
     * show its progress.
     */
    public Photo_G_Adapter(Context context, List<String> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mvh=new ArrayList<MyViewHolder>();
        isCancelled=new boolean[9];
        rKeys=new ArrayList<>();
        for(int j=0;j<isCancelled.length;j++){
            isCancelled[j]=true;
            prohibit[j]=true;
        }
    }

    @Override
    public int getItemCount() {    //需要显示的条目数量
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,  final int position) {
        holder.imageDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the grid is full with nine photos and no add slot, the add slot is appended
                // after the removal, so the count stays at nine. For example, nine photos with
                // index 3 deleted gives eight photos plus the empty entry.
                if(mDatas.size()==9 && !mDatas.contains("")){
                    mDatas.remove(position);
                    mDatas.add("");
                }
                else{
                    mDatas.remove(position);
                }
                // Rebinds everything, because each listener holds the position it was bound with,
                // and those positions shift after a removal.
                notifyDataSetChanged();
            }
        });
        // Receives the upload fraction (0 to 1) in the "percent" bundle entry. For example, 0.25
        // sets the wave to 75, and a finished upload sets it to 0.
        final Handler mHandlerl = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                double i = msg.getData().getDouble("percent");
                if(isCancelled[position]){
                    // 进度条范围是0-100，显示剩余部分
                    holder.waveView.setProgress((int) ((1 - i) * 100));
                }
            }
        };
        // Receives the compressed bytes on the main thread and starts the upload for that
        // position. An exception from the upload call is reported to the user with a toast.
        final Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try{
                    upQiNiu(msg.what, (byte[]) msg.obj, mHandlerl);
                }
                catch (Exception e){
                    StringUtil.showToast(mContext,"上传异常请退出重试");
                }
            }
        };
        try{
            // Runs at most once per slot, and only after the caller has set uploadManager and uLs.
            // The flag is cleared before the thread starts so that later rebinds skip this slot.
            if(uploadManager!=null && uLs!=null && prohibit[position]){
                prohibit[position]=false;
                final String urls =mDatas.get(position);
                if("WIFI".equals(GetNetworkType.getNetworkType(mContext))){
                     jindu=70;
                }
                else{
                    jindu=70;
                }
                // Decoding and compression run off the main thread. The message carries the
                // position in what and the bytes in obj, so the handler can pick the matching key
                // and token.
                final Thread t=new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        Bitmap bm = ImageRotationUtil.getSmallBitmap(urls);
                        int degree = ImageRotationUtil.readPicDegree(urls);
                        Bitmap bitmap = ImageRotationUtil.rotateBitmap(degree, bm);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, jindu, baos);
                        byte[] b = baos.toByteArray();
                        Message msg = mHandler.obtainMessage();
                        msg.what = position;
                        msg.obj = b;
                        mHandler.sendMessage(msg);
                    }
                };
                t.start();
            }
        }
        catch (Exception e){
            StringUtil.showToast(mContext,"上传异常请退出重试");
        }
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                    // Clearing the flag makes the progress handler ignore any further updates for
                    // this position.
                    isCancelled[position] = false;
                    mDatas.remove(position);
                    notifyDataSetChanged();

                    // Records the key at the same position, so the caller can see which uploaded
                    // images were withdrawn.
                    if(qNtokenEntity!=null){
                        rKeys.add(qNtokenEntity.get(position).getKey());    // 点击长按图片取消上传 添加到删除图片数组
                    }
                return true;
            }
        });
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the add slot hides the keyboard and asks the hosting activity to show
                // its popup. Only SharePhotoActivity and HomeClassActivity are handled, and imm
                // must already be set.
                if ("".equals(mDatas.get(position))){
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (mContext instanceof SharePhotoActivity) {
                        ((SharePhotoActivity) mContext).showPop(v);
                    }else if(mContext instanceof  HomeClassActivity){
                        ((HomeClassActivity) mContext).showPop(v);
                    }
                }
              else{
                    // Copies every entry, including an add slot if present, and opens
                    // PhotoActivity at the tapped index.
                    String[] s = new String[mDatas.size()];
                    for (int i = 0; i < mDatas.size(); i++) {
                        s[i] = mDatas.get(i);
                        Log.e("aaa", "mDatas.get(i)----" + mDatas.get(i));
                    }
                    Intent intent = new Intent(mContext, PhotoActivity.class);
                    intent.putExtra("imgs", s);
                    intent.putExtra("position", position);
                    mContext.startActivity(intent);

                }
            }
        });

        if("".equals(mDatas.get(position))){   // 空字符串是添加图片的占位项
            ImageLoader.getInstance().displayImage(mDatas.get(position) , holder.imageView, ImageOptHelper.getImgTreeOptions());
            holder.waveView.setVisibility(View.GONE);
            holder.imageDel.setVisibility(View.GONE);
        }
        else{
            String url = "file://"+mDatas.get(position);
            ImageLoader.getInstance().displayImage(url , holder.imageView, ImageOptHelper.getImgTreeOptions());
            holder.waveView.setVisibility(View.VISIBLE);
            holder.imageDel.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {   // 生成ViewHolder，相当于listview的getview方法

        // Each new holder is also stored as the view's tag and in mvh.
        View view = mInflater.inflate(R.layout.photo_share_p,
                parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        view.setTag(holder);
        mvh.add(holder);
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        View view;
        public NumberProgressBar nubprogress;
       ImageView imageView,imageDel;
        public WaveView waveView;

        @SuppressLint("NewApi")
        public MyViewHolder(View view) {
            super(view);
            this.view = view;
            imageView= (ImageView) view.findViewById(R.id.iv_share_morephoto_1);
            nubprogress= (NumberProgressBar) view.findViewById(R.id.nubprogress);
            imageDel= (ImageView) view.findViewById(R.id.iv_delete);
            waveView= (WaveView) view.findViewById(R.id.wave_view);
            // The wave view is turned 90 degrees.
            waveView.setRotation(90);
        }
    }
    //*******七牛上传图片*******//
    public void upQiNiu(final int position, byte[] b, final Handler mHandler){
        // Puts the bytes under the key and token at this position and reports completion to the
        // handler at the same index in uLs. Only a progress handler is set in the options.
        // Progress for any other key is dropped, and matching updates jump to the front of the
        // handler queue.
        uploadManager.put(b, qNtokenEntity.get(position).getKey(), qNtokenEntity.get(position).getToken(), uLs.get(position), new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
               if(key.equals(qNtokenEntity.get(position).getKey())){
                   Message msg = mHandler.obtainMessage();
                   Bundle data = new Bundle();
                   data.putDouble("percent", percent);
                   msg.setData(data);
                   mHandler.sendMessageAtFrontOfQueue(msg);
               }
            }
        }, null));
    }

}
