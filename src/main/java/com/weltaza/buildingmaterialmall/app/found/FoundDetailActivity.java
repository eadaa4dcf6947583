/*
 * Shows the user's received-funds log in a list and a tappable customer-service phone number.
 * initViews wires the views and adapter, registers pull-to-refresh and starts the first load.
 * getData posts a "received_logs" request with the current user id and, on the main thread, either
 * puts the parsed list into FoundAdapter or falls back to the empty-state layout. The type
 * argument separates the first load (0), which swaps in the empty view on failure, from a refresh
 * (1), which only shows a toast and leaves the current list in place.
 */
package com.weltaza.buildingmaterialmall.app.found;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.FoundsMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.widgets.refreshLayout.RefreshLayout;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FoundDetailActivity extends BaseActivity implements View.OnClickListener {

    Toolbar toolbar;
    private LinearLayout ll_no_data;
    private RecyclerView recycle;
    private ArrayList<FoundsMode> datas=new ArrayList<>();
    private FoundAdapter adapter;
    private TextView tvCall;

    @Override
    public int getLayoutId() {
        return R.layout.activity_found_detail;
    }

    @Override
    public void initViews(Bundle bundle) {
        toolbar = (Toolbar) findViewById(R.id.tl_bar);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        tvCall = (TextView) findViewById(R.id.tv_call);
        tvCall.setText(Constant.SERVICE_TEL);
        tvCall.setOnClickListener(this);
        refreshLayout=(RefreshLayout) findViewById(R.id.refreshLayout);
        recycle = (RecyclerView) findViewById(R.id.rlv_recycle);
        // Vertical scrolling is turned off so the outer ScrollView, set up with over-scroll below,
        // scrolls the whole page instead of the list scrolling on its own.
        recycle.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new FoundAdapter(this,datas);
        recycle.setAdapter(adapter);

        // Pull-to-refresh reloads with type 1, so a failure keeps the rows already shown.
        setRefresListener(() -> getData(1));
        OverScrollDecoratorHelper.setUpOverScroll((ScrollView) findViewById(R.id.scroll));
        getData(0);
    }

    private void getData(final int type) {
        // params is a field of BaseActivity reused across requests, so it is cleared before the
        // user id is added.
        params.clear();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        // The request runs on an io thread and its callbacks on the main thread, since they touch
        // views; the subscription is kept in compositeSubscription.
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).
                getData(new RequestBean.JsonMsg("received_logs", params).toJson())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The refresh indicator is stopped on every outcome, error or response.
                        refreshLayout.refreshComplete();
                        if (type == 0) {
                            recycle.setVisibility(View.GONE);
                            ToastUtil.show(FoundDetailActivity.this, getString(R.string.please_check_the_network_or_try_again_later));
                            ll_no_data.setVisibility(View.VISIBLE);

                        } else {
                            ToastUtil.show(FoundDetailActivity.this, "数据刷新失败，请检查网络或稍后重试");
                        }
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        refreshLayout.refreshComplete();
                        // Only "200" and "400" are handled; any other status leaves the views
                        // unchanged apart from the stopped refresh indicator.
                        if("200".equals(responseBean.getStatus())){
                            // This replaces the datas field with a newly parsed list and passes
                            // that same reference to the adapter, because the adapter still holds
                            // the list it was given in initViews.
                            datas= gson.fromJson(responseBean.getData(), new TypeToken<ArrayList<FoundsMode>>(){}.getType());
                            if(datas!=null){
                                ll_no_data.setVisibility(View.GONE);
                                recycle.setVisibility(View.VISIBLE);
                                adapter.setData(datas);
                                adapter.notifyDataSetChanged();
                            }else {
                                ToastUtil.show(FoundDetailActivity.this, responseBean.getMessage());
                                // A null list on a refresh keeps the current rows; on the first
                                // load it switches to the empty view.
                                if (type == 0) {
                                    recycle.setVisibility(View.GONE);
                                    ll_no_data.setVisibility(View.VISIBLE);
                                }
                            }
                        }else if("400".equals(responseBean.getStatus())){

                            ToastUtil.show(FoundDetailActivity.this, responseBean.getMessage());
                            if (type == 0) {
                                recycle.setVisibility(View.GONE);
                                ll_no_data.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    public void initToolBar() {
         toolbar.setTitleTextColor(Color.parseColor("#ffffff"));

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        toolbar.setNavigationOnClickListener(v -> finish());
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_call){
            callPhone();
        }
    }
    /**
     * The button labelled confirm is the one that dials. It passes the trimmed text of tvCall,
     * which is Constant.SERVICE_TEL as set in initViews, to the dial screen; the other button only
     * closes the dialog. ACTION_DIAL opens the dialer with the number filled in, without placing
     * the call.
     */
    private void callPhone() {
        new AlertDialog.Builder(this)
                .setTitle("确认拨打客服电话吗?")
                .setNegativeButton("确认", (dialog, which) ->
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tvCall.getText().toString().trim()))))
                .setPositiveButton("取消", null)
                .show();
    }
}
