package com.weltaza.buildingmaterialmall.app.specialist.presenter;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.app.home.IndexPresenterImpl;
import com.weltaza.buildingmaterialmall.app.specialist.SpecialistAskContract;
import com.weltaza.buildingmaterialmall.app.specialist.bean.ZjWdIndexBean;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.LogUtil;
import com.weltaza.swissgearlibrary.base.mvp.BasePresenter;
import com.weltaza.swissgearlibrary.utils.L;

import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SpecialistAskPresenter extends BasePresenter<SpecialistAskContract.indexView> {
    private Gson mGson = new Gson();

    /**
     * Clears the shared params first, so no arguments from an earlier request leak into this one.
     */
    public void getIndexData() {
        params.clear();
        RequestBean.JsonMsg jsonMsg = new RequestBean.JsonMsg("expert_problem_index", params);
        String json = jsonMsg.toJson();
        L.i("专家问答首页数据", json);
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(json)
                .retryWhen(new RetryWhenNetworkException())
                .throttleFirst(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Errors, including those left after the network retries, reach the view
                        // through onError.
                        view.onError();
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        LogUtil.i("专家问答首页数据", responseBean.getData());
                        // Only status "200" updates the view; any other status is dropped with no
                        // callback, so the view gets neither data nor an error.
                        if ("200".equals(responseBean.getStatus())) {
                            ZjWdIndexBean data = mGson.fromJson(responseBean.getData(), ZjWdIndexBean.class);
                            view.getIndexData(data);
                        }
                    }
                });
    }

    public void getMsgCount(){
        params.clear();
        // Needs a current user; getUser_2 returning null would throw here.
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("message_count", params).toJson())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void call(ResponseBean responseBean) {
                        L.d("未读消息数量1" + responseBean.getData());
                        if ("200".equals(responseBean.getStatus())) {
                            IndexPresenterImpl.MessageNum indexMessageNum = mGson.fromJson(responseBean.getData(), IndexPresenterImpl.MessageNum.class);
                            view.getMsgCount(indexMessageNum);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

}
