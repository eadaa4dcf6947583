/*
 * Shows the photos picked for a submission form in a RecyclerView, where the last entry with an
 * empty path acts as an add tile. Binding draws each PhotoInfo with Glide. The clicks don't call
 * back; they post string events on RxBus with the bound position as text: "addPicture" from the
 * add tile, "showPicture" on a long press of a real photo, and "removePicture" from a photo's
 * remove button. Whoever owns the list decides what these events do, and must rebind rows after
 * changing it.
 */
package com.weltaza.buildingmaterialmall.app.me;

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

public class SubmitImageAdapter extends BaseRecyclerAdapter<PhotoInfo> {

    public SubmitImageAdapter(Activity context, List<PhotoInfo> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, final int position) {
        // The cast holds because createViewHOldeHolder only ever builds this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        final PhotoInfo photoInfo = mDatas.get(position);
        // Only the last entry can be the add tile. With three entries, index 2 with an empty path
        // shows the add button image and hides the remove button, while indices 0 and 1 always
        // show their photo and a remove button.
        if (position == mDatas.size() - 1) {
            if (TextUtils.isEmpty(photoInfo.getPhotoPath())) {
                Glide.with(mContext).load(R.mipmap.btn_tjtp_1).into(viewHolder.iamgeView).getRequest();
                viewHolder.removeImageView.setVisibility(View.GONE);
            } else {
                viewHolder.removeImageView.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(photoInfo.getPhotoPath()).into(viewHolder.iamgeView).getRequest();
            }
        } else {
            viewHolder.removeImageView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(photoInfo.getPhotoPath()).into(viewHolder.iamgeView).getRequest();

        }
        // The click listener is set only on the add tile and cleared on every other row, so a
        // recycled holder that was once the add tile does not keep posting "addPicture".
        if (position == mDatas.size() - 1 && TextUtils.isEmpty(photoInfo.getPhotoPath())) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time and is sent as a string such as
                    // "2". If the list changes, rows that are not rebound keep posting their old
                    // index.
                    RxBus.get().post("addPicture", position + "");
                }
            });
        } else {
            viewHolder.itemView.setOnClickListener(null);
        }
        // A long press is consumed on every row, the add tile included, because the listener
        // returns true. It only posts when the entry has a photo path.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!TextUtils.isEmpty(photoInfo.getPhotoPath())) {
                    RxBus.get().post("showPicture", position + "");
                }
                return true;
            }
        });
        // The remove button is hidden on the add tile, so "removePicture" only comes from rows
        // that hold a photo.
        viewHolder.removeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.get().post("removePicture", position + "");
            }
        });


    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycler_view_item_submit_owner, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        private ImageView iamgeView;
        private ImageView removeImageView;
        private View view;

        private void assignViews() {
            iamgeView = (ImageView) view.findViewById(R.id.iamge_View);
            removeImageView = (ImageView) view.findViewById(R.id.remove_imageView);

        }

        public ViewHolder(View itemView) {
            super(itemView);
            // view must be set before assignViews runs, because the lookups go through it.
            view = itemView;
            assignViews();
        }
    }
}
