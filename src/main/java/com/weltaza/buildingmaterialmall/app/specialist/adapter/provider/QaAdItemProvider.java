/*
 * Renders rows of view type 4, which QaListAdapter passes through unchanged for type 4, as one
 * image loaded from item.getImages().getImg().
 */
package com.weltaza.buildingmaterialmall.app.specialist.adapter.provider;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.specialist.bean.ZjWdIndexBean;

@ItemProviderTag(layout = R.layout.rl_zj_adapter_ad, viewType = 4)
public class QaAdItemProvider extends ZjWdBaseItemProvider {


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void convert(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean item, int position) {
        ImageView img_ad;
        img_ad = helper.getView(R.id.iv_ad);

        // getImages() must be non-null for this row; the shared default picture is shown while
        // loading and when the load fails.
        Glide.with(mContext).load(item.getImages().getImg()).placeholder(R.mipmap.homepage_anli_mrtp_png).error(R.mipmap.homepage_anli_mrtp_png).into(img_ad);

    }


    @Override
    public void onClick(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean data, int position) {
        if (!TextUtils.isEmpty(data.getImages().getLink())) {
        }

    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean data, int position) {
        // Returning false leaves long presses unconsumed, so other long-press handling on the view
        // still runs.
        return false;
    }
}
