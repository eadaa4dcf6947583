/*
 * Displays the bargain-buy web page, adding a platform marker to its address and fetching share
 * data that enables a toolbar share button. Links to bargain detail pages open
 * BargainBuyDetailsActivity with the link, the service page opens ServiceAssuranceActivity, and
 * any other link loads in the same WebView. The share button appears only once the share request
 * returns status 200, and share() does nothing until shareProjectInfo has been filled.
 */
package com.weltaza.buildingmaterialmall.app.bargain_buy;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;
import com.weltaza.buildingmaterialmall.app.service_assurance.ServiceAssuranceActivity;
import com.weltaza.buildingmaterialmall.entity.ShareProjectInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.ShareUtils;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 砍价购界面
 */

public class BargainBuyActivity extends CommonWebJustCheckActivity {
    /**
     * Null until GetShareData answers with 200; share() checks it so early taps are ignored.
     */
    private ShareProjectInfo shareProjectInfo;

    @Override
    public void alterSource() {
        // Example: a url ending in ?id=5 becomes ?id=5&platform=app; a url that already contains
        // platform=app, or a null url, is left as it is, so repeated calls do not append twice.
        if (url != null && !url.contains("platform=app")) {
            url += "&platform=app";
        }
        // Share data is requested here, together with preparing the url.
        getShareInfo();
    }

    @Override
    public void onClick(View v) {
        // super handles the common toolbar clicks first; this class adds only the right-hand icon
        // as the share button.
        super.onClick(v);
        int resId = v.getId();
        if (resId == R.id.iv_toolBar_right) {
            share();
        }
    }

    @Override
    public void myShouldOverrideUrlLoading(WebView view, final String url) {
        // Checks run in order: detail links open a separate activity with the full url, the
        // service page opens its own screen, and anything else stays in this WebView.
        if (url.contains("/redemption/detail?")) {
            Intent intent = new Intent(this, BargainBuyDetailsActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (url.contains("/onsale/fuwu")) {
            startActivity(new Intent(this, ServiceAssuranceActivity.class));
        } else {
            view.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the whole page and returns true, so super never sees the back key; any other
        // key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getShareInfo() {
        params.clear();
        // uid is sent only for a logged-in user with a non-null id; otherwise the request carries
        // only type.
        if (!BuildingMaterialApp.getInstance().isNeedLogin() && BuildingMaterialApp.getInstance().getUser_2().getId() != null) {
            params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        }
        params.put("type", "2");
        // The request retries network failures according to RetryWhenNetworkException, runs on an
        // IO thread and delivers results on the main thread, bound to this activity's lifecycle.
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("GetShareData", params).toJson())
                .compose(bindToLifecycle())
                .retryWhen(new RetryWhenNetworkException())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {
                            // The share icon becomes visible only on a 200 reply; with other
                            // statuses or an error it keeps whatever visibility it had.
                            iv_toolBar_right.setVisibility(View.VISIBLE);
                            shareProjectInfo = gson.fromJson(responseBean.getData(), ShareProjectInfo.class);
                        }
                    }
                });
        // The subscription is kept in compositeSubscription with the activity's other requests so
        // they can be released together.
        compositeSubscription.add(subscription);
    }

    private void share() {
        // Tapping before share data has arrived does nothing.
        if (shareProjectInfo == null) {
            return;
        }
        ShareUtils shareUtils =new ShareUtils();
        shareUtils.share(this,shareProjectInfo,null);

    }
}
