// Stand-in for GalleryFinal's PhotoSelectActivity: the gallery grid with its own selection, answering GalleryFinal's callback.
package cn.finalteam.galleryfinal;

import com.zhy.imageloader.GalleryActivity;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectActivity extends GalleryActivity {
    private final List<String> selection = new ArrayList<>();

    @Override
    protected List<String> selectionList() {
        return selection;
    }

    @Override
    protected void onPicked(List<String> paths) {
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.callback;
        GalleryFinal.callback = null;
        finish();
        if (callback != null) {
            List<PhotoInfo> photos = new ArrayList<>();
            for (String path : paths) {
                PhotoInfo info = new PhotoInfo();
                info.setPhotoPath(path);
                photos.add(info);
            }
            callback.onHanlderSuccess(GalleryFinal.requestCode, photos);
        }
    }
}
