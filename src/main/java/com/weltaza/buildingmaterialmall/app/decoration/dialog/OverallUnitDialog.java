/*
 * Collects a unit layout as five counts (室, 厅, 厨, 卫, 阳台) on wheels anchored to the bottom of the
 * screen. The item lists are built once in the constructor, and each item's id holds its count. To
 * convert between counts and wheel positions, the code subtracts the id of the list's first item.
 * setcurrent stores the counts to show and showDialog moves the wheels to them. The sure button
 * writes the chosen counts back into the same array, so the next showDialog reopens at the last
 * confirmed values.
 */
package com.weltaza.buildingmaterialmall.app.decoration.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.LoopViewDemo;
import com.weltaza.buildingmaterialmall.widgets.loop.LoopView;

import java.util.ArrayList;

/**
 * 整装户型选择: 室、厅、厨、卫、阳台 五列滚轮。setSelectedItem 收到的是各项的数量(不是下标)。
 */
public abstract class OverallUnitDialog extends Dialog {

    private final LoopView[] wheels = new LoopView[5];
    private final ArrayList<ArrayList<LoopViewDemo>> lists = new ArrayList<>();
    // 默认 3室2厅1厨1卫1阳台
    private final int[] current = {3, 2, 1, 1, 1};

    public OverallUnitDialog(Context context) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_overall_unit);
        // 室 1-9, 其余 0-9
        lists.add(numbers(1, 9, "室"));
        lists.add(numbers(0, 9, "厅"));
        lists.add(numbers(0, 9, "厨"));
        lists.add(numbers(0, 9, "卫"));
        lists.add(numbers(0, 9, "阳台"));
        int[] ids = {R.id.pv_1, R.id.pv_2, R.id.pv_3, R.id.pv_4, R.id.pv_5};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = (LoopView) findViewById(ids[i]);
            wheels[i].setNotLoop();
            wheels[i].setItems(lists.get(i));
        }

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < wheels.length; i++) {
                    // Turns a wheel position back into a count through the item id. Position 2 on
                    // the 室 wheel is the item 3室, so current[0] becomes 3.
                    current[i] = lists.get(i).get(wheels[i].getSelectedItem()).getId();
                }
                setSelectedItem(current[0], current[1], current[2], current[3], current[4]);
                dismiss();
            }
        });

        Window window = getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    /**
     * Builds the inclusive range from..to with labels such as 2厅. Each item's id is the number
     * itself, and the position arithmetic depends on that.
     */
    private static ArrayList<LoopViewDemo> numbers(int from, int to, String unit) {
        ArrayList<LoopViewDemo> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(new LoopViewDemo(i, i + unit));
        }
        return list;
    }

    /**
     * 打开时各列停在的数量
     */
    public void setcurrent(int shi, int ting, int chu, int wei, int yang) {
        // Only stores the values; the wheels move on the next showDialog.
        current[0] = shi;
        current[1] = ting;
        current[2] = chu;
        current[3] = wei;
        current[4] = yang;
    }

    public void showDialog() {
        for (int i = 0; i < wheels.length; i++) {
            // Turns a count into a position. The 室 list starts at 1, so the default 3 gives
            // position 2; the other lists start at 0, so position equals the count.
            wheels[i].setCurrentPosition(current[i] - lists.get(i).get(0).getId());
        }
        show();
    }

    /**
     * 确认选中的户型: 室、厅、厨、卫、阳台的数量
     */
    public abstract void setSelectedItem(int shi, int ting, int chu, int wei, int yang);
}
