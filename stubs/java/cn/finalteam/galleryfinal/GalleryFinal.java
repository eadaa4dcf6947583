/* Stand-in for the unserved GalleryFinal photo picker and camera (a device): the "gallery" is the image files in the device's
 * public Pictures folder (Environment.getExternalStoragePublicDirectory(DIRECTORY_PICTURES), sub-folders included), newest
 * first. openGalleryMuti returns the newest ones, up to the config's max size; openCamera returns the newest one (the photo
 * "just taken"); openEdit returns the photo it was given, unchanged. Results come through the callback on the main looper;
 * with no image file, onHanlderFailure with a message. Test hook: put image files into that Pictures folder.
 * Only the members the app calls. */
package cn.finalteam.galleryfinal;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static CoreConfig coreConfig;

    private GalleryFinal() {
    }

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static CoreConfig getCoreConfig() {
        return coreConfig;
    }

    /** Picks the newest pictures, as many as the config allows. */
    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        // In this stub nothing is shown and the newest files are returned at once, and the
        // CoreConfig from init is never read. The GalleryFinal library instead opens its own
        // picker screen and returns what the user chooses.
        List<File> images = newestImages();
        if (images.isEmpty()) {
            deliverFailure(requestCode, "没有找到图片", callback);
            return;
        }
        int max = Math.max(1, config.getMaxSize());
        List<PhotoInfo> result = new ArrayList<>();
        for (int i = 0; i < images.size() && i < max; i++) {
            result.add(toPhotoInfo(images.get(i)));
        }
        deliverSuccess(requestCode, result, callback);
    }

    /** "Takes" a photo: the newest picture. */
    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        // This stub takes no photo and returns an existing file, whereas the library opens the
        // device camera to take a new one.
        List<File> images = newestImages();
        if (images.isEmpty()) {
            deliverFailure(requestCode, "拍照失败", callback);
            return;
        }
        List<PhotoInfo> result = new ArrayList<>();
        result.add(toPhotoInfo(images.get(0)));
        deliverSuccess(requestCode, result, callback);
    }

    /** "Edits" a photo: the user saves it unchanged. */
    public static void openEdit(int requestCode, String photoPath, OnHanlderResultCallback callback) {
        if (photoPath == null || !new File(photoPath).isFile()) {
            deliverFailure(requestCode, "图片不存在", callback);
            return;
        }
        List<PhotoInfo> result = new ArrayList<>();
        result.add(toPhotoInfo(new File(photoPath)));
        deliverSuccess(requestCode, result, callback);
    }

    private static List<File> newestImages() {
        List<File> images = new ArrayList<>();
        collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                return byTime != 0 ? byTime : a.getPath().compareTo(b.getPath());
            }
        });
        return images;
    }

    private static void collectImages(File dir, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) {
                collectImages(f, out);
            } else if (isImage(f.getName())) {
                out.add(f);
            }
        }
    }

    private static boolean isImage(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".gif")
                || n.endsWith(".webp") || n.endsWith(".bmp");
    }

    private static PhotoInfo toPhotoInfo(File file) {
        PhotoInfo info = new PhotoInfo();
        info.setPhotoId(Math.abs(file.getAbsolutePath().hashCode()));
        info.setPhotoPath(file.getAbsolutePath());
        return info;
    }

    private static void deliverSuccess(final int requestCode, final List<PhotoInfo> result, final OnHanlderResultCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onHanlderSuccess(requestCode, result);
            }
        });
    }

    private static void deliverFailure(final int requestCode, final String message, final OnHanlderResultCallback callback) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onHanlderFailure(requestCode, message);
            }
        });
    }
}
