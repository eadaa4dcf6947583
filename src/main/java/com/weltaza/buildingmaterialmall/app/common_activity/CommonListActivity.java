/*
 * Base screen for simple list pages: a title bar, a content frame that shows either a
 * pull-to-refresh RecyclerView or an error/empty view, and an optional footer. initViews binds the
 * containers, builds the title bar, runs the subclass color and footer hooks, then starts the
 * first load with getInfoFromNet(0). Subclasses supply loading, the adapter and refreshing.
 * initView builds the list only on its first call and afterwards just calls refreshData, while
 * initErrorView swaps the content frame to the error or empty view.
 */
package com.weltaza.buildingmaterialmall.app.common_activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.entity.CommonMode;
import com.weltaza.swissgearlibrary.widgets.refreshLayout.MyRefreshHeader;
import com.weltaza.swissgearlibrary.widgets.refreshLayout.RefreshLayout;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public abstract class CommonListActivity extends WrapActivity implements View.OnClickListener {

    /**
     * Shared list storage that subclasses fill and their adapters can read.
     */
    public ArrayList<CommonMode> data = new ArrayList<>();
    public RecyclerView recycle;
    /**
     * view stays null until initView first builds the list; after that, initView only refreshes.
     */
    public View view, errorAndNoInfo;
    public Button btnRefresh;
    public TextView tvReason, tvSnugHint, tvTitle;
    public ImageButton ibBack;
    public AutoFrameLayout aflCommon, aflCommonStatusBar, afl_common_footer;
    public AutoRelativeLayout arl_content;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_list;
    }

    @Override
    public void initToolBar() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        aflCommon = (AutoFrameLayout) findViewById(R.id.afl_common);
        afl_common_footer = (AutoFrameLayout) findViewById(R.id.afl_common_footer);
        arl_content = (AutoRelativeLayout) findViewById(R.id.arl_content);
        aflCommonStatusBar = (AutoFrameLayout) findViewById(R.id.afl_common_status_bar);
        initStatusBar();
        // Runs after arl_content is bound, since the subclass colors that view.
        setCommonColor(arl_content);
        initFooterView();
        // The first load passes 0; pull-to-refresh passes 1 and the retry button passes 0 again.
        getInfoFromNet(0);
    }


    /**
     * 初始化标题栏
     */
    protected void initStatusBar() {
        // A new bar is inflated on each call; clearing the container first keeps exactly one bar
        // in place.
        View view = View.inflate(this, R.layout.complain_activity_bar, null);
        aflCommonStatusBar.removeAllViews();
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        ibBack = (ImageButton) view.findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        aflCommonStatusBar.addView(view);
    }

    /**
     * 初始化主体的View
     */
    public void initView() {
        // The first call inflates the list, wires pull-to-refresh and creates the adapter once;
        // later calls leave the views alone and only call refreshData.
        if (null == view) {
            aflCommon.removeAllViews();
            view = View.inflate(this, R.layout.common_recycle, null);
            recycle = (RecyclerView) view.findViewById(R.id.rlv_recycle);
            refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
            //下拉刷新
            refreshLayout.setRefreshHeader(new MyRefreshHeader(this));
            refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    getInfoFromNet(1);
                }
            });
            recycle.setLayoutManager(new LinearLayoutManager(this));
            OverScrollDecoratorHelper.setUpOverScroll(recycle, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
            recycle.setAdapter(createAdapter());
            aflCommon.addView(view);
        } else {
            refreshData();
        }
    }

    /**
     * 初始化错误或空的View
     */
    public void initErrorView(int type) {
        aflCommon.removeAllViews();
        // The error view is inflated once and reused; its children are looked up again on each
        // call.
        if (null == errorAndNoInfo) errorAndNoInfo = View.inflate(this, R.layout.common_no_data, null);
        tvReason = (TextView) errorAndNoInfo.findViewById(R.id.tv_reason);
        tvSnugHint = (TextView) errorAndNoInfo.findViewById(R.id.tv_snug_hint);
        btnRefresh = (Button) errorAndNoInfo.findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(this);
        // Type 0 means a network failure and shows the hint and a retry button; type 1 means no
        // records and hides both. Other values keep whatever text and visibility were set last.
        if (type == 0) {
            tvReason.setText(R.string.net_crash);
            tvSnugHint.setVisibility(View.VISIBLE);
            btnRefresh.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            tvReason.setText(R.string.no_record);
            tvSnugHint.setVisibility(View.GONE);
            btnRefresh.setVisibility(View.GONE);
        }
        aflCommon.addView(errorAndNoInfo);
    }

    @Override
    public void onClick(View v) {
        // Handles the back button from the title bar and the retry button from the error view.
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_refresh:
                getInfoFromNet(0);
                break;
        }
    }

    //获取网络请求的数据
    public abstract void getInfoFromNet(int isRefresh);

    //创建适配器
    public abstract RecyclerView.Adapter createAdapter();

    //刷新数据
    protected abstract void refreshData();

    //设置大标题头部和尾部颜色参数
    public abstract void setCommonColor(AutoRelativeLayout arl_content);

    //初始化底部View
    public void initFooterView() {
    }
}
