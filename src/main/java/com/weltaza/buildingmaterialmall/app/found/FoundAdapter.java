/*
 * Binds a list of FoundsMode records to RecyclerView rows. Each row shows a title, a week-and-date
 * time, a received-amount line and a balance. MyHolder looks up the row's views once per inflated
 * view, and onBindViewHolder refills them for each position. The first row gets extra top space,
 * and the last row's view is made transparent. setData swaps the list reference, after which the
 * caller must notify the adapter itself.
 */
package com.weltaza.buildingmaterialmall.app.found;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.FoundsMode;
import com.weltaza.swissgearlibrary.utils.DensityUtil;

import java.util.ArrayList;

public class FoundAdapter extends RecyclerView.Adapter<FoundAdapter.MyHolder> {
    private Context context;
    private ArrayList<FoundsMode> datas;

    public FoundAdapter(Context context,ArrayList<FoundsMode> datas){
        this.context = context;
        this.datas=datas;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_found,null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        FoundsMode mode = datas.get(position);
        // Holders are recycled, so the else branch resets the padding; otherwise a reused
        // first-row holder would keep its 40dp top gap at another position.
        if(position == 0){
            holder.itemView.setPadding(0, DensityUtil.dp2px(context,40f),0,0);
        }else{
            holder.itemView.setPadding(0,0,0,0);
        }

        // With three items, positions 0 and 1 get the #f3f6f5 background and position 2 goes
        // transparent, so the last row is found by comparing with datas.size()-1.
        if(position == datas.size()-1){
            holder.view.setBackgroundResource(R.color.transparent);
        }else {
            holder.view.setBackgroundColor(Color.parseColor("#f3f6f5"));
        }
        holder.tvBalance.setText("余额："+mode.getDecorate_funds()+"基金");
        holder.tvMoneyDetail.setText(mode.getDecorate_funds_receive());
        holder.tvTime.setText(mode.getTime_week()+" "+mode.getTime_date());
        holder.tvTitle.setText(mode.getType());

    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    public void setData(ArrayList<FoundsMode> datas){
        this.datas = datas;
    }
    public class MyHolder extends RecyclerView.ViewHolder{

        private final View view;
        private final TextView tvTitle;
        private final TextView tvTime;
        private final TextView tvMoneyDetail;
        private final TextView tvBalance;

        public MyHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvMoneyDetail = (TextView) itemView.findViewById(R.id.tv_money_detail);
            tvBalance = (TextView) itemView.findViewById(R.id.tv_balance);
        }
    }
}
