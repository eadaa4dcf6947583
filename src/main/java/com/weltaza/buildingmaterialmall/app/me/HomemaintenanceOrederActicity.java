/*
 * Lists the current user's VIP repair orders. initViews reads an "isTrue" extra and calls
 * initData, which sends a "get_vip_repair_order" request with the user id through the shared
 * Retrofit service. The request runs on an IO thread, is retried on network errors and is bound to
 * the activity lifecycle. A 200 response is parsed into VipOrderInfo items: a null result swaps in
 * an empty-state layout, otherwise the list layout is built once and refilled from the shared
 * datas list. The "isTrue" value decides whether leaving the screen also posts a
 * "HomemaintenanceOrederActicity.back" event on RxBus.
 */
package com.weltaza.buildingmaterialmall.app.me;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.VipOrderInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.rxbus.RxBus;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomemaintenanceOrederActicity extends BaseActivity {

    private Toolbar toolbar;
    private AutoFrameLayout autoFrameLayout;
    private RecyclerView recyclerView;
    private VipServiceAdapter vipServiceAdapter;
    /**
     * Owned here and passed to VipServiceAdapter by reference; onNext clears and refills this same
     * list instead of replacing it, so the adapter sees the new orders.
     */
    private ArrayList<VipOrderInfo> datas = new ArrayList<>();
    private View dataView;
    private View view;
    private TextView tv_no_data;
    /**
     * "0" means navigation only finishes and "1" also posts the back event; with any other value,
     * the toolbar navigation does nothing.
     */
    private String isTrue;

    @Override
    public int getLayoutId() {
        return R.layout.activity_homemaintenance_oreder;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.homemaintance_vip_order_toolbar);
        autoFrameLayout = (AutoFrameLayout) findViewById(R.id.homemaintenance_common);

        // The intent must carry extras; getExtras() returns null otherwise, and this line then
        // throws.
        isTrue= getIntent().getExtras().getString("isTrue");
        initData();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("0".equals(isTrue)){
                    finish();
                }else if ("1".equals(isTrue)){
                    finish();
                    // finish() does not stop the method, so the back event is still posted after
                    // the activity is marked finishing.
                    RxBus.get().post("HomemaintenanceOrederActicity.back","");
                }
            }
        });
    }

    /**
     * 获取订单信息
     */
    private void initData() {
        // params is a map shared through the base class, cleared so keys from earlier requests are
        // not sent again.
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        // observeOn the main thread lets onNext touch views, subscribeOn IO keeps the network call
        // off it, and retryWhen resubscribes on network failures before onError is reached.
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).
                getData(new RequestBean.JsonMsg("get_vip_repair_order", params).toJson())
                .retryWhen(new RetryWhenNetworkException()).compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Only a 200 status changes the screen; a 400 or any other status leaves
                        // the current layout as it is.
                        if ("200".equals(responseBean.getStatus())) {
                            List<VipOrderInfo> vipOrderInfos = gson.fromJson(responseBean.getData(), new TypeToken<List<VipOrderInfo>>(){}.getType());
                            // An empty JSON array parses to an empty list rather than null, so it
                            // takes the list path and shows no rows instead of the empty-state
                            // layout.
                            if (vipOrderInfos==null){
                                noneDataView();
                                return;
                            }
                            System.out.println("AAAA"+vipOrderInfos.size());
                            // The list layout and adapter are created only on the first successful
                            // load; later loads reuse them.
                            if(dataView==null) {
                                initView();
                            }
                            datas.clear();
                            datas.addAll(vipOrderInfos);
                            // Setting the adapter again makes the RecyclerView rebind from the
                            // refilled datas.
                            recyclerView.setAdapter(vipServiceAdapter);


                        } else if ("400".equals(responseBean.getStatus())) {

                        }
                    }
                });
        // Tracked in the base class's composite subscription, in addition to the bindToLifecycle
        // binding above.
        compositeSubscription.add(subscription);
    }

    private void initView() {
        // Clearing the container first keeps only one of the two layouts, list or empty state, in
        // it at a time.
        autoFrameLayout.removeAllViews();
        dataView = LayoutInflater.from(this).inflate(R.layout.homemaintenance_data_view, null);
        recyclerView = (RecyclerView) dataView.findViewById(R.id.vip_order_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        vipServiceAdapter = new VipServiceAdapter(this,datas);
        autoFrameLayout.addView(dataView);
    }

    private void noneDataView() {
        autoFrameLayout.removeAllViews();
        view = LayoutInflater.from(this).inflate(R.layout.homemaintenance_none_data, null);
        tv_no_data = (TextView)view.findViewById(R.id.tv_no_data);
        tv_no_data.setText("对不起，您还没有订单！");
        ToastUtil.show(this,"没有订单");
        autoFrameLayout.addView(view);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed(), so with "1" the back event is posted while the
        // activity is already finishing.
        if ("0".equals(isTrue)){
            finish();
        }else if ("1".equals(isTrue)){
            RxBus.get().post("HomemaintenanceOrederActicity.back","");
        }
    }
}
