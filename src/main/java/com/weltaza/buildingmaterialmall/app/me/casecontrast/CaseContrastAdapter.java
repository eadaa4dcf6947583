/*
 * Adapter for the case comparison list. Each row shows a title, a description, a cover image, a
 * three-column grid of extra pictures and an evaluate button whose look depends on isNeedEvaluate.
 * The class is abstract: the owning screen supplies evaluate(position), and that is the only code
 * that reacts to the button. The list is held by reference and swapped by setData, which does not
 * notify, so the caller must call notifyDataSetChanged afterwards.
 */
package com.weltaza.buildingmaterialmall.app.me.casecontrast;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.CaseContrastMode;
import com.weltaza.buildingmaterialmall.utils.ImageUtils;

import java.util.ArrayList;

public abstract class CaseContrastAdapter extends RecyclerView.Adapter<CaseContrastAdapter.MyViewHolder> {
    private ArrayList<CaseContrastMode> list;
    private Context context;

    public CaseContrastAdapter(ArrayList<CaseContrastMode> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setData(ArrayList<CaseContrastMode> list) {
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_case_contrast, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final CaseContrastMode contrastMode = list.get(position);
        // isNeedEvaluate selects the button state: 0 hides it, 1 shows a green "评价" (evaluate)
        // button, and any other value, such as 2, shows a gray "已评价" (evaluated) one.
        if (contrastMode.getIsNeedEvaluate() == 0) {
            holder.btn_evaluate.setVisibility(View.GONE);
        } else if (contrastMode.getIsNeedEvaluate() == 1) {
            holder.btn_evaluate.setVisibility(View.VISIBLE);
            holder.btn_evaluate.setBackgroundResource(R.drawable.round_bg_green_stroke);
            holder.btn_evaluate.setTextColor(Color.parseColor("#19b963"));
            holder.btn_evaluate.setText("评价");

        } else {
            holder.btn_evaluate.setVisibility(View.VISIBLE);
            holder.btn_evaluate.setBackgroundResource(R.drawable.round_bg_gray_stroke);
            holder.btn_evaluate.setTextColor(Color.parseColor("#3d3d3d"));
            holder.btn_evaluate.setText("已评价");
        }
        holder.btn_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is also visible for evaluated rows, so the click checks the flag
                // again and only calls evaluate while it is still 1.
                if (contrastMode.getIsNeedEvaluate() == 1) {
                    evaluate(position);
                }

            }
        });
        // each row's image grid keeps its own list of urls
        final ArrayList<String> urls = list.get(position).getImags();
        // Vertical scrolling is turned off so drags go to the outer list. With three columns, 7
        // urls fill rows of 3, 3 and 1 images.
        holder.recycle.setLayoutManager(new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // A new layout manager and inner adapter are built on every bind, so a recycled row
        // rebuilds its grid from scratch.
        holder.recycle.setAdapter(new RecyclerView.Adapter<MyViewHolder>() {

            @Override
            public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_dynamic_img_01, parent, false);
                // The inner grid reuses MyViewHolder; only its iv_pic field is used for these
                // cells.
                return new MyViewHolder(view);
            }

            @Override
            public void onBindViewHolder(MyViewHolder holder, final int position) {
                Glide.with(context)
                        .load(urls.get(position)).error(R.mipmap.zz_zxal_mrbj_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .dontTransform().fitCenter()
                        .placeholder(R.mipmap.zz_zxal_mrbj_icon).into(holder.iv_pic);
                holder.iv_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pager gets the whole url list and the tapped index, so it opens on
                        // that picture. context must be an Activity for this cast to succeed.
                        ImageUtils.startImagePagerActivity(urls, (Activity) context, position);
                    }
                });
            }

            @Override
            public int getItemCount() {
                // A row whose getImags returns null shows an empty grid instead of failing.
                return urls != null ? urls.size() : 0;
            }
        });

        holder.tv_title.setText(contrastMode.getService_title());
        holder.tv_description.setText(contrastMode.getDescription());

        // The error and placeholder images use the same default drawable, so a missing or failed
        // cover looks the same as one still loading.
        Glide.with(context).load(contrastMode.getImg())
                .error(R.mipmap.zz_zxal_mrbj_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .placeholder(R.mipmap.zz_zxal_mrbj_icon).into(holder.iv_img);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Called only for rows whose flag is 1, with the outer row position.
     */
    public abstract void evaluate(int position);

    /**
     * Holds the views for both the outer rows and the inner image cells. findViewById returns null
     * for ids missing from the inflated layout, so those fields stay null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        Button btn_evaluate;
        RecyclerView recycle;
        ImageView iv_pic;
        ImageView iv_img;
        TextView tv_title;
        TextView tv_description;


        public MyViewHolder(View view) {
            super(view);
            btn_evaluate = (Button) view.findViewById(R.id.btn_evaluate);
            recycle = (RecyclerView) view.findViewById(R.id.rlv_recycle);
            iv_img = (ImageView) view.findViewById(R.id.iv_img);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_description = (TextView) view.findViewById(R.id.tv_description);
        }
    }
}
