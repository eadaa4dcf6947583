/*
 * Binds a RecyclerView of photos chosen for an order, where a last entry with an empty path stands
 * for an "add picture" slot. Each row reports user actions by posting its position, as a string,
 * on RxBus under addOrderPicture, showOrderPicture or removeOrderPicture. Whatever subscribes to
 * those tags reads the position and changes the photo list. ViewHolder looks up the picture and
 * remove-button views once per inflated row view, and showViewHolder reuses them on every bind.
 */
package com.weltaza.buildingmaterialmall.app.intergation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.rxbus.RxBus;

import java.util.List;

public class SubmintImageOrderAdapter extends BaseRecyclerAdapter<PhotoInfo> {

    public SubmintImageOrderAdapter(Activity mContext, List<PhotoInfo> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder viewholder, final int position) {
        ViewHolder holder = (ViewHolder) viewholder;
        final PhotoInfo info = mDatas.get(position);
        // Only the last entry with an empty path gets the add icon and a hidden remove button.
        // Example: with three entries and an empty path at index 2, row 2 is the add slot. An
        // empty path at any other index takes the photo branch instead.
        if (position==mDatas.size()-1&&TextUtils.isEmpty(info.getPhotoPath())) {
            Glide.with(mContext).load(R.mipmap.btn_tjtp_1).into(holder.iamgeView).getRequest();
            holder.removeImageView.setVisibility(View.GONE);
        }else{
            holder.removeImageView.setVisibility( View.VISIBLE);
            Glide.with(mContext).load(info.getPhotoPath()).into(holder.iamgeView).getRequest();
        }
        // Holders are reused, so this click listener is cleared when a holder that once showed
        // the add slot is rebound to a photo.
        if(position==mDatas.size()-1&&TextUtils.isEmpty(info.getPhotoPath())) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBus.get().post("addOrderPicture","" + position);
                }
            });
        } else {
            holder.itemView.setOnClickListener(null);
        }
        // Long-press always returns true, so the event is consumed even on the add slot, where
        // nothing is posted because its path is empty.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(!TextUtils.isEmpty(info.getPhotoPath())) {
                    RxBus.get().post("showOrderPicture", "" + position);
                }
                return true;
            }
        });
        // The remove button is hidden on the add slot, so in practice this posts only for rows
        // showing a photo.
        holder.removeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 删除图片
                RxBus.get().post("removeOrderPicture","" + position);
            }
        });
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.adapter_submit_order_image,viewGroup,false);
        return new ViewHolder(view);
    }

    /**
     * Keeps the row view and its two image views so binding does not search the layout again.
     */
    class ViewHolder extends BaseRecyclerViewHolder {
        private View view;
        private ImageView iamgeView;
        private ImageView removeImageView;
        private void assignViews() {
            iamgeView = (ImageView) view.findViewById(R.id.iamge_View);
            removeImageView = (ImageView) view.findViewById(R.id.remove_imageView);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            assignViews();
        }
    }
}
