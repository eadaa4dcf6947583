/*
 * Shows the progress of one contract's payment application and the actions that go with it.
 * initViews reads the contractInfo, contractId and contract_type extras, and initView then sets up
 * an empty list and calls getDate. getDate requests "apply_progress". A "200" reply is parsed into
 * paymentFeedBackEntity and passed to the adapter through fillView. The adapter invokes this
 * screen's item callback on each row bind. That callback makes the row's reject-reason view open
 * DismissHintDialog and its resubmit view open the form chosen by contract type. The upload icon
 * opens UploadApplicationLetterActivity, and the download icon copies the letter address from the
 * last loaded entity to the clipboard.
 */
package com.weltaza.buildingmaterialmall.app.apply.payment_feedback;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.apply.contract_agreement.ContractAgreementActivity;
import com.weltaza.buildingmaterialmall.app.apply.payment.ApplicationLetterActivity;
import com.weltaza.buildingmaterialmall.app.apply.three_party_agreement.ThreePartyAgreementActivity;
import com.weltaza.buildingmaterialmall.entity.ContractInfo;
import com.weltaza.buildingmaterialmall.entity.PaymentFeedBackEntity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PaymentFeedbackActivity extends BaseActivity implements View.OnClickListener {


    private Toolbar mToolBar;
    private TextView toolbar_title;
    private ImageView mIvUpload;
    private ImageView mIvDownload;
    private RecyclerView mRecyclerView;
    private PaymentFeedBackAdapter adapter;
    private String contractId;
    private PaymentFeedBackEntity paymentFeedBackEntity;
    /**
     * Kept as the raw extra string; requests send it unchanged and the resubmit handler parses it
     * as an int.
     */
    private String contractType;
    private ContractInfo contractInfo;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The extras must be read before initView, because initView ends by calling getDate, which
        // sends contractId and contractType.
        contractInfo=getIntent().getParcelableExtra("contractInfo");
        contractId = getIntent().getStringExtra("contractId");
        contractType = getIntent().getStringExtra("contract_type");
        initView();
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(mToolBar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mToolBar.setNavigationOnClickListener((view) -> out());
    }

    private void out() {
        finish();
    }

    private void initView() {
        mToolBar = findViewById(R.id.tool_bar);
        toolbar_title = findViewById(R.id.toolbar_title);
        mIvUpload = (ImageView) findViewById(R.id.iv_upload);
        mIvUpload.setOnClickListener(this);
        mIvDownload = (ImageView) findViewById(R.id.iv_download);
        mIvDownload.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The list starts without data; fillView supplies it once the progress request succeeds.
        adapter = new PaymentFeedBackAdapter(this, null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter calls onItemClick while binding each row, so these click subscriptions are
        // created at bind time, and DAO is that row's item.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<PaymentFeedBackEntity.ProgressListBean>() {
            @Override
            public void onItemClick(BaseRecyclerViewHolder holder, int position, PaymentFeedBackEntity.ProgressListBean DAO) {
                PaymentFeedBackAdapter.ViewHolder viewHolder = (PaymentFeedBackAdapter.ViewHolder) holder;
                // A tap on the row's reject reason opens DismissHintDialog with that row's own
                // reason; throttleFirst drops repeat taps within one second.
                RxView.clicks(viewHolder.mTvRejectReason).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe((v) -> {
                    DismissHintDialog.newInstance(PaymentFeedbackActivity.this, DAO.getReject_reason())
                            .show(getFragmentManager(), DismissHintDialog.class.getName());
                });
                RxView.clicks(viewHolder.mTvResubmit).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe((v) -> {
                    // Contract type "1", "2" or "3" picks the letter form, the contract agreement
                    // form or the three-party agreement form; any other number opens nothing.
                    // Integer.parseInt throws NumberFormatException for a null or non-numeric
                    // string.
                    switch (Integer.parseInt(contractType)) {
                        case 1:
                            // Every branch passes the same contractId and contractInfo, so the
                            // opened form can prefill itself from the data this screen received.
                            Intent intent1=new Intent(PaymentFeedbackActivity.this, ApplicationLetterActivity.class);
                            intent1.putExtra("contractId", contractId);
                            intent1.putExtra("contractInfo", contractInfo);
                            startActivity(intent1);
                            break;
                        case 2:
                            Intent intent2=new Intent(PaymentFeedbackActivity.this, ContractAgreementActivity.class);
                            intent2.putExtra("contractId", contractId);
                            intent2.putExtra("contractInfo", contractInfo);
                            startActivity(intent2);
                            break;
                        case 3:
                            Intent intent3=new Intent(PaymentFeedbackActivity.this, ThreePartyAgreementActivity.class);
                            intent3.putExtra("contractId", contractId);
                            intent3.putExtra("contractInfo", contractInfo);
                            startActivity(intent3);
                            break;
                    }
                });
            }

            @Override
            public void onItemLongClick(BaseRecyclerViewHolder holder, int position, PaymentFeedBackEntity.ProgressListBean DAO) {

            }
        });

        // Transition names and startPostponedEnterTransition exist only from API 21, hence the
        // version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            toolbar_title.setTransitionName("tag");
            startPostponedEnterTransition();
        }

        // Called last, after the adapter is attached, so fillView always has an adapter to fill.
        getDate();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_payment_feedback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_upload:
                // The upload screen gets the same contract id and type that the progress request
                // uses.
                Intent intent = new Intent(this, UploadApplicationLetterActivity.class);
                intent.putExtra("contractId", contractId);
                intent.putExtra("contract_type", contractType);
                startActivity(intent);
                break;
            case R.id.iv_download:
                // The copy happens only when the user presses the positive button; closing the
                // dialog any other way copies nothing.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("地址复制成功。你可以通过QQ将发送至'我的电脑',通过电脑下载")
                        .setPositiveButton("确定", (dialog, which) -> {
                            ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // Uses the letter address from the last successful load; before one
                            // has arrived paymentFeedBackEntity is null and nothing is copied.
                            if (paymentFeedBackEntity == null) {
                                return;
                            }
                            // The clip has no label; its text is the application_letter value from
                            // the last successful load.
                            ClipData mClipData = ClipData.newPlainText(null, paymentFeedBackEntity.getApplication_letter());
                            cm.setPrimaryClip(mClipData);
                        }).show();
                break;
        }
    }


    public void getDate() {
        // Clears the shared params map so that keys from any other request of this activity are
        // not sent.
        params.clear();
        params.put("contract_id", contractId);
        params.put("contract_type", contractType);
        params.put("user_id", BuildingMaterialApp.mInstance.getUser_2().getId());
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class).getData(
                new RequestBean.JsonMsg("apply_progress", params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(responseBean -> {
                    // A non-"200" status shows the server message and leaves the current list and
                    // entity as they were.
                    if ("200".equals(responseBean.getStatus())) {
                        L.d(responseBean.getData());
                        // gson comes from the base activity; the result replaces any earlier
                        // entity, which is also what the download handler copies from.
                        paymentFeedBackEntity = gson.fromJson(responseBean.getData(),
                                new TypeToken<PaymentFeedBackEntity>() {
                                }.getType());
                        fillView();
                    } else {
                        ToastUtil.show(this,  responseBean.getMessage(), Gravity.CENTER);
                    }

                }, throwable -> {
                    // A network or parse failure shows a generic toast and keeps the previous
                    // data.
                    ToastUtil.show(this,  "网络请求失败", Gravity.CENTER);
                }));


    }

    private void fillView() {
        adapter.setmDatas(paymentFeedBackEntity.getProgress_list());
        // progress arrives as a string; for example, "2" makes row index 2 the current step. A
        // non-numeric value throws NumberFormatException.
        adapter.setProgress(Integer.parseInt(paymentFeedBackEntity.getProgress()));
        // Rebinding every row also reruns the item callback, which attaches fresh click
        // subscriptions to each row.
        adapter.notifyDataSetChanged();
    }
}
