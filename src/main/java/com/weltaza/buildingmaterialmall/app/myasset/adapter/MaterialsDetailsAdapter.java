/*
 * Lists building-material orders, showing each order's time, trimmed number, trimmed status,
 * formatted total price and image. createViewHOldeHolder inflates recycler_item_materals and
 * caches its views in a ViewHolder. showViewHolder reads the record at the position from mDatas
 * and binds it, loading the image with Glide into the row's ImageView.
 */
package com.weltaza.buildingmaterialmall.app.myasset.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.ManagedMaterialsEntity;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;

import java.util.List;

public class MaterialsDetailsAdapter extends BaseRecyclerAdapter<ManagedMaterialsEntity.OrderInfoBean> {

    /**
     * Reassigned on each bind, so it holds only the last-bound order, not one per row.
     */
    private ManagedMaterialsEntity.OrderInfoBean bean;

    public MaterialsDetailsAdapter(Context context, List<ManagedMaterialsEntity.OrderInfoBean> datas) {
        super(context, datas);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        L.d("数据个数:" + mDatas.size());
        ViewHolder viewHolder = (ViewHolder) holder;
        if (mDatas != null && mDatas.size() > 0) {
            // The order number and status are trimmed but the order time is shown as received.
            bean = mDatas.get(position);
            viewHolder.mTvDay.setText(bean.getOrdertime());
            viewHolder.mTvSerialNumber.setText(bean.getNo().trim());
            viewHolder.mTvState.setText(bean.getOrder_status().trim());
            // The total price goes through MoneySimpleFormat.getMoneyType before display.
            viewHolder.mTvMoney.setText(MoneySimpleFormat.getMoneyType(bean.getTotalprice()));
            // Glide.with(mContext) ties the request to that context's lifecycle; the image is
            // scaled with fitCenter and shown without a fade, and the anonymous target's override
            // just passes through to the default handling.
            Glide.with(mContext)
                    .load(bean.getOrder_image())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存全尺寸
                    .dontAnimate()
                    .fitCenter()
                    .skipMemoryCache(true)//跳过内存
                    .into(new GlideDrawableImageViewTarget(viewHolder.mImageView) {
                        @Override
                        public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> anim) {
                            super.onResourceReady(drawable, anim);
                        }
                    });
        }
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so RecyclerView can add the row itself with
        // the parent's layout params.
        View itemView = mInflater.inflate(R.layout.recycler_item_materals, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    static class ViewHolder extends BaseRecyclerViewHolder {
        /**
         * mTvDay：日期
         * mTvTime；时间
         * mImageView：图片
         * mTvSerialNumber：建材单号
         * mTvState：建材状态
         * mTvMoney：需要付款的金额
         */
        TextView mTvDay;
        TextView mTvTime;
        ImageView mImageView;
        TextView mTvSerialNumber;
        TextView mTvState;
        TextView mTvMoney;
        View view;

        public ViewHolder(View v) {
            super(v);
            view = v;
            mTvDay = (TextView) view.findViewById(R.id.tv_day);
            mTvTime = (TextView) view.findViewById(R.id.tv_time);
            mImageView = (ImageView) view.findViewById(R.id.image_view);
            // The number field is looked up under the id tb_serial_number, not a tv_ prefix like
            // the others.
            mTvSerialNumber = (TextView) view.findViewById(R.id.tb_serial_number);
            mTvState = (TextView) view.findViewById(R.id.tv_state);
            mTvMoney = (TextView) view.findViewById(R.id.tv_money);
        }
    }
}
