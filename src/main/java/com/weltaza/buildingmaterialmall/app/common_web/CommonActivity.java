/*
 * Runs a web page in the WebView inherited from CommonWebJustCheckActivity, routes link clicks and
 * exposes methods that page script calls for login checks, sharing, fund pages and analytics.
 * Clicks pass through myShouldOverrideUrlLoading, which opens article links natively, dials tel:
 * links, ignores one chat host and loads anything else in place. Sharing and the share reward
 * request both reuse the inherited params map and clear it before filling it. Both the toolbar
 * back button and the back key step through WebView history before leaving, and they restore the
 * original title once no history remains.
 */
package com.weltaza.buildingmaterialmall.app.common_web;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.widgets.ShareSelectFragment;

import com.baidu.mobstat.StatService;
import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;
import com.weltaza.buildingmaterialmall.app.found.FoundDetailActivity;
import com.weltaza.buildingmaterialmall.app.home.TopNewsOfDecorationDetailsActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.map.MapActivity;
import com.weltaza.buildingmaterialmall.app.setting.SettingActivity;
import com.weltaza.buildingmaterialmall.entity.ShareFunde;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.ShareUtils;
import com.weltaza.buildingmaterialmall.widgets.SpecialAskDialog;
import com.weltaza.swissgearlibrary.rxbus.RxBus;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 经过验证的WebView页面
 */
public class CommonActivity extends CommonWebJustCheckActivity {

    /**
     * Kept as a field so that the anonymous Moments listener dismisses the same fragment that was
     * added.
     */
    private ShareSelectFragment shareFragment;
    private String channel = BuildingMaterialApp.getInstance().getChannel().replace("_", "").replace(" ", "");//获取渠道名称

    @Override
    public void alterSource() {
    }

    @Override
    public void myShouldOverrideUrlLoading(WebView view, String url) {
        // The checks run in this order, so a URL containing zxlist?id= always opens
        // TopNewsOfDecorationDetailsActivity with the full URL and a fixed title, and counts one
        // article view.
        if (url.contains("zxlist?id=")) {
            StatService.onEvent(this, "wenzhangxiangqing", "文章详情页浏览量", 1);
            Intent intent = new Intent(CommonActivity.this, TopNewsOfDecorationDetailsActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", getString(R.string.top_news_of_decoration_details));
            startActivity(intent);
        } else if (url.contains("p.qiao.baidu.com/cps/")) {
            // Links to this host are only logged and are not loaded, so the current page stays.
            L.d("百度");
        } else if (url.contains("tel:")) {
            // ACTION_DIAL opens the dialer with the number filled in. It does not place the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse((url))));
        } else {
            view.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                // A failed load shows the title "请求失败". In that state, back closes the screen
                // instead of stepping through history.
                if (tvTitle.getText().equals("请求失败")) {
                    finish();
                } else if (mTBSWebView.canGoBack()) {
                    mTBSWebView.goBack();
                    // After stepping back, if no earlier entry remains, this is the first page, so
                    // the title passed in is shown again.
                    if (!TextUtils.isEmpty(title) && !mTBSWebView.canGoBack()) {
                        tvTitle.setText(title);
                    }
                } else {
                    finish();
                }
                break;
            case R.id.iv_toolBar_right: //专家问答的分享点击事件
                StatService.onEvent(this, "zjwdshare", "专家问答分享次数", 1);
                // Loading a javascript: URL runs the page's expert_ask_share function in the page.
                runOnUiThread(() -> {
                    mTBSWebView.loadUrl("javascript:expert_ask_share();");
                });
                break;
            case R.id.iv_toolBar_collection: //toolBar  专家问答收藏
                StatService.onEvent(this, "zjwdcollection", "专家问答收藏", 1);
                new SpecialAskDialog(this).show();

                break;
        }
    }

    /**
     * Page script calls this method off the UI thread, so the WebView call is posted with
     * runOnUiThread. A logged-in user's id is passed to AskBombBox. Otherwise LoginActivity opens.
     */
    @JavascriptInterface
    public void AskIsLog() {
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            runOnUiThread(() -> {
                mTBSWebView.loadUrl("javascript:AskBombBox(" + BuildingMaterialApp.getInstance().getUser_2().getId() + ");");
            });
        }
    }

    @JavascriptInterface
    public void SetAvatarPage() {
        startActivity(new Intent(this, SettingActivity.class));
    }

    //基金页面明细查看入口跳转
    @JavascriptInterface
    public void toFundDetails() {
        L.d("查看更多明细");
        startActivity(new Intent(this, FoundDetailActivity.class));
    }

    /**
     * 各页面点击的微信分享
     */
    @JavascriptInterface
    public void severShare(String from) {
        L.d("分享类型:" + from);
        if (BuildingMaterialApp.getInstance().isNeedLogin()) { //没有登录
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // params is the inherited map that shareGetFunde also fills. Clearing it drops keys
            // left by an earlier request.
            params.clear();
            if ("zxjijininvite".equals(from)) { //立即邀请按钮，多加一个参数
                StatService.onEvent(this, "fundpageinvite", "基金页立即邀请按钮点击量", 1);
                params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
                params.put("page", from);
                new ShareUtils()
                        .with(CommonActivity.this)
                        .setApi("service_share_data").setParams(params)
                        .listener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                StatService.onEvent(CommonActivity.this, "sharesuccessnum", "基金好友接力分享成功次数", 1);
                                Snackbar.make(tvTitle, "分享成功,等待好友领取", Snackbar.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                            }
                        })
                        .toShare();

            } else if ("zxjijinshare".equals(from)) {
                StatService.onEvent(this, "gotosharefund", "基金页去分享按钮点击量", 1);
                params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
                params.put("page", from);
                shareFragment = ShareSelectFragment.newInstance(CommonActivity.this, params, "service_share_data");
                shareFragment.setShowWechatMoments(true);
                shareFragment.setWechatMomentsListener(new ShareSelectFragment.WechatMomentsListener() {
                    @Override
                    public void onComplete() {
                        StatService.onEvent(CommonActivity.this, "fundpagesharesuccess", "基金报价器分享成功的次数", 1);
                        // The reward request runs only after a completed Moments share. Cancel
                        // only closes the picker.
                        shareGetFunde(); //分享成功获得基金
                        shareFragment.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        shareFragment.dismiss();
                    }
                });
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // Added by tag with no container view. commitAllowingStateLoss avoids an exception
                // if the activity state was already saved when the script call arrives.
                ft.add(shareFragment, "WechatMoments");
                ft.commitAllowingStateLoss();
            } else {
                // This branch sends only the page key, so no user id goes with these shares.
                params.clear();
                //如果是vip服务
                if ("zxgw".equals(from)) {
                    StatService.onEvent(this, "vippageshare", "VIP顾问服务分享成功的次数", 1);
                }
                if ("zxjl".equals(from)) {
                    StatService.onEvent(this, "jialishare", "免费监理服务分享成功的次数", 1);
                }
                if ("hxsj".equals(from)) {
                    StatService.onEvent(this, "huxingshejishare", "免费设计服务分享成功的次数", 1);
                }

                params.put("page", from);
                new ShareUtils()
                        .with(CommonActivity.this)
                        .setApi("service_share_data").setParams(params)
                        .listener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                ToastUtil.show(CommonActivity.this, "分享成功");
                            }

                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                            }
                        })
                        .toShare();
            }
        }
    }

    /*
    * 实现分享获得的基金
    * */
    private void shareGetFunde() {
        // Requests the share reward with the user id. On status 200, the fund amount and points
        // are shown in a snackbar and the page reloads so it shows the new balance. On status 400,
        // the server message is shown as a toast.
        params.clear();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        // The subscription is added to compositeSubscription and bound to the activity lifecycle.
        // The request runs on the io scheduler and results arrive on the main thread, where the
        // views are touched.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("share_get_funds", params).toJson())
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {
                            ShareFunde shareFunde = CommonActivity.this.gson.fromJson(responseBean.getData(), ShareFunde.class);
                            String doneimg = "分享成功，奖励" + shareFunde.getGetDecorateFund() + "元装修基金，同时获得" + shareFunde.getUserScore() + "个积分";
                            Snackbar.make(CommonActivity.this.tvTitle, doneimg, Snackbar.LENGTH_LONG).show();
                            //让当前的页面刷新，获得当前的基金的收益
                            mTBSWebView.reload();
                        } else if ("400".equals(responseBean.getStatus())) {
                            ToastUtil.show(CommonActivity.this, responseBean.getMessage());
                        }
                        // The dialog is dismissed for any status. A status other than 200 or 400
                        // gives no other feedback.
                        mDialog.dimissDialog();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mDialog.dimissDialog();
                        ToastUtil.show(CommonActivity.this, "请求失败,请检查网络状态");
                    }
                }));
    }


    /**
     * 跳转视觉地图页面
     */
    @JavascriptInterface
    public void goToVisionmap() {
        Intent intent = new Intent(CommonActivity.this, MapActivity.class);
        // The currentMap extra carries a view id, R.id.tv_supervisor_map, for MapActivity to read.
        intent.putExtra("currentMap", R.id.tv_supervisor_map);
        startActivity(intent);
    }


    /*
    * 基金页点击立即领取 领取的是每日领取的资金
    * */
    @JavascriptInterface
    public void everydayGetFund() {
        // This callback and the fund-page callbacks below only record an analytics event. Nothing
        // else happens on the app side.
        StatService.onEvent(this, "everydaypagefundget", "基金页立即领取按钮点击量", 1);
    }

    /*
    * 基金页点击立即领取 领取的是每日领取的资金 并且保存到我的存钱罐
    * */
    @JavascriptInterface
    public void everydayFundSave() {
        StatService.onEvent(this, "everydayfundpagesave", "基金页立即领取按钮点击量", 1);
    }

    @JavascriptInterface
    public void useFundMoney() {
        StatService.onEvent(this, "fundpageusefund", "基金页我要使用基金按钮点击量", 1);
    }


    @JavascriptInterface
    public void applyFundMoney() {
        StatService.onEvent(this, "applyusefund", "基金页申请使用按钮点击量", 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
         * 返回成功且当前是基金页面时,重新加载基金页面
         */
        if (requestCode == 10123 && resultCode == RESULT_OK
                && mTBSWebView.getUrl().contains(Constant.URL_ZXJIJIN)) {
            mTBSWebView.loadUrl(Constant.URL_ZXJIJIN + BuildingMaterialApp.getInstance().getUser_2().getId());
            needClearHistory = true;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (tvTitle.getText().equals("请求失败")) {
                finish();
            }
            // Returning true consumes the key while history remains. When none remains, out() is
            // called, an empty event is posted on RxBus under IntergationWebActivity.refresh, and
            // false lets the system handle the key as well.
            if (mTBSWebView.canGoBack()) {
                mTBSWebView.goBack();
                if (!TextUtils.isEmpty(title) && !mTBSWebView.canGoBack()) {
                    tvTitle.setText(title);
                }
                return true;
            } else {
                out();
                RxBus.get().post("IntergationWebActivity.refresh", "");
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
