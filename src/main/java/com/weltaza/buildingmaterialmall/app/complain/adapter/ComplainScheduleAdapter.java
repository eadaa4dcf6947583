/*
 * Shows a complaint's progress steps in a RecyclerView, one row per ComplainScheduleMode from the
 * shared data list. The first row is drawn as the highlighted step and all others in gray. Each
 * row shows the step's progress text and time. The data list is held by reference and replaced
 * through setData without any notify call.
 */
package com.weltaza.buildingmaterialmall.app.complain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.CommonMode;
import com.weltaza.buildingmaterialmall.entity.ComplainScheduleMode;

import java.util.ArrayList;

public class ComplainScheduleAdapter extends RecyclerView.Adapter<ComplainScheduleAdapter.MyViewHolder> implements View.OnClickListener{

    private Context context;
    private ArrayList<CommonMode> data;

    public ComplainScheduleAdapter(Context context, ArrayList<CommonMode> data) {

        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_complain_schedule,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Every style property is set in both branches, because holders are recycled: a holder
        // first bound at position 0 and later reused for position 3 must get its gray text, hidden
        // icon and gray line back.
        if(position == 0) {
            //第一项字体颜色改为其他颜色
            holder.tv_result.setTextColor(Color.parseColor("#00c04f"));
            holder.iv_image.setVisibility(View.VISIBLE);
            holder.v_view_gray.setVisibility(View.GONE);
            holder.v_view.setBackgroundColor(ContextCompat.getColor(context,R.color.colorPrimary));

        }else {
            holder.tv_result.setTextColor(Color.parseColor("#6c6c6c"));
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            holder.iv_image.setVisibility(View.INVISIBLE);
            holder.v_view_gray.setVisibility(View.VISIBLE);
            holder.v_view.setBackgroundColor(ContextCompat.getColor(context,R.color.bg_a6a6a6));
        }

        // Each row casts its item to ComplainScheduleMode, so the list must hold only that type.
        holder.tv_result.setText(((ComplainScheduleMode)data.get(position)).getCl_progress_content());
        holder.tv_conduct_time.setText(((ComplainScheduleMode)data.get(position)).getCl_time());
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return data != null? data.size() : 0;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_image;
        private View v_view;
        private TextView tv_result;
        private TextView tv_conduct_time;
        private View v_view_gray;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_image = (ImageView) itemView.findViewById(R.id.iv_image);
            v_view = itemView.findViewById(R.id.v_view);
            v_view_gray = itemView.findViewById(R.id.v_view_gray);
            tv_result = (TextView) itemView.findViewById(R.id.tv_result);
            tv_conduct_time = (TextView) itemView.findViewById(R.id.tv_conduct_time);

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {



        }


    }

    public void setData(ArrayList<CommonMode> data) {
        this.data = data;
    }

    public ArrayList<CommonMode> getData() {
        return data;
    }
}
