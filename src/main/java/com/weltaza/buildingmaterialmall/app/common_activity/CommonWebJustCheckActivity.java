/*
 * Shows a web page in an X5 WebView inside an abstract activity. Links the page opens are sent to
 * native screens when they carry a type marker, and the page's file inputs are filled from
 * GalleryFinal photos. initViews binds the views, then runs the alterSource hook, then initWeb,
 * which installs the Sonic-based client, the chrome client and the gallery setup before it loads
 * url. Page script reaches the @JavascriptInterface methods through the "app" bridge. Calls that
 * need a login first store their pending data (type, function/json or pid), then start
 * LoginActivity for result, and onActivityResult resumes them by request code 10122, 10123 or
 * 10124.
 */
package com.weltaza.buildingmaterialmall.app.common_activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.finalteam.galleryfinal.CoreConfig;
import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.ThemeConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.bargain_buy.BargainBuyActivity;
import com.weltaza.buildingmaterialmall.app.bargain_buy.BargainBuyDetailsActivity;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.app.home.CheckWebActivity;
import com.weltaza.buildingmaterialmall.app.home.MainActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.product.ProductActivity;
import com.weltaza.buildingmaterialmall.app.product.product_details.ProductDetailsActivity;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.buildingmaterialmall.app.shopping_cart.ShoppingCartActivity;
import com.weltaza.buildingmaterialmall.app.specialist.SpecialistAskActivity;
import com.weltaza.buildingmaterialmall.entity.ShareProjectInfo;
import com.weltaza.buildingmaterialmall.utils.GlideImageLoader;
import com.weltaza.buildingmaterialmall.utils.GlidePauseOnScrollListener;
import com.weltaza.buildingmaterialmall.utils.ShareUtils;
import com.weltaza.swissgearlibrary.manager.ActivityManager;
import com.weltaza.swissgearlibrary.sonic.SonicWebViewClient;
import com.weltaza.swissgearlibrary.utils.ApplicationUtils;
import com.weltaza.swissgearlibrary.utils.CRequest;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.NetUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A subclass must implement myShouldOverrideUrlLoading. It can also override isRunNextStep,
 * alterSource and pageLoadFinish to shape loading without touching the clients built in initWeb.
 */
public abstract class CommonWebJustCheckActivity extends WrapActivity implements View.OnClickListener {
    private final int CAMERA = 10245;
    private final int PICTURE = 20245;
    /**
     * Passed to requestPermissions for the camera and matched in onRequestPermissionsResult to
     * resume opening the camera.
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 1;
    private ProgressBar mWebProgressBar;
    /**
     * Pending chooser callback for the single-Uri openFileChooser overloads. It is held until a
     * gallery result, a dialog cancel or onResume answers it.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Pending chooser callback for onShowFileChooser, which expects a Uri array. It has the same
     * lifetime as mUploadMessage.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    public AutoFrameLayout afl_footer;
    public TextView tvTitle;
    public ImageButton ibBack;
    public ImageView iv_toolBar_collection;
    public ImageView iv_toolBar_right;
    public ImageView iv_share_call;
    /**
     * Intent extra key read in initViews for the page address to load.
     */
    public static String LINK = "url";
    public static String TITLE = "title";
    /**
     * Title from the intent. While it is empty, onReceivedTitle shows the page's own title
     * instead.
     */
    public String title;
    public AutoRelativeLayout arl_header;
    /**
     * Container that holds full-screen video views while the web view is hidden.
     */
    FrameLayout videoView;
    /**
     * The full-screen view currently shown, or null. onHideCustomView uses it to know whether
     * anything needs to be torn down.
     */
    View xCustomView;
    private RefreshLayout refreshLayout;

    private WebViewClient client;

    private final int REQUEST_CODE_CAMERA = 1000;
    private final int REQUEST_CODE_GALLERY = 1001;
    /**
     * One builder is reused across dialogs, and its title, items and cancel listener are set again
     * on every showSelectDialog call.
     */
    private AlertDialog.Builder alertDialog;
    /**
     * Built in initGallery and passed to every GalleryFinal open call, so initGallery must run
     * before a chooser can open.
     */
    private FunctionConfig functionConfig;

    /**
     * Upper limit on photos picked in one multi-select gallery pass.
     */
    private static int MAX_SIZE = 9;
    private List<PhotoInfo> mPhotoList = new ArrayList<>();
    private GlideImageLoader imageLoader;

    /**
     * Set after a login reload so doUpdateVisitedHistory clears history once the new page has been
     * recorded.
     */
    public boolean needClearHistory;
    /**
     * Page function name and argument saved by needUserLogin, replayed by callJs when login result
     * 10123 returns.
     */
    public String function ;
    public String json;
    /**
     * Value saved by jumpWithData for its fallback branch and placed into the get_user_login_info
     * call by executeJs.
     */
    private String type;
    /**
     * Set just before opening the camera after a permission grant, so the next onResume keeps the
     * pending chooser callback instead of answering it with null.
     */
    private boolean mSkipCallbackReset;

    /**
     * Makes the share-call icon grow from nothing to full size over one second, pivoting at 80% of
     * its width and half its height. Two seconds after the animation ends, callDisappear hides it.
     * onPageStarted calls this for ask and expert pages.
     */
    public  void  showShareCall(){
        iv_share_call.setVisibility(View.VISIBLE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.8f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        iv_share_call.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The Handler is created on the UI thread, so the delayed task already runs there,
                // and runOnUiThread executes it at once.
                new Handler().postDelayed(() ->runOnUiThread(() -> callDisappear()), 2000);
            }
        });
    }

    /**
     * Bridge methods are invoked from a WebView background thread, so the WebView work is posted
     * to the UI thread. History is cleared before the load, so back cannot return to the pages
     * shown before this one.
     */
    @JavascriptInterface
    public void selectFirmsInfo(String url){
        runOnUiThread(() -> {
            mTBSWebView.clearHistory();
            mTBSWebView.loadUrl(url);
        });
    }

    /**
     * Sets the icon GONE and starts the reverse scale, from full size to zero around the same
     * pivot as showShareCall.
     */
    private void  callDisappear(){
        iv_share_call.setVisibility(View.GONE);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF,
                0.8f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        iv_share_call.startAnimation(scaleAnimation);
    }

    @Override
    public int getLayoutId() {
        return R.layout.avtivity_open_group;
    }

    /**
     * The address and title are read from the intent before alterSource runs. An override can
     * therefore change url, title or the views before the title is applied and initWeb loads the
     * page.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        mTBSWebView = (BaseWebView) findViewById(R.id.ev_web);
        mWebProgressBar = (ProgressBar) findViewById(R.id.progressbar_web);
        url = getIntent().getStringExtra(LINK);
        title = getIntent().getStringExtra(TITLE);
        arl_header = (AutoRelativeLayout) findViewById(R.id.arl_header);
        afl_footer = (AutoFrameLayout) findViewById(R.id.afl_footer);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        videoView = (FrameLayout) findViewById(R.id.video_view);
        iv_toolBar_collection = (ImageView) findViewById(R.id.iv_toolBar_collection);
        iv_toolBar_collection.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        iv_toolBar_right = (ImageView) findViewById(R.id.iv_toolBar_right);
        iv_share_call = (ImageView) findViewById(R.id.iv_share_call);
        iv_toolBar_right.setOnClickListener(this);

        alterSource();

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }

        initWeb();
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void onClick(View v) {
    }

    @JavascriptInterface
    public void contactKfService(String url) {
        Intent intent = new Intent(this, ServiceCustomerActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    /**
     * Receives every link that matches none of the type markers in shouldOverrideUrlLoading. It
     * runs before the WebView is asked to load that link.
     */
    public abstract void myShouldOverrideUrlLoading(WebView view, String url);

    /**
     * Returning false leaves a non-native link unloaded after myShouldOverrideUrlLoading has
     * handled it.
     */
    public boolean isRunNextStep() {
        return true;
    }

    /**
     * Empty hook called in initViews after the views are bound and before the title is set and the
     * page is loaded.
     */
    public void alterSource() {

    }

    /**
     * Hook called from onPageFinished only for pages whose address lacks "404", and only while
     * NetUtil reports a network.
     */
    public void pageLoadFinish(String pageUrl) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initWeb() {
        // Always returns true, so the WebView never follows a link by itself. Each link either
        // opens a native activity or is loaded explicitly in the final branch.
        client = new SonicWebViewClient(sonicSession) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // An empty address is swallowed: nothing opens and nothing loads.
                if (TextUtils.isEmpty(url)) return true;
                // For a logged-in user, disposeUrl appends the user id before any matching. Native
                // screens therefore receive the address with the id already added.
                if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
                    url = disposeUrl(url);
                }

                // Markers are plain substring tests checked in this order, so a query holding
                // "type=12" also contains "type=1" and takes this first branch.
                if (url.contains("type=1")) {
                    Intent intent = new Intent(CommonWebJustCheckActivity.this, CommonActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (url.contains("type=3")) {
                    Intent intent = new Intent(CommonWebJustCheckActivity.this, BargainBuyActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (url.contains("type=4")) {
                    Intent intent = new Intent(CommonWebJustCheckActivity.this, ProductActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "家居特卖");

                    startActivity(intent);
                } else if (url.contains("type=5")) {
                    Intent intent = new Intent(CommonWebJustCheckActivity.this, BargainBuyDetailsActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (url.contains("type=6")) {
                    // The product id is the "id" entry of the map that CRequest.URLRequest builds
                    // from the address. It is null when the address has no such parameter.
                    Map<String, String> separationOfUrl = CRequest.URLRequest(url);
                    String pid = separationOfUrl.get("id");
                    Intent intent = new Intent(CommonWebJustCheckActivity.this, ProductDetailsActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("id", pid);
                    intent.putExtra("type", "special_offer");
                    startActivity(intent);
                } else if (url.contains("type=2")) {
                    Intent intent = new Intent(CommonWebJustCheckActivity.this, CheckWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "");
                    startActivity(intent);
                } else if (url.contains("type=7")) {
                    // Opens the main screen with checkFragmentPosition 2 and passes no address.
                    Intent intent = new Intent(CommonWebJustCheckActivity.this, MainActivity.class);
                    intent.putExtra("checkFragmentPosition", 2);
                    startActivity(intent);
                } else {
                    myShouldOverrideUrlLoading(mTBSWebView, url);
                    if (isRunNextStep())
                        view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs at the start of every page. The share button and the animated call icon
                // appear only for ask and expert addresses and are hidden again for any other
                // page.
                if (url.contains("ask_index")||url.contains("ask_list")||url.contains("ask_detail")||url.contains("expert_list")||url.contains("expert_detail")){
                    iv_toolBar_right.setVisibility(View.VISIBLE);
                    showShareCall();
                    iv_toolBar_right.setImageResource(R.mipmap.btn_share_2);
                }else {
                    iv_toolBar_right.setVisibility(View.GONE);
                }
                // The collection icon is shown only for addresses that carry CollectionType=1.
                if (url.contains("CollectionType=1")) {
                    iv_toolBar_collection.setVisibility(View.VISIBLE);
                } else {
                    iv_toolBar_collection.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                // The local 404 page's address contains "404", so this guard keeps that page from
                // reloading itself or firing the hooks. With neither WiFi nor mobile data, the
                // finished page is replaced by the 404 page.
                if (!pageUrl.contains("404")) {
                    if (!(BuildingMaterialApp.getInstance().isWifi() || BuildingMaterialApp.getInstance().isMobile()))
                        view.loadUrl("file:///android_asset/html/404.html");
                    if (NetUtil.isNetAvailable(getApplicationContext())) {
                        pageLoadFinish(pageUrl);
                    }
                }
                // Runs for every finished page, the 404 page included, so the page's counters are
                // refreshed after each load.
                getCount();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Any load error stops the page and shows the bundled 404 page, whose finish the
                // "404" guard in onPageFinished then skips.
                view.stopLoading();
                L.d("sss", "加载完成錯誤");
                view.loadUrl("file:///android_asset/html/404.html");
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Runs once after the post-login reload has entered history. Clearing it then
                // means back cannot reach the pages seen before login.
                if (needClearHistory) {
                    // 第一次加载页面后再清空历史记录
                    needClearHistory = false;
                    view.clearHistory();
                }
            }
        };
        mTBSWebView.setWebViewClient(client);
        mTBSWebView.setWebChromeClient(new WebChromeClient() {

            // The three openFileChooser overloads all use the single-Uri path (index 1) and ignore
            // the accept type and capture hints.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                showSelectDialog(1, uploadMsg, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                showSelectDialog(1, uploadMsg, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                showSelectDialog(1, uploadMsg, null);
            }

            // Returning true tells the WebView the app will answer filePathCallback later. The
            // callback is answered once with a Uri array or with null.
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                showSelectDialog(2, null, filePathCallback);
                return true;
            }

            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it and sets that progress.
                if (newProgress == 100) {
                    mWebProgressBar.setVisibility(View.GONE);
                } else {
                    mWebProgressBar.setVisibility(View.VISIBLE);
                    mWebProgressBar.setProgress(newProgress);
                }
            }

            public void onReceivedTitle(WebView view, String title) {
                // The page title is used only while no title came from the intent or alterSource.
                if (TextUtils.isEmpty(CommonWebJustCheckActivity.this.title)) {
                    CommonWebJustCheckActivity.this.tvTitle.setText(title);
                }
            }

            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert text is shown as a centred toast instead of a dialog. Cancelling the
                // result ends the alert so the page script continues, even when the message is
                // null.
                if (message != null) {
                    ToastUtil.show(CommonWebJustCheckActivity.this, message, Gravity.CENTER);
                }
                result.cancel();

                return true;
            }

            /** *****************************视频播放相关的方法********************************* */
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                // The screen switches to landscape and the web view is hidden before the check
                // below. When a custom view already exists, both stay that way and the new view is
                // dismissed at once through its callback.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                if (null != mTBSWebView) {
                    mTBSWebView.setVisibility(View.GONE);
                }
                //  如果一个视图已经存在，那么立刻终止并新建一个
                if (xCustomView != null && null != customViewCallback) {
                    customViewCallback.onCustomViewHidden();
                    return;
                }

                // The new view is attached to the video container and remembered, so
                // onHideCustomView can detach it later.
                if (null != view && null != videoView) {
                    videoView.addView(view);
                    xCustomView = view;
                }

                if (null != videoView) {
                    videoView.setVisibility(View.VISIBLE);
                }

            }

            @Override
            @SuppressLint("NewApi")
            public void onHideCustomView() {

                // Returns early when nothing is in full screen or the container is missing.
                if (xCustomView == null || videoView == null) {
                    return;
                }

                // Reverses onShowCustomView: detaches and hides the video view, returns to
                // portrait and shows the web view again. The layout algorithm is then reset to
                // NARROW_COLUMNS.
                videoView.removeView(xCustomView);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                xCustomView.setVisibility(View.GONE);
                xCustomView = null;
                videoView.setVisibility(View.GONE);

                if (mTBSWebView != null) {
                    mTBSWebView.setVisibility(View.VISIBLE);
                }
                if (mTBSWebView.getSettings() != null)
                    mTBSWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            }
        });

        // Page script calls this activity's @JavascriptInterface methods as app.<method>(...).
        mTBSWebView.addJavascriptInterface(this, "app");

        // The gallery is set up before the first load, so functionConfig already exists when a
        // page opens a chooser.
        initGallery(MAX_SIZE);

        L.e("--------", "ComloadUrl: " + url);
        // The page is loaded only after both clients and the bridge are installed, so the first
        // page already gets link routing and the bridge.
        loadUrl(url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the camera request is handled here; other codes go to the superclass.
        if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant leads to the camera opening while the chooser callback is still pending.
                // The flag keeps the following onResume from answering that callback with null.
                // After a denial the flag stays false, so onResume answers the page with null.
                mSkipCallbackReset = true;
                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
            } else {
                ToastUtil.show(this, "请开启相机权限");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Index 1 stores the single-Uri callback and any other index stores the array callback. Only
     * one of the two is set per call. In the options list, item 0 opens the camera, after asking
     * for permission if needed, and any other item opens multi-select from the gallery.
     */
    private void showSelectDialog(int index, ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> filePathCallback) {
        if (index == 1) {
            mUploadMessage = uploadMsg;
        } else {
            mUploadMessageForAndroid5 = filePathCallback;
        }
        if (alertDialog == null) {
            alertDialog = new android.app.AlertDialog.Builder(this);
        }
        // Cancelling the dialog answers the pending callback with null. Without that answer the
        // page's file input would get no result.
        alertDialog.setOnCancelListener(new ReOnCancelListener());
        alertDialog.setTitle("请选择照片");
        alertDialog.setItems(R.array.options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    if (ContextCompat.checkSelfPermission(CommonWebJustCheckActivity.this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(CommonWebJustCheckActivity.this,
                                new String[]{Manifest.permission.CAMERA}, TAKE_PHOTO_REQUEST_CODE);
                    } else {
                        GalleryFinal.openCamera(REQUEST_CODE_CAMERA, functionConfig, mOnHanlderResultCallback);
                    }
                } else {
                    GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Answers whichever chooser callback is pending with null and drops it, so each callback gets
     * at most one answer. It is called on empty results, failures and every onResume that is not
     * skipped.
     */
    private void valueCallbackReset() {
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mUploadMessageForAndroid5 != null) {
            mUploadMessageForAndroid5.onReceiveValue(null);
            mUploadMessageForAndroid5 = null;
        }
    }

    /**
     * Runs when the picker dialog is dismissed without a choice. It answers both pending callbacks
     * with null in the same way as valueCallbackReset.
     */
    private class ReOnCancelListener implements android.content.DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }
            if (mUploadMessageForAndroid5 != null) {
                mUploadMessageForAndroid5.onReceiveValue(null);
                mUploadMessageForAndroid5 = null;
            }
        }
    }

    /**
     * The size comes from FileInputStream.available(). A path that does not exist is created as an
     * empty file and reported as 0, so the caller passes it on unchanged.
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            size = fis.available();
        } else {
            f.createNewFile();
        }
        return size;
    }

    /**
     * Bounds are read first without decoding pixels. The sample size is the larger side ratio
     * against 250 density-scaled pixels. Example: 3000x4000 at density 3 gives 3000/750=4 and
     * 4000/750=5, so inSampleSize is 5, which BitmapFactory rounds down to the power of two 4,
     * giving about 750x1000. A ratio of 0 acts as 1.
     */
    private File handleFile(File file) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int width = options.outWidth;
        int hight = options.outHeight;
        int widthScale = (int) (width / (250 * dm.density));
        int hightScale = (int) (hight / (250 * dm.density));
        int ff = widthScale >= hightScale ? widthScale : hightScale;
        options.inSampleSize = ff;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Output goes to images/compress under the package path returned by ApplicationUtils.
        // mkdir creates only that last folder level.
        String pathss = ApplicationUtils.getSDFilePackagePath(getApplicationContext()) + "/images/compress/";
        File dir = new File(pathss);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // Each file is named by the current time in milliseconds. The quality value 80 has no
        // effect for PNG, which is lossless.
        File path = new File(dir, System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            if (bitmap.compress(Bitmap.CompressFormat.PNG,
                    80,
                    out)) {
                System.out.println("保存图片成功");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return path;
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A null or empty result answers the pending callback with null in the else branch.
            if (resultList != null && resultList.size() != 0) {
                if (resultList != null && resultList.size() > 0) {
                    // The single-Uri callback is given one value per photo in turn and then
                    // cleared. The Android 5 path gets a single array.
                    if (mUploadMessage != null) {
                        for (int i = 0; i < resultList.size(); i++) {
                            File iconPath = new File(resultList.get(i).getPhotoPath());

                            try {
                                long size = getFileSize(iconPath);
                                System.out.println("AAA"+size);
                                // Files under 600000 bytes, as measured by getFileSize, are passed
                                // on directly. Larger ones are first downscaled by handleFile.
                                if (size < 600000) {
                                    Uri u = Uri.fromFile(iconPath);
                                    mUploadMessage.onReceiveValue(u);
                                } else {
                                    Uri u = Uri.fromFile(handleFile(iconPath));
                                    mUploadMessage.onReceiveValue(u);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mUploadMessage = null;
                    } else if (mUploadMessageForAndroid5 != null) {
                        // The array has one slot per photo. A slot stays null when reading or
                        // compressing that photo throws.
                        Uri[] uri = new Uri[resultList.size()];
                        for (int i = 0; i < resultList.size(); i++) {
                            File iconPath = new File(resultList.get(i).getPhotoPath());

                            try {
                                long size = getFileSize(iconPath);
                                if (size < 600000) {
                                    uri[i] = Uri.fromFile(iconPath);
                                } else {
                                    uri[i] = Uri.fromFile(handleFile(iconPath));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        mUploadMessageForAndroid5.onReceiveValue(uri);
                        mUploadMessageForAndroid5 = null;
                    }
                }
            } else {
                valueCallbackReset();
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            ToastUtil.show(CommonWebJustCheckActivity.this, errorMsg);
            valueCallbackReset();
        }
    };

    /**
     * The theme colours set here are used by the GalleryFinal screens. maxSize caps multi-select.
     * The global GalleryFinal config is built with this activity and its image loader.
     */
    public void initGallery(int maxSize) {
        ThemeConfig theme = new ThemeConfig.Builder()
                .setTitleBarBgColor(Color.rgb(0, 194, 79))
                .setCheckSelectedColor(Color.rgb(0, 194, 79))
                .setFabNornalColor(Color.rgb(0, 194, 79))
                .build();

        FunctionConfig.Builder functionConfigBuilder = new FunctionConfig.Builder();
        functionConfigBuilder.setMutiSelectMaxSize(maxSize);
        functionConfig = functionConfigBuilder.build();

        GlidePauseOnScrollListener listener = new GlidePauseOnScrollListener(false, true);
        imageLoader = new GlideImageLoader();
        CoreConfig coreConfig = new CoreConfig.Builder(this, imageLoader, theme)
                .setFunctionConfig(functionConfig)
                .setPauseOnScrollListener(listener).setNoAnimcation(false)
                .build();
        GalleryFinal.init(coreConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each code resumes the login-gated call that started LoginActivity, and only when the
        // login returned RESULT_OK: 10122 comes from jumpWithData, 10123 from needUserLogin and
        // 10124 from GoUniversalExpertASK.
        if (requestCode == 10122 && resultCode == RESULT_OK)  {
            executeJs();
        }else if (requestCode==10123&&resultCode==RESULT_OK){
            // The current page is reloaded with the new user id added. With fewer than 3
            // back-forward entries, history is also marked to be cleared once the reload is
            // recorded. The stored page call is then replayed.
            mTBSWebView.loadUrl(disposeUrl(mTBSWebView.getUrl()));
            if (mTBSWebView.copyBackForwardList().getSize() < 3)
                needClearHistory = true;
            callJs(function, json);
        }else if (requestCode==10124&&resultCode==RESULT_OK){
            gotoSpecialAskActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending chooser is answered with null on every resume except the one right after a
        // camera-permission grant.
        if (mSkipCallbackReset) {
            mSkipCallbackReset = false;
        } else {
            valueCallbackReset();
        }
        // Counters are refreshed on every return to this screen.
        getCount();
    }

    public void getCount(){
        // For a logged-in user, the page functions SetUserlink and GetReplyNum are called with the
        // raw user id as their argument. Nothing is sent when login is needed.
        if (!BuildingMaterialApp.getInstance().isNeedLogin()){
            runOnUiThread(() ->{
                mTBSWebView.loadUrl("javascript:SetUserlink("+BuildingMaterialApp.getInstance().getUser_2().getId()+")");

                mTBSWebView.loadUrl("javascript:GetReplyNum("+BuildingMaterialApp.getInstance().getUser_2().getId()+")");

            });
        }
    }

    @JavascriptInterface
    public void gotoShopcar() {
        // Opens the login screen (without awaiting a result) when login is needed, otherwise the
        // shopping cart.
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else{
            Intent intent = new Intent(this, ShoppingCartActivity.class);
            startActivity(intent);
        }
    }

    protected void out() {
        // MainActivity is started only when ActivityManager holds no instance, so leaving this
        // screen never leaves the app without a main screen.
        if (!ActivityManager.getInstance().isContains(MainActivity.class)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leaves the activity through out() and never steps back through web history.
        // The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            out();
        }
        return false;
    }

    @JavascriptInterface
    public void jumpWithData(String type, String urls) {
        // These codes map differently from the URL markers in shouldOverrideUrlLoading. For
        // example "1" opens BargainBuyActivity here, while type=1 in a link opens CommonActivity.
        if ("1".equals(type)) {
            Intent intent = new Intent(this, BargainBuyActivity.class);
            intent.putExtra("url", urls);
            startActivity(intent);
        } else if ("2".equals(type)) {
            Intent intent = new Intent(this, ProductActivity.class);
            intent.putExtra("url", urls);
            intent.putExtra("title", "家居特卖");
            startActivity(intent);
        } else if ("3".equals(type)) {
            Intent intent = new Intent(this, BargainBuyDetailsActivity.class);
            intent.putExtra("url", urls);
            startActivity(intent);
        } else if ("4".equals(type)) {
            Map<String, String> separationOfUrl = CRequest.URLRequest(urls);
            String pid = separationOfUrl.get("id");
            Intent intent = new Intent(this, ProductDetailsActivity.class);
            intent.putExtra("url", urls);
            intent.putExtra("id", pid);
            intent.putExtra("type", "special_offer");
            startActivity(intent);
        } else if ("5".equals(type)) {
            Intent intent = new Intent(this, CheckWebActivity.class);
            intent.putExtra("url", urls);
            startActivity(intent);
        } else {
            // Any other code is kept for executeJs. Without a login, the call is resumed from
            // onActivityResult with code 10122.
            this.type = type;
            if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivityForResult(intent, 10122);
            } else {
                executeJs();
            }
        }
    }


    @JavascriptInterface
    public void appShareWithOther(final String function, String json, final String res){
        // An empty json does nothing. Otherwise it is parsed with gson into ShareProjectInfo.
        if (!TextUtils.isEmpty(json)) {
            ShareProjectInfo shareProjectInfo = gson.fromJson(json, ShareProjectInfo.class);
            if (!BuildingMaterialApp.mInstance.isNeedLogin()){
                // For a logged-in user, the share link gets user_id added with "&" when it already
                // has a query, otherwise with "?". Example: a/b becomes a/b?user_id=42.
                if (shareProjectInfo.getShare_link().contains("?")){
                    shareProjectInfo.setShare_link(shareProjectInfo.getShare_link()+"&user_id="+BuildingMaterialApp.getInstance().getUser_2().getId());
                }else {
                    shareProjectInfo.setShare_link(shareProjectInfo.getShare_link()+"?user_id="+BuildingMaterialApp.getInstance().getUser_2().getId());
                }
            }
            ShareUtils shareUtils = new ShareUtils();
            shareUtils.share(CommonWebJustCheckActivity.this, shareProjectInfo, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // After a completed share, the page function is called as
                    // function(userId,'res'). If no user is held by then, nothing is called.
                    // Errors and cancels are ignored.
                    if (BuildingMaterialApp.getInstance().getUser_2() == null) {
                        return;
                    }
                    String userId = BuildingMaterialApp.getInstance().getUser_2().getId();
                    final String url = "javascript:" + function +"("+userId+",'"+res+"')";
                    runOnUiThread(() -> {
                        mTBSWebView.loadUrl(url);
                    });
                }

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
     * Needs a logged-in user, because getUser_2() is dereferenced at once. Both callers reach it
     * only when login is not needed or after login returned RESULT_OK. Example: type 6 and id 42
     * give javascript:get_user_login_info(6,42).
     */
    public void executeJs() {
        final String userId = BuildingMaterialApp.getInstance().getUser_2().getId();
        final String url = "javascript:get_user_login_info("+type+"," +userId+")";
        runOnUiThread(() -> {
            mTBSWebView.loadUrl(url);
        });
    }

    @JavascriptInterface
    public void needUserLogin(String function,String json){
        // When login is needed, the function and json are saved for code 10123 before
        // LoginActivity starts. Otherwise the call goes out at once.
        if (BuildingMaterialApp.getInstance().isNeedLogin()){
            this.json = json;
            this.function = function;
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 10123);
        }else {
            callJs(function, json);
        }
    }

    /**
     * Example: function f with empty json gives javascript:f(42). With json {"a":1} it gives
     * javascript:f(42,'{"a":1}'). The user id must exist.
     */
    public void callJs(String function,String json){
        final String userId = BuildingMaterialApp.getInstance().getUser_2().getId();
        final String url = TextUtils.isEmpty(json)?"javascript:" + function +"("+userId+")":"javascript:" + function +"("+userId+",'"+json+"')";
        runOnUiThread(() -> {
            mTBSWebView.loadUrl(url);
        });

    }

    protected String disposeUrl(String url) {
        // Addresses with this path get the user id as a trailing segment, or a bare "/" when no
        // user is held. Other addresses get a userId query parameter, and that branch needs a
        // non-null user.
        if (url.contains("materialMall/zxjijin")){
            return url + "/" + (BuildingMaterialApp.getInstance().getUser_2() != null ?
                    BuildingMaterialApp.getInstance().getUser_2().getId() : "");
        }else {
            // Example: p becomes p?userId=42, and p?x=1 becomes p?x=1&userId=42.
            if (!url.contains("?"))
                return url + "?userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
            else {
                return url + "&userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
            }
        }
    }

    @JavascriptInterface
    public void reconnection() {
        // Goes back one history entry, only when NetUtil reports a network or WiFi. Otherwise the
        // call does nothing.
        if (NetUtil.isNetAvailable(this) || NetUtil.isWIFI(this))  {
            runOnUiThread(() -> mTBSWebView.goBack());
        }
    }

    /**
     * Expert id stored by GoUniversalExpertASK, so the ask screen still gets it after a login
     * round trip with code 10124.
     */
    String pid;

    @JavascriptInterface
    public void GoUniversalExpertASK(String pid) {
        this.pid = pid;
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 10124);
        } else {
            gotoSpecialAskActivity();
        }
    }

    /**
     * Opens the ask screen with the last stored pid, which may be null if none was ever set.
     */
    private void gotoSpecialAskActivity() {
        Intent intent = new Intent(this, SpecialistAskActivity.class);
        intent.putExtra("pid", pid);
        startActivity(intent);
    }
}
