/*
 * Shows the image URLs of a complaint as cropped thumbnails. Each position loads one URL with full
 * disk caching. A null list shows nothing.
 */
package com.weltaza.buildingmaterialmall.app.complain.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaza.buildingmaterialmall.R;

import java.util.ArrayList;

/**
 * 投诉详情的图片（三列网格），null 列表按空处理
 */
public class ComplainDetailAdapter extends RecyclerView.Adapter<ComplainDetailAdapter.MyViewHolder> {

    private Context context;
    /**
     * Held by reference and never replaced, so after the list changes the caller must notify the
     * adapter.
     */
    private ArrayList<String> cl_imgs;

    public ComplainDetailAdapter(Context context, ArrayList<String> cl_imgs) {
        this.context = context;
        this.cl_imgs = cl_imgs;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_complain_detail_image, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Loading by position means the list must not shrink without a notify, or get(position)
        // throws.
        Glide.with(context).load(cl_imgs.get(position))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(holder.iv_image);
    }

    @Override
    public int getItemCount() {
        return cl_imgs != null ? cl_imgs.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) itemView.findViewById(R.id.iv_complain_detail_image);
        }
    }
}
