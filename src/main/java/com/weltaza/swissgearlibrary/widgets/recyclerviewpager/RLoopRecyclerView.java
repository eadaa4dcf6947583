/*
 * RecyclerView whose adapter must be a LoopAdapter; it repeats the data set so positions can be
 * mapped back into it.
 */
package com.weltaza.swissgearlibrary.widgets.recyclerviewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.List;

/**
 * 首尾相接的 RecyclerView: 适配器 LoopAdapter 把数据连排三份, 从中间一份开始看,
 * 两边都能接着翻; 翻页停下时 RPagerSnapHelper 把位置挪回中间一份的同一项。
 */
public class RLoopRecyclerView extends RecyclerView {

    public RLoopRecyclerView(Context context) {
        super(context);
    }

    public RLoopRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RLoopRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LoopAdapter getAdapter() {
        // Throws ClassCastException if an adapter that is not a LoopAdapter was set.
        return (LoopAdapter) super.getAdapter();
    }

    /**
     * 循环适配器: getItemCount 是数据条数的三倍, 绑定时位置按条数取余后交给 onBindLoopViewHolder
     */
    public abstract static class LoopAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

        /**
         * Number of times the data set is repeated in the item count.
         */
        static final int COPIES = 3;

        /**
         * The caller's list is kept, not copied, so changes to it show up after a notify call.
         */
        private final List<?> mData;
        protected Context mContext;
        /**
         * Stored for subclasses; this class never calls it.
         */
        protected OnItemClickListener<VH> mOnItemClickListener;

        public LoopAdapter(List<?> data, Context context) {
            mData = data;
            mContext = context;
        }

        /**
         * 数据本身的条数
         */
        public int getItemRawCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public int getItemCount() {
            // Empty or null data gives 0 items, e.g. 4 items give 12 positions.
            return getItemRawCount() * COPIES;
        }

        @Override
        public final void onBindViewHolder(VH holder, int position) {
            // Maps a position to its data index, e.g. with 4 items position 9 binds index 1. With
            // 0 items nothing is ever bound.
            onBindLoopViewHolder(holder, position % getItemRawCount());
        }

        /**
         * @param position 数据中的下标(0 到 getItemRawCount()-1)
         */
        public abstract void onBindLoopViewHolder(VH holder, int position);

        public void setOnItemClickListener(OnItemClickListener<VH> listener) {
            mOnItemClickListener = listener;
        }

        /**
         * T is the type passed as data to each callback.
         */
        public interface OnItemClickListener<T> {
            void onItemClick(RecyclerView.ViewHolder viewHolder, int position, T data);

            void onItemLongClick(RecyclerView.ViewHolder viewHolder, int position, T data);
        }
    }
}
