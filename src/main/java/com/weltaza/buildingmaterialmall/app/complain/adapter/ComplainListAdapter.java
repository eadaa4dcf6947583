/*
 * Shows a list of complaints in a RecyclerView, inflating one row layout per holder and filling it
 * from the shared data list of CommonMode items, each cast to ComplainListMode. Both row buttons
 * go to the adapter's single onClick. The delete button passes the row's current adapter position
 * to deleteComplain, which a subclass implements. The detail button starts ComplainDetailActivity
 * with the item's two ids. The data list is held by reference and swapped with setData, and the
 * adapter never notifies itself, so callers must notify it or dispatch a DiffUtil result after
 * changing the list.
 */
package com.weltaza.buildingmaterialmall.app.complain.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.complain.ComplainDetailActivity;
import com.weltaza.buildingmaterialmall.entity.CommonMode;
import com.weltaza.buildingmaterialmall.entity.ComplainListMode;

import java.util.ArrayList;
import java.util.List;

public abstract class ComplainListAdapter extends RecyclerView.Adapter<ComplainListAdapter.MyViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<CommonMode> data;

    public ComplainListAdapter(Context context, ArrayList<CommonMode> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_complain_list,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {

        // With no payload this is a full rebind, reading the item from the data list at the given
        // position.
        if(payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder,position);
        }else {
            //有效载荷进行局部刷新
            bindView(holder,(ComplainListMode) payloads.get(position));
        }

    }

    private void bindView(MyViewHolder holder,ComplainListMode _ComplainListMode) {
        // Resets the delete button to visible before the flag check, because holders are recycled:
        // a holder hidden for a row with flag 1 would otherwise stay hidden, and any flag other
        // than 0 or 1 leaves it visible.
        holder.btn_delete.setVisibility(View.VISIBLE);

        // Both buttons share this adapter as listener, and onClick tells them apart by view id.
        holder.btn_delete.setOnClickListener(this);
        holder.btn_check_detail.setOnClickListener(this);

        // The delete button carries its row's holder, so onClick reads the row's current position;
        // the detail button carries the whole item, so onClick needs no lookup into data.
        holder.btn_delete.setTag(holder);
        holder.btn_check_detail.setTag(_ComplainListMode);

        if(_ComplainListMode.getIsShowDelete() == 0) {
            //不隐藏.显示
            holder.btn_delete.setVisibility(View.VISIBLE);
        }else if(_ComplainListMode.getIsShowDelete() == 1) {
            //隐藏
            holder.btn_delete.setVisibility(View.GONE);
        }

        holder.tv_content.setText(_ComplainListMode.getComplain_content());
        holder.tv_status.setText(_ComplainListMode.getComplain_status());
        holder.tv_title.setText(_ComplainListMode.getComplain_type());
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        bindView(holder,(ComplainListMode) data.get(position));
    }

    @Override
    public int getItemCount() {
        return data != null? data.size() : 0;
    }

    /**
     * Receives the adapter position read at click time, and the subclass decides how to remove the
     * item and refresh the list.
     */
    public abstract void deleteComplain(int position);

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;  //申诉列表标题
        private TextView tv_status; //申诉列表状态
        private TextView tv_content; //申诉列表内容

        private Button btn_delete; //删除申诉
        private  Button btn_check_detail;  //查看详情

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_status = (TextView) itemView.findViewById(R.id.tv_status);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);

            btn_delete = (Button) itemView.findViewById(R.id.btn_delete);
            btn_check_detail = (Button) itemView.findViewById(R.id.btn_check_detail);

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_delete:
                //删除申诉
                int pos = ((MyViewHolder) v.getTag()).getAdapterPosition();
                // NO_POSITION comes back when the holder is no longer bound or the adapter has
                // pending changes, so a tap at that moment deletes nothing.
                if (pos != RecyclerView.NO_POSITION) {
                    deleteComplain(pos);
                }

                break;
            case R.id.btn_check_detail:
                //申诉详情

                Intent intent = new Intent(context,ComplainDetailActivity.class);
                // Both ids come from the item stored as the button's tag when the row was bound,
                // and are sent under the keys complain_id and complain_list_id.
                intent.putExtra("complain_id",((ComplainListMode)v.getTag()).getComplain_id());
                intent.putExtra("complain_list_id",((ComplainListMode)v.getTag()).getComplain_list_id());

                context.startActivity(intent);

                break;

        }
    }

    /**
     * Replaces only the reference, so nothing is redrawn until the caller notifies the adapter.
     */
    public void setData(ArrayList<CommonMode> data) {
        this.data = data;
    }

    /**
     * Returns the held list itself, so changes made through it change what the adapter shows.
     */
    public ArrayList<CommonMode> getData(){

        return data;
    }
}
