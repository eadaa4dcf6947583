/*
 * Lists rebate periods, each row showing the period, the amount with a smaller "元" suffix, the
 * rebate and receipt dates, and a status control chosen by getButton_status. Status 2 shows
 * tvGetStatus as received; status 1 shows a clickable tvGetStatus1 that opens a confirmation
 * dialog through getMoney; status 0 shows tvGetStatus1 as not issued. Confirming the dialog passes
 * the row position to the listener registered with setOnGetRebateListener. One dialog builder is
 * created on first use and shared by all rows, and dialogdissmiss closes it when it is showing.
 */
package com.weltaza.buildingmaterialmall.app.myasset.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.RebateInfo;
import com.weltaza.buildingmaterialmall.widgets.SweetAlertDialog;

import java.util.ArrayList;

public class RebateAdapter extends RecyclerView.Adapter<RebateAdapter.MyHolder>{

    private ArrayList<RebateInfo.ProductBean> datas;

    private final LayoutInflater inflater;

    /**
     * Created lazily on the first claim click and then reused for every later row.
     */
    private SweetAlertDialog.Builder builder;

    /**
     * Set through setOnGetRebateListener; while null, confirming the dialog does nothing.
     */
    OnGetRebateListener rebateListener;

    private Context context;

    public RebateAdapter(Context context, ArrayList<RebateInfo.ProductBean> datas) {
        this.context = context;
        inflater =  LayoutInflater.from(context);
        this.datas = datas;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.list_item_rebate, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        holder.tvNum.setText(datas.get(position).getPeriods().trim());
        // Sizes are in pixels: for an amount "12.50" the text is "12.50元", with 40px on characters
        // 0–5 and 24px on the suffix at 5–6.
        SpannableString ss = new SpannableString(datas.get(position).getFl_money() + "元");
//设置大小
        ss.setSpan(new AbsoluteSizeSpan(40), 0,datas.get(position).getFl_money().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(24), datas.get(position).getFl_money().length(),datas.get(position).getFl_money().length()+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The amount text and colour are set only inside these branches, so any other status value
        // leaves the recycled row's previous amount and status views in place.
        if ( datas.get(position).getButton_status() == 2) {
            holder.tvRebateMoney.setTextColor(Color.parseColor("#ff5200"));
            holder.tvRebateMoney.setText(ss);
            // In status 2 tvGetStatus1 is hidden with GONE, so any listener left on it from an
            // earlier bind cannot be tapped.
            holder.tvGetStatus.setVisibility(View.VISIBLE);
            holder.tvGetStatus.setText(R.string.received);
            holder.tvGetStatus1.setVisibility(View.GONE);
        }
        else if( datas.get(position).getButton_status() == 1){
            holder.tvRebateMoney.setTextColor(Color.parseColor("#00c050"));
            holder.tvRebateMoney.setText(ss);
            holder.tvGetStatus1.setVisibility(View.VISIBLE);
            holder.tvGetStatus.setVisibility(View.GONE);
            holder.tvGetStatus1.setText(R.string.get);
            holder.tvGetStatus1.setBackgroundResource(R.drawable.green_box);
            // The click listener is set in status 1 and cleared in status 0, so a row recycled
            // into status 0 cannot open the claim dialog for the old position.
            holder.tvGetStatus1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is what reaches the listener after
                    // confirmation.
                    getMoney(position);
                }
            });
        }
        else if (datas.get(position).getButton_status() == 0){
            holder.tvRebateMoney.setTextColor(Color.parseColor("#989898"));
            holder.tvRebateMoney.setText(ss);
            holder.tvGetStatus1.setVisibility(View.VISIBLE);
            holder.tvGetStatus.setVisibility(View.GONE);
            holder.tvGetStatus1.setText(R.string.not_issue);
            holder.tvGetStatus1.setBackgroundResource(R.drawable.gray_989898_box);
            holder.tvGetStatus1.setOnClickListener(null);
        }
        holder.tvRebateTime.setText("返利日期：" + datas.get(position).getFl_time());
        holder.tvGetTime.setText("领取日期：" + datas.get(position).getLq_time());
    }

    /**
     * Does nothing when no dialog was ever built or it is not showing.
     */
    public void dialogdissmiss(){
        if (builder != null && builder.isShow()) {
            builder.dismiss();
        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyHolder extends RecyclerView.ViewHolder{

        private TextView tvRebateMoney;
        private TextView tvNum;
        private TextView tvRebateTime;
        private TextView tvGetTime;
        private TextView tvGetStatus;
        private TextView tvGetStatus1;


        public MyHolder(View itemView) {
            super(itemView);
            tvRebateMoney = (TextView) itemView.findViewById(R.id.tv_rebate_money);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvRebateTime = (TextView) itemView.findViewById(R.id.tv_rebate_time);
            tvGetTime = (TextView) itemView.findViewById(R.id.tv_get_time);
            tvGetStatus = (TextView) itemView.findViewById(R.id.tv_get_status);
            tvGetStatus1 = (TextView) itemView.findViewById(R.id.tv_get_status1);
        }
    }

    /**
     * Receives the adapter position of the row whose claim was confirmed.
     */
    public interface OnGetRebateListener{
        void onGetListener(int position);
    }

    /**
     * Because the builder is shared, the title, message and positive button are set again on every
     * call, replacing the previous row's position in the click handler.
     */
    private void getMoney(final int position) {
        if (builder==null) {
            builder = new SweetAlertDialog.Builder(context);
        }
        builder.setCancelable(true).setMessage("领取本期返利金额").setTitle("提示")
                .setCancelableoutSide(true).setPositiveButton("确定", new SweetAlertDialog.OnDialogClickListener() {
            @Override
            public void onClick(Dialog sweetAlertDialog, int which) {
                // The listener is read at the moment of confirmation, so one registered after the
                // dialog opened still receives the call.
                if (rebateListener != null) {
                    rebateListener.onGetListener(position);
                }
            }
        }).show();
    }

    public void setOnGetRebateListener(OnGetRebateListener listener){
        this.rebateListener = listener;
    }
}
