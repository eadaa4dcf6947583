/* Stand-in for the unserved BaseRecyclerViewAdapterHelper library (com.chad): binds the rows of one view type of a MultipleItemRvAdapter, only the members the app calls. */
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;

/**
 * The row layout and view type come from the subclass's {@link ItemProviderTag}.
 */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    /** The list's context, set before every convert and click call. */
    public Context mContext;

    public int layout() {
        return tag().layout();
    }

    public int viewType() {
        return tag().viewType();
    }

    private ItemProviderTag tag() {
        ItemProviderTag tag = getClass().getAnnotation(ItemProviderTag.class);
        if (tag == null) {
            throw new IllegalStateException(getClass().getName() + " has no @ItemProviderTag");
        }
        return tag;
    }

    public abstract void convert(V helper, T data, int position);

    /** Tap on the row. */
    public void onClick(V helper, T data, int position) {
    }

    /** Long press on the row; true when handled. */
    public boolean onLongClick(V helper, T data, int position) {
        return false;
    }
}
