/*
 * Base class for the app's pages that exposes the inherited mDialog as a loading dialog, so
 * fragments can show and hide it.
 */
package com.weltaza.buildingmaterialmall;

import com.weltaza.swissgearlibrary.base.BaseActivity;

/**
 * 应用内页面的基类: 在 BaseActivity 的基础上提供加载中对话框的显示与关闭
 */
public abstract class WrapActivity extends BaseActivity {

    /**
     * 显示加载中对话框
     */
    public void showProgressDialog() {
        mDialog.showDialog();
    }

    /**
     * 关闭加载中对话框
     */
    public void dimissDialog() {
        mDialog.dimissDialog();
    }
}
