/*
 * Shows a grid of picked local images for a class post, where an empty-string entry is the add
 * slot, and starts an upload for a real image when its row is bound. The public qNtokenEntity and
 * uLs lists are matched to imgs by index, and imm must be set before an add slot is clicked
 * because that click calls it. Tapping the add slot opens a photo pop-up for album or camera;
 * tapping a row's tick icon removes that image together with its token and handler entries at the
 * same index. Upload progress is relayed through a Handler to the row's progress bar, and
 * uploadedKeys keeps any key from being put twice.
 */
package com.lb.duoduo.module.adpter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.CameraAndPhotoUtil;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.ImageRotationUtil;
import com.lb.duoduo.common.utils.ShowPopPhotoUtil;
import com.lb.duoduo.common.views.NumberProgressBar;
import com.lb.duoduo.module.Entity.QNtokenEntity;
import com.lb.duoduo.module.share.AddClassActivity;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 添加图片并上传的adapter
 */
public class ClassAddAdapter extends BaseAdapter {
    private AddClassActivity mContext;
    private List<String> imgs;

    public ClassAddAdapter(AddClassActivity mContext,
                           List<String> imgs) {
        this.mContext = mContext;
        this.imgs = imgs;

        // The manager comes from the application-wide instance; since the field is public it can
        // be replaced before rows bind.
        this.uploadManager = SysApplication.uploadManager;
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.coll_g, null);
            vh = new ViewHolder();
            vh.collIv = (ImageView) convertView.findViewById(R.id.iv_coll);
            vh.yesIv = (ImageView) convertView.findViewById(R.id.iv_coll_yes);
            vh.nubprogress = (NumberProgressBar) convertView
                    .findViewById(R.id.nubprogress);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, so the click removes the entry at this row's bound position.
        vh.yesIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Keeps an add slot available: with nine or more entries and no empty slot, the
                // removed image is followed by a new empty slot at the end. Example: nine images,
                // tick on index 2, leaves eight images and then the add slot.
                if (imgs.size() >= 9 && !imgs.contains("")) {
                    imgs.remove(position);
                    imgs.add("");
                } else {
                    imgs.remove(position);
                }
                // The token and handler lists shrink at the same index, each only when that index
                // exists, which keeps them aligned with imgs.
                if (qNtokenEntity != null && position < qNtokenEntity.size()) {
                    qNtokenEntity.remove(position);
                }
                if (uLs != null && position < uLs.size()) {
                    uLs.remove(position);
                }

                notifyDataSetChanged();
            }
        });

        // Every entry, the add slot included, is passed to the image loader as a file URL.
        String url = "file://" + imgs.get(position);


        SysApplication.imageLoader.displayImage(url, vh.collIv, ImageOptHelper.getImgTreeOptions());
        // The add slot hides its progress bar and tick and gets the photo picker click; a real
        // image shows both and gets a click listener that does nothing, which replaces any picker
        // listener left on a recycled row.
        if ("".equals(imgs.get(position))) {
            vh.nubprogress.setVisibility(View.GONE);
            vh.yesIv.setVisibility(View.GONE);

            // 选取照片上传
            vh.collIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘

                    pop = ShowPopPhotoUtil.getShowPopPhotoUtil(mContext);
                    pop.init(v);
                    pop.showpop(3);
                    final CameraAndPhotoUtil cpUtil = new CameraAndPhotoUtil(mContext);


                    pop.setOnPopItemListeren(new ShowPopPhotoUtil.OnPopItemListener() {

                        @Override
                        public void openPhotos() {
                            // nub is set to one less than the entry count; with three images plus
                            // the add slot that gives 3.
                            cpUtil.nub = imgs.size() - 1;
                            // 相册
                            cpUtil.getPhotos();
                        }

                        @Override
                        public void openCamera() {
                            // 相机
                            cpUtil.getCamera();
                            // Copies the camera helper's name value into the public name field
                            // once getCamera has been called.
                            name = cpUtil.name;
                        }

                        @Override
                        public void cancler() {
                            pop.dismissPop();
                        }
                    });
                }
            });
        } else {
            vh.nubprogress.setVisibility(View.VISIBLE);
            vh.yesIv.setVisibility(View.VISIBLE);
            vh.collIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }

        // Overrides the visibility set above, hiding the tick on every row while flage is true.
        if (flage) {
            vh.yesIv.setVisibility(View.GONE);
        }


        //七牛图片上传
        final NumberProgressBar prog = vh.nubprogress;
        // A new Handler is made per bind; handleMessage multiplies the reported percent by 100 and
        // truncates, so 0.426 shows as 42.
        final Handler mHandler = new Handler() {//此类主要为了获取进度

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle b = msg.getData();
                double percent = b.getDouble("percent");
                prog.setProgress((int) (percent * 100));
            }
        };

        if (!"".equals(imgs.get(position))) {
            // An upload starts only when a manager and completion handlers exist. qNtokenEntity
            // and uLs are indexed by the same position as imgs, so both must be at least that
            // long. A put is issued only once per upload key, however often the row is bound.
            if (uploadManager != null && uLs != null && uLs.size() > 0
                    && uploadedKeys.add(qNtokenEntity.get(position).getKey())) {
                String urlt = imgs.get(position);


                // The image is loaded downscaled, turned by the rotation read from the file, then
                // encoded as PNG into a byte array; PNG ignores the quality value of 100.
                Bitmap btp = ImageRotationUtil.getSmallBitmap(urlt);

                int degree = ImageRotationUtil.readPicDegree(urlt);


                Bitmap bitmap = ImageRotationUtil.rotateBitmap(degree, btp);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] b = baos.toByteArray();
                // Key and token come from the token entry at this position and the completion
                // handler from uLs at the same index, so both lists must line up with imgs.
                uploadManager.put(b, qNtokenEntity.get(position)
                        .getKey(), qNtokenEntity.get(position).getToken(), uLs
                        .get(position), new UploadOptions(null, null, false,
                        new UpProgressHandler() {// 进度监听

                            @Override
                            public void progress(String key, double percent) {
                                // Only progress for this row's key is forwarded, and sending at
                                // the front of the queue puts it ahead of any pending messages.
                                if (key.equals(qNtokenEntity.get(position)
                                        .getKey())) {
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

        return convertView;
    }

    public class ViewHolder {
        public ImageView collIv, yesIv;
        public NumberProgressBar nubprogress;
    }

    // 图片上传
    public List<QNtokenEntity> qNtokenEntity;
    public List<UpCompletionHandler> uLs;
    public UploadManager uploadManager;
    public ShowPopPhotoUtil pop;
    public String name;
    public boolean flage = false;// 为true时隐藏删除按钮
    /**
     * Keys already put; Set.add returns false for a repeat, which blocks a second upload when the
     * same row is bound again.
     */
    private Set<String> uploadedKeys = new HashSet<String>();
    public InputMethodManager imm;
}
