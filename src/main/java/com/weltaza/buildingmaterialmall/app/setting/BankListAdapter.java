/*
 * Shows a list of bank cards, held as CommonMode items and read as BankCartMode. Each row shows
 * the bank name and card number. bank_type picks what else appears: a delete button for 0, or one
 * of two icons for 1 and 2. Only the last row shows its extra divider view. Row taps and delete
 * taps go to the abstract itemClickListener and deleteBank, which a subclass implements; both
 * receive the holder's current adapter position.
 */
package com.weltaza.buildingmaterialmall.app.setting;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.BankCartMode;
import com.weltaza.buildingmaterialmall.entity.CommonMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行卡列表适配器
 */

public abstract class BankListAdapter extends RecyclerView.Adapter<BankListAdapter.MyViewHolder> {


    private Context context;

    /**
     * May be null; getItemCount then reports 0. setData only swaps the reference, so notifying the
     * adapter is left to the caller.
     */
    private ArrayList<CommonMode> data;

    public BankListAdapter(Context context, ArrayList<CommonMode> data) {
        this.context = context;
        this.data = data;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        Button btn_delete;
        TextView tv_bank_name;
        TextView tv_cart;
        ImageView iv;
        View view;


        public MyViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.view);
            btn_delete = (Button) itemView.findViewById(R.id.btn_delete);
            tv_bank_name = (TextView) itemView.findViewById(R.id.tv_bank_name);
            tv_cart = (TextView) itemView.findViewById(R.id.tv_cart);
            iv = (ImageView) itemView.findViewById(R.id.iv);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bank_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {
        // For a partial bind, the item is taken from the payload list instead of from data. With
        // no payloads, the full bind reads data.get(position).
        if (payloads != null && !payloads.isEmpty()) {
            bindView(holder, (BankCartMode) payloads.get(position), position);
        } else
            onBindViewHolder(holder, position);
    }

    private void bindView(final MyViewHolder holder, final BankCartMode data, final int position) {
        // The divider view is shown only on the final row and hidden on every other row, since
        // recycled holders keep their earlier visibility.
        if (position == this.data.size() - 1) {
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.GONE);
        }
        if (data.getBank_type() == 1) {
            holder.iv.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.mipmap.grzx_sz_wdyhk_zxfl_icon);
            holder.btn_delete.setVisibility(View.GONE);
        } else if (data.getBank_type() == 0) {
            holder.btn_delete.setVisibility(View.VISIBLE);
            holder.iv.setVisibility(View.GONE);
        } else if (data.getBank_type() == 2){
            holder.iv.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.mipmap.grzx_sz_wdyhk_jcfl_icon);
            holder.btn_delete.setVisibility(View.GONE);
        }
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //删除银行卡
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    deleteBank(pos);
                }
            }
        });
        holder.tv_bank_name.setText(data.getCard_bank());
        holder.tv_cart.setText(data.getCard_no());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    itemClickListener(pos);
                }

            }
        });
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        bindView(holder, (BankCartMode) data.get(position), position);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (data != null && data.size() > 0) {
            count = data.size();
        }
        return count;
    }

    public void setData(ArrayList<CommonMode> data) {
        this.data = data;
    }
    public ArrayList<CommonMode> getData() {
        return data;
    }


    /**
     * Receives the tapped row's adapter position.
     */
    public abstract void itemClickListener(int type);

    public abstract void deleteBank(int position);

}
