// Stand-in for GalleryFinal FunctionConfig: how many photos a multi-select may pick and which start ticked.
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the pick limit and the preticked paths; GalleryFinal's own FunctionConfig also
 * carries crop, camera and edit options.
 */
public class FunctionConfig {
    final int maxSize;
    final ArrayList<String> selected;

    private FunctionConfig(Builder builder) {
        maxSize = builder.maxSize;
        selected = builder.selected;
    }

    public static class Builder {
        private int maxSize = 9;
        private final ArrayList<String> selected = new ArrayList<>();

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setSelected(List<PhotoInfo> photos) {
            selected.clear();
            if (photos != null) {
                for (PhotoInfo p : photos) {
                    if (p != null && p.getPhotoPath() != null && !p.getPhotoPath().isEmpty()) {
                        selected.add(p.getPhotoPath());
                    }
                }
            }
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
