/* Stand-in for the unserved EasyRecyclerView library (com.jude): an array-backed RecyclerView adapter with header and footer views and item clicks, only the members the app calls. */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Rows are the header views, then one row per item (made by {@link #OnCreateViewHolder}, bound by
 * {@link BaseViewHolder#setData}), then the footer views. Item positions given to the click
 * listener count items only, without the headers.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    private final Context mContext;
    private final List<T> mObjects = new ArrayList<>();
    private final List<ItemView> headers = new ArrayList<>();
    private final List<ItemView> footers = new ArrayList<>();
    private OnItemClickListener mItemClickListener;

    public RecyclerArrayAdapter(Context context) {
        mContext = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void addHeader(ItemView view) {
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void addFooter(ItemView view) {
        footers.add(view);
        notifyItemInserted(headers.size() + mObjects.size() + footers.size() - 1);
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection == null || collection.isEmpty()) {
            notifyDataSetChanged();
            return;
        }
        int start = headers.size() + mObjects.size();
        mObjects.addAll(collection);
        notifyItemRangeInserted(start, collection.size());
    }

    /** Removes every item; header and footer views stay. */
    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }

    /** The number of items, without headers and footers. */
    public int getCount() {
        return mObjects.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return headers.size() + mObjects.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER - position;
        }
        int footer = position - headers.size() - mObjects.size();
        if (footer >= 0) {
            return TYPE_FOOTER - footer;
        }
        // Every item row gets view type 0 here. The library instead asks an overridable
        // getViewType(position) with the item position, and OnCreateViewHolder then receives that
        // value.
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemView itemView = null;
        if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
            itemView = headers.get(TYPE_HEADER - viewType);
        } else if (viewType <= TYPE_FOOTER) {
            itemView = footers.get(TYPE_FOOTER - viewType);
        }
        if (itemView != null) {
            View view = itemView.onCreateView(parent);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new BaseViewHolder(view);
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - headers.size();
                if (mItemClickListener != null && position >= 0 && position < mObjects.size()) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = holder.getItemViewType();
        if (type <= TYPE_HEADER && type > TYPE_FOOTER) {
            headers.get(TYPE_HEADER - type).onBindView(holder.itemView);
        } else if (type <= TYPE_FOOTER) {
            footers.get(TYPE_FOOTER - type).onBindView(holder.itemView);
        } else {
            holder.setData(mObjects.get(position - headers.size()));
        }
    }
}
