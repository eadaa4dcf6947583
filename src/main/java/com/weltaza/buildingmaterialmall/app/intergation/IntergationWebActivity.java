/*
 * Hosts a web page in an X5 WebView, starting from the "url" and "title" extras it is given. Its
 * own stack of URLs and titles keeps four Distributor page kinds inside this screen, while other
 * links open separate activities. On resume it requests location permission. A granted permission
 * leads to one location fix, after which the start URL is reloaded with x and y appended; a denial
 * or a failed fix shows a dialog offering settings or a plain reload. The page calls back through
 * the "app" JavaScript bridge for customer service, login-gated order submission, evaluation and
 * sharing. Results go back to the page by loading javascript: URLs.
 */
package com.weltaza.buildingmaterialmall.app.intergation;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.LocationService;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.bargain_buy.BargainBuyDetailsActivity;
import com.weltaza.buildingmaterialmall.app.common_web.CommonViewClient;
import com.weltaza.buildingmaterialmall.app.decoration.WebActivity;
import com.weltaza.buildingmaterialmall.app.evaluate.OutEvaluateActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.product.product_details.ProductDetailsActivity;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.buildingmaterialmall.entity.ShareProjectInfo;
import com.weltaza.buildingmaterialmall.utils.PackageUtil;
import com.weltaza.buildingmaterialmall.utils.ShareUtils;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.utils.CRequest;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

public class IntergationWebActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView tv_intergation_title;
    private String url;
    private String title;
    private ProgressBar progressBar;
    private CommonViewClient client;
    private String address;
    /**
     * Sent to the page as the "x" and "y" query parameters. The listener stores latitude in x and
     * longitude in y, so until a fix arrives both are sent as 0.0.
     */
    private double x=0.0;
    private double y=0.0;
    private LinearLayout ll_intergation;
    private LocationService locationService;
    /**
     * urlList and titles are parallel stacks: titles at index i is the toolbar text for urlList at
     * index i, and the last element is the page currently shown. Every push and pop touches both
     * lists, so their sizes stay equal.
     */
    private   ArrayList<String> urlList=new ArrayList<>();
    private   ArrayList<String> titles=new ArrayList<>();
    /**
     * The last URL this screen loaded itself. It decides whether a rebate_list link pushes a new
     * entry or replaces the top one.
     */
    String oldUrl="";
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private void initViewId() {
        toolbar = (Toolbar) findViewById(R.id.intergation_toolbar);
        tv_intergation_title = (TextView) findViewById(R.id.tv_intergation_title);
        progressBar = (ProgressBar) findViewById(R.id.pb_intergation);
        mTBSWebView = (BaseWebView) findViewById(R.id.intergation_web);
        ll_intergation= (LinearLayout) findViewById(R.id.ll_intergation);
        // The LocationService instance is shared through the application object, so this activity
        // must unregister its listener when it stops.
        locationService = ((BuildingMaterialApp)getApplication()).locationService;
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen routes the result to the annotated methods with the matching request code,
        // so without this call neither doSomething nor doFailSomething would run.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @PermissionSuccess(requestCode = 100)
    public void doSomething(){
        // The listener is registered before start() so the first fix is delivered to it. mListener
        // stops the service itself after handling a fix.
        locationService.registerListener( mListener );
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();
    }
    @JavascriptInterface
    public void contactKfService(String openid){
        Intent intent=new Intent(this, ServiceCustomerActivity.class);
        // The JavaScript argument is forwarded under the "url" extra, which
        // ServiceCustomerActivity reads.
        intent.putExtra("url",openid);
        startActivity(intent);
    }
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    @PermissionFail(requestCode = 100)
    public void doFailSomething() {
        // The builder and dialog are cached and shown again on later denials. onStop nulls both,
        // so the dialog is rebuilt after the screen returns.
        if (builder == null) {
            builder = new AlertDialog.Builder(this)
                    .setTitle("请前往设置打开定位权限")

                    .setNegativeButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Setting goSettings makes onResume ask for the permission again when
                            // the user comes back from the settings screen.
                            goSettings=true;
                            Intent mIntent = PackageUtil.getAppDetailSettingIntent(IntergationWebActivity.this);
                            startActivity(mIntent);
                        }
                    })
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The query is appended with "&", so the start URL must already carry
                            // a query string. For example, "…/p?a=1" becomes "…/p?a=1&x=0.0&y=0.0"
                            // when no fix has been stored.
                            mTBSWebView.loadUrl(url+"&x="+x+"&y="+y);
                        }
                    }).setCancelable(false);
        }
        if (dialog == null) {
            dialog = builder.show();
        } else {
            dialog.show();
        }
    }
    @Override

    public void initViews(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        oldUrl=url;
        initViewId();
        // The starting page seeds both stacks, so a back press at size 1 finishes the activity
        // rather than popping.
        titles.add(title);
        urlList.add(url);
        tv_intergation_title.setText(title);
        client = new CommonViewClient(this) {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }


            // The checks run in order, and each is a substring match anywhere in the link. A link
            // containing both "type=5" and "type=6" goes to the bargain screen, and "type=50" also
            // matches "type=5". Every branch returns true, so the WebView never navigates on its
            // own: pages kept in this screen are loaded explicitly with view.loadUrl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String s) {
                if(s.contains("tel:")){
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(s)));
                    return true;
                }
                if (s.contains("type=5")) {
                    Intent intent=new Intent(IntergationWebActivity.this,BargainBuyDetailsActivity.class);
                    intent.putExtra("url",s);
                    startActivity(intent);
                    return true;
                }
                if (s.contains("type=6")) {
                    // The "id" entry is taken from the map CRequest.URLRequest builds from the
                    // link and cast to String for the product screen.
                    String id = (String) CRequest.URLRequest(s).get("id");
                    Intent intent=new Intent(IntergationWebActivity.this,ProductDetailsActivity.class);
                    intent.putExtra("url", s);
                    intent.putExtra("id",id);
                    intent.putExtra("type", "special_offer");
                    startActivity(intent);
                    return true;

                }
                // These four branches push a stack entry, set the toolbar text, record oldUrl and
                // load the link in this same WebView.
                if(s.contains("Distributor/rebate_index")){//建材家居特卖
                    titles.add("建材家居特卖");
                    urlList.add(s);
                    tv_intergation_title.setText("建材家居特卖");
                    oldUrl=s;
                    view.loadUrl(s);
                }else if(s.contains("/Distributor/rebate_list")){//场馆商家列表
                    // Consecutive rebate_list links replace the top URL instead of pushing, and
                    // the title is left as it is. For example, [start, list?p=1] followed by
                    // list?p=2 becomes [start, list?p=2], so one back press leaves the list pages
                    // entirely.
                    if(!oldUrl.contains("/Distributor/rebate_list")){
                        titles.add("商家列表");
                        urlList.add(s);
                    }else{
                        urlList.remove(urlList.size()-1);
                        urlList.add(s);
                    }
                    oldUrl=s;
                    tv_intergation_title.setText("商家列表");
                    view.loadUrl(s);
                }else if(s.contains("Distributor/get_personal_distri")){//商家地图
                    titles.add("商家地图");
                    urlList.add(s);
                    tv_intergation_title.setText("商家地图");
                    oldUrl=s;
                    view.loadUrl(s);
                }else if(s.contains("Distributor/rebate_detail")){//商家详情
                    titles.add("商家详情");
                    urlList.add(s);
                    tv_intergation_title.setText("商家详情");
                    oldUrl=s;
                    view.loadUrl(s);
                }else{
                    // Any other link opens in WebActivity under WebActivity.LINK, and this
                    // screen's stack is left unchanged.
                    Intent intent=new Intent(IntergationWebActivity.this, WebActivity.class);
                    intent.putExtra(WebActivity.LINK,s);
                    startActivity(intent);
                }


                return true;
            }

        };

        mTBSWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                super.onProgressChanged(webView, progress);
                // The bar is hidden from 80 percent on, not at 100. Below 80 it is shown and given
                // the current value.
                if (progress >= 80) {
                    //进度条 完成,或者有错了
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }


            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String arg2, JsResult arg3) {
                // The alert text becomes a toast instead of a dialog. cancel() resolves the
                // pending alert so page script continues, and returning true suppresses the
                // default dialog.
                if (arg2 != null) {
                    ToastUtil.show(IntergationWebActivity.this, arg2);
                }
                arg3.cancel();
                return true;
            }

        });
        // This makes each @JavascriptInterface method of this activity callable from the page as
        // app.methodName(...).
        mTBSWebView.addJavascriptInterface(this, "app");
        mTBSWebView.setWebViewClient(client);

        // The start URL is loaded first without coordinates; a later location result reloads it
        // with x and y added.
        mTBSWebView.loadUrl(url);
    }

    private Integer getBackIndex() {
        WebBackForwardList history = mTBSWebView.copyBackForwardList();
        int count=history.getSize()-1;
        for (int i = count; i >= 0; i--) {
            WebHistoryItem item = history.getItemAtIndex(i);
            String url = item.getUrl();
        }
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping location here means no fix arrives while the screen is hidden. Clearing dialog
        // and builder also re-enables the dialog==null check in onResume.
        if (locationService != null) {
            locationService.unregisterListener( mListener );
            locationService.stop();
        }
        if(dialog!=null){
            dialog.cancel();
            dialog.dismiss();
            dialog=null;
            builder=null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_intergation;
    }

    @Override
    public void initToolBar() {
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The built-in title is hidden because tv_intergation_title shows the current stack
            // title.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At size 1 the stacks are cleared and the activity finishes. Above 1 the top
                // entry is popped and the new top is reloaded with its title. For example, [start,
                // detail] becomes [start], then start is loaded. At size 0 nothing happens.
                if(urlList.size()==1){
                    titles.clear();
                    urlList.clear();
                    finish();
                }else if(urlList.size()>1){
                    titles.remove(titles.size()-1);
                    urlList.remove(urlList.size()-1);
                    mTBSWebView.loadUrl(urlList.get(urlList.size()-1));
                    tv_intergation_title.setText(titles.get(titles.size()-1));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This uses the same stack logic as the toolbar button. It returns true only when an entry
        // was popped. At size 1 it finishes and returns false, as it does for other keys.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(urlList.size()==1){
                titles.clear();
                urlList.clear();
                finish();
            }else if(urlList.size()>1){
                titles.remove(titles.size()-1);
                urlList.remove(urlList.size()-1);
                mTBSWebView.loadUrl(urlList.get(urlList.size()-1));
                tv_intergation_title.setText(titles.get(titles.size()-1));
                return true;
            }
        }
        return false;
    }
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {

            // A usable fix is one that is non-null and not a server error. An empty address shows
            // a toast and keeps the previous x and y. Either way the start URL is reloaded with
            // the current values, and the service is stopped, so one fix is taken per start.
            if (bdLocation != null && bdLocation.getLocType() != BDLocation.TypeServerError) {
                address = bdLocation.getAddrStr();
                if (TextUtils.isEmpty(address)) {
                    Toast.makeText(IntergationWebActivity.this, "定位失败,请检查你的网络", Toast.LENGTH_SHORT).show();
                } else {
                    x=bdLocation.getLatitude();
                    y=bdLocation.getLongitude();
                }
                // The reload is posted to the UI thread, where WebView calls are made.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTBSWebView.loadUrl(url+"&x="+x+"&y="+y);
                    }
                });
                locationService.stop();
            }else{
                if(builder==null){
                    builder = new AlertDialog.Builder(IntergationWebActivity.this)
                            .setTitle("请前往设置打开定位权限")
                            .setNegativeButton("去设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    locationService.stop();
                                    goSettings=true;
                                    Intent mIntent = PackageUtil.getAppDetailSettingIntent(IntergationWebActivity.this);
                                    startActivity(mIntent);

                                }
                            })
                            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mTBSWebView.loadUrl(url+"&x="+x+"&y="+y);
                                        }
                                    });
                                    locationService.stop();

                                }
                            }).setCancelable(false);
                }
                if(dialog==null){
                    dialog=builder.show();
                }else{
                    dialog.show();
                }
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }

    };
    /**
     * isLoadUrl stays true until the first onPause or submitOrderGetRebate. goSettings is set when
     * the user heads to settings.
     */
    boolean isLoadUrl=true;
    boolean goSettings=false;
    @Override
    protected void onResume() {
        super.onResume();
        // A null or empty start URL reloads whatever the WebView currently holds.
        if (TextUtils.isEmpty(url)) {
            mTBSWebView.reload();
        }
        // The permission is requested only while no dialog exists, and only on the first resume or
        // after a trip to settings. Ordinary later resumes skip the request because onPause clears
        // isLoadUrl.
        if(dialog==null&&(isLoadUrl||goSettings)){
            goSettings=false;
            PermissionGen.needPermission(this, 100, PERMISSIONS_STORAGE);

        }

    }
    @JavascriptInterface
    public void submitOrderGetRebate(){
        isLoadUrl=false;
        // If the user must log in first, the result for LoginActivity.REQUEST continues to the
        // submit screen in onActivityResult.
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            Intent intent=new Intent(this, LoginActivity.class);
            startActivityForResult(intent,LoginActivity.REQUEST);
            return;
        }
        Intent intent=new Intent(this,IntergationSubmitActivity.class);
        intent.putExtra("isEditor",false);
       startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three request codes resume work deferred behind login, each only on RESULT_OK; on any
        // other result nothing happens. 10123 replays the stored JavaScript call, and 10124 opens
        // the evaluation for the stored disid.
        if (requestCode == LoginActivity.REQUEST && resultCode == RESULT_OK) {
            Intent intent=new Intent(this,IntergationSubmitActivity.class);
            intent.putExtra("isEditor",false);
            startActivity(intent);
        }
        if(requestCode==10123&&resultCode==RESULT_OK){
            callJs(function,json);
        }
        if(requestCode==10124&&resultCode==RESULT_OK){
            Intent intent=new Intent(this, OutEvaluateActivity.class);
            intent.putExtra("distributor_id",disid);
            startActivity(intent);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        isLoadUrl=false;
    }
    String disid;
    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {

            default:
                break;
        }
    }
    /**
     * These hold the pending JavaScript call saved by needUserLlogin until login returns under
     * code 10123.
     */
    String function;
    String json;
    @JavascriptInterface
    public void needUserLlogin(String funcNmae,String json){
        // If login is needed, the call is stored and deferred until login returns. Otherwise it
        // goes to the page immediately.
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            this.json=json;
            this.function=funcNmae;
            Intent intent=new Intent(this, LoginActivity.class);
            startActivityForResult(intent,10123);
            return;
        }
        callJs(funcNmae,json);
    }
    public void callJs(final String funcName, String json) {
        // The user id is inserted unquoted and json is inserted verbatim, so json must already be
        // a valid JavaScript expression. For example, funcName "done", id 42 and json "{a:1}" give
        // "javascript:done(42,{a:1})". It is called only after isNeedLogin is false or login
        // returned RESULT_OK.
        final String url = "javascript:" + funcName + "(" + BuildingMaterialApp.getInstance().getUser_2().getId() +","+json+ ")";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTBSWebView.loadUrl(url);
            }
        });
    }
    /***
     * jsFunction:分享成功后需要调用的js函数
     * infoJson：分享内容的json
     * callbackArg:分享成功后和user_id一起传回js函数
     */
    @JavascriptInterface
    public void appShare(final String jsFunction, String infoJson, final String callbackArg) {
        // An empty infoJson does nothing. On success, if a user exists, the page function receives
        // the id unquoted and callbackArg in single quotes: "shared", 7 and "p1" give
        // "javascript:shared(7,'p1')". Errors and cancels tell the page nothing.
        if(!TextUtils.isEmpty(infoJson)){
            ShareProjectInfo sp= gson.fromJson(infoJson,ShareProjectInfo.class);
            ShareUtils shareUtils=new ShareUtils();
            shareUtils.share(this, sp, new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    if (BuildingMaterialApp.getInstance().getUser_2() == null) {
                        return;
                    }
                    String user_id= BuildingMaterialApp.getInstance().getUser_2().getId();
                    final String url_ok = "javascript:" + jsFunction + "(" + user_id + ","+"'"+callbackArg+"'"+")";
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTBSWebView.loadUrl(url_ok);
                        }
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
    @JavascriptInterface
    public void outEvaluate(String disid){
// disid is stored before the login check so onActivityResult can still open the evaluation after
// login under code 10124.
this.disid=disid;
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 10124);
            return;
        }
        Intent intent=new Intent(this, OutEvaluateActivity.class);
        intent.putExtra("distributor_id",disid);
        startActivity(intent);

    }


}
