/*
 * Hosts a web page whose link taps and script calls drive native screens and a design-booking
 * request. Link taps come through myShouldOverrideUrlLoading: phone links ask for confirmation
 * before opening the dialer, and every other link opens in a fresh WebActivity. Page script calls
 * jumpCaseDetail, goToVisionmap and subscribeDesign. subscribeDesign first checks login, then
 * opens a date picker, and a valid pick is posted by design. The type extra, read in alterSource,
 * only chooses the labels design sends, and one picker is reused across opens until onDestroy
 * drops it.
 */
package com.weltaza.buildingmaterialmall.app.decoration;

import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.TimePickerView;
import com.tencent.smtt.sdk.WebView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonWebJustCheckActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.map.MapActivity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.DateUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.Calendar;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WebActivity extends CommonWebJustCheckActivity {
    /**
     * Created on first use by showPickerTime and kept so repeated bookings reuse one picker;
     * onBackPressed checks it before leaving the page.
     */
    private TimePickerView pvTime;
    /**
     * Read from the launching intent's type extra and -1 when absent; design maps 1, 2 and 4 to
     * their own labels and every other value to the default pair.
     */
    private int type;

    @Override
    public void alterSource() {
        type = getIntent().getIntExtra("type", -1);
    }

    @Override
    public void myShouldOverrideUrlLoading(WebView view, final String url) {
        // Any URL containing tel: counts as a phone link; the dialog title is the fixed service
        // number, and only the confirm button starts ACTION_VIEW on the URL.
        if (url.contains("tel:")) {
            SweetAlertDialog.OnSweetClickListener listener = new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            };

            new SweetAlertDialog(this)
                    .setConfirmText("呼叫")
                    .setTitleText(Constant.SERVICE_TEL)
                    .setConfirmClickListener(listener)
                    .setCancelText("取消").show();
        } else {
            // Each other link stacks a new WebActivity carrying only the url extra, so its type is
            // -1 and a booking made there sends the default labels.
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @Override
    public boolean isRunNextStep() {
        // The link was handled above, so the base class must not load it here as well.
        return false;
    }

    @JavascriptInterface
    public void jumpCaseDetail(String isCoachWithline, String decorate_id) {
        Intent intent = new Intent(this, DecorationCaseDetailActivity.class);
        intent.putExtra("decorate_id", decorate_id);
        intent.putExtra("type", Integer.parseInt(isCoachWithline));
        startActivity(intent);
    }

    @JavascriptInterface
    public void goToVisionmap() {
        Intent intent = new Intent(this, MapActivity.class);
        // Passes a view id as the currentMap extra, which MapActivity reads to pick its starting
        // map.
        intent.putExtra("currentMap", R.id.tv_supervisor_map);
        startActivity(intent);
    }

    @JavascriptInterface
    public void subscribeDesign() {
        // Without a login the flow goes through LoginActivity with request code 1011, and
        // onActivityResult resumes it from there.
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            startActivityForResult(new Intent(this, LoginActivity.class), 1011);
            return;
        }
        // Script-interface calls arrive off the UI thread, so the picker is shown through
        // runOnUiThread.
        runOnUiThread(this::showPickerTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login started by subscribeDesign reopens the picker; a
        // cancelled login ends the booking.
        if (requestCode == 1011 && resultCode == RESULT_OK) {
            showPickerTime();
        }
    }

    public void showPickerTime() {
        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        }
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        // Selectable years span six values, the current year through five years ahead, with no
        // wrap-around, and the picker opens on today.
        pvTime.setRange(currentYear, currentYear + 5);
        pvTime.setCyclic(false);
        pvTime.setTime(new Date());
        pvTime.setOnTimeSelectListener(date -> {
            long selectTimeMillis = date.getTime();
            Calendar calendar1 = Calendar.getInstance();
            // Builds local midnight of today from its parts, with the year offset by 1900 as the
            // Date constructor expects and the month zero-based. Any picked instant from that
            // midnight onward passes, so today itself can be booked. A day before today fails, and
            // the error dialog's button reopens the picker.
            int year = calendar1.get(Calendar.YEAR) - 1900;
            int month = calendar1.get(Calendar.MONTH);
            int day = calendar1.get(Calendar.DATE);
            long currentTimeMillis = new Date(year, month, day, 0, 0, 0).getTime();
            if (currentTimeMillis <= selectTimeMillis) {
                design(DateUtil.getTime(date));
            } else {
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("预约失败")
                        .setContentText("预约时间有误，请重新预约")
                        .setConfirmText("重新预约")
                        .setConfirmClickListener(dialog -> {
                            dialog.dismiss();
                            showPickerTime();
                        }).show();
            }
        });
        pvTime.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropped so that a destroyed activity's picker is not reused.
        pvTime = null;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open picker and leaves the page only when no picker is showing.
        if (pvTime != null && pvTime.isShowing()) {
            pvTime.dismiss();
            return;
        }
        super.onBackPressed();
    }

    private void design(String date) {
        // params is shared with the base class, so it is cleared before each request to keep
        // earlier keys out of this one. The user fields need a logged-in user, and the picker
        // ensures one because it opens only after the login check passes or a login returns OK.
        params.clear();
        showProgressDialog();
        params.put("date", date);
        params.put("name", BuildingMaterialApp.getInstance().getUser_2().getUsername());
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        // type picks the utm_page and bm_bak pair sent with the booking; for example, a page
        // opened with type 2 sends the GZ pair, while -1 or 3 fall through to the default pair.
        switch (type) {
            case 1:
                params.put("utm_page", "ZZ_施工管理预约");
                params.put("bm_bak", "施工管理预约");
                break;
            case 2:
                params.put("utm_page", "GZ_配套服务");
                params.put("bm_bak", "工装配套服务");
                break;
            case 4:
                params.put("utm_page", "优质装修公司");
                params.put("bm_bak", "优质装修公司");
                break;
            default:
                params.put("utm_page", "JZ_局部装修预约");
                params.put("bm_bak", "局部装修预约");
                break;
        }
        params.put("channel", BuildingMaterialApp.getInstance().getChannel());

        // Runs the call on the io scheduler and delivers results on the main thread.
        // bindToLifecycle ends the call with the activity, and the progress dialog shown above is
        // closed in onCompleted or onError.
        compositeSubscription.add(RetrofitManager.getInstance()
                .create(CommonService.class)
                .getData(new RequestBean.JsonMsg("get_ygj_index_application_services", params).toJson())
                .compose(this.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        dimissDialog();
                        ToastUtil.show(WebActivity.this, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean bean) {
                        // Status is compared as the string 200; any other status shows the
                        // server's own message in an error dialog.
                        if ("200".equals(bean.getStatus())) {
                            new SweetAlertDialog(WebActivity.this, SweetAlertDialog.SUCCESS_TYPE).setTitleText("预约成功")
                                    .setContentText("请保持电话畅通，稍后客服将与你联系")
                                    .setConfirmText("知道了")
                                    .setConfirmClickListener(null).show();
                        } else {
                            new SweetAlertDialog(WebActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("预约失败")
                                    .setContentText(bean.getMessage())
                                    .setConfirmText("知道了")
                                    .setConfirmClickListener(null).show();
                        }
                    }
                }));
    }
}
