/*
 * Shows a full-window dialog announcing the day's random decoration fund amount, which the user
 * can leave only through its button. The constructor fills in the amount, blocks back-key and
 * outside cancellation, and wires the button. Pressing it logs a statistics event, starts the
 * claim request through getEverydayFunds, opens CommonActivity on a page keyed by the current
 * user's id, and dismisses at once without waiting for the server. The request runs on an IO
 * thread and reports back on the main thread, posting the "IndexFragment.everydayFunds" RxBus
 * event on success.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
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
 * 首页每日装修基金弹窗
 */
public class EveryDayFundsDialog extends Dialog {

    private final TextView title;
    private final Button btnFunds;
    private final Context context;
    private final TextView tv_everyday_youjifen;

    public EveryDayFundsDialog(Context context, final int randomDecorateFunds) {
        super(context, R.style.fullWindowDialogStyle);
        setContentView(R.layout.dialog_funds_everyday);
        this.context = context;
        title = (TextView) findViewById(R.id.everyday_funds_title);
        btnFunds = (Button) findViewById(R.id.everyday_funds_btn);
        tv_everyday_youjifen = (TextView) findViewById(R.id.tv_everyday_youjifen);
        // The amount is an int, so the cents are always ".00"; for example, 8 is shown as "¥8.00".
        title.setText("¥" + randomDecorateFunds + ".00");
        // The same number is reused as the points count, so 8 yields 8 points.
        tv_everyday_youjifen.setText("同时获得" + randomDecorateFunds + "个优积分");
        btnFunds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatService.onEvent(context, "everydayfundsave", "首页存入账户按钮点击量", 1);
                // The request is asynchronous. The activity launch and dismiss below run
                // immediately, and the later toasts are shown through the stored context.
                getEverydayFunds(randomDecorateFunds);
                Intent intent = new Intent(context, CommonActivity.class);
                // The page URL is the constant with the user id appended. getUser_2() must return
                // a user here, or the click throws.
                intent.putExtra("url", Constant.URL_ZXJIJIN + BuildingMaterialApp.getInstance().getUser_2().getId());
                context.startActivity(intent);
                dismiss();
            }
        });
       OnKeyListener keyListener = new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first back-key event so the dialog cannot be closed with the back
                // button.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        setOnKeyListener(keyListener);
        // Also stops back presses and touches outside the window from cancelling, leaving the
        // button as the only exit.
        setCancelable(false);
    }

    /***
     * 领取每日装修基金
     */
    private void getEverydayFunds(int randomDecorateFunds) {
        Map<String, Object> map = new HashMap<>();
        map.clear();
        map.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        map.put("randomDecorateFunds", randomDecorateFunds);
        CommonService commonService = RetrofitManager.getInstance().create(CommonService.class);
        // Sends the "signin_decorate_funds" action with the user id and amount as JSON. Work is
        // subscribed on the IO scheduler and results are delivered on the main thread, so toasts
        // are safe to show.
        commonService.getData(new RequestBean.JsonMsg("signin_decorate_funds", map).toJson())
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
                        // Reached only once the retry policy gives up; the user then sees a
                        // failure toast, and no event is posted.
                        ToastUtil.show(context, "领取失败");

                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        System.out.print("responseBean");

                        // Only the exact status string "200" counts as success; any other status
                        // is silently ignored. Putting the literal first means a null status does
                        // not throw.
                        if ("200".equals(responseBean.getStatus())) {
                            ToastUtil.show(context, "恭喜您，成功领取基金!");
                            RxBus.get().post("IndexFragment.everydayFunds", "");
                        }
                    }
                });
    }
}
