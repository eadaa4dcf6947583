/*
 * Shows expired coupons as RecyclerView rows, one per InvalidBean in the list given to the
 * constructor, with the condition text, price and validity range. The adapter keeps that list
 * reference, so the rows follow later changes to the same list once the adapter is notified.
 */
package com.weltaza.buildingmaterialmall.app.myasset.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.MyCouponListInfo;

import java.util.List;

/**
 * 失效优惠卷的adapter
 */
public class InvalidCouponAdapter extends RecyclerView.Adapter<InvalidCouponAdapter.MyHolder>{

    private final List<MyCouponListInfo.InvalidBean> datas;

    private Context context;

    public InvalidCouponAdapter(Context context, List<MyCouponListInfo.InvalidBean> datas){
        this.context = context;
        this.datas = datas;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null root means the layout params declared on the row XML's root are not applied and
        // parent is not used.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_invalid_coupon,null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.tvValidContent.setText(datas.get(position).getCondition_price());
        holder.tvValidPrice.setText(datas.get(position).getPrice());
        // Start and end are joined with a plain "-", e.g. "A" and "B" show as "A-B".
        holder.tvValidTime.setText(datas.get(position).getValidtime_start()+"-"+datas.get(position).getValidtime_end());
        holder.tvValidUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count reads the list directly; the constructor does not check datas for null.
        return datas.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{

        private TextView tvValidPrice;
        private TextView tvValidContent;
        private TextView tvValidTime;
        private final TextView tvValidUse;

        public MyHolder(View itemView) {
            super(itemView);
            tvValidPrice = (TextView) itemView.findViewById(R.id.tv_invalid_price);
            tvValidContent = (TextView) itemView.findViewById(R.id.tv_invalid_content);
            tvValidTime = (TextView) itemView.findViewById(R.id.tv_invalid_time);
            tvValidUse = (TextView) itemView.findViewById(R.id.tv_invalid_use);
        }
    }
}
