/*
 * A full-width Dialog pinned to the top of the window, whose layout comes from the subclass's
 * setLayoutResId; getView looks views up inside that layout.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.weltaza.buildingmaterialmall.R;

/**
 * 铺满屏幕宽度、显示在上方的对话框。子类给出布局(setLayoutResId)并在自己的构造方法里
 * 调用 setData() 绑定内容 —— 这里的构造方法不调用它, 子类的字段要先赋值。
 */
public abstract class TopDialog extends Dialog {

    protected Context mContext;
    private final View contentView;

    public TopDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setLayoutResId runs during this super-constructor, before subclass fields are
        // initialised, so it must return a value that does not depend on them.
        contentView = View.inflate(context, setLayoutResId(), null);
        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.TOP;
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Gravity, width and height are applied through the window attributes after the content is
        // set.
        window.setAttributes(wl);
    }

    public View getView(int id) {
        return contentView.findViewById(id);
    }

    /**
     * 绑定内容和点击
     */
    public abstract void setData();

    public abstract int setLayoutResId();
}
