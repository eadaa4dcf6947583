/*
 * Binds each MyFineInfo to one row holding four labelled text lines and a status button. When
 * lq_status is "0" the button reads as claimable, and a tap opens MyFineGetDialog with that row's
 * fee, baoming and firm ids. When it is "1" the button shows the claimed style. The activity
 * creates a new adapter for each response instead of updating this one.
 */
package com.weltaza.buildingmaterialmall.app.myfine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.MyFineInfo;
import com.weltaza.buildingmaterialmall.widgets.MyFineGetDialog;

import java.util.ArrayList;

public class MyFineAdapter extends RecyclerView.Adapter<MyFineAdapter.MyViewHolder>{
   private final Context mContext;
   /**
    * Kept as the caller's own list; getItemCount and binding read it directly.
    */
   private final ArrayList<MyFineInfo> data;

   public MyFineAdapter(Context mContext, ArrayList<MyFineInfo> data) {
      this.mContext = mContext;
      this.data = data;
   }
   @Override
   public MyFineAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_myfine, null));
      return holder;
   }

   @Override
   public void onBindViewHolder(MyFineAdapter.MyViewHolder holder, final int position) {
      // Each line is a fixed label plus the field value; with plain string concatenation, a null
      // field shows as the text "null".
      holder.tv_myfine_reason.setText("扣罚原因："+data.get(position).getKf_reason());
      holder.tv_myfine_company.setText("装修公司："+data.get(position).getFirm_name());
      holder.tv_myfine_time.setText("扣罚时间："+data.get(position).getFee_time());
      holder.tv_myfine_money.setText("红包金额：¥"+data.get(position).getFee_nums());
      // A recycled holder keeps any click listener from an earlier row. It is cleared here, so only
      // a row whose lq_status is "0" can open the claim dialog.
      holder.tv_myfine_get.setOnClickListener(null);
      if("0".equals(data.get(position).getLq_status())){
         holder.tv_myfine_get.setText("领取");
         holder.tv_myfine_get.setBackgroundResource(R.drawable.bg_baojia_click);
         holder.tv_myfine_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The ids are read when the tap happens, using the position captured when the row
               // was bound.
               getFineMoney(data.get(position).getFee_id(),data.get(position).getBaoming_id(), data.get(position).getFirm_id());
            }
         });
      }else if("1".equals(data.get(position).getLq_status())){
         holder.tv_myfine_get.setBackgroundResource(R.drawable.bg_baojia_got);
         holder.tv_myfine_get.setText("已领取");
      }


   }

   private void getFineMoney(String fee_id,String baoming_id,String firm_id) {
      // A new dialog is created for every tap; what it does with the three ids is handled there.
      new MyFineGetDialog(mContext,fee_id,baoming_id,firm_id).show();
   }

   @Override
   public int getItemCount() {
      // A null list gives zero rows instead of throwing.
      return data == null ? 0 : data.size();
   }

   class MyViewHolder extends RecyclerView.ViewHolder {
      private TextView tv_myfine_get,tv_myfine_reason,tv_myfine_company,tv_myfine_time,tv_myfine_money;
      private View view;

      /**
       * Runs once from the constructor, so binding reuses the cached views instead of searching
       * the layout for every row.
       */
      private void assignViews() {
         tv_myfine_get= (TextView) view.findViewById(R.id.tv_myfine_get);
         tv_myfine_reason= (TextView) view.findViewById(R.id.tv_myfine_reason);
         tv_myfine_company= (TextView) view.findViewById(R.id.tv_myfine_company);
         tv_myfine_time= (TextView) view.findViewById(R.id.tv_myfine_time);
         tv_myfine_money= (TextView) view.findViewById(R.id.tv_myfine_money);
      }

      public MyViewHolder(View itemView) {
         super(itemView);
         this.view = itemView;
         assignViews();
      }
   }
}
