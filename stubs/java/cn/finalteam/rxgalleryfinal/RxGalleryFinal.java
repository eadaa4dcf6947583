/* Stand-in for the unserved RxGalleryFinal photo picker (a device): it hands on to the GalleryFinal stand-in's gallery, the
 * image files in the device's public Pictures folder, newest first. openGallery picks the newest ones, up to maxSize (one
 * unless multiple()), and gives them to the subscriber on the main looper; with no image file the subscriber gets nothing.
 * Only the members the app calls. */
package cn.finalteam.rxgalleryfinal;

import android.content.Context;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultSubscriber;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import java.util.ArrayList;
import java.util.List;

public class RxGalleryFinal {
    private boolean multiple;
    private int maxSize = 1;
    private RxBusResultSubscriber<ImageMultipleResultEvent> subscriber;

    private RxGalleryFinal() {
    }

    /**
     * The context is ignored in this stub. The RxGalleryFinal library keeps it to start its own
     * picking screen, which this stub never shows.
     */
    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal();
    }

    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal multiple() {
        multiple = true;
        return this;
    }

    public RxGalleryFinal maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultSubscriber<ImageMultipleResultEvent> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    public void openGallery() {
        FunctionConfig config = new FunctionConfig.Builder().setMutiSelectMaxSize(multiple ? maxSize : 1).build();
        GalleryFinal.openGalleryMuti(0, config, new GalleryFinal.OnHanlderResultCallback() {
            @Override
            public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                List<MediaBean> picked = new ArrayList<>();
                for (PhotoInfo photo : resultList) {
                    MediaBean media = new MediaBean();
                    media.setOriginalPath(photo.getPhotoPath());
                    picked.add(media);
                }
                subscriber.onNext(new ImageMultipleResultEvent(picked));
            }

            @Override
            public void onHanlderFailure(int requestCode, String errorMsg) {
            }
        });
    }
}
