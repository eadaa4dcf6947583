/*
 * Lists VIP service orders in a RecyclerView, one row per VipOrderInfo, showing its image, name,
 * expected visit time and status. The adapter keeps the list passed in rather than a copy, so
 * getItemCount follows that list. A caller that changes the list must call a notify method for the
 * rows to update.
 */
package com.weltaza.buildingmaterialmall.app.me;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.VipOrderInfo;

import java.util.ArrayList;

public class VipServiceAdapter extends RecyclerView.Adapter<VipServiceAdapter.VipServiceViewHolder> {
    private final Context mContext;
    private final ArrayList<VipOrderInfo> datas;

    public VipServiceAdapter(Context context, ArrayList<VipOrderInfo> datas) {
        this.mContext = context;
        this.datas = datas;

    }

    @Override
    public VipServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.lv_vip_service_adapter, null);

        return new VipServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VipServiceViewHolder holder, int position) {
        // The image is cached on disk in every form but kept out of the memory cache, so each bind
        // reads it from disk or the network. fitCenter scales it to fit the ImageView without
        // cropping.
        Glide.with(mContext).load(datas.get(position).getImg_url())
                .diskCacheStrategy(DiskCacheStrategy.ALL).fitCenter()
                .skipMemoryCache(true)
                .into(holder.iv_vip);
        holder.tv_vip_name.setText(datas.get(position).getName());
        // The repair time is shown after a fixed Chinese label that means expected visit time, so
        // the label always comes first and the value follows it.
        holder.tv_vip_time.setText("期望上门时间：" + datas.get(position).getRepair_time());
        holder.tv_vip_stauts.setText(datas.get(position).getStatus());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }


    public class VipServiceViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_vip;
        private final TextView tv_vip_name;
        private final TextView tv_vip_time;
        private final TextView tv_vip_stauts;

        /**
         * Views are looked up once here, so binding a row does no view lookups.
         */
        public VipServiceViewHolder(View view) {
            super(view);
            iv_vip = (ImageView) view.findViewById(R.id.iv_service_vip);
            tv_vip_name = (TextView) view.findViewById(R.id.tv_service_vip_name);
            tv_vip_time = (TextView) view.findViewById(R.id.tv_service_vip_time);
            tv_vip_stauts = (TextView) view.findViewById(R.id.tv_service_vip_stauts);


        }
    }

}
