/*
 * Shows claimable coupons in a list and lets the user claim one with a network request.
 * onBindViewHolder paints each row from its GoodsCouponsMode as claimed (gray) or unclaimed
 * (yellow), and attaches a tap handler that acts only for unclaimed rows. takeCoupons sends the
 * claim. On success it updates both the backing item and the tapped row's views in place, without
 * rebinding. The context must be a BaseActivity, since the request is bound to that activity's
 * lifecycle.
 */
package com.weltaza.buildingmaterialmall.app.favorable;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.GoodsCouponsMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.widgets.CustomProgressDialog;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FavorableAdapter extends RecyclerView.Adapter<FavorableAdapter.MyViewHolder> implements View.OnClickListener {

    public ArrayList getData() {
        return data;
    }

    /**
     * Replaces the backing list without refreshing, so callers must call notifyDataSetChanged
     * afterwards, as FavorableDialog does, for rows to redraw.
     */
    public void setData(ArrayList data) {
        this.data = data;
    }


    private Context context;
    private ArrayList<GoodsCouponsMode> data;
    /**
     * Progress dialog shown while a claim request runs; a new one is created for each claim.
     */
    private CustomProgressDialog dialog;


    public FavorableAdapter(Context context, ArrayList<GoodsCouponsMode> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_favorable_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final GoodsCouponsMode mode = data.get(position);


        holder.all_right.setOnClickListener(this);
        // The row's holder is stored as the button's tag so takeCoupons can recover the views to
        // update from the clicked view alone.
        holder.all_right.setTag(holder);

        // Is_take 1 means already claimed and 0 means unclaimed; any other value changes neither
        // the backgrounds nor the label, leaving whatever the row last showed.
        if (mode.getIs_take() == 1) {

            holder.arl_left.setBackgroundResource(R.drawable.round_top_and_botto_left_gray);

            holder.all_right.setBackgroundResource(R.drawable.round_top_and_botto_right_gray);

            holder.tv_get_favorable.setText("已领取");

        } else if (mode.getIs_take() == 0) {

            holder.arl_left.setBackgroundResource(R.drawable.round_top_and_botto_left_myellow);

            holder.all_right.setBackgroundResource(R.drawable.round_top_and_botto_right_myellow);

            holder.tv_get_favorable.setText("立即领取");
        }

        // Validity text, amount and condition are copied from the item as they are, with no
        // formatting.
        holder.tv_effective_data.setText(mode.getValidtime_str());
        holder.tv_favorable_money.setText(mode.getPrice());

        holder.tv_hint.setText(mode.getCondition_price());




        // Only unclaimed items start a claim, so a claimed row's button does nothing when tapped.
        // The position captured at bind time is what the claim uses to index the list.
        holder.all_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mode.getIs_take() == 0) {
                    takeCoupons(position, v);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_right:

                break;

        }

    }

    /**
     * Shows a modal progress dialog, then posts a coupons_take request with the current user id
     * and the item's coupon id. The result is applied both to the list item and to the holder
     * found in the given view's tag.
     */
    private void takeCoupons(int position, final View tag) {
        final MyViewHolder holder = (MyViewHolder) tag.getTag();


        // Neither back nor an outside touch can close it, so the user waits until the request
        // completes or fails.
        dialog = new CustomProgressDialog(context, R.drawable.anim_progressr);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.cancel();
            }
        });
        dialog.show();


        Map<String, Object> map = new HashMap<>();
        map.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        map.put("couponsId", data.get(position).getId());
        // The request runs on an IO thread and its callbacks on the main thread, and the
        // subscription ends with the activity's lifecycle. The cast fails if context is not a
        // BaseActivity.
        RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("coupons_take", map).toJson())
                .compose(((BaseActivity) context).<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // Any network or server failure leaves the item unclaimed and shows a
                        // retry hint.
                        dialog.dismiss();
                        e.printStackTrace();
                        ToastUtil.show(context, context.getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Only status "200" counts as success; any other status shows the server's
                        // message and changes nothing.
                        if ("200".equals(responseBean.getStatus())) {
                            // The item is marked claimed before the JSON is read, so if parsing
                            // fails it stays claimed with its previous validity text.
                            data.get(position).setIs_take(1);
                            try {
                                JSONObject jsonObject = new JSONObject(responseBean.getData());
                                data.get(position).setValidtime_str(jsonObject.getString("validtime_str"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The views are set directly so the row shows the claimed state at
                            // once; a later rebind produces the same look from the updated item.
                            holder.tv_effective_data.setText(data.get(position).getValidtime_str());
                            holder.arl_left.setBackgroundResource(R.drawable.round_top_and_botto_left_gray);
                            holder.all_right.setBackgroundResource(R.drawable.round_top_and_botto_right_gray);
                            holder.tv_get_favorable.setText("已领取");

                            ToastUtil.show(context, "优惠券领取成功");
                            holder.all_right.setClickable(false); //领取过一次后设置为不可点击
                        } else {
                            ToastUtil.show(context, responseBean.getMessage());
                        }
                    }
                });
    }


    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_get_favorable;
        TextView tv_effective_data;
        TextView tv_favorable_money;
        TextView tv_hint;
        AutoRelativeLayout arl_left;
        AutoLinearLayout all_right;

        public MyViewHolder(View view) {
            super(view);
            tv_get_favorable = (TextView) view.findViewById(R.id.tv_get_favorable);
            tv_effective_data = (TextView) view.findViewById(R.id.tv_effective_data);
            tv_favorable_money = (TextView) view.findViewById(R.id.tv_favorable_money);
            tv_hint = (TextView) view.findViewById(R.id.tv_hint);
            arl_left = (AutoRelativeLayout) view.findViewById(R.id.arl_left);
            all_right = (AutoLinearLayout) view.findViewById(R.id.all_right);

        }
    }


}
