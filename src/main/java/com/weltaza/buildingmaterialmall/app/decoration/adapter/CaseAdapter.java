/*
 * Lists decoration cases in a RecyclerView, each row showing company and case images, view and
 * like counts, price and a button whose label and style depend on the adapter type. The adapter
 * keeps its own copy of the case list. Taps on the main image and on the button are passed, by
 * current adapter position, to the subclass's itemClick and enroll. A like tap updates the row and
 * its CaseMode at once, then sends decorate_case_good in the background and ignores the reply. The
 * context must be a BaseActivity, because that request binds to its lifecycle.
 */
package com.weltaza.buildingmaterialmall.app.decoration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.CaseMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class CaseAdapter extends RecyclerView.Adapter<CaseAdapter.MyViewHolder> {
    private Context context;
    /**
     * Owned by the adapter: the constructor and setData copy the given list into it, so later
     * changes to the caller's list are not seen here, while changes made through getData are.
     */
    private ArrayList<CaseMode> data = new ArrayList<>();
    private int type; //1-我的收藏，2-其他
    /**
     * MY_LIKE and ELSE are the two type values onBindViewHolder styles; both are static but not
     * final.
     */
    public static int MY_LIKE = 1;
    public static int ELSE = 2;

    public CaseAdapter(ArrayList<CaseMode> data, Context context, int type) {
        this.data.clear();
        this.data.addAll(data);
        this.context = context;
        this.type = type;
    }

    public ArrayList<CaseMode> getData() {
        return data;
    }

    /**
     * Replaces the contents without notifying the RecyclerView, so the caller must call a notify
     * method for the rows to refresh.
     */
    public void setData(ArrayList<CaseMode> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_case, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // For a type other than these two constants, the button keeps whatever the layout or a
        // recycled holder last gave it.
        if (type == ELSE) {
            holder.btn_reservation.setBackgroundResource(R.drawable.round_bg_green);
            holder.btn_reservation.setText("预约设计");
            holder.btn_reservation.setTextColor(Color.parseColor("#ffffff"));
        } else if (type == MY_LIKE) {
            holder.btn_reservation.setBackgroundResource(R.drawable.round_bg_gray_stroke);
            holder.btn_reservation.setText("取消收藏");
            holder.btn_reservation.setTextColor(Color.parseColor("#a6a6a6"));
        }

        // view2 is hidden on the first row only; it is set in both branches because a recycled
        // first-row holder must show it again at other positions.
        if (position == 0) {
            holder.view2.setVisibility(View.GONE);
        } else {
            holder.view2.setVisibility(View.VISIBLE);
        }

        final CaseMode caseMode = data.get(position);
        // Both images are cached on disk and skip the memory cache, and the default logo or
        // background shows while loading and on error.
        Glide.with(context).load(caseMode.getCompany_head_url()).error(R.mipmap.zz_zxal_mrlogo_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                .placeholder(R.mipmap.zz_zxal_mrlogo_icon).into(holder.iv_head_pic);
        Glide.with(context).load(caseMode.getImage_url()).error(R.mipmap.zz_zxal_mrbj_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
                .placeholder(R.mipmap.zz_zxal_mrbj_icon).into(holder.iv_content_pic);
        // Counts get the suffix 人 appended; for example, a like count of 12 shows as 12人.
        holder.tv_check_num.setText(caseMode.getCheck() + "人");
        holder.tv_like_num.setText(caseMode.getLike() + "人");
        holder.tv_title.setText(caseMode.getTitle());
        holder.tv_price.setText(caseMode.getPrice() + "元");
        holder.tv_company_name.setText(caseMode.getCompany_name());
        holder.tv_description.setText(caseMode.getDescription());

        holder.btn_reservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the row's current position, which stays right if items move without a
                // rebind.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    enroll(pos);
                }
            }
        });

        holder.tv_like_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the click first blocks a second like before the row is rebound. The
                // count is raised locally, so 12 becomes 13, and setLike(true) records the like so
                // that a later bind shows the liked icon and leaves the view unclickable.
                holder.tv_like_num.setClickable(false);
                caseMode.setLike(caseMode.getLike() + 1);
                holder.tv_like_num.setText(caseMode.getLike() + "人");
                Drawable drawableLeft = ContextCompat.getDrawable(context, R.mipmap.green_like);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                holder.tv_like_num.setCompoundDrawables(drawableLeft, null, null, null);
                // Scales up to 1.2 times on both axes around the view's top-left corner over 300
                // ms, then snaps back because fillAfter is left unset.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                scaleAnimation.setDuration(300);
                holder.tv_like_num.startAnimation(scaleAnimation);
                caseMode.setLike(true);
                // The request's result is not used, so the raised count stays even if the server
                // call fails.
                decorateCaseGood(caseMode.getCase_id());
            }
        });

        // This block must follow setOnClickListener above, because setting a click listener makes
        // the view clickable again; placed before it, a liked row would accept a second like.
        if (caseMode.isLike()) {
            holder.tv_like_num.setClickable(false);
            Drawable drawableLeft = ContextCompat.getDrawable(context, R.mipmap.green_like);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            holder.tv_like_num.setCompoundDrawables(drawableLeft, null, null, null);
        } else {
            holder.tv_like_num.setClickable(true);
            Drawable drawableLeft = ContextCompat.getDrawable(context, R.mipmap.like);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            holder.tv_like_num.setCompoundDrawables(drawableLeft, null, null, null);
        }

        // tv_check_num gets no listener here, so only its icon and clickable flag follow isCheck.
        if (caseMode.isCheck()) {
            holder.tv_check_num.setClickable(false);
            Drawable drawableLeft = ContextCompat.getDrawable(context, R.mipmap.green_check);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            holder.tv_check_num.setCompoundDrawables(drawableLeft, null, null, null);
        } else {
            holder.tv_check_num.setClickable(true);
            Drawable drawableLeft = ContextCompat.getDrawable(context, R.mipmap.check);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            holder.tv_check_num.setCompoundDrawables(drawableLeft, null, null, null);
        }

        holder.iv_content_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, and a tap on a row that is being removed
                // (NO_POSITION) is dropped.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    itemClick(pos);
                }
            }
        });

    }

    private void decorateCaseGood(String case_id) {
        // The case id is sent under the decorate_id key.
        Map<String, Object> params = new HashMap<>();
        params.put("decorate_id", case_id);
        RetrofitManager.getInstance()
                .create(CommonService.class)
                .getData(new RequestBean.JsonMsg("decorate_case_good", params).toJson())
                .compose(((BaseActivity) context).bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    // All three callbacks are empty, so neither success nor error changes the row.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseBean bean) {

                    }
                });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each row view once, when the holder is created, so each bind only sets values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private View view2;
        private ImageView iv_head_pic, iv_content_pic;
        private Button btn_reservation;
        private TextView tv_company_name, tv_description, tv_check_num, tv_like_num, tv_title, tv_price;

        public MyViewHolder(View v) {
            super(v);
            view2 = v.findViewById(R.id.view2);
            iv_head_pic = (ImageView) v.findViewById(R.id.iv_head_pic);
            iv_content_pic = (ImageView) v.findViewById(R.id.iv_content_pic);
            tv_company_name = (TextView) v.findViewById(R.id.tv_company_name);
            tv_title = (TextView) v.findViewById(R.id.tv_title);
            tv_check_num = (TextView) v.findViewById(R.id.tv_check_num);
            tv_like_num = (TextView) v.findViewById(R.id.tv_like_num);
            tv_price = (TextView) v.findViewById(R.id.tv_price);
            tv_description = (TextView) v.findViewById(R.id.tv_description);
            btn_reservation = (Button) v.findViewById(R.id.btn_reservation);

        }
    }

    /**
     * Supplied by the subclass; receives the adapter position of the tapped content image.
     */
    public abstract void itemClick(int position);

    /**
     * Supplied by the subclass; receives the adapter position of the tapped button, which is
     * labelled for booking a design under ELSE and for cancelling a favourite under MY_LIKE.
     */
    public abstract void enroll(int position);
}
