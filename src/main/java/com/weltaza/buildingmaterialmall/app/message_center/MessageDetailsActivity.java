/*
 * Loads one category's messages for the logged-in user and shows them in a list, with an
 * empty-state text when there are none. initViews reads the extras, gives the adapter the shared
 * messages list and starts the only request. The response replaces the list contents in place and
 * then notifies the adapter, so the adapter never receives a new list object.
 */
package com.weltaza.buildingmaterialmall.app.message_center;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.entity.MessageDetailsEntity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 一个分类的消息(MessageCenterActivity 打开, extra "type" 分类类型、"title" 分类名)，
 * 每条消息点开它指向的页面(见 MessageDetailsAdapter)
 */
public class MessageDetailsActivity extends WrapActivity {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView tvNoMessage;
    private String type;
    /**
     * Final and shared with the adapter by reference. It is only cleared and refilled, never
     * reassigned, so the adapter always sees the current rows.
     */
    private final List<MessageDetailsEntity> messages = new ArrayList<>();
    private MessageDetailsAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_details;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.tb_message_details);
        ((TextView) findViewById(R.id.tv_message_details_title)).setText(getIntent().getStringExtra("title"));
        recyclerView = (RecyclerView) findViewById(R.id.rv_message_details);
        tvNoMessage = (TextView) findViewById(R.id.tv_message_details_none);
        // Read before the adapter is built and before getData runs, because both use it; it is
        // null if the opener passed no "type".
        type = getIntent().getStringExtra("type");
        adapter = new MessageDetailsAdapter(this, messages, type);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        getData();
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        // The up arrow only finishes the screen; no result is returned to the opener.
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    private void getData() {
        showProgressDialog();
        // params is inherited and reused across requests, so it is emptied before this request's
        // keys are added.
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("type", type);
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("messate_info", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dimissDialog();
                        ToastUtil.show(MessageDetailsActivity.this, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean bean) {
                        // Stays null on a non-200 status, or when the data field parses to null.
                        List<MessageDetailsEntity> list = null;
                        if ("200".equals(bean.getStatus())) {
                            list = gson.fromJson(bean.getData(), new TypeToken<List<MessageDetailsEntity>>() {
                            }.getType());
                        } else {
                            ToastUtil.show(MessageDetailsActivity.this, bean.getMessage());
                        }
                        // Cleared on every response. An error status therefore also empties the
                        // list and shows the empty-state text instead of keeping older rows.
                        messages.clear();
                        if (list != null) {
                            messages.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                        // Decided after the refill: zero parsed messages shows the empty text, and
                        // three messages hide it.
                        tvNoMessage.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }));
    }
}
