/*
 * Form for the completed-project settlement application (contract type 2): it collects owner,
 * contract and payment fields, checks them, and posts them as a refund_apply request. The contract
 * id and an optional ContractInfo arrive as Intent extras from the apply menu. When the
 * ContractInfo carries contract details, every field is filled in from them. The signing date is
 * chosen through an ApplyTimePickeView. Both the date field and the submit button are throttled so
 * only the first tap in each second takes effect. A 200 reply closes the screen; any other reply
 * shows the server message.
 */
package com.weltaza.buildingmaterialmall.app.apply.contract_agreement;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.apply.ApplyTimePickeView;
import com.weltaza.buildingmaterialmall.entity.ContractInfo;
import com.weltaza.buildingmaterialmall.module.ClearEditText;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.widgets.TimePickerView;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.utils.DateUtil;
import com.weltaza.swissgearlibrary.utils.EditTextUtils;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description：竣工结算申请界面
 */

public class ContractAgreementActivity extends BaseActivity {
    private Toolbar mToolBar;
    private TextView mToolbarTitle;
    private ClearEditText mEtCName;
    private ClearEditText mEtIdCard;
    private TextView mTvQyTime;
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
     * Created on the first date tap and reused afterwards; showPickerTime applies its settings
     * again on each call.
     */
    private ApplyTimePickeView pvTime;
    private ContractInfo.ContractInfoBean contractBean;

    private String contractId = "";
    private ContractInfo contractInfo;

    /**
     * Sent as contract_type by comitData and matched by ApplyActivity when routing the
     * construction contract row, so both sides rely on the value 2.
     */
    public static final int CONTRACT_TYPE = 2;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Extras are read before initView. fillView runs only after initView because it writes
        // into the views that initView looks up.
        contractId = getIntent().getStringExtra("contractId");
        contractInfo = getIntent().getParcelableExtra("contractInfo");
        initView();

        // Pre-filling needs both the parcel and its contract_info; without either, the form starts
        // empty.
        if (contractInfo != null && contractInfo.getContract_info() != null) {
            fillView();
        }
    }

    private void fillView() {
        contractBean = contractInfo.getContract_info();
        mEtCName.setText(contractBean.getC_name());
        mEtIdCard.setText(contractBean.getId_card());
        mTvQyTime.setText(contractBean.getQy_time());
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
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mToolBar.setNavigationOnClickListener(view -> {
            out();
        });
    }

    private void out() {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contract_agreement;
    }

    public void initView() {
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolBar = findViewById(R.id.tool_bar);
        mEtCName = findViewById(R.id.et_c_name);
        mEtIdCard = findViewById(R.id.et_id_card);
        mTvQyTime = findViewById(R.id.tv_qy_time);
        mEtContractor = findViewById(R.id.et_contractor);
        mEtAddress = findViewById(R.id.et_address);
        mEtTgMoney = findViewById(R.id.et_tg_money);
        mEtRealPayMoney = findViewById(R.id.et_real_pay_money);
        mEtSjBalance = findViewById(R.id.et_sj_balance);
        mEtReduceFee = findViewById(R.id.et_reduce_fee);
        mEtPaidFee = findViewById(R.id.et_paid_fee);
        mEtUnpaidFee = findViewById(R.id.et_unpaid_fee);
        mTvComit = findViewById(R.id.tv_comit);

        // The six amount fields are passed to EditTextUtils.setPricePoint; the name, id card,
        // contractor and address fields are left as plain text.
        EditTextUtils.setPricePoint(mEtTgMoney);
        EditTextUtils.setPricePoint(mEtRealPayMoney);
        EditTextUtils.setPricePoint(mEtSjBalance);
        EditTextUtils.setPricePoint(mEtReduceFee);
        EditTextUtils.setPricePoint(mEtPaidFee);
        EditTextUtils.setPricePoint(mEtUnpaidFee);
        // throttleFirst lets the first click through and drops further clicks for 1000 ms, so a
        // double tap opens the picker only once.
        RxView.clicks(mTvQyTime)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> showPickerTime());
        RxView.clicks(mTvComit)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Checks run top to bottom and stop at the first failure, which shows one
                    // toast; comitData is called only when every check passes. Emptiness is tested
                    // on the raw text, while comitData sends trimmed values.
                    if (TextUtils.isEmpty(mEtCName.getText().toString())) {
                        ToastUtil.show(this, "缺少业主姓名", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtIdCard.getText().toString()) || mEtIdCard.getText().toString().trim().length() != 18) {
                        ToastUtil.show(this, "身份证格式错误", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mTvQyTime.getText().toString())) {
                        ToastUtil.show(this, "为选择签约日期", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtContractor.getText().toString())) {
                        ToastUtil.show(this, "缺少承包方", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtAddress.getText().toString())) {
                        ToastUtil.show(this, "缺少业主地址", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtTgMoney.getText().toString())) {
                        ToastUtil.show(this, "缺少托管金额", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtRealPayMoney.getText().toString())) {
                        ToastUtil.show(this, "缺少装修公司收取金额", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtSjBalance.getText().toString())) {
                        ToastUtil.show(this, "缺少示例平台已收取金额", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtReduceFee.getText().toString())) {
                        ToastUtil.show(this, "缺少减项金额", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtPaidFee.getText().toString())) {
                        ToastUtil.show(this, "已付款项", Gravity.CENTER);
                    } else if (TextUtils.isEmpty(mEtUnpaidFee.getText().toString())) {
                        ToastUtil.show(this, "未付款项", Gravity.CENTER);
                    } else {
                        comitData();
                    }
                });
    }

    private void comitData() {
        // params is cleared before it is filled, so no key from an earlier request is sent with
        // this one.
        params.clear();
        params.put("contract_type", CONTRACT_TYPE);
        params.put("contract_id", contractId);
        // The user id comes from the app's current user at submit time, not from the ContractInfo
        // extra.
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("c_name", mEtCName.getText().toString().trim());
        params.put("id_card", mEtIdCard.getText().toString().trim());
        params.put("qy_time", mTvQyTime.getText().toString().trim());
        params.put("contractor", mEtContractor.getText().toString().trim());
        params.put("tg_money", mEtTgMoney.getText().toString().trim());
        params.put("address", mEtAddress.getText().toString().trim());
        params.put("real_pay_money", mEtRealPayMoney.getText().toString().trim());
        params.put("sj_balance", mEtSjBalance.getText().toString().trim());
        params.put("reduce_fee", mEtReduceFee.getText().toString().trim());
        params.put("paid_fee", mEtPaidFee.getText().toString().trim());
        params.put("unpaid_fee", mEtUnpaidFee.getText().toString().trim());
        // Posts under the refund_apply method name. Results arrive on the main thread, so the
        // toasts and finish below run on the UI thread.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("refund_apply", params)
                .toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(bean -> {
                    if ("200".equals(bean.getStatus())) {
                        ToastUtil.show(this, "提交成功", Gravity.CENTER);
                        // Finishes on success. On a rejection the screen stays open with the
                        // entered values so the user can correct them.
                        out();
                    } else {
                        ToastUtil.show(this, bean.getMessage(), Gravity.CENTER);
                    }
                }, e -> {
                    ToastUtil.show(this, "网络请求失败", Gravity.CENTER);
                }));
    }

    public void showPickerTime() {
        L.d("开始选择日期");
        if (pvTime == null) {
            pvTime = new ApplyTimePickeView(this);
        }
        Calendar c = Calendar.getInstance();
        int thisyear = c.get(Calendar.YEAR);
        // The year range is recomputed on each call around the current year: in year Y the wheels
        // span Y-10 to Y+10.
        pvTime.setRange(thisyear - 10, thisyear + 10);
        // The wheels start at today on each opening, not at the date already shown in mTvQyTime.
        pvTime.setTime(new Date());
        pvTime.setCancelable(true);
        pvTime.setCyclic(false);
        // A new listener replaces the previous one on each call. Selecting a date writes
        // DateUtil.getTime(date) into the date field, which the submit check requires to be
        // non-empty; cancelling leaves the field unchanged.
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                mTvQyTime.setText(DateUtil.getTime(date));
            }

            @Override
            public void onTimeNotSetting() {

            }
        });
        pvTime.show();
    }
}
