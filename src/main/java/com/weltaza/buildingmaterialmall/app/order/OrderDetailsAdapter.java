/*
 * Binds each goods entry of one order into a list row: the name (with a drawn "赠品" badge in front
 * when the entry is a gift), thumbnail, spec, current price, struck-through original price,
 * quantity, and a button that opens the schedule screen for that goods entry. The order id is
 * fixed at construction. The status id is set later through setStatus_id and is read on every
 * bind, so it has to be set before rows are bound for the button rule to take effect.
 */
package com.weltaza.buildingmaterialmall.app.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.schedule_details.ScheduleDetailsActivity;
import com.weltaza.buildingmaterialmall.entity.OrderDetails;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;

/**
 * 描述：订单详情adapter
 */

public class OrderDetailsAdapter extends RecyclerArrayAdapter<OrderDetails.GoodsBean> {

    /**
     * Used for the badge drawable, Glide loading and the schedule intent, so it must be a live
     * Context for as long as rows are bound.
     */
    private Context context;
    private String orderId;

    /**
     * Null or empty skips the button logic entirely: no visibility change and no click listener.
     */
    private String status_id;
    /**
     * Shared by all holders and rebuilt on each gift bind; each TextView receives the span built
     * during its own bind.
     */
    private SpannableString msp=null;

    public OrderDetailsAdapter(Context context,String orderId) {
        super(context);
        this.context = context;
        this.orderId = orderId;
    }

    @Override
    public OrderDetailsViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderDetailsViewHolder(parent);
    }

    class OrderDetailsViewHolder extends BaseViewHolder<OrderDetails.GoodsBean> {
        private ImageView mImgOrder;
        private TextView mTvGoodsName;
        private TextView mTvPrice;
        private TextView mTvOldPrice;
        private TextView mTvCount;
        private TextView mTvTypeName;
        private Button mBtnCheckScheduler;
        private View mRules;

        /**
         * Called once from the constructor, so every later bind reuses the same view references
         * instead of looking them up again.
         */
        private void assignViews() {
            mImgOrder = $(R.id.img_order);
            mTvGoodsName = $(R.id.tv_goods_name);
            mTvPrice = $(R.id.tv_price);
            mTvOldPrice = $(R.id.tv_old_price);
            mTvCount = $(R.id.tv_count);
            mTvTypeName = $(R.id.tv_type_name);
            mBtnCheckScheduler = $(R.id.btn_check_scheduler);
            mRules = $(R.id.rules);
        }

        public OrderDetailsViewHolder(ViewGroup parent) {
            super(parent, R.layout.list_item_order_details);
            assignViews();
        }

        @Override
        public void setData(final OrderDetails.GoodsBean goods) {
            // The literal comes first, so a null gift flag is treated as "not a gift" instead of
            // throwing.
            if("1".equals(goods.getIs_gift())){
                // The two-character prefix is exactly the range 0..2 that the badge span covers
                // below.
                msp=new SpannableString("赠品"+goods.getName());

                Drawable drawable = ContextCompat.getDrawable(context,R.drawable.gift_text_background);
                // The span is EXCLUSIVE_EXCLUSIVE over indices 0 to 2, so only the prefix is drawn
                // as a badge and the goods name after it stays plain text.
                msp.setSpan(new ImageSpan(drawable) {
                    @Override
                    public void draw(Canvas canvas, CharSequence text,
                                     int start, int end, float x,
                                     int top, int y, int bottom, Paint paint) {
                        // The paint is set to size 30 before measuring, so the badge width is the
                        // prefix's width at that size and its height matches the 30 px bounds.
                        paint.setTypeface(Typeface.create("normal", Typeface.NORMAL));
                        paint.setTextSize(30);
                        int width = Math.round(paint.measureText(text + "",start,end));
                        // Worked example: if the prefix measures 58.6 px at size 30, round gives
                        // 59 and the background bounds become (0, 0, 59, 30).
                        getDrawable().setBounds(0, 0, width, 30);
                        //先画出背景部分
                        super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                        //再画上面的字
                        paint.setColor(Color.parseColor("#3d3d3d"));
                        paint.setTypeface(Typeface.create("normal", Typeface.NORMAL));
                        // The text is redrawn at 22, smaller than the 30 used for measuring, and
                        // shifted 10 px right of the span start at baseline y, so it sits inside
                        // the background.
                        paint.setTextSize(22);
                        canvas.drawText(text.subSequence(start, end)+"", x+10, y, paint);
                    }
                }, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                mTvGoodsName.setText(msp);
                mTvGoodsName.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                mTvGoodsName.setText(goods.getName());
            }

            // The entry's image path is appended to a fixed base address; the placeholder shows
            // until loading finishes, and centerCrop fills the ImageView.
            Glide.with(context)
                    .load("http://img.shop.example/product"+goods.getImage())
                    .placeholder(R.mipmap.btn_tp)
                    .centerCrop()
                    .into(mImgOrder);
            mTvTypeName.setText("规格型号: "+goods.getClassification_name());
            mTvPrice.setText(MoneySimpleFormat.getMoneyType(goods.getGood_price()));
            mTvOldPrice.setText(MoneySimpleFormat.getMoneyType(goods.getOriginal_cost()));
            // For example, a count of 3 shows as "x3".
            mTvCount.setText("x"+goods.getNum());
            // The divider view is hidden only when the holder's layout position equals the
            // adapter's item count, and is shown for every other position.
            if((getLayoutPosition()) == getCount()) {
                mRules.setVisibility(View.GONE);
            } else {
                mRules.setVisibility(View.VISIBLE);
            }
            // OR-ing the flag keeps the existing paint flags, and setting it again on a recycled
            // row changes nothing.
            mTvOldPrice.setPaintFlags(mTvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线

            if(!TextUtils.isEmpty(status_id)){
                // For status "1" or "5" the button is hidden; for any other status the else branch
                // only attaches the listener and leaves visibility as it is.
                if("1".equals(status_id)||"5".equals(status_id)){
                    mBtnCheckScheduler.setVisibility(View.GONE);
                } else {
                    mBtnCheckScheduler.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the goods id and this adapter's order id as extras; the
                            // started intent is a copy of this one.
                            Intent intent = new Intent(context, ScheduleDetailsActivity.class);
                            intent.putExtra("goods_id",goods.getGid());
                            intent.putExtra("order_id",orderId);
                            getContext().startActivity(new Intent(intent));
                        }
                    });
                }
            }


        }
    }

    /**
     * Read in every later setData call, so rows bound before this call keep their earlier button
     * state.
     */
    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }
}
