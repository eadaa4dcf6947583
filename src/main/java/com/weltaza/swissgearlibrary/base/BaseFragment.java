/*
 * Abstract base for the app's fragments. onCreateView inflates the layout from getLayoutResId and
 * caches the context, loading dialog and host activity. onViewCreated then creates the
 * subscription container, calls the subclass's finishCreateView, and only afterwards configures
 * whichever of mTBSWebView and refreshLayout the subclass assigned there. The web view setup
 * builds a Sonic session when url is non-empty, and loadUrl later either hands control to that
 * session's client or loads the page directly. Resume and pause report page start and end to
 * StatService under the class's simple name, and onDestroy tears down the web view and session.
 */
package com.weltaza.swissgearlibrary.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.trello.rxlifecycle.components.support.RxFragment;
import com.weltaza.swissgearlibrary.sonic.SonicJavaScriptInterface;
import com.weltaza.swissgearlibrary.sonic.SonicSessionClientImpl;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.widgets.dialog.ShapeLoadingDialogMessage;
import com.weltaza.swissgearlibrary.widgets.refreshLayout.MyRefreshHeader;
import com.weltaza.swissgearlibrary.widgets.refreshLayout.RefreshLayout;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import rx.subscriptions.CompositeSubscription;

/**
 * Fragment基类
 */
@SuppressWarnings({"ALL", "SameParameterValue"})
public abstract class BaseFragment extends RxFragment {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_SONIC = 1;
    public static final int MODE_SONIC_WITH_OFFLINE_CACHE = 2;
    public static final String URL = "url";
    public static final String MODE = "mode";
    protected FragmentActivity activity;
    protected View parentView;
    protected LayoutInflater inflater;
    protected CompositeSubscription compositeSubscription;
    protected ShapeLoadingDialogMessage mDialog;
    protected Gson gson = new Gson();
    protected Map<String, Object> params = new HashMap<>();
    protected BaseWebView mTBSWebView;
    protected RefreshLayout refreshLayout;
    protected WebSettings mWebSetting;
    protected MyRefreshHeader header;
    // Read in initializeWebSetting, so a subclass must assign it in finishCreateView or earlier
    // for a Sonic session to be created; null or empty skips Sonic.
    protected String url;
    protected SonicSession sonicSession;
    protected Context mContext;
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";
    private static final int PERMISSION_REQUEST_CODE_STORAGE = 1;
    private String appCacheDir;
    // Non-null only after initializeWebSetting created a session; loadUrl uses it to choose
    // between Sonic and a direct load.
    private SonicSessionClientImpl sonicSessionClient;
    private RefreshLayout.OnRefreshListener onRefreshListener;

    /**
     * 监听刷新事件
     */
    protected void setRefresListener(RefreshLayout.OnRefreshListener listener) {
        // Only stored here; onViewCreated attaches it to refreshLayout, so it must be set before
        // that runs to take effect.
        this.onRefreshListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeInit();
        // On recreation, re-applies the saved hidden flag with a transaction so a fragment
        // restores its hidden state; if the key is absent, getBoolean yields false and the
        // fragment is shown.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }

    }

    // Called from onViewCreated after inflation; subclasses find their views here and may assign
    // mTBSWebView, refreshLayout and url for the base to configure right after.
    public abstract void finishCreateView( Bundle state);

    public abstract @LayoutRes
    int getLayoutResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext must be set here because onViewCreated uses it to build the refresh header.
        mContext = getActivity();
        mDialog = ShapeLoadingDialogMessage.newInstance(mContext);
        this.inflater = inflater;
        parentView = inflater.inflate(getLayoutResId(), container, false);
        // Overwrites the value cached in onAttach with getActivity's current host.
        activity = getSupportActivity();
        return parentView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new container is made for each view so onDestroyView can unsubscribe everything tied
        // to it; an unsubscribed CompositeSubscription would immediately cancel anything added
        // later.
        compositeSubscription = new CompositeSubscription();
        finishCreateView(savedInstanceState);
        // These checks run after finishCreateView so the fields the subclass set there are seen.
        if (mTBSWebView != null) {
            initializeWebSetting();
        }
        if (refreshLayout != null) {
            L.d("refreshLayout 加载");
            //刷新头部挂载
            header = new MyRefreshHeader(mContext);
            refreshLayout.setRefreshHeader(header);
            if (onRefreshListener != null) {
                refreshLayout.setRefreshListener(onRefreshListener);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Relies on onViewCreated having created the container.
        compositeSubscription.unsubscribe();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so getApplicationContext falls back to getActivity.
        activity = null;
    }

    /**
     * 和Activity通讯
     */
    public FragmentActivity getSupportActivity() {
        return super.getActivity();
    }

    public ActionBar getSupportActionBar() {
        return getSupportActivity().getActionBar();
    }

    /**
     * 获取全局Context
     */
    public Context getApplicationContext() {
        // Prefers the cached activity, then getActivity; returns null when neither is available,
        // for example before attach.
        if (this.activity == null) {
            if (this.getActivity() == null) {
                return null;
            }

            return this.getActivity().getApplicationContext();
        } else {
            return this.activity.getApplicationContext();
        }
    }

    protected View getParentView() {
        return parentView;
    }

    // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, and
    // parentView must already be inflated.
    public <T extends View> T $(int viewId) {
        return (T) parentView.findViewById(viewId);//这里不需要强制转换
    }


    /**
     * 在视图创建之前可以实现一些初始化工作，主要是用来扩展使用的
     */
    protected void beforeInit() {

    }

    /**
     * 界面销毁时调用一些方法
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //手动销毁mTBSWebView
        if (mTBSWebView != null) {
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
        // Without a url, no session is created and the web view is configured for plain loading.
        if (!TextUtils.isEmpty(url)) {
            sonicSession = SonicEngine.getInstance().createSession(url, builder.build());
        }
        if (null != sonicSession) {
            // Binds a fresh client and exposes it to page scripts as the "sonic" object, with an
            // intent carrying the load timestamp.
            sonicSession.bindClient(sonicSessionClient = new SonicSessionClientImpl());
            mTBSWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            Intent intent = new Intent();
            intent.putExtra("loadUrlTime", System.currentTimeMillis());
            mTBSWebView.addJavascriptInterface(new SonicJavaScriptInterface(sonicSessionClient, intent), "sonic");
        }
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
     * 加载Url/html
     */
    public void loadUrl(@NotNull String url) {
        //启动sonic
        if (sonicSessionClient != null) {
            // With a Sonic client the url argument is not used: the client is attached to the web
            // view and marked ready so the session created in initializeWebSetting supplies the
            // page. Without a client the url loads directly, and with no web view a failure toast
            // is shown.
            sonicSessionClient.bindWebView(mTBSWebView);
            sonicSessionClient.clientReady();
        } else if (mTBSWebView != null) {
            mTBSWebView.loadUrl(url);
        } else {
            ToastUtil.show(getApplicationContext(), "网页加载失败");
        }
    }

    // Pre-creates a Sonic session for url so the started activity can reuse it; clickTime is added
    // only when pre-creation succeeds, and the activity starts either way.
    public void startWebActivity(@NotNull String url, @NotNull Intent intent) {
        SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
        builder.setSupportLocalServer(true);

        // pre-create the sonic session before starting the activity
        if (SonicEngine.getInstance().preCreateSession(url, builder.build())) {
            intent.putExtra("clickTime", System.currentTimeMillis());
        }
        startActivity(intent);
    }

}
