/*
 * Launches the camera or a gallery picker for a result from the Activity held as context, and
 * prepares the file the camera writes into. getCamera makes a new file named from the current
 * millisecond time plus ".jpg" in the directory from getPath, and passes its Uri as the capture
 * output. The file and its name stay in sdcardTempFile and name for the result handler. getPhotos
 * passes nub, type and an optional inSelect list to GalleryActivity. The context must be an
 * Activity, since both launches cast it.
 */
package com.lb.duoduo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.lb.duoduo.common.SysApplication;
import com.zhy.imageloader.GalleryActivity;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class CameraAndPhotoUtil {
    private Context context;
    public String name;
    private File cacheHeadIconDir;
    public File sdcardTempFile;
    public List<String> inSelect;
    public int nub=0;
    public int type=-1;
    /**
     * Request codes that come back in onActivityResult to tell the camera result from the gallery
     * result.
     */
    public final int GET_IMAGE_VIA_CAMERA = 3023;
    public final int GALLERY_INTENT = 3022;
    public final int PHOTO_PICKED_WITH_DATA = 3021;
    public CameraAndPhotoUtil(Context context){
        this.context=context;
    }
    /**
     * 获取相机
     */
    public void getCamera(){
        // The flag is set before the storage check, so it is set even when no camera is launched.
        SysApplication.isCarme=true;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            createNewFile();
            // createNewFile leaves sdcardTempFile null when the first creation attempt fails; the
            // camera is then not started.
            if (sdcardTempFile == null) {
                return;
            }
            final Uri outputFileUri = Uri.fromFile(sdcardTempFile);
            final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("return-data", true);
            intent.putExtra("orientation", 0);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            ((Activity) context).startActivityForResult(intent, GET_IMAGE_VIA_CAMERA);
        } else {
            //未装SD卡
            StringUtil.showToast(context,"您的手机未安装SD卡");
            return;
        }

    }

    public void getPhotos(){
        Intent intentTk = new Intent(context,GalleryActivity.class);
        // nub defaults to 0 and type to -1 unless the caller sets them first.
        intentTk.putExtra("limitNub",nub);
        intentTk.putExtra("type",type);
        if (inSelect!=null){
            // The cast needs the concrete list to be Serializable; an ArrayList is.
            intentTk.putExtra("inSelect", (Serializable) inSelect);
        }
        ((Activity)context).startActivityForResult(intentTk,GALLERY_INTENT);
    }
    /**
     *  创建新文件
     */
    public  void createNewFile(){
        File cacheDir = getPath();
        name = System.currentTimeMillis() + ".jpg";
        sdcardTempFile = new File(cacheDir, name);
        if (!sdcardTempFile.exists()) {
            try {
                sdcardTempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                sdcardTempFile = null;
            }
        }else {
            // A file with the same name is deleted and recreated, so the capture starts from an
            // empty file; a failure here still leaves sdcardTempFile set.
            sdcardTempFile.delete();
            try {
                sdcardTempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    private File getPath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // A fixed external path is used while storage is mounted; otherwise the directory
            // falls back to the app's private files dir.
            cacheHeadIconDir = new File("/mnt/sdcard/XYUE");
            if (!cacheHeadIconDir.exists()){
                cacheHeadIconDir.mkdirs();
            }
        }else{
            cacheHeadIconDir = new File(context.getFilesDir().getPath() + "/XYUE");
            if (!cacheHeadIconDir.exists()){
                cacheHeadIconDir.mkdirs();
            }
        }
        return cacheHeadIconDir;
    }


}
