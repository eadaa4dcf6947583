/*
 * Reads asset text files and shows image URLs in a full-screen, swipeable dialog. getJson works on
 * its own. Both viewer entry points put their input into a list and pass it to showImages.
 * showImages builds a Dialog holding a ViewPager whose pages are ImageViews that Glide fills, and
 * tapping any page dismisses that shared dialog.
 */
package com.weltaza.buildingmaterialmall.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weltaza.buildingmaterialmall.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览和 assets 读取
 */
public class ImageUtils {

    /**
     * 读取 assets 下的文本文件(如 address.json), 读不到时返回空串
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Decodes as UTF-8 whatever the device's default charset is.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped, so "a\nb" becomes "ab". That is harmless for JSON but
                // not for text whose line breaks matter.
                sb.append(line);
            }
        } catch (IOException e) {
            // A missing file leaves the empty string, and a failure partway through returns the
            // lines read so far.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * 全屏左右翻看多张图片, 从第 index 张开始, 点击图片关闭
     */
    public static void startImagePagerActivity(ArrayList<String> urls, Activity activity, int index) {
        showImages(activity, urls, index);
    }

    /**
     * 全屏查看一张图片(v 为被点击的图片), 点击关闭
     */
    public static void startImageActivity(View v, Activity activity, String url) {
        // A one-item list lets the same pager code show a single image, with index 0 as its only
        // page.
        List<String> urls = new ArrayList<>();
        urls.add(url);
        showImages(activity, urls, 0);
    }

    private static void showImages(Activity activity, final List<String> urls, int index) {
        final Dialog dialog = new Dialog(activity, R.style.ImagePagerDialogStyle);
        ViewPager viewPager = new ViewPager(activity);
        // Pages are created lazily and the adapter keeps no list of views. It relies on the
        // ViewPager passing back the object that instantiateItem returned.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Matching by identity works because instantiateItem returns the very ImageView it
                // added to the container.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The view must be added to the container here, because destroyItem later removes
                // it by the same reference.
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The load is tied to the page's context, so it follows that Activity's lifecycle.
                Glide.with(container.getContext()).load(urls.get(position)).fitCenter().into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // The starting page is set before the dialog shows, so it opens directly on image index.
        viewPager.setCurrentItem(index);
        dialog.setContentView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }
}
