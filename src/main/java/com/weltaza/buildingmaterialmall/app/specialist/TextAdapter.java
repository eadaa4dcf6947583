/*
 * Feeds a string array to an adapter view, one TextView row per string. Each row view caches its
 * TextView in a holder stored as the view's tag, so recycled rows only need new text.
 */
package com.weltaza.buildingmaterialmall.app.specialist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;

/**
 * ViewFlipper专家页
 */

public class TextAdapter extends BaseAdapter {

    String[] lst;
    public TextAdapter(String[] lst){
        this.lst = lst;
    }

    @Override
    public int getCount() {
        // A null array counts as zero items, so an adapter built with null shows nothing.
        return lst == null ? 0: lst.length;
    }

    @Override
    public Object getItem(int position) {
        return lst[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlipperViewHolder holder ;
        // Inflates only when no recycled view is supplied; the holder is kept as the tag so that
        // later calls skip findViewById.
        if (convertView == null){
            holder = new FlipperViewHolder();
            // Inflating with a null root means the layout's own root layout_ attributes are not
            // applied.
            convertView  = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flipper,null);
            holder.tv = (TextView) convertView.findViewById(R.id.flipper_tv);

            convertView.setTag(holder);
        }else {
            holder = (FlipperViewHolder) convertView.getTag();
        }

        String s = lst[position];

        holder.tv.setText(s);

        return convertView;
    }

    class FlipperViewHolder{
        TextView tv;
    }
}
