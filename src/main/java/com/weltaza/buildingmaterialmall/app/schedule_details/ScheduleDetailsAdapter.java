/*
 * RecyclerView adapter for install-progress nodes. It copies the InfoBean list out of a
 * ScheduleDetails into its own list, which backs the item count and binding, and inflates
 * item_schedule_details rows that show each node name and its set time.
 */
package com.weltaza.buildingmaterialmall.app.schedule_details;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.ScheduleDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品安装进度的节点列表（节点名称和时间）
 */
public class ScheduleDetailsAdapter extends RecyclerView.Adapter<ScheduleDetailsAdapter.MyViewHolder> {

    private Context context;
    /**
     * Starts empty, so a null ScheduleDetails or null info list gives zero rows instead of a
     * crash.
     */
    private List<ScheduleDetails.InfoBean> info = new ArrayList<>();

    public ScheduleDetailsAdapter(ScheduleDetails scheduleDetails, Context context) {
        this.context = context;
        addAll(scheduleDetails);
    }

    /**
     * 加入进度节点，null 时不变
     */
    public void addAll(ScheduleDetails scheduleDetails) {
        if (scheduleDetails != null && scheduleDetails.getInfo() != null) {
            // Appends rather than replaces, so adding the same data twice shows every node twice;
            // this method sends no change notification itself.
            info.addAll(scheduleDetails.getInfo());
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_schedule_details, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ScheduleDetails.InfoBean bean = info.get(position);
        holder.tv_node.setText(bean.getNode());
        holder.tv_set_time.setText(bean.getSet_time());
    }

    @Override
    public int getItemCount() {
        return info.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_node;
        private TextView tv_set_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_node = (TextView) itemView.findViewById(R.id.tv_schedule_node);
            tv_set_time = (TextView) itemView.findViewById(R.id.tv_schedule_set_time);
        }
    }
}
