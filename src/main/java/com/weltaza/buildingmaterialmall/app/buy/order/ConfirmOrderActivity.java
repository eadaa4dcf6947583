/*
 * Builds the order confirmation screen, loads the order either from the launching intent or from
 * the server, and submits it as a new order before handing off to payment. When source is 1, the
 * order arrives serialized in the intent; otherwise the cart ids are posted and the reply fills
 * the same list. Both paths set the payable total, add the address header and footer, and refresh
 * the adapter. The header and onActivityResult keep address_id and money current, and the pay
 * button sends both with the order list.
 */
package com.weltaza.buildingmaterialmall.app.buy.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sch.rfview.AnimRFRecyclerView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.buy.PayWayActivity;
import com.weltaza.buildingmaterialmall.app.receipt_address.ReceiptAddressActivity;
import com.weltaza.buildingmaterialmall.entity.AddressList;
import com.weltaza.buildingmaterialmall.entity.ConfirmOrderId;
import com.weltaza.buildingmaterialmall.entity.ConfirmOrderInfo;
import com.weltaza.buildingmaterialmall.entity.CouponsMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.math.BigDecimal;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConfirmOrderActivity extends WrapActivity implements View.OnClickListener {

    private AnimRFRecyclerView recycle;
    private ImageButton ibBack;
    private ConfirmOrderAdapter adapter;
    private TextView tv_pay_now;
    private TextView tv_total_money;
    private ConfirmOrderInfo confirmOrderInfo;
    private int source;
    private ArrayList<String> cart_list;
    /**
     * The adapter is built around this list, so the cart path refills it in place while the direct
     * path swaps in a new list and passes it to the adapter through setData.
     */
    private ArrayList<ConfirmOrderInfo.OrderMode> data = new ArrayList<>();
    //地址信息
    private AutoLinearLayout all_add_address;
    private AutoRelativeLayout arl_address;
    private TextView tv_name;
    private TextView tv_mobile;
    private TextView tv_address;
    /**
     * Stays empty until the header or the address picker supplies an id, and the pay button
     * refuses to submit while it is empty.
     */
    private String address_id = "";
    //最终需要支付的钱数
    private String money;
    /**
     * A value of -1 means no coupon is chosen; both coupon result branches overwrite it and pass
     * it to the adapter together with couponsMode.
     */
    private int position = -1;
    private CouponsMode couponsMode;
    @Override
    public void initToolBar() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        recycle = (AnimRFRecyclerView) findViewById(R.id.erv_recycle);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        tv_pay_now = (TextView) findViewById(R.id.tv_pay_now);
        tv_pay_now.setOnClickListener(this);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);

        adapter = new ConfirmOrderAdapter(ConfirmOrderActivity.this, data){
            @Override
            public void setAllTotalPrice(String money1) {
                // Subtracts the adapter's amount from the server total with BigDecimal to avoid
                // float rounding, e.g. "100.00" minus "15.50" gives "84.50". The result is the
                // figure later posted as all_total_price, and it needs confirmOrderInfo to be
                // loaded already.
                money = new BigDecimal(confirmOrderInfo.getAll_total_price()).subtract(new BigDecimal(money1)).toPlainString();
                tv_total_money.setText("\u00a5" + MoneySimpleFormat.getSimpleType(money));
            }
        };
        recycle.setLayoutManager(new LinearLayoutManager(ConfirmOrderActivity.this));
        recycle.setAdapter(adapter);

        // 表示intent携带的数据的来源，直接购买传递 固定值1， 购物车立即购买传递其它
        source = getIntent().getIntExtra("source", -1);
        // The direct purchase path makes no network call, because the intent already carries the
        // whole ConfirmOrderInfo.
        if (source == 1) {
            // 表示直接购买
            confirmOrderInfo = (ConfirmOrderInfo) getIntent().getSerializableExtra("confirmOrderInfo");
            // This replaces the list reference the adapter was built with, so the setData call
            // below is what makes the adapter show these items.
            data = confirmOrderInfo.getOrder_list();
            //赋值订单商品实际需要支付钱数
            money = confirmOrderInfo.getAll_total_price();
            tv_total_money.setText("\u00a5" + MoneySimpleFormat.getSimpleType(confirmOrderInfo.getAll_total_price()));
            addHeaderView();
            adapter.setData(data);
            refreshRecycleView();
        } else {
            // 表示从购物车进入
            cart_list = getIntent().getStringArrayListExtra("cart_list");
            // The header, total and list are only filled once this request answers with status
            // 200.
            getOrderInfo();
        }

    }
    private void refreshRecycleView() {
        recycle.getAdapter().notifyDataSetChanged();
    }
    private void getOrderInfo() {
        // params is a shared map, and clearing it stops keys from an earlier request reaching this
        // one.
        params.clear();
        params.put("cart_list", cart_list);
        params.put("member_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        // The request is sent as a JSON message tagged with the action name order_info_confirm. A
        // network failure is retried through the RetryWhenNetworkException policy before onError
        // is reached.
        Observable<ResponseBean> observable = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("order_info_confirm", params).toJson())
                .retryWhen(new RetryWhenNetworkException());
        // The call runs on the io scheduler and the callbacks run on the main thread, so the views
        // can be touched in onNext. The lifecycle transformer ties the subscription to this
        // activity.
        observable.compose(this.<ResponseBean>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {
                dimissDialog();
            }

            @Override
            public void onError(Throwable e) {
                dimissDialog();
                e.printStackTrace();
                ToastUtil.show(ConfirmOrderActivity.this, "获取订单信息失败");
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                // Only "200" and "400" are handled. Any other status shows nothing and leaves the
                // screen empty.
                if ("200".equals(responseBean.getStatus())) {
                    confirmOrderInfo = gson.fromJson(responseBean.getData(), ConfirmOrderInfo.class);
                    money = confirmOrderInfo.getAll_total_price();
                    // The list is cleared and refilled instead of replaced, so the adapter's own
                    // reference stays valid.
                    data.clear();
                    data.addAll(confirmOrderInfo.getOrder_list());
                    tv_total_money.setText("\u00a5" + MoneySimpleFormat.getSimpleType(confirmOrderInfo.getAll_total_price()));
                    addHeaderView();
                    adapter.setData(data);
                    refreshRecycleView();
                } else if ("400".equals(responseBean.getStatus())) {
                    ToastUtil.show(ConfirmOrderActivity.this, responseBean.getMessage());
                }
            }
        });
    }
    /**
     * Each call adds another header and footer, and every path here calls it exactly once after
     * the order data is set.
     */
    private void addHeaderView() {
        View view = LayoutInflater.from(this).inflate(R.layout.confirm_order_head, null);
        assignHeadViews(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this,ReceiptAddressActivity.class);
                intent.putExtra("fromActivity",1);
                // Request code 1013 is the one onActivityResult matches to fill the header with
                // the picked address.
                startActivityForResult(intent,1013);
            }
        });
        recycle.addHeaderView(view);

        View footView = LayoutInflater.from(this).inflate(R.layout.confirm_order_foot, null);
        recycle.addFootView(footView);
    }

    private void assignHeadViews(View view) {
        all_add_address = (AutoLinearLayout) view.findViewById(R.id.all_add_address);
        arl_address = (AutoRelativeLayout)view.findViewById(R.id.arl_address);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        // A server address is shown and preselected only when getAddress_coun() is exactly 1. Any
        // other count shows the add address prompt and leaves address_id empty.
        if(confirmOrderInfo != null && confirmOrderInfo.getAdress_info().getAddress_coun() == 1){
            ConfirmOrderInfo.Address address = confirmOrderInfo.getAdress_info();
            all_add_address.setVisibility(View.GONE);
            arl_address.setVisibility(View.VISIBLE);
            tv_name.setText(address.getName());
            tv_mobile.setText(address.getMobile());
            tv_address.setText("收货地址："+address.getAddress());
            // Setting the id here lets the order be paid without opening the picker.
            address_id = address.getAddress_id();
        }else{
            all_add_address.setVisibility(View.VISIBLE);
            arl_address.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked address replaces whatever the header showed and overrides the preselected
        // address_id.
        if(requestCode == 1013 && resultCode == Activity.RESULT_OK){
            all_add_address.setVisibility(View.GONE);
            arl_address.setVisibility(View.VISIBLE);
            AddressList address = (AddressList) data.getSerializableExtra("address");
            tv_name.setText(address.getReceive_name());
            tv_mobile.setText(address.getMobile());
            // The full address is built by joining province, city, district and street with no
            // separators.
            tv_address.setText("收货地址："+address.getProvince()+address.getCity()+address.getDistrict()+address.getAddress());
            address_id = address.getId();
        }else if(requestCode == 1009 && resultCode == 999){
            position = data.getIntExtra("position", -1);
            if(position != -1) {
                // If position is -1, couponsMode keeps its previous value, and the adapter still
                // receives -1 as the position.
                couponsMode = (CouponsMode) data.getSerializableExtra("couponsMode");
            }else {
                //选择不使用优惠券
                money = confirmOrderInfo.getAll_total_price();
                tv_total_money.setText("\u00a5" + MoneySimpleFormat.getSimpleType(confirmOrderInfo.getAll_total_price()));
            }
            adapter.setRefresh(position,couponsMode);
            refreshRecycleView();
        }else if(requestCode == 1009 && resultCode == Activity.RESULT_OK){
            couponsMode = (CouponsMode) data.getSerializableExtra("couponsMode");
            position = data.getIntExtra("position",-1);
            adapter.setRefresh(position,couponsMode);
            refreshRecycleView();
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_pay_now:
                // Without an address_id the order is not submitted and a prompt is shown instead.
                if (TextUtils.isEmpty(address_id)) {
                    ToastUtil.show(ConfirmOrderActivity.this, getString(R.string.please_selected_address));
                    return;
                }
                payOrder();
                break;
        }

    }

    private void payOrder() {
        params.clear();
        // The progress dialog opened here is closed in onCompleted or onError.
        showProgressDialog();
        params.put("member_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("address_id", address_id);
        // money holds the total after any coupon deduction made through setAllTotalPrice, or the
        // full total when none is applied.
        params.put("all_total_price", money);//总额
        // The same list the adapter displays is sent, so any changes the adapter made to its items
        // go with the order.
        params.put("order_list", data);
        Observable<ResponseBean> observable = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("create_new_order", params).toJson())
                .retryWhen(new RetryWhenNetworkException());
        observable.compose(this.<ResponseBean>bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {
                dimissDialog();
            }

            @Override
            public void onError(Throwable e) {
                dimissDialog();
                e.printStackTrace();
                ToastUtil.show(ConfirmOrderActivity.this, getString(R.string.pay_fail_try_again));
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                // A 200 reply carries the new order ids, which are passed to PayWayActivity with
                // source 1. Finishing here removes the confirmation screen from the back stack.
                if ("200".equals(responseBean.getStatus())) {
                    ConfirmOrderId id = gson.fromJson(responseBean.getData(), ConfirmOrderId.class);
                    Intent intent = new Intent(ConfirmOrderActivity.this, PayWayActivity.class);
                    intent.putIntegerArrayListExtra("order_ids", id.getOrder_ids());
                    intent.putExtra("source", 1);
                    startActivity(intent);
                    finish();
                } else if ("400".equals(responseBean.getStatus())) {
                    ToastUtil.show(ConfirmOrderActivity.this, responseBean.getMessage());
                }
            }
        });
    }
}
