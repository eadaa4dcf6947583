/*
 * Loads the page given by the intent's "url" extra into the X5 web view and shows the "title"
 * extra in a custom header with a back button. Link loads are intercepted: detail links reopen
 * this activity on the new page, and rule links open CheckGroupRuleActivity. Every load, matched
 * or not, returns true, so the current view never navigates itself. A progress bar tracks loading
 * until it reaches 80 percent.
 */
package com.weltaza.buildingmaterialmall.app.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;

public class OpenGroupActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageButton ibBack;
    private ProgressBar progressBar;
    private WebViewClient client;
    private String url;
    private String title;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // mTBSWebView is a field of BaseActivity and must be assigned before initWeb uses it.
        mTBSWebView = (BaseWebView) findViewById(R.id.ev_web);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        progressBar = (ProgressBar) findViewById(R.id.progress);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        initWeb();
    }

    private void initWeb() {
        client = new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String pageUrl) {
                // The detail pattern already includes "?", so the flag is appended with "&"; for
                // example ".../pintuan/detail?id=5" becomes
                // ".../pintuan/detail?id=5&platform=app". The rule pattern has no "?", so it gets
                // "?platform=app".
                if (pageUrl.contains("pintuan/detail?")) {
                    Intent intent = new Intent(OpenGroupActivity.this, OpenGroupActivity.class);
                    intent.putExtra("url", pageUrl + "&platform=app");
                    intent.putExtra("title", "开启拼团");
                    startActivity(intent);
                    return true;
                }
                else if (pageUrl.contains("pintuan/rulept")) {
                    Intent intent = new Intent(OpenGroupActivity.this, CheckGroupRuleActivity.class);
                    intent.putExtra("url", pageUrl + "?platform=app");
                    intent.putExtra("title", "拼团规则");
                    startActivity(intent);
                    return true;
                }
                return true;

            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

            }
        };

        mTBSWebView.setWebViewClient(client);
        mTBSWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // At 80 or more the bar is hidden; below that it is shown with the current value,
                // so a page at 45 shows the bar at 45.
                if(i>=80){
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
                else{
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(i);
                }
            }

        });

        // Page scripts reach this activity's exposed methods through the name "app".
        mTBSWebView.addJavascriptInterface(this,"app");
        mTBSWebView.loadUrl(url);
    }



    @Override
    public int getLayoutId() {
        return R.layout.avtivity_open_group;
    }

    /**
     * Left empty; the header here is tvTitle and ibBack, wired in initViews, rather than a
     * Toolbar.
     */
    @Override
    public void initToolBar() {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ib_back){
            finish();
        }
    }
}
