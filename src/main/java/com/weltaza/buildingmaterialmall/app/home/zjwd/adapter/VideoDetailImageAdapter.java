/*
 * Shows each MediaBean as an image loaded by Glide from its original path, with a delete icon
 * beside it in every row. A tap on the image or on the delete icon goes to an optional listener
 * along with the row's position, so the owner decides what preview or removal means. The adapter
 * keeps the caller's list by reference rather than copying it; setData swaps in a new list and
 * redraws every row.
 */
package com.weltaza.buildingmaterialmall.app.home.zjwd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import com.bumptech.glide.Glide;
import com.weltaza.buildingmaterialmall.R;

import java.util.List;

public class VideoDetailImageAdapter extends RecyclerView.Adapter<VideoDetailImageAdapter.MyViewHolder> {
    private Context mContext;
    private List<MediaBean> mData;
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAdd;
        private ImageView ivDelete;

        public MyViewHolder(View view) {
            super(view);
            ivAdd = (ImageView) view.findViewById(R.id.iv_add_image);
            ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }
    private IvPreViewOnClickListener mIvPreViewOnClickListener;
    private IvDeleteOnClickListener mIvDeleteOnClickListenter;
    public VideoDetailImageAdapter(Context context, List<MediaBean> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_detail_ask_to_expert_image, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // The position is captured when the row is bound, so both listeners report the index from
        // the most recent bind. setData rebinds every row through notifyDataSetChanged.
        final int currentPosition = position;
        String path = mData.get(position).getOriginalPath();
        Glide.with(mContext).load(path).into(holder.ivAdd);
        // The listener field is read when the click happens, not when the row is bound, so a
        // listener set after binding still receives clicks; with no listener the tap does nothing.
        holder.ivDelete.setOnClickListener(view -> {
            if (mIvDeleteOnClickListenter != null) {
                mIvDeleteOnClickListenter.ivDeleteClicked(currentPosition);
            }
        });
        holder.ivAdd.setOnClickListener(view -> {
            if (mIvPreViewOnClickListener != null) {
                mIvPreViewOnClickListener.ivPreViewClicked(currentPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows whatever list is held now, so a list passed to setData and changed
        // later by the caller changes the count too.
        return mData.size();
    }
    public void setData(List<MediaBean> medias) {
        // The list is stored as given without copying, and getData returns that same instance.
        mData = medias;
        notifyDataSetChanged();
    }

    public List<MediaBean> getData() {
        return mData;
    }
    /**
     * Stores the listener that receives the position of a tapped image, for preview.
     */
    public void setIvPareViewOnClickListener(IvPreViewOnClickListener listenter) {
        this.mIvPreViewOnClickListener = listenter;
    }

    /**
     * Stores the listener that receives the position of a tapped delete icon; removing the item is
     * left to the listener.
     */
    public void setIvDeleteOnClickListener(IvDeleteOnClickListener listenter) {
        this.mIvDeleteOnClickListenter = listenter;
    }

    public interface IvPreViewOnClickListener {
        void ivPreViewClicked(int position);
    }

    public interface IvDeleteOnClickListener {
        void ivDeleteClicked(int position);
    }
}
