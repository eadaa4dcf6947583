/*
 * Shows a bottom-anchored dialog with two non-looping wheels, each filled with 14 generated
 * labels, and hands the confirmed indexes to a subclass. Construction builds the lists, binds the
 * wheels to them, wires the cancel and confirm buttons, and then sizes the window. showDialog
 * restores each wheel to the index stored at the last confirm. Cancelling leaves those stored
 * indexes untouched.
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

public abstract class StoreDetailDialog extends Dialog {

    private TextView tvCancel;
    private TextView tvSure;
    private Context context;
    private LoopView pv_1,pv_2;
    private  ArrayList<LoopViewDemo> collectList;//空间墙面
    private  ArrayList<LoopViewDemo> roomList;//独立空间

    /**
     * These are the last confirmed indexes. They start at 1 and are updated only when the user
     * confirms.
     */
    private int currentPosition1 = 1;
    private int currentPosition2 = 1;


    public StoreDetailDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        initContentView();
    }

    private void initContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_store_detail);
        setCanceledOnTouchOutside(false);
        // Here initData only builds lists and touches no view, so it can run before the wheels are
        // found. It must still come before the setItems calls below, which need the lists to be
        // non-null.
        initData();

        pv_1 = (LoopView) findViewById(R.id.pv_1);
        pv_2 = (LoopView) findViewById(R.id.pv_2);
        pv_1.setTextSize(16);
        pv_2.setTextSize(16);
        pv_1.setItems(collectList);
        pv_2.setItems(roomList);

        pv_1.setNotLoop();
        pv_2.setNotLoop();

        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvSure = (TextView) findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subclass is called first, the indexes are stored next, and the dialog is
                // dismissed last.
                setSelectedItem(pv_1.getSelectedItem(),pv_2.getSelectedItem());

                currentPosition1 = pv_1.getSelectedItem();
                currentPosition2 = pv_2.getSelectedItem();
                dismiss();
            }
        });

        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    /**
     * This applies the stored indexes, so reopening after a cancel shows the last confirmed choice
     * rather than the abandoned one.
     */
    public void showDialog(){
        pv_1.setCurrentPosition(currentPosition1);
        pv_2.setCurrentPosition(currentPosition2);
        show();
    }

    /**
     * 初始化数据源
     */
    private void initData() {
        if(collectList == null){
            collectList = new ArrayList<>();
            // This yields 14 entries with ids 0 to 13, each labelled with its number followed by a
            // fixed text.
            for (int i = 0; i < 14; i++) {
                collectList.add(new LoopViewDemo(i, i + "收银+背景墙"));
            }
        }

        if (roomList == null){
            roomList = new ArrayList<>();

            roomList = new ArrayList<>();
            // The same 0 to 13 pattern fills the second wheel with 14 entries.
            for (int i = 0; i < 14; i++) {
                roomList.add(new LoopViewDemo(i, i + "独立空间"));
            }
        }
    }

    /**
     * 确认选中的条目
     */
    public abstract void setSelectedItem(int item1,int item2);

}
