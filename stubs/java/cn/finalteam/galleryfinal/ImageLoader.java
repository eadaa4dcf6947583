/* Stand-in for the unserved GalleryFinal photo picker: how the picker's screens would load thumbnails (the app supplies a Glide
 * one). The stand-in picker has no screens, so it never calls it. */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height);

    void clearMemoryCache();
}
