/*
 * Shows a menu of three application types for one contract and sends each tap to the right
 * follow-up screen. The contract id comes from the launching Intent. A tap on one of the three
 * rows calls getDate with a type code (1, 2 or 3), which posts a contract_info request with the
 * contract id, the current user id and that code. On a 200 status the reply is parsed into
 * contractInfo. jump then picks the screen from the returned apply status and the type, and
 * mStartActivity passes on the contract id and, when present, the parsed ContractInfo as extras.
 */
package com.weltaza.buildingmaterialmall.app.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.apply.contract_agreement.ContractAgreementActivity;
import com.weltaza.buildingmaterialmall.app.apply.payment.ApplicationLetterActivity;
import com.weltaza.buildingmaterialmall.app.apply.payment_feedback.PaymentFeedbackActivity;
import com.weltaza.buildingmaterialmall.app.apply.three_party_agreement.ThreePartyAgreementActivity;
import com.weltaza.buildingmaterialmall.entity.ContractInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description：申请相关页面主入口
 */

public class ApplyActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar mToolBar;
    private TextView tv_invitation;
    private TextView tv_construction_contract;
    private TextView tv_three_party_agreements;
    private ConstraintLayout mClInvitation;
    private ConstraintLayout mClConstructionContract;
    private ConstraintLayout mClThreePartyAgreement;

    /**
     * Contract id sent with every request and passed to every child screen. getStringExtra returns
     * null when the launching Intent has no contractId extra, and that null replaces this empty
     * default.
     */
    private String contract_id = "";
    //合同信息
    private ContractInfo contractInfo;

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
        contract_id = getIntent().getStringExtra("contractId");
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The toolbar's up arrow simply finishes this screen; no parent activity is navigated to.
        mToolBar.setNavigationOnClickListener(view -> {
            out();
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply;
    }

    public void initView() {
        mToolBar = findViewById(R.id.tool_bar);
        tv_invitation = findViewById(R.id.tv_invitation);
        tv_construction_contract = findViewById(R.id.tv_construction_contract);
        tv_three_party_agreements = findViewById(R.id.tv_three_party_agreements);

        mClInvitation = findViewById(R.id.cl_invitation);
        mClInvitation.setOnClickListener(this);

        mClConstructionContract = findViewById(R.id.cl_construction_contract);
        mClConstructionContract.setOnClickListener(this);

        mClThreePartyAgreement = findViewById(R.id.cl_three_party_agreements);
        mClThreePartyAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each row maps to the contract_type code sent to the server: the invitation row is 1, the
        // construction contract row is 2 and the three-party agreement row is 3.
        switch (view.getId()) {
            case R.id.cl_invitation: {
                //结算邀约
                getDate(1);
            }
            break;
            case R.id.cl_construction_contract: {
                //竣工结算
                getDate(2);
            }
            break;
            case R.id.cl_three_party_agreements:
                getDate(3);
                break;
            default:
                break;
        }
    }

    private void out() {
        finish();
    }

    public void getDate(int type) {
        // params is reused across calls, so it is cleared first to drop any keys left from an
        // earlier request.
        params.clear();
        params.put("contract_id", contract_id);
        params.put("user_id", BuildingMaterialApp.mInstance.getUser_2().getId());
        //1为结算邀约，2为竣工结算，3三方协议
        params.put("contract_type", type);
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callbacks below can touch views and start activities.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("contract_info", params)
                .toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(bean -> {
                    if ("200".equals(bean.getStatus())) {
                        // Stored in the field rather than a local because mStartActivity reads
                        // contractInfo to attach it to the next Intent, so this assignment must
                        // come before jump.
                        contractInfo = gson.fromJson(bean.getData(), new TypeToken<ContractInfo>() {
                        }.getType());
                        jump(contractInfo.getApply_status(), type);
                    } else {
                        ToastUtil.show(this, bean.getMessage(), Gravity.CENTER);
                    }
                }, e -> {
                    // Any request failure ends here with a generic toast; no server message is
                    // available on this path.
                    ToastUtil.show(this, "网络请求失败", Gravity.CENTER);
                }));
    }

    private void jump(String apply_status, int type) {
        // apply_status "0" means not yet applied, so the user goes to the form for that type. "1"
        // (in progress) and "2" (completed) both go to the feedback screen, and any other value
        // shows an error toast. Example: status "1" with type 3 opens PaymentFeedbackActivity with
        // contract_type "3".
        switch (apply_status) {
            case "0"://未申请


                switch (type) {
                    case 1://跳转结算邀约
                        mStartActivity(new Intent(ApplyActivity.this, ApplicationLetterActivity.class), 1);
                        break;
                    // Uses the constant from ContractAgreementActivity, whose value 2 matches the
                    // code getDate sends for the construction contract row.
                    case ContractAgreementActivity.CONTRACT_TYPE://跳转竣工申请
                        mStartActivity(new Intent(ApplyActivity.this, ContractAgreementActivity.class), ContractAgreementActivity.CONTRACT_TYPE);
                        break;
                    case 3://跳转三方协议
                        mStartActivity(new Intent(ApplyActivity.this, ThreePartyAgreementActivity.class), 3);
                        break;
                    default:
                        break;
                }
                break;
            case "1"://申请中
            case "2"://申请完成
                Intent intent = new Intent(ApplyActivity.this, PaymentFeedbackActivity.class);
                // Sent as a String, so type 2 becomes "2", and the receiving screen must read it
                // with getStringExtra.
                intent.putExtra("contract_type", type + "");
                mStartActivity(intent, type);
                break;
            default:
                ToastUtil.show(ApplyActivity.this, "发生了点小意外,请稍候再试.");
                break;
        }
    }

    /**
     * Adds the extras the child screens read: contractId always, and contractInfo only after a
     * successful contract_info reply has set the field.
     */
    private void mStartActivity(Intent intent, int type) {
        intent.putExtra("contractId", contract_id);
        if (contractInfo != null) {
            intent.putExtra("contractInfo", contractInfo);
        }
        startActivity(intent);
    }
}
