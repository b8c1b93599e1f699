/*
 * Shows the photos chosen for a comment as a grid of local file paths, where the empty-string
 * entry is an add cell that opens a photo or camera menu. The grid also starts uploads: once the
 * screen sets isPublishing, tokens and completionHandlers, binding a photo row uploads that file
 * under the token at the same index. Uploads happen only as getView runs, so the screen must
 * rebind the grid after setting these fields. uploadedKeys keeps any key from being sent twice.
 */
package com.lb.duoduo.module.adpter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lb.duoduo.R;
import com.lb.duoduo.common.SysApplication;
import com.lb.duoduo.common.utils.CameraAndPhotoUtil;
import com.lb.duoduo.common.utils.ImageOptHelper;
import com.lb.duoduo.common.utils.PhotoPopupWindow;
import com.lb.duoduo.module.Entity.QNtokenEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 写评论的照片宫格：本地照片的路径，"" 是"加照片"的格子（点开相册 3022 或拍照 3023，
 * 拍的照片名在 cameraFileName）。发布时界面给出 tokens 和 completionHandlers，每张照片按自己的
 * 位置用对应的 token 上传七牛一次，完成后回调对应的 completionHandler。
 */
public class ImageGridAdapter extends BaseAdapter {
    public List<QNtokenEntity> tokens;
    public List<UpCompletionHandler> completionHandlers;
    /**
     * Optional; when set, the keyboard is hidden before the photo menu opens.
     */
    public InputMethodManager inputMethodManager;
    public boolean isPublishing;
    public PhotoPopupWindow photoMenu;
    /**
     * Copied from the camera helper after a capture starts, so the screen can find the new file
     * when the result returns.
     */
    public String cameraFileName;

    private final Activity activity;
    private final List<String> paths;
    /**
     * Keys already handed to the uploader; nothing here clears it, so each key is uploaded at most
     * once for the adapter's lifetime.
     */
    private final Set<String> uploadedKeys = new HashSet<>();

    public ImageGridAdapter(Activity activity, List<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public String getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_comment_image, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_comment_image);
        String path = getItem(position);
        if ("".equals(path)) {
            imageView.setImageResource(R.drawable.add_pic);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    showPhotoMenu(v);
                }
            });
        } else {
            // A recycled add cell would keep its click listener, so photo cells clear it.
            imageView.setOnClickListener(null);
            ImageLoader.getInstance().displayImage("file://" + path, imageView, ImageOptHelper.getImgOptions());
            // uploadedKeys.add comes last in the chain, so a key is recorded only when every other
            // check passes, and it returns false for a key already present, so rebinding the same
            // row does not upload again. For example, with three photos and two tokens, the photo
            // at position 2 is skipped.
            if (isPublishing && tokens != null && completionHandlers != null && position < tokens.size()
                    && position < completionHandlers.size() && uploadedKeys.add(tokens.get(position).getKey())) {
                // The shared manager from SysApplication is used when present; otherwise a new one
                // is created.
                UploadManager uploadManager = SysApplication.uploadManager != null ? SysApplication.uploadManager : new UploadManager();
                uploadManager.put(path, tokens.get(position).getKey(), tokens.get(position).getToken(),
                        completionHandlers.get(position), null);
            }
        }
        return convertView;
    }

    private void showPhotoMenu(View anchor) {
        final CameraAndPhotoUtil util = new CameraAndPhotoUtil(activity);
        if (photoMenu == null) {
            photoMenu = new PhotoPopupWindow(activity, true);
        }
        // The listener is replaced on each call so it uses this call's helper, while the popup
        // itself is created once and then reused.
        photoMenu.setOnItemSelectListener(new PhotoPopupWindow.OnItemSelectListener() {
            @Override
            public void onItemSelect(int id) {
                photoMenu.dismiss();
                if (id == R.id.tv_photos) {
                    // The photo picker gets the current selection without the add cell; remove
                    // drops only the first "" entry.
                    List<String> selected = new ArrayList<>(paths);
                    selected.remove("");
                    util.type = 9;
                    util.inSelect = selected;
                    util.getPhotos();
                } else if (id == R.id.tv_cameras) {
                    util.getCamera();
                    cameraFileName = util.name;
                }
            }
        });
        photoMenu.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
