/*
 * A fragment that shows a user-specific web page in an X5 WebView and links that page to native
 * screens. finishCreateView builds the start URL from the current user's id and exposes the
 * fragment to the page's JavaScript as "app". It then sends every link the page follows to a
 * native activity, chosen by a substring of the URL. Page calls that need a login save their
 * arguments in fields and start LoginActivity for a result, and onActivityResult finishes the
 * action by request code. Results go back to the page as "javascript:" URLs loaded on the UI
 * thread.
 */
package com.weltaza.buildingmaterialmall.app.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.bargain_buy.BargainBuyDetailsActivity;
import com.weltaza.buildingmaterialmall.app.decoration.WebActivity;
import com.weltaza.buildingmaterialmall.app.evaluate.OutEvaluateActivity;
import com.weltaza.buildingmaterialmall.app.intergation.IntergationSubmitActivity;
import com.weltaza.buildingmaterialmall.app.intergation.IntergationWebActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.product.product_details.ProductDetailsActivity;
import com.weltaza.buildingmaterialmall.entity.ShareProjectInfo;
import com.weltaza.buildingmaterialmall.utils.ShareUtils;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.sonic.SonicWebViewClient;
import com.weltaza.swissgearlibrary.utils.CRequest;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.NetUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;

import java.util.HashMap;

import org.jetbrains.annotations.Contract;

import static android.app.Activity.RESULT_OK;

public class ServiceFragment extends BaseFragment {


    boolean isLoadUrl = true;


    /**
     * Must run before the WebView is configured, because finishCreateView uses mTBSWebView right
     * after. With user id 42, url ends in "uid=42". With no user it ends in a bare "uid=" and the
     * page loads without an id.
     */
    private void assignViews() {
        url = Constant.URL_INTERGATION + "uid=" + (BuildingMaterialApp.getInstance().getUser_2() != null ? BuildingMaterialApp.getInstance().getUser_2().getId() : "");
        mTBSWebView = (BaseWebView) $(R.id.TBS_web_view);
        // Every @JavascriptInterface method below becomes callable from page script as
        // app.methodName(...).
        mTBSWebView.addJavascriptInterface(this, "app");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops loading and detaches child views before destroy. Nulling the field drops the
        // fragment's reference to the destroyed view.
        if (mTBSWebView != null) {
            mTBSWebView.stopLoading();
            mTBSWebView.removeAllViews();
            mTBSWebView.destroy();
            mTBSWebView = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_service;
    }

    @Contract(" -> !null")
    public static ServiceFragment newInstance() {
        return new ServiceFragment();
    }

    private WebViewClient client;


    @Override
    public void finishCreateView(Bundle state) {
        assignViews();
        // Built only after assignViews has set url and mTBSWebView. It is not installed until
        // setWebViewClient further down.
        client = new SonicWebViewClient(sonicSession) {
            @Override
            public void onPageFinished(WebView view, String url) {

                // The local error page's own URL contains "404", so this check stops it from
                // reloading itself in a loop when there is no network.
                if (!url.contains("404")) {
                    // A page that finishes while neither Wi-Fi nor mobile data is reported is
                    // replaced by the bundled error page.
                    if (!BuildingMaterialApp.getInstance().isWifi() && !BuildingMaterialApp.getInstance().isMobile()) {

                        view.loadUrl("file:///android_asset/html/404.html");
                    }
                }


            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                // Any load error replaces the current content with the bundled error page.
                webView.loadUrl("file:///android_asset/html/404.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch returns true, so the WebView never navigates by itself. Links open
                // a new activity, and an empty URL is simply dropped.
                if (TextUtils.isEmpty(url))
                    return true;
                else if (url.contains("type=5")) {
                    Intent intent = new Intent(mContext, BargainBuyDetailsActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                } else if (url.contains("type=6")) {
                    // Reads the "id" query parameter. For "...?type=6&id=12" the product screen
                    // gets id "12".
                    String id = (String) CRequest.URLRequest(url).get("id");
                    Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("id", id);
                    intent.putExtra("type", "special_offer");
                    startActivity(intent);
                    return true;
                }
                //商家列表
                else if (url.contains("/Distributor/rebate_list")) {
                    // The title is also kept in urlTitle and sent to IntergationWebActivity as the
                    // "title" extra.
                    urlTitle = "商家列表";
                    Intent intent = new Intent(getActivity(), IntergationWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", urlTitle);
                    startActivity(intent);
                } else if (url.contains("Distributor/get_personal_distri")) {
                    urlTitle = "商家地图";
                    Intent intent = new Intent(getActivity(), IntergationWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", urlTitle);
                    startActivity(intent);
                } else if (url.contains("Distributor/rebate_detail")) {
                    urlTitle = "商家详情";
                    Intent intent = new Intent(getActivity(), IntergationWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", urlTitle);
                    startActivity(intent);
                } else {


                    // Any URL that matches no rule opens in the generic WebActivity.
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra(WebActivity.LINK, url);
                    startActivity(intent);
                }
                return true;
            }
        };
        mTBSWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView arg0, int arg1) {
                super.onProgressChanged(arg0, arg1);


            }

            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String message, JsResult arg3) {
                if (message != null) {
                    ToastUtil.show(getActivity(), message, Toast.LENGTH_LONG);
                }
                arg3.cancel();
                return true;
            }
        });


        mTBSWebView.setWebViewClient(client);

        // The first load of the URL built in assignViews.
        loadUrl(url);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 加载页面传来的地址，稍后清除历史记录
     */
    @JavascriptInterface
    public void selectFirmsInfo(String url) {
        // Posts to the main looper because the WebView must be driven from the UI thread. The
        // history clear runs 500 ms after the load is posted, so entries up to then are dropped.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> mTBSWebView.loadUrl(url));
        handler.postDelayed(() -> mTBSWebView.clearHistory(), 500);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void appShare(String function, String jsString, String data) {


        if (!TextUtils.isEmpty(jsString)) {
            // Runs only for a non-empty share payload. The share goes ahead even with no user, but
            // the page callback is skipped if no user is logged in when it completes.
            ShareProjectInfo info = gson.fromJson(jsString, ShareProjectInfo.class);
            new ShareUtils().share(mContext, info, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                    if (BuildingMaterialApp.getInstance().getUser_2() == null) {
                        return;
                    }
                    String id = BuildingMaterialApp.getInstance().getUser_2().getId();

                    // With function "done", id 42 and data "x" this gives
                    // "javascript:done(42,'x')". The id is inserted without quotes and data inside
                    // single quotes.
                    String url_ok = "javascript:" + function + "(" + id + ",'" + data + "')";

                    // The share result is pushed to the WebView through runOnUiThread because the
                    // WebView must be driven from the UI thread.
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            mTBSWebView.loadUrl(url_ok);

                        }

                    });
                }

                // Failed or cancelled shares send nothing back to the page.
                @Override
                public void onError(Platform platform, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(Platform platform, int i) {


                }
            });
        }

    }

    /**
     * 查看返利去提交
     */
    @JavascriptInterface
    public void submitOrderGetRebate() {

        isLoadUrl = false;
        // Logged-out users go to LoginActivity with LoginActivity.REQUEST. onActivityResult then
        // opens the submit screen only if login returns RESULT_OK.
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            startActivityForResult(new Intent(mContext, LoginActivity.class), LoginActivity.REQUEST);
        } else {
            Intent intent = new Intent(mContext, IntergationSubmitActivity.class);
            intent.putExtra("isEditor", false);
            startActivity(intent);
        }


    }

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private String urlTitle;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each pending action resumes only on RESULT_OK. A cancelled login drops it.
        if (requestCode == LoginActivity.REQUEST && resultCode == RESULT_OK) {
            Intent intent = new Intent(mContext, IntergationSubmitActivity.class);
            intent.putExtra("isEditor", false);
            startActivity(intent);
        }
        if (requestCode == 10123 && resultCode == RESULT_OK) {
            // Uses the function and json saved by needUserLlogin before login started.
            callJs(function, json);
        }
        if (requestCode == 10124 && resultCode == RESULT_OK) {
            Intent intent = new Intent(mContext, OutEvaluateActivity.class);
            // Uses the distributor id saved by outEvaluate.
            intent.putExtra("distributor_id", disid);
            startActivity(intent);
        }
    }

    /**
     * Pending arguments that are kept across the login round trip and read back in
     * onActivityResult.
     */
    String function;
    String json;
    String disid;

    @JavascriptInterface
    public void needUserLlogin(String function, String json) {
        // Arguments are saved only on the login path. Otherwise callJs runs at once with the
        // values passed in.
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            this.json = json;
            this.function = function;
            startActivityForResult(new Intent(mContext, LoginActivity.class), 10123);
        } else {
            callJs(function, json);
        }
    }

    /**
     * 商家评价
     */
    @JavascriptInterface
    public void outEvaluate(String disid) {
        // Saved before the login check, so the value is ready when request 10124 returns.
        this.disid = disid;
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            startActivityForResult(new Intent(mContext, LoginActivity.class), 10124);
        } else {
            Intent intent = new Intent(mContext, OutEvaluateActivity.class);
            intent.putExtra("distributor_id", disid);
            startActivity(intent);
        }


    }

    public void callJs(String funtion, String json) {
        // Expects a current user from getUser_2(). json is inserted as raw script, so callJs("f",
        // "{a:1}") with user 42 loads "javascript:f(42,{a:1})".
        String url = "javascript:" + funtion + "(" +
                BuildingMaterialApp.getInstance().getUser_2().getId() + "," + json + ")";

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                mTBSWebView.loadUrl(url);

            }

        });
    }

    @JavascriptInterface
    public void reconnection() {
        // The page can ask for a reload. Only when a network is available is the start url from
        // assignViews loaded again, posted to the main thread.
        if (NetUtil.isNetAvailable(BuildingMaterialApp.getInstance()) || NetUtil.isWIFI(BuildingMaterialApp.getInstance())) {
            L.d("WEB", "刷新");
            new Handler(Looper.getMainLooper()).post(() -> loadUrl(url));
        }

    }
}
