/*
 * Loads and shows prepaid contract information for the logged-in user. finishCreateView binds the
 * text views first, then initData sends an api_prepaid_information request carrying the user's
 * baoming_id. The request runs on an io thread and the result is delivered on the main thread. On
 * status "200", Gson parses the data into PrepaidInformationEntity and fillView writes it into the
 * views. Status "400" and network errors show a centred toast, other statuses are ignored, and the
 * subscription is tied to the fragment lifecycle.
 */
package com.weltaza.buildingmaterialmall.app.myasset.detailasset;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.PrepaidInformationEntity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.lang.reflect.Type;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrepaidInformationFragment extends BaseFragment {
    /**
     * Null until a "200" response is parsed; fillView reads it only after that.
     */
    private PrepaidInformationEntity informationEntity;
    private TextView mTvQemx;
    private TextView mTvFundSituation;
    private TextView mTvPaymentMethod;
    private TextView mTvContractFee;
    private TextView mTvReceiptsFee;
    private TextView mTvAdvanceFee;
    private TextView mTvCreateTime;
    private TextView mTvBottomTitle;

    public static PrepaidInformationFragment newInstance() {
        Bundle args = new Bundle();
        PrepaidInformationFragment fragment = new PrepaidInformationFragment();
        // An empty bundle gives the fragment a non-null arguments object.
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public int getLayoutResId() {
        return R.layout.prepaid_information;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Views must be bound before initData, because the response callback writes straight into
        // them.
        initView(parentView);
        initData();
    }
    private void initData() {
        // The inherited params map is cleared so that keys from an earlier request are not sent
        // along with baoming_id.
        params.clear();
        params.put("baoming_id", BuildingMaterialApp.getInstance().getUser_2().getBaoming_id());
        // bindToLifecycle ends the stream with the fragment's lifecycle, subscribeOn moves the
        // network call to the io scheduler, and observeOn delivers the callbacks on the main
        // thread where the views are touched.
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("api_prepaid_information", params).toJson()).compose(this.<ResponseBean>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext, "网络请求失败~", Gravity.CENTER);
            }

            @Override
            public void onNext(ResponseBean bean) {
                // Status is compared as a string; only "200" and "400" are handled.
                if (bean.getStatus().equals("200")){
                        Type type = new TypeToken<PrepaidInformationEntity>() {}.getType();
                        informationEntity= gson.fromJson(bean.getData(), type);
                        fillView();
                }else if (bean.getStatus().equals("400")){
                    ToastUtil.show(mContext, "暂未有合同哦~", Gravity.CENTER);
                }
            }
        });
        // Added to the inherited composite so that the base class can unsubscribe it along with
        // others.
        compositeSubscription.add(subscription);
    }

    private void fillView() {
        // Only the qemx text is trimmed; the other fields are shown as received.
        mTvQemx.setText(informationEntity.getQemx().trim());
        mTvFundSituation.setText(informationEntity.getFund_situation());
        mTvPaymentMethod.setText(informationEntity.getPayment_method());
        mTvContractFee.setText(informationEntity.getContract_fee());
        mTvReceiptsFee.setText(informationEntity.getReceipts_fee());
        mTvAdvanceFee.setText(informationEntity.getAdvance_fee());
        mTvCreateTime.setText(informationEntity.getCreate_time());
        mTvBottomTitle.setText(informationEntity.getBottom_title());
    }

    public void initView(View view) {
        mTvQemx = (TextView) view.findViewById(R.id.tv_qemx);
        mTvFundSituation = (TextView) view.findViewById(R.id.tv_fund_situation);
        mTvPaymentMethod = (TextView) view.findViewById(R.id.tv_payment_method);
        mTvContractFee = (TextView) view.findViewById(R.id.tv_contract_fee);
        mTvReceiptsFee = (TextView) view.findViewById(R.id.tv_receipts_fee);
        mTvAdvanceFee = (TextView) view.findViewById(R.id.tv_advance_fee);
        mTvCreateTime = (TextView) view.findViewById(R.id.tv_create_time);
        mTvBottomTitle = (TextView) view.findViewById(R.id.tv_bottom_title);
    }
}
