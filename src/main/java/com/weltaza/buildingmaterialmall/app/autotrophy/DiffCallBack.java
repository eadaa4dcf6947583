/*
 * Compares two lists of self-run goods for DiffUtil, so the adapter updates only the rows that
 * changed. Identity is decided by goods_id. Content compares the fields that a row displays. A
 * null list counts as empty.
 */
package com.weltaza.buildingmaterialmall.app.autotrophy;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.weltaza.buildingmaterialmall.entity.ProprietaryMode;

import java.util.ArrayList;

/**
 * 自营商品列表的 DiffUtil 比较: 同一商品以 goods_id 判断, 内容比较标题、图片和价格等显示的字段。
 */
public class DiffCallBack extends DiffUtil.Callback {
    private ArrayList<ProprietaryMode.ProprietaryGoodMode> mOldDatas;
    private ArrayList<ProprietaryMode.ProprietaryGoodMode> mNewDatas;

    public DiffCallBack(ArrayList<ProprietaryMode.ProprietaryGoodMode> mOldDatas, ArrayList<ProprietaryMode.ProprietaryGoodMode> mNewDatas) {
        this.mOldDatas = mOldDatas;
        this.mNewDatas = mNewDatas;
    }

    @Override
    public int getOldListSize() {
        // A null list gives size 0, so DiffUtil never calls the item methods for it.
        return mOldDatas != null ? mOldDatas.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewDatas != null ? mNewDatas.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // TextUtils.equals treats two null ids as equal, so goods that both lack an id are matched
        // as the same item.
        return TextUtils.equals(mOldDatas.get(oldItemPosition).getGoods_id(), mNewDatas.get(newItemPosition).getGoods_id());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil calls this only for pairs already matched by areItemsTheSame. A change in any
        // field compared below causes a rebind of that row.
        ProprietaryMode.ProprietaryGoodMode od = mOldDatas.get(oldItemPosition);
        ProprietaryMode.ProprietaryGoodMode nd = mNewDatas.get(newItemPosition);
        return TextUtils.equals(od.getGoods_title(), nd.getGoods_title())
                && TextUtils.equals(od.getGoods_images(), nd.getGoods_images())
                && TextUtils.equals(od.getGoods_price(), nd.getGoods_price())
                && TextUtils.equals(od.getGoods_half_price(), nd.getGoods_half_price())
                && TextUtils.equals(od.getGoods_sales_volume(), nd.getGoods_sales_volume());
    }
}
