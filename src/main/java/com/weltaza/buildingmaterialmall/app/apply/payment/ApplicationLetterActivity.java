/*
 * Shows an editable application-letter form for one contract and submits it as a "refund_apply"
 * request. initViews reads the "contractId" and "contractInfo" extras and binds the views in
 * initView. It then prefills the fields through fillView only when the contract info carries a
 * contract_info bean. A throttled tap on the submit view checks the nine fields in a fixed order
 * and shows a toast for the first empty one. When every field has text, comitData refills the
 * inherited params map and sends it on an IO thread. A "200" status shows a toast and closes the
 * screen; any other reply leaves the form open for another try.
 */
package com.weltaza.buildingmaterialmall.app.apply.payment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.ContractInfo;
import com.weltaza.buildingmaterialmall.module.ClearEditText;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.utils.EditTextUtils;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 目的:申请信界面
 */
public class ApplicationLetterActivity extends BaseActivity {
    /**
     * Sent as "contract_type" with every submission from this form; the resubmit branch for type 1
     * in PaymentFeedbackActivity opens this screen.
     */
    public static final int CONTRACT_TYPE = 1;
    private Toolbar mToolBar;
    private TextView toolbar_title;
    /**
     * Replaced in initViews by the "contractId" extra, which is null when the intent lacks it; the
     * value is sent in the request as it is.
     */
    private String contractId = "";
    private ContractInfo contractInfo;
    private ClearEditText mEtCName;
    private ClearEditText mEtContractor;
    private ClearEditText mEtAddress;
    private ClearEditText mEtTgMoney;
    private ClearEditText mEtRealPayMoney;
    private ClearEditText mEtSjBalance;
    private ClearEditText mEtReduceFee;
    private ClearEditText mEtPaidFee;
    private ClearEditText mEtUnpaidFee;
    private TextView mTvComit;
    /**
     * Assigned only in fillView, so it stays null whenever no contract info came with the intent.
     */
    private ContractInfo.ContractInfoBean contractBean;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Extras are read first, but fillView may run only after initView, because it writes into
        // the edit fields that initView looks up.
        contractId = getIntent().getStringExtra("contractId");
        contractInfo = getIntent().getParcelableExtra("contractInfo");
        initView();
        // Without contract info the form opens empty for the user to fill in by hand.
        if (contractInfo != null && contractInfo.getContract_info() != null) {
            fillView();
        }
    }

    /**
     * Copies the nine contract values into the matching fields, in the same order that the submit
     * check and comitData use.
     */
    private void fillView() {
        contractBean = contractInfo.getContract_info();
        mEtCName.setText(contractBean.getC_name());
        mEtContractor.setText(contractBean.getContractor());
        mEtAddress.setText(contractBean.getAddress());
        mEtTgMoney.setText(contractBean.getTg_money());
        mEtRealPayMoney.setText(contractBean.getReal_pay_money());
        mEtSjBalance.setText(contractBean.getSj_balance());
        mEtReduceFee.setText(contractBean.getReduce_fee());
        mEtPaidFee.setText(contractBean.getPaid_fee());
        mEtUnpaidFee.setText(contractBean.getUnpaid_fee());
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(mToolBar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // The toolbar's up arrow only finishes the screen; nothing typed into the form is kept.
        mToolBar.setNavigationOnClickListener((view) -> out());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_application_letter;
    }

    private void out() {
        finish();
    }

    private void initView() {
        mToolBar = findViewById(R.id.tool_bar);
        toolbar_title = findViewById(R.id.toolbar_title);
        mEtCName = findViewById(R.id.et_c_name);
        mEtContractor = findViewById(R.id.et_contractor);
        mEtAddress = findViewById(R.id.et_address);
        mEtTgMoney = findViewById(R.id.et_tg_money);
        mEtRealPayMoney = findViewById(R.id.et_real_pay_money);
        mEtSjBalance = findViewById(R.id.et_sj_balance);
        mEtReduceFee = findViewById(R.id.et_reduce_fee);
        mEtPaidFee = findViewById(R.id.et_paid_fee);
        mEtUnpaidFee = findViewById(R.id.et_unpaid_fee);
        mTvComit = findViewById(R.id.tv_comit);

        // Only the six amount fields get setPricePoint; the name, contractor and address fields
        // keep plain text input.
        EditTextUtils.setPricePoint(mEtTgMoney);
        EditTextUtils.setPricePoint(mEtRealPayMoney);
        EditTextUtils.setPricePoint(mEtSjBalance);
        EditTextUtils.setPricePoint(mEtReduceFee);
        EditTextUtils.setPricePoint(mEtPaidFee);
        EditTextUtils.setPricePoint(mEtUnpaidFee);

        // throttleFirst passes the first tap and drops any other tap within the next 1000 ms, so a
        // quick double tap triggers a single check and request.
        RxView.clicks(mTvComit)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe((v) -> {
                    // The checks form an else-if chain, so only the first empty field is reported;
                    // for example, with name filled and contractor empty, only the contractor
                    // toast appears, even if later fields are also empty.
                    if (TextUtils.isEmpty(mEtCName.getText().toString())) {
                        ToastUtil.show(ApplicationLetterActivity.this, "缺少业主姓名", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtContractor.getText().toString())) {
                        ToastUtil.show(ApplicationLetterActivity.this, "缺少承包方", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtAddress.getText().toString())) {
                        ToastUtil.show(ApplicationLetterActivity.this, "缺少业主地址", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtTgMoney.getText().toString())) {
                        ToastUtil.show(ApplicationLetterActivity.this, "缺少托管金额", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtRealPayMoney.getText().toString())) {
                        ToastUtil.show(ApplicationLetterActivity.this, "缺少装修公司收取金额", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtSjBalance.getText().toString())) {
                        ToastUtil.show(ApplicationLetterActivity.this, "缺少示例平台已收取金额", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtReduceFee.getText().toString())) {
                        ToastUtil.show(ApplicationLetterActivity.this, "缺少减项金额", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtPaidFee.getText().toString())) {
                        ToastUtil.show(ApplicationLetterActivity.this, "已付款项", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtUnpaidFee.getText().toString())) {
                        ToastUtil.show(ApplicationLetterActivity.this, "未付款项", Gravity.CENTER);
                    } else {
                        // Reached only when all nine fields have text.
                        comitData();

                    }

                });

    }

    private void comitData() {
        // params is a map shared by the base activity, so it is cleared to drop keys left by any
        // earlier request.
        params.clear();
        params.put("contract_type", CONTRACT_TYPE);
        params.put("contract_id", contractId);
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        // Each text value is trimmed before it is sent; the emptiness checks above use the
        // untrimmed text.
        params.put("c_name", mEtCName.getText().toString().trim());
        params.put("contractor", mEtContractor.getText().toString().trim());
        params.put("tg_money", mEtTgMoney.getText().toString().trim());
        params.put("address", mEtAddress.getText().toString().trim());
        params.put("real_pay_money", mEtRealPayMoney.getText().toString().trim());
        params.put("sj_balance", mEtSjBalance.getText().toString().trim());
        params.put("reduce_fee", mEtReduceFee.getText().toString().trim());
        params.put("paid_fee", mEtPaidFee.getText().toString().trim());
        params.put("unpaid_fee", mEtUnpaidFee.getText().toString().trim());

        // The JSON message pairs the action name "refund_apply" with the params. Network work runs
        // on Schedulers.io and results return on the main thread. bindToLifecycle and
        // compositeSubscription tie the request to this activity.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class).getData(
                new RequestBean.JsonMsg("refund_apply", params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(responseBean -> {
                    // The status is compared as the string "200"; any other status shows the
                    // server's message and keeps the screen open.
                    if ("200".equals(responseBean.getStatus())) {
                        ToastUtil.show(this,"提交成功",Gravity.CENTER);
                        out();
                    } else {
                        ToastUtil.show(this,  responseBean.getMessage(), Gravity.CENTER);
                    }
                }, throwable -> {
                    // A failed request shows a generic network-failure toast and leaves the form
                    // as it was.
                    ToastUtil.show(this,  "网络请求失败", Gravity.CENTER);
                }));
    }
}
