/*
 * Renders each order group on the confirm-order screen as one RecyclerView row, showing shipping,
 * goods count, a buyer message box, one inflated view per goods item and, for rows with isyjk==1,
 * a coupon area and the payable total. A single coupon stored through setRefresh applies to every
 * isyjk==1 row on its next bind. Binding writes the coupon id, the buyer message and the computed
 * total_price back into each OrderMode, and reports the amount deducted through the abstract
 * setAllTotalPrice. Tapping the coupon area starts SelectFavorableActivity for a result from the
 * hosting ConfirmOrderActivity.
 */
package com.weltaza.buildingmaterialmall.app.buy.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.favorable.SelectFavorableActivity;
import com.weltaza.buildingmaterialmall.entity.ConfirmOrderInfo;
import com.weltaza.buildingmaterialmall.entity.CouponsMode;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

public abstract class ConfirmOrderAdapter extends RecyclerView.Adapter<ConfirmOrderAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<ConfirmOrderInfo.OrderMode> data;
    /**
     * The coupon chosen in the picker, or null for none; it is shared by all rows rather than held
     * per order.
     */
    private CouponsMode couponsMode;
    /**
     * Reused for each gift title built in addView, so only the most recent one stays referenced
     * here.
     */
    private SpannableString msp = null;
    /**
     * Shared across all rows, so they hold the values of whichever isyjk==1 row was bound last;
     * the coupon click handler captures total at bind time.
     */
    private String total, total_price;
    /**
     * Compared by object identity, so two orders with equal fields keep separate originals;
     * entries are only added, never removed, and orders from a list passed to setData get their
     * own entries.
     */
    private final Map<ConfirmOrderInfo.OrderMode, String> originalTotalPrices = new IdentityHashMap<>();

    public ConfirmOrderAdapter(Context context, ArrayList<ConfirmOrderInfo.OrderMode> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's root layout_ attributes are not applied.
        View v = LayoutInflater.from(context).inflate(R.layout.item_confirm_goods, null);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // A recycled holder still carries the watcher of the row it showed before; detaching it
        // before setText keeps that row's message from being overwritten with this row's text.
        if (holder.messageWatcher != null) {
            holder.et_message.removeTextChangedListener(holder.messageWatcher);
        }
        if (!TextUtils.isEmpty(data.get(position).getMessage())) {
            holder.et_message.setText(data.get(position).getMessage());
        }
        //提交给服务器的留言
        holder.messageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!TextUtils.isEmpty(editable.toString())) {
                    data.get(position).setMessage(editable.toString());
                } else {
                    data.get(position).setMessage("");
                }
            }
        };
        // Attached after the field is filled, so filling it does not fire the watcher.
        holder.et_message.addTextChangedListener(holder.messageWatcher);
        initData(holder, position);
        // Recycled holders keep the goods views of earlier rows; clearing first stops items from
        // piling up across binds.
        holder.all_layout.removeAllViews();
        for (int i = 0; i < data.get(position).getList().size(); i++) {
            View view = addView(data.get(position).getList().get(i));
            holder.all_layout.addView(view);
        }
    }


    /**
     * Fills the row's summary and coupon area. The branches below depend on isyjk being 1 or 0 and
     * on whether a coupon is set; any other isyjk value leaves the coupon area and total text as
     * they were.
     */
    private void initData(MyViewHolder holder, final int position) {
        final ConfirmOrderInfo.OrderMode orderMode = data.get(position);
        //组装的价格给 UI 显示
        holder.tv_shipping.setText("+ " + orderMode.getShipping());
        if (orderMode.getIsyjk() == 1) {
            //悠聚客商品才有优惠券和VIP价格
            total = orderMode.getAll_good_price();
            // Only the first bind records the server total, because the setTotal_price calls below
            // replace the order's own value on every bind.
            if (!originalTotalPrices.containsKey(orderMode)) {
                originalTotalPrices.put(orderMode, orderMode.getTotal_price());
            }
            total_price = originalTotalPrices.get(orderMode); //原始总价
            holder.arl_favorable.setVisibility(View.VISIBLE);
            // With no coupon the id sent to the server is reset to 0, and the text shows either
            // "none available" or the number of usable coupons.
            if (null == couponsMode) {
                orderMode.setCoupon_id(0);
                if (orderMode.getCouponCount() == 0) {
                    holder.tv_description.setText("无可用券");
                    holder.tv_description.setBackgroundColor(Color.parseColor("#00000000"));
                    holder.tv_description.setTextColor(Color.parseColor("#a6a6a6"));
                } else {
                    holder.tv_description.setText(orderMode.getCouponCount() + "个可用");
                    holder.tv_description.setBackgroundResource(R.drawable.round_bg_yellow_no_stroke);
                    holder.tv_description.setTextColor(ContextCompat.getColor(context, R.color.text_3d3d3d));
                }

            } else {
                //选择对应的优惠券，需要传对应的id给服务器：couponsMode.getCoupons_id()
                orderMode.setCoupon_id(couponsMode.getCoupons_id());
                // A coupon larger than the goods total is clamped: total 80 with a 100 coupon
                // shows "-80(100元优惠券)" and applies 80 to this order.
                if (Float.parseFloat(couponsMode.getPrice()) <= Float.parseFloat(total)) {
                    holder.tv_description.setText("-" + couponsMode.getPrice());
                } else {
                    holder.tv_description.setText("-" + total + "(" + couponsMode.getPrice() + "元优惠券)");
                    //优惠券金额大于商品金额时，则优惠券金额 = 商品总金额
                }
                holder.tv_description.setBackgroundColor(Color.parseColor("#00000000"));
                holder.tv_description.setTextColor(Color.parseColor("#19b963"));
            }
        } else if (orderMode.getIsyjk() == 0) {
            //非悠聚客商品没有优惠卷和VIP价格
            holder.arl_favorable.setVisibility(View.GONE);
        }
        holder.tv_goods_num.setText("共" + orderMode.getGoods_num() + "件商品");
        String price;
        //优惠券选择完成之后
        if (null != couponsMode && orderMode.getIsyjk() == 1) {
            // The deduction is the smaller of the coupon price and the goods total, the same cap
            // used for the description text. The comparison uses floats, while the arithmetic
            // below uses BigDecimal.
            price = Float.parseFloat(couponsMode.getPrice()) <= Float.parseFloat(total) ? couponsMode.getPrice() : total;
            // Payable = goods total - coupon + shipping, e.g. 200 - 30 + 10 = 180.
            String all = new BigDecimal(total).subtract(new BigDecimal(price)).add(new BigDecimal(orderMode.getShipping())).toPlainString();
            holder.tv_total_price.setText("¥" + MoneySimpleFormat.getSimpleType(all));
            // Called on every bind of an isyjk==1 row while a coupon is set, so the subclass
            // receives the deduction again whenever the row is rebound.
            setAllTotalPrice(price);
            // The order now carries the payable amount; the original total stays in
            // originalTotalPrices for when the coupon is cleared.
            orderMode.setTotal_price(all);
        } else if (couponsMode == null && orderMode.getIsyjk() == 1) {
            // Clearing the coupon restores the original total, both on screen and in the order.
            holder.tv_total_price.setText("¥" + MoneySimpleFormat.getSimpleType(total_price));
            orderMode.setTotal_price(total_price);
        } else if (orderMode.getIsyjk() == 0) {
            // Rows with isyjk==0 show the server total unchanged.
            holder.tv_total_price.setText("¥" + MoneySimpleFormat.getSimpleType(orderMode.getTotal_price()));
        }

        final String goodsTotal = total;
        // The listener is attached to every row, but isyjk==0 rows hide this area with GONE, so
        // only coupon rows can be tapped.
        holder.arl_favorable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves this row's goods total into this order before launching, so the picker gets the
                // goods total rather than a coupon-adjusted one.
                orderMode.setAll_good_price(goodsTotal);
                // The cast below requires the adapter's Context to be a ConfirmOrderActivity; the
                // picker's result comes back to it under request code 1009.
                Intent intent = new Intent(context, SelectFavorableActivity.class);
                intent.putExtra("all_good_price", orderMode.getAll_good_price());
                if (couponsMode != null) {
                    //当前选中的优惠卷 ID
                    intent.putExtra("coupons_id", couponsMode.getCoupons_id());
                }

                ((ConfirmOrderActivity) context).startActivityForResult(intent, 1009);
            }
        });
    }

    /**
     * Only swaps the list reference; the RecyclerView is not notified here.
     */
    public void setData(ArrayList<ConfirmOrderInfo.OrderMode> data) {
        this.data = data;
    }

    /**
     * Builds one goods line with a full-width layout so it can be appended to a row's all_layout.
     */
    private View addView(ConfirmOrderInfo.GoodMode cartModel) {
        AutoLinearLayout.LayoutParams layoutParams =
                new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View item = LayoutInflater.from(context).inflate(R.layout.item_good_detail, null);
        ImageView iv_good_image = (ImageView) item.findViewById(R.id.iv_good_image);
        Glide.with(context).load(cartModel.getGood_images()) //图片地址
                .placeholder(R.mipmap.btn_tp) //占位图
                .error(R.mipmap.btn_tp) //错误图
                .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存
                .skipMemoryCache(true) //不使用内存缓存
                .into(iv_good_image);
        TextView tv_good_title = (TextView) item.findViewById(R.id.tv_good_title);
        TextView tv_good_norms = (TextView) item.findViewById(R.id.tv_good_norms);
        TextView tv_sale_price = (TextView) item.findViewById(R.id.tv_sale_price);
        TextView tv_good_count = (TextView) item.findViewById(R.id.tv_good_count);
        TextView tv_price = (TextView) item.findViewById(R.id.tv_price);
        // The list price is shown struck through next to the sale price.
        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_price.setText("¥" + MoneySimpleFormat.getSimpleType(cartModel.getPrice()));

        // Only the string "1" marks a gift. Its title is prefixed with two characters, and those
        // two are drawn by the ImageSpan below as a badge.
        if ("1".equals(cartModel.getIs_gift())) {
            msp = new SpannableString("赠品" + cartModel.getGood_title());
            //插入图片
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.gift_text_background);
            // The span sizes its drawable to the width of the two characters at 30px text and 30px
            // height, draws it, then draws the same characters at 22px, shifted 10px right, on top
            // of it.
            msp.setSpan(new ImageSpan(drawable) {
                            @Override
                            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                                paint.setTypeface(Typeface.create("normal", Typeface.NORMAL));
                                paint.setTextSize(30);
                                int lengthInPixels = Math.round(paint.measureText(text, start, end));
                                getDrawable().setBounds(0, 0, lengthInPixels, 30);
                                super.draw(canvas, text, start, end, x, top, y, bottom, paint);
                                paint.setColor(Color.parseColor("#3d3d3d"));
                                paint.setTypeface(Typeface.create("normal", Typeface.NORMAL));
                                paint.setTextSize(22);
                                String text1 = text.subSequence(start, end).toString();
                                canvas.drawText(text1, x + 10, y, paint);
                            }
                        },
                    0, 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //显示图文
            tv_good_title.setText(msp);
            tv_good_title.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            tv_good_title.setText(cartModel.getGood_title());
        }

        tv_good_norms.setText(cartModel.getGood_norms());
        tv_sale_price.setText("¥" + MoneySimpleFormat.getSimpleType(cartModel.getSale_price()));
        tv_good_count.setText("x " + cartModel.getCount());

        // Set here because the view was inflated without a parent and has no params of its own.
        item.setLayoutParams(layoutParams);
        return item;
    }


    @Override
    public int getItemCount() {
        // The count comes straight from data, so data must not be null.
        return data.size();
    }

    /**
     * Caches the row's child views. messageWatcher is kept per holder so the next bind can detach
     * it.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private AutoLinearLayout all_layout;
        private AutoRelativeLayout arl_vip, arl_favorable;
        private TextView tv_shipping, tv_vip_price, tv_goods_num, tv_total_price, tv_description;
        private EditText et_message;
        private TextWatcher messageWatcher;

        public MyViewHolder(View itemView) {
            super(itemView);
            all_layout = (AutoLinearLayout) itemView.findViewById(R.id.all_layout);
            arl_vip = (AutoRelativeLayout) itemView.findViewById(R.id.arl_vip);
            arl_favorable = (AutoRelativeLayout) itemView.findViewById(R.id.arl_favorable);
            et_message = (EditText) itemView.findViewById(R.id.et_message);
            tv_shipping = (TextView) itemView.findViewById(R.id.tv_shipping);
            tv_vip_price = (TextView) itemView.findViewById(R.id.tv_vip_price);
            tv_goods_num = (TextView) itemView.findViewById(R.id.tv_goods_num);
            tv_total_price = (TextView) itemView.findViewById(R.id.tv_total_price);
            tv_description = (TextView) itemView.findViewById(R.id.tv_description);
        }
    }

    /**
     * Receives the coupon deduction computed for a row during binding.
     */
    public abstract void setAllTotalPrice(String ourCouponsPrice);


    /**
     * 刷新数据的方法
     */

    public void setRefresh(int position, CouponsMode couponsModes) {

        // Position -1 clears the coupon; any other value stores couponsModes as given. Nothing is
        // redrawn until the rows are bound again.
        if(position == -1){
            this.couponsMode = null;
        }else {
            this.couponsMode=couponsModes;
        }

    }

}
