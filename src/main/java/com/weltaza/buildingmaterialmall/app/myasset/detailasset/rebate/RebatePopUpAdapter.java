/*
 * Binds each ConstructionRebateEntity in the adapter's data to one recycler_item_contract row that
 * shows its agreement id, then passes the bound holder, position and entity to the listener set on
 * the adapter, so the page owning the popup decides what tapping a row does.
 */
package com.weltaza.buildingmaterialmall.app.myasset.detailasset.rebate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.ConstructionRebateEntity;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;

import java.util.List;

/**
 * 施工返利页切换合同的弹出列表: 每行一个协议号。
 * 绑定每一行时交给 OnItemClickListener.onItemClick, 由页面设置这一行(ll_contract_no)的点击。
 */
public class RebatePopUpAdapter extends BaseRecyclerAdapter<ConstructionRebateEntity> {

    public RebatePopUpAdapter(Context context, List<ConstructionRebateEntity> datas) {
        super(context, datas);
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.recycler_item_contract, parent, false));
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        ConstructionRebateEntity entity = mDatas.get(position);
        ((ViewHolder) holder).mTvContract.setText(entity.getAgreement_id());
        // The listener is called on every bind, not on a tap, so it runs again whenever a row is
        // rebound while scrolling; with no listener set, rows only show their text.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(holder, position, entity);
        }
    }

    static class ViewHolder extends BaseRecyclerViewHolder {
        final TextView mTvContract;

        ViewHolder(View itemView) {
            super(itemView);
            mTvContract = (TextView) itemView.findViewById(R.id.tv_contract);
        }
    }
}
