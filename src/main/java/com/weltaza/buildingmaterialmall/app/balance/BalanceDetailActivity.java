/*
 * Shows the balance history as two tabs driven by a ViewPager. Position 0 is income and position 1
 * is expenses. Both fragments receive this activity so they can use its loading dialog while they
 * load. The tab titles come from the same array the adapter uses, so tabs and pages stay aligned.
 */
package com.weltaza.buildingmaterialmall.app.balance;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.balance.balancedetail.InComeFragment;
import com.weltaza.buildingmaterialmall.app.balance.balancedetail.OutComeFragment;

/**
 * 余额收支明细: "收入"(InComeFragment) 和 "支出"(OutComeFragment) 两个标签页。
 * 两页加载时用本页的加载中对话框(showProgressDialog / dimissDialog)。
 */
public class BalanceDetailActivity extends WrapActivity {
    /**
     * Assigned in initViews. initToolBar uses it, so initViews must run before initToolBar.
     */
    private Toolbar toolbar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_balance_detail;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.tb_balance_detail);
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_balance_detail);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_balance_detail);
        // The order of this array fixes the page order. getItem maps position 0 to income and any
        // other position to expenses.
        final String[] titles = {getString(R.string.me_balance_income), getString(R.string.me_balance_outcome)};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
                // position, so each fragment is normally created once and then reused.
                return position == 0 ? InComeFragment.newInstance(BalanceDetailActivity.this)
                        : OutComeFragment.newInstance(BalanceDetailActivity.this);
            }

            @Override
            public int getCount() {
                // Two titles give two pages. Adding a title also needs a matching branch in
                // getItem.
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Tabs take their text from getPageTitle, so the adapter must be set before this call.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        // The navigation icon closes the page instead of going up to a parent activity.
        toolbar.setNavigationOnClickListener(v -> finish());
    }
}
