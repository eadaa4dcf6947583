/*
 * Binds message-detail rows for one message category and sends each tap to a matching screen. The
 * category string type is fixed at construction; it turns on the price and status display when it
 * is "1" and selects the tap target. showViewHolder fills in time, title, image and content, greys
 * out type "1" rows whose goods_status is "2", and passes each bind to mOnItemClickListener when
 * one is set. Each ViewHolder registers one click listener on its row layout in its constructor.
 * That listener reads the entry at the current layout position and picks an activity first by the
 * entry's own type, then by the adapter's type together with goods_type, goods_status and URL.
 */
package com.weltaza.buildingmaterialmall.app.message_center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.bargain_buy.BargainBuyDetailsActivity;
import com.weltaza.buildingmaterialmall.app.common_fragment.ActivityCommonFragment;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.app.evaluate.EvaluateActivity;
import com.weltaza.buildingmaterialmall.app.schedule_details.ScheduleDetailsActivity;
import com.weltaza.buildingmaterialmall.app.seckill.SeckillDetailsActivity;
import com.weltaza.buildingmaterialmall.entity.MessageDetailsEntity;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;

import java.util.List;

public class MessageDetailsAdapter extends BaseRecyclerAdapter<MessageDetailsEntity> {
    /**
     * Category code from the constructor; the bind and click code act on "0" and "1", and "2" has
     * an explicit case that does nothing.
     */
    private String type;
    /**
     * Shared by binding and clicking; each bind overwrites it, and a click reloads it from mDatas
     * so it does not depend on which row was bound last.
     */
    private MessageDetailsEntity entity;
    /**
     * Reused by several click branches; the smart-fund and one-yuan-buy branches declare a local
     * Intent instead.
     */
    private Intent intent;
    private BaseRecyclerAdapter.OnItemClickListener listener;

    /**
     * type is kept as given; the click handler switches on it, so a null type would throw a
     * NullPointerException there.
     */
    public MessageDetailsAdapter(Context context, List list, String type) {
        super(context, list);
        this.type = type;
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View inflate = mInflater.inflate(R.layout.recycler_item_message_details, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        entity = mDatas.get(position);
        // trim() removes surrounding whitespace from the date, so getCreatedate must not return
        // null.
        viewHolder.textViewTime.setText(entity.getCreatedate().trim());
        viewHolder.textViewTitle.setText(entity.getTitle());
        // When the image is empty, any pending load is cancelled and the view is cleared, so a
        // recycled view does not show an image from an earlier row.
        if (entity.getImage().length() > 0) {
            Glide.with(mContext).load(entity.getImage()).into(viewHolder.imageView);
        } else {
            Glide.clear(viewHolder.imageView);
            viewHolder.imageView.setImageDrawable(null);
        }
        viewHolder.textViewDetails.setText(entity.getContent());
        //type为1时显示价格及商品状态
        if ("1".equals(type)) {
            viewHolder.linearLayoutMoney.setVisibility(View.VISIBLE);
            viewHolder.textViewMoney.setText("￥ " + entity.getPrice());
            viewHolder.textViewProuctDetails.setVisibility(View.VISIBLE);
            // A sold-out status of "2" shows the overlay label, greys all three texts to #999999
            // and marks itemView not clickable; the click handler checks the same status again
            // before opening goods pages.
            if ("2".equals(entity.getGoods_status())) {
                viewHolder.textViewImageTitle.setVisibility(View.VISIBLE);
                viewHolder.textViewMoney.setTextColor(Color.parseColor("#999999"));
                viewHolder.textViewTitle.setTextColor(Color.parseColor("#999999"));
                viewHolder.textViewDetails.setTextColor(Color.parseColor("#999999"));
                viewHolder.itemView.setClickable(false);
            } else {
                viewHolder.textViewImageTitle.setVisibility(View.GONE);
                viewHolder.textViewMoney.setTextColor(Color.parseColor("#f42e2f"));
                viewHolder.textViewTitle.setTextColor(Color.parseColor("#ff8222"));
                viewHolder.textViewDetails.setTextColor(Color.parseColor("#808080"));
                viewHolder.itemView.setClickable(true);
            }
        }
        // Called on every bind, not on a tap, with the holder, the position and the bound entity.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(viewHolder, position, entity);
        }
    }

    class ViewHolder extends BaseRecyclerViewHolder {
        private TextView textViewTime;
        private RelativeLayout relativeLayoutItem;
        private TextView textViewTitle;
        private ImageView imageView;
        private TextView textViewDetails;
        private LinearLayout linearLayoutMoney;
        private TextView textViewProuctDetails;
        private TextView textViewMoney;
        private TextView textViewImageTitle;
        public View view;

        /**
         * assignViews runs here, so each holder registers its click listener exactly once instead
         * of on every bind.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            assignViews();
        }

        private void assignViews() {
            textViewTime = (TextView) view.findViewById(R.id.textView_time);
            relativeLayoutItem = (RelativeLayout) view.findViewById(R.id.relativeLayout_item);
            textViewTitle = (TextView) view.findViewById(R.id.textView_title);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            textViewDetails = (TextView) view.findViewById(R.id.textView_details);
            linearLayoutMoney = (LinearLayout) view.findViewById(R.id.linearLayout_money);
            textViewProuctDetails = (TextView) view.findViewById(R.id.textView_prouct_details);
            textViewMoney = (TextView) view.findViewById(R.id.textView_money);
            textViewImageTitle = (TextView) view.findViewById(R.id.textView_image_title);
            // The listener sits on the inner relative layout, not on itemView, so taps on that
            // layout reach this handler.
            relativeLayoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition gives the row's current position at click time, not the
                    // position captured when the holder was bound.
                    entity = mDatas.get(getLayoutPosition());
                    //智享金
                    if (!TextUtils.isEmpty(entity.getType())&&"1".equals(entity.getType())) {
                        Intent intent = new Intent(mContext,CommonActivity.class);
                        intent.putExtra("url", Constant.URL_ZXJIJIN + BuildingMaterialApp.getInstance().getUser_2().getId());
                        mContext.startActivity(intent);
                    }else if(!TextUtils.isEmpty(entity.getType())&&"2".equals(entity.getType())){
                        //评价页面
                        mContext.startActivity(new Intent(mContext,EvaluateActivity.class));
                    }else {
                    // Reached only when the entry type is empty or not "1"/"2"; a type value other
                    // than "0", "1" or "2" matches no case, and the tap then does nothing.
                    switch (type) {
                        case "0":
                            //点击进入安排详情页面
                            intent = new Intent(mContext, ScheduleDetailsActivity.class);
                            // The schedule screen receives the entry's order and goods ids as
                            // extras.
                            intent.putExtra("order_id", entity.getOrder_id());
                            intent.putExtra("goods_id", entity.getGoods_id());
                            mContext.startActivity(intent);
                            break;
                        case "1":
                            //如果goods_type为0则点击进入秒杀购买页面
                            if ("0".equals(entity.getGoods_type())) {
                                intent = new Intent(mContext, SeckillDetailsActivity.class);
                                intent.putExtra("url", entity.getUrl());
                                mContext.startActivity(intent);
                            } else if ("1".equals(entity.getGoods_type())) {
                                //如果goods_type为1，根据url进入对应页面
                                if (!"2".equals(entity.getGoods_status())) {
                                    // The index check runs first, so a URL containing both
                                    // substrings opens the one-yuan-buy list; a URL with neither
                                    // opens nothing, and a null URL would throw here.
                                    if (entity.getUrl().contains("redemption/index")) {
                                        //一元购页面
                                        Intent intent = new Intent(mContext,ActivityCommonFragment.class);
                                        intent.putExtra("show","showOneYuanBuy");
                                        mContext.startActivity(intent);
                                    }else if (entity.getUrl().contains("redemption/detail")) {
                                        //详情页面
                                        intent = new Intent(mContext, BargainBuyDetailsActivity.class);
                                        intent.putExtra("url", entity.getUrl());
                                        mContext.startActivity(intent);
                                    }
                                }
                            }
                            break;
                        // No action for this category.
                        case "2":
                            break;
                    }}

                }
            });
        }
    }
}
