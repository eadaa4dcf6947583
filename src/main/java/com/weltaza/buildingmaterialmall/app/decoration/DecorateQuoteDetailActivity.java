/*
 * Shows a decoration quote's result screen and lets the user book a design appointment from it.
 * initViews first reads the quote and quote type from the launching Intent, then fills the header,
 * price area and detail list. The right tab loads the material inventory from the server once,
 * caches it in inventoryMode and builds nested lists from it; the left tab switches back to the
 * detail list. The booking button opens a date picker, checks the picked day against today and
 * posts a booking request. Both requests reuse the shared params map and clear it first.
 */
package com.weltaza.buildingmaterialmall.app.decoration;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mobstat.StatService;
import com.bigkoo.pickerview.TimePickerView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.decoration.adapter.QuoteDetailAdapter;
import com.weltaza.buildingmaterialmall.app.intergation.IntergationWebActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.entity.QuoteInventoryMode;
import com.weltaza.buildingmaterialmall.entity.QuoteMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.DateUtil;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 此类描述的是： 报价结果以及详情
 */
public class DecorateQuoteDetailActivity extends WrapActivity implements View.OnClickListener{

    /**
     * Quote passed in by the launcher; its titles, prices, selected items and item list fill the
     * whole screen.
     */
    private QuoteMode quote;
    private TextView tv_content_title, tv_district, tv_sel_info, tv_bj_title, tv_half_price, tv_all_price, tv_price;
    private TextView tv_left_tab, tv_right_tab;
    private View v_bottom_left, v_bottom_right;
    private ImageButton back;
    private TextView tvTitle;
    private ScrollView sv_scroll;
    private RecyclerView recycle;
    private QuoteDetailAdapter quoteDetailAdapter;

    /**
     * Replaced in getDataFromIntent by the quote's item list before the adapter is built, so the
     * initial empty list is never shown.
     */
    private ArrayList<QuoteMode.MaterialMode> data = new ArrayList<>();
    /**
     * Inventory rows from the server. It stays null until a successful load, and that null is what
     * makes the right tab request again.
     */
    private ArrayList<QuoteInventoryMode> inventoryMode;
    private RecyclerView rlv_inventory;
    private Button btn_subscribe_design;
    private SweetAlertDialog sweetAlertDialog;

    //当前选择的报价器的类型：
    private int type;
    private AutoLinearLayout all_overall;
    /**
     * Only set for types 1, 2 and 3; any other type leaves it null.
     */
    private String title;
    /**
     * Room counts for the inventory query; they are only read from the Intent when type is 1.
     */
    private String bedroomNum;
    private String hallNum;
    private String kitchenNum;
    private String toiletNum;
    private String balconyNum;
    /**
     * Set only for types other than 1; when it is non-empty, the inventory query filters by it
     * instead of by room counts.
     */
    private String material_type;
    @Override
    public int getLayoutId() {
        return R.layout.activity_decorate_quote_detail;
    }

    @Override
    public void initToolBar() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Must run before any view is filled, because quote, type and data are all read below.
        getDataFromIntent();
        tv_content_title = (TextView) findViewById(R.id.tv_content_title);
        tv_district = (TextView) findViewById(R.id.tv_district);
        tv_sel_info = (TextView) findViewById(R.id.tv_sel_info);
        tv_bj_title = (TextView) findViewById(R.id.tv_bj_title);
        tv_half_price = (TextView) findViewById(R.id.tv_half_price);
        tv_all_price = (TextView) findViewById(R.id.tv_all_price);

        tv_content_title.setText(quote.getTitle());
        tv_district.setText(quote.getDistrict());
        //局装报价器不显示已选装修项：
        if(type == 3){
            tv_sel_info.setVisibility(View.GONE);
        }else{
            tv_sel_info.setText(quote.getSel_info());
        }
        tv_bj_title.setText(quote.getBaojia_title());

        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_left_tab = (TextView) findViewById(R.id.tv_left_tab);
        tv_right_tab = (TextView) findViewById(R.id.tv_right_tab);
        tv_left_tab.setOnClickListener(this);
        tv_right_tab.setOnClickListener(this);
        v_bottom_left = findViewById(R.id.v_bottom_left);
        v_bottom_right = findViewById(R.id.v_bottom_right);
        all_overall = (AutoLinearLayout) findViewById(R.id.all_overall);

        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        sv_scroll = (ScrollView) findViewById(R.id.sv_scroll);

        btn_subscribe_design = (Button)findViewById(R.id.btn_subscribe_design);
        btn_subscribe_design.setOnClickListener(this);

        // Type 1 shows the two-price block (half and full price) and hides the single price; other
        // types do the reverse.
        if(type == 1){
            all_overall.setVisibility(View.VISIBLE);
            tv_price.setVisibility(View.GONE);
            // The formatted amount loses its first character and gets a ¥ prefix, so the shown
            // symbol is always ¥ whatever getMoneyType puts first.
            tv_all_price.setText("¥"+MoneySimpleFormat.getMoneyType(quote.getAll_price()).substring(1));
            tv_half_price.setText("¥"+MoneySimpleFormat.getMoneyType(quote.getHalf_price()).substring(1));
            title = "整装详细报价";
        }else{
            all_overall.setVisibility(View.GONE);
            tv_price.setVisibility(View.VISIBLE);
            //去掉小数位进行显示
            tv_price.setText(MoneySimpleFormat.getSimpleType(quote.getBaojia()) + "元");
            // Type -1 or any unknown value reaches no case here, so title keeps its previous
            // value.
            switch(type){
                case 2:
                    title = "工装详细报价";
                    break;
                case 3:
                    title = "局装详细报价";
                    break;
            }
        }
        tvTitle.setText(title);
        recycle = (RecyclerView) findViewById(R.id.recycle);
        rlv_inventory = (RecyclerView) findViewById(R.id.rlv_inventory);
        // Vertical scrolling is turned off so the list lays out at full height and the outer
        // ScrollView does all the scrolling.
        recycle.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        quoteDetailAdapter = new QuoteDetailAdapter(this, data);
        recycle.setAdapter(quoteDetailAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(sv_scroll);
    }

    @Override
    protected void onDestroy() {
        // Drops the cached inventory and picker. The dialog is dismissed before super.onDestroy so
        // it is not left showing on a finished activity.
        inventoryMode = null;
        pvTime = null;
        if(sweetAlertDialog != null){
            sweetAlertDialog.dismiss();
            sweetAlertDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.back:
                finish();
                break;
            // Detail tab: shows the detail list, hides the inventory and makes itself unclickable
            // until the other tab is chosen.
            case R.id.tv_left_tab:
                rlv_inventory.setVisibility(View.GONE);
                recycle.setVisibility(View.VISIBLE);

                tv_left_tab.setClickable(false);
                tv_right_tab.setClickable(true);
                tv_left_tab.setTextColor(Color.parseColor("#19b963"));
                tv_right_tab.setTextColor(Color.parseColor("#3d3d3d"));
                v_bottom_right.setVisibility(View.INVISIBLE);
                v_bottom_left.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_right_tab:
                // The first click, or a click after a failed or non-200 load, fetches from the
                // server; later clicks only switch the view to the cached list.
                if(inventoryMode == null){
                    getInventoryData();
                }else{
                    initInventoryTab();
                }
                break;
            case R.id.btn_subscribe_design:
                showPickerTime();
                break;
        }
    }

    /**
     * 描述：跳转到建材家居特卖页
     */
    private void toIntergationWebActivity(String pUrl, String pTitle) {
        Intent pIntent = new Intent(this, IntergationWebActivity.class);
        pIntent.putExtra("url", pUrl);
        pIntent.putExtra("title", pTitle);
        startActivity(pIntent);
    }

    private TimePickerView pvTime;
    /**
     * The picker is created once and reused; each call resets its range, position and listener
     * before showing it.
     */
    public void showPickerTime() {
        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        }
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Years run from the current year Y to Y+5, with the wheel starting on the current date.
        pvTime.setRange(currentYear, currentYear + 5);
        //设置不能循环滚动
        pvTime.setCyclic(false);
        pvTime.setTime(new Date());
        //设置时间选中事件
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                long timestamp = date.getTime();
                //今天凌晨的时间
                Calendar cal = Calendar.getInstance();
                // The deprecated Date(int,...) constructor counts years from 1900, hence the
                // subtraction. This builds midnight of today in local time.
                int year = cal.get(Calendar.YEAR) - 1900;
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                Date todayDate = new Date(year, month, day, 0,0,0);
                // Any time today counts as valid, because midnight is at or before it. Only an
                // earlier day reaches the error branch.
                if(todayDate.getTime() <= timestamp){
                    subscribeDesign(DateUtil.getTime(date));
                }else{
                    // One error dialog is reused across failed picks; its confirm button closes it
                    // and reopens the picker.
                    if(sweetAlertDialog == null){
                        sweetAlertDialog = new SweetAlertDialog(DecorateQuoteDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
                    }
                    sweetAlertDialog.setTitleText("预约失败")
                            .setContentText("预约时间有误，请重新预约")
                            .setConfirmText("重新预约")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    showPickerTime();
                                }
                            })
                            .show();
                }
            }
        });
        pvTime.show();
    }

    @Override
    public void onBackPressed() {
        // An open picker takes the back press, so back closes the picker instead of leaving the
        // screen.
        if( pvTime!=null && pvTime.isShowing()){
            pvTime.dismiss();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Posts a booking for the given date string under the current user. A user who needs to log in
     * is sent to LoginActivity with request code 1011 and nothing is sent.
     */
    public void subscribeDesign(String time){
        if(BuildingMaterialApp.getInstance().isNeedLogin()) {
            //去登录页面
            startActivityForResult(new Intent(this, LoginActivity.class), 1011);
            return;
        }
        //点击预约
        params.clear();
        showProgressDialog();
        params.put("date",time);
        params.put("name", BuildingMaterialApp.getInstance().getUser_2().getUsername());
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        // The tracking page and the note text depend on the quote type; an unknown type sends
        // neither key.
        switch(type){
            case 1:
                params.put("utm_page", "ZZ_报价器");
                params.put("bm_bak", "预约报价（"+quote.getHalf_price()+"/"+quote.getAll_price()+"/"+quote.getSel_info()+")");
                break;
            case 2:
                params.put("utm_page", "GZ_报价器");
                params.put("bm_bak", "工装报价器报价（"+quote .getTitle()+"/"+quote.getSel_info()+")");
                break;
            case 3:
                params.put("utm_page", "JZ_局部装修报价器");
                params.put("bm_bak", "局部装修报价_整体（"+quote.getTitle()+")");
                break;
        }
        params.put("channel", BuildingMaterialApp.getInstance().getChannel());
        // The request runs on the IO scheduler and delivers on the main thread. bindToLifecycle
        // ends it with the activity, and adding it to compositeSubscription lets it be
        // unsubscribed with the other requests.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("get_ygj_index_application_services", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe( new Subscriber<ResponseBean>(){

                    @Override
                    public void onCompleted() {
                        // The progress dialog is closed on both completion and error, so it closes
                        // whichever way the request ends.
                        dimissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dimissDialog();
                        ThrowableExtension.printStackTrace(e);
                        ToastUtil.show(DecorateQuoteDetailActivity.this, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // The status is compared as a string, with the literal on the left so a
                        // null status falls to the failure dialog rather than throwing.
                        if("200".equals(responseBean.getStatus())) {
                            new SweetAlertDialog(DecorateQuoteDetailActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("预约成功")
                                    .setContentText("请保持电话畅通，稍后客服将与你联系")
                                    .setConfirmText("知道了")
                                    .setConfirmClickListener(null)
                                    .show();
                        }else{
                            // The failure dialog shows the server's own message text.
                            new SweetAlertDialog(DecorateQuoteDetailActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("预约失败")
                                    .setContentText(responseBean.getMessage())
                                    .setConfirmText("知道了")
                                    .setConfirmClickListener(null)
                                    .show();
                        }
                    }
                })
        );
    }

    /**
     * 表示获取清单里面的数据
     */
    private void getInventoryData() {
        params.clear();
        // The quote type is always sent; the branch below picks the filter.
        params.put("baojia_type", type);
        showProgressDialog();
        if(!TextUtils.isEmpty(material_type)){
            //非整装报价器按材料类型查询
            params.put("type", material_type);
        }else{
            // Reached whenever material_type is empty, which includes type 1. A non-1 type with no
            // material_type sends these keys with null values.
            params.put("ws", bedroomNum);
            params.put("kt", hallNum);
            params.put("cf", kitchenNum);
            params.put("wsj", toiletNum);
            params.put("yt", balconyNum);
        }
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("baojia_material_list", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe( new Subscriber<ResponseBean>(){

                    @Override
                    public void onCompleted() {
                        dimissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ThrowableExtension.printStackTrace(e);
                        dimissDialog();
                        ToastUtil.show(DecorateQuoteDetailActivity.this, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if("200".equals(responseBean.getStatus())) {
                            // The data is parsed with a TypeToken so Gson builds an ArrayList of
                            // QuoteInventoryMode instead of generic maps. The adapter must be set
                            // before the tab shows the list.
                            inventoryMode = gson.fromJson(responseBean.getData(), new TypeToken<ArrayList<QuoteInventoryMode>>() {
                            }.getType());
                            initInventoryRecycle();
                            //初始化Tab点击状态：
                            initInventoryTab();
                        }else{
                            // On a non-200 status inventoryMode stays null, so the next tab click
                            // retries.
                            ToastUtil.show(DecorateQuoteDetailActivity.this, responseBean.getMessage());
                        }
                    }
                })
        );
    }

    /**
     * 描述：点击清单Tab，使清单显示，清单Tab点击不可用，详细报价Tab点击可用，使详细报价不显示，详报Tab下面的线消失
     */
    private void initInventoryTab() {
        // Mirror of the left-tab branch in onClick: each tab is unclickable while selected, so
        // repeat taps do nothing.
        tv_right_tab.setClickable(false);
        tv_left_tab.setClickable(true);
        tv_right_tab.setTextColor(Color.parseColor("#19b963"));
        tv_left_tab.setTextColor(Color.parseColor("#3d3d3d"));
        v_bottom_right.setVisibility(View.VISIBLE);
        v_bottom_left.setVisibility(View.INVISIBLE);
        //清单可见，详报隐藏
        rlv_inventory.setVisibility(View.VISIBLE);
        recycle.setVisibility(View.GONE);
    }

    /**
     * 表示的是创建清单的RecyclerView
     * 已经处理好了点击事件，处理的是点击每项跳转到特卖Web页
     */
    private void initInventoryRecycle() {
        // Each outer row holds a named group with its own inner list of materials; the outer
        // adapter reads inventoryMode directly, so it must be filled before this runs.
        rlv_inventory.setLayoutManager(new LinearLayoutManager(this));
        rlv_inventory.setAdapter(new RecyclerView.Adapter<MyViewHolder>() {
            @Override
            public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(DecorateQuoteDetailActivity.this).inflate(R.layout.item_quote_detail, parent, false);
                MyViewHolder viewHolder = new MyViewHolder(itemView);
                // The item decoration is added once per created row, so rebinding a recycled
                // row does not add another one.
                viewHolder.recycle.addItemDecoration(new RecyclerSpace(1, Color.parseColor("#efefef"), 1));
                return viewHolder;
            }

            @Override
            public void onBindViewHolder(MyViewHolder holder, int position) {
                // mode is captured by the inner adapter below, so each inner list shows only its
                // own group's materials.
                QuoteInventoryMode mode = inventoryMode.get(position);
                holder.tv_title.setText(mode.getName());
                // Each bind sets a fresh one-column grid and adapter on the row's inner list.
                // Scrolling is disabled so the inner list sizes to its content within the outer
                // list.
                holder.recycle.setLayoutManager(new GridLayoutManager(DecorateQuoteDetailActivity.this, 1){
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                holder.recycle.setAdapter(new RecyclerView.Adapter<GridHolder>() {
                    @Override
                    public GridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        View inflate = LayoutInflater.from(DecorateQuoteDetailActivity.this).inflate(R.layout.item_inventory, parent, false);
                        return new GridHolder(inflate);
                    }

                    @Override
                    public void onBindViewHolder(GridHolder holder, int position) {
                        // A new listener is set on each bind. It logs a statistics event and opens
                        // the sale page for the current user id, whichever material is tapped.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //表示点击报价器的详细清单页里面的产品列表，用于统计量
                                StatService.onEvent(DecorateQuoteDetailActivity.this, "decorateMaterialDetail_android", "点击材料清单", 1);
                                //点击此Item，跳转到相应Web页
                                toIntergationWebActivity(Constant.URL_INTERGATION + "uid=" + BuildingMaterialApp.getInstance().getUser_2().getId(), "建材家居特卖");
                            }
                        });
                        // Inner position indexes this group's material list, matching the count
                        // given by getItemCount below.
                        holder.tv_bank.setText(mode.getList().get(position).getMaterial());
                        holder.tv_detail.setText(mode.getList().get(position).getDetail());
                    }

                    @Override
                    public int getItemCount() {
                        return mode.getList().size();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return inventoryMode.size();
            }
        });

    }

    /**
     * Reads the launch extras. quote must be present, because its item list is read here and its
     * fields are read in initViews.
     */
    private void getDataFromIntent() {
        quote = (QuoteMode) getIntent().getSerializableExtra("quote_detail_data");
        type = getIntent().getIntExtra("type", -1);
        // Only the whole-house quote passes room counts; every other type passes a material type.
        if(type == 1){
            Intent intent = getIntent();
            bedroomNum = intent.getStringExtra("ws");
            hallNum = intent.getStringExtra("kt");
            kitchenNum = intent.getStringExtra("cf");
            toiletNum = intent.getStringExtra("wsj");
            balconyNum = intent.getStringExtra("yt");
        }else{
            material_type = getIntent().getStringExtra("material_type");
        }
        data = quote.getItem_list();
    }

    /**
     * Outer inventory row: a group title plus an inner list of that group's materials.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_title;
        private RecyclerView recycle;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            recycle = (RecyclerView) itemView.findViewById(R.id.recycle);
        }
    }
    /**
     * Inner inventory row: the material name goes in tv_bank and its description in tv_detail.
     */
    public class GridHolder extends RecyclerView.ViewHolder{

        private TextView tv_detail;
        private TextView tv_bank;

        public GridHolder(View itemView) {
            super(itemView);
            tv_bank = (TextView) itemView.findViewById(R.id.tv_bank);

            tv_detail= (TextView) itemView.findViewById(R.id.tv_detail);
        }
    }
}
