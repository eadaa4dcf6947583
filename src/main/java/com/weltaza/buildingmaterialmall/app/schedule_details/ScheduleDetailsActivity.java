/*
 * Shows the progress of one ordered item by reading order and goods ids from the launching intent
 * and asking the server for the node template through the JSON request channel. initViews binds
 * the views and the adapter before it sends the request, because the response callback writes
 * straight into those views. The reply is handled on the main thread. Its status and fields choose
 * between a review-pending message, a reservation line with a red span, and the recycler list fed
 * by the adapter.
 */
package com.weltaza.buildingmaterialmall.app.schedule_details;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.ScheduleDetails;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Screen whose layout comes from getLayoutId; toolbar and content setup run through the
 * initToolBar and initViews overrides.
 */
public class ScheduleDetailsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ScheduleDetailsAdapter detailsAdapter;
    /**
     * Starts null and is only set when a "200" reply is parsed, so the adapter is first built
     * without data.
     */
    private ScheduleDetails scheduleDetails = null;
    //客服进度
    private LinearLayout linearLayoutSubscribe;
    private Toolbar toolBar;
    private TextView toolText;
    /**
     * Filled from the "order_id" and "goods_id" extras; either is null if its extra is absent, and
     * is sent as it stands in the request.
     */
    private String orderId;
    private String goodsId;
    private  TextView textSubscribeTime;
    private  TextView textCpus;
    private  TextView textTasks;


    @Override
    public int getLayoutId() {

        return R.layout.activity_schedule_details;
    }

    /**
     * Looks up each view the response callback touches and attaches the adapter with a vertical
     * LinearLayoutManager, so it must run before GetNodeTemplate.
     */
    private void assignViews() {
        textSubscribeTime = (TextView) findViewById(R.id.text_subscribe_time);
        linearLayoutSubscribe = (LinearLayout) findViewById(R.id.linearLayout_subscribe);
        toolBar = (Toolbar) findViewById(R.id.tool_bar);
        toolText = (TextView) findViewById(R.id.tool_text);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        textCpus = (TextView) findViewById(R.id.text_Cpus);
        textTasks = (TextView) findViewById(R.id.text_Tasks);

        detailsAdapter=new ScheduleDetailsAdapter(scheduleDetails,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(detailsAdapter);


    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        assignViews();
        // The ids are read after the views are bound but before the request, since GetNodeTemplate
        // puts them into params.
        orderId = getIntent().getStringExtra("order_id");
        goodsId = getIntent().getStringExtra("goods_id");
        GetNodeTemplate();
    }

    @Override
    public void initToolBar() {
        toolBar.setTitleTextColor(Color.parseColor("#ffffff"));
        setSupportActionBar(toolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScheduleDetailsActivity.this.finish();
            }
        });
    }

    /**
     * Clears the shared params map first so keys from an earlier request do not carry into this
     * one, then sends the user, order and goods ids under the "GetNodeTemplate" action. The
     * subscription is kept in compositeSubscription, and the dialog shown here is closed at the
     * end of both the success and the error callback.
     */
    public void GetNodeTemplate() {
        mDialog.showDialog();
        params.clear();
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("order_id", orderId);
        params.put("goods_id", goodsId);
        compositeSubscription.add(RetrofitManager.getInstance()
                .create(CommonService.class)
                .getData(new RequestBean.JsonMsg("GetNodeTemplate", params).toJson())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    @TargetApi(Build.VERSION_CODES.N)
                    public void call(ResponseBean responseBean) {
                        L.i("GetNodeTemplate" + responseBean.toString());
                        // Status "400" shows the review-pending text in the panel and hides the
                        // list; a status other than "400" or "200" leaves the views as they are
                        // and only closes the dialog.
                        if ("400".equals(responseBean.getStatus())) {
                            linearLayoutSubscribe.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            textSubscribeTime.setText("专业人员正在对您所购买的商品");
                            textSubscribeTime.setTextColor(Color.parseColor("#808080"));

                            textTasks.setText("及购买地址等信息进行审核");
                            textCpus.setText( "审核成功后,系统自动显示订单进度哦");

                        } else if ("200".equals(responseBean.getStatus())) {
                            scheduleDetails = gson.fromJson(responseBean.getData(), new TypeToken<ScheduleDetails>() {
                            }.getType());

                            // With no follow time and an empty info list, the same review-pending
                            // text as the "400" case is shown.
                            if (scheduleDetails.getFllow_time() == null && scheduleDetails.getInfo().size() <= 0) {
                                linearLayoutSubscribe.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                textSubscribeTime.setText("专业人员正在对您所购买的商品");
                                textSubscribeTime.setTextColor(Color.parseColor("#808080"));
                                textTasks.setText("及购买地址等信息进行审核");
                                textCpus.setText( "审核成功后,系统自动显示订单进度哦");
                            } else if (scheduleDetails.getFllow_time() != null && scheduleDetails.getFirst_node_set_time() == null) {
                                linearLayoutSubscribe.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                String subscribeText="暂约"+scheduleDetails.getFllow_time()+scheduleDetails.getFirst_node();
                                SpannableStringBuilder style=new SpannableStringBuilder(subscribeText);
                                // The span starts at index 2, right after the two-character
                                // prefix, so only the time and node text turn red; a follow time
                                // "10:00" and node "A" give an 8-character string with characters
                                // 2 to 7 colored.
                                style.setSpan(new ForegroundColorSpan(Color.parseColor("#f42e2f")),2,style.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                textSubscribeTime.setText(style);
                            } else {
                                // Otherwise the full details go to the adapter and the list
                                // replaces the panel; notifyDataSetChanged makes the RecyclerView
                                // rebind its rows.
                                L.d("开始刷新");
                                linearLayoutSubscribe.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                detailsAdapter.addAll(scheduleDetails);
                                detailsAdapter.notifyDataSetChanged();
                            }
                        }
                        mDialog.dimissDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a request error the stack trace is printed, a retry-later toast is
                        // shown and the dialog is closed, leaving the views as they were.
                        throwable.printStackTrace();
                        ToastUtil.show(ScheduleDetailsActivity.this, "抱歉获取数据出错，请稍后再试。");
                        mDialog.dimissDialog();
                    }
                }));
    }
}
