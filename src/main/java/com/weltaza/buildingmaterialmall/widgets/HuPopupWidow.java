/*
 * Shows a full-width drop-down grid of ImpressionScreen.ChildBean entries below an anchor view.
 * The grid's adapter is built once over the field list, so showPopupWindow refills that same list
 * and notifies the adapter instead of creating a new one. A tapped cell passes its sid to the
 * registered listener, becomes the highlighted cell, and the popup closes.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.home.adapter.GridviewAdapter;
import com.weltaza.buildingmaterialmall.entity.ImpressionScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * 效果图"户型"筛选的下拉格子, 与 KongPopupWindow 等同样: 点中一项把它的 sid 交给监听,
 * 高亮该项并收起。
 */
public class HuPopupWidow extends PopupWindow implements AdapterView.OnItemClickListener {
    private PopupItemClickListener popupItemClickListener;
    /**
     * Shared with gridviewAdapter; its contents are replaced, never the list object itself, so the
     * adapter keeps seeing the current data.
     */
    private final ArrayList<ImpressionScreen.ChildBean> list = new ArrayList<>();
    private final GridviewAdapter gridviewAdapter;

    public HuPopupWidow(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View conentView = inflater.inflate(R.layout.add_popup_dialog, null);
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // A fully transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        GridView gridView = (GridView) conentView.findViewById(R.id.gridview);
        gridviewAdapter = new GridviewAdapter(context, list);
        gridView.setAdapter(gridviewAdapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * 未显示时在 parent 下方弹出并换上 mList 的内容; 已显示时收起。
     */
    public void showPopupWindow(View parent, List<ImpressionScreen.ChildBean> mList) {
        // Acts as a toggle: calling it again while open just closes the popup and leaves the list
        // unchanged.
        if (!isShowing()) {
            showAsDropDown(parent);
            list.clear();
            list.addAll(mList);
            gridviewAdapter.notifyDataSetChanged();
        } else {
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (popupItemClickListener != null) {
            popupItemClickListener.popupItemClick(list.get(position).getSid());
            // The highlight moves only when a listener exists; selectIndex is not reset by
            // showPopupWindow, so it still points at the same position after the list is refilled.
            gridviewAdapter.selectIndex = position;
            gridviewAdapter.notifyDataSetChanged();
        }
        dismiss();
    }

    public void setOnPopupItemClickListener(PopupItemClickListener popupItemClickListener) {
        this.popupItemClickListener = popupItemClickListener;
    }

    //返回点击项的sid
    public interface PopupItemClickListener {
        void popupItemClick(int sid);
    }
}
