/*
 * Bottom-sheet style dialog that holds a RecyclerView with header and footer slots and a cancel
 * button, and is built entirely inside its constructor. Because of this, the subclass overrides
 * initRecycler, setCanceledOnOutSide and setGravity run before the subclass constructor body and
 * field initializers. At that point they can use only context, list and the views found here.
 */
package com.weltaza.buildingmaterialmall.app.common_activity;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.weltaza.buildingmaterialmall.R;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

public abstract class RecycleViewDialog<T> extends Dialog {

    public AutoFrameLayout headerView, footerView;
    public AutoRelativeLayout contentView;
    public Button btn_cancel;
    public RecyclerView recycle;
    public Context context;
    public ArrayList<T> list;

    public RecycleViewDialog(Context context, ArrayList<T> list) {
        super(context, R.style.BottomDialog);
        this.context = context;
        this.list = list;
        initContentView();
    }

    private void initContentView() {
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recycle);
        setCanceledOnTouchOutside(setCanceledOnOutSide());
        headerView = (AutoFrameLayout) findViewById(R.id.fl_header_view);
        footerView = (AutoFrameLayout) findViewById(R.id.fl_footer_view);
        contentView = (AutoRelativeLayout) findViewById(R.id.arl_content);
        recycle = (RecyclerView) findViewById(R.id.recycle);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(view -> dismiss());
        getWindow().setWindowAnimations(R.style.dialog_style);
        initRecycler();
        initConfig();
    }

    private void initConfig() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window spans the full width, wraps its content height and sits where setGravity
        // says, at the bottom by default.
        lp.gravity = setGravity();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    protected abstract void initRecycler();

    //判断是否点击外部消失
    public boolean setCanceledOnOutSide() {
        // By default a touch outside does not dismiss the dialog; subclasses override this to
        // allow it.
        return false;
    }

    //设置弹窗显示位置
    public int setGravity() {
        return Gravity.BOTTOM;
    }

}
