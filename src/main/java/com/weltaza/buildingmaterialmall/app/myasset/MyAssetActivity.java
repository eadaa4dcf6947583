/*
 * One screen for three asset views, chosen by the "title" extra. Withdraw mode uses the inline
 * form in the layout and never adds a fragment. The other two modes hide that form and place a
 * fragment in the container, copying extras into the fragment's arguments. Fragments call back
 * through getContractStatus, getAlone/setAlone and showConstructionRebateFragment. A withdrawal
 * first needs a card picked through BankMangerActivity; onActivityResult stores it in bankCard,
 * and withdraw then reads it.
 */
package com.weltaza.buildingmaterialmall.app.myasset;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.balance.BalanceDetailActivity;
import com.weltaza.buildingmaterialmall.app.myasset.detailasset.ManagedFragment;
import com.weltaza.buildingmaterialmall.app.myasset.detailasset.RebateFragment;
import com.weltaza.buildingmaterialmall.app.setting.BankMangerActivity;
import com.weltaza.buildingmaterialmall.entity.BankCartMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的资产, 按 extra "title":
 * 0 托管资金(ManagedFragment, extra cw_contract_status / flag / contractlist, 见 MeFragment)；
 * 1 预计收益(RebateFragment)；
 * 2 余额提现(BalanceActivity 打开, extra bank_type / balance): 选银行卡(BankMangerActivity flag=1)、输入金额提现,
 * 成功后以 RESULT_OK 返回剩余金额 "money"；"收支明细" 打开 BalanceDetailActivity。
 * 托管建材页的 "查看我的返利" 经 showConstructionRebateFragment 单独显示该合同的施工返利, 返回键回到托管建材。
 */
public class MyAssetActivity extends WrapActivity implements View.OnClickListener {
    private static final int TITLE_MANAGED = 0;
    private static final int TITLE_REBATE = 1;
    private static final int TITLE_WITHDRAW = 2;
    /**
     * Used both when starting BankMangerActivity and when matching its result; results with any
     * other request code are ignored in onActivityResult.
     */
    private static final int REQUEST_BANK_CARD = 1201;

    private Toolbar toolbar;
    private TextView tvTitle;
    private View llWithdraw;
    private TextView tvWithdrawBalance;
    private TextView tvWithdrawCard;
    private EditText etWithdrawMoney;
    /**
     * Read in every mode, and 0 when the extra is missing.
     */
    private int contractStatus;
    private int bankType;
    /**
     * Starts false. It becomes true when a single contract's rebate is shown, and fragments reset
     * it through setAlone.
     */
    private boolean alone = false;
    /**
     * Null until a card comes back from BankMangerActivity. withdraw relies on onClick having
     * checked that it is set.
     */
    private BankCartMode bankCard;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_asset;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.tb_my_asset);
        tvTitle = (TextView) findViewById(R.id.tv_my_asset_title);
        llWithdraw = findViewById(R.id.ll_withdraw);
        Intent intent = getIntent();
        contractStatus = intent.getIntExtra("cw_contract_status", 0);
        // A missing or unknown title falls into managed-funds mode, since any value other than 1
        // or 2 takes the else branch below.
        int title = intent.getIntExtra("title", TITLE_MANAGED);
        if (title == TITLE_WITHDRAW) {
            // Defaults to Constant.BANK_ALL_TYPE. It is passed on both to the card picker and to
            // the withdrawal request.
            bankType = intent.getIntExtra("bank_type", Constant.BANK_ALL_TYPE);
            tvTitle.setText(R.string.me_asset_withdraw);
            initWithdraw(intent.getStringExtra("balance"));
            // Returns before the form is hidden and before any fragment is added, so the withdraw
            // form stays visible.
            return;
        }
        llWithdraw.setVisibility(View.GONE);
        if (savedInstanceState != null) {
            // 重建时 FragmentManager 已恢复页面
            return;
        }
        Fragment fragment;
        if (title == TITLE_REBATE) {
            tvTitle.setText(R.string.me_asset_rebate);
            fragment = RebateFragment.newInstance();
        } else {
            tvTitle.setText(R.string.me_asset_managed);
            fragment = ManagedFragment.newInstance();
            Bundle args = new Bundle();
            // Extra keys are renamed for the fragment: "contractlist" becomes "contractList" and
            // "flag" becomes "timeFlag". A missing list is stored as null.
            args.putParcelableArrayList("contractList", intent.getParcelableArrayListExtra("contractlist"));
            args.putBoolean("timeFlag", intent.getBooleanExtra("flag", false));
            fragment.setArguments(args);
        }
        // replace leaves only this fragment in the container. There is no back stack entry, so
        // Back closes the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_asset, fragment).commit();
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        // Goes through onBackPressed rather than finish, so the up arrow first pops the
        // single-rebate page added by showConstructionRebateFragment.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    /**
     * 合同状态, 2 为预付款合同(托管资金和装修返利页显示预付款信息)
     */
    public int getContractStatus() {
        return contractStatus;
    }

    /**
     * 是否刚从单独显示的施工返利回来(托管页据此直接显示托管建材)
     */
    public boolean getAlone() {
        return alone;
    }

    public void setAlone(boolean alone) {
        this.alone = alone;
    }

    /**
     * 单独显示一个合同的施工返利(不显示标签), 返回键回到托管建材
     */
    public void showConstructionRebateFragment(String agreementId) {
        // Set before the transaction commits, so the flag is already true when the page underneath
        // reads getAlone after returning.
        alone = true;
        Fragment fragment = RebateFragment.newInstance();
        Bundle args = new Bundle();
        args.putBoolean("alone", true);
        args.putString("contract_id", agreementId);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_my_asset, fragment)
                .addToBackStack(null)
                .commit();
    }

    // ---- 余额提现 ----

    private void initWithdraw(String balance) {
        tvWithdrawBalance = (TextView) findViewById(R.id.tv_withdraw_balance);
        tvWithdrawCard = (TextView) findViewById(R.id.tv_withdraw_card);
        etWithdrawMoney = (EditText) findViewById(R.id.et_withdraw_money);
        // The balance string from the opener is only formatted for display; it is never compared
        // with the amount entered.
        tvWithdrawBalance.setText(MoneySimpleFormat.getSimpleType(balance));
        tvWithdrawCard.setOnClickListener(this);
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
        findViewById(R.id.tv_balance_detail).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdraw_card:
                Intent intent = new Intent(this, BankMangerActivity.class);
                intent.putExtra("type", bankType);
                intent.putExtra("flag", 1);
                startActivityForResult(intent, REQUEST_BANK_CARD);
                break;
            case R.id.btn_withdraw:
                String money = etWithdrawMoney.getText().toString().trim();
                // Checks run in order: a card must be chosen first, then the amount must be
                // non-empty, and only then is the request sent.
                if (bankCard == null) {
                    ToastUtil.show(this, getString(R.string.me_withdraw_choose_card));
                } else if (TextUtils.isEmpty(money)) {
                    ToastUtil.show(this, getString(R.string.me_withdraw_input_money));
                } else {
                    withdraw(money);
                }
                break;
            case R.id.tv_balance_detail:
                startActivity(new Intent(this, BalanceDetailActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves any earlier card and its label unchanged.
        if (requestCode == REQUEST_BANK_CARD && resultCode == RESULT_OK) {
            bankCard = (BankCartMode) data.getSerializableExtra("bankCartMode");
            tvWithdrawCard.setText(bankCard.getCard_bank() + " " + bankCard.getCard_no());
        }
    }

    private void withdraw(String money) {
        showProgressDialog();
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
        // The same bank type that was given to the card picker.
        params.put("type", bankType);
        params.put("card_id", bankCard.getCard_id());
        params.put("money", money);
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("wallet_balance_drawal", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dimissDialog();
                        ToastUtil.show(MyAssetActivity.this, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean bean) {
                        // The server message is shown whatever the status is.
                        ToastUtil.show(MyAssetActivity.this, bean.getMessage());
                        if ("200".equals(bean.getStatus())) {
                            try {
                                // 提现后该项余额
                                String balance = new JSONObject(bean.getData()).getString("balance");
                                // The opener receives the remaining balance under "money" and the
                                // screen closes. If the data has no "balance", the exception is
                                // only logged and the screen stays open.
                                setResult(RESULT_OK, new Intent().putExtra("money", balance));
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }
}
