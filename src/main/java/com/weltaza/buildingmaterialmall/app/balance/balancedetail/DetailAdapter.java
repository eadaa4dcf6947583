/*
 * Binds balance history rows. One adapter instance is fixed to either income or expenses by type.
 * That type decides both the sign and the color of every amount, while the rows themselves carry
 * no direction. A null list shows no rows.
 */
package com.weltaza.buildingmaterialmall.app.balance.balancedetail;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.BalanceDetailInfo;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;

import java.util.ArrayList;

/**
 * 收支明细列表: 说明、时间和金额(收入 "+" 绿色, 支出 "-" 灰色)
 */
public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.Holder> {
    public static final int TYPE_INCOME = 0;
    public static final int TYPE_OUTCOME = 1;

    private final Context context;
    /**
     * Replaced by setdata, so it is not final.
     */
    private ArrayList<BalanceDetailInfo> datas;
    /**
     * The same for every row, so a single adapter cannot mix income and expense rows.
     */
    private final int type;

    /**
     * @param type {@link #TYPE_INCOME} 或 {@link #TYPE_OUTCOME}
     */
    public DetailAdapter(Context context, ArrayList<BalanceDetailInfo> datas, int type) {
        this.context = context;
        this.datas = datas;
        this.type = type;
    }

    public void setdata(ArrayList<BalanceDetailInfo> datas) {
        // Only swaps the list reference. It does not call any notify method, so the view updates
        // only when the caller notifies the adapter.
        this.datas = datas;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_balance_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BalanceDetailInfo info = datas.get(position);
        holder.tvTitle.setText(info.getTitle());
        holder.tvTime.setText(info.getCreatedate());
        // Any type other than TYPE_INCOME is shown as an expense. A price of 10 in an income list
        // shows as "+" followed by the formatted 10.
        holder.tvPrice.setText((type == TYPE_INCOME ? "+" : "-") + MoneySimpleFormat.getSimpleType(info.getPrice()));
        holder.tvPrice.setTextColor(Color.parseColor(type == TYPE_INCOME ? "#00c050" : "#666666"));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never called with it.
        return datas == null ? 0 : datas.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvTime;
        final TextView tvPrice;

        Holder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_detail_title);
            tvTime = (TextView) itemView.findViewById(R.id.tv_detail_time);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_detail_price);
        }
    }
}
