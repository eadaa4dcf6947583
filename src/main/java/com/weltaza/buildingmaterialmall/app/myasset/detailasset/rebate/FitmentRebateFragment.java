/*
 * Loads the user's rebate summary with "my_rebate", fills in the totals, the notice and two lists,
 * and lets the user claim a single installment. A claim sends "receive_the_rebate" with that
 * installment's fl_id. On a 200 status it calls getData again, rebuilding the whole view from
 * fresh data. Both requests go through request and share the inherited params map, so each caller
 * clears and fills it just before the call.
 */
package com.weltaza.buildingmaterialmall.app.myasset.detailasset.rebate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.myasset.adapter.RebateAdapter;
import com.weltaza.buildingmaterialmall.app.myasset.adapter.RebateAdapterT;
import com.weltaza.buildingmaterialmall.entity.RebateInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 装修返利(RebateFragment 的第一页): 预计和实际总返利、提示, 以及两组分期返利
 * (product: RebateAdapter, product_t: RebateAdapterT)。领取某期返利(receive_the_rebate)后重新加载。
 */
public class FitmentRebateFragment extends BaseFragment {
    private TextView tvYjIncome;
    private TextView tvSjIncome;
    private TextView tvImpMsg;
    private RecyclerView rvProduct;
    private RecyclerView rvProductT;
    /**
     * Replaced on every successful load. The claim listeners read this field when clicked, so they
     * look up the installment in the latest data.
     */
    private RebateInfo rebateInfo;
    /**
     * Null until the first successful load; onDestroyView checks this to know whether the adapters
     * exist.
     */
    private RebateAdapter rebateAdapter;
    private RebateAdapterT rebateAdapterT;

    public static Fragment newInstance() {
        return new FitmentRebateFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_fitment_rebate;
    }

    @Override
    public void finishCreateView(Bundle state) {
        tvYjIncome = (TextView) $(R.id.tv_yj_gross_income);
        tvSjIncome = (TextView) $(R.id.tv_sj_gross_income);
        tvImpMsg = (TextView) $(R.id.tv_imp_msg);
        rvProduct = (RecyclerView) $(R.id.rv_rebate_product);
        rvProductT = (RecyclerView) $(R.id.rv_rebate_product_t);
        rvProduct.setLayoutManager(new LinearLayoutManager(mContext));
        rvProductT.setLayoutManager(new LinearLayoutManager(mContext));
        // Loading starts as soon as the views are found, and the lists have no adapter until it
        // returns.
        getData();
    }

    private void getData() {
        params.clear();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
        // No progress dialog is shown for this load, so onCompleted has nothing to close. A failed
        // load only shows a toast and leaves the views as they were.
        request("my_rebate", new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastUtil.show(mContext, getString(R.string.net_or_service_error_please_try_again));
            }

            @Override
            public void onNext(ResponseBean bean) {
                if ("200".equals(bean.getStatus())) {
                    rebateInfo = gson.fromJson(bean.getData(), RebateInfo.class);
                    fillView();
                } else {
                    // On a non-200 status, rebateInfo and the views keep their previous contents.
                    ToastUtil.show(mContext, bean.getMessage());
                }
            }
        });
    }

    private void fillView() {
        tvYjIncome.setText(MoneySimpleFormat.getMoneyType(rebateInfo.getYj_gross_income()));
        tvSjIncome.setText(MoneySimpleFormat.getMoneyType(rebateInfo.getSj_gross_income()));
        tvImpMsg.setText(rebateInfo.getImp_msg());
        // New adapters are built on every load instead of updating the old ones, so a reload after
        // a claim replaces both lists completely.
        rebateAdapter = new RebateAdapter(mContext, rebateInfo.getProduct());
        // The adapter reports a position, and the fl_id comes from the matching list: position 2
        // claims getProduct().get(2).
        rebateAdapter.setOnGetRebateListener(position -> receive(rebateInfo.getProduct().get(position).getFl_id()));
        rvProduct.setAdapter(rebateAdapter);
        rebateAdapterT = new RebateAdapterT(mContext, rebateInfo.getProduct_t());
        // The same lookup runs against product_t, so positions from the two lists are never mixed.
        rebateAdapterT.setOnGetRebateListener(position -> receive(rebateInfo.getProduct_t().get(position).getFl_id()));
        rvProductT.setAdapter(rebateAdapterT);
    }

    /**
     * 领取一期返利
     */
    private void receive(String flId) {
        // The dialog is shown before sending and closed in both onCompleted and onError, so it
        // closes whether the call ends normally or fails.
        mDialog.showDialog();
        params.clear();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("fl_id", flId);
        request("receive_the_rebate", new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {
                mDialog.dimissDialog();
            }

            @Override
            public void onError(Throwable e) {
                mDialog.dimissDialog();
                ToastUtil.show(mContext, getString(R.string.net_or_service_error_please_try_again));
            }

            @Override
            public void onNext(ResponseBean bean) {
                ToastUtil.show(mContext, bean.getMessage());
                // Only a 200 status triggers the reload; the server message is shown in either
                // case.
                if ("200".equals(bean.getStatus())) {
                    getData();
                }
            }
        });
    }

    private void request(String name, Subscriber<ResponseBean> subscriber) {
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg(name, params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber));
    }

    @Override
    public void onDestroyView() {
        // fillView creates both adapters together, so one null check covers both. Each is asked to
        // close its own dialog before the view is destroyed.
        if (rebateAdapter != null) {
            rebateAdapter.dialogdissmiss();
            rebateAdapterT.dialogdissmiss();
        }
        super.onDestroyView();
    }
}
