/*
 * Hosts the order list behind a toolbar with a back arrow and a row of tabs, and passes the tab
 * position straight to OrderFragment.getInstance. initViews reads and clamps the starting tab,
 * adds every tab unselected, registers the selection listener, and only then selects the starting
 * tab, so that selection loads the first fragment. Each later selection replaces the fragment in
 * fl_order_container.
 */
package com.weltaza.buildingmaterialmall.app.order;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;

/**
 * 商城订单: OrderFragment 的宿主。标签的位置就是 OrderFragment 的 status_id
 * (0 全部, 1 待付款, 2 待发货, 3 待收货, 4 已完成), 打开时选中 extra "status_id" 的标签。
 * 一次只放一个 OrderFragment(切换标签时替换), 这样 RxBus 上的删除/确认收货只由当前标签处理一次。
 */
public class OrderActivity extends WrapActivity {

    /**
     * Tab titles in order; the array index is the status value, so reordering these strings
     * changes which status each tab loads.
     */
    private static final int[] TABS = {R.string.order_tab_all, R.string.order_tab_wait_pay,
            R.string.order_tab_wait_send, R.string.order_tab_wait_receive, R.string.order_tab_finished};

    private Toolbar mOrderToolbar;
    private TabLayout mTlOrder;

    private int status_id;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }

    private void assignViews() {
        mOrderToolbar = (Toolbar) findViewById(R.id.order_toolbar);
        mTlOrder = (TabLayout) findViewById(R.id.tl_order);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        assignViews();
        status_id = getIntent().getIntExtra("status_id", 0);
        // Out-of-range extras fall back to the all-orders tab, e.g. status_id 7 with five tabs
        // becomes 0, so getTabAt below never returns null.
        if (status_id < 0 || status_id >= TABS.length) {
            status_id = 0;
        }
        for (int title : TABS) {
            // Added with selection off so no tab is selected before the listener exists; otherwise
            // tab 0 would already be selected, selecting it again would only reach
            // onTabReselected, and the container would stay empty.
            mTlOrder.addTab(mTlOrder.newTab().setText(title), false);
        }
        mTlOrder.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showOrderFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mTlOrder.getTabAt(status_id).select();
    }

    /**
     * 显示某个状态的订单列表
     */
    private void showOrderFragment(int position) {
        status_id = position;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_order_container, OrderFragment.getInstance(position))
                .commit();
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(mOrderToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mOrderToolbar.setNavigationOnClickListener(view -> finish());
    }
}
