/*
 * Shows a form for owner, contract, earnings and bank details and submits it, prefilled when the
 * launching intent carries a ContractInfo along with a contract id. initViews reads both extras,
 * binds the views through initView and only then fills them, since fillView writes into the views
 * initView found. The signing date comes from a date picker and the rebate day from a 1 to 28 day
 * picker. Tapping submit checks the fields in screen order and stops at the first gap with a
 * toast. Otherwise comitData posts every value as a "refund_apply" message and closes the screen
 * when the reply status is "200".
 */
package com.weltaza.buildingmaterialmall.app.apply.three_party_agreement;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.apply.ApplyTimePickeView;
import com.weltaza.buildingmaterialmall.entity.ContractInfo;
import com.weltaza.buildingmaterialmall.module.ClearEditText;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.widgets.TimePickerView;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.utils.EditTextUtils;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ThreePartyAgreementActivity extends BaseActivity {
    private Toolbar mToolBar;
    private ClearEditText mEtCName;
    private ClearEditText mEtIdCard;
    private TextView mTvQyTime;
    private ClearEditText mEtContractor;
    private ClearEditText mEtTgMoney;
    private ClearEditText mEtPreEarnings;
    private ClearEditText mEtPeriods;
    private ClearEditText mEtMonthEarnings;
    private TextView mTvFlTime;
    private ClearEditText mEtActualAmount;
    private ClearEditText mEtReturnAmount;
    private ClearEditText mEtYearEarnings;
    private ClearEditText mEtBank;
    private ClearEditText mEtBankAccount;
    private ClearEditText mEtBankCard;
    private TextView mTvComit;
    private ApplyTimePickeView pvTime;
    /**
     * Sent as contract_type with every submission from this screen.
     */
    public static final int CONTRACT_TYPE = 3;
    /**
     * The empty default is replaced by null when the intent has no "contractId" extra, and that
     * value is sent as contract_id.
     */
    private String contractId = "";
    private ContractInfo contractInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_three_party_agreement;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Both extras are optional; without contract data the form starts empty and the user fills
        // every field.
        contractId = getIntent().getStringExtra("contractId");
        contractInfo = getIntent().getParcelableExtra("contractInfo");
        initView();

        // Both levels are checked because fillView reads getContract_info() without a null check.
        if (contractInfo != null && contractInfo.getContract_info() != null) {
            fillView();
        }
    }

    /**
     * Kept after fillView so the loaded contract data stays reachable for the life of the screen.
     */
    private ContractInfo.ContractInfoBean contractBean;

    private void fillView() {
        // Each setter below copies one server field into its view; the picker fields receive the
        // stored text as is, so it must already be in the form the pickers would write.
        contractBean = contractInfo.getContract_info();
        mEtCName.setText(contractBean.getC_name());
        mTvQyTime.setText(contractBean.getQy_time());
        mEtContractor.setText(contractBean.getContractor());
        mEtTgMoney.setText(contractBean.getTg_money());
        mEtPreEarnings.setText(contractBean.getPre_earnings());
        mEtPeriods.setText(contractBean.getPeriods());
        mEtMonthEarnings.setText(contractBean.getMonth_earnings());
        mTvFlTime.setText(contractBean.getFl_time());
        mEtActualAmount.setText(contractBean.getActual_amount());
        mEtReturnAmount.setText(contractBean.getReturn_amount());
        mEtYearEarnings.setText(contractBean.getYear_earnings());
        mEtBank.setText(contractBean.getBank());
        mEtBankAccount.setText(contractBean.getBank_account());
        mEtBankCard.setText(contractBean.getBank_card());
    }

    @Override
    public void initToolBar() {
        // Relies on mToolBar, which initView looks up, so it must not be null here.
        setSupportActionBar(mToolBar);
        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        // The navigation arrow closes the screen through out(), the same path a successful
        // submission takes.
        mToolBar.setNavigationOnClickListener((View v) -> {
            out();
        });
    }

    private void out() {
        finish();
    }

    public void initView() {
        mToolBar = (Toolbar) findViewById(R.id.tool_bar);
        mEtCName = (ClearEditText) findViewById(R.id.et_c_name);
        mEtIdCard = (ClearEditText) findViewById(R.id.et_id_card);
        mTvQyTime = (TextView) findViewById(R.id.tv_qy_time);
        mEtContractor = (ClearEditText) findViewById(R.id.et_contractor);
        mEtTgMoney = (ClearEditText) findViewById(R.id.et_tg_money);
        mEtPreEarnings = (ClearEditText) findViewById(R.id.et_pre_earnings);
        mEtPeriods = (ClearEditText) findViewById(R.id.et_periods);
        mEtMonthEarnings = (ClearEditText) findViewById(R.id.et_month_earnings);
        mTvFlTime = (TextView) findViewById(R.id.tv_fl_time);
        mEtActualAmount = (ClearEditText) findViewById(R.id.et_actual_amount);
        mEtReturnAmount = (ClearEditText) findViewById(R.id.et_return_amount);
        mEtYearEarnings = (ClearEditText) findViewById(R.id.et_year_earnings);
        mEtBank = (ClearEditText) findViewById(R.id.et_bank);
        mEtBankAccount = (ClearEditText) findViewById(R.id.et_bank_account);
        mEtBankCard = (ClearEditText) findViewById(R.id.et_bank_card);
        mTvComit = (TextView) findViewById(R.id.tv_comit);

        // The six money fields get this input handling; the period count, names, ID and bank
        // fields keep plain input.
        EditTextUtils.setPricePoint(mEtTgMoney);
        EditTextUtils.setPricePoint(mEtPreEarnings);
        EditTextUtils.setPricePoint(mEtMonthEarnings);
        EditTextUtils.setPricePoint(mEtActualAmount);
        EditTextUtils.setPricePoint(mEtYearEarnings);
        EditTextUtils.setPricePoint(mEtReturnAmount);

        // throttleFirst passes the first tap and drops any further taps within one second, so a
        // quick double tap opens one picker and sends one request.
        RxView.clicks(mTvQyTime)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe((aVoid) -> {
                    showPickerTime(mTvQyTime);
                });
        RxView.clicks(mTvFlTime)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe((aVoid) -> {
                    showNumberSelelct(mTvFlTime);
                });
        RxView.clicks(mTvComit)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(aVoid -> {
                    // Each check reads the raw text, so only a truly empty field is rejected here;
                    // values are trimmed only when they are put into the request.
                    if (TextUtils.isEmpty(mEtCName.getText().toString())) {
                        ToastUtil.show(this, "缺少业主姓名", Gravity.CENTER);
                        return;
                    }
                    // The ID number must be exactly 18 characters after trimming; for example, 18
                    // characters with a space on each side pass, and the 17 or 19 character forms
                    // fail.
                    if (TextUtils.isEmpty(mEtIdCard.getText().toString() ) || mEtIdCard.getText().toString().trim().length() != 18) {
                        ToastUtil.show(this, "身份证格式错误", Gravity.CENTER);
                        return;
                    }
                    if (TextUtils.isEmpty(mTvQyTime.getText().toString())) {
                        ToastUtil.show(this, "选择签约日期", Gravity.CENTER);
                        return;
                    }
                    if (TextUtils.isEmpty(mEtContractor.getText().toString())) {
                        ToastUtil.show(this, "缺少承包方", Gravity.CENTER);
                        return;
                    }
                    if (TextUtils.isEmpty(mEtTgMoney.getText().toString())) {
                        ToastUtil.show(this, "缺少托管金额", Gravity.CENTER);
                        return;
                    }
                    if (TextUtils.isEmpty(mEtPreEarnings.getText().toString())) {
                        ToastUtil.show(this, "缺少预计收益", Gravity.CENTER);
                        return;
                    }
                    if (TextUtils.isEmpty(mEtPeriods.getText().toString())) {
                        ToastUtil.show(this, "缺少期数", Gravity.CENTER);
                        return;
                    }
                    if (TextUtils.isEmpty(mEtMonthEarnings.getText().toString())) {
                        ToastUtil.show(this, "每月收益", Gravity.CENTER);
                        return;
                    }
                    if (TextUtils.isEmpty(mTvFlTime.getText().toString())) {
                        ToastUtil.show(this, "请选择返利日期", Gravity.CENTER);
                        return;
                    }
                    if (TextUtils.isEmpty(mEtActualAmount.getText().toString())) {
                        ToastUtil.show(this, "缺少实际金额", Gravity.CENTER);
                        return;
                    }
                    if (TextUtils.isEmpty(mEtReturnAmount.getText().toString())) {
                        ToastUtil.show(this, "缺少退还金额", Gravity.CENTER);
                        return;
                    }
                    if (TextUtils.isEmpty(mEtYearEarnings.getText().toString())) {
                        ToastUtil.show(this, "缺少每年收益", Gravity.CENTER);
                        return;
                    }
                    if (TextUtils.isEmpty(mEtBank.getText().toString())) {
                        ToastUtil.show(this, "缺少开户行", Gravity.CENTER);
                        return;
                    }
                    if (TextUtils.isEmpty(mEtBankAccount.getText().toString())) {
                        ToastUtil.show(this, "缺少账户名称", Gravity.CENTER);
                        return;
                    }
                    if (TextUtils.isEmpty(mEtBankCard.getText().toString())) {
                        ToastUtil.show(this, "缺少银行帐号", Gravity.CENTER);
                        return;
                    }
                    // Reached only when all fifteen checks pass.
                    comitData();
                });

    }

    private void comitData() {
        // params is shared with the base class and reused, so it is cleared first to keep entries
        // from an earlier attempt out of this request.
        params.clear();
        params.put("contract_type", CONTRACT_TYPE);
        params.put("contract_id", contractId);
        // Takes the id of the user currently held by the application object; that user must be set
        // before this screen submits.
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("c_name", mEtCName.getText().toString().trim());
        params.put("id_card", mEtIdCard.getText().toString().trim());
        params.put("qy_time", mTvQyTime.getText().toString().trim());
        params.put("contractor", mEtContractor.getText().toString().trim());
        params.put("tg_money", mEtTgMoney.getText().toString().trim());
        params.put("pre_earnings", mEtPreEarnings.getText().toString().trim());
        params.put("periods", mEtPeriods.getText().toString().trim());
        params.put("month_earnings", mEtMonthEarnings.getText().toString().trim());
        params.put("fl_time", mTvFlTime.getText().toString().trim());
        params.put("actual_amount", mEtActualAmount.getText().toString().trim());
        params.put("return_amount", mEtReturnAmount.getText().toString().trim());
        params.put("year_earnings", mEtYearEarnings.getText().toString().trim());
        params.put("bank", mEtBank.getText().toString().trim());
        params.put("bank_account", mEtBankAccount.getText().toString().trim());
        params.put("bank_card", mEtBankCard.getText().toString().trim());

        // The call runs on an IO thread and its result is handled on the main thread, where the
        // toasts and finish() must run. Adding the subscription to compositeSubscription ties it
        // to the base class's cleanup.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("refund_apply", params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((ResponseBean bean) -> {
                    // The status is compared as the string "200"; any other status shows the
                    // server's own message and leaves the form open for another try.
                    if ("200".equals(bean.getStatus())) {
                        ToastUtil.show(ThreePartyAgreementActivity.this, "提交成功", Gravity.CENTER);
                        out();
                    } else {
                        ToastUtil.show(ThreePartyAgreementActivity.this, bean.getMessage(), Gravity.CENTER);
                    }
                }, (Throwable e) -> {
                    // Any transport or parsing error lands here with one fixed network-failure
                    // toast, and the entered values stay on screen.
                    ToastUtil.show(ThreePartyAgreementActivity.this, "网络请求失败", Gravity.CENTER);
                }));
    }

    private void showNumberSelelct(TextView tv) {
        // Holds the labels "1" to "28", days that exist in every month. The picker works on
        // indexes 0 to 27, and setDisplayedValues maps index i to day i + 1; for example, index 4
        // shows and writes "5".
        final String[] values = new String[28];
        for (int i = 0; i < values.length; i++) {
            values[i] = (i + 1) + "";
        }
        View view = View.inflate(this, R.layout.layout_number_selelct_picker, null);
        NumberPicker nummberPick = (NumberPicker) view.findViewById(R.id.number_picker);
        nummberPick.setMaxValue(values.length - 1);
        nummberPick.setMinValue(0);
        nummberPick.setValue(0);
        // Wrapping lets the wheel go from day 28 straight to day 1.
        nummberPick.setWrapSelectorWheel(true);
        // Blocking descendant focus keeps the picker's inner text box from taking focus and
        // opening the soft keyboard, so days are chosen by scrolling only.
        nummberPick.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        nummberPick.setDisplayedValues(values);
        // the chosen day is written to the view as soon as the wheel is scrolled
        nummberPick.setOnScrollListener((NumberPicker view1, int scrollState) -> {
            int index = view1.getValue();
            tv.setText(values[index]);
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择返利日期(每月的*号)").setView(view);
        builder.setNegativeButton("取消", null);
        // The scroll listener has already written the day; 确定 also writes the day shown, so a
        // day confirmed without scrolling is kept too. Cancelling keeps whatever day was last scrolled to.
        builder.setPositiveButton("确定", (DialogInterface dialog, int which) -> {
            tv.setText(values[nummberPick.getValue()]);
        });
        builder.create().show();

    }

    /**
     * One picker instance is created on first use and kept in pvTime. Each call resets its range,
     * start time and listener, so the listener always writes into the TextView passed on the
     * latest call.
     */
    public void showPickerTime(TextView tv) {
        if (pvTime == null) {
            pvTime = new ApplyTimePickeView(this);
        }

        Calendar calendar = Calendar.getInstance();
        // The selectable years run from ten before to ten after the current year; for a current
        // year Y, the range is Y - 10 to Y + 10.
        int min = calendar.get(Calendar.YEAR) - 10;
        int max = calendar.get(Calendar.YEAR) + 10;
        pvTime.setRange(min, max);
        // The wheel opens on today each time, not on the date already shown in the field.
        pvTime.setTime(new Date());
        pvTime.setCancelable(true);
        pvTime.setCyclic(false);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // The chosen date is formatted by DateUtil.getTime, and that text is what the
                // submit check and the request later read back.
                tv.setText(DateUtil.getTime(date));

            }

            // Nothing is written when no time is set, so the field keeps its earlier text.
            @Override
            public void onTimeNotSetting() {

            }
        });
        pvTime.show();
    }
}
