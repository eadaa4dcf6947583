/*
 * Connects GalleryFinal's scroll pause and resume hooks to Glide's request pausing for the
 * listener's activity.
 */
package com.weltaza.buildingmaterialmall.utils;

import com.bumptech.glide.Glide;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

/**
 * GalleryFinal 列表滑动时暂停 Glide 加载, 停下后恢复
 */
public class GlidePauseOnScrollListener extends PauseOnScrollListener {

    public GlidePauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        super(pauseOnScroll, pauseOnFling);
    }

    @Override
    public void resume() {
        // Requests held back during scrolling start again here.
        Glide.with(getActivity()).resumeRequests();
    }

    @Override
    public void pause() {
        Glide.with(getActivity()).pauseRequests();
    }
}
