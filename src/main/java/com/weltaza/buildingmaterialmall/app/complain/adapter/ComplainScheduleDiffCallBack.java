/*
 * Lets DiffUtil update the complaint progress list on refresh. Entries are matched by time because
 * they have no id. An entry counts as unchanged only when it is still at the same position, which
 * keeps the special first-row style correct. Both lists are declared as CommonMode but are cast to
 * ComplainScheduleMode, so they must hold only that type.
 */
package com.weltaza.buildingmaterialmall.app.complain.adapter;

import android.support.v7.util.DiffUtil;

import com.weltaza.buildingmaterialmall.entity.CommonMode;
import com.weltaza.buildingmaterialmall.entity.ComplainScheduleMode;

import java.util.ArrayList;

/**
 * 投诉进度列表的对比（下拉刷新时局部刷新），列表项为 ComplainScheduleMode，null 列表按空处理
 */
public class ComplainScheduleDiffCallBack extends DiffUtil.Callback {

    private ArrayList<CommonMode> mOldDatas;
    private ArrayList<CommonMode> mNewDatas;

    public ComplainScheduleDiffCallBack(ArrayList<CommonMode> oldDatas, ArrayList<CommonMode> newDatas) {
        mOldDatas = oldDatas;
        mNewDatas = newDatas;
    }

    @Override
    public int getOldListSize() {
        return mOldDatas != null ? mOldDatas.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewDatas != null ? mNewDatas.size() : 0;
    }

    /**
     * 进度没有id，同一时间的进度视为同一项
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Two entries with the same time, including two null times, match each other.
        return same(((ComplainScheduleMode) mOldDatas.get(oldItemPosition)).getCl_time(),
                ((ComplainScheduleMode) mNewDatas.get(newItemPosition)).getCl_time());
    }

    /**
     * 内容和位置都相同才算未变（第一项的样式与其他项不同）
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ComplainScheduleMode oldMode = (ComplainScheduleMode) mOldDatas.get(oldItemPosition);
        ComplainScheduleMode newMode = (ComplainScheduleMode) mNewDatas.get(newItemPosition);
        // An entry that only moved is still rebound, because the first row is styled differently.
        return oldItemPosition == newItemPosition
                && same(oldMode.getCl_progress_content(), newMode.getCl_progress_content())
                && same(oldMode.getCl_time(), newMode.getCl_time());
    }

    private static boolean same(String a, String b) {
        // Null-safe equality: two nulls are equal, and null never equals a non-null value.
        return a == null ? b == null : a.equals(b);
    }
}
