/*
 * Confirmation page shown after a payment. The shared static BuildingMaterialApp.playType decides
 * whether it was a membership payment, which hides the order button. The "order_id" extra decides
 * where that button goes. Both buttons finish this page after starting the next one, so back does
 * not return here.
 */
package com.weltaza.buildingmaterialmall.app.buy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.home.MainActivity;
import com.weltaza.buildingmaterialmall.app.order.OrderActivity;
import com.weltaza.buildingmaterialmall.app.order.OrderDetailsActivity;

/**
 * 支付成功页: PayWayActivity(订单, extra "order_id", 多个订单一起支付时为 null)和
 * VipPayuWayActivity(会员, 无 extra)在支付宝返回 "9000" 后打开。
 * 可返回首页; 订单支付时可查看订单: 单个订单去其详情, 多个订单去订单列表的"待发货"。
 */
public class PaySucceedActivity extends WrapActivity implements View.OnClickListener {

    // 已支付的订单在订单列表中的状态(待发货)
    private static final int STATUS_PAID = 2;

    /**
     * The views below are bound in assignViews, which initViews calls first. Click handling relies
     * on them.
     */
    private Toolbar mPaySucceedToolbar;
    private TextView mTvPaySucceedHint;
    private Button mBtnBackHome;
    private Button mBtnCheckOrder;

    /**
     * Null or empty when several orders were paid together. onClick then opens the order list
     * instead of one order.
     */
    private String order_id;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_succeed;
    }

    private void assignViews() {
        mPaySucceedToolbar = (Toolbar) findViewById(R.id.pay_succeed_toolbar);
        mTvPaySucceedHint = (TextView) findViewById(R.id.tv_pay_succeed_hint);
        mBtnBackHome = (Button) findViewById(R.id.btn_back_home);
        mBtnCheckOrder = (Button) findViewById(R.id.btn_check_order);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        assignViews();
        // Read once when the page opens, so onClick later uses this value.
        order_id = getIntent().getStringExtra("order_id");
        // 会员支付(VipPayuWayActivity 把 playType 设为 "2")没有订单可看
        if ("2".equals(BuildingMaterialApp.playType)) {
            mTvPaySucceedHint.setText(R.string.pay_succeed_vip_hint);
            mBtnCheckOrder.setVisibility(View.GONE);
        } else {
            mTvPaySucceedHint.setText(R.string.pay_succeed_order_hint);
            mBtnCheckOrder.setVisibility(View.VISIBLE);
        }
        mBtnBackHome.setOnClickListener(this);
        mBtnCheckOrder.setOnClickListener(this);
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(mPaySucceedToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mPaySucceedToolbar.setNavigationOnClickListener(view -> finish());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_home: {//返回首页
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("checkFragmentPosition", 0);
                // Clears any activities above an existing MainActivity. With SINGLE_TOP, that
                // existing instance receives the intent instead of a new one being created.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.btn_check_order: {//查看订单
                Intent intent;
                if (TextUtils.isEmpty(order_id)) {
                    // 多个订单一起支付: 去订单列表
                    intent = new Intent(this, OrderActivity.class);
                    // The list receives the status as an int.
                    intent.putExtra("status_id", STATUS_PAID);
                } else {
                    // 单个订单: 去该订单的详情
                    intent = new Intent(this, OrderDetailsActivity.class);
                    intent.putExtra("order_id", order_id);
                    // The details page receives the same status as the string "2".
                    intent.putExtra("status_id", "" + STATUS_PAID);
                }
                startActivity(intent);
                finish();
                break;
            }
        }
    }
}
