/*
 * Hosts one fragment, chosen by the "show" intent extra, inside the fl_layout container. initViews
 * reads the extra before initView builds and attaches the fragment, so that order must hold.
 */
package com.weltaza.buildingmaterialmall.app.common_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.home.OneYuanBuyFragment;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.zhy.autolayout.AutoFrameLayout;

public class ActivityCommonFragment extends BaseActivity {

    private Fragment[] fragments;
    private String show;
    private AutoFrameLayout mFlLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_fragment;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        show = getIntent().getStringExtra("show");
        initView();
    }

    @Override
    public void initToolBar() {

    }

    public void initView() {
        mFlLayout = (AutoFrameLayout) findViewById(R.id.fl_layout);

        // The array holds every fragment that is created. It has one slot, and index 0 is the
        // OneYuanBuyFragment.
        fragments = new Fragment[1];
        OneYuanBuyFragment mOneYuanBuyFragment = OneYuanBuyFragment.newInstance(ActivityCommonFragment.this,0);

        fragments[0] = mOneYuanBuyFragment;

        if (!show.isEmpty()) {
            switch (show) {
                // Only this value attaches the fragment. Any other non-empty value leaves the
                // container empty.
                case "showOneYuanBuy":
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_layout, mOneYuanBuyFragment).show(mOneYuanBuyFragment).commit();
                    break;
            }
        }
    }

    @Override
    protected void setStatusBar() {
    }

}
