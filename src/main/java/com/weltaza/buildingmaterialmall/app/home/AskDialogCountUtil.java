/*
 * Keeps a counter that persists across restarts, stored in SPUtil under one key and read with a
 * default of 0.
 */
package com.weltaza.buildingmaterialmall.app.home;

import android.content.Context;

import com.weltaza.swissgearlibrary.utils.SPUtil;

/**
 * 首页"问专家"提示框已弹出的次数, 存在 SPUtil 中, 重启后仍在
 */
public class AskDialogCountUtil {

    private static final String KEY = "AskDialogCount";

    public static int getCount(Context context) {
        return (int) SPUtil.get(context, KEY, 0);
    }

    /**
     * 次数加一
     */
    public static void setCount(Context context) {
        // Reads the stored value and writes it back plus one, so the first call stores 1.
        SPUtil.put(context, KEY, getCount(context) + 1);
    }
}
