/*
 * Declares a dialog type that only passes the context to Dialog, using the default theme, and adds
 * no content.
 */
package com.weltaza.buildingmaterialmall.app.decoration.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * "进入我的提问"对话框。SpecialistAskActivity 只声明了这个类型的字段, 从不创建或调用它,
 * 所以这里只有构造方法。
 */
public class EnterMyAskDialog extends Dialog {

    public EnterMyAskDialog(Context context) {
        super(context);
    }
}
