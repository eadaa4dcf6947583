/*
 * Diffs an old and a new list of cart entries for DiffUtil. Two entries count as the same row when
 * their cart ids are equal. That row counts as unchanged only when its selection, availability,
 * specs, quantity, images, price, stock and title are all equal.
 */
package com.weltaza.buildingmaterialmall.app.shopping_cart;

import android.support.v7.util.DiffUtil;

import com.weltaza.buildingmaterialmall.entity.ShoppingCartEntity;

import java.util.List;

public class ShoppingCatCallBack extends DiffUtil.Callback {
    private List<ShoppingCartEntity.ListBean> mOldDatas,mNewDatas;

    public ShoppingCatCallBack(List<ShoppingCartEntity.ListBean> mOldDatas, List<ShoppingCartEntity.ListBean> mNewDatas) {
        this.mOldDatas = mOldDatas;
        this.mNewDatas = mNewDatas;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as size 0. Diffing against null therefore reports every row of the
        // other list as inserted or removed.
        return mOldDatas != null ? mOldDatas.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewDatas != null ? mNewDatas.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil passes only positions below the sizes reported above, so a null list is never
        // read here. A null cart id on the old entry would throw.
        return mOldDatas.get(oldItemPosition).getCart_id().equals(mNewDatas.get(newItemPosition).getCart_id());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ShoppingCartEntity.ListBean oldBean = mOldDatas.get(oldItemPosition);
        ShoppingCartEntity.ListBean newBean = mNewDatas.get(newItemPosition);
        // DiffUtil calls this only for pairs that areItemsTheSame matched. Any one differing field
        // makes that row count as changed, so it is rebound.
        return newBean.getCart_is_selected().equals(oldBean.getCart_is_selected()) &&
                newBean.getGoods_available().equals(oldBean.getGoods_available()) &&
                newBean.getGoods_specs().equals(oldBean.getGoods_specs()) &&
                newBean.getCart_num().equals(oldBean.getCart_num()) &&
                newBean.getGoods_images().equals(oldBean.getGoods_images())&&
                newBean.getGoods_price().equals(oldBean.getGoods_price())&&
                newBean.getGoods_stock().equals(oldBean.getGoods_stock())&&
                newBean.getGoods_title().equals(oldBean.getGoods_title());

    }

}
