/*
 * Hosts three quote screens (whole-house, partial and commercial) as tabs inside one frame layout.
 * Tapping a tab recolors the three labels and shows the matching fragment. A fragment is added the
 * first time under a tag equal to its position and only shown afterwards. The fragments come from
 * each class's getInstance, and a toolbar icon opens the customer-service screen.
 */
package com.weltaza.buildingmaterialmall.app.home.quote;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.decoration.fragment.FairQuoteFragment;
import com.weltaza.buildingmaterialmall.app.decoration.fragment.QuoteFragment;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.swissgearlibrary.base.BaseActivity;

import java.util.ArrayList;

/**
 * 报价器
 */
public class QuoteActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageButton back;
    private TextView tvQuote;
    private TextView tvCase;
    private TextView tvManage;
    private FrameLayout frameLayout;
    /**
     * List order 0, 1, 2 matches the tab positions used by initContentView and onClick.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ImageView toobar_whole_service;


    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
        title.setText("报价器");
        tvQuote.setText("整装报价");
        tvCase.setText("局装报价");
        tvManage.setText("工装报价");
        // The fragments must exist before initContentView(0) reads fragments.get(0).
        intiFragment();
        initContentView(0);
    }


    private void initContentView(int position) {
        setDefaultColor(position);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hides every fragment the manager holds, so only the one shown or added below ends up
        // visible.
        if (fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        // Tapping the tab that is already on screen returns early, leaving the transaction with
        // its hides uncommitted, so nothing changes.
        if (fragments.get(position).isVisible())
        {
            return;
        }
        // A fragment added earlier carries its position as its tag, for example "1" for the
        // partial quote, so it is shown again rather than added a second time.
        if((position+"").equals(fragments.get(position).getTag())){
            fragmentTransaction.show(fragments.get(position));

        }else {
            fragmentTransaction.add(R.id.fl_layout,fragments.get(position),position+"");
        }
        // commitAllowingStateLoss lets the switch go through even after state has been saved, so
        // the change may not be restored later.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Resets all three labels to a white background with dark text, then highlights the selected
     * one in green with white text; any other position leaves all three unselected.
     */
    private void setDefaultColor(int position) {
        tvQuote.setBackgroundColor(Color.parseColor("#ffffff"));
        tvQuote.setTextColor(Color.parseColor("#333333"));
        tvCase.setBackgroundColor(Color.parseColor("#ffffff"));
        tvCase.setTextColor(Color.parseColor("#333333"));
        tvManage.setBackgroundColor(Color.parseColor("#ffffff"));
        tvManage.setTextColor(Color.parseColor("#333333"));
        switch (position){
            case 0:
                tvQuote.setBackgroundColor(Color.parseColor("#18ba62"));
                tvQuote.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                tvCase.setBackgroundColor(Color.parseColor("#18ba62"));
                tvCase.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 2:
                tvManage.setBackgroundColor(Color.parseColor("#18ba62"));
                tvManage.setTextColor(Color.parseColor("#ffffff"));
                break;
            default:break;
        }
    }

    private void intiFragment() {
        // Replaces the initial empty list. Because getInstance hands back shared instances, a
        // reopened activity gets the same fragment objects again.
        fragments = new ArrayList<>();
        fragments.add(QuoteFragment.getInstance());
        fragments.add(PartialQuoteFragment.getInstance());
        fragments.add(FairQuoteFragment.getInstance());
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageButton) findViewById(R.id.back);
        tvQuote = (TextView) findViewById(R.id.tv_quote);
        tvCase = (TextView) findViewById(R.id.tv_case);
        tvManage = (TextView) findViewById(R.id.tv_manage);
        frameLayout = ((FrameLayout) findViewById(R.id.fl_layout));
        toobar_whole_service = ((ImageView) findViewById(R.id.toobar_whole_service));
        toobar_whole_service.setOnClickListener(this);
        tvQuote.setOnClickListener(this);
        tvCase.setOnClickListener(this);
        tvManage.setOnClickListener(this);
        back.setOnClickListener(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_overall_decoration;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back://返回键
                finish();
                break;
            case R.id.tv_quote://整装报价
                initContentView(0);
                break;
            case R.id.tv_case://局部报价
                initContentView(1);
                break;
            case R.id.tv_manage://工装报价
                initContentView(2);
                break;
            case R.id.toobar_whole_service://跳转到服务
                Intent intentWhole = new Intent(this, ServiceCustomerActivity.class);
                // The service screen receives the extra type "me".
                intentWhole.putExtra("type","me");
                startActivity(intentWhole);
                break;
            default:break;
        }
    }
}
