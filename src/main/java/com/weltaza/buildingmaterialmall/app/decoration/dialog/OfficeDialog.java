/*
 * Lets the user pick room counts for an office quote on up to four wheels anchored to the bottom
 * of the screen, with one dialog serving two rows chosen by setType. showDialog rebuilds the wheel
 * items from the row's names and restores that row's last confirmed positions. The sure button
 * copies the wheel selections back into that same row's array and then calls setSelectedItem. Each
 * row has its own positions array, so confirming one row never overwrites what the other row
 * remembers. Set the type before calling showDialog, because both showing and confirming read it.
 */
package com.weltaza.buildingmaterialmall.app.decoration.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.LoopViewDemo;
import com.weltaza.buildingmaterialmall.widgets.loop.LoopView;

import java.util.ArrayList;

/**
 * 办公室工装报价的房间数量选择(底部滚轮)。一个对话框服务两行:
 * type 1 上一行 四个滚轮: 前台、财务室、会议室、独立办公室;
 * 其它 下一行 三个滚轮: 机房、卫生间、茶水间(第四个滚轮隐藏, 回调里为 0)。
 * 确定时把 type 和各滚轮选中的数量交给 setSelectedItem, 每行各自记住上次确定的位置。
 */
public abstract class OfficeDialog extends Dialog {
    // 每个滚轮的数量 0..13
    private static final int COUNT = 14;
    /**
     * Wheel order follows these arrays: name i drives wheel i, and the number of names in a row
     * decides how many wheels are shown.
     */
    private static final String[] TOP_NAMES = {"前台", "财务室", "会议室", "独立办公室"};
    private static final String[] BOTTOM_NAMES = {"机房", "卫生间", "茶水间"};

    private LoopView[] wheels;
    private TextView tv_title;
    private int type = 1;
    // 上一行、下一行各自记住的位置, 初始都停在 1
    private final int[] topPositions = {1, 1, 1, 1};
    private final int[] bottomPositions = {1, 1, 1};

    public OfficeDialog(Context context) {
        super(context, R.style.BottomDialog);
        initContentView();
    }

    private void initContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_office);
        setCanceledOnTouchOutside(false);
        tv_title = (TextView) findViewById(R.id.tv_title);
        wheels = new LoopView[]{(LoopView) findViewById(R.id.pv_1), (LoopView) findViewById(R.id.pv_2),
                (LoopView) findViewById(R.id.pv_3), (LoopView) findViewById(R.id.pv_4)};
        for (LoopView wheel : wheels) {
            wheel.setNotLoop();
            wheel.setTextSize(14);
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
                // Each wheel list starts at count 0, so a wheel's selected position equals the
                // count itself. Position 3 on the 前台 wheel means 3 前台.
                int[] positions = type == 1 ? topPositions : bottomPositions;
                for (int i = 0; i < positions.length; i++) {
                    positions[i] = wheels[i].getSelectedItem();
                }
                // The bottom row has only three entries, so numFour is always 0 for it and the
                // hidden fourth wheel is never read.
                setSelectedItem(type, positions[0], positions[1], positions[2],
                        positions.length > 3 ? positions[3] : 0);
                dismiss();
            }
        });

        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Anchors the window to the bottom edge at full width, with its height set to fit the
        // wheels.
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    /**
     * 选择哪一行: 1 上一行, 其它 下一行
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 按当前行填好滚轮并停在上次确定的位置, 然后显示
     */
    public void showDialog() {
        String[] names = type == 1 ? TOP_NAMES : BOTTOM_NAMES;
        int[] positions = type == 1 ? topPositions : bottomPositions;
        tv_title.setText(type == 1 ? "前台/财务室/会议室/独立办公室" : "机房/卫生间/茶水间");
        for (int i = 0; i < wheels.length; i++) {
            if (i < names.length) {
                ArrayList<LoopViewDemo> items = new ArrayList<>();
                // Items are rebuilt on every show. Each label is the count followed by the room
                // name, from 0前台 up to 13前台.
                for (int n = 0; n < COUNT; n++) {
                    items.add(new LoopViewDemo(n, n + names[i]));
                }
                wheels[i].setItems(items);
                wheels[i].setCurrentPosition(positions[i]);
                wheels[i].setVisibility(View.VISIBLE);
            } else {
                // The bottom row hides the fourth wheel, and confirming that row does not read it.
                wheels[i].setVisibility(View.GONE);
            }
        }
        show();
    }

    /**
     * 确认选中的数量
     *
     * @param type 1 上一行(前台、财务室、会议室、独立办公室), 其它 下一行(机房、卫生间、茶水间, numFour 为 0)
     */
    public abstract void setSelectedItem(int type, int numOne, int numTwo, int numThree, int numFour);
}
