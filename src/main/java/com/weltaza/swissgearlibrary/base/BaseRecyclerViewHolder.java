/*
 * Abstract base for RecyclerView item holders that only forwards the item view to the superclass.
 */
package com.weltaza.swissgearlibrary.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 描述: RecycleView适配器中的item ViewHolder的基类.
 */
public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder
{
    public BaseRecyclerViewHolder(View itemView)
    {
        super(itemView);
    }
}
