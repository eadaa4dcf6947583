/*
 * Shows a list of image entries as recycler rows, loading each entry's image URL into the row's
 * ImageView with Glide. Images are centre-cropped, cached on disk and kept out of the memory
 * cache. createViewHOldeHolder inflates recycler_item_img into the nested ViewHolder, which
 * showViewHolder casts back to reach the image view. Tapping an image opens PictureDialogFragment
 * over the whole list, starting at the tapped position.
 */
package com.weltaza.buildingmaterialmall.app_u_steward.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app_u_steward.home.ben.StewardIndexServicesEntity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.widgets.PictureDialogFragment;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;

import java.util.List;

public class StewardHomeImagerAdapter extends BaseRecyclerAdapter<StewardIndexServicesEntity.ImgIdBean> {

  public StewardHomeImagerAdapter(Context mContext, List<StewardIndexServicesEntity.ImgIdBean> mDatas) {
    super(mContext, mDatas);
  }

  @Override protected void showViewHolder(final BaseRecyclerViewHolder holder, final int position) {
    // 设置监听
    final ViewHolder holder1 = (ViewHolder) holder;
    // Nothing is bound when the list is null or empty, so rows created in that state keep whatever
    // their layout shows.
    if (mDatas != null && mDatas.size() > 0) {
      // The item listener runs while the row is bound, not when the user taps it, and both of its
      // callbacks run on each bind.
      if (mOnItemClickListener != null) {
        mOnItemClickListener.onItemClick(holder1, position, mDatas.get(position));
        mOnItemClickListener.onItemLongClick(holder1, position, mDatas.get(position));
      }

      Glide.with(mContext)
        .load(mDatas.get(position).getImg_url())
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .centerCrop()
        .skipMemoryCache(true)
        .into(new GlideDrawableImageViewTarget(holder1.mIvItemImage) {
          // These overrides skip the super calls, so the target sets no placeholder when loading
          // starts and no error drawable on failure. Only onResourceReady keeps the default
          // behaviour of putting the image into the view.
          @Override public void onLoadStarted(Drawable placeholder) {
          }

          @Override public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
            super.onResourceReady(resource, animation);
          }

          @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {
          }
        });
      holder1.mIvItemImage.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // mContext must be an Activity for this cast. The dialog gets the full list plus this
          // row's position so it can open on the tapped image.
          PictureDialogFragment.newInstance(mDatas, position).show(((Activity) mContext).getFragmentManager(),
            PictureDialogFragment.class.getName());
        }
      });
    }
  }

  @Override protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
    View itemView = mInflater.inflate(R.layout.recycler_item_img, parent, false);
    ViewHolder viewHolder = new ViewHolder(itemView);
    return viewHolder;
  }

  /**
   * Holds the inflated row and its image view, found by the iv_item_image id.
   */
  public static class ViewHolder extends BaseRecyclerViewHolder {

    public ImageView mIvItemImage;
    View view;

    public ViewHolder(View view) {
      super(view);
      this.view = view;
      mIvItemImage = (ImageView) this.view.findViewById(R.id.iv_item_image);
    }
  }
}
