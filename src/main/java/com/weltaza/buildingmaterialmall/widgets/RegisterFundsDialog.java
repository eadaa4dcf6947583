/*
 * Full-window dialog that offers a new user a fund reward. Tapping its button records a Baidu
 * Mobile Stats event, sends a claim request for the current user and closes the dialog at once,
 * without waiting for the reply. The request runs on an io thread with network retries, and its
 * reply is handled on the main thread. A "200" status posts "IndexFragment.fundsRegister" on the
 * RxBus and shows a success toast; errors are only logged.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.rxbus.RxBus;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能描述：新注册用户领取
 */

public class RegisterFundsDialog extends Dialog {
    private final Button registerBtn;
    private final TextView tv;
    /**
     * Used for the stats event and the success toast, which can appear after the dialog has
     * already been dismissed.
     */
    private final Context context;
    private String mobile;

    public RegisterFundsDialog(Context context, String mobile) {
        super(context, R.style.fullWindowDialogStyle);
        this.context = context;
        this.mobile = mobile;
        setContentView(R.layout.dialog_register_fund);
        setCanceledOnTouchOutside(true);
        tv = (TextView) findViewById(R.id.register_content);
        tv.setText("为装修存笔钱\n同时获得1000个优积分");
        registerBtn = (Button) findViewById(R.id.register_btn);
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatService.onEvent(context, "1000元立即领取点击量", "eventLabel", 1);
                getDecorateFunds();
                // Nothing here unsubscribes, so the request keeps running after the dialog closes
                // and can still report success.
                RegisterFundsDialog.this.dismiss();
            }
        });
    }

    /**
     * 领取1000元基金
     */
    private void getDecorateFunds() {
        Map<String, Object> params = new HashMap<>();
        params.clear();
        // Assumes getUser_2 returns a user, since getId is called on its result with no check.
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        // Wraps the action name "get_decorate_funds" and the params in a message, which toJson
        // serializes for CommonService.getData.
        RequestBean.JsonMsg jmsg = new RequestBean.JsonMsg("get_decorate_funds", params);
        RetrofitManager.getInstance().create(CommonService.class).getData(jmsg.toJson())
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
                        Log.e("getDecorateFunds", "领取失败");
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        System.out.print("responseBean");
                        // Only the status string "200" counts as success; any other status is
                        // dropped without a toast or event.
                        if ("200".equals(responseBean.getStatus())) {
                            RxBus.get().post("IndexFragment.fundsRegister", "");
                            ToastUtil.show(context, "恭喜您，成功领取1000元基金!");
                        }
                    }
                });
    }

}
