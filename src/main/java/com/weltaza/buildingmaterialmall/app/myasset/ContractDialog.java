/*
 * Shows a list of contracts in a dialog's RecyclerView and passes the tapped contract's contract
 * id and baoming id to setItemOnClick, which a subclass must supply. The list, context and
 * RecyclerView come from RecycleViewDialog; initRecycler attaches a linear layout manager and the
 * adapter that binds each contract to one row.
 */
package com.weltaza.buildingmaterialmall.app.myasset;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.RecycleViewDialog;
import com.weltaza.buildingmaterialmall.entity.ContractListInfo;

import java.util.ArrayList;

public abstract class ContractDialog extends RecycleViewDialog<ContractListInfo.ContractInfo> {

    public ContractDialog(Context context, ArrayList<ContractListInfo.ContractInfo> list){
        super(context, list);
    }

    @Override
    protected void initRecycler() {
        recycle.setLayoutManager(new LinearLayoutManager(context));
        recycle.setAdapter(new ContractAdapter());
    }

    /**
     * Receives the tapped contract's contract id as selectItem, along with its baoming id.
     */
    public abstract void setItemOnClick(String selectItem, String baomingId);

    class ContractAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_contract, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final ContractListInfo.ContractInfo contract = list.get(position);
            // position + 1 numbers the rows from 1, e.g. the first row reads "合同1 ：托管金额：" followed
            // by the balance and the contract type in brackets.
            holder.tv_text.setText("合同"+(position+1)+" ：托管金额："+contract.getBalance()+"("+contract.getContract_type()+")");
            // The listener captures the final contract of this bind, so a recycled row reports
            // whichever contract it was last bound to.
            holder.itemView.setOnClickListener( v -> setItemOnClick(contract.getContract_id(),contract.getBaoming_id()));
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so no rows are shown.
            return list != null ? list.size() : 0;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_text;

        public MyViewHolder(View view) {
            super(view);
            tv_text = (TextView) view.findViewById(R.id.tv_text);
        }
    }
}
