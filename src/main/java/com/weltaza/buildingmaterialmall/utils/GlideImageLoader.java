/*
 * Lets GalleryFinal show local image files through Glide at the requested size, with disk and
 * memory caching both turned off.
 */
package com.weltaza.buildingmaterialmall.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import cn.finalteam.galleryfinal.ImageLoader;

/**
 * GalleryFinal 用 Glide 加载本地图片
 */
public class GlideImageLoader implements ImageLoader {
    private Context context;

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, Drawable defaultDrawable, int width, int height) {
        // Kept for clearMemoryCache, which does nothing until at least one image has been shown.
        context = activity.getApplicationContext();
        // Loading through the activity ties each request to that activity's lifecycle.
        // defaultDrawable is used both while loading and on failure.
        Glide.with(activity)
                .load(new File(path))
                .placeholder(defaultDrawable)
                .error(defaultDrawable)
                .override(width, height)
                // 本地图片, 不做磁盘缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        if (context != null) {
            Glide.get(context).clearMemory();
        }
    }
}
