/*
 * Shows the details of an overall decoration quote passed in through the launching intent: title,
 * district, selection info and two prices, each with an expandable breakdown list. The half-price
 * list is built straight from the quote's item list. The all-price list is fetched from the server
 * on its first expansion, using the room counts from the intent, and is cached in inventoryMode.
 * Opening either panel folds and hides the other. The screen also posts a typed question to the
 * server and opens a returned web page, and links to a funds page from underlined text or a
 * floating drag view.
 */
package com.weltaza.buildingmaterialmall.app.decoration;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.app.decoration.adapter.OverallQuoteDetailAdapter;
import com.weltaza.buildingmaterialmall.app.decoration.dialog.DecorateFundsDialog;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.entity.OverallQuoteMode;
import com.weltaza.buildingmaterialmall.entity.QuoteInventoryMode;
import com.weltaza.buildingmaterialmall.module.anim.FadeItemAnimator;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.Utils;
import com.weltaza.buildingmaterialmall.widgets.FloatDragView;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("ALL")
public class OverallDecorateQuoteDetailActivity extends WrapActivity implements View.OnClickListener {
    private ImageButton back;
    private TextView tv_title;
    private EditText et_question;
    private Button btn_submit;
    private ScrollView sv_scroll;
    private TextView tv_content_title;
    private TextView tv_district;
    private TextView tv_sel_info;
    private TextView tv_half_price;
    private TextView tv_half_price_detail;
    private TextView tv_all_price;
    private TextView tv_all_price_detail;
    private AutoRelativeLayout arl_half_price_detail;
    private AutoRelativeLayout arl_all_price_detail;
    private String bedroomNum, hallNum, kitchenNum, toiletNum, balconyNum;

    private TextView tv_now_get;

    /**
     * A static, shared one-element filter array built by Utils.getEmiliFilter(). It is applied to
     * the question input so typed text passes through that filter.
     */
    public static InputFilter[] emiliFilters = new InputFilter[]{Utils.getEmiliFilter()};
    private RecyclerView recycle;
    private ImageView iv_half;
    private ImageView iv_all;
    /**
     * Starts empty but is replaced in initData by the quote's item list before the half-price
     * adapter is built on it.
     */
    private ArrayList<QuoteInventoryMode> data = new ArrayList<>();
    private OverallQuoteDetailAdapter quoteDetailAdapter;
    /**
     * Stays null until the first successful material-list response, so it also acts as the flag
     * that decides whether tapping the all-price panel fetches or just toggles.
     */
    private ArrayList<QuoteInventoryMode> inventoryMode;
    private OverallQuoteMode quote;
    public static final String NO_DECORATE_FUNDS = "0";
    private RecyclerView rlv_inventory;
    /**
     * Null until the inventory has loaded; onClick checks this before folding the all-price list.
     */
    private OverallQuoteDetailAdapter overallQuoteDetailAdapter;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Must run first, because the adapter built below and fillData both read quote and data,
        // which initData sets.
        initData();
        back = (ImageButton) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_question = (EditText) findViewById(R.id.et_question);
        et_question.setFilters(emiliFilters);
        btn_submit = (Button) findViewById(R.id.btn_submit);


        tv_title.setText(getString(R.string.overall_quote_detail));

        tv_now_get = (TextView) findViewById(R.id.tv_now_get);
        tv_now_get.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        sv_scroll = (ScrollView) findViewById(R.id.sv_scroll);
        OverScrollDecoratorHelper.setUpOverScroll(sv_scroll);
        tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        tv_district = (TextView) findViewById(R.id.tv_district);
        tv_sel_info = (TextView) findViewById(R.id.tv_sel_info);
        tv_half_price = (TextView) findViewById(R.id.tv_half_price);
        tv_half_price_detail = (TextView) findViewById(R.id.tv_half_price_detail);
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);
        tv_all_price_detail = (TextView) findViewById(R.id.tv_all_price_detail);
        arl_half_price_detail = (AutoRelativeLayout) findViewById(R.id.arl_half_price_detail);
        arl_all_price_detail = (AutoRelativeLayout) findViewById(R.id.arl_all_price_detail);
        recycle = (RecyclerView) findViewById(R.id.recycle);
        rlv_inventory = (RecyclerView) findViewById(R.id.rlv_inventory);
        // Vertical scrolling is turned off because the list sits inside the ScrollView, which
        // scrolls the whole page instead.
        recycle.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter's scrollTo hook is answered by smooth-scrolling this same list to the
        // requested position.
        quoteDetailAdapter = new OverallQuoteDetailAdapter(this, data, recycle) {
            @Override
            public void scrollTo(int position) {
                recycle.smoothScrollToPosition(position);
            }
        };
        iv_half = (ImageView) findViewById(R.id.iv_half);
        iv_all = (ImageView) findViewById(R.id.iv_all);
        recycle.setItemAnimator(new FadeItemAnimator());


        recycle.setAdapter(quoteDetailAdapter);
        fillData();
        registerOnClick();

        AutoRelativeLayout contentView = (AutoRelativeLayout) findViewById(R.id.arl_contentView);
        // The floating drag view is a second entry to the funds page, doing the same as tapping
        // the underlined text.
        FloatDragView.addFloatDragView(this, contentView, R.mipmap.redlogbundle, v -> {
            getFoundation();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        inventoryMode = null;
    }

    private void initData() {
        Intent intent = getIntent();
        // The quote must be present under this key, since the line after the room counts
        // dereferences it without a check.
        quote = (OverallQuoteMode) getIntent().getSerializableExtra("quote_detail_data");
        // The five room counts are kept as raw strings and sent unchanged, under the same keys, in
        // the material-list request.
        bedroomNum = intent.getStringExtra("ws");
        hallNum = intent.getStringExtra("kt");
        kitchenNum = intent.getStringExtra("cf");
        toiletNum = intent.getStringExtra("wsj");
        balconyNum = intent.getStringExtra("yt");
        data = quote.getItem_list();
    }

    private void fillData() {
        // The funds dialog is shown each time the page is initialised, given the quote's decorate
        // funds value.
        new DecorateFundsDialog(this, quote.getDecorate_funds()).show();

        tv_content_title.setText(quote.getTitle());
        tv_district.setText(quote.getDistrict());
        tv_sel_info.setText(quote.getSel_info());


        // substring(1) drops the first character of the formatted amount. The headline view puts
        // "¥" in its place, while the detail view shows the rest bare. For example, a formatted
        // "X1,200.00" displays as "¥1,200.00" and "1,200.00".
        tv_all_price.setText("¥" + MoneySimpleFormat.getMoneyType(quote.getAll_price()).substring(1));
        tv_all_price_detail.setText(MoneySimpleFormat.getMoneyType(quote.getAll_price()).substring(1));


        tv_half_price.setText("¥" + MoneySimpleFormat.getMoneyType(quote.getHalf_price()).substring(1));
        tv_half_price_detail.setText(MoneySimpleFormat.getMoneyType(quote.getHalf_price()).substring(1));
    }

    private void registerOnClick() {
        back.setOnClickListener(this);
        tv_now_get.setOnClickListener(this);
        arl_half_price_detail.setOnClickListener(this);
        arl_all_price_detail.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_overall_decorate_quote_detail;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_submit:
                // The text is trimmed, so input of only spaces counts as empty and is rejected
                // with a toast instead of being sent.
                String s = et_question.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    ToastUtil.show(this, getString(R.string.please_input_your_question));
                } else {
                    submitQuestion(s);
                }

                break;
            case R.id.tv_now_get:
                getFoundation();
                break;
            case R.id.arl_half_price_detail:
                // The adapter exists only after the inventory has loaded. Before that there is no
                // all-price list to collapse, so this step is skipped.
                if (overallQuoteDetailAdapter != null) {
                    overallQuoteDetailAdapter.foldOther(-1);
                    iv_all.setImageResource(R.mipmap.arrow_down);
                    rlv_inventory.setVisibility(View.GONE);
                }
                changeRecycleStatus(recycle, iv_half, quoteDetailAdapter);
                break;
            case R.id.arl_all_price_detail:
                // Expanding the all-price panel always collapses the half-price list first, so at
                // most one breakdown is open at a time.
                quoteDetailAdapter.foldOther(-1);
                iv_half.setImageResource(R.mipmap.arrow_down);
                recycle.setVisibility(View.GONE);
                // A failed or non-200 load leaves inventoryMode null, so the next tap retries the
                // request. After a successful load, taps only toggle the list.
                if (inventoryMode == null) {
                    getInventoryData();
                } else {
                    changeRecycleStatus(rlv_inventory, iv_all, overallQuoteDetailAdapter);
                }
                break;
        }
    }

    private void submitQuestion(String s) {
        showProgressDialog();
        // params is a shared map reused across requests, so it is cleared to keep keys from an
        // earlier call out of this one.
        params.clear();
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("problem", s);
        params.put("source", "app_bjzj");
        // Work runs on the io scheduler and results arrive on the main thread, so the callbacks
        // can touch views. The subscription is tied to the activity lifecycle and kept in
        // compositeSubscription.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("set_problem", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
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
                        ToastUtil.show(OverallDecorateQuoteDetailActivity.this, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // The input is cleared on any response, whatever the status.
                        et_question.setText("");
                        if (Constant.NET_SUSS.equals(responseBean.getStatus())) {
                            // On success the data field is parsed as JSON for a url. If parsing or
                            // the url lookup fails, a fixed acknowledgement toast is shown instead
                            // of opening a page.
                            try {
                                JSONObject jsonObject = new JSONObject(responseBean.getData());
                                String url = jsonObject.getString("url");
                                url = disposeUrl(url);
                                Intent intent = new Intent(OverallDecorateQuoteDetailActivity.this, StewardWebActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            } catch (JSONException e) {
                                ToastUtil.show(OverallDecorateQuoteDetailActivity.this, "您的問題我們已收到");
                                e.printStackTrace();
                            }

                        } else {
                            ToastUtil.show(OverallDecorateQuoteDetailActivity.this, responseBean.getMessage());
                        }
                    }
                }));
    }

    /**
     * Adds the current user id as a query parameter, choosing the separator by whether a query
     * already exists. For user 42, "page" becomes "page?userId=42" and "page?a=1" becomes
     * "page?a=1&userId=42".
     */
    private String disposeUrl(String url) {
        if (!url.contains("?")) {
            url = url + "?userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
        } else {
            url = url + "&userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
        }
        return url;
    }

    /**
     * Toggles a breakdown list by its current visibility. A hidden list is opened through the
     * adapter, gets an up arrow and is shown. A visible one gets foldOther(-1), a down arrow and
     * is hidden.
     */
    private void changeRecycleStatus(RecyclerView recycler, ImageView half, OverallQuoteDetailAdapter overallQuoteDetailAdapter) {
        if (recycler.getVisibility() == View.GONE) {
            overallQuoteDetailAdapter.open();
            half.setImageResource(R.mipmap.arrow_up);
            recycler.setVisibility(View.VISIBLE);
        } else {

            overallQuoteDetailAdapter.foldOther(-1);

            half.setImageResource(R.mipmap.arrow_down);
            recycler.setVisibility(View.GONE);
        }
    }

    private void getFoundation() {
        // Records one analytics event for this click before opening the page.
        StatService.onEvent(this, "zzxqfundget", "整装详情页面基金领取点击量", 1);
        Intent intent = new Intent(this, CommonActivity.class);
        // The user id is appended directly to the constant base, so the base must already end in a
        // form that expects the id.
        intent.putExtra("url", Constant.URL_ZXJIJIN + BuildingMaterialApp.getInstance().getUser_2().getId());
        startActivity(intent);
    }

    /**
     * Requests the material list for quote type 1, using the room counts taken from the intent.
     */
    private void getInventoryData() {
        params.clear();
        params.put("baojia_type", 1);
        showProgressDialog();
        params.put("ws", bedroomNum);
        params.put("kt", hallNum);
        params.put("cf", kitchenNum);
        params.put("wsj", toiletNum);
        params.put("yt", balconyNum);
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("baojia_material_list", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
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
                        ToastUtil.show(OverallDecorateQuoteDetailActivity.this, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {

                        // This request treats only the literal status "200" as success.
                        if ("200".equals(responseBean.getStatus())) {
                            inventoryMode = gson.fromJson(responseBean.getData(), new TypeToken<ArrayList<QuoteInventoryMode>>() {
                            }.getType());
                            // The adapter must be built before the toggle, because
                            // changeRecycleStatus calls open() on the adapter field.
                            initInventoryRecycle();
                            changeRecycleStatus(rlv_inventory, iv_all, overallQuoteDetailAdapter);
                        } else {
                            ToastUtil.show(OverallDecorateQuoteDetailActivity.this, responseBean.getMessage());
                        }
                    }
                }));


    }

    /**
     * Runs once per successful load and builds a fresh adapter on inventoryMode. Like the
     * half-price list, it turns off its own vertical scrolling so the page's ScrollView does the
     * scrolling.
     */
    private void initInventoryRecycle() {
        rlv_inventory.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        overallQuoteDetailAdapter = new OverallQuoteDetailAdapter(this, inventoryMode, rlv_inventory) {
            @Override
            public void scrollTo(int position) {
                rlv_inventory.smoothScrollToPosition(position);
            }
        };

        rlv_inventory.setItemAnimator(new FadeItemAnimator());
        rlv_inventory.setAdapter(overallQuoteDetailAdapter);
    }
}
