/*
 * Binds rebate-period records to RecyclerView rows, styling each row's status text and icon from
 * the status string and filling in the period, planned and actual rebate dates, and two formatted
 * amounts. createViewHOldeHolder inflates a row and wraps it in a ViewHolder that caches its
 * views. showViewHolder casts the holder it receives back to that ViewHolder and fills it from
 * mDatas at the given position.
 */
package com.weltaza.buildingmaterialmall.app.myasset.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.ConstructionRebateEntity;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;

import java.util.List;

/**
 * 装修返利adapter
 */
public class ConstructionRebateAdapter extends BaseRecyclerAdapter<ConstructionRebateEntity.RebateRecordBean> {


    /**
     * Overwritten on every bind, so it only ever holds the most recently bound record and carries
     * no per-row state.
     */
    private ConstructionRebateEntity.RebateRecordBean bean;

    public ConstructionRebateAdapter(Context context, List<ConstructionRebateEntity.RebateRecordBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        // The cast holds only because every holder this adapter hands out comes from
        // createViewHOldeHolder below.
        ViewHolder viewHolder = (ViewHolder) holder;
        // On a null or empty list nothing is set, so a recycled row keeps whatever it showed
        // before.
        if (mDatas != null && mDatas.size() > 0) {
            bean = mDatas.get(position);
            // Any status containing "已" gets the #00c04f colour and btn_ydz_1 icon, and every
            // other status gets grey and btn_wff_1; a null status throws here.
            if (bean.getStatus().contains("已")) {
                viewHolder.mTvState.setTextColor(Color.parseColor("#00c04f"));
                viewHolder.mIvState.setImageResource(R.mipmap.btn_ydz_1);
            } else {
                viewHolder.mTvState.setTextColor(Color.parseColor("#999999"));
                viewHolder.mIvState.setImageResource(R.mipmap.btn_wff_1);
            }
            viewHolder.mTvState.setText(bean.getStatus());
            // The period is trimmed and wrapped, e.g. " 3 " becomes "第3期".
            viewHolder.mTvPeriod.setText("第" + bean.getPeriod().trim() + "期");
            viewHolder.mTvJhFlDate.setText(bean.getJh_fl_date().trim());
            viewHolder.mTvSjFlDate.setText(bean.getSj_fl_date().trim());
            viewHolder.mTvMoney.setText(MoneySimpleFormat.getMoneyType(bean.getMoney()));
            viewHolder.mTvActMoney.setText(MoneySimpleFormat.getMoneyType(bean.getAct_money()));
        }
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params without adding
        // the view, since RecyclerView attaches it itself.
        View itemView = mInflater.inflate(R.layout.recycler_item_construction_rebate, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    static class ViewHolder extends BaseRecyclerViewHolder {
        View view;
        /**
         * mTvPeriod：期数
         */
        TextView mTvPeriod;
        /**
         * mIvState：状态图片
         */
        ImageView mIvState;
        /**
         * mTvState：状态文字
         */
        TextView mTvState;
        /**
         * mTvJhFlDate：计划返利时间
         */
        TextView mTvJhFlDate;
        /**
         * mTvSjFlDate：实际返利时间
         */
        TextView mTvSjFlDate;
        /**
         * mTvMoney：返利金额
         */
        TextView mTvMoney;
        /**
         * mTvActMoney：付款金额
         */
        TextView mTvActMoney;

        /**
         * Each child view is looked up once here, so binding does not repeat findViewById.
         */
        ViewHolder(View v) {
            super(v);
            view = v;
            mTvPeriod = (TextView) view.findViewById(R.id.tv_period);
            mIvState = (ImageView) view.findViewById(R.id.iv_state);
            mTvState = (TextView) view.findViewById(R.id.tv_state);
            mTvJhFlDate = (TextView) view.findViewById(R.id.tv_jh_fl_date);
            mTvMoney = (TextView) view.findViewById(R.id.tv_money);
            mTvSjFlDate = (TextView) view.findViewById(R.id.tv_sj_fl_date);
            mTvActMoney = (TextView) view.findViewById(R.id.tv_act_money);
        }
    }
}
