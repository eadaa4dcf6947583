/*
 * Shows one of three evaluation pages, for a designer, a construction team or a decoration
 * company, chosen by the "index" extra, and passes the "baoming_id" and "status" extras to that
 * page as fragment arguments. The toolbar title comes from the same index, so titles and the
 * fragment list must stay in the same order.
 */
package com.weltaza.buildingmaterialmall.app.evaluate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;

/**
 * 特定评论
 */
public class SpecificEvaluateActivity extends WrapActivity implements View.OnClickListener{

    private ImageButton ibBack;
    private TextView tvTitle;
    private AutoFrameLayout flContent;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Position in titles and fragments; it must be 0 to 2, because a missing extra becomes -1 and
     * titles[index] then throws.
     */
    private int index;
    private int status;
    private int baoming_id;
    /**
     * Order matches initFragment: 0 designer, 1 construction team, 2 decoration company.
     */
    private String[] titles = {"设计师评价", "施工队评价", "装修公司评价"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_specific_evaluate;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        index = getIntent().getIntExtra("index", -1);
        status = getIntent().getIntExtra("status", -1);
        baoming_id = getIntent().getIntExtra("baoming_id", -1);
        // The fragments are created before showFragment reads them by index.
        initFragment();
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(titles[index]);
        flContent = (AutoFrameLayout) findViewById(R.id.fl_content);
        showFragment(index);
    }

    /**
     * 添加碎片
     */
    private void initFragment() {
        fragments.add(DesignerFragment.newInstance());
        fragments.add(ConstructionFragment.newInstance());
        fragments.add(DecorateCompanyFragment.newInstance());
    }

    /**
     * 展示当前页
     */
    private void showFragment(int pageIndex) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        //设置Bundle
        Bundle bundle = new Bundle();
        bundle.putInt("baoming_id", baoming_id);
        bundle.putInt("status", status);
        fragments.get(pageIndex).setArguments(bundle);
        transaction.replace(R.id.fl_content, fragments.get(pageIndex));
        // Allows the commit even after the state has been saved, in which case the change may be
        // lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }


}
