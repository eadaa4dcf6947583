/*
 * Lists the coupons for an order and tracks one selected row, which it reports to the host through
 * the abstract getSelect. A coupon whose id matches the id passed in starts selected. Tapping a
 * row's select icon toggles the selection and rebinds every row. Coupons that need more spending
 * before they apply show the shortfall and a link to keep shopping in place of the select icon.
 */
package com.weltaza.buildingmaterialmall.app.favorable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.autotrophy.ProprietaryProductsActivity;
import com.weltaza.buildingmaterialmall.app.buy.order.ConfirmOrderActivity;
import com.weltaza.buildingmaterialmall.app.shopping_cart.ShoppingCartActivity;
import com.weltaza.buildingmaterialmall.entity.CouponsMode;
import com.weltaza.swissgearlibrary.manager.ActivityManager;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

public abstract class SelectFavorableAdapter extends RecyclerView.Adapter<SelectFavorableAdapter.MyViewHolder> implements View.OnClickListener {

    public ArrayList getData() {
        return data;
    }

    /**
     * Replaces the backing list without refreshing, so notifyDataSetChanged must follow.
     */
    public void setData(ArrayList<CouponsMode> data) {
        this.data = data;
    }


    private Context context;
    private ArrayList<CouponsMode> data;
    /**
     * Coupon id to preselect. The first tap sets it to -1, so from then on only select decides
     * which row is marked.
     */
    private int select_id;
    /**
     * Index of the selected row, or -1 for none.
     */
    int select = -1;


    public SelectFavorableAdapter(Context context, ArrayList<CouponsMode> data, int select_id) {
        this.context = context;
        this.data = data;
        this.select_id = select_id;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_select_favorable_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final CouponsMode mode = data.get(position);

        // The divider is hidden only on the last row.
        if (position == data.size() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.VISIBLE);
        }

        // A row matching the preselected id is marked and reported to the host each time it is
        // bound, which keeps select pointing at it across rebinds.
        if(select_id==mode.getCoupons_id()){
            holder.iv_select.setImageResource(R.mipmap.xzyhq_ky_xz_btm);
            select=position;
            getSelect(select);
        }else if(select==position){
            holder.iv_select.setImageResource(R.mipmap.xzyhq_ky_xz_btm);
        }else {
            holder.iv_select.setImageResource(R.mipmap.xzyhq_ky_wxz_btm);

        }

        // A Def_price other than "0" is the amount still needed before the coupon applies, so such
        // rows get gray styling and no select icon. For example, Def_price "50" renders the amount
        // as "50元" in green between gray text.
        if (!"0".equals(mode.getDef_price())) {
            holder.all_add.setVisibility(View.VISIBLE);
            holder.iv_select.setVisibility(View.GONE);

            holder.arl_left.setBackgroundResource(R.drawable.round_top_and_botto_left_gray);

            holder.all_right.setBackgroundResource(R.drawable.btn_bg_stroke_gray_new);

            String str = "<font color='#737373'>还差</font><font color= '#19b963'>" + mode.getDef_price() + "元</font><font color=' #737373'>可用此券</font>";

            holder.tv_margin_money.setText(Html.fromHtml(str));

            holder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens ProprietaryProductsActivity and finishes the current screen, so
                    // context must be an Activity. When ShoppingCartActivity is in the stack,
                    // ConfirmOrderActivity is closed as well.
                    context.startActivity(new Intent(context, ProprietaryProductsActivity.class));
                    ((Activity) context).finish();

                    if (ActivityManager.getInstance().isContains(ShoppingCartActivity.class)) {

                        ActivityManager.getInstance().finishActivity(ConfirmOrderActivity.class);

                    }

                }
            });

        } else {

            holder.arl_left.setBackgroundResource(R.drawable.round_top_and_botto_left_ellow);

            holder.all_right.setBackgroundResource(R.drawable.btn_bg_stroke_yellow_new);
            holder.all_add.setVisibility(View.GONE);
            holder.iv_select.setVisibility(View.VISIBLE);

        }

        holder.tv_effective_data.setText("有效期:" + mode.getValidtime_start() + "-" + mode.getValidtime_end());

        holder.tv_favorable_money.setText(mode.getPrice());

        holder.tv_hint.setText(mode.getCondition_price());


        // Tapping the selected row again clears the selection, and tapping another row moves it
        // there. For example, with select 2, tapping row 2 gives -1 and tapping row 4 gives 4.
        // notifyDataSetChanged then rebinds every row so only the new one shows the selected icon.
        holder.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                select_id = -1;


                if (select == position) {

                    select = -1;

                } else {
                    select = position;
                }
                getSelect(select);
                notifyDataSetChanged();

            }
        });


    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_right:

                break;

        }

    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_margin_money;
        AutoLinearLayout all_add;
        TextView tv_effective_data;
        TextView tv_favorable_money;
        TextView tv_hint;
        AutoRelativeLayout arl_left;
        AutoLinearLayout all_right;
        TextView tv_add;
        View view;
        ImageView iv_select;

        public MyViewHolder(View view) {
            super(view);
            this.view = view.findViewById(R.id.view);

            all_add = (AutoLinearLayout) view.findViewById(R.id.all_add);
            iv_select = (ImageView) view.findViewById(R.id.iv_select);
            arl_left = (AutoRelativeLayout) view.findViewById(R.id.arl_left);
            all_right = (AutoLinearLayout) view.findViewById(R.id.all_right);
            tv_add = (TextView) view.findViewById(R.id.tv_add);
            tv_margin_money = (TextView) view.findViewById(R.id.tv_margin_money);
            tv_effective_data = (TextView) view.findViewById(R.id.tv_effective_data);
            tv_favorable_money = (TextView) view.findViewById(R.id.tv_favorable_money);
            tv_hint = (TextView) view.findViewById(R.id.tv_hint);


        }
    }

    /**
     * Receives the selected row index, or -1 when none is selected; called from binding and from
     * each tap.
     */
    public abstract void getSelect(int selected);


}
