/*
 * Binds a list of photos to grid cells and reports taps as RxBus events instead of handling them
 * itself. A cell whose photo has an empty path and sits in the last position becomes an add slot
 * with an icon and a count, while every other cell loads its photo with Glide and shows a delete
 * button. The add, remove and show events each carry the cell position as a string, so the
 * receiver must index the same list this adapter holds.
 */
package com.weltaza.buildingmaterialmall.app.complain.add_complain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.rxbus.RxBus;

import java.util.List;

public class AddComplainAdapter extends BaseRecyclerAdapter<PhotoInfo> {
    /**
     * Shared across binds and overwritten on each call to showViewHolder, so it only holds the
     * item from the most recent bind.
     */
    private PhotoInfo info;
    public AddComplainAdapter(Context context, List<PhotoInfo> datas) {
        super(context, datas);

    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) {
        ViewHolder viewholder= (ViewHolder) holder;
        info=mDatas.get(position);
        // Both conditions must hold, so an empty path anywhere but the last position is bound like
        // a normal photo. With three photos plus the empty slot the list has four items, and only
        // position 3 takes this branch.
        if (TextUtils.isEmpty(info.getPhotoPath())&&position==(mDatas.size()-1)){
            viewholder.mIvItemImage.setImageResource(R.mipmap.tjts_sc_icon);
            viewholder.mIvItemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBus.get().post("addPicture",position+"");
                }
            });
            // The count leaves out the add slot itself, so a list of four items shows 3/9.
            viewholder.mTVImageNum.setText((mDatas.size()-1)+"/9");
            viewholder.mIvDeleteIamge.setVisibility(View.GONE);
        }else {
            viewholder.mIvDeleteIamge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RxBus.get().post("removePicture",position+"");
                }
            });
            viewholder.mTVImageNum.setVisibility(View.GONE);
            viewholder.mIvDeleteIamge.setVisibility(View.VISIBLE);
            // A recycled cell may have been the add slot before, so its addPicture listener is
            // removed here.
            viewholder.mIvItemImage.setOnClickListener(null);
            Glide.with(mContext).load(info.getPhotoPath()).centerCrop().into(viewholder.mIvItemImage).getRequest();
            // the item bound to this row, not whichever item was bound last
            final PhotoInfo longClickInfo = info;
            viewholder.mIvItemImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!TextUtils.isEmpty(longClickInfo.getPhotoPath())){
                        RxBus.get().post("showPicture",position+"");
                    }
                    return true;
                }
            });
        }
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        // Passing false lets the RecyclerView attach the view itself while the parent still
        // supplies the layout params.
        View   inflate = mInflater.inflate(R.layout.recycler_view_item_compile_image, parent, false);
        return new ViewHolder(inflate);
    }
    class ViewHolder extends BaseRecyclerViewHolder {
        TextView mTVImageNum;
        ImageView mIvItemImage,mIvDeleteIamge;
        View view;
        ViewHolder(View itemView) {
            super(itemView);
            this.view=itemView;
            mTVImageNum = (TextView) itemView.findViewById(R.id.tv_image_num);
            mIvItemImage = (ImageView) itemView.findViewById(R.id.iv_item_image);
            mIvDeleteIamge=(ImageView)itemView.findViewById(R.id.iv_delete_iamge);
        }
    }
}
