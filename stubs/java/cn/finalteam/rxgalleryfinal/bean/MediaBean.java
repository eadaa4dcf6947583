/* Stand-in for the unserved RxGalleryFinal media picker: one picked picture (its original file path); only the members the app calls. */
package cn.finalteam.rxgalleryfinal.bean;

import java.io.Serializable;

public class MediaBean implements Serializable {
    private String originalPath;

    public MediaBean() {
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }
}
