/*
 * Lets DiffUtil compute changes in the case list. A case is matched by case id. It counts as
 * unchanged only if every displayed field is equal, including the like and view counts and their
 * flags. The constructor takes the new list first and the old list second.
 */
package com.weltaza.buildingmaterialmall.app.decoration.adapter;

import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

import com.weltaza.buildingmaterialmall.entity.CaseMode;

import java.util.ArrayList;

/**
 * 案例列表的差异比较: 同一个案例看 case id, 内容相同看列表行显示的各项(标题、价格、图片、点赞数、浏览数及状态)。
 * 参数顺序按 CaseFragment 的调用: 先新列表(页面的数据), 后旧列表(适配器正显示的)。
 */
public class CaseDiffUtil extends DiffUtil.Callback {
    /**
     * Declared before oldData to match the constructor order. Swapping the arguments would reverse
     * the reported inserts and removals.
     */
    private final ArrayList<CaseMode> newData;
    private final ArrayList<CaseMode> oldData;

    public CaseDiffUtil(ArrayList<CaseMode> newData, ArrayList<CaseMode> oldData) {
        this.newData = newData;
        this.oldData = oldData;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so the item methods are never called for it.
        return oldData == null ? 0 : oldData.size();
    }

    @Override
    public int getNewListSize() {
        return newData == null ? 0 : newData.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // TextUtils.equals makes two cases with null ids match each other.
        return TextUtils.equals(oldData.get(oldItemPosition).getCase_id(), newData.get(newItemPosition).getCase_id());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        CaseMode o = oldData.get(oldItemPosition);
        CaseMode n = newData.get(newItemPosition);
        return TextUtils.equals(o.getTitle(), n.getTitle())
                && TextUtils.equals(o.getPrice(), n.getPrice())
                && TextUtils.equals(o.getImage_url(), n.getImage_url())
                && TextUtils.equals(o.getCompany_head_url(), n.getCompany_head_url())
                && TextUtils.equals(o.getCompany_name(), n.getCompany_name())
                && TextUtils.equals(o.getDescription(), n.getDescription())
                && o.getLike() == n.getLike()
                && o.getCheck() == n.getCheck()
                && o.isLike() == n.isLike()
                && o.isCheck() == n.isCheck();
    }
}
