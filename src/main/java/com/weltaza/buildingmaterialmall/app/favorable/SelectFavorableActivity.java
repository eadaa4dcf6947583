/*
 * Lets the user pick one coupon for an order total and returns it to the caller as the activity
 * result. The order total and an optional preselected coupon id come from the intent, and onResume
 * reloads the coupon list every time. Each load rebuilds the content area as the list, a
 * no-coupons view, or a network-error view with a refresh button. The adapter reports the chosen
 * index through getSelect, which stores it in position and restyles the confirm button. The back
 * and confirm buttons then send position back, along with the chosen coupon when one is set.
 */
package com.weltaza.buildingmaterialmall.app.favorable;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.entity.CouponsMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectFavorableActivity extends WrapActivity implements View.OnClickListener {
    /**
     * Backing list shared with the adapter, refilled in place on each successful load.
     */
    ArrayList<CouponsMode> data = new ArrayList<>();
    private RecyclerView recycle;
    /**
     * Coupon id to preselect, read from the coupons_id extra; -1 when the extra is absent.
     */
    private int selected = -1;
    private String all_good_price;
    private AutoFrameLayout aflCommon;
    public View errorAndNoInfo;
    private Button btnRefresh;
    private TextView tvReason;
    private TextView tvSnugHint;
    private ImageView iv_image;
    private SelectFavorableAdapter adapter;
    private TextView tv_sure;
    private ImageButton ibBack;
    /**
     * Index of the chosen coupon in data, or -1 when none is chosen; reset on each successful load
     * and set through the adapter's getSelect.
     */
    int position = -1;

    @Override
    public void initToolBar() {

    }

    @Override
    public int getLayoutId() {

        return R.layout.activity_select_favorable;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        all_good_price = getIntent().getStringExtra("all_good_price");
        selected = getIntent().getIntExtra("coupons_id", -1);

        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);

        aflCommon = (AutoFrameLayout) findViewById(R.id.afl_common);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here means the list is fetched again whenever the screen returns to the
        // foreground, as well as on first display.
        getData();

    }

    private void getData() {

        // params is shared request state, so it is cleared first to keep keys from an earlier call
        // out of this request.
        params.clear();

        showProgressDialog();

        params.put("all_good_price", all_good_price);
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());

        // Posts order_coupons_list with the order total and user id, wrapped in
        // RetryWhenNetworkException. Results arrive on the main thread, and the subscription stops
        // with the activity lifecycle.
        RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("order_coupons_list", params).toJson()).retryWhen(new RetryWhenNetworkException())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                        dimissDialog();
                    }

                    @Override
                    public void onError(final Throwable e) {

                        dimissDialog();
                        e.printStackTrace();

                        // Any error that reaches this callback shows the network-error view with
                        // its refresh button.
                        initErrorAndNoDataContent(0);


                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {

                            ArrayList<CouponsMode> couponsModes = gson.fromJson(responseBean.getData(), new TypeToken<ArrayList<CouponsMode>>() {
                            }.getType());
                            // Cleared before the view is rebuilt because the new list may differ,
                            // and a stale index could point at a different coupon.
                            SelectFavorableActivity.this.position = -1;
                            // A null or empty list shows the no-coupons view rather than an empty
                            // list.
                            if (couponsModes == null || couponsModes.size() <= 0) {
                                initErrorAndNoDataContent(1);
                            } else {
                                data.clear();
                                data.addAll(couponsModes);

                                initContent();
                            }

                        } else if ("400".equals(responseBean.getStatus())) {

                            // Status 400 only shows the server message; any other non-200 status
                            // leaves the screen as it was.
                            ToastUtil.show(SelectFavorableActivity.this, responseBean.getMessage());


                        }

                    }
                });


    }


    /**
     * Replaces the content area with a fresh list view and a new adapter on each load. The
     * preselected coupon id is passed in so the matching row starts selected.
     */
    private void initContent() {


        aflCommon.removeAllViews();


        View dialog_view = View.inflate(this, R.layout.favorable_view, null);


        recycle = (RecyclerView) dialog_view.findViewById(R.id.rlv_recycle);

        recycle.setLayoutManager(new LinearLayoutManager(this));
        // getSelect is called during binding and on each tap. Binding happens only once the list
        // is laid out, and by then tv_sure has been assigned below.
        adapter = new SelectFavorableAdapter(this, data, selected) {
            @Override
            public void getSelect(int position) {

                SelectFavorableActivity.this.position = position;
                // With nothing chosen the confirm button is gray with white text; with a choice it
                // turns white with green text.
                if (SelectFavorableActivity.this.position == -1) {
                    tv_sure.setTextColor(Color.parseColor("#ffffff"));
                    tv_sure.setBackgroundColor(Color.parseColor("#959595"));
                } else {
                    tv_sure.setTextColor(Color.parseColor("#19b963"));
                    tv_sure.setBackgroundColor(Color.parseColor("#ffffff"));

                }

            }
        };
        recycle.setAdapter(adapter);
        tv_sure = (TextView) dialog_view.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(this);


        aflCommon.addView(dialog_view);

    }


    /**
     * errorOrNoData 0 shows the network-error text with the hint and refresh button, and 1 shows
     * the no-coupons text with both hidden. The inflated view is kept and reused across calls, and
     * removeAllViews first detaches it so it can be added again.
     */
    private void initErrorAndNoDataContent(int errorOrNoData) {
        aflCommon.removeAllViews();
        if (errorAndNoInfo == null) {

            errorAndNoInfo = View.inflate(this, R.layout.common_no_data, null);

        }
        tvReason = (TextView) errorAndNoInfo.findViewById(R.id.tv_reason);
        iv_image = (ImageView) errorAndNoInfo.findViewById(R.id.iv_image);
        iv_image.setImageResource(R.mipmap.xzyhq_x_png);

        tvSnugHint = (TextView) errorAndNoInfo.findViewById(R.id.tv_snug_hint);
        btnRefresh = (Button) errorAndNoInfo.findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(this);
        if (errorOrNoData == 0) {
            tvReason.setText(R.string.net_crash);
            tvSnugHint.setVisibility(View.VISIBLE);
            btnRefresh.setVisibility(View.VISIBLE);
        } else if (errorOrNoData == 1) {
            tvReason.setText("你还没有可用的优惠券");
            tvSnugHint.setVisibility(View.GONE);
            btnRefresh.setVisibility(View.GONE);
        }

        aflCommon.addView(errorAndNoInfo);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_back:

                Intent intent = new Intent();

                intent.putExtra("position", position);

                if (position != -1) {
                    intent.putExtra("couponsMode", data.get(position));
                }
                // Back always returns result code 999 with position, which is -1 when nothing is
                // chosen; the coupon is included only when one is.
                setResult(999, intent);

                finish();

                break;

            case R.id.btn_refresh:

                getData();
                break;

            case R.id.tv_sure:

                // Confirm does nothing until a coupon is chosen; result code -1 equals
                // Activity.RESULT_OK.
                if (position != -1) {
                    Intent intent1 = new Intent();

                    intent1.putExtra("couponsMode", data.get(position));
                    intent1.putExtra("position", position);
                    setResult(-1, intent1);

                    finish();
                }

                break;

        }

    }
}
