/*
 * A plain LinearLayout subclass with the code and XML inflation constructors and no added
 * behaviour.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 首页装修基金区域的容器视图(首页只声明了该类型的字段, 没有调用它的方法)
 */
public class FundView extends LinearLayout {

    public FundView(Context context) {
        super(context);
    }

    public FundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
