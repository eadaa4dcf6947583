/*
 * Shows the user's usable coupons in a recycler list, one row per entry with its condition, price
 * and validity range. Every row's use label posts the same tag "MyCouponActivity.goOnebuy" with an
 * empty payload on the shared RxBus. Whichever subscriber listens for that tag decides what
 * happens, and the row passes no coupon data of its own.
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
import com.weltaza.swissgearlibrary.rxbus.RxBus;

import java.util.List;

/**
 * 可用优惠卷适配器
 */
public class ValidCouponAdapter extends RecyclerView.Adapter<ValidCouponAdapter.MyHolder> {

    /**
     * Held by reference; its size sets the row count, so it must not be null.
     */
    private final List<MyCouponListInfo.AvailableBean> datas;
    private Context context;

    public ValidCouponAdapter(Context context, List<MyCouponListInfo.AvailableBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout_ attributes on the XML root are not applied and
        // RecyclerView supplies default layout params when it attaches the row.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_valid_coupon, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.tvValidContent.setText(datas.get(position).getCondition_price());
        holder.tvValidPrice.setText(datas.get(position).getPrice());
        // Validity is shown as the raw start and end values joined by a hyphen, for example
        // "start-end".
        holder.tvValidTime.setText(datas.get(position).getValidtime_start() + "-" + datas.get(position).getValidtime_end());
        holder.tvValidUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The payload is an empty string, so a tap on any row sends the same event
                // regardless of position.
                RxBus.get().post("MyCouponActivity.goOnebuy", "");

            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        private TextView tvValidPrice, tvValidTime, tvValidContent;
        private final TextView tvValidUse;

        public MyHolder(View view) {
            super(view);
            tvValidPrice = (TextView) view.findViewById(R.id.tv_valid_price);
            tvValidContent = (TextView) view.findViewById(R.id.tv_valid_content);
            tvValidTime = (TextView) view.findViewById(R.id.tv_valid_time);
            tvValidUse = (TextView) view.findViewById(R.id.tv_valid_use);
        }
    }
}
