/*
 * Hosts a two-tab switcher inside the asset screen and swaps one child fragment into
 * framelayout_pager. finishCreateView reads the contractList and timeFlag arguments before wiring
 * the view, and getters expose both. The host activity must be MyAssetActivity. Its contract
 * status picks the first tab's fragment (PrepaidInformationFragment for status 2,
 * ManagedFundsFragment otherwise). Its alone flag picks the starting tab and highlight, and is
 * reset to false after the second tab opens.
 */
package com.weltaza.buildingmaterialmall.app.myasset.detailasset;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.myasset.MyAssetActivity;
import com.weltaza.buildingmaterialmall.app.myasset.detailasset.managed.ManagedFundsFragment;
import com.weltaza.buildingmaterialmall.app.myasset.detailasset.managed.ManagedMaterialsFragment;
import com.weltaza.buildingmaterialmall.entity.MyAssetInfo;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;

/**
 * 我的资产界面 托管资金/托管物资的Fragment
 */
public class ManagedFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTvManaged;
    private View view;
    private AutoFrameLayout mFramelayoutPager;
    private TextView mTvRebate;
    /**
     * Index 0 is the first tab's fragment and index 1 is ManagedMaterialsFragment; the list is
     * filled once in initFragment and showFragment indexes into it.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Replaced in finishCreateView by the argument list; Bundle.getParcelableArrayList returns
     * null when the key is absent.
     */
    public ArrayList<MyAssetInfo.Contract> contractlist = new ArrayList<>();
    private boolean timeFlag;


    public ArrayList<MyAssetInfo.Contract> getContractlist() {
        return contractlist;
    }

    public boolean isTimeFlag() {
        return timeFlag;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Requires arguments to be set on this fragment; timeFlag defaults to false when missing.
        contractlist = getArguments().getParcelableArrayList("contractList");
        timeFlag = getArguments().getBoolean("timeFlag", false);
        initView(parentView);
        initFragment();
    }


    public static Fragment newInstance() {
        return new ManagedFragment();
    }

    public void initView(View view) {
        mTvManaged = (TextView) view.findViewById(R.id.tv_managed);
        mTvManaged.setOnClickListener(this);
        mTvRebate = (TextView) view.findViewById(R.id.tv_rebate);
        mTvRebate.setOnClickListener(this);
        mFramelayoutPager = (AutoFrameLayout) view.findViewById(R.id.framelayout_pager);
        // When alone is true the second label is highlighted, otherwise the first one is, matching
        // the tab initFragment opens.
        if (((MyAssetActivity)getActivity()).getAlone()){
            mTvManaged.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_right_manged));
            mTvManaged.setTextColor(Color.parseColor("#ffffff"));
        }else{
            mTvRebate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_left_manged));
            mTvRebate.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * 初始化2个Fragment的内容
     */
    private void initFragment() {

        // Status 2 puts the prepaid information page in the first tab; any other status uses the
        // funds page.
        if(((MyAssetActivity)getActivity()).getContractStatus()==2){
            fragments.add(PrepaidInformationFragment.newInstance());
        }else {
            fragments.add(ManagedFundsFragment.newInstance());
        }
        fragments.add(ManagedMaterialsFragment.newInstance());
        // Clearing alone after opening the second tab means the next creation starts on the first
        // tab unless the activity sets the flag again.
        if (((MyAssetActivity)getActivity()).getAlone()){
            showFragment(1);
            ((MyAssetActivity)getActivity()).setAlone(false);
        }else {
            showFragment(0);
        }
    }

    //切换显示的Fragment
    private void showFragment(int index) {
        // replace removes whatever child is in the container; commitAllowingStateLoss lets the
        // switch run even after state is saved, and the change may then be lost on restore.
        final FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        ft.replace(R.id.framelayout_pager, fragments.get(index));
        ft.commitAllowingStateLoss();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_manged;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This label opens index 0 and swaps the white-on-highlight styling from the other
            // label to this one.
            case R.id.tv_rebate:
                    if (!ManagedFundsFragment.newInstance().isVisible()){
                        mTvManaged.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_transparency));
                        mTvRebate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_left_manged));
                        mTvRebate.setTextColor(Color.parseColor("#ffffff"));
                        mTvManaged.setTextColor(Color.parseColor("#333333"));
                        showFragment(0);
                    }

                break;
            // This label opens index 1 and swaps the styling the other way.
            case R.id.tv_managed:
                if (!ManagedMaterialsFragment.newInstance().isVisible()){
                    mTvManaged.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_right_manged));
                    mTvRebate.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_transparency));
                    mTvManaged.setTextColor(Color.parseColor("#ffffff"));
                    mTvRebate.setTextColor(Color.parseColor("#333333"));
                    showFragment(1);
                }
                break;
            default:
                break;
        }
    }
}
