/*
 * A dialog that offers to share a fine so the fine can be collected. Pressing the share button
 * builds the request parameters, adds a share picker fragment to the hosting activity and closes
 * the dialog at once. Only when the WeChat Moments share reports completion is the collect request
 * sent to the server, and a status of "200" is broadcast on RxBus for the fine screen. The same
 * three ids from the constructor pass through both steps.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.onekeyshare.widgets.ShareSelectFragment;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.rxbus.RxBus;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 说明：我的扣罚领取对话框
 */
public class MyFineGetDialog extends Dialog {

    private final Button bt_myfine_get_share;
    private final Context context;
    /**
     * Kept so the share listener can dismiss the picker after it reports back.
     */
    private ShareSelectFragment shareFragment;
    private Gson gson = new Gson();

    public MyFineGetDialog(Context context, final String fee_id, final String baoming_id, final String firm_id) {
        super(context, R.style.fullWindowDialogStyle);
        this.setContentView(R.layout.dialog_myfine_get);
        this.context = context;
        bt_myfine_get_share = (Button) this.findViewById(R.id.bt_myfine_get_share);

        bt_myfine_get_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMyFine(fee_id, baoming_id, firm_id);
                // The dialog closes right after the picker is added. The picker and its listener
                // live on and still use the captured context and ids.
                MyFineGetDialog.this.dismiss();
            }
        });

        this.setCanceledOnTouchOutside(true);
    }

    private void shareMyFine(final String fee_id, final String baoming_id, final String firm_id) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.clear();
        map.put("bm_id", baoming_id);
        map.put("fm_id", firm_id);
        map.put("id", fee_id);
        map.put("yz_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        // The parameters go to the picker with the "kf_share" tag. The user id is read from the
        // app-wide current user, so a user must already be set when this runs.
        shareFragment = ShareSelectFragment.newInstance(context, map, "kf_share");
        shareFragment.setShowWechatMoments(true);
        shareFragment.setWechatMomentsListener(new ShareSelectFragment.WechatMomentsListener() {
            @Override
            public void onComplete() {
                StatService.onEvent(context, "kofafenxiangsuccess", "扣罚分享成功", 1);
                // Collection depends on a completed share; cancelling only closes the picker and
                // requests nothing.
                toGetFineMoney(fee_id, baoming_id, firm_id);
                MyFineGetDialog.this.shareFragment.dismiss();
            }

            @Override
            public void onCancel() {
                MyFineGetDialog.this.shareFragment.dismiss();
            }
        });
        // The constructor's context must be a BaseActivity or this cast fails.
        // commitAllowingStateLoss lets the transaction proceed even after the activity has saved
        // its state.
        FragmentTransaction transaction = ((BaseActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.add(shareFragment, "WechatMoments");
        transaction.commitAllowingStateLoss();
    }

    /**
     * 请求服务器，分享后领取扣罚
     */
    private void toGetFineMoney(final String fee_id, final String baoming_id, final String firm_id) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.clear();
        map.put("bm_id", baoming_id);
        map.put("fm_id", firm_id);
        map.put("id", fee_id);
        map.put("yz_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        // The same parameters are sent as a "kf_into_pocket" message. RetryWhenNetworkException
        // retries network failures, the call runs on the IO scheduler, and results arrive on the
        // main thread so the toasts can touch the UI.
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("kf_into_pocket", map).toJson())
                .retryWhen(new RetryWhenNetworkException())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.show(context, "领取失败");
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Any status other than "200" is ignored without a message. Errors that
                        // remain after retrying show the failure toast instead.
                        if ("200".equals(responseBean.getStatus())) {
                            ToastUtil.show(context, "领取成功！");
                            RxBus.get().post("MyFineActivity.shareSuccess", "");
                        }
                    }
                });
    }
}
