/*
 * Backs a ViewPager of banner images. Each page is inflated from item_specialist_banner1, and
 * Glide loads the bean's image URL into its iv_photo. The inflated view is returned as the page
 * key, which the pager later hands to isViewFromObject and destroyItem. Clicks are passed, with
 * the page's bean, to an optional listener set through setOnItemClickListener.
 */
package com.weltaza.buildingmaterialmall.app.specialist.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.specialist.bean.ZjWdIndexBean;

import java.util.List;

public class ExpertAskBannerOneAdapter extends PagerAdapter {
    private List<ZjWdIndexBean.BannerListBean> mData;
    private Context mContext;

    public ExpertAskBannerOneAdapter(List<ZjWdIndexBean.BannerListBean> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Requires mData to be non-null; an empty list gives a pager with no pages.
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // An identity comparison works because instantiateItem returns the inflated view itself as
        // the page key.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_specialist_banner1, container, false);
        // The listener is read when the click happens, so one set after the page was built still
        // applies; with none set, the click is ignored.
        itemView.setOnClickListener(v -> {
            if (mOnItemClickListener!=null)
                mOnItemClickListener.onItemClick(mData.get(position));
        });
        ImageView iv=itemView.findViewById(R.id.iv_photo);
        Glide.with(mContext).load(mData.get(position).getImg()).placeholder(R.mipmap.homepage_anli_mrtp_png).error(R.mipmap.homepage_anli_mrtp_png).into(iv);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public interface OnItemClickListener{
        void onItemClick(ZjWdIndexBean.BannerListBean bean);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
