/*
 * Supplies a grid of text labels, one per ChildBean in the given list, each showing the bean's
 * sname. The item at selectIndex is drawn in white on popup_frist_bg, and every other item is
 * drawn in dark grey on search_label_pressed. Callers change selectIndex and refresh the grid to
 * move the highlight.
 */
package com.weltaza.buildingmaterialmall.app.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.ImpressionScreen;

import java.util.ArrayList;

public class GridviewAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<ImpressionScreen.ChildBean> list;
    private View view;
    private TextView tv;

    public GridviewAdapter(Context context, ArrayList<ImpressionScreen.ChildBean> list) {


        this.context = context;
        this.list = list;

    }

    /**
     * Position to highlight. It defaults to 0, so the first label is highlighted until a caller
     * sets another value, and a value outside the list highlights none.
     */
    public int selectIndex;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            view = LayoutInflater.from(context).inflate(R.layout.search_label_tv, null);
        tv = (TextView) view.findViewById(R.id.popup_text);
        if (position == selectIndex) {
            System.out.println("GridviewAdaptersid"+selectIndex);
            tv.setTextColor(Color.parseColor("#ffffffff"));
            tv.setBackgroundResource(R.drawable.popup_frist_bg);
        } else {
            tv.setTextColor(Color.parseColor("#3f3e3e"));
            tv.setBackgroundResource(R.drawable.search_label_pressed);
        }
        // Appending an empty string turns a null sname into the text "null" rather than passing
        // null to setText.
        tv.setText(list.get(position).getSname() + "");
        return view;
    }

}
