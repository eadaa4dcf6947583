/*
 * Shows a renovation offer for one room and lets the user request a quote or book a design.
 * initViews picks the room from the intent's num index, then fills the title, banner and a step
 * list loaded from bundled JSON, and wires two radio groups. The room group sets urlFront and the
 * level group sets urlLater; together they decide between the native quote form and a web page
 * whose address joins both strings. Booking a design, from a button or from page script through
 * the "app" bridge, needs a login, then a date from the picker, then a booking request. All
 * requests share the inherited params map, so each one clears it first.
 */
package com.weltaza.buildingmaterialmall.app.decoration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.decoration.adapter.PartialQuoteAdapter;
import com.weltaza.buildingmaterialmall.app.decoration.dialog.AddressDialog;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.buildingmaterialmall.entity.LoopViewDemo;
import com.weltaza.buildingmaterialmall.entity.QuoteMode;
import com.weltaza.buildingmaterialmall.entity.StepMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.ImageUtils;
import com.weltaza.swissgearlibrary.utils.DateUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.x5_web_view.BaseWebView;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 局部装修主页
 */

public class PartialDecorationActivity extends WrapActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Room key sent as the quote "type" and used as the first part of the web page name; initViews
     * sets it from items[num], and onCheckedChanged sets it when the room changes.
     */
    private String urlFront = "index";//地址的前缀
    /**
     * Second part of the page name; "quote" selects the native quote form instead of a web page,
     * and an empty string selects the room's base page.
     */
    private String urlLater = "quote";//地址的后缀

    private AddressDialog addressDialog;
    private ArrayList<LoopViewDemo> addressList;//地址
    /**
     * Region id chosen in the address dialog; -1 means no region is chosen yet, and the quote
     * button rejects that value.
     */
    private int address_id = -1;

    private TextView tv_description;// 中国家装行业简报 文本
    private TextView tv_num;// 多少位用户获取到了报价

    private ImageButton back;//返回
    private RadioGroup rgGroup;//整体写空间选择
    private RadioGroup rg_group_level;//方案程度选择

    private TextView tv_project_title;//项目标题
    private TextView tv_area_description;//面积描述
    private ImageView ivBanner;//顶部图片
    private TextView tvAddress;//地址名字
    private AutoLinearLayout allAddress;//地址总布局

    private Button btn_get_quote_detail;//获取报价明细
    private EditText etArea;//输入房屋面积的框
    private View includeQuote;//含有获取报价明细的布局

    private AutoLinearLayout allWeb;//web的总布局
    private Button btn_subscribe_design;//预约设计方案
    private Button btn_contact;//联系客服


    private RecyclerView rlv_recycle;
    private PartialQuoteAdapter adapter;

    private ProgressBar progressBar;//进度条

    /**
     * Step lists for the room tabs, parsed once from bundled JSON in initViews and swapped into
     * the same adapter when the room changes.
     */
    private ArrayList<StepMode> stepList_kt;
    private ArrayList<StepMode> stepList_cf;
    private ArrayList<StepMode> stepList_wsj;
    private ArrayList<StepMode> stepList_ws;

    private ImageView toobar_part_service;
    private String str_cf;
    private String str_kt;
    private String str_ws;
    private String str_wsj;

    @Override
    public void initViews(Bundle savedInstanceState) {

        // Each room's steps are read and parsed up front, so switching rooms later only swaps
        // lists and does no file reading.
        str_cf = ImageUtils.getJson(this, "stage_cf.json");
        stepList_cf = gson.fromJson(str_cf, new TypeToken<ArrayList<StepMode>>() {
        }.getType());

        str_kt = ImageUtils.getJson(this, "stage_kt.json");
        stepList_kt = gson.fromJson(str_kt, new TypeToken<ArrayList<StepMode>>() {
        }.getType());

        str_wsj = ImageUtils.getJson(this, "stage_wsj.json");
        stepList_wsj = gson.fromJson(str_wsj, new TypeToken<ArrayList<StepMode>>() {
        }.getType());

        str_ws = ImageUtils.getJson(this, "stage_ws.json");
        stepList_ws = gson.fromJson(str_ws, new TypeToken<ArrayList<StepMode>>() {
        }.getType());

        // Restores the saved state after a configuration change; address_id keeps its restored
        // value, while urlFront and urlLater are assigned again below from the intent and
        // items[num].
        if (savedInstanceState != null) {
            address_id = savedInstanceState.getInt("address_id");
            urlFront = savedInstanceState.getString("urlFront");
            urlLater = savedInstanceState.getString("urlLater");
        }

        back = (ImageButton) findViewById(R.id.back);

        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_num = (TextView) findViewById(R.id.tv_num);
        rgGroup = (RadioGroup) findViewById(R.id.rg_group);
        rg_group_level = (RadioGroup) findViewById(R.id.rg_group_level);

        // num indexes the room arrays at the bottom of the class and the children of rgGroup; only
        // 0, 2, 4 and 6 have a room, and the odd slots of the arrays are empty.
        int num = getIntent().getIntExtra("num", 0);
        urlLater = getIntent().getStringExtra("urlLater");
        tv_area_description = (TextView) findViewById(R.id.tv_area_description);

        ((RadioButton) rgGroup.getChildAt(num)).setChecked(true);
        tv_project_title = (TextView) findViewById(R.id.tv_project_title);
        tv_project_title.setText(projectTitle[num] + "整体装修施工项目");
        tv_area_description.setText(projectTitle[num] + "面积");

        ivBanner = (ImageView) findViewById(R.id.iv_banner);
        ivBanner.setImageResource(banners[num]);

        urlFront = items[num];

        allAddress = (AutoLinearLayout) findViewById(R.id.all_address);
        tvAddress = (TextView) findViewById(R.id.tv_address);

        btn_get_quote_detail = (Button) findViewById(R.id.btn_get_quote_detail);
        etArea = (EditText) findViewById(R.id.et_area);
        includeQuote = findViewById(R.id.include_quote);

        allWeb = (AutoLinearLayout) findViewById(R.id.all_web);

        btn_subscribe_design = (Button) findViewById(R.id.btn_subscribe_design);
        btn_contact = (Button) findViewById(R.id.btn_contact);
        mTBSWebView = (BaseWebView) findViewById(R.id.webView);

        progressBar = (ProgressBar) findViewById(R.id.progress);

        rlv_recycle = (RecyclerView) findViewById(R.id.rlv_recycle);

        toobar_part_service = (ImageView) findViewById(R.id.toobar_part_service);
        toobar_part_service.setOnClickListener(this);

        // Turns off the list's own vertical scrolling; the rows still lay out one under another.
        rlv_recycle.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        // Picks the step list that matches num, using the same pairs as onCheckedChanged, for
        // example num 4 gives stepList_wsj, which the toilet button also shows.
        if (num == 0) {

            adapter = new PartialQuoteAdapter(this, stepList_kt);

        } else if (num == 2) {

            adapter = new PartialQuoteAdapter(this, stepList_cf);

        } else if (num == 4) {

            adapter = new PartialQuoteAdapter(this, stepList_wsj);

        } else if (num == 6) {

            adapter = new PartialQuoteAdapter(this, stepList_ws);

        }

        rlv_recycle.setAdapter(adapter);

        initWeb();

        registerOnClick();

        // The region list is loaded here once, and again lazily on the address click if it is
        // still null.
        if (addressList == null) {
            initAddressList();
        }

        getData();

        //直接请求底部方案程度的布局
        if ("".equals(urlLater)) {
            rg_group_level.check(R.id.btn_fair);
            initContentView();
        }

    }

    /**
     * Attaching the listeners after the initial radio setup keeps that setup from starting page
     * loads too early.
     */
    private void registerOnClick() {
        btn_get_quote_detail.setOnClickListener(this);
        allAddress.setOnClickListener(this);
        back.setOnClickListener(this);
        rgGroup.setOnCheckedChangeListener(this);
        rg_group_level.setOnCheckedChangeListener(this);
        btn_subscribe_design.setOnClickListener(this);
        btn_contact.setOnClickListener(this);
    }

    /**
     * 获取地区信息json数据
     */
    private void initAddressList() {
        // Parses the bundled region JSON into the list that AddressDialog shows; a region's
        // position in this list is the index that setSelectedItem receives.
        String addressJson = ImageUtils.getJson(this, "address.json");
        addressList = gson.fromJson(addressJson, new TypeToken<ArrayList<LoopViewDemo>>() {
        }.getType());
    }

    /**
     * 列表头部 中国家装行业简报 文本数据
     */
    private void getData() {

        // params is shared with checkQuote and design, so it is cleared first to keep their keys
        // out of this request.
        params.clear();
        params.put("type", 3);

        // The network call runs on the io scheduler and results come back on the main thread so
        // the views can be touched; bindToLifecycle and the composite subscription tie the request
        // to the activity's life.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("baojia_info", params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.show(PartialDecorationActivity.this, getString(R.string.net_or_service_error_please_try_again));

                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {

                        // Only status "200" updates the header; any other status leaves the texts
                        // as laid out, and a JSON parse error is only logged.
                        if ("200".equals(responseBean.getStatus())) {

                            try {

                                JSONObject jsonObject = new JSONObject(responseBean.getData());
                                String baojia_count = jsonObject.getString("baojia_count");
                                String baojia_info = jsonObject.getString("baojia_info");

                                tv_num.setText(baojia_count);
                                tv_description.setText(baojia_info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the two URL parts and the region so initViews can read them back after the
        // activity is recreated.
        outState.putInt("address_id", address_id);
        outState.putString("urlFront", urlFront);
        outState.putString("urlLater", urlLater);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        urlFront = "index";
        urlLater = "quote";
        address_id = -1;

        // A dialog that is still showing is dismissed before the activity goes away, and the web
        // view is destroyed to release its resources.
        if (addressDialog != null) {
            addressDialog.dismiss();
            addressDialog = null;
        }
        if (mTBSWebView != null) {
            mTBSWebView.destroy();
        }
    }

    /**
     * 点击事件
     *
     * @param v 点击的view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.btn_subscribe_design://预约设计方案
                // Both login launches use request code 1011, so onActivityResult reopens the date
                // picker once login returns RESULT_OK.
                if (BuildingMaterialApp.getInstance().isNeedLogin()) { //需要跳转到登录页
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, 1011);
                } else {
                    showPickerTime();
                }
                break;
            case R.id.btn_contact://联系客服
                Intent intent2 = new Intent(this, ServiceCustomerActivity.class);
                intent2.putExtra("url", Constant.CONTACT_KF_SERVICE);
                startActivity(intent2);
                break;
            case R.id.toobar_part_service:
                Intent intent3 = new Intent(this, ServiceCustomerActivity.class);
                intent3.putExtra("type", "me");
                startActivity(intent3);
                break;
            case R.id.all_address://城市地区选择
                if (addressList == null) {
                    initAddressList();
                }
                showAddressDialog();
                break;
            case R.id.btn_get_quote_detail:

                // This login launch expects no result, so after logging in the user has to tap the
                // quote button again.
                if (BuildingMaterialApp.getInstance().isNeedLogin()) { //需要跳转到登录页
                    Intent intent1 = new Intent(this, LoginActivity.class);
                    startActivity(intent1);
                } else {


                    // Checks run in order: region, then non-empty area, then a number that does
                    // not start with a dot and is not zero; for example "0.0" parses to 0 and gets
                    // the "correct area" toast.
                    if (address_id == -1) {
                        ToastUtil.show(this, "请选择您所在的地区");
                    } else if (TextUtils.isEmpty(etArea.getText().toString().trim())) {
                        ToastUtil.show(this, "请输入房屋面积");
                    } else if (etArea.getText().toString().trim().startsWith(".") ||
                            Float.parseFloat(etArea.getText().toString().trim()) == 0) {
                        ToastUtil.show(this, "请输入正确的房屋面积");
                    } else {
                        checkQuote();
                    }
                }
                break;
        }
    }

    /**
     * 获取单项报价
     */
    private void checkQuote() {

        // The progress dialog is closed in onCompleted or in onError, and one of the two ends
        // every subscription.
        showProgressDialog();

        params.clear();
        params.put("channel", BuildingMaterialApp.getInstance().getChannel());
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("district_id", address_id);
        params.put("type", urlFront);
        // The area is sent as the trimmed text, just as it was validated, not as the parsed float.
        params.put("area", etArea.getText().toString().trim());

        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("baojia_partial_detail", params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();//取消对话框
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.show(PartialDecorationActivity.this, getString(R.string.net_or_service_error_please_try_again));
                        dimissDialog();//取消对话框
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {

                            // On success the response is parsed into QuoteMode and handed to the
                            // detail screen; passing it through putExtra needs it to be
                            // Serializable or Parcelable, and type 3 plus material_type tell that
                            // screen which quote it is.
                            QuoteMode quoteMode = gson.fromJson(responseBean.getData(), new TypeToken<QuoteMode>() {
                            }.getType());
                            Intent intent1 = new Intent(PartialDecorationActivity.this, DecorateQuoteDetailActivity.class);
                            intent1.putExtra("type", 3);
                            intent1.putExtra("material_type", urlFront);
                            intent1.putExtra("quote_detail_data", quoteMode);
                            startActivity(intent1);
                        } else {

                            // Any status other than "200" shows the server's message.
                            ToastUtil.show(PartialDecorationActivity.this, responseBean.getMessage());

                        }
                    }
                });
    }

    /**
     * 初始化显示地址对话框
     */
    private void showAddressDialog() {
        // The dialog is built once and reused; its anonymous subclass writes the chosen region's
        // name to the label and its id to address_id.
        if (addressDialog == null) {
            addressDialog = new AddressDialog(this, addressList) {
                @Override
                public void setSelectedItem(int index) {
                    tvAddress.setText(addressList.get(index).getName());
                    address_id = addressList.get(index).getId();
                }
            };
        }
        addressDialog.showDialog();
    }

    /**
     * 点击事件，切换整体的项目，切换webImage的地址
     *
     * @param group     父type
     * @param checkedId 子type
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // One listener serves both groups. The first four cases come from the room group and
        // change urlFront, the texts, the banner and the adapter data. The rest come from the
        // level group and change only urlLater.
        switch (checkedId) {
            case R.id.btn_great_room:
                urlFront = "parlor";
                tv_project_title.setText("客厅整体装修施工项目");
                tv_area_description.setText("客厅面积");
                ivBanner.setImageResource(banners[0]);

                adapter.setData(stepList_kt);
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_kitchen:
                // Kitchen uses "index" as its key, the same value items[2] gives.
                urlFront = "index";
                tv_project_title.setText("厨房整体装修施工项目");
                tv_area_description.setText("厨房面积");
                ivBanner.setImageResource(banners[2]);

                adapter.setData(stepList_cf);
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_toilet:
                urlFront = "bathroom";
                tv_project_title.setText("卫生间整体装修施工项目");
                tv_area_description.setText("卫生间面积");
                ivBanner.setImageResource(banners[4]);

                adapter.setData(stepList_wsj);
                adapter.notifyDataSetChanged();
                break;
            case R.id.btn_bedroom:
                urlFront = "bedroom";
                tv_project_title.setText("卧室整体装修施工项目");
                tv_area_description.setText("卧室面积");
                ivBanner.setImageResource(banners[6]);

                adapter.setData(stepList_ws);
                adapter.notifyDataSetChanged();
                break;

            case R.id.btn_overall: //布局化整为零
                urlLater = "quote";
                break;
            case R.id.btn_fair: //装修公平
                urlLater = "";
                break;
            case R.id.btn_step: //装修步骤
                urlLater = "_step";
                break;
            case R.id.btn_case: //装修案例
                urlLater = "_case";
                break;
            case R.id.btn_qa:   //常见问题
                urlLater = "_qa";
                break;
        }
        // Runs for every change in either group, so switching rooms while a web level is showing
        // loads that room's version of the same page.
        initContentView();
    }

    /**
     * 底部切换显示不同的内容，根据urlLater和urlFront 决定加载的链接
     */
    private void initContentView() {

        // "quote" shows the native quote form. Any other value loads Constant.getUrl(urlFront +
        // urlLater); for example bathroom with the steps level asks for "bathroom_step", and with
        // the fair level just "bathroom".
        if ("quote".equals(urlLater)) { //显示布局化整为零
            includeQuote.setVisibility(View.VISIBLE);
            allWeb.setVisibility(View.GONE);
        } else { //显示网页 url的拼接
            allWeb.setVisibility(View.VISIBLE);
            includeQuote.setVisibility(View.GONE);
            // History is cleared so going back in the web view does not return to a page for
            // another room or level.
            mTBSWebView.clearHistory();
            mTBSWebView.loadUrl(Constant.getUrl(urlFront + urlLater));
        }

    }

    private WebViewClient client;

    /**
     * 预约设计
     */
    @JavascriptInterface
    public void subscribeDesign() {
        if (BuildingMaterialApp.getInstance().isNeedLogin()) { //需要跳转到登录页
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, 1011);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPickerTime();
                }
            });
        }
    }

    private TimePickerView pvTime;
    private SweetAlertDialog sweetAlertDialog;

    /**
     * 初始化时间选择器
     */
    public void showPickerTime() {
        // The picker is created once; the range, time and listener are set again on each call, so
        // a new listener replaces the last one.
        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        }
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);

        // Booking years run from the current year to five years later.
        pvTime.setRange(year, year + 5);//设置范围
        pvTime.setCyclic(false);//设置不循环
        pvTime.setTime(new Date());
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                long milliseconds = date.getTime();
                Calendar instance = Calendar.getInstance();
                int year = instance.get(Calendar.YEAR);
                int month = instance.get(Calendar.MONTH);
                int day = instance.get(Calendar.DAY_OF_MONTH);
                // Builds midnight at the start of today; the deprecated Date constructor counts
                // years from 1900, hence the subtraction.
                Date date1 = new Date(year - 1900, month, day, 0, 0, 0);

                long milliseconds2 = date1.getTime();
                // A chosen day before the start of today fails; the error dialog's button closes
                // it and opens the picker again, and no request is sent.
                if (milliseconds2 > milliseconds) {
                    if (sweetAlertDialog == null) {
                        sweetAlertDialog = new SweetAlertDialog(PartialDecorationActivity.this, SweetAlertDialog.ERROR_TYPE);
                    }
                    sweetAlertDialog.setTitleText("预约失败").setContentText("预约时间有误，请重新预约").setConfirmText("重新预约").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            showPickerTime();
                        }
                    }).show();
                    return;
                }
                // A valid date is formatted by DateUtil and sent as the booking date.
                String time = DateUtil.getTime(date);
                design(time);
            }
        });
        pvTime.show();
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open date picker and leaves the activity only when no picker is
        // showing.
        if (pvTime != null && pvTime.isShowing()) {
            pvTime.dismiss();
        } else {
            super.onBackPressed();
        }


    }

    /**
     * 提交数据 完成预约设计
     *
     * @param date 时间
     */
    private void design(String date) {

        showProgressDialog();

        params.clear();
        params.put("date", date);
        params.put("name", BuildingMaterialApp.getInstance().getUser_2().getUsername());
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());//手机号
        // utm_page and bm_bak are fixed labels for this booking source; the name, mobile and id
        // come from the user object held by the app.
        params.put("utm_page", "JZ_局部装修预约");//type类型
        params.put("bm_bak", "局部装修预约");
        params.put("channel", BuildingMaterialApp.getInstance().getChannel());//渠道
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());//用户id
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("get_ygj_index_application_services", params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();//取消对话框
                    }

                    @Override
                    public void onError(Throwable e) {
                        dimissDialog();//取消对话框
                        e.printStackTrace();
                        ToastUtil.show(PartialDecorationActivity.this, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Success and failure both end in a dialog; on failure it shows the
                        // server's message.
                        if ("200".equals(responseBean.getStatus())) {
                            new SweetAlertDialog(PartialDecorationActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("预约成功")
                                    .setContentText("请保持电话畅通，稍后客服将与你联系")
                                    .setConfirmText("知道了")
                                    .setConfirmClickListener(null).show();

                        } else {
                            new SweetAlertDialog(PartialDecorationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("预约失败")
                                    .setContentText(responseBean.getMessage())
                                    .setConfirmText("知道了")
                                    .setConfirmClickListener(null).show();
                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from a login started with 1011 continues to the date picker.
        if (requestCode == 1011 && resultCode == Activity.RESULT_OK) {
            showPickerTime();
        }
    }

    /**
     * These three arrays share the num index from the intent; slots 1, 3 and 5 hold 0 or empty
     * strings.
     */
    int[] banners = {R.mipmap.banner_great, 0, R.mipmap.banner_kitchen, 0, R.mipmap.banner_toilet, 0, R.mipmap.banner_bedroom};
    String[] projectTitle = {"客厅", "", "厨房", "", "卫生间", "", "卧室"};
    String[] items = {"parlor", "", "index", "", "bathroom", "", "bedroom"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_partial_decoration;
    }

    @Override
    public void initToolBar() {

    }

    /**
     * 加载Web
     */
    private void initWeb() {
        // Each link is handled here instead of inside this web view, and returning true stops the
        // view from loading it.
        client = new WebViewClient() {
            // 电话链接弹框确认拨打，其余链接在新的WebActivity中打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL containing "tel:" brings up a confirm dialog titled with the service
                // number; only on confirm is ACTION_VIEW started with that URL.
                if (url.contains("tel:")) {

                    new SweetAlertDialog(PartialDecorationActivity.this).setConfirmText("呼叫")
                            .setTitleText(Constant.SERVICE_TEL)
                            .setConfirmClickListener(sweetAlertDialog -> {
                                sweetAlertDialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url));
                                startActivity(intent);
                            }).setCancelText("取消")
                            .show();
                    return true;
                }

                // Every other link opens in WebActivity, so the embedded page stays where it is.
                Intent intent = new Intent(PartialDecorationActivity.this, WebActivity.class);
                intent.putExtra("url", url);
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
        // Exposes this activity's @JavascriptInterface methods, here subscribeDesign, to page
        // script under the name "app".
        mTBSWebView.addJavascriptInterface(this, "app");
        mTBSWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // The bar hides once loading reaches 80 and otherwise shows the current value, so
                // at 45 it is visible and reads 45.
                if (newProgress >= 80) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });
    }
}
