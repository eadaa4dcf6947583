/*
 * Shows a bottom-anchored dialog with a single wheel and a title. The wheel's items are supplied
 * on each showDialog call instead of being built once. The title can be changed through
 * setHintTitle. Confirming passes the selected index to the abstract setSelectedItem, stores it,
 * and dismisses. The stored index is applied to whatever list the next showDialog call supplies.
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

public abstract class TypeDialog extends Dialog {

    private TextView tvCancel;
    private TextView tvSure;
    private Context context;
    private LoopView loop;
    /**
     * This is the last confirmed index. It starts at 1 and is kept across calls even when the item
     * list changes.
     */
    private int currentPosition = 1;
    private TextView tv_title;

    public TypeDialog(Context context) {
        super(context,R.style.BottomDialog);
        this.context = context;
        initContentView();
    }

    /**
     * tv_title is found in the constructor, so this can be called any time after construction,
     * including before the first show.
     */
    public void setHintTitle(String text) {
        tv_title.setText(text);
    }

    private void initContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_type);
        tv_title = (TextView) findViewById(R.id.tv_title);
        setCanceledOnTouchOutside(false);
        // In this layout the wheel has the id pv_2.
        loop = (LoopView) findViewById(R.id.pv_2);
        loop.setTextSize(32) ;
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
                setSelectedItem(loop.getSelectedItem());
                currentPosition = loop.getSelectedItem();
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
     * The items are replaced on every call, but the stored index is not reset. For example, if
     * index 4 was confirmed on one list, the next call with a different list opens that list at
     * index 4.
     */
    public void showDialog(ArrayList<LoopViewDemo> loopViewDemos){
        loop.setItems(loopViewDemos);
        loop.setNotLoop();
        loop.setCurrentPosition(currentPosition);
        show();
    }

    /**
     * 确认选中的条目
     */
    public abstract void setSelectedItem(int item);

}
