/*
 * Shows the current user's deduction records, which are fetched from the server by mobile number.
 * initData posts "kf_list_for_lq" through the RxJava/Retrofit stack, parses the data into
 * MyFineInfo items and then swaps the afl_fine frame to one of two layouts. A non-empty result
 * gets a RecyclerView list driven by MyFineAdapter, and an empty one gets a no-data layout. The
 * text links in both layouts open the rules page in CommonActivity. A bus event tagged
 * "MyFineActivity.shareSuccess" runs the whole request again, which rebuilds whichever layout fits
 * the new result.
 */
package com.weltaza.buildingmaterialmall.app.myfine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.entity.MyFineInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.MyDialog;
import com.weltaza.swissgearlibrary.rxbus.annotation.Subscribe;
import com.weltaza.swissgearlibrary.rxbus.annotation.Tag;
import com.weltaza.swissgearlibrary.rxbus.thread.EventThread;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoFrameLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyFineActivity extends WrapActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    /**
     * Replaced wholesale by each status-200 response, so the initial empty list is only what
     * exists before the first answer arrives.
     */
    private ArrayList<MyFineInfo> mFineDatas=new ArrayList<>();
    private MyFineInfo myFineInfo;
    private MyDialog myDialog;
    private MyFineAdapter myFineAdapter;
    private TextView tv_myfine_title;
    /**
     * Each holds the last layout inflated by initView or noneView; every response inflates a fresh
     * one rather than reusing these.
     */
    private View dataView,view;
    /**
     * Holds one layout at a time, because both initView and noneView call removeAllViews before
     * adding theirs.
     */
    private AutoFrameLayout afl_fine;
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_fine;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Must come first: initData shows myDialog at once, and the response handlers later write
        // into afl_fine, both of which initViewId assigns.
        initViewId();
        initData();
    }


    private void initData() {
        // The dialog is dismissed in onCompleted and onError, and also in onNext when the status
        // is "200".
        myDialog.showDialog();
        // params is a map shared across requests in this activity, so clearing it keeps keys from
        // an earlier call out of this body.
        params.clear();
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("kf_list_for_lq", params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        myDialog.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        myDialog.dismissDialog();
                        e.printStackTrace();
                        ToastUtil.show(MyFineActivity.this,getString(R.string.net_crash));
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Status is compared as a string, and only "200" and "400" are handled;
                        // any other status leaves the current layout untouched.
                        if ("200".equals(responseBean.getStatus())) {
                            myDialog.dismissDialog();
                            // Gson builds the list from the data field; both a null result and a
                            // zero-length list fall to the empty layout.
                            mFineDatas=gson.fromJson(responseBean.getData(),new TypeToken<List<MyFineInfo>>(){}.getType());
                            if(null==mFineDatas||0==mFineDatas.size()){
                               noneView();
                            }else{
                                // initView must run before the adapter is set, since it inflates
                                // the RecyclerView that recyclerView points to; on the first load
                                // that field is still null.
                                initView();
                                myFineAdapter=new MyFineAdapter(MyFineActivity.this,mFineDatas);
                                recyclerView.setAdapter(myFineAdapter);
                                myFineAdapter.notifyDataSetChanged();
                            }
                        }else if("400".equals(responseBean.getStatus())){
                            ToastUtil.show(MyFineActivity.this,responseBean.getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);

    }

    private void initView() {
        // Without this, a reload triggered by the share event would stack a second layout on top
        // of the first.
        afl_fine.removeAllViews();
        dataView=LayoutInflater.from(this).inflate(R.layout.myfine_have_data, null);
        recyclerView = (RecyclerView) dataView.findViewById(R.id.rlv_myfine_list);
        tv_myfine_title= (TextView) dataView.findViewById(R.id.tv_myfine_title);
        tv_myfine_title.setOnClickListener(this);
        afl_fine.addView(dataView);
        // Vertical and not reversed, so the rows appear in the order the server returned them.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
    }
    private void noneView() {
        afl_fine.removeAllViews();
        view=LayoutInflater.from(this).inflate(R.layout.myfind_have_no_data, null);
        TextView view_nodata= (TextView) view.findViewById(R.id.tv_myfine_nodata);
        // Html.fromHtml turns the font tag into a colored span, and the click listener covers the
        // whole TextView, not only the colored part.
        view_nodata.setText(Html.fromHtml("当前没有扣罚信息"+"<font color='#00a0e9'>了解什么是优居客扣罚体系</font>"));
        view_nodata.setOnClickListener(this);
        afl_fine.addView(view);
    }

    private void initViewId() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_my_fine);
        afl_fine= (AutoFrameLayout) findViewById(R.id.afl_fine);
        myDialog=new MyDialog(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The title in the list layout and the text in the empty layout lead to the same page;
        // clicks on other ids do nothing.
        switch (v.getId()){
            case R.id.tv_myfine_title:
            case R.id.tv_myfine_nodata:
                toMyFineRuler();
                break;
        }
    }

    private void toMyFineRuler() {
        // The page URL and a fixed title are passed as extras, and both boolean flags are false;
        // how CommonActivity uses them is decided there.
        Intent intent = new Intent(this,CommonActivity.class);
        intent.putExtra("url", Constant.URL_KFGZ);
        intent.putExtra("title", "扣罚体系");
        intent.putExtra("isUseWebTitle", false);
        intent.putExtra("isMore", false);
        startActivity(intent);
    }

    /**
     * The bus calls this on the main thread. fee_id is not used; the full list is fetched again,
     * so a record that was just claimed shows its new status.
     */
    @Subscribe(tags = {@Tag("MyFineActivity.shareSuccess")},thread = EventThread.MAIN_THREAD)
    public void shareSuccess(String fee_id){
        initData();
    }

}
