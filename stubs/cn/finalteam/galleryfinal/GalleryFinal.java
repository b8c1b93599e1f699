// Stand-in for GalleryFinal: opens the stand-in photo picker (PhotoSelectActivity) over the device's image files and answers the callback with the picked photos.
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    static OnHanlderResultCallback callback;
    static int requestCode;

    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        openGalleryMuti(requestCode, new FunctionConfig.Builder().setMutiSelectMaxSize(maxSize).build(), callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        // The context comes from the running application, so no GalleryFinal.init call is needed
        // first, unlike the library, which takes its context from the configuration handed to
        // init.
        Context context = application();
        if (context == null || config == null || config.maxSize <= 0) {
            if (callback != null) {
                callback.onHanlderFailure(requestCode, "FunctionConfig or context is null");
            }
            return;
        }
        GalleryFinal.callback = callback;
        GalleryFinal.requestCode = requestCode;
        Intent intent = new Intent(context, PhotoSelectActivity.class);
        intent.putExtra("type", config.maxSize);
        intent.putExtra("inSelect", config.selected);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The running application (GalleryFinal's own init would have handed it over). */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
