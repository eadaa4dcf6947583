/*
 * Sets inserts and removals to a 300 ms fade and turns change animations off, so changed rows are
 * rebound without a crossfade.
 */
package com.weltaza.buildingmaterialmall.module.anim;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * 列表条目动画: 插入的条目淡入, 删除的条目淡出(展开/折叠清单时用), 内容变化不做交叉淡化
 */
public class FadeItemAnimator extends DefaultItemAnimator {
    // 淡入淡出时长(毫秒)
    private static final long FADE_DURATION = 300;

    public FadeItemAnimator() {
        setAddDuration(FADE_DURATION);
        setRemoveDuration(FADE_DURATION);
        setSupportsChangeAnimations(false);
    }
}
