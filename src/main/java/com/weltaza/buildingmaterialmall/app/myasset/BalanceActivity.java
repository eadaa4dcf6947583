/*
 * Shows the signed-in user's balance as a total plus four parts (decorate, rebate/order, mall
 * materials, other), and lets the user act on each part in MyAssetActivity. initViews first shows
 * the total passed in the "balance" extra, then getData requests "my_balance_index" and, on status
 * "200", stores the parsed BalanceMode in mode and fills every amount view. Each of the four
 * buttons opens MyAssetActivity with its own bank type, part amount and request code.
 * onActivityResult writes the returned amount into mode and recomputes the total locally, or
 * fetches everything again if mode never loaded.
 */
package com.weltaza.buildingmaterialmall.app.myasset;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.entity.BalanceMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 余额页面
 */
public class BalanceActivity extends WrapActivity implements View.OnClickListener {
    public Toolbar myAssetToolBar;
    private TextView tv_decorate, tv_order, tv_materials, tv_total_money, tv_other;
    private Button btn_advance, btn_advance_order, btn_advance_materials, btn_advance_other;
    /**
     * Starts as the caller's "balance" extra and is later overwritten with the float sum rebuilt
     * in onActivityResult.
     */
    private String balance;
    /**
     * Stays null until a response with status "200" arrives, so onClick and onActivityResult both
     * check it before reading any amount.
     */
    private BalanceMode mode;

    @Override
    public void initViews(Bundle savedInstanceState) {
        myAssetToolBar = (Toolbar) findViewById(R.id.tb_my_asset_bar);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
        tv_materials = (TextView) findViewById(R.id.tv_materials);
        balance = getIntent().getStringExtra("balance");
        tv_total_money.setText(MoneySimpleFormat.getSimpleType(balance));
        tv_decorate = (TextView) findViewById(R.id.tv_decorate);
        tv_order = (TextView) findViewById(R.id.tv_order);
        btn_advance_materials = (Button) findViewById(R.id.btn_advance_materials);
        btn_advance_order = (Button) findViewById(R.id.btn_advance_order);
        btn_advance = (Button) findViewById(R.id.btn_advance);
        btn_advance_materials.setOnClickListener(this);
        btn_advance_order.setOnClickListener(this);
        btn_advance.setOnClickListener(this);
        tv_other = (TextView) findViewById(R.id.tv_other);
        btn_advance_other = (Button) findViewById(R.id.btn_advance_other);
        btn_advance_other.setOnClickListener(this);
        // Called last because onNext writes into all five amount views, which must already be
        // found by then.
        getData();
    }

    private void getData() {
        showProgressDialog();
        // params is a shared map, so it is cleared first so that keys left from an earlier request
        // are not sent again.
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
        // subscribeOn runs the request on the io scheduler wherever it sits in the chain, and
        // observeOn moves the callbacks to the main thread so they can touch views;
        // bindToLifecycle ties the stream to this activity's lifecycle.
        Subscription sub = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("my_balance_index", params).toJson())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The dialog is dismissed here as well, since onCompleted is not called
                        // after an error.
                        ToastUtil.show(BalanceActivity.this, getString(R.string.net_or_service_error_please_try_again));
                        dimissDialog();
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Only "200" fills the views and "400" shows the server message; any other
                        // status changes nothing, so the total from the intent stays on screen.
                        if ("200".equals(responseBean.getStatus())) {
                            mode = gson.fromJson(responseBean.getData(), BalanceMode.class);
                            tv_decorate.setText(MoneySimpleFormat.getSimpleType(mode.getCurrent_balance()));
                            tv_order.setText(MoneySimpleFormat.getSimpleType(mode.getRebate_price()));
                            tv_total_money.setText(MoneySimpleFormat.getSimpleType(mode.getMy_balance()));
                            tv_materials.setText(MoneySimpleFormat.getSimpleType(mode.getMall_price()));
                            tv_other.setText(MoneySimpleFormat.getSimpleType(mode.getOther_price()));
                        } else if ("400".equals(responseBean.getStatus())) {
                            ToastUtil.show(BalanceActivity.this, responseBean.getMessage());
                        }
                    }
                });
        // The subscription is also kept in the shared compositeSubscription together with the
        // lifecycle binding.
        compositeSubscription.add(sub);
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(myAssetToolBar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        myAssetToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * All four buttons start MyAssetActivity with title 2 and differ only in bank type, the amount
     * sent and the request code that onActivityResult matches on: 1111 decorate, 1112 rebate, 1113
     * materials, 1114 other.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //预支装修款
            case R.id.btn_advance:
                Intent intent1 = new Intent(this, MyAssetActivity.class);
                intent1.putExtra("title", 2);
                intent1.putExtra("bank_type", Constant.BANK_DECORATE_TYPE);
                // Before the first successful load the screen has no per-part figures, so "0.00"
                // is sent in place of the decorate amount.
                intent1.putExtra("balance", (mode != null) ? mode.getCurrent_balance() : "0.00");
                startActivityForResult(intent1, 1111);
                break;
            //平摊建材款
            case R.id.btn_advance_materials:
                Intent intent2 = new Intent(this, MyAssetActivity.class);
                intent2.putExtra("title", 2);
                intent2.putExtra("bank_type", Constant.BANK_MATERIAL_TYPE);
                intent2.putExtra("balance", (mode != null) ? mode.getMall_price() : "0.00");
                startActivityForResult(intent2, 1113);
                break;
            //多返
            case R.id.btn_advance_order:
                Intent intent3 = new Intent(this, MyAssetActivity.class);
                intent3.putExtra("title", 2);
                intent3.putExtra("bank_type", Constant.BANK_ALL_TYPE);
                intent3.putExtra("balance", (mode != null) ? mode.getRebate_price() : "0.00");
                startActivityForResult(intent3, 1112);
                break;
            case R.id.btn_advance_other:
                Intent intent4 = new Intent(this, MyAssetActivity.class);
                intent4.putExtra("title", 2);
                intent4.putExtra("bank_type", Constant.BANK_OTHER_TYPE);
                intent4.putExtra("balance", (mode != null) ? mode.getOther_price() : "0.00");
                startActivityForResult(intent4, 1114);
                break;
        }
    }

    /**
     * Each branch swaps in the returned "money" for one part and adds the other three stored parts
     * to get the new total, so the server is not asked again. Results with a code other than
     * RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111 && resultCode == RESULT_OK) {
            // The new amount for the decorate part, as a string that Float.parseFloat must be able
            // to read.
            String money = data.getStringExtra("money");
            if (mode != null) {
                // For example, with mall 10.00, rebate 5.00, other 0.00 and a returned money of
                // 20.00, f is 35.0, so balance becomes "35.0" before getSimpleType formats it.
                float f = Float.parseFloat(mode.getMall_price()) + Float.parseFloat(mode.getRebate_price()) + Float.parseFloat(mode.getOther_price())
                        + Float.parseFloat(money.toString());
                balance = "" + f;
                tv_decorate.setText(MoneySimpleFormat.getSimpleType(money));
                // mode is updated so that later results in other branches add this new decorate
                // amount, not the old one.
                mode.setCurrent_balance(money);
                tv_total_money.setText(MoneySimpleFormat.getSimpleType(balance));
            } else {
                // Without mode there are no other parts to add, so the whole balance is loaded
                // again.
                getData();
            }
        } else if (requestCode == 1112 && resultCode == RESULT_OK) {
            String money = data.getStringExtra("money");
            if (mode != null) {
                // Same as the decorate branch, but the rebate part is the one replaced.
                float f = Float.parseFloat(mode.getMall_price()) + Float.parseFloat(mode.getCurrent_balance()) + Float.parseFloat(mode.getOther_price())
                        + Float.parseFloat(money.toString());
                balance = "" + f;
                tv_order.setText(MoneySimpleFormat.getSimpleType(money));
                mode.setRebate_price(money);
                tv_total_money.setText(MoneySimpleFormat.getSimpleType(balance));
            } else {
                getData();
            }
        } else if (requestCode == 1113 && resultCode == RESULT_OK) {
            String money = data.getStringExtra("money");
            if (mode != null) {
                // Same again, with the materials (mall) part replaced.
                float f = Float.parseFloat(mode.getRebate_price()) + Float.parseFloat(mode.getCurrent_balance()) + Float.parseFloat(mode.getOther_price())
                        + Float.parseFloat(money.toString());
                balance = "" + f;
                tv_materials.setText(MoneySimpleFormat.getSimpleType(money));
                mode.setMall_price(money);
                tv_total_money.setText(MoneySimpleFormat.getSimpleType(balance));
            } else {
                getData();
            }
        } else if (requestCode == 1114 && resultCode == RESULT_OK) {
            String money = data.getStringExtra("money");
            if (mode != null) {
                // Same again, with the other part replaced.
                float f = Float.parseFloat(mode.getRebate_price()) + Float.parseFloat(mode.getCurrent_balance()) + Float.parseFloat(mode.getMall_price())
                        + Float.parseFloat(money.toString());
                balance = "" + f;
                tv_other.setText(MoneySimpleFormat.getSimpleType(money));
                mode.setOther_price(money);
                tv_total_money.setText(MoneySimpleFormat.getSimpleType(balance));
            } else {
                getData();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_balance;
    }
}
