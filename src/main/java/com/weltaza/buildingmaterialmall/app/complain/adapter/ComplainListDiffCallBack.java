/*
 * Tells DiffUtil how two complaint lists differ, so a list change can be dispatched as inserts,
 * removes, moves and row updates instead of a full refresh. Rows are matched by complain id. A
 * matched row counts as unchanged only when every field it compares is equal.
 */
package com.weltaza.buildingmaterialmall.app.complain.adapter;

import android.support.v7.util.DiffUtil;

import com.weltaza.buildingmaterialmall.entity.CommonMode;
import com.weltaza.buildingmaterialmall.entity.ComplainListMode;

import java.util.List;

public class ComplainListDiffCallBack extends DiffUtil.Callback {

    private List<CommonMode> mOldDatas;
    private List<CommonMode> mNewDatas;

    public ComplainListDiffCallBack(List<CommonMode> oldDatas, List<CommonMode> newDatas) {
        mOldDatas = oldDatas;
        mNewDatas = newDatas;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing a null old list against three items yields three
        // insertions.
        return mOldDatas != null? mOldDatas.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewDatas != null? mNewDatas.size() : 0;
    }

    /**
     * 对比变动是否是同一个Item
     * @param oldItemPosition
     * @param newItemPosition
     * @return
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return ((ComplainListMode)mOldDatas.get(oldItemPosition)).getComplain_id() == ((ComplainListMode)mNewDatas.get(newItemPosition)).getComplain_id();
    }

    /**
     * 同一个对象内容是否发生变化
     * @param oldItemPosition
     * @param newItemPosition
     * @return
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {

        ComplainListMode oldMode = (ComplainListMode) mOldDatas.get(oldItemPosition);
         ComplainListMode newMode = (ComplainListMode) mNewDatas.get(newItemPosition);

        // Checks stop at the first difference. The fields compared are the three texts the row
        // shows, the delete-button flag, and the list id sent to the detail screen.
        if(!oldMode.getComplain_content().equals(newMode.getComplain_content()))
            return false;

        if(!oldMode.getComplain_status().equals(newMode.getComplain_status()))
            return false;

        if(!oldMode.getComplain_type().equals(newMode.getComplain_type()))
            return false;

        if(oldMode.getIsShowDelete() != newMode.getIsShowDelete())
            return false;

        if(oldMode.getComplain_list_id() != newMode.getComplain_list_id())
            return false;

        return true;
    }

}
