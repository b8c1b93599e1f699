/*
 * Shows a full-screen, zoomable image pager over an array of image URLs or local paths. The
 * constructor fixes the page count, picks a disk cache directory and configures BitmapUtils.
 * instantiateItem builds the request URL, adding resize parameters for remote images, and loads it
 * with progress callbacks. It attaches a PhotoViewAttacher for zooming once the bitmap arrives.
 * The download button hands the raw entry to RemoteInvoke.downloadFile with mHandler as the reply
 * target. On message 6 the handler renames the file and copies it into the MediaStore gallery
 * through saveImageToGallery; on message 7 it shows a failure toast.
 */
package com.lb.duoduo.module.adpter;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.RemoteInvoke;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.config.AppConfig;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

public class PhotoViewPagerAdapter extends PagerAdapter {

    private Context context;
    private String[] datas;
    /**
     * Replaced each time any page finishes loading, so it holds only the attacher of the most
     * recently loaded image.
     */
    PhotoViewAttacher mAttacher;
    private int dataSize;
    /**
     * Reassigned for every page; each button's listener captures its own position rather than
     * reading this field.
     */
    private ImageView downIv;
    private BitmapUtils bitmapUtils;
    /**
     * When true, the download button is hidden on pages built after the flag is set.
     */
    private boolean fll = false;

    public PhotoViewPagerAdapter(Context context, String[] datas) {
        this.context = context;
        this.datas = datas;

        // Only the last element is checked, and a trailing empty entry is left out of the count.
        // For example, {"a","b",""} gives 2 pages, while {"a","","b"} gives 3. The array needs at
        // least one element for this index to exist.
        if("".equals(datas[datas.length - 1])){
            dataSize = datas.length - 1;
        }else{
            dataSize = datas.length;
        }
        String path = "";
        // External storage is used for the cache when it is mounted; otherwise the app's internal
        // files directory is used. Either way, the directory is created if it is absent.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 如果SDcard存在，则使用SDcard
            path = "/mnt/sdcard/" + AppConfig.IMAGE_CACHE_PATH;
            File cacheHeadIconDir = new File(path);

            if (!cacheHeadIconDir.exists()) {
                // 创建目录
                cacheHeadIconDir.mkdirs();
            }
        } else {
            // 如果SDcard不存在，则使用系统default的缓存目录
            path = context.getFilesDir().getPath() + "/" + AppConfig.IMAGE_CACHE_PATH;
            File cacheHeadIconDir = new File(path);

            if (!cacheHeadIconDir.exists()) {
                // 创建目录
                cacheHeadIconDir.mkdirs();
            }
        }

        // Caches both in memory and on disk under the chosen path. RGB_565 stores 2 bytes per
        // pixel instead of the 4 used by ARGB_8888, which halves bitmap memory at the cost of
        // alpha.
        bitmapUtils = new BitmapUtils(context, path);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.calendar_down); //加载失败显示图
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);       //图片质量
        bitmapUtils.configMemoryCacheEnabled(true);
        bitmapUtils.configDiskCacheEnabled(true);
    }

    /**
     * Pages that already exist keep their button visibility until the pager recreates them.
     */
    public void setFll(boolean fll){
        this.fll = fll;
    }
    @Override
    public int getCount() {
        return dataSize;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = View.inflate(context, R.layout.photo_item, null);
        // The page view is tagged with its position.
        v.setTag(position);
        downIv = (ImageView)v.findViewById(R.id.iv_down);
        downIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads the original entry, not the resized URL built below; the outcome
                // arrives in mHandler as message 6 or 7.
                RemoteInvoke.downloadFile(mHandler,datas[position],"",9,"jpg");
            }
        });

        if(fll){
            downIv.setVisibility(View.GONE);
        }else{
            downIv.setVisibility(View.VISIBLE);
        }

        final PhotoView photoIv = (PhotoView) v.findViewById(R.id.iv_photo_big);
        final TextView progress = (TextView)v.findViewById(R.id.tv_progress);
        final ProgressBar bar = (ProgressBar)v.findViewById(R.id.pb_photo);
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        //给图片添加缩放控制
        String url = datas[position];
        if(datas[position].contains("system") || datas[position].contains("storage") || datas[position].contains("file:///")){// 本地图片的url不需要加缩放参数
            url = datas[position];
        }else{
            if(url.contains("rongcloud") || url.contains("storage")){
                url = datas[position];
            }else{
                url = datas[position] + "?imageView2" +
                        "/1" +
                        "/w/" + width*2 +
                        "/h/" + height*2 +
                        "/interlace/1";
            }
        }
        bitmapUtils.display(photoIv, url, new BitmapLoadCallBack<View>() {
            @Override
            public void onLoadCompleted(View arg0, String arg1, Bitmap arg2, BitmapDisplayConfig arg3, BitmapLoadFrom arg4) {
                bar.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                photoIv.setImageBitmap(arg2);
                // The attacher is created only after the bitmap is set, so it measures the loaded
                // image; update() refreshes its matrix.
                mAttacher = new PhotoViewAttacher(photoIv);
                mAttacher.update();
            }

            @Override
            public void onLoadFailed(View arg0, String arg1, Drawable arg2) {
                bar.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
            }


            @Override
            public void onLoading(View container, String uri, BitmapDisplayConfig config, long total, long current) {
                // Integer percentage from long arithmetic: 512 of 2048 bytes gives 100*512/2048 =
                // 25, shown as "25%".
                progress.setText((100*current/total) + "%");
            }

            @Override
            public void onPreLoad(View container, String uri, BitmapDisplayConfig config) {
                super.onPreLoad(container, uri, config);
            }

            @Override
            public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
                // The spinner and the percentage text are shown again for each new load; both are
                // hidden on completion or failure.
                bar.setVisibility(View.VISIBLE);
                progress.setVisibility(View.VISIBLE);
                super.onLoadStarted(container, uri, config);
            }
        });

        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * new Handler() binds to the Looper of the thread that builds the adapter, so download results
     * are handled on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:

                    // f is renamed to its path plus ".jpg" and the toast shows that new path. The
                    // original File object is still passed on, which is why saveImageToGallery
                    // appends ".jpg" itself to find the data.
                    File f = (File)msg.obj;
                    String s = f.getAbsolutePath();
                    File ff = new File(s+".jpg");
                    f.renameTo(ff);
                    StringUtil.showToast(context,"已保存到手机"+ff.getAbsolutePath());
                    saveImageToGallery(f);
                    break;

                case 7:
                    StringUtil.showToast(context,"保存失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 保存方法
     */
    public void saveImageToGallery(File file) {
        // A MediaStore row is inserted first to get a target URI. The renamed .jpg is then decoded
        // and re-encoded into that URI's output stream, and the row's SIZE is updated afterwards.
        // If the file cannot be decoded, or opening or writing fails, the row is deleted so no
        // empty gallery entry remains, and a failure toast is shown.
        String fileName = file.getName();
        ContentValues values = new ContentValues();
        ContentResolver resolver = context.getContentResolver();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, fileName);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);
        Bitmap bitmap=null;
        OutputStream fOut = null;
        FileInputStream fileInputStream = null;
        //获取图片的output
        try {
            fOut = context.getContentResolver().openOutputStream(uri);
            String fileUrl = file.getAbsolutePath()+".jpg"; //文件路径
            fileInputStream = new FileInputStream(fileUrl);
            bitmap = BitmapFactory.decodeStream(fileInputStream);
            //bitmap通过output进行保存
            if (bitmap != null) {
                // Re-encodes at JPEG quality 100, so the gallery copy is a fresh encoding rather
                // than a byte copy.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
                fOut.close();
                //再更新SIZE
                values.clear();
                //SIZE
                long size = new File(fileUrl).length();
                //更新SIZE
                values.put(MediaStore.Images.ImageColumns.SIZE, size);
                resolver.update(uri, values, null, null);
            } else {
                resolver.delete(uri, null, null);
                StringUtil.showToast(context,"保存失败");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            resolver.delete(uri, null, null);
            StringUtil.showToast(context,"保存失败");
        } catch (IOException e) {
            e.printStackTrace();
            resolver.delete(uri, null, null);
            StringUtil.showToast(context,"保存失败");
        } finally {
            // The input stream is closed here on every path. fOut may already have been closed
            // after a successful write and is closed again. The decoded bitmap is recycled to free
            // its pixel memory.
            if (fileInputStream != null) {
                try { fileInputStream.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            if (fOut != null) {
                try { fOut.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            //回收
            if(bitmap!=null){
                bitmap.recycle();
            }
        }
    }
}
