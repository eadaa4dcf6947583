/*
 * Shows the user's coupons split into usable and expired lists inside one container. initViews
 * wires the toolbar and calls initData, which shows a progress dialog and requests
 * "user_coupons_list" for the user id. The outcome decides which layout initDataView puts into
 * afl_coupon: mode 0 for a network error with a refresh button, mode 1 when both lists are empty,
 * and mode 2 for the lists themselves. Usable coupons are shown at once, while expired ones stay
 * behind a "look invalid" link unless no usable coupon exists. An RxBus event tagged
 * "MyCouponActivity.goOnebuy" closes the screen with RESULT_OK.
 */
package com.weltaza.buildingmaterialmall.app.me;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.myasset.adapter.InvalidCouponAdapter;
import com.weltaza.buildingmaterialmall.app.myasset.adapter.ValidCouponAdapter;
import com.weltaza.buildingmaterialmall.entity.MyCouponListInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.rxbus.annotation.Subscribe;
import com.weltaza.swissgearlibrary.rxbus.annotation.Tag;
import com.weltaza.swissgearlibrary.rxbus.thread.EventThread;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyCouponActivity extends WrapActivity implements View.OnClickListener {


    private FrameLayout afl_coupon;
    private Toolbar toolbar;
    private View errorAndNoInfo;
    private ImageView iv_image;
    private TextView tvReason;
    private TextView tvSnugHint;
    private Button btnRefresh;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Filled with addAll from each 200 response and passed to the adapters by reference;
     * invalidList below works the same way.
     */
    private List<MyCouponListInfo.AvailableBean> validList=new ArrayList<>();
    private List<MyCouponListInfo.InvalidBean> invalidList=new ArrayList<>();
    private MyCouponListInfo couponListInfo;
    private View myCouponNone;
    private ImageView ivNone;
    private TextView tvNoData;
    private RecyclerView validCoupon;
    private RecyclerView invalidCoupon;
    private View myCouponList;
    private View left;
    private View right;
    private TextView tvLookInvalid;
    private AutoRelativeLayout arlLookCoupon;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_coupon;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initViewId();
    }

    private void initViewId() {
        afl_coupon = (FrameLayout) findViewById(R.id.afl_coupon);
        toolbar = (Toolbar) findViewById(R.id.coupon_tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initData();
    }

    private void initData() {
        // The dialog is dismissed in onCompleted and onError, and also in the 200 and 400 branches
        // of onNext.
        showProgressDialog();
        params.clear();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        // No retry operator is applied here, so a single network failure goes straight to onError
        // and the mode 0 error view.
        Subscription subscription = RetrofitManager.getInstance().
                create(CommonService.class).
                getData(new RequestBean.JsonMsg("user_coupons_list", params).toJson()).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                        dimissDialog();
                        // Mode 0 shows the error layout, whose refresh button calls initData again
                        // through onClick.
                        initDataView(0);
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        String status = responseBean.getStatus();
                        if ("200".equals(status)) {
                            dimissDialog();
                            couponListInfo=gson.fromJson(responseBean.getData(),MyCouponListInfo.class);
                            // Both lists must be non-null in the parsed response; when both are
                            // empty, the no-coupon layout (mode 1) replaces everything.
                            if (couponListInfo.getAvailable().size()==0&&couponListInfo.getInvalid().size()==0){
                                initDataView(1);
                                return;
                            }
                            // The list layout is inflated only once; a later successful load
                            // reuses validCoupon, invalidCoupon and the other views found in mode
                            // 2.
                            if(myCouponList==null){
                                initDataView(2);
                            }
                            validList.addAll(couponListInfo.getAvailable());
                            // With vertical scrolling disabled, each RecyclerView never scrolls on
                            // its own and only lays out its rows.
                            linearLayoutManager = new LinearLayoutManager(MyCouponActivity.this, LinearLayoutManager.VERTICAL, false) {
                                @Override
                                public boolean canScrollVertically() {
                                    return false;
                                }
                            };
                            ValidCouponAdapter adapter = new ValidCouponAdapter(MyCouponActivity.this, validList);
                            validCoupon.setLayoutManager(linearLayoutManager);
                            validCoupon.setAdapter(adapter);
                            // Example: with 0 usable and 2 expired coupons, the link is hidden and
                            // the expired list is shown at once; with 3 usable and 2 expired, the
                            // link stays and the expired list becomes visible only when it is
                            // tapped.
                            if (couponListInfo.getInvalid().size()!=0) {
                                if (couponListInfo.getAvailable().size()==0){
                                    tvLookInvalid.setVisibility(View.GONE);
                                    invalidCoupon.setVisibility(View.VISIBLE);
                                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyCouponActivity.this, LinearLayoutManager.VERTICAL, false) {
                                        @Override
                                        public boolean canScrollVertically() {
                                            return false;
                                        }
                                    };
                                    // invalidList is still empty at this point; it is filled a few
                                    // lines below, and the adapter set after that replaces this
                                    // one.
                                    InvalidCouponAdapter invalidCouponAdapter = new InvalidCouponAdapter(MyCouponActivity.this, invalidList);
                                    invalidCoupon.setLayoutManager(linearLayoutManager);
                                    invalidCoupon.setAdapter(invalidCouponAdapter);
                                }
                                // The expired-coupon area appears whenever at least one expired
                                // coupon exists.
                                arlLookCoupon.setVisibility(View.VISIBLE);
                                invalidList.addAll(couponListInfo.getInvalid());
                                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MyCouponActivity.this, LinearLayoutManager.VERTICAL, false) {
                                    @Override
                                    public boolean canScrollVertically() {
                                        return false;
                                    }
                                };
                                InvalidCouponAdapter invalidCouponAdapter = new InvalidCouponAdapter(MyCouponActivity.this, invalidList);
                                invalidCoupon.setLayoutManager(linearLayoutManager);
                                invalidCoupon.setAdapter(invalidCouponAdapter);
                            }
                        } else if ("400".equals(status)) {
                            // On a 400 status, the server's message is shown; other statuses leave
                            // the view unchanged, and the dialog is closed by onCompleted.
                            dimissDialog();
                            ToastUtil.show(MyCouponActivity.this, responseBean.getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }


    private void initDataView(int mode) {
        // Cleared first so the container holds only the view for the chosen mode.
        afl_coupon.removeAllViews();
        if (mode==0) {
            errorAndNoInfo = View.inflate(this, R.layout.common_no_data, null);
            iv_image = (ImageView) errorAndNoInfo.findViewById(R.id.iv_image);
            tvReason = (TextView) errorAndNoInfo.findViewById(R.id.tv_reason);
            tvSnugHint = (TextView) errorAndNoInfo.findViewById(R.id.tv_snug_hint);
            btnRefresh = (Button) errorAndNoInfo.findViewById(R.id.btn_refresh);
            btnRefresh.setOnClickListener(this);

            iv_image.setImageResource(R.mipmap.wlbk_xx_png);
            tvReason.setText(R.string.net_crash);
            tvSnugHint.setVisibility(View.VISIBLE);
            btnRefresh.setVisibility(View.VISIBLE);
            afl_coupon.addView(errorAndNoInfo);

        }
        // The modes are separate checks; a value other than 0, 1 or 2 leaves the container empty.
        if(mode==1){
            myCouponNone = View.inflate(this, R.layout.intergation_none_data, null);
            ivNone = (ImageView) myCouponNone.findViewById(R.id.iv_image);
            tvNoData = (TextView) myCouponNone.findViewById(R.id.tv_no_data);
            ivNone.setImageResource(R.mipmap.xzyhq_x_png);
            tvNoData.setText("您还没有可用的优惠券");
            afl_coupon.addView(myCouponNone);
        }
        if (mode==2){
            myCouponList = View.inflate(this, R.layout.my_coupon_list_show, null);
            validCoupon = (RecyclerView) myCouponList.findViewById(R.id.valid_coupon);
            invalidCoupon = (RecyclerView) myCouponList.findViewById(R.id.invalid_coupon);
            tvLookInvalid = (TextView)myCouponList.findViewById(R.id.tv_look_invalid);
            arlLookCoupon = (AutoRelativeLayout)myCouponList.findViewById(R.id.arl_look_coupon);
            left = myCouponList.findViewById(R.id.view_left);
            right = myCouponList.findViewById(R.id.view_right);
            tvLookInvalid.setOnClickListener(this);
            afl_coupon.addView(myCouponList);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh:
                initData();
                break;
            case R.id.tv_look_invalid:
                // couponListInfo is set before the mode 2 layout that holds this link is built, so
                // it is not null when the link is tapped.
                if (couponListInfo.getInvalid().size()==0){
                    ToastUtil.show(this,"当前没有失效的优惠券");
                }else {
                    // Restyles the link and reveals the expired list together with the left and
                    // right views from the list layout.
                    tvLookInvalid.setBackgroundResource(R.drawable.bg_edittext_null);
                    tvLookInvalid.setTextColor(Color.parseColor("#737373"));
                    invalidCoupon.setVisibility(View.VISIBLE);
                    left.setVisibility(View.VISIBLE);
                    right.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    /**
     * Runs on the main thread when the tagged RxBus event arrives, and closes the screen with
     * RESULT_OK for the calling activity.
     */
    @Subscribe(tags = {@Tag("MyCouponActivity.goOnebuy")},thread = EventThread.MAIN_THREAD)
    public void goOnebuy(String message){
        setResult(RESULT_OK);
        finish();
    }


}
