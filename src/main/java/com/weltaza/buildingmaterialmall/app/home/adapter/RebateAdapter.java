/*
 * Fills a RecyclerView with rebate offers, one card per DistributorMode, showing its image, full
 * name, money amount with a yuan sign and the number of people who redeemed it. Tapping any card
 * opens the integration web page for the current user, or the login screen when no user is stored.
 * The card's own data does not affect where the tap leads.
 */
package com.weltaza.buildingmaterialmall.app.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.intergation.IntergationWebActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.entity.RebateListMode;

import java.util.ArrayList;

/*
*返利Adapter
* */

public class RebateAdapter extends RecyclerView.Adapter<RebateAdapter.MyViewHolder> {
    private Context context;
    /**
     * Must not be null: getItemCount reads its size directly.
     */
    private ArrayList<RebateListMode.DistributorMode> data;

    public RebateAdapter(Context context, ArrayList<RebateListMode.DistributorMode> data) {
        this.context = context;
        this.data=data;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the layout root's layout_* attributes are not applied
        // against the RecyclerView.
        View view=LayoutInflater.from(context).inflate(R.layout.adapter_rebate,null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int position) {

        // Images come from the disk cache only, skipping the memory cache, and the same default
        // image shows while loading and on failure.
        Glide.with(context)
                .load(data.get(position).getImg_url())
                .error(R.mipmap.homepage_jfdfl_mr_image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .placeholder(R.mipmap.homepage_jfdfl_mr_image)
                .into(myViewHolder.iv_pic);
        myViewHolder.tv_band.setText(data.get(position).getFull_name());
        // Because of string concatenation, a null amount displays as "¥null".
        myViewHolder.tv_money.setText("¥"+data.get(position).getMomey_count());
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is judged by a stored user object being present. For a user with id 42,
                // the page URL is Constant.URL_INTERGATION followed by "uid=42", opened with the
                // title 建材家具特卖.
                if (BuildingMaterialApp.getInstance().getUser_2() != null) {

                   toIntergationWebActivity(Constant.URL_INTERGATION + "uid=" +
                           BuildingMaterialApp.getInstance().getUser_2().getId(), "建材家具特卖");
                } else {
                   context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
        myViewHolder.tv_num.setText("已"+data.get(position).getPeople_count()+"人兑换返利金额");
    }

    /**
     * Passes url and title as the "url" and "title" extras that IntergationWebActivity is started
     * with.
     */
    private void toIntergationWebActivity(String url, String title) {
        Intent intent = new Intent(context, IntergationWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter for the change to show.
     */
    public void setData(ArrayList<RebateListMode.DistributorMode> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_pic;
        private TextView tv_band;
        private TextView tv_money;
        private TextView tv_num;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            iv_pic=itemView.findViewById(R.id.iv_pic);
            tv_band=itemView.findViewById(R.id.tv_band);
            tv_money=itemView.findViewById(R.id.tv_money);
            tv_num=itemView.findViewById(R.id.tv_num);
        }
    }
}
