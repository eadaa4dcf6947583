/*
 * Base activity that hooks each screen into app-wide services and, when a subclass supplies a web
 * view, into a Sonic-backed page loading path. initViews must assign mTBSWebView, url,
 * refreshLayout and the refresh listener, because onCreate reads them right after it returns. A
 * Sonic session is made in initializeWebSetting only for a non-empty url. loadUrl then starts
 * loading through the session client instead of the web view. onDestroy undoes the registrations
 * and releases the subscriptions, the web view and the session in turn.
 */
package com.weltaza.swissgearlibrary.base;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.weltaza.swissgearlibrary.manager.ActivityManager;
import com.weltaza.swissgearlibrary.rxbus.RxBus;
import com.weltaza.swissgearlibrary.sonic.SonicJavaScriptInterface;
import com.weltaza.swissgearlibrary.sonic.SonicSessionClientImpl;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.widgets.dialog.ShapeLoadingDialogMessage;
import com.weltaza.swissgearlibrary.widgets.refreshLayout.MyRefreshHeader;
import com.weltaza.swissgearlibrary.widgets.refreshLayout.RefreshLayout;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * Activity基类
 * <p>
 * onCreate 依次：加入 ActivityManager 和 RxBus → setContentView(getLayoutId()) → setStatusBar()
 * → initViews(savedInstanceState) → (initViews 中赋值了 mTBSWebView / refreshLayout 时)网页设置和下拉刷新头部
 * → initToolBar()。onDestroy 时从 ActivityManager 和 RxBus 移除，取消 compositeSubscription，销毁 mTBSWebView。
 */
public abstract class BaseActivity extends RxAppCompatActivity {
    /**
     * Created in every onCreate and unsubscribed in onDestroy, so subscriptions added to it end
     * with the activity.
     */
    protected CompositeSubscription compositeSubscription;
    protected ShapeLoadingDialogMessage mDialog;
    protected Gson gson = new Gson();
    protected Map<String, Object> params = new HashMap<>();
    protected BaseWebView mTBSWebView;
    protected RefreshLayout refreshLayout;
    protected WebSettings mWebSetting;
    protected MyRefreshHeader header;
    /**
     * Read by initializeWebSetting, so it must be set in initViews before onCreate calls that;
     * otherwise no Sonic session is created.
     */
    protected String url;
    protected SonicSession sonicSession;
    /**
     * Set only when a Sonic session exists; loadUrl uses its presence to choose between the
     * session and direct loading.
     */
    private SonicSessionClientImpl sonicSessionClient;
    /**
     * Only stored here; onCreate attaches it, and only when refreshLayout was assigned too.
     */
    private RefreshLayout.OnRefreshListener onRefreshListener;

    /**
     * 布局id
     */
    public abstract @LayoutRes
    int getLayoutId();

    /**
     * 查找并初始化控件、发起首次请求
     */
    public abstract void initViews(Bundle savedInstanceState);

    /**
     * 设置标题栏，在 initViews 之后调用
     */
    public abstract void initToolBar();

    /**
     * 监听刷新事件，须在 initViews 中(赋值 refreshLayout 的同时)设置
     */
    protected void setRefresListener(RefreshLayout.OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        RxBus.get().register(this);
        compositeSubscription = new CompositeSubscription();
        mDialog = ShapeLoadingDialogMessage.newInstance(this);
        setContentView(getLayoutId());
        setStatusBar();
        // Subclasses assign mTBSWebView, refreshLayout, url and the refresh listener inside
        // initViews, so the web and refresh setup below sees only what was set there.
        initViews(savedInstanceState);
        // initializeWebSetting uses mTBSWebView without a null check, so it is called only when
        // initViews assigned one.
        if (mTBSWebView != null) {
            initializeWebSetting();
        }
        if (refreshLayout != null) {
            L.d("refreshLayout 加载");
            //刷新头部挂载
            header = new MyRefreshHeader(this);
            refreshLayout.setRefreshHeader(header);
            // A listener set after onCreate has finished is never attached, since this is the only
            // place that passes it on.
            if (onRefreshListener != null) {
                refreshLayout.setRefreshListener(onRefreshListener);
            }
        }
        initToolBar();
    }

    /**
     * 状态栏：默认使用主题的 colorPrimary，子类可改写(如全屏图片页)
     */
    protected void setStatusBar() {
        // setStatusBarColor exists only from Lollipop on; older versions keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue value = new TypedValue();
            // resolveAttribute returns false when the theme lacks colorPrimary, leaving the bar
            // unchanged; with references resolved, value.data holds the final colour.
            if (getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true)) {
                getWindow().setStatusBarColor(value.data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the StatService.onPause call below so the statistics service counts each
        // visible period of this screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 界面销毁时调用一些方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        ActivityManager.getInstance().removeActivity(this);
        // Never null here, since onCreate always sets it before any subclass code runs.
        compositeSubscription.unsubscribe();
        //手动销毁mTBSWebView
        if (mTBSWebView != null) {
            // Loading is stopped and child views removed before destroy, then the field is cleared
            // so later code cannot reach the destroyed view.
            mTBSWebView.stopLoading();
            mTBSWebView.removeAllViews();
            mTBSWebView.destroy();
            mTBSWebView = null;
        }
        if (null != sonicSession) {
            sonicSession.destroy();
            sonicSession = null;
        }
    }

    /**
     * 初始化WebView设置及Sonic会话
     */
    public void initializeWebSetting() {
        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        builder.setSupportLocalServer(true);
        // With no url, no Sonic session is made and the page loads straight through mTBSWebView in
        // loadUrl.
        if (!TextUtils.isEmpty(url)) {
            // The null check below covers both an empty url and a createSession call that gives no
            // session.
            sonicSession = SonicEngine.getInstance().createSession(url, builder.build());
        }
        if (null != sonicSession) {
            sonicSession.bindClient(sonicSessionClient = new SonicSessionClientImpl());
            mTBSWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            Intent intent = new Intent();
            // Records the load start time under PARAM_LOAD_URL_TIME in the intent handed to the
            // sonic JavaScript bridge.
            intent.putExtra(SonicJavaScriptInterface.PARAM_LOAD_URL_TIME, System.currentTimeMillis());
            mTBSWebView.addJavascriptInterface(new SonicJavaScriptInterface(sonicSessionClient, intent), "sonic");
        }
        // These settings apply whether or not a Sonic session was created.
        mWebSetting = mTBSWebView.getSettings();
        mWebSetting.setDefaultTextEncodingName("utf-8");
        mWebSetting.setJavaScriptEnabled(true);//设置支持js
        mWebSetting.setLoadWithOverviewMode(true);//设置在加载页面时的可视化范围
        mWebSetting.setJavaScriptCanOpenWindowsAutomatically(true);//主要就是使 window.open有用
        mWebSetting.setUseWideViewPort(true);
        mWebSetting.setDomStorageEnabled(true);//设置跟存储相关的，必须要设置的
        mWebSetting.setAllowFileAccess(true);//允许访问文件
        mWebSetting.setLoadsImagesAutomatically(true);//自动加载图片
        mWebSetting.setSupportZoom(true); // 支持放大缩小
        mWebSetting.setBuiltInZoomControls(true);
        mTBSWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 屏蔽长按复制功能
                return true;
            }
        });
    }

    /**
     * 加载Url/html：有Sonic会话时由会话加载，否则直接交给mTBSWebView
     */
    public void loadUrl(@NotNull String url) {
        //启动sonic
        if (sonicSessionClient != null) {
            // The session client is bound to the web view and marked ready only here, not in
            // initializeWebSetting; the url argument is not used on this branch.
            sonicSessionClient.bindWebView(mTBSWebView);
            sonicSessionClient.clientReady();
        } else if (mTBSWebView != null) {
            // Without a session the argument goes straight to the web view.
            mTBSWebView.loadUrl(url);
        } else {
            // Reached when initViews never assigned mTBSWebView, so the user sees a load-failure
            // toast instead.
            ToastUtil.show(getApplicationContext(), "网页加载失败");
        }
    }

    /**
     * 预先创建目标页的Sonic会话，再打开网页Activity
     */
    public void startWebActivity(@NotNull String url, @NotNull Intent intent) {
        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        builder.setSupportLocalServer(true);

        // pre-create the sonic session before starting the activity
        if (SonicEngine.getInstance().preCreateSession(url, builder.build())) {
            // The click time is added only when pre-creation succeeds; the activity is started
            // either way.
            intent.putExtra(SonicJavaScriptInterface.PARAM_CLICK_TIME, System.currentTimeMillis());
        }
        startActivity(intent);
    }
}
