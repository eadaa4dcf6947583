/*
 * A Dialog using the bottom-dialog style; it sets no content view or listeners of its own.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Dialog;
import android.content.Context;

import com.weltaza.buildingmaterialmall.R;

/**
 * 户型选择对话框(首页只在销毁时判断 isShowing 并 dismiss, 户型的选择由 OverallUnitDialog 完成)
 */
public class HouseTypePicker extends Dialog {

    public HouseTypePicker(Context context) {
        super(context, R.style.BottomDialog);
    }
}
