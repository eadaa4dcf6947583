/*
 * Shows a fixed list of Shanghai districts. Tapping one passes its name to the getInfo hook, which
 * does nothing unless overridden, and then closes the dialog.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;

import com.weltaza.buildingmaterialmall.app.common_activity.RecycleViewDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选择上海市的区: 点击一个区时调用 getInfo(区名) 并关闭
 */
public class SiteDialog extends RecycleViewDialog<String> {

    private static final String[] DISTRICTS = {"黄浦区", "徐汇区", "长宁区", "静安区", "普陀区", "虹口区",
            "杨浦区", "闵行区", "宝山区", "嘉定区", "浦东新区", "金山区", "松江区", "青浦区", "奉贤区", "崇明区"};

    public SiteDialog(Activity activity) {
        super(activity, new ArrayList<>(Arrays.asList(DISTRICTS)));
    }

    @Override
    protected void initRecycler() {
        recycle.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives list itself, so a row position indexes straight into it.
        recycle.setAdapter(new TextRowAdapter(context, list, position -> {
            getInfo(list.get(position));
            dismiss();
        }));
    }

    /**
     * 选中的区名
     */
    public void getInfo(String name) {
    }
}
