/*
 * Generic RecyclerView adapter that keeps the item list and an inflater, and hands holder creation
 * and binding to two abstract methods. The list methods change mDatas in place. Only remove
 * notifies RecyclerView, so after setmDatas, removeAll or addItem the caller must notify the
 * adapter.
 */
package com.weltaza.swissgearlibrary.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView适配器基类。子类在 createViewHOldeHolder 中创建ViewHolder，在 showViewHolder 中绑定数据。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {
    /**
     * The caller's list itself is held, not a copy, so changes through either reference show in
     * the other.
     */
    protected List<T> mDatas;
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * Only stored here; this class never calls it, so subclasses must fire it from the views they
     * bind.
     */
    protected OnItemClickListener<T> mOnItemClickListener;

    public BaseRecyclerAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 子类的条目监听，由子类在合适的时候调用
     */
    public interface OnItemClickListener<T> {
        void onItemClick(BaseRecyclerViewHolder holder, int position, T item);

        void onItemLongClick(BaseRecyclerViewHolder holder, int position, T item);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 替换数据(调用方随后 notifyDataSetChanged)
     */
    public void setmDatas(List<T> datas) {
        this.mDatas = datas;
    }

    /**
     * 清空数据
     */
    public void removeAll() {
        // Throws NullPointerException when the adapter holds a null list, although getItemCount
        // treats null as zero.
        mDatas.clear();
    }

    /**
     * 追加数据
     */
    public void addItem(List<T> datas) {
        mDatas.addAll(datas);
    }

    /**
     * 删除一项
     */
    public void remove(int position) {
        // Removes by index, so position must lie in 0..size-1; notifyItemRemoved animates only
        // that row, and later rows move up by one.
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHOldeHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        showViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * viewType comes from getItemViewType, which this class does not override, so it is 0 unless a
     * subclass does.
     */
    protected abstract BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType);

    protected abstract void showViewHolder(BaseRecyclerViewHolder holder, int position);
}
