/*
 * Shows material images with their titles in a RecyclerView and hands a tapped image's view and
 * URL to the subclass's startImagePagerActivity. The item list is kept by reference, and each bind
 * loads the image from its own item.
 */
package com.weltaza.buildingmaterialmall.app.decoration.adapter;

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
import com.weltaza.buildingmaterialmall.entity.OverallDetailMode;

import java.util.ArrayList;

public abstract class MaterialImgAdapter extends RecyclerView.Adapter<MaterialImgAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<OverallDetailMode.ListMode> data;
    private ArrayList<String> urls = new ArrayList<>();

    public MaterialImgAdapter(Context context, ArrayList<OverallDetailMode.ListMode> data) {
        this.context = context;
        this.data = data;
        // Collects each item's image URL in list order at construction; items added to data later
        // are not added here.
        for (OverallDetailMode.ListMode listMode : data) {
            urls.add(listMode.getImg_url());
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_material_img, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int i) {
        final OverallDetailMode.ListMode listMode = data.get(i);
        // Disk caching is kept while the memory cache is skipped, and the same default background
        // shows during loading and on error.
        Glide.with(context).load(listMode.getImg_url()).error(R.mipmap.zz_zxal_mrbj_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                .placeholder(R.mipmap.zz_zxal_mrbj_icon).into(myViewHolder.iv_img);
        myViewHolder.title.setText(listMode.getTitle());
        myViewHolder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL comes from the item bound to this holder, captured as final, so the
                // tapped image's own URL is passed along with its view.
                startImagePagerActivity(view, listMode.getImg_url());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;
        private TextView title;

        public MyViewHolder(View view) {
            super(view);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            title = (TextView) view.findViewById(R.id.tv_title);
        }
    }

    /**
     * Supplied by the subclass; receives the tapped ImageView and its image URL.
     */
    public abstract void startImagePagerActivity(View view, String url);
}
