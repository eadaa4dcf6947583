/*
 * Mirrors a ViewPager's position in a row of dot ImageViews. The constructor clears the layout,
 * adds count dots with 3 dp side margins and marks the pager's current item; onPageSelected then
 * re-marks on each page change. Positions are reduced modulo count, so with count 3, page 7 lights
 * dot 1.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltaza.buildingmaterialmall.R;

/**
 * 轮播页的小圆点: 在 LinearLayout 中放 count 个点, 当前页的点高亮。
 * 调用方把它设为 ViewPager 的翻页监听; 循环轮播的页码按 count 取余。
 */
public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {

    private final LinearLayout dotsLayout;
    private final int count;

    public ViewPagerIndicator(Context context, ViewPager viewPager, LinearLayout dotsLayout, int count) {
        this.dotsLayout = dotsLayout;
        this.count = count;
        dotsLayout.removeAllViews();
        // 3 dp converted to pixels with the screen density; each dot gets it on both sides, so
        // neighbours are 6 dp apart.
        int margin = (int) (3 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            dotsLayout.addView(dot, lp);
        }
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        // Guards the modulo below, which would throw ArithmeticException for count 0.
        if (count == 0) {
            return;
        }
        int current = position % count;
        // Iterates over the layout's children, so every dot gets its image here, including those
        // the constructor added without one.
        for (int i = 0; i < dotsLayout.getChildCount(); i++) {
            ((ImageView) dotsLayout.getChildAt(i)).setImageResource(
                    i == current ? R.mipmap.ic_page_indicator_focused : R.mipmap.ic_page_indicator);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
