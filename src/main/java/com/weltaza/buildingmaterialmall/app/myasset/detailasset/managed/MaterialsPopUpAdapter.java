/*
 * Binds agreement entities to popup rows that show each agreement id, for the contract picker in
 * ManagedMaterialsFragment. It does not handle taps itself: showViewHolder calls the item-click
 * listener on every bind, with the row's holder, position and entity, so the listener can attach
 * its own click handler to that row.
 */
package com.weltaza.buildingmaterialmall.app.myasset.detailasset.managed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.ManagedMaterialsEntity;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;

import java.util.List;

public class MaterialsPopUpAdapter extends BaseRecyclerAdapter<ManagedMaterialsEntity> {

    /**
     * Holds the last entity bound. If the list is empty, the listener receives the previous value
     * or null.
     */
    private ManagedMaterialsEntity entity;

    public MaterialsPopUpAdapter(Context context, List datas) {
        super(context, datas);
    }


    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        ViewHolder  contractHolder = (ViewHolder) holder;
        // With a null or empty list the row text is left unset, but the listener below still runs.
        if (mDatas != null && mDatas.size() > 0) {
            entity = mDatas.get(position);
            contractHolder.mTvContract.setText(entity.getAgreement_id());

        }
        // Runs on every bind, not on a tap, so recycled rows get their handler attached again for
        // their new position.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(contractHolder, position, entity);
        }
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View v = mInflater.inflate(R.layout.recycler_item_contract, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends BaseRecyclerViewHolder {

        TextView mTvContract;

        ViewHolder(View itemView) {
            super(itemView);
            mTvContract = (TextView) itemView.findViewById(R.id.tv_contract);

        }
    }
}
