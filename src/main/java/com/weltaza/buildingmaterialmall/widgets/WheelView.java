/*
 * A ScrollView that shows OFFSET*2+1 fixed-height text rows over a padded item list and keeps the
 * middle row selected. setItems wraps the caller's list in OFFSET blank rows on each side and
 * builds one TextView per row; selectedIndex always counts those padded rows. A release, or a tap
 * on a real row, goes through select. select scrolls that row to the centre, recolours the rows
 * and calls the listener with the padded index.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：显示 OFFSET*2+1 行，中间一行为选中项。上下各补 OFFSET 个空行，
 * 所以回调的 selectedIndex = 列表下标 + OFFSET；setSeletion 传列表下标。
 * 松手后滚到最近的一项；点击某一项也会选中它。
 */
public class WheelView extends ScrollView {

    public static final int OFFSET = 1;
    private static final int ITEM_HEIGHT_DP = 40;

    /**
     * 选中项变化的回调
     */
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private LinearLayout views;
    private List<String> items = new ArrayList<>();
    /**
     * Index into the padded items list; getSeletedIndex subtracts OFFSET to give the caller's list
     * index.
     */
    private int selectedIndex = OFFSET;
    private int itemHeight;
    private OnWheelViewListener onWheelViewListener;

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < OFFSET; i++) {
            items.add("");
        }
        // Example with OFFSET 1 and list [a, b, c]: items becomes blank, a, b, c, blank, size 5.
        items.addAll(list);
        for (int i = 0; i < OFFSET; i++) {
            items.add("");
        }
        views.removeAllViews();
        // items is complete before any view is created, because createView reads items.size() to
        // tell padding rows from real ones.
        for (int i = 0; i < items.size(); i++) {
            views.addView(createView(i, items.get(i)));
        }
        refreshItems();
    }

    public List<String> getItems() {
        return items;
    }

    private TextView createView(final int index, String item) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setText(item);
        tv.setGravity(Gravity.CENTER);
        // Only real rows get a click listener, so the blank padding rows ignore taps.
        if (index >= OFFSET && index < items.size() - OFFSET) {
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                }
            });
        }
        return tv;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 只显示 OFFSET*2+1 行
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (OFFSET * 2 + 1), MeasureSpec.EXACTLY));
    }

    /**
     * 选中列表中第 position 项（列表下标，不含补的空行）；越界时选第一项
     */
    public void setSeletion(int position) {
        int index = position + OFFSET;
        // Example with three items (size 5): setSeletion(2) gives index 3 and scroll y
        // 2*itemHeight, while setSeletion(3) or setSeletion(-1) falls back to index 1, the first
        // item. The listener is not called here.
        if (position < 0 || index >= items.size() - OFFSET) {
            index = OFFSET;
        }
        selectedIndex = index;
        final int y = (index - OFFSET) * itemHeight;
        // Posted so the scroll happens after layout; ScrollView limits scrollTo to its child's
        // height, which is zero before the first layout.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, y);
            }
        });
        refreshItems();
    }

    public int getSeletedIndex() {
        return selectedIndex - OFFSET;
    }

    public String getSeletedItem() {
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Posted so the scroll position is read after ScrollView has handled this release.
            // Example with itemHeight 120: scrollY 170 rounds to row 1, plus OFFSET gives index 2,
            // which is then clamped to the real rows OFFSET..size-OFFSET-1.
            post(new Runnable() {
                @Override
                public void run() {
                    // 松手后对齐到最近的一项
                    int index = Math.round(getScrollY() / (float) itemHeight) + OFFSET;
                    select(Math.min(Math.max(index, OFFSET), items.size() - OFFSET - 1));
                }
            });
        }
        return super.onTouchEvent(ev);
    }

    private void select(int index) {
        selectedIndex = index;
        // Scrolling index-OFFSET rows down leaves exactly OFFSET rows above the chosen row, which
        // puts it in the middle.
        smoothScrollTo(0, (index - OFFSET) * itemHeight);
        refreshItems();
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void refreshItems() {
        // The selected row gets one colour, and every other row, padding included, gets the other.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
        }
    }
}
