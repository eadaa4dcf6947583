/*
 * Shows a list of mall short names in a popup, using ItergaitionAreaAdapter with type 2. A
 * subclass supplies getMarket, which receives the tapped mall's short name and position once the
 * popup has closed. showPopupWindow toggles the popup: it shows the popup when hidden and
 * dismisses it when showing. The popup is full width and 500 pixels tall, and touches outside it
 * count.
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

public abstract class MarketPopupWindow extends PopupWindow{

    public ItergaitionAreaAdapter adapter;


    public Activity context;
    public LayoutInflater inflater;
    public ListView list_area;
    public View conentView;
    public View parent;
    private ArrayList<IntergationAreaInfo.MallListBean> data;


    public MarketPopupWindow(Activity context,ArrayList<IntergationAreaInfo.MallListBean> datas) {
        this.data =datas;
        this.context = context;
        inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.area_popup_dialog, null);
        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth( ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(500);
        // 设置弹出窗体外部可点击
        this.setOutsideTouchable(true);
        this.update();
        // A background drawable, here fully transparent, is set so that touches outside the popup
        // can dismiss it together with the outside-touchable and focusable settings.
        ColorDrawable dw = new ColorDrawable(0);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        this.setFocusable(true);
        list_area = (ListView)conentView.findViewById(R.id.list_intergation_area);
        // The adapter gets the same list the click handler reads, so data.get(i) is the mall shown
        // in row i.
        adapter = new ItergaitionAreaAdapter(context,this.data,2);
        list_area.setAdapter(adapter);
        list_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The popup is dismissed before getMarket runs, so the subclass always sees it
                // closed.
                MarketPopupWindow.this.dismiss();
                getMarket(data.get(i).getMall_shortname(),i);

            }
        });

    }

    public void showPopupWindow(View parent){
        this.parent = parent;
        if(!this.isShowing()){
            // 在右下角显示popupwindow
            this.showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 10, 10);
        }else{
            this.dismiss();
        }
    }


    /**
     * Implemented by the caller to react to the chosen mall, given its short name and list
     * position.
     */
    public abstract void getMarket(String market_name,int position);

}
