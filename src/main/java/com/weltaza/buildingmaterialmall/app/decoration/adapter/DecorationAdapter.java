/*
 * Shows a list of named options as RecyclerView text cells, highlighting the one whose id matches
 * the stored id and passing taps to the subclass's checked method. The list is held by reference,
 * and a setId call changes the highlight only after the caller notifies the adapter.
 */
package com.weltaza.buildingmaterialmall.app.decoration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.DecorationMode;

import java.util.ArrayList;

public abstract class DecorationAdapter extends RecyclerView.Adapter<DecorationAdapter.MyViewHolder> {
    private Context context;
    /**
     * This is the caller's list itself, not a copy, so changes to it show once the adapter is
     * notified.
     */
    private ArrayList<DecorationMode> data;
    private int id;

    public DecorationAdapter(Context context, ArrayList<DecorationMode> data, int id) {
        this.context = context;
        this.data = data;
        this.id = id;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_popup, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Matches by item id, not by position; if no item has the stored id, no cell is
        // highlighted.
        if (data.get(position).getId() == id) {
            holder.tv_content.setBackgroundResource(R.drawable.popup_selected);
            holder.tv_content.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.tv_content.setBackgroundResource(R.drawable.shape_btn_bg_stroke_gray);
            holder.tv_content.setTextColor(Color.parseColor("#333333"));
        }

        holder.tv_content.setText(data.get(position).getName());

        holder.tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, which can be stale if items move
                // without a rebind.
                checked(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_content;

        public MyViewHolder(View v) {
            super(v);
            tv_content = (TextView) v.findViewById(R.id.tv_content);
        }
    }

    public abstract void checked(int position);

    public void setId(int id) {
        this.id = id;
    }
}
