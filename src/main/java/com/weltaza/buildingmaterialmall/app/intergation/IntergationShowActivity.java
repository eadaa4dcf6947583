/*
 * Shows the current user's order list, which is fetched through CommonService under the
 * "mall_order_list" key with user_id as the only parameter. Each response fills the container with
 * either a no-data message or a RecyclerView layout. The list reloads on every onResume and
 * whenever the "deleteOreder" RxBus event arrives. The "editor" and "reSubmit" events and the
 * header button all open IntergationSubmitActivity with different extras. The shared params map,
 * gson and compositeSubscription are inherited from the base activity.
 */
package com.weltaza.buildingmaterialmall.app.intergation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.IntergationListInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.rxbus.annotation.Subscribe;
import com.weltaza.swissgearlibrary.rxbus.annotation.Tag;
import com.weltaza.swissgearlibrary.rxbus.thread.EventThread;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IntergationShowActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private View view,dataView;
    private RecyclerView recyclerView;
    private TextView tvNodata,tv_title,bt_intergationshow;
    private LinearLayoutManager linearLayoutManager;
    private IntergationShowAdapter intergationShowAdapter;
    private ArrayList<IntergationListInfo.ListBean> intergaionList=new ArrayList<>();
    private IntergationListInfo intergationListInfo;
    private AutoFrameLayout auto_common;

    private void initViewId() {
        toolbar= (Toolbar) findViewById(R.id.intergationshow_toolbar);
        auto_common= (AutoFrameLayout) findViewById(R.id.auto_common);
        tv_title= (TextView) findViewById(R.id.tv_intergationshow_title);
        bt_intergationshow= (TextView) findViewById(R.id.bt_intergaionshow);
        bt_intergationshow.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initViewId();
    }
    private void initData(){
        // params is shared and reused between calls, so it is cleared first to send only user_id.
        params.clear();
        params.put("user_id",BuildingMaterialApp.getInstance().getUser_2().getId());
        // The request is bound to the activity lifecycle and added to compositeSubscription, so it
        // is dropped along with the activity. The network call runs on the io scheduler and
        // results come back on the main thread, where the views are changed.
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("mall_order_list", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed request only shows a toast; the views on screen stay as they
                        // were.
                        ToastUtil.show(IntergationShowActivity.this,getString(R.string.net_crash));

                    }

                    @Override
                    public void onNext(ResponseBean s) {
                        L.d("订单信息",s.toString());
                        // Status is compared as a string. "200" parses and shows the list, "400"
                        // shows the server message, and any other status changes nothing.
                        if ("200".equals(s.getStatus())) {
                            intergationListInfo=gson.fromJson(s.getData(), IntergationListInfo.class);
                            List<IntergationListInfo.ListBean>list=intergationListInfo.getList();
                            // An empty list swaps in the no-data layout, so a later non-empty
                            // result finds dataView detached and rebuilds it.
                            if(list.size()==0){
                                noneView();
                            }else {
                                // The data layout is built when it is not in the container;
                                // otherwise dataView and the recyclerView found in it are reused.
                                if(dataView==null||dataView.getParent()==null){
                                    initView();
                                }
                                // intergaionList is refilled in place and handed to a new adapter
                                // on each load, so the rows always show the latest response only.
                                intergaionList.clear();
                                intergaionList.addAll(list);
                                intergationShowAdapter = new IntergationShowAdapter(IntergationShowActivity.this, intergaionList);
                                recyclerView.setAdapter(intergationShowAdapter);
                                intergationShowAdapter.notifyDataSetChanged();
                            }
                        } else if ("400".equals(s.getStatus())) {
                            ToastUtil.show(IntergationShowActivity.this,s.getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }
    private void initView(){
        // Every child of the container is removed before the data layout is added, so the no-data
        // view and this view never show together.
        auto_common.removeAllViews();
        dataView=LayoutInflater.from(this).inflate(R.layout.intergation_have_data,null);
        recyclerView= (RecyclerView) dataView.findViewById(R.id.intergationshow_recycleview);
        auto_common.addView(dataView);
        linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

    }
    private void noneView(){
        // Replaces the container's contents with a new no-data layout each time, which detaches
        // any earlier dataView.
        auto_common.removeAllViews();
        view= LayoutInflater.from(this).inflate(R.layout.intergation_none_data,null);
        tvNodata= (TextView) view.findViewById(R.id.tv_no_data);
        tvNodata.setText("对不起，您还没有订单！");

        auto_common.addView(view);
    }
    /**
     * The event payload is ignored; any delete notice simply reloads the whole list.
     */
    @Subscribe(tags = @Tag("IntergaionShowActivity.deleteOreder"), thread = EventThread.MAIN_THREAD)
    public void deleteOreder(String s) {

        initData();
    }

    @Subscribe(tags = @Tag("IntergaionShowActivity.editor"), thread = EventThread.MAIN_THREAD)
    public void editor(String id) {
        Intent intent=new Intent(IntergationShowActivity.this,IntergationSubmitActivity.class);
       intent.putExtra("editor",true);
        intent.putExtra("id",id);
        startActivity(intent);
    }
    @Subscribe(tags = @Tag("IntergaionShowActivity.reSubmit"), thread = EventThread.MAIN_THREAD)
    public void reSubmit(String id) {
        Intent intent=new Intent(IntergationShowActivity.this,IntergationSubmitActivity.class);
        intent.putExtra("editor",true);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the list after the user returns from the submit
        // screen.
        initData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bt_intergaionshow:
                Intent intent=new Intent(IntergationShowActivity.this,IntergationSubmitActivity.class);
                // The header button opens the submit screen with "isEditor" set to false.
                intent.putExtra("isEditor",false);
                startActivity(intent);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_intergation_show;
    }

    @Override
    public void initToolBar() {

    }
}
