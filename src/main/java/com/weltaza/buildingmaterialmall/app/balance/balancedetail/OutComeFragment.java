/*
 * Shows the signed-in user's expense records, with the same flow as the income page but requesting
 * is_type 2 and building its adapter with 1. Once the view is ready, initView wires the list and
 * sends the first request; replies arrive on the main thread and fill the adapter, while the host
 * BalanceDetailActivity's progress dialog covers the request. isSuccess stays false until a reply
 * arrives, so after a failure the page fetches again each time it becomes visible. A tap on the
 * empty-state image after an error also retries.
 */
package com.weltaza.buildingmaterialmall.app.balance.balancedetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.balance.BalanceDetailActivity;
import com.weltaza.buildingmaterialmall.entity.BalanceDetailInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseFragment;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 支出界面的fragment
 */
public class OutComeFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private ArrayList<BalanceDetailInfo> datas = new ArrayList<>();
    private DetailAdapter adapter;
    private ImageView ivNoDetail;
    private TextView tvHintContent;
    /**
     * Set only inside initView, after the views have been looked up, so a visibility change never
     * calls getData while tvHintContent and the other views are still null.
     */
    private boolean isStart = false;
    /**
     * Flipped to true by any reply, even one that is not 200; only errors leave it false.
     */
    boolean isSuccess;

    public static OutComeFragment newInstance(Context context) {
        return (OutComeFragment) Fragment.instantiate(context, OutComeFragment.class.getName(), new Bundle());
    }


    @Override
    public void finishCreateView(Bundle state) {
        initView();
    }

    private void initView() {
        // Raised here rather than in onCreateView, so it marks views that are already found, not
        // just a view being created.
        isStart = true;
        recyclerView = (RecyclerView) $(R.id.rlv_recyclerView);
        ivNoDetail = (ImageView) $(R.id.iv_no_detail);
        tvHintContent = (TextView) $(R.id.tv_content_hint);
        // Third argument is 1 here, where the income page passes 0; the list starts as the empty
        // datas field.
        adapter = new DetailAdapter(mContext, datas,1);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        // The first load runs straight after setup, whether or not the page is visible yet.
        getData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads only when the page turns visible, the views are ready and no reply has arrived
        // yet; once any reply has come, later swipes do not refetch.
        if (isVisibleToUser && !isSuccess && isStart) {
            //刷新页面
            getData();
        }
    }


    private void getData() {
        // params is cleared first so keys from an earlier call are not sent again; the host must
        // be a BalanceDetailActivity or the cast below fails.
        params.clear();
        ((BalanceDetailActivity) getActivity()).showProgressDialog();
        params.put("baoming_id", BuildingMaterialApp.getInstance().getUser_2().getBaoming_id());
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
//            (3)	is_type	1为收入明细，2为支出明细
        params.put("is_type",2);
        // Same action name as the income page; only is_type tells the server which list to return.
        // The call runs on an IO thread, callbacks run on the main thread, and the subscription is
        // bound to the fragment's lifecycle.
        RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("income_outcome_detail", params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        ((BalanceDetailActivity) getActivity()).dimissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((BalanceDetailActivity) getActivity()).dimissDialog();
                        // The network error text replaces the no-expense hint in the same
                        // empty-state views.
                        tvHintContent.setText(R.string.it_is_failed_to_request_net_please_try_again_later);
                        tvHintContent.setVisibility(View.VISIBLE);
                        ivNoDetail.setVisibility(View.VISIBLE);
                        // Each failure sets this listener again, replacing the earlier one, so one
                        // tap sends one retry.
                        ivNoDetail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData();
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Set before checking the status, so a 400 also stops later visibility
                        // reloads.
                        isSuccess = true;
                        if ("200".equals(responseBean.getStatus())) {
                            recyclerView.setVisibility(View.VISIBLE);
                            // The data string must be a JSON array of BalanceDetailInfo; the
                            // parsed list is handed to the adapter, which is then redrawn.
                            datas = gson.fromJson(responseBean.getData(), new TypeToken<ArrayList<BalanceDetailInfo>>() {}.getType());
                            adapter.setdata(datas);
                            adapter.notifyDataSetChanged();
                        } else if ("400".equals(responseBean.getStatus())) {
                            // 400 means no expense records: the empty image and hint show, and any
                            // other status leaves the screen unchanged.
                            tvHintContent.setText(R.string.no_out_detail);
                            tvHintContent.setVisibility(View.VISIBLE);
                            ivNoDetail.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wallet_balance_detail;
    }
}
