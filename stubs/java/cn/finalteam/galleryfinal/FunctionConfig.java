/* Stand-in for the unserved GalleryFinal photo picker: what one pick may do (how many photos at most, which are already
 * chosen); only the members the app calls. */
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FunctionConfig {
    private final int maxSize;
    private final List<PhotoInfo> selected;

    private FunctionConfig(Builder b) {
        maxSize = b.maxSize;
        selected = b.selected;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public List<PhotoInfo> getSelectedList() {
        return selected;
    }

    public static class Builder {
        private int maxSize = 1;
        private List<PhotoInfo> selected = new ArrayList<>();

        public Builder() {
        }

        public Builder setMutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setSelected(Collection<PhotoInfo> selected) {
            this.selected = new ArrayList<>(selected);
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
