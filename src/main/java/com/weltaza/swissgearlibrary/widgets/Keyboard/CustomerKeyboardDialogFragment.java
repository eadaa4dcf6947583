package com.weltaza.swissgearlibrary.widgets.Keyboard;

import android.support.v4.app.DialogFragment;

/**
 * 支付密码键盘对话框。ShoppingCartActivity 只声明了这个类型的字段, 从不创建或调用它,
 * 所以这里没有任何成员。
 */
public class CustomerKeyboardDialogFragment extends DialogFragment {
}
