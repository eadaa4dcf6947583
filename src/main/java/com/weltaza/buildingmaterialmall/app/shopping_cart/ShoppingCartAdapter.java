/*
 * Binds shopping-cart lines to recycler_view_item_shopping rows, choosing which controls show from
 * the groupEdit mode and each item's gift, availability and stock flags. showViewHolder stores the
 * holder and item in fields, and initView reads those fields, so the two must run together for
 * each row. Entity flags and numbers arrive as strings and are compared with "0" and "1" or parsed
 * with Integer.parseInt. groupEdit is set from outside and applies to every row on the next bind.
 */
package com.weltaza.buildingmaterialmall.app.shopping_cart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.ShoppingCartEntity;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;
import java.util.Timer;

public class ShoppingCartAdapter extends BaseRecyclerAdapter<ShoppingCartEntity.ListBean> {
    /**
     * 2 is the finished mode that hides the quantity stepper and delete button. 1 is edit mode.
     * With any other value, initView skips the mode-specific visibility block entirely.
     */
    private int groupEdit = 0;
    private static Integer count;
    private Timer timer;
    /**
     * The row being bound, overwritten on every showViewHolder call and read by initView.
     */
    private ViewHolder viewHolder;
    private ShoppingCartEntity.ListBean listBean;
    private ModifyShopcartListener modifyShopcartListener;
    private SpannableString msp = null;

    public void setModifyShopcartListener(ModifyShopcartListener modifyShopcartListener) {
        this.modifyShopcartListener = modifyShopcartListener;
    }


    public ShoppingCartAdapter(Context context, List<ShoppingCartEntity.ListBean> datas) {
        super(context, datas);

    }

    interface ModifyShopcartListener {
        void modifyNum(String num,ShoppingCartEntity.ListBean item,ViewHolder viewHolder);
    }


    public int getGroupEdit() {
        return groupEdit;
    }

    public void setGroupEdit(int groupEdit) {
        this.groupEdit = groupEdit;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void showViewHolder(BaseRecyclerViewHolder holder, int position) {
        viewHolder = (ViewHolder) holder;
        listBean = mDatas.get(position);
        initView();
        // Calls both onItemClick and onItemLongClick during each bind, not on a touch, passing the
        // holder, position and item to the listener.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(holder, position, listBean);
            mOnItemClickListener.onItemLongClick(holder, position, listBean);
        }
    }

    static class ViewHolder extends BaseRecyclerViewHolder {
        View view;
        CheckBox mCbSelect;
        TextView mTvTitle;
        ImageView mShoppingImage;
        TextView mSpecifications;
        TextView mTvPrice;
        TextView mOriginalCost;
        TextView mTvNoStock;
        Button mBtReduce;
        TextView mEtNum;
        Button mBtAdd;
        AutoLinearLayout mLlChangeNum;
        TextView mTvLoseEfficacy;
        TextView mTvCount;
        TextView mTvDeleteSp;
        TextView mTvComplimentary;

        ViewHolder(View view) {
            super(view);
            this.view = view;
            mCbSelect = (CheckBox) view.findViewById(R.id.cb_select);
            mOriginalCost = (TextView) view.findViewById(R.id.tv_original_cost);
            mBtReduce = (Button) view.findViewById(R.id.bt_reduce);
            mEtNum = (TextView) view.findViewById(R.id.et_num);
            mBtAdd = (Button) view.findViewById(R.id.bt_add);
            mLlChangeNum = (AutoLinearLayout) view.findViewById(R.id.ll_change_num);
            mTvNoStock = (TextView) view.findViewById(R.id.tv_no_stock);
            mTvPrice = (TextView) view.findViewById(R.id.tv_price);
            mTvDeleteSp = (TextView) view.findViewById(R.id.tv_delete_sp);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mTvCount = (TextView) view.findViewById(R.id.tv_count);
            mTvComplimentary = (TextView) view.findViewById(R.id.tv_complimentary);
            mSpecifications = (TextView) view.findViewById(R.id.tv_specifications);
            mShoppingImage = (ImageView) view.findViewById(R.id.shaopiing_image);
            mTvLoseEfficacy = (TextView)view.findViewById(R.id.tv_lose_efficacy);
        }
    }

    @Override
    protected BaseRecyclerViewHolder createViewHOldeHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycler_view_item_shopping, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        // In finished mode, the quantity count shows only for available goods (goods_available not
        // "0").
        if (groupEdit == 2) {
            //完成状态隐藏数量的加减按钮
            viewHolder.mLlChangeNum.setVisibility(View.GONE);
            viewHolder.mTvDeleteSp.setVisibility(View.GONE);
            viewHolder.mTvTitle.setVisibility(View.VISIBLE);
            if("0".equals(listBean.getGoods_available())){

                viewHolder.mTvCount.setVisibility(View.GONE);

            }else {
                viewHolder.mTvCount.setVisibility(View.VISIBLE);
            }


        } else if (groupEdit == 1) {



            // In edit mode, the stepper shows only for available non-gift items. Unavailable items
            // and gifts show the title instead.
            if("0".equals(listBean.getGoods_available())){

                viewHolder.mTvTitle.setVisibility(View.VISIBLE);
                //编辑状态 已失效的 隐藏 数量加减
                viewHolder.mLlChangeNum.setVisibility(View.GONE);

            }
            else if("1".equals(listBean.getIs_gift())){

                viewHolder.mTvTitle.setVisibility(View.VISIBLE);
                viewHolder.mLlChangeNum.setVisibility(View.GONE);

            }else{
                viewHolder.mTvTitle.setVisibility(View.GONE);
                //编辑状态 正常的显示加减按钮
                viewHolder.mLlChangeNum.setVisibility(View.VISIBLE);
            }

            //编辑状态 显示删除按钮 隐藏数量
            viewHolder.mTvDeleteSp.setVisibility(View.VISIBLE);
            viewHolder.mTvCount.setVisibility(View.GONE);

        }

        // Gift rows show the complimentary badge and pad the title with leading spaces. Whether
        // the checkbox or the expired label shows depends on gift_available rather than
        // goods_available.
        if("1".equals(listBean.getIs_gift())){

            viewHolder.mTvComplimentary.setVisibility(View.VISIBLE);
            viewHolder.mTvTitle.setText("            "+listBean.getGoods_title());


            if("1".equals(listBean.getGift_available())){

                viewHolder.mCbSelect.setVisibility(View.VISIBLE);
                viewHolder.mTvLoseEfficacy.setVisibility(View.GONE);
            }else {


                viewHolder.mCbSelect.setVisibility(View.GONE);
                viewHolder.mTvLoseEfficacy.setVisibility(View.VISIBLE);


            }


        }
        else{

            viewHolder.mTvComplimentary.setVisibility(View.GONE);
            viewHolder.mTvTitle.setText(listBean.getGoods_title());

            // Non-gift rows show the checkbox only when goods_available is "1". Any other value
            // shows the expired label.
            if ("1".equals(listBean.getGoods_available())){

                viewHolder.mCbSelect.setVisibility(View.VISIBLE);
                viewHolder.mTvLoseEfficacy.setVisibility(View.GONE);

            }else {

                viewHolder.mCbSelect.setVisibility(View.GONE);
                viewHolder.mTvLoseEfficacy.setVisibility(View.VISIBLE);

            }
        }

            // getGoods_specs() and getGoods_original_cost() must not be null, because trim() is
            // called on them.
            viewHolder.mSpecifications.setText("规格型号 : " + listBean.getGoods_specs().trim());
            viewHolder.mTvPrice.setText("￥" + MoneySimpleFormat.getSimpleType(listBean.getGoods_price()));
            viewHolder.mTvCount.setText("x" + listBean.getCart_num());
            viewHolder.mOriginalCost.setText("￥" + MoneySimpleFormat.getSimpleType(listBean.getGoods_original_cost().trim()));
            //文字横线穿过的显示
            viewHolder.mOriginalCost.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.mOriginalCost.getPaint().setAntiAlias(true);
            // Both values must be integer text, or parseInt throws. For example, stock 5 with cart
            // 3 checks the box and hides the no-stock label. Stock 2 with cart 3 shows the label
            // and unchecks a non-gift row, while a gift row keeps its previous state. The
            // cart_is_selected check below then overrides this checked state in every case.
            int stock = Integer.parseInt(listBean.getGoods_stock());
            int cartNum = Integer.parseInt(listBean.getCart_num());
            if (stock > 0 && cartNum <= stock) {
                viewHolder.mCbSelect.setChecked(true);
                viewHolder.mTvNoStock.setVisibility(View.GONE);
            } else {
                if(!"1".equals(listBean.getIs_gift())){

                    viewHolder.mTvNoStock.setVisibility(View.VISIBLE);
                    //库存不足时取消选中
                    viewHolder.mCbSelect.setChecked(false);

                }
            }


            // The custom target only calls the default onResourceReady, so the image loads as with
            // a plain target, using all-strategy disk caching and the memory cache.
            Glide.with(mContext).load(listBean.getGoods_images()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).into(new GlideDrawableImageViewTarget(viewHolder.mShoppingImage){
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                }
            });
            //判断控件选择状态
            if ("1".equals(listBean.getCart_is_selected())) {
                //已选中
                viewHolder.mCbSelect.setChecked(true);
            } else {
                //未选中
                viewHolder.mCbSelect.setChecked(false);
            }
            // Shows the cart quantity trimmed, without the "x" prefix used on mTvCount.
            viewHolder.mEtNum.setText(listBean.getCart_num().trim());


    }
}
