/*
 * Opens GalleryFinal's multi-select picker, allowing up to nine photos with the given ones already
 * ticked; results reach the callback under the fixed request code 1001.
 */
package com.lb.duoduo.common.utils;

import java.util.List;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

/** 打开多选相册（最多 9 张），已选的照片先勾上。 */
public class GalleryUtils {
    private static final int REQUEST_CODE_GALLERY = 1001;

    public static void openGallery(GalleryFinal.OnHanlderResultCallback callback, List<PhotoInfo> selected) {
        FunctionConfig config = new FunctionConfig.Builder().setMutiSelectMaxSize(9).setSelected(selected).build();
        GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, config, callback);
    }
}
