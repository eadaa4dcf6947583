/*
 * Shows a rebate panel with two tabs that swap child fragments in and out of one container. On
 * view creation it reads the "alone" flag and the contract id from the arguments. It then binds
 * the two tab labels and builds a two-entry list of child pages. The first page depends on the
 * host activity's contract status; the second is the construction rebate page. Tab clicks restyle
 * the labels and call showFragment with index 0 or 1.
 */
package com.weltaza.buildingmaterialmall.app.myasset.detailasset;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.myasset.MyAssetActivity;
import com.weltaza.buildingmaterialmall.app.myasset.detailasset.rebate.ConstructionRebateFragment;
import com.weltaza.buildingmaterialmall.app.myasset.detailasset.rebate.FitmentRebateFragment;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;

public class RebateFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTvManagedFunds;
    private TextView mTvFutnebtRebate;
    private View view;

    private AutoLinearLayout llTitle;
    /**
     * initFragment fills this in a fixed order: index 0 is the prepaid or fitment page and index 1
     * is the construction page. showFragment reads from it by these indexes.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * When true, the title tabs are hidden and the construction page at index 1 is shown first.
     */
    public Boolean aloneOrder = false;
    public  String contractId = "";

    public ArrayList<Fragment> getFragments() {
        return fragments;
    }

    /**
     * The arguments are read first so that aloneOrder is set before initView and initFragment use
     * it. If there are no arguments, the defaults stay.
     */
    @Override
    public void finishCreateView(Bundle state) {
        Bundle args = getArguments();
        if (null != args) {
            aloneOrder = args.getBoolean("alone", false);
            contractId = args.getString("contract_id","");
        }
        initView();
        initFragment();
    }

    /**
     * No arguments are set, so an instance made here keeps aloneOrder false and contractId empty.
     */
    public static Fragment newInstance() {
        RebateFragment rebateFragment = new RebateFragment();
        return rebateFragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_rebate;
    }

    private void initFragment() {
        // The host activity is cast to MyAssetActivity. A status of 2 puts the prepaid information
        // page at index 0; any other status puts the fitment rebate page there.
        if (((MyAssetActivity) getActivity()).getContractStatus() == 2) {
            fragments.add(PrepaidInformationFragment.newInstance());
        } else {
            fragments.add(FitmentRebateFragment.newInstance());
        }
        fragments.add(ConstructionRebateFragment.newInstance());
        if (aloneOrder) {
            showFragment(1);
        } else {
            showFragment(0);
        }
    }

    /**
     * The index must be 0 or 1 once initFragment has run. replace removes whatever the container
     * held, and commitAllowingStateLoss lets the swap run even after state has been saved.
     */
    public void showFragment(int index) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction beginTransaction = childFragmentManager.beginTransaction();
        beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        beginTransaction.replace(R.id.framelayout_pager_managed, fragments.get(index));
        beginTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // Each branch gives the chosen label white text on a drawn background and clears the other
        // label, then shows the matching page.
        switch (view.getId()) {
            case R.id.tv_managed_funds:
                if (!ConstructionRebateFragment.newInstance().isVisible()) {
                    mTvManagedFunds.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_right_manged));
                    mTvFutnebtRebate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_transparency));
                    mTvManagedFunds.setTextColor(Color.parseColor("#ffffff"));
                    mTvFutnebtRebate.setTextColor(Color.parseColor("#333333"));
                    showFragment(1);
                }

                break;
            case R.id.tv_futnebt_rebate:
                if (!FitmentRebateFragment.newInstance().isVisible()) {
                    mTvManagedFunds.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_transparency));
                    mTvFutnebtRebate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_left_manged));
                    mTvFutnebtRebate.setTextColor(Color.parseColor("#ffffff"));
                    mTvManagedFunds.setTextColor(Color.parseColor("#333333"));
                    showFragment(0);
                }
                break;
        }
    }

    public void initView() {
        llTitle = (AutoLinearLayout) $(R.id.ll_title);
        mTvManagedFunds = (TextView) $(R.id.tv_managed_funds);
        mTvManagedFunds.setOnClickListener(this);
        mTvFutnebtRebate = (TextView) $(R.id.tv_futnebt_rebate);
        mTvFutnebtRebate.setOnClickListener(this);
        // The fitment tab starts highlighted, which matches index 0 being shown first when
        // aloneOrder is false.
        mTvFutnebtRebate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_left_manged));
        mTvFutnebtRebate.setTextColor(Color.parseColor("#ffffff"));
        if (aloneOrder) {
            llTitle.setVisibility(View.GONE);
        } else {
            llTitle.setVisibility(View.VISIBLE);
        }
    }

}
