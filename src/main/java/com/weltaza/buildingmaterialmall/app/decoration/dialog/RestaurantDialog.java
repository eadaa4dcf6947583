/*
 * Shows a bottom-anchored dialog with four non-looping wheel pickers and reports the confirmed
 * wheel indexes to a subclass. The constructor inflates the layout, sizes the window, sets up each
 * wheel and fills it with 14 generated labels. showDialog moves each wheel back to its last
 * confirmed index before showing. Confirming passes the four selected indexes to the abstract
 * setSelectedItem, stores them for the next showDialog and then dismisses. Cancelling only
 * dismisses, so the stored indexes stay as they were.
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

public abstract class RestaurantDialog extends Dialog {

    private TextView tvCancel;
    private TextView tvSure;
    private Context context;
    private LoopView pv_1,pv_2,pv_3,pv_4;
    /**
     * The four lists are built in initData, and each one only while it is still null.
     */
    private  ArrayList<LoopViewDemo> prosceniumList;//包房
    private  ArrayList<LoopViewDemo> stationList;//厨房
    private  ArrayList<LoopViewDemo> machineList;//楼梯
    private  ArrayList<LoopViewDemo> financeList;//卫生间

    /**
     * These hold the last confirmed index of each wheel. They start at 1 and change only in the
     * confirm handler, so a wheel the user moved and then cancelled returns to the stored index on
     * the next showDialog.
     */
    private int currentPosition1 = 1;
    private int currentPosition2  = 1;
    private int currentPosition3  = 1;
    private int currentPosition4  = 1;


    public RestaurantDialog(Context context) {
        super(context,R.style.BottomDialog);
        this.context = context;
        // This runs inside the constructor, so every view field is set before any caller can reach
        // showDialog or the click handlers.
        initContentView();
    }

    private void initContentView() {
        // Android requires requestWindowFeature to come before setContentView and throws if the
        // content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_restaurant_detail);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Bottom gravity with full width and wrapped height pins the dialog to the bottom edge as
        // a sheet.
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        pv_1 = (LoopView) findViewById(R.id.pv_1);
        pv_2 = (LoopView) findViewById(R.id.pv_2);
        pv_3 = (LoopView) findViewById(R.id.pv_3);
        pv_4 = (LoopView) findViewById(R.id.pv_4);

        pv_1.setNotLoop();
        pv_2.setNotLoop();
        pv_3.setNotLoop();
        pv_4.setNotLoop();

        pv_1.setTextSize(14) ;
        pv_2.setTextSize(14) ;
        pv_3.setTextSize(14) ;
        pv_4.setTextSize(14) ;

        // initData calls setItems on all four wheels, so it must run after the findViewById calls
        // above; earlier, the wheel fields would still be null.
        initData();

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
                // The subclass receives the selections first; the indexes are stored afterwards,
                // and only then is the dialog dismissed.
                setSelectedItem(pv_1.getSelectedItem(),pv_2.getSelectedItem(),pv_3.getSelectedItem(),pv_4.getSelectedItem());
                currentPosition1 = pv_1.getSelectedItem();
                currentPosition2 = pv_2.getSelectedItem();
                currentPosition3 = pv_3.getSelectedItem();
                currentPosition4 = pv_4.getSelectedItem();
                dismiss();
            }
        });
    }

    /**
     * Callers should use this rather than show(), because this method is what applies the stored
     * indexes to the wheels.
     */
    public void showDialog(){
        pv_1.setCurrentPosition(currentPosition1);
        pv_2.setCurrentPosition(currentPosition2);
        pv_3.setCurrentPosition(currentPosition3);
        pv_4.setCurrentPosition(currentPosition4);
        show();
    }

    /**
     * 初始化数据源
     */
    private void initData() {
        if (prosceniumList == null){
            prosceniumList = new ArrayList<>();
            // The loop runs for i from 0 to 13 and gives 14 entries. Each entry's id equals its
            // index, and its label is the number followed by a suffix, for example id 3 with label
            // "3" plus the suffix.
            for (int i = 0; i < 14; i++) {
                prosceniumList.add(new LoopViewDemo(i, i + "包房"));
            }
        }

        if (stationList == null){
            stationList = new ArrayList<>();
            for (int i = 0; i < 14; i++) {
                stationList.add(new LoopViewDemo(i, i + "厨房"));
            }
        }
        if (machineList == null){
            machineList= new ArrayList<>();
            for (int i = 0; i < 14; i++) {
                machineList.add(new LoopViewDemo(i, i + "楼梯"));
            }
        }
        if (financeList == null){
            financeList = new ArrayList<>();
            for (int i = 0; i < 14; i++) {
                financeList.add(new LoopViewDemo(i, i + "卫生间"));
            }
        }
        // Each wheel is matched to one list in a fixed order, and setSelectedItem reports the
        // indexes in that same order.
        pv_1.setItems(prosceniumList);
        pv_2.setItems(stationList);
        pv_3.setItems(machineList);
        pv_4.setItems(financeList);
    }

    /**
     * 确认选中的条目
     */
    public abstract void setSelectedItem(int item1,int item2,int item3,int item4);

}
