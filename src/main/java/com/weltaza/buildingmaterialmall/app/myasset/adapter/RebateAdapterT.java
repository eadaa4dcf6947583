/*
 * Binds a list of rebate periods to recycler rows, showing each period's amount, dates and a claim
 * state driven by its button_status value. For status 1, a tap on the claim label calls getMoney,
 * which opens a confirmation dialog. Confirming it passes the row position to the listener
 * registered with setOnGetRebateListener. One dialog builder is created on first use and reused
 * for later taps, and dialogdissmiss lets the owner close it while it is showing.
 */
package com.weltaza.buildingmaterialmall.app.myasset.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.RebateInfo;
import com.weltaza.buildingmaterialmall.widgets.SweetAlertDialog;
import com.weltaza.swissgearlibrary.utils.L;

import java.util.ArrayList;

/**
 * 返利列表的Adapter
 */
public class RebateAdapterT extends RecyclerView.Adapter<RebateAdapterT.MyHolder> {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    private final LayoutInflater inflater;
    private Context context;
    /**
     * Kept as the reference passed in, so later changes to the caller's list show up after a
     * notify call; getItemCount reads its size, so it must not be null.
     */
    private ArrayList<RebateInfo.ProductTBean> datas;

    public RebateAdapterT(Context context, ArrayList<RebateInfo.ProductTBean> datas) {
        this.context=context;
        this.inflater = LayoutInflater.from(context);
        this.datas=datas;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach=false gives the row the parent's layout params without
        // attaching it, because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.list_item_rebate, parent, false);
        return new MyHolder(view);

    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        L.d("T列表开始加载" + position);

        // Only the period text is trimmed; a null period would throw here.
        holder.tvNum.setText(datas.get(position).getPeriods().trim());
        // 金额用大号字，单位“元”用小号字
        SpannableString string = new SpannableString(datas.get(position).getFl_money() + "元");
        // The first span covers the digits and the second covers the single appended unit
        // character, both sized in pixels; for fl_money "12.50" the text is "12.50元", so 0..5 gets
        // 40px and 5..6 gets 24px.
        string.setSpan(new AbsoluteSizeSpan(40), 0, datas.get(position).getFl_money().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan(24), datas.get(position).getFl_money().length(), datas.get(position).getFl_money().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Status 2 shows the plain received label and hides the tappable one; a status outside 0–2
        // sets neither the amount text nor the labels, so the row keeps whatever the previous
        // binding left on it.
        if (datas.get(position).getButton_status()==2) {
            holder.tvRebateMoney.setTextColor(Color.parseColor("#ff5200"));
            holder.tvRebateMoney.setText(string);
            holder.tvGetStatus.setVisibility(View.VISIBLE);
            holder.tvGetStatus.setText(R.string.received);
            holder.tvGetStatus1.setVisibility(View.GONE);
        }else if (datas.get(position).getButton_status()==1) {
            holder.tvRebateMoney.setTextColor(Color.parseColor("#00c050"));
            holder.tvRebateMoney.setText(string);
            holder.tvGetStatus1.setVisibility(View.VISIBLE);
            holder.tvGetStatus.setVisibility(View.GONE);
            holder.tvGetStatus1.setText(R.string.get);
            holder.tvGetStatus1.setBackgroundResource(R.drawable.green_box);
            // The listener is set only in status 1; status 0 clears it so a recycled view does not
            // keep its click handler.
            holder.tvGetStatus1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time, and it is later handed to the
                    // listener when the dialog is confirmed.
                    getMoney(position);
                }
            });
        }else if (datas.get(position).getButton_status()==0) {
            holder.tvRebateMoney.setTextColor(Color.parseColor("#989898"));
            holder.tvRebateMoney.setText(string);
            holder.tvGetStatus1.setVisibility(View.VISIBLE);
            holder.tvGetStatus.setVisibility(View.GONE);
            holder.tvGetStatus1.setText(R.string.not_issue);
            holder.tvGetStatus1.setBackgroundResource(R.drawable.gray_989898_box);
            holder.tvGetStatus1.setOnClickListener(null);
        }

        // Dates are shown as given by the data with fixed label prefixes; no formatting is
        // applied.
        holder.tvRebateTime.setText("返利日期："+datas.get(position).getFl_time());
        holder.tvGetTime.setText("领取日期："+datas.get(position).getLq_time());
    }

    /**
     * 关闭dialog
     */
    public void dialogdissmiss() {
        // The builder is null until the first claim tap, and the isShow check skips dismissing a
        // dialog that is not open.
        if (builder != null && builder.isShow()) {
            builder.dismiss();
        }
    }

    /**
     * Created lazily by getMoney and kept for the adapter's lifetime, so every claim tap
     * reconfigures the same builder.
     */
    private SweetAlertDialog.Builder builder;

    /**
     * Callback for a confirmed claim; it receives the adapter position of the row whose claim was
     * confirmed.
     */
    public interface OnGetRebateListener {
        void onGetListener(int position);
    }

    /**
     * Null until setOnGetRebateListener is called; while null, confirming the dialog does nothing.
     */
    OnGetRebateListener rebateListener;

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        /**
         * tvGetStatus is the received label and tvGetStatus1 is the tappable label for statuses 0
         * and 1; for those three statuses exactly one of the two is visible.
         */
        private TextView tvNum, tvRebateTime, tvGetStatus, tvGetStatus1, tvRebateMoney, tvGetTime;

        public MyHolder(View view) {
            super(view);
            tvRebateMoney = (TextView) view.findViewById(R.id.tv_rebate_money);
            tvNum = (TextView) view.findViewById(R.id.tv_num);
            tvRebateTime = (TextView) view.findViewById(R.id.tv_rebate_time);
            tvGetTime = (TextView) view.findViewById(R.id.tv_get_time);
            tvGetStatus = (TextView) view.findViewById(R.id.tv_get_status);
            tvGetStatus1 = (TextView) view.findViewById(R.id.tv_get_status1);

        }
    }

    //弹出领取返利金额的dialog
    private void getMoney(final int position) {
        // Reusing the builder means a second tap does not create a second builder object.
        if (builder == null) {
            builder = new SweetAlertDialog.Builder(context);
        }
        // Message, title and positive button are set again on every call so that the click handler
        // captures the position of the row just tapped.
        builder.setCancelable(true)
                .setMessage("领取本期返利金额")
                .setTitle("提示")
                .setCancelableoutSide(true)
                .setPositiveButton("确定", new SweetAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, int which) {
                        if (rebateListener != null) {
                            rebateListener.onGetListener(position);
                        }
                    }
                }).show();
    }

    //设置监听
    public void setOnGetRebateListener(OnGetRebateListener listener) {
        // Replaces any earlier listener; passing null turns the confirm button into a no-op.
        rebateListener = listener;
    }
}
