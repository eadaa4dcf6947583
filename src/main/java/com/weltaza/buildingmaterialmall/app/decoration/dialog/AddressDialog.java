/*
 * Bottom sheet with a non-looping wheel of regions. The subclass gets the chosen index through
 * setSelectedItem. The dialog remembers the last confirmed index and moves the wheel back to it
 * each time it opens through showDialog. Cancel closes without changing that index.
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
 * 选择区域的底部滚轮(assets/address.json 中的地区)。确定时把选中的下标交给 setSelectedItem,
 * 下次打开仍停在上次确定的位置。
 */
public abstract class AddressDialog extends Dialog {

    private LoopView loop;
    /**
     * Updated only on confirm. After a cancel, the next showDialog goes back to the last confirmed
     * position, not to where the wheel was left.
     */
    private int currentPosition = 0;

    public AddressDialog(Context context, ArrayList<LoopViewDemo> addressList) {
        super(context, R.style.BottomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_address);
        loop = (LoopView) findViewById(R.id.pv_1);
        // Stops the wheel from wrapping, so the first and last regions are the ends of the scroll.
        loop.setNotLoop();
        // The wheel shows the list it is given. Indexes passed to setSelectedItem are positions in
        // addressList.
        loop.setItems(addressList);

        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView tvSure = (TextView) findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is stored before the callback runs, so reopening the dialog shows
                // this choice even if the callback throws or closes something else.
                currentPosition = loop.getSelectedItem();
                setSelectedItem(currentPosition);
                dismiss();
            }
        });

        Window window = getWindow();
        // The window is set to bottom gravity, full width and wrap height after the content is
        // set, so it appears as a sheet across the bottom of the screen.
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
    }

    public void showDialog() {
        // Callers must use this instead of show() to get the wheel back to the remembered
        // position.
        loop.setCurrentPosition(currentPosition);
        show();
    }

    /**
     * 确认选中的地区(在列表中的下标)
     */
    public abstract void setSelectedItem(int index);
}
