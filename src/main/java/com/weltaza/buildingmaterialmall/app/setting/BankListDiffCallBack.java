/*
 * DiffUtil callback that compares two bank-card lists, reading each entry as BankCartMode. Two
 * entries are the same card when their card ids match with ==. Their contents are equal when bank
 * name, card number and type all match. A null list counts as empty.
 */
package com.weltaza.buildingmaterialmall.app.setting;

import android.support.v7.util.DiffUtil;

import com.weltaza.buildingmaterialmall.entity.BankCartMode;
import com.weltaza.buildingmaterialmall.entity.CommonMode;

import java.util.List;

public class BankListDiffCallBack extends DiffUtil.Callback {
    private List<CommonMode> mOldDatas;
    private List<CommonMode> mNewDatas;

    public BankListDiffCallBack(List<CommonMode> mOldDatas, List<CommonMode> mNewDatas) {
        this.mOldDatas = mOldDatas;
        this.mNewDatas = mNewDatas;
    }

    @Override

    public int getOldListSize() {
        return mOldDatas != null ? mOldDatas.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewDatas != null ? mNewDatas.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return ((BankCartMode)mOldDatas.get(oldItemPosition)).getCard_id() == ((BankCartMode)mNewDatas.get(newItemPosition)).getCard_id();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        BankCartMode od, nd;
        od = (BankCartMode) mOldDatas.get(oldItemPosition);
        nd = (BankCartMode) mNewDatas.get(newItemPosition);
        // The fields are checked one at a time, and the first difference returns false;
        // getCard_bank() of the old item must not be null for equals to be called.
        if (!od.getCard_bank().equals(nd.getCard_bank())) {
            return false;
        }
        if (!od.getCard_no().equals(nd.getCard_no())) {
            return false;
        }
        if (od.getType() != nd.getType()) {
            return false;
        }
        return true;
    }
}
