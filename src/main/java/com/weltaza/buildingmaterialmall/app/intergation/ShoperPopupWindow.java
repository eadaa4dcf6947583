/*
 * Shows a list of distributor entries in a pop-up window that spans the screen width and is 500
 * pixels tall. Tapping a row closes the window and hands that row's dis_name and index to the
 * subclass through getMarket. The constructor inflates the layout, sets up the window, and binds
 * the list through ItergaitionAreaAdapter. The adapter is given the same list the click handler
 * reads from. showPopupWindow opens or closes the window against an anchor view.
 */
package com.weltaza.buildingmaterialmall.app.intergation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.IntergationAreaInfo;

import java.util.ArrayList;

public abstract class ShoperPopupWindow extends PopupWindow {
    public View conentView;
    public ListView list_area;
    public View parent;
    public Activity context;
    public ItergaitionAreaAdapter adapter;
    public LayoutInflater inflater;
    /**
     * The adapter and the click handler share this list, so a row position from the ListView
     * indexes straight into it.
     */
    private ArrayList<IntergationAreaInfo.MallListBean.DistributorListBean> data;

    public ShoperPopupWindow(final Activity context, ArrayList<IntergationAreaInfo.MallListBean.DistributorListBean> data) {
        this.context = context;
        this.data = data;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获取自定义布局文件area_popup_dialog.xml的视图
        conentView = inflater.inflate(R.layout.area_popup_dialog, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(500);
        // 设置弹出窗体外部可点击
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置背景
        this.setBackgroundDrawable(dw);
        // 设置可获取焦点
        this.setFocusable(true);
        list_area = (ListView) conentView.findViewById(R.id.list_intergation_area);
        adapter = new ItergaitionAreaAdapter(context, data, 3);
        list_area.setAdapter(adapter);
        list_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The window is dismissed before getMarket runs, so whatever the subclass does
                // with the chosen entry happens with the pop-up already closed.
                dismiss();
                // For example, tapping the third row passes data.get(2).getDis_name() and 2.
                getMarket(ShoperPopupWindow.this.data.get(position).getDis_name(), position);

            }
        });
    }

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        this.parent = parent;
        // Calling this while the window is showing hides it instead, so one anchor can both open
        // and close it; when shown, it sits 10 pixels in from the bottom-right corner.
        if (!this.isShowing()) {
            // 在右下角显示
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 10, 10);
        } else {
            this.dismiss();
        }
    }

    /**
     * Subclasses decide what picking a distributor does; it receives the entry's name and its
     * index in the list.
     */
    public abstract void getMarket(String name, int position);
}
