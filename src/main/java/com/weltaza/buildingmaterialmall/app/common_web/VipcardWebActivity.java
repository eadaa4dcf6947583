/*
 * Shows a membership card page in a WebView with a toolbar title and a progress bar, loading the
 * url and title passed in the intent. A CommonViewClient subclass keeps every link inside the
 * activity. tel: links open the dialer, one chat host is dropped, a link to the app index returns
 * RESULT_OK and closes the screen, and anything else loads in place. The activity is exposed to
 * page script as "app", and the page reloads each time the activity resumes.
 */
package com.weltaza.buildingmaterialmall.app.common_web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;

/**
 * 会员卡WebView页面
 */
public class VipcardWebActivity extends BaseActivity {


    private Toolbar toolbar;
    private TextView tv_toolbar;
    private ProgressBar pb_progressbar;

    /**
     * Built in initViews as an anonymous subclass. Only shouldOverrideUrlLoading changes
     * behaviour; the page callbacks just call CommonViewClient.
     */
    private CommonViewClient client;

    private String url;
    private LinearLayout ll_vipcard_web;
    private String title;

    /**
     * mTBSWebView is inherited from BaseActivity and must be bound here before initViews
     * configures it.
     */
    private void initViewId() {
        toolbar = (Toolbar) findViewById(R.id.vipcard_web_toolbar);
        tv_toolbar = (TextView) findViewById(R.id.tv_vipcard_toolbar);
        pb_progressbar = (ProgressBar) findViewById(R.id.pb_viocard);
        mTBSWebView = (BaseWebView) findViewById(R.id.vipcard_web);
        ll_vipcard_web = (LinearLayout) findViewById(R.id.ll_vipcard_web);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vipcard_web;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initViewId();

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        tv_toolbar.setText(title);

        //创建Client
        client = new CommonViewClient(VipcardWebActivity.this) {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }

            //拨打电话
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String dailUrl) {
                // Every branch returns true, so the WebView never loads a URL on its own. In-place
                // loads go through view.loadUrl.
                if (dailUrl.contains("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(dailUrl)));
                    return true;
                } else if (dailUrl.contains("http://p.qiao.baidu.com/")) {
                    return true;
                } else if (dailUrl.contains("/index?platform=app")) {
                    //回到首页时设置结果并关闭页面
                    setResult(RESULT_OK);
                    finish();
                    return true;
                } else {
                    view.loadUrl(dailUrl);
                    return true;
                }
            }
        };

        //进度条改变的监听
        mTBSWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // The bar hides at 80 percent and above, before the load completes. Below 80 it
                // shows the exact progress.
                if (newProgress >= 80) {
                    //加载好
                    if (pb_progressbar != null) {
                        pb_progressbar.setVisibility(View.GONE);
                    }
                } else {

                    pb_progressbar.setVisibility(View.VISIBLE);
                    pb_progressbar.setProgress(newProgress);
                }

            }

            //js弹出框,使用ToastUtil.show显示
            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                if (s1 != null) {
                    ToastUtil.show(VipcardWebActivity.this, s1);
                }
                // cancel() ends the alert so the script continues, and returning true suppresses
                // the default dialog. The message appears as a toast instead.
                jsResult.cancel();
                return true;
            }

        });

        mTBSWebView.addJavascriptInterface(VipcardWebActivity.this, "app");
        mTBSWebView.setWebViewClient(client);
        mTBSWebView.loadUrl(url);
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);//返回
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断在会员页，是否有上个页面，如果有，返回
                if (mTBSWebView.canGoBack()) {
                    // Setting LOAD_CACHE_ELSE_NETWORK before goBack lets the earlier page come
                    // from cache. Nothing resets the mode, so later loads use it too.
                    mTBSWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                    mTBSWebView.goBack();
                    tv_toolbar.setText(title);
                } else {
                    finish();
                }

            }
        });
    }

    /**
     * 返回键监听
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTBSWebView.canGoBack()) {
                mTBSWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
                mTBSWebView.goBack();
                // The navigation icon is shown while history remains and is cleared just before
                // the activity finishes.
                toolbar.setNavigationIcon(R.mipmap.back);
                return true;
            } else {
                toolbar.setNavigationIcon(null);
                finish();
            }
        }

        // Other keys, and back after finish, also return false, so the system still handles them.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onEvent(this, "我的页面会员卡点击量", "eventLabel", 1);
        //每次回到页面时重新加载
        if (!TextUtils.isEmpty(url)) {
            mTBSWebView.reload();
        }
    }
}
