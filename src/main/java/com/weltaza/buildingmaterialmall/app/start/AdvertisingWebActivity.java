/*
 * Web screen that opens an ad's link, using the title and link that AdvertisingActivity puts in
 * the intent. The page loads in the TBS WebView, and every followed link stays in that view. A
 * tel: link instead shows a confirm dialog before it is handed to an ACTION_VIEW intent. Both the
 * toolbar arrow and the hardware Back key step back through web history before calling out(). The
 * activity is exposed to JavaScript as "app": AskIsLog either opens the login screen or passes the
 * user id back to the page, and a return from login reloads the page.
 */
package com.weltaza.buildingmaterialmall.app.start;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;
import com.weltaza.buildingmaterialmall.app.common_web.CommonViewClient;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;

public class AdvertisingWebActivity extends CommonWebJustCheckActivity {
    /**
     * Intent extra keys, written by AdvertisingActivity.skipActivity and read back in initViews.
     */
    public static String TITLE = "title";
    public static String LINK = "link";

    private TextView mToolbarTitle;

    private Toolbar mToolBar;

    private ContentLoadingProgressBar progressBar;

    /**
     * Fixed title from the intent. When it is empty, this class never sets the toolbar title.
     */
    private String title;
    private WebViewClient client;

    @Override
    public int getLayoutId() {
        return R.layout.activity_advertising_web;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        title = getIntent().getStringExtra(TITLE);
        // The inherited url must be set before initView, because initView ends by loading it.
        url = getIntent().getStringExtra(LINK);
        initView();
    }

    @Override
    public void myShouldOverrideUrlLoading(WebView view, String url) {
        // Every link is loaded in the same view instead of opening another app.
        view.loadUrl(url);
    }

    @Override
    public void initToolBar() {
        // The toolbar shows its title through mToolbarTitle, so the action bar's own title is
        // turned off.
        mToolBar.setTitleTextColor(Color.parseColor("#ffffff"));
        setSupportActionBar(mToolBar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through the page history first and only calls out() on the first
                // page.
                if (mTBSWebView.canGoBack()) {
                    mTBSWebView.goBack();// 返回前一个页面
                } else {
                    out();
                }
            }
        });
    }

    public void initView() {
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolBar = (Toolbar) findViewById(R.id.tool_bar);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progress);
        mTBSWebView = (BaseWebView) findViewById(R.id.TBS_web_view);
        client = new CommonViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL containing "tel:" opens a dialog titled with Constant.SERVICE_TEL.
                // Confirming passes the URL to ACTION_VIEW, and returning true keeps the WebView
                // from loading it.
                if(url.contains("tel:")){
                    new SweetAlertDialog(AdvertisingWebActivity.this)
                            .setConfirmText("呼叫")
                            .setTitleText(Constant.SERVICE_TEL)
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    AdvertisingWebActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
                                }
                            })
                            .setCancelText("取消")
                            .show();
                    return true;
                }
                // Every other URL loads in place; returning true tells the WebView the load has
                // been handled.
                view.loadUrl(url);
                return true;
            }
        };
        mTBSWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
            }

            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // Below 80 the bar shows the value (45 shows 45); at 80 or above it is hidden (85
                // hides it).
                if (i >= 80) {
                    if (null != progressBar) {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(i);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Page titles are ignored, and the intent's title is applied only while there is
                // no history to go back to.
                if (!TextUtils.isEmpty(AdvertisingWebActivity.this.title)) {
                    if(null != mTBSWebView) {//标题控制，非web自带
                        if(!mTBSWebView.canGoBack()) {//根据上一页面是否有返回键
                            mToolbarTitle.setText(AdvertisingWebActivity.this.title);
                        }
                    }
                }
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                // The alert text is shown as a toast. cancel closes the alert at once, and
                // returning true suppresses the native dialog.
                if (s1 != null) {
                    ToastUtil.show(AdvertisingWebActivity.this, s1);
                }
                jsResult.cancel();//支持在js中使用alert()
                return true;
            }

        });
        // Registers this activity as "app"; only methods marked @JavascriptInterface can be called
        // from the page.
        mTBSWebView.addJavascriptInterface(this, "app");//添加js监听
        mTBSWebView.setWebViewClient(client);
        loadUrl(url);
    }

    @JavascriptInterface
    public void AskIsLog() {
        // Called on the JavaScript bridge thread, which is why the page call is posted with
        // runOnUiThread. Login starts with request code 0, and onActivityResult then reloads the
        // page.
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            startActivityForResult(new Intent(this, LoginActivity.class), 0);//全局判断登录
        } else {
            runOnUiThread(() -> {
                // The user id is written into the script unquoted, as the argument to the page's
                // AskBombBox.
                mTBSWebView.loadUrl("javascript:AskBombBox(" + BuildingMaterialApp.getInstance().getUser_2().getId() + ");");
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Whatever the result, the page reloads through the base class's disposeUrl only if a user
        // now exists.
        if (BuildingMaterialApp.getInstance().getUser_2() != null) {
            loadUrl(disposeUrl(url));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page and is consumed; on the first page it calls out() and
        // returns false. Other keys are neither handled here nor passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//android系统回退键响应
            if (mTBSWebView.canGoBack()) {
                mTBSWebView.goBack();
            } else {
                out();
                return false;
            }
            return true;
        }
        return false;
    }
}
