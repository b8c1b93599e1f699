/*
 * Callers construct it with a context, call init with the anchor view, set the listener and then
 * call showpop. The popup window is built on the first showpop and reused afterwards. Each item
 * tap is routed by view id to the listener.
 */
package com.lb.duoduo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lb.duoduo.R;

/**
 * 底部弹出的"从相册选择 / 拍照 / 取消"，在 init 给的视图上显示，选项交给 OnPopItemListener。
 */
public class ShowPopPhotoUtil {
    private final Context context;
    private View parent;
    private PhotoPopupWindow popupWindow;
    private OnPopItemListener listener;

    public ShowPopPhotoUtil(Context context) {
        this.context = context;
    }

    public static ShowPopPhotoUtil getShowPopPhotoUtil(Activity activity) {
        return new ShowPopPhotoUtil(activity);
    }

    public void init(View parent) {
        this.parent = parent;
    }

    public void setOnPopItemListeren(OnPopItemListener listener) {
        this.listener = listener;
    }

    /** 3：相册、拍照、取消三项（唯一的一种） */
    public void showpop(int type) {
        // The popup is created once; later calls only show it again, so the item listener is
        // attached a single time.
        if (popupWindow == null) {
            popupWindow = new PhotoPopupWindow(context, true);
            popupWindow.setOnItemSelectListener(new PhotoPopupWindow.OnItemSelectListener() {
                @Override
                public void onItemSelect(int id) {
                    // The listener field is read at tap time, so a listener set after the first
                    // showpop still receives taps. With no listener, any tap just closes the
                    // popup; with one, closing is left to the listener.
                    if (listener == null) {
                        dismissPop();
                    } else if (id == R.id.tv_photos) {
                        listener.openPhotos();
                    } else if (id == R.id.tv_cameras) {
                        listener.openCamera();
                    } else {
                        listener.cancler();
                    }
                }
            });
        }
        // init must have set parent before this call.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public interface OnPopItemListener {
        void openPhotos();

        void openCamera();

        void cancler();
    }
}
