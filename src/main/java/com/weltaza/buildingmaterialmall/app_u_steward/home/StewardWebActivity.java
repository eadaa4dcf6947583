/*
 * Hosts the steward web pages in a web view and connects the page's script to native screens such
 * as login, customer service, map, settings and video detail. Page script calls the methods marked
 * for script access; these check login, call back into the page with javascript: URLs, or open
 * activities. A booking flow reaches design() either directly with the current time or through a
 * date picker, and design() sends the booking to the server. isCalculationIsLog carries state
 * between the two budget login checks and the next booking, and isRunNext tells the base class
 * whether to continue after a URL is intercepted.
 */
package com.weltaza.buildingmaterialmall.app_u_steward.home;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mobstat.StatService;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;
import com.weltaza.buildingmaterialmall.app.home.zjwd.VideoDetailActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.map.SimpleMapActivity;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.buildingmaterialmall.app.setting.SettingActivity;
import com.weltaza.buildingmaterialmall.entity.MapInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.widgets.SpecialAskDialog;
import com.weltaza.swissgearlibrary.utils.DateUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 管家Web界面
 */
public class StewardWebActivity extends CommonWebJustCheckActivity {
    /**
     * Filled from the page's JSON in GetMapInfo; only the latest parsed value is kept.
     */
    private MapInfo mapInfo;
    /**
     * Built once on first use and reused, so its range and listener are reset before each showing.
     */
    private TimePickerView pvTime;
    /**
     * Set by CalculationIsLog and AuditIsLog so the next YGJToRegister books at the current time
     * without the date picker; design() resets it to false, so it covers one booking only.
     */
    private boolean isCalculationIsLog = false;//算一下和审核预算进行登陆校验后需要执行的操作
    /**
     * Read by the base class through isRunNextStep; it is false after a video URL is opened
     * natively and true after a URL is loaded here.
     */
    private boolean isRunNext = true;

    @Override
    public void myShouldOverrideUrlLoading(WebView view, String url) {
        // Matching URLs are neither loaded nor opened, and isRunNext keeps whatever value the
        // previous URL left.
        if (url.contains("p.qiao.baidu.com/cps/")) {
            return;
        } else if (url.contains("video_detail")) {
            Intent intent = new Intent(this, VideoDetailActivity.class);
            intent.putExtra("url", url);
            startWebActivity(url, intent);
            // The video opens in its own activity, so the base class is told to stop.
            isRunNext = false;
        } else {
            isRunNext = true;
            loadUrl(url);
        }
    }

    @Override
    public boolean isRunNextStep() {
        return isRunNext;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // Leaves the screen when there is no history, when the page's original URL is the
                // steward entry page, or when it is an error page; otherwise it steps back in
                // history.
                if (!mTBSWebView.canGoBack() || mTBSWebView.getOriginalUrl().contains("Ukeeper/zjzx") || mTBSWebView.getOriginalUrl().contains("404")) {
                    out();
                } else {
                    mTBSWebView.goBack();
                    // After stepping back, the screen closes if the page's original URL marks an
                    // error page.
                    if (mTBSWebView.getOriginalUrl().contains("404")) {
                        finish();
                    }
                }
                break;
            case R.id.iv_toolBar_right:
                //专家问答分享
                StatService.onEvent(this, "zjwdshare", "专家问答分享次数", 1);
                // Asks the page's own script to do the sharing; the call is posted to the UI
                // thread.
                runOnUiThread(() -> mTBSWebView.loadUrl("javascript:expert_ask_share();"));
                break;
            case R.id.iv_toolBar_collection:
                //专家问答收藏
                StatService.onEvent(this, "zjwdcollection", "专家问答收藏", 1);
                new SpecialAskDialog(this).show();
                break;
            default:
                break;
        }
    }

    /**
     * Called by page script; type 1 is passed to the customer service screen.
     */
    @JavascriptInterface
    public void zixun() {
        Intent intent = new Intent(this, ServiceCustomerActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * Called by page script: a guest is sent to login, and a logged-in user's id is passed to the
     * page's AskBombBox function.
     */
    @JavascriptInterface
    public void AskIsLog() {
        //判断设备是否登陆
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // Script-bridge methods may run off the UI thread, so the web view call is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTBSWebView.loadUrl("javascript:AskBombBox(" + BuildingMaterialApp.getInstance().getUser_2().getId() + ");");
                }
            });
        }
    }

    /**
     * Records one analytics event for each known source page, then books for a logged-in user. The
     * booking date comes from the current time when remark contains the expert marker or a budget
     * login check came just before; otherwise the user picks it. A guest is only sent to login,
     * with no booking.
     */
    @JavascriptInterface
    public void YGJToRegister(final String utmPage, final String remark) {
        if ("ygj_工程托管".equals(utmPage)) {
            StatService.onEvent(this, "ygjgctgdesign", "优管家工程托管预约设计方案", 1);
        }
        if ("ygj_方案对比".equals(utmPage)) {
            StatService.onEvent(this, "ygjfadbdesigin", "优管家方案对比预约设计方案", 1);
        }
        if ("ygj_量房验房".equals(utmPage)) {
            StatService.onEvent(this, "ygjlfyfdesigin", "优管家量房验房预约设计方案", 1);
        }
        if ("ygj_审核预算".equals(utmPage)) {
            StatService.onEvent(this, "ygjshysdesigin", "优管家审核预算预约设计方案", 1);
        }
        if ("ygj_陪同签约".equals(utmPage)) {
            StatService.onEvent(this, "ygjptqydesigin", "优管家陪同签约预约设计方案", 1);
        }
        if ("ygj_监理验收".equals(utmPage)) {
            StatService.onEvent(this, "ygjjlysdesigin", "优管家监理验收预约设计方案", 1);
        }
        if ("ygj_免息贷款".equals(utmPage)) {
            StatService.onEvent(this, "ygjmxdkdesigin", "优管家免息贷款预约设计方案", 1);
        }
        //判断是否登陆
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            if (remark.contains("专家") || isCalculationIsLog) {
                design(utmPage, remark, DateUtil.getTime(new Date()));
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (pvTime == null) {
                            pvTime = new TimePickerView(StewardWebActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
                        }
                        //控制时间范围
                        Calendar c = Calendar.getInstance();
                        // Selectable years run from the current year to five years ahead, so the
                        // earliest year on offer is this year.
                        pvTime.setRange(c.get(Calendar.YEAR), c.get(Calendar.YEAR) + 5);
                        pvTime.setCyclic(false);
                        pvTime.setTime(new Date());
                        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                            @Override
                            public void onTimeSelect(final Date date) {
                                final long selectTime = date.getTime();
                                Calendar nowDate = Calendar.getInstance();
                                // The deprecated Date(int,...) constructor counts years from 1900,
                                // so subtracting 1900 builds midnight at the start of today.
                                int year = nowDate.get(Calendar.YEAR) - 1900;
                                int month = nowDate.get(Calendar.MONTH);
                                int day = nowDate.get(Calendar.DAY_OF_MONTH);
                                Date pastDate = new Date(year, month, day, 0, 0, 0);
                                // A date from today onward is accepted and a past day is refused;
                                // a date picked for today passes because it is not earlier than
                                // today's midnight.
                                if (pastDate.getTime() <= selectTime) {
                                    design(utmPage, remark, DateUtil.getTime(date));
                                } else {
                                    new SweetAlertDialog(StewardWebActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("预约失败").setContentText("预约时间有误，请重新预约").setConfirmText("重新预约").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                            // Retrying reruns the whole method, so the analytics
                                            // event is recorded again and the picker is shown
                                            // again.
                                            YGJToRegister(utmPage, remark);
                                        }
                                    }).show();
                                }
                            }
                        });
                        pvTime.show();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open picker takes the back press and only closes itself; the screen stays.
        if (pvTime != null && pvTime.isShowing()) {
            pvTime.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pvTime = null;
    }

    /**
     * Sends one booking with the logged-in user's name, mobile and id, the source page, the
     * remark, the channel and the time. params is cleared first so values left from earlier
     * requests are not sent. The subscription is added to compositeSubscription and bound to the
     * lifecycle.
     */
    private void design(String utmPage, final String remark, String time) {
        isCalculationIsLog = false;
        params.clear();
        params.put("date", time);
        params.put("name", BuildingMaterialApp.getInstance().getUser_2().getUsername());
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
        params.put("utm_page", utmPage);
        params.put("bm_bak", remark);
        params.put("channel", BuildingMaterialApp.getInstance().getChannel());
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        // Work runs on the IO scheduler and results return on the main thread, where the dialogs
        // are shown; throttleFirst passes the first emission and drops any others within three
        // seconds.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("get_ygj_index_application_services", params).toJson()).compose(this.bindToLifecycle()).throttleFirst(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<ResponseBean>() {
            @Override
            public void call(ResponseBean response) {
                // Only status "200" counts as success; for any other status the server's message
                // is shown in the error dialog.
                if ("200".equals(response.getStatus())) {
                    // Bookings whose remark contains the expert marker get no dialog either way.
                    if (!remark.contains("专家")) {
                        new SweetAlertDialog(StewardWebActivity.this, SweetAlertDialog.SUCCESS_TYPE).setTitleText("提示").setContentText("报名成功").setConfirmText("知道了").setConfirmClickListener(null).show();
                    }
                } else {
                    if (!remark.contains("专家")) {
                        //报名失败
                        new SweetAlertDialog(StewardWebActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("提示").setContentText(response.getMessage()).setConfirmText("知道了").setConfirmClickListener(null).show();
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (!remark.contains("专家") || !remark.contains("贷款")) {
                    ToastUtil.show(StewardWebActivity.this, "网络请求失败", Gravity.CENTER);
                }
            }
        }));
    }

    /**
     * Gives the hardware back key the same exits as the toolbar back button. It returns true only
     * when the web view went back, so the key is consumed; after out() it returns false and the
     * key is not marked as consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 这是一个监听用的按键的方法，keyCode 监听用户的动作，如果是按了返回键，同时Webview要返回的话，WebView执行回退操作，并return
        // true，也就是说消耗掉了
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mTBSWebView.canGoBack() || mTBSWebView.getOriginalUrl().contains("Ukeeper/zjzx") || mTBSWebView.getOriginalUrl().contains("404")) {
                out();
                return false;
            } else {
                mTBSWebView.goBack();
                if (mTBSWebView.getOriginalUrl().contains("404")) {
                    finish();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Called by page script: it sets the one-booking flag before asking the page to run
     * AmountCalcu, so the booking the page starts next skips the date picker.
     */
    @JavascriptInterface
    public void CalculationIsLog() {
        //判断设备是否登陆
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            isCalculationIsLog = true;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTBSWebView.loadUrl("javascript:AmountCalcu();");
                }
            });
        }
    }

    /**
     * Works like CalculationIsLog, but the flag is set on the UI thread just before OnlineReview
     * is asked to run.
     */
    @JavascriptInterface
    public void AuditIsLog() {
        //判断设备是否登陆
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isCalculationIsLog = true;
                    mTBSWebView.loadUrl("javascript:OnlineReview();");
                }
            });
        }
    }

    /**
     * Parses the page's JSON into MapInfo and opens the map screen with its fields; lat and lng go
     * through Double.parseDouble, so a null or non-numeric value throws there.
     */
    @JavascriptInterface
    public void GetMapInfo(String info) {
        mapInfo = gson.fromJson(info, new TypeToken<MapInfo>() {
        }.getType());
        if (mapInfo != null) {
            Intent intent = new Intent(this, SimpleMapActivity.class);
            intent.putExtra("name", mapInfo.getName());
            intent.putExtra("role", mapInfo.getTypename());
            intent.putExtra("portrait", mapInfo.getPortrait());
            intent.putExtra("lat", Double.parseDouble(mapInfo.getLat()));
            intent.putExtra("lng", Double.parseDouble(mapInfo.getLng()));
            intent.putExtra("address", mapInfo.getAddress());
            startActivity(intent);
        } else {
            // Reached when the JSON gives no object, for example for an empty input string.
            ToastUtil.show(this, "监理信息获取失败,请稍候在试");
        }
    }

    /**
     * Called by page script to open the settings screen.
     */
    @JavascriptInterface
    public void SetAvatarPage() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }
}
