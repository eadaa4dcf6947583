/*
 * Binds a list of product records into grid cells that show an image, a title, two prices and a
 * sales count, and sends taps back to a ProprietaryContractImpl. The adapter is the one click
 * listener for every cell and for its cart icon. Each bound view carries its record as a tag, so
 * onClick gets the product without looking up a position. setData swaps the list but notifies
 * nothing, so the caller must report the changes.
 */
package com.weltaza.buildingmaterialmall.app.autotrophy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.ProprietaryMode;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;

import java.util.ArrayList;

public class ProprietaryAdapter extends RecyclerView.Adapter<ProprietaryAdapter.MyViewHolder> implements View.OnClickListener {
    /**
     * Replaced whole by setData; getItemCount reads its size, so it must not be null.
     */
    private ArrayList<ProprietaryMode.ProprietaryGoodMode> data;
    private Context context;
    /**
     * Takes the add-to-cart and open-details actions that onClick picks.
     */
    ProprietaryContractImpl proprietaryContract;
    public ProprietaryAdapter(ArrayList<ProprietaryMode.ProprietaryGoodMode> data, Context context, ProprietaryContractImpl proprietaryContract){
            this.data = data;
            this.context = context;
            this.proprietaryContract = proprietaryContract;
            }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_proprietary_goods, null);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        ProprietaryMode.ProprietaryGoodMode mode = data.get(position);
        // The listener and tag are set again on every bind because a recycled holder still carries
        // the tag of the product it showed before.
        holder.itemView.setOnClickListener(this);
        holder.iv_add_shopping_cart.setOnClickListener(this);
        holder.iv_add_shopping_cart.setTag(mode);
        holder.itemView.setTag(mode);
        holder.tv_title.setText(mode.getGoods_title());
        // The original price and the half price go through the same formatter, with a yen sign put
        // in front.
        holder.tv_original_price.setText("¥"+ MoneySimpleFormat.getSimpleType(mode.getGoods_price()));
        holder.tv_vip_price.setText("¥"+MoneySimpleFormat.getSimpleType(mode.getGoods_half_price()));
        holder.tv_par_num.setText(mode.getGoods_sales_volume()+"人付款");
        // One image is used both while loading and on failure; the picture is cached on disk but
        // not kept in memory.
        Glide.with(context).load(mode.getGoods_images())
                .placeholder(R.mipmap.btn_tp)
                .error(R.mipmap.btn_tp).diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .into(holder.iv_picture);
    }

    public void setData(ArrayList<ProprietaryMode.ProprietaryGoodMode> data){
        this.data = data;
    }
    public ArrayList<ProprietaryMode.ProprietaryGoodMode> getData(){
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View view) {
        // The tag set in onBindViewHolder is the product, and both the cart icon and the whole
        // cell carry it.
        ProprietaryMode.ProprietaryGoodMode   mode = (ProprietaryMode.ProprietaryGoodMode) view.getTag();
        // The cart icon's id picks the add-to-cart path. Any other view, which here is the cell
        // itself, opens the details screen with the product's id and url.
        switch (view.getId()){
            case R.id.iv_add_shopping_cart:
                proprietaryContract.addShoppingCart(mode.getGoods_id());
                break;
            default:
                proprietaryContract.goToProprietaryDetailActivity(mode.getGoods_id(),mode.getGoods_url());
                break;
        }
    }

    class  MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv_picture,iv_add_shopping_cart;
        private TextView tv_title,tv_original_price,tv_vip_price,tv_par_num;
        public MyViewHolder(View view) {
            super(view);
            iv_picture   =view.findViewById(R.id.iv_picture);
            iv_add_shopping_cart   =view.findViewById(R.id.iv_add_shopping_cart);
            tv_title   =view.findViewById(R.id.tv_title);
            tv_original_price   =view.findViewById(R.id.tv_original_price);
            tv_vip_price   =view.findViewById(R.id.tv_vip_price);
            tv_par_num   =view.findViewById(R.id.tv_par_num);
        }
    }
}
