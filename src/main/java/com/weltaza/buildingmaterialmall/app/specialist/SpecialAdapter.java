/*
 * Shows picked photos as RecyclerView rows. A trailing entry with an empty path acts as an
 * add-photo button. The adapter keeps the caller's list itself, so the caller changes that list
 * and notifies the adapter. Taps go to the three abstract methods a subclass implements:
 * selectPhoto for an empty entry, showPicture for a photo, and removePicture from the remove
 * button, each with the row's position.
 */
package com.weltaza.buildingmaterialmall.app.specialist;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.weltaza.buildingmaterialmall.R;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

public abstract class SpecialAdapter extends RecyclerView.Adapter<SpecialAdapter.MyViewHolder> {

    private Context context;
    /**
     * Kept by reference, not copied. Its size is the item count, including any trailing add slot.
     */
    private ArrayList<PhotoInfo> urls;


    public SpecialAdapter(Context context, ArrayList<PhotoInfo> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.
                from(context)
                .inflate(R.layout.item_ask, parent, false);
        return new MyViewHolder(root);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final PhotoInfo info = urls.get(position);
        // an empty last item is the "add photo" slot
        if (position == urls.size() - 1 && TextUtils.isEmpty(info.getPhotoPath())) {
            // The add slot shows a centered icon on a stroked background, with the remove button
            // hidden.
            holder.iv_img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.iv_img.setBackground(ContextCompat.getDrawable(context, R.drawable.specialist_iv_stroke_bgd));
            holder.iv_img.setImageResource(R.mipmap.zjwd_xxtj_tptj_icon);
            holder.remove_img.setVisibility(View.GONE);
        } else {
            // Rows are recycled, so each branch resets the visibility, scale type and background
            // that the other branch may have set.
            holder.remove_img.setVisibility(View.VISIBLE);
            holder.iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.iv_img.setBackground(null);
            // Glide loads the photo path into the image view asynchronously.
            Glide.with(context).load(info.getPhotoPath()).into(holder.iv_img).getRequest();

        }


        // The tap test checks only for an empty path, not for the last position, so any entry with
        // an empty path opens the picker.
        holder.itemView.setOnClickListener(view -> {
            if (TextUtils.isEmpty(info.getPhotoPath())) {
                selectPhoto();
            } else {
                showPicture(position);
            }
        });


        // The position passed is the one captured when this row was bound, so the caller must
        // rebind after changing the list.
        holder.remove_img.setOnClickListener((view) -> removePicture(position));
    }


    @Override
    public int getItemCount() {
        return urls.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private AutoLinearLayout remove_img;
        private ImageView iv_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            remove_img = (AutoLinearLayout) itemView.findViewById(R.id.remove_img);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }

    /**
     * Subclass hooks called from row taps: showPicture and removePicture get the bound position,
     * and selectPhoto gets none.
     */
    public abstract void showPicture(int position);
    public abstract void selectPhoto();
    public abstract void removePicture(int position);
}
