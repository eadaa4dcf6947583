/*
 * Feeds a RecyclerView of inspiration cards, each an image with a title, from a list of
 * Inspiration entries. Binding sizes each image to half the screen width minus 20 px and scales
 * its height to the image's aspect ratio, so the picture keeps its shape, then loads it with
 * Glide. Tapping a card opens BrowseEffectPictureDialog with the whole list and the tapped
 * position, so the dialog can page through every picture.
 */
package com.weltaza.buildingmaterialmall.app.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.effect_picture.BrowseEffectPictureDialog;
import com.weltaza.buildingmaterialmall.entity.Inspiration;

import java.util.ArrayList;

public class InspirationAdapter extends RecyclerView.Adapter<InspirationAdapter.InspirationVH> {

    private BrowseEffectPictureDialog dialog;
    private Context context;
    private ArrayList<Inspiration> inspirations;


    public InspirationAdapter(Context context, ArrayList<Inspiration> inspirations) {
        this.context = context;
        this.inspirations = inspirations;
    }

    /**
     * Swaps the list reference only; the caller must notify the adapter afterwards for the change
     * to show.
     */
    public void setData(ArrayList<Inspiration> inspirations) {
        this.inspirations = inspirations;
    }

    public ArrayList<Inspiration> getData() {
        return inspirations;
    }
    @Override
    public InspirationVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InspirationVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_item_inspiration, null));
    }

    @Override
    public void onBindViewHolder(InspirationVH holder, final int position) {
        final Inspiration inspiration = inspirations.get(position);
        //计算控件高宽和图片URL高宽接近值  等比缩放图片
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        // The context is cast to Activity here and in the click handler, so the adapter must be
        // built with an Activity context. For a 720 px wide screen the card width is 720 / 2 - 20
        // = 340 px.
        int windowWidth = display.getWidth();
        ViewGroup.LayoutParams layoutParams = holder.mImgItemInspiration.getLayoutParams();
        layoutParams.width = windowWidth / 2 - 20;
        // Integer math: a 520 px card for an 800x600 image gets 520*600/800 = 390 px. A width of 0
        // from the data leaves the height to wrap the loaded image.
        layoutParams.height = inspiration.getWidth() != 0
                ? layoutParams.width * inspiration.getHeight() / inspiration.getWidth()
                : ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.mImgItemInspiration.setLayoutParams(layoutParams);


        // Images come from the disk cache but skip the memory cache, and the same placeholder
        // covers both loading and failure.
        Glide.with(context)
                .load(inspiration.getImg_url())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .skipMemoryCache(true)
                .dontTransform()
                //在加载中显示的图片
                .placeholder(R.mipmap.zz_zxal_mrbj_icon)
                //在加载失败后的显示图片
                .error(R.mipmap.zz_zxal_mrbj_icon)
                .into(holder.mImgItemInspiration);
        holder.mTvItemInspirationTitle.setText(inspiration.getImg_title());
        //点击放大图片
        holder.view.setOnClickListener(view -> {
                // The dialog receives the full list and the position captured when this card was
                // bound. A new dialog is created on each tap and kept in the field.
                dialog = BrowseEffectPictureDialog.newInstance(context,inspirations,position);
                dialog.show(((Activity) context).getFragmentManager(),"BrowseEffectPicture");
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return inspirations != null ? inspirations.size() : 0;
    }

    class InspirationVH extends RecyclerView.ViewHolder {
        private ImageView mImgItemInspiration;
        private TextView mTvItemInspirationTitle;
        private View view;
        public InspirationVH(View itemView) {
            super(itemView);
            view = itemView;
            assignViews();
        }

        private void assignViews() {
            mImgItemInspiration = (ImageView) view.findViewById(R.id.img_item_inspiration);
            mTvItemInspirationTitle = (TextView) view.findViewById(R.id.tv_item_inspiration_title);
        }
    }
}
