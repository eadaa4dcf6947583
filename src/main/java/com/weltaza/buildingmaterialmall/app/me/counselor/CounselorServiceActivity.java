/*
 * Shows the current user's applied counselor services as a list fetched from the server. initViews
 * binds the views and attaches an empty adapter, then initData posts a request carrying the user
 * id. On a "200" status the JSON data is parsed into counselorServiceEntitys, and fillView copies
 * it into the adapter. An empty result or a failed request shows the image and a reason text
 * instead. The toolbar's up arrow and the back key both finish the activity through out.
 */
package com.weltaza.buildingmaterialmall.app.me.counselor;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.CounselorServiceEntity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.utils.L;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 类描述：申请的顾问服务
 */
public class CounselorServiceActivity extends BaseActivity {

    private Toolbar mCouponToolBar;
    private RecyclerView mRecyclerView;
    private CounselorServiceAdapter serviceAdapter;
    private ImageView mIvImage;
    private TextView mTvReason;
    /**
     * Each successful response replaces this list outright, and fillView reads it after the
     * replacement.
     */
    private List<CounselorServiceEntity> counselorServiceEntitys = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_counselor_service;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // initView must run first because the callbacks started by initData write to
        // serviceAdapter, mIvImage and mTvReason, which initView assigns.
        initView();
        initData();
    }

    public void initView() {
        mCouponToolBar = (Toolbar) findViewById(R.id.coupon_tool_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mIvImage = (ImageView) findViewById(R.id.iv_image);
        mTvReason = (TextView) findViewById(R.id.tv_reason);
        // The adapter starts with an empty list so the RecyclerView has an adapter before any data
        // arrives; rows appear only once fillView fills it.
        serviceAdapter = new CounselorServiceAdapter(this, new ArrayList<CounselorServiceEntity>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(serviceAdapter);
        // Both handlers are empty, so tapping or long-pressing a row does nothing; the row's own
        // buttons are wired up in the adapter.
        serviceAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CounselorServiceEntity>() {
            @Override
            public void onItemClick(BaseRecyclerViewHolder holder, int position, CounselorServiceEntity data) {
            }

            @Override
            public void onItemLongClick(BaseRecyclerViewHolder holder, int position, CounselorServiceEntity data) {

            }
        });

    }

    private void initData() {
        // params is shared with other requests, so it is cleared first so that this request sends
        // only user_id.
        params.clear();
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        compositeSubscription.add(RetrofitManager.getInstance()
                .create(CommonService.class)
                .getData(new RequestBean.JsonMsg("accompany_sign_gwfw", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        // Any status other than "200" leaves the screen unchanged: no list rows
                        // and no reason text.
                        if ("200".equals(responseBean.getStatus())) {
                            counselorServiceEntitys = gson.fromJson(responseBean.getData(), new TypeToken<List<CounselorServiceEntity>>() {
                            }.getType());
                            // Gson returns null for a JSON null, hence the null check alongside
                            // the size check; both cases show the "还没有申请服务" placeholder.
                            if (counselorServiceEntitys == null || counselorServiceEntitys.size() <= 0) {
                                mIvImage.setVisibility(View.VISIBLE);
                                mTvReason.setVisibility(View.VISIBLE);
                                mTvReason.setText("还没有申请服务");
                            } else {
                                mIvImage.setVisibility(View.GONE);
                                mTvReason.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                                fillView();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // This shows the same placeholder as the empty case, but with a failure
                        // message; the list is left untouched.
                        mIvImage.setVisibility(View.VISIBLE);
                        mTvReason.setVisibility(View.VISIBLE);
                        mTvReason.setText("网络请求失败");
                    }
                }));
    }

    /**
     * 填充视图
     */
    private void fillView() {
        L.d("列表数据" + counselorServiceEntitys.size());
        // Clearing first means a repeated load replaces the rows instead of appending to them.
        serviceAdapter.removeAll();
        serviceAdapter.addItem(counselorServiceEntitys);
        // Redraws every row after the bulk change.
        serviceAdapter.notifyDataSetChanged();
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(mCouponToolBar);
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            // Keeps the up arrow but hides the default title text.
            mActionBar.setDisplayShowTitleEnabled(false);
        }
        mCouponToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                out();
            }
        });
    }

    private void out() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                out();
                // Returning true consumes the back key so the default handling does not also run;
                // all other keys fall through to super.
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
