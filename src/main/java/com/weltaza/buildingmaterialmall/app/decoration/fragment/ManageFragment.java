/*
 * Hosts a web page for one of two modes chosen by the "type" argument, together with a booking
 * button and a contact button. finishCreateView reads the mode, binds the views, configures the
 * web view and loads that mode's index page. Every navigation the page attempts is sent to
 * WebActivity along with the mode, and the page can call goToSitemap through the "app" JavaScript
 * bridge. Booking goes through subscribeDesign: it first requires a login, then opens a date
 * picker. A date that is not in the past goes to the host activity, and an earlier date shows an
 * error whose confirm button reopens the picker.
 */
package com.weltaza.buildingmaterialmall.app.decoration.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ProgressBar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mobstat.StatService;
import com.bigkoo.pickerview.TimePickerView;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.decoration.OverallDecorationActivity;
import com.weltaza.buildingmaterialmall.app.decoration.WebActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.map.MapActivity;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.utils.DateUtil;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;

import java.util.Calendar;
import java.util.Date;

public class ManageFragment extends BaseFragment implements View.OnClickListener {

    private Button btn_subscribe_design;
    private Button btn_contact;
    /**
     * onClick compares this field against 1 and 2, but the URL choice below treats any value other
     * than 1 like 2.
     */
    int type;//1 为整装 2 为工装
    private TimePickerView pvTime;
    private SweetAlertDialog sweetAlertDialog;
    private WebViewClient client;
    private ProgressBar progressBar;


    public TimePickerView getPvTime() {
        return pvTime;
    }

    /**
     * A picker set from outside is reused, because subscribeDesign creates one only when this
     * field is null.
     */
    public void setPvTime(TimePickerView pvTime) {
        this.pvTime = pvTime;
    }

    /**
     * Returns a new fragment instance for each caller.
     */
    public static ManageFragment getInstance(){
        return new ManageFragment();
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Bundle.getInt returns 0 when the key is absent; in that case no statistics event is
        // logged and the second URL is loaded. The arguments Bundle itself must be set, otherwise
        // this line throws.
        type = getArguments().getInt("type");
        btn_subscribe_design = (Button) $(R.id.btn_subscribe_design);
        btn_subscribe_design.setOnClickListener(this);
        btn_contact = (Button) $(R.id.btn_contact);
        btn_contact.setOnClickListener(this);
        mTBSWebView = (BaseWebView) $(R.id.webView);
        progressBar = (ProgressBar) $(R.id.progress);
        // initWeb must run before loadUrl so that the client, the bridge and the progress handler
        // are in place for the first page.
        initWeb();
        if (type == 1){
            mTBSWebView.loadUrl(Constant.getOverallUrl("index"));
        }else{
            mTBSWebView.loadUrl(Constant.getFairUrl("index"));
        }
    }


    /**
     * Page script reaches this method as app.goToSitemap(). It opens MapActivity and passes the
     * map view id under the "currentMap" extra.
     */
    @JavascriptInterface
    public void goToSitemap(){
        Intent intent = new Intent(mContext, MapActivity.class);
        intent.putExtra("currentMap", R.id.tv_building_site_map);
        startActivity(intent);
    }

    private void initWeb() {
        client = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", s);
                intent.putExtra("type", type);
                startActivity(intent);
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
        mTBSWebView.addJavascriptInterface(this, "app");
        mTBSWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                // At 80 or above the bar is hidden; below that it is shown and set to the value.
                // For example, 45 shows the bar at 45, and 85 hides it.
                if (i >= 80){
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                }else{
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(i);
                }

            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String s1, JsResult jsResult) {
                //不进行弹框
                jsResult.confirm();
                // Confirming the result and returning true marks the alert as handled, so no
                // dialog appears and the page's alert() call returns at once.
                return true;
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_manage;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_subscribe_design:
                // The event name depends on the mode, and values other than 1 or 2 log nothing but
                // still go on to booking.
                if (type ==1){
                    StatService.onEvent(mContext, "wholeguanlidesigin", "整装施工管理预约设计", 1);
                }
                if (type == 2) {
                    StatService.onEvent(mContext, "frockguanlidesigin", "工装施工管理预约设计", 1);
                }
                subscribeDesign();
                break;
            case R.id.btn_contact:
                if (type == 1)
                    StatService.onEvent(mContext, "wholelinecontact", "整装施工管理在线咨询", 1);
                if (type == 2) {
                    StatService.onEvent(mContext, "frocklinecontact", "工装施工管理在线咨询", 1);
                }
                // The contact page opens in ServiceCustomerActivity with a fixed service URL,
                // whatever the mode.
                Intent intent = new Intent(mContext,ServiceCustomerActivity.class);
                intent.putExtra("url", Constant.CONTACT_KF_SERVICE);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void subscribeDesign() {
        // When a login is needed, LoginActivity starts with request code 0x3f3; onActivityResult
        // calls this method again if the login returns RESULT_OK.
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, 0x3f3);
            return;
        }
        // One picker is reused across calls, and its range, cycling and start time are reset on
        // every call.
        if (pvTime == null)
            pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);

        //年份
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Selectable years run from the current year Y up to Y+5.
        int designedYear = currentYear + 5;
        pvTime.setRange(currentYear,designedYear);
        pvTime.setCyclic(false);

        pvTime.setTime(new Date());
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                long time = date.getTime();

                // This computes midnight at the start of today in local time. The deprecated Date
                // constructor counts years from 1900, which is why 1900 is subtracted. Any pick at
                // or after that moment passes the check, so today's date is accepted.
                Calendar calendar = Calendar.getInstance();
                int year =  calendar.get(Calendar.YEAR)-1900;
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                long currentLine = new Date(year,month,day,0,0,0).getTime();
                // getActivity() is cast to OverallDecorationActivity, so this fragment must be
                // hosted by that activity. The two text arguments depend on the mode, with any
                // value other than 1 taking the second pair.
                if (currentLine <= time) {//如果预约的时间还没有过
                    ((OverallDecorationActivity) getActivity()).subscribeDesign(
                            type == 1 ? "ZZ_施工管理预约" : "GZ_配套服务",
                            type == 1 ? "施工管理预约" : "工装配套服务",
                            DateUtil.getTime(date));
                }else{
                    // The error dialog is created once and reused for later failures, and
                    // onDestroy releases it.
                    if (sweetAlertDialog == null)
                        sweetAlertDialog = new SweetAlertDialog(mContext,SweetAlertDialog.ERROR_TYPE);

                    sweetAlertDialog.setTitleText("预约失败")
                            .setContentText( "预约时间有误，请重新预约")
                            .setConfirmText("重新预约")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Confirming the error closes it and calls subscribeDesign
                                    // again, which checks the login again and reopens the picker.
                                    sweetAlertDialog.dismiss();
                                    subscribeDesign();
                                }
                            }).show();
                }
            }
        });
        pvTime.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This only resumes booking after a successful return from the login screen started by
        // subscribeDesign.
        if (requestCode == 0x3f3 && resultCode == Activity.RESULT_OK) {
            subscribeDesign();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the picker and dismissing the error dialog keeps neither of them tied to this
        // destroyed fragment.
        pvTime = null;
        if (sweetAlertDialog != null) {
            sweetAlertDialog.dismiss();
            sweetAlertDialog = null;
        }
    }
}
