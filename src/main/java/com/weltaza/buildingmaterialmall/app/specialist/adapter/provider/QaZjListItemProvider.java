/*
 * Binds the expert-list row, view type 6, by filling a horizontal RecyclerView with the item's
 * expert list. The inner adapter draws each expert's avatar, name and description. Each bind
 * builds a fresh layout manager and adapter, so a recycled row never keeps the previous item's
 * experts.
 */
package com.weltaza.buildingmaterialmall.app.specialist.adapter.provider;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.specialist.bean.ZjWdIndexBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

@ItemProviderTag(layout = R.layout.rl_zj_adapter_zjlist,viewType = 6)
public class QaZjListItemProvider extends BaseItemProvider<ZjWdIndexBean.ExpertProblemListBean, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean data, int position) {
        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.rcl_zj_list);

        // Horizontal orientation lets the experts scroll sideways inside one vertical list row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // The row item's expert_list is the inner adapter's data, so each expert is one cell.
        ZjListAdapter adapter = new ZjListAdapter(R.layout.rl_zj_adapter_zjlist_detial,data.getExpert_list());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean data, int position) {

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean data, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
    /**
     * Inner adapter for one expert cell; it uses its own mContext from BaseQuickAdapter.
     */
    class ZjListAdapter extends BaseQuickAdapter<ZjWdIndexBean.ExpertProblemListBean.ExpertListBean, BaseViewHolder> {

        public ZjListAdapter(int layoutResId, @Nullable List<ZjWdIndexBean.ExpertProblemListBean.ExpertListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean.ExpertListBean item) {
            CircleImageView imageView = (CircleImageView) helper.getView(R.id.iv_zjrl_list_head);
            // The default picture stands in while the avatar loads and when the load fails.
            Glide.with(mContext).load(item.getExpert_avatar()).placeholder(R.mipmap.homepage_anli_mrtp_png).error(R.mipmap.homepage_anli_mrtp_png).into(imageView);
            helper.setText(R.id.tv_zjrl_list_name, item.getName());
            helper.setText(R.id.tv_zjrl_list_xhname, item.getDiscription());

        }
    }
}
