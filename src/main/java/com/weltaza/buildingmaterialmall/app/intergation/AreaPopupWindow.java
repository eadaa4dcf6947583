/*
 * Lists IntergationAreaInfo entries in a full-width popup 500 pixels tall, with a transparent
 * background, that can take focus and closes on an outside touch. A tapped row closes the popup
 * first and then calls the abstract getQu with that entry's area name and index. Subclasses supply
 * what happens with the choice. showPopupWindow toggles visibility, showing the popup or hiding it
 * if it is already open.
 */
package com.weltaza.buildingmaterialmall.app.intergation;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.IntergationAreaInfo;

import java.util.ArrayList;

public abstract class AreaPopupWindow extends PopupWindow {
    public LayoutInflater inflater;
    public Activity context;
    public ListView list_area;
    public View parent;
    private ArrayList<IntergationAreaInfo> datas;
    public View conentView;
    public ItergaitionAreaAdapter adapter;

    // 构造函数
    public AreaPopupWindow(Activity context, final ArrayList<IntergationAreaInfo>datas) {
        this.context = context;
        this.datas = datas;
        // 获取LayoutInflater实例
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.area_popup_dialog, null);
        context.getWindowManager().getDefaultDisplay().getHeight();
        context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(500);
        // 点击窗体外部可使其消失
        this.setOutsideTouchable(true);
        // This re-applies the settings made so far to the popup.
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Focusable lets the popup receive taps and the back key while it is showing.
        this.setFocusable(true);

       list_area= (ListView) conentView.findViewById(R.id.list_intergation_area);
        adapter=new ItergaitionAreaAdapter(context,datas,1);
        list_area.setAdapter(adapter);
        list_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dismiss();
                // The index also selects from the datas list given to the constructor, so the name
                // passed on matches the tapped row.
                getQu(datas.get(i).getArea_name(),i);
            }
        });
    }

    public abstract void getQu(String area_name,int position);

    // 显示PopupWindow
    public void showPopupWindow(View parent) {
        // parent is kept as the anchor from the latest call. The popup sits at the bottom right of
        // that view's window, offset by 10 on each axis.
        this.parent = parent;
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.BOTTOM|Gravity.RIGHT, 10,
                    10);
        } else {
            this.dismiss();
        }
    }
}
