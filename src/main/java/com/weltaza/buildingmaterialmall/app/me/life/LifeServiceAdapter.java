/*
 * Binds life-service orders to item_life_service rows and leaves the evaluate action to a
 * subclass, which LifeServiceActivity supplies. Each bind reads the row's is_pj flag to choose
 * between a gray rated button and a green evaluate button, and only rows still at 0 pass a tap on
 * to evaluate. The list is held by reference, so a call to setData must be followed by a notify
 * call before the rows change.
 */
package com.weltaza.buildingmaterialmall.app.me.life;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.LifeServiceMode;

import java.util.ArrayList;

public abstract class LifeServiceAdapter extends RecyclerView.Adapter<LifeServiceAdapter.MyViewHolder> {


    /**
     * Not copied; getItemCount calls size on it, so it must be non-null whenever the RecyclerView
     * asks for a count.
     */
    private ArrayList<LifeServiceMode> list;
    private Context context;

    public LifeServiceAdapter(ArrayList<LifeServiceMode> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setData(ArrayList<LifeServiceMode> data) {
        this.list = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_life_service, parent, false);
        return new MyViewHolder(view);
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_pic;
        TextView tv_title;
        TextView tv_time;
        TextView tv_mobile;

        Button btn_evaluate;

        public MyViewHolder(View view) {
            super(view);
            this.btn_evaluate = (Button) view.findViewById(R.id.btn_evaluate);
            this.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            this.tv_title = (TextView) view.findViewById(R.id.tv_title);
            this.tv_time = (TextView) view.findViewById(R.id.tv_time);
            this.tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final LifeServiceMode serviceMode = list.get(position);
        // The listener keeps this bind's position and item, and it reads is_pj when the tap
        // happens, not when the row was bound; a tap on a rated row does nothing.
        holder.btn_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceMode.getIs_pj() == 0) {
                    evaluate(position);
                }
            }
        });
        // Only the value 1 counts as rated here; any other value gets the green evaluate style,
        // though the click check above forwards only 0.
        if (serviceMode.getIs_pj() == 1) {
            holder.btn_evaluate.setBackgroundResource(R.drawable.round_bg_gray_stroke);
            holder.btn_evaluate.setTextColor(Color.parseColor("#3d3d3d"));
            holder.btn_evaluate.setText("已评价");
        } else {
            holder.btn_evaluate.setBackgroundResource(R.drawable.round_bg_green_stroke);
            holder.btn_evaluate.setTextColor(Color.parseColor("#19b963"));
            holder.btn_evaluate.setText("评价");
        }

        holder.tv_title.setText(serviceMode.getService_title());
        holder.tv_time.setText("预约时间：" + serviceMode.getRepair_time());
        // The phone number comes from the signed-in user, not from the order, so every row shows
        // the same number.
        holder.tv_mobile.setText("手机号码：" + BuildingMaterialApp.getInstance().getUser_2().getMobile());
        // Images go into Glide's disk cache but skip its memory cache, and the same mipmap is
        // shown while loading and when loading fails.
        Glide.with(context).load(serviceMode.getImg())
                .error(R.mipmap.zz_zxal_mrbj_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .placeholder(R.mipmap.zz_zxal_mrbj_icon)
                .into(holder.iv_pic);
    }

    /**
     * Called with the adapter position of a row whose is_pj was 0 at the moment of the tap.
     */
    public abstract void evaluate(int position);

    @Override
    public int getItemCount() {
        return list.size();
    }
}
