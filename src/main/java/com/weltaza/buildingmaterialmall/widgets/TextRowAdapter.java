/*
 * Adapts a list of strings to RecyclerView rows that each show one text, and forwards a row click
 * as its position to an OnRowClickListener.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;

import java.util.List;

/**
 * 一行一段文字的列表(SiteDialog、ServerSiteDialog)，点击一行回调它的序号
 */
class TextRowAdapter extends RecyclerView.Adapter<TextRowAdapter.Holder> {

    interface OnRowClickListener {
        void onRowClick(int position);
    }

    private final Context context;
    /**
     * Held by reference, not copied, so changes made by the caller show up after the adapter is
     * notified.
     */
    private final List<String> texts;
    /**
     * Called without a null check, so a listener must always be supplied.
     */
    private final OnRowClickListener listener;

    TextRowAdapter(Context context, List<String> texts, OnRowClickListener listener) {
        this.context = context;
        this.texts = texts;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_contract, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.tvText.setText(texts.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than the bound one, so it stays correct
                // after items shift; it can be RecyclerView.NO_POSITION while the row is being
                // removed.
                listener.onRowClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvText;

        Holder(View itemView) {
            super(itemView);
            tvText = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
