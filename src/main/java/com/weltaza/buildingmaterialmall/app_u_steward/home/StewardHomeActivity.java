/*
 * Runs the steward-service home screen: a header filled from one cached request (banner carousel,
 * top image, steward and service counts), a row of service shortcuts that open web pages, and a
 * paged RecyclerView of service updates fed by a separate list request. initViews calls initView
 * to bind views, listeners and the adapter, then initData to fetch the header; pull-to-refresh
 * re-runs initData only, while list pages are requested from the adapter's load-more callback.
 * Every request clears and refills the inherited params map before building its JSON message, so
 * the map only holds the fields of the request being built. Booking goes through showPickerTime,
 * which rejects dates before today and then calls applyForRegistration, which sends a logged-out
 * user to login instead.
 */
package com.weltaza.buildingmaterialmall.app_u_steward.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mobstat.StatService;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.map.MapActivity;
import com.weltaza.buildingmaterialmall.app.map.SimpleMapActivity;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.adapter.StewardHomeAdapter;
import com.weltaza.buildingmaterialmall.app_u_steward.home.ben.StewardIndexServicesEntity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.ben.StewardServicesInfoEntity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.utils.DateUtil;
import com.weltaza.swissgearlibrary.utils.StatusBarCompat;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class StewardHomeActivity extends BaseActivity implements View.OnClickListener {

    private ConvenientBanner mBanner;
    private ImageView mIvImgUrl;
    private ImageView ImageViewpush;
    private ImageView mIvImgPohne;
    private ImageView mIvImgClose;
    private LinearLayout mLlAmountOfRoomInspectionRoom;
    private LinearLayout mLlOptionComparison;
    private LinearLayout mExpertConsultation;
    private LinearLayout mllCheckRoom;
    private LinearLayout mLlAccompaniedBySigning;
    private LinearLayout mLlExamineAndApproveBudget;
    private LinearLayout mLlSupervision;
    private LinearLayout mLlInterestFreeLoan;
    private TextView mTvJlNum;
    private TextView mTvDqServicesNum;
    private ImageView mIvOnlineReferenceServices;
    private AppBarLayout mAppbarLayout;
    private RecyclerView mRecyclerView;
    //定义时间器
    private TimePickerView pvTime;
    //服务信息实体bean
    private StewardServicesInfoEntity servicesInfoEntity;
    private RefreshLayout refreshLayout;
    /**
     * Starts as the empty list handed to the adapter; loadMore later reassigns this field to each
     * parsed page, so after the first response it no longer refers to the list the adapter was
     * built with.
     */
    private List<StewardIndexServicesEntity> indexServicesList = new ArrayList<>();
    private StewardHomeAdapter homeAdapter;
    /**
     * Zero-based page index sent as "page"; a response for page 0 replaces the adapter's rows, and
     * any higher page is appended.
     */
    private int page = 0;
    //提交网络弹框
    private SweetAlertDialog sDialog;
    /**
     * These labels serve as web page titles passed to CommitStartActivity and are also the values
     * geServicetTitle returns for row types.
     */
    private static String ACCOMPANIED_BY_SIGNING = "陪同签约"; //陪同签约
    private static String EXAMINE_AND_APPROVE_BUDGET = "审核预算";//审核预算
    private static String CHECK_ROOM = "量房验房"; //量房验房
    private static String SUPERVISION = "监理验收";//监理验收
    private static String OPTION_COMPARISON = "方案对比";//方案对比
    private static String EXPERT_CONSULTATION = "专家咨询";//专家咨询
    private static String INTEREST_FREE_LOAN = "免息贷款";//免息贷款
    private static String AMOUNT_OF_ROOM_INSPECTION_ROOM = "工程托管";//工程托管
    /**
     * HOME and HOME_STATE go into the booking request as "utm_page", telling whether booking
     * started from the top button or from a list row.
     */
    private static String HOME = "ygj_首页";
    private static String HOME_STATE = "ygj_首页_服务动态";
    private String serviceTitle;

    @Override
    public int getLayoutId() {
        return R.layout.steward_home_activity;
    }

    @Override
    public void initToolBar() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // initView must run first because initData's callbacks use refreshLayout and the header
        // views it binds.
        initView();
        initData();
    }

    @Override
    protected void setStatusBar() {
        StatusBarCompat.setTranslucentForImageView(this, 0, null);
    }

    private void initData() {
        // params is shared by every request here, so it is emptied before this request adds
        // nothing and sends an empty parameter set.
        params.clear();
        // The subscription is kept in compositeSubscription and bound to the activity lifecycle;
        // the call runs on an IO thread and its result is handled on the main thread.
        compositeSubscription.add(RetrofitManager
                .getInstance()
                .create(CommonService.class)
                .getDataToCache(new RequestBean.JsonMsg("get_ygj_index_services_info", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean bean) {
                        // Only the statuses "200" and "400" are handled; any other status neither
                        // finishes the refresh nor shows a message.
                        if ("200".equals(bean.getStatus())) {
                            servicesInfoEntity = gson.fromJson(bean.getData(), new TypeToken<StewardServicesInfoEntity>() {
                            }.getType());
                            // initViewHead reads servicesInfoEntity, so it has to follow the parse
                            // above.
                            initViewHead();
                            refreshLayout.finishRefresh();
                        } else if ("400".equals(bean.getStatus())) {
                            refreshLayout.finishRefresh(false);
                            ToastUtil.show(StewardHomeActivity.this, bean.getMessage(), Gravity.CENTER);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        // A network or parsing error marks the refresh as failed and shows a
                        // generic failure toast.
                        refreshLayout.finishRefresh(false);
                        ToastUtil.show(StewardHomeActivity.this, "请求失败", Gravity.CENTER);
                    }
                }));
    }

    private void fillBannerData() {
        // Banner pages come from banner_list, one LocalImageHolderView per page; pages turn
        // automatically every 5000 ms with a centered two-image indicator.
        mBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, servicesInfoEntity.getBanner_list()).startTurning(5000).setPointViewVisible(true).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        mBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The event id and label use a one-based index, so the first banner (position 0)
                // logs "ygjfocus_1".
                StatService.onEvent(StewardHomeActivity.this, "ygjfocus_" + (position + 1), "优管家焦点广告图片" + (position + 1), 1);
                // Opens the clicked banner's url in the web activity with the banner's title as
                // the page title.
                CommitStartActivity(servicesInfoEntity.getBanner_list().get(position).getTitle(), servicesInfoEntity.getBanner_list().get(position).getUrl());

            }
        });

    }

    private void initViewHead() {
        // The banner is filled on every header load, so each refresh resets its pages from the new
        // response.
        fillBannerData();
        //加载上方图片
        Glide.with(this).load(servicesInfoEntity.getImg_url()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().skipMemoryCache(true).into(new GlideDrawableImageViewTarget(mIvImgUrl) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                //加载失败

            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                //开始加载

            }
        });
        // Both counts arrive as strings and are trimmed; the service total is grouped by
        // FormatNum, so "12345" shows as "12,345".
        mTvJlNum.setText("当前 " + servicesInfoEntity.getKf_services_num().trim() + " 名优管家正在服务");
        mTvDqServicesNum.setText("截至当前服务" + FormatNum(servicesInfoEntity.getDq_services_num().trim()) + "人次");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference means showPickerTime builds a new picker if it is called again.
        pvTime = null;
    }

    /**
     * 选择时间
     */
    private void showPickerTime(final String type) {
        // The picker is created on first use and reused; range, start time and listener are
        // reapplied on every call.
        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        }
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        // Allows years from the current year through five years later, e.g. year Y to Y+5.
        pvTime.setRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 5);
        pvTime.setCyclic(false);
        pvTime.setTime(new Date());
        // The listener is replaced on each call so it captures the type of the latest request.
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                long time = date.getTime();
                Calendar instance = Calendar.getInstance();
                // Builds today's date at midnight; the deprecated Date constructor takes the year
                // minus 1900. Comparing against midnight lets any time on today's date pass.
                Date curDate = new Date(instance.get(Calendar.YEAR) - 1900, instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                // A date of today or later proceeds to the booking request with the date formatted
                // by DateUtil.getTime.
                if (curDate.getTime() <= time) {
                    applyForRegistration(type, DateUtil.getTime(date));
                } else {
                    // An earlier date shows an error dialog whose confirm button closes it and
                    // reopens the picker with the same type.
                    new SweetAlertDialog(StewardHomeActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("预约失败")
                            .setContentText("预约时间有误，请重新预约")
                            .setConfirmText("重新预约")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    showPickerTime(type);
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
        // Back first closes an open picker; only when none is showing does the activity handle
        // back normally.
        if (pvTime != null && pvTime.isShowing()) {
            pvTime.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 申请登记
     */
    private void applyForRegistration(final String hear, final String time) {
        // A logged-out user is sent to LoginActivity with request code 1, and no booking request
        // is sent in that branch.
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            Intent intent = new Intent(StewardHomeActivity.this, LoginActivity.class);
            startActivityForResult(intent, 1);
        } else {
            // A progress dialog with no cancel button and no content text stays up until the
            // response switches it to success or error.
            sDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            sDialog.showCancelButton(false);
            sDialog.showContentText(false);
            sDialog.setTitleText("申请中....");
            sDialog.setConfirmText(null);
            sDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            sDialog.show();
            // Fills the shared params with the chosen date, the logged-in user's name, mobile and
            // id, the entry point as "utm_page", and the app channel.
            params.clear();
            params.put("date", time);
            params.put("name", BuildingMaterialApp.getInstance().getUser_2().getUsername());
            params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
            params.put("utm_page", hear);
            params.put("channel", BuildingMaterialApp.getInstance().getChannel());
            params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
            params.put("bm_bak", "预约优管家服务" );
            compositeSubscription.add(RetrofitManager
                    .getInstance()
                    .create(CommonService.class)
                    .getData(new RequestBean.JsonMsg("get_ygj_index_application_services", params).toJson())
                    .compose(this.<ResponseBean>bindToLifecycle())
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<ResponseBean>() {
                        @Override
                        public void call(ResponseBean bean) {
                            if ("200".equals(bean.getStatus())) {
                                // The same dialog object is switched to success, so the user sees
                                // one dialog change state instead of a second one opening.
                                sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                sDialog.setTitleText("申请成功").setContentText("请保持电话畅通,稍后客服将与你联系").setConfirmText("知道了").setConfirmClickListener(null);
                            } else {
                                // Any status other than "200" counts as failure and shows the
                                // server's message.
                                sDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                sDialog.setTitleText("申请失败").setContentText(bean.getMessage()).setConfirmText("知道了").setConfirmClickListener(null);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable e) {
                            // Network or parsing errors show a generic retry-later message in the
                            // same dialog.
                            sDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sDialog.setTitleText("申请失败").setContentText("亲~~请稍候再试").setConfirmText("知道了").setConfirmClickListener(null);
                        }
                    }));
        }
    }

    /**
     * 初始化布局
     */
    public void initView() {
        ImageViewpush = (ImageView) findViewById(R.id.imageViewpush);
        mBanner = (ConvenientBanner) findViewById(R.id.iv_banner);
        mIvImgUrl = (ImageView) findViewById(R.id.iv_img_url);
        mIvImgPohne = (ImageView) findViewById(R.id.imageView_pohne);
        mIvImgClose = (ImageView) findViewById(R.id.imageView_close);
        mLlAmountOfRoomInspectionRoom = (LinearLayout) findViewById(R.id.ll_Amount_of_room_inspection_room);
        mLlOptionComparison = (LinearLayout) findViewById(R.id.ll_option_comparison);
        mExpertConsultation = (LinearLayout) findViewById(R.id.expert_consultation);
        mllCheckRoom = (LinearLayout) findViewById(R.id.ll_check_room);
        mLlAccompaniedBySigning = (LinearLayout) findViewById(R.id.ll_Accompanied_by_signing);
        mLlExamineAndApproveBudget = (LinearLayout) findViewById(R.id.ll_examine_and_approve_budget);
        mLlSupervision = (LinearLayout) findViewById(R.id.ll_Supervision);
        mLlInterestFreeLoan = (LinearLayout) findViewById(R.id.ll_interest_free_loan);
        mTvJlNum = (TextView) findViewById(R.id.tv_jl_num);
        mTvDqServicesNum = (TextView) findViewById(R.id.tv_dq_services_num);
        mIvOnlineReferenceServices = (ImageView) findViewById(R.id.iv_online_reference_services);
        mAppbarLayout = (AppBarLayout) findViewById(R.id.appbarLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // All these views route to onClick; the ids with no case there (tv_dq_services_num,
        // appbarLayout, recycler_view) fall through the switch with no action.
        mllCheckRoom.setOnClickListener(this);
        mIvImgUrl.setOnClickListener(this);
        ImageViewpush.setOnClickListener(this);
        mIvImgPohne.setOnClickListener(this);
        mIvImgClose.setOnClickListener(this);
        mLlAmountOfRoomInspectionRoom.setOnClickListener(this);
        mLlOptionComparison.setOnClickListener(this);
        mExpertConsultation.setOnClickListener(this);
        mLlAccompaniedBySigning.setOnClickListener(this);
        mLlExamineAndApproveBudget.setOnClickListener(this);
        mLlSupervision.setOnClickListener(this);
        mLlInterestFreeLoan.setOnClickListener(this);
        mTvJlNum.setOnClickListener(this);
        mTvDqServicesNum.setOnClickListener(this);
        mIvOnlineReferenceServices.setOnClickListener(this);
        mAppbarLayout.setOnClickListener(this);
        mRecyclerView.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads only the header through initData; the service list and its
                // page index are not touched.
                refreshLayout.autoRefresh();
                initData();
            }
        });
        homeAdapter = new StewardHomeAdapter(StewardHomeActivity.this, indexServicesList, true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the first row fully visible, the app bar is expanded
                // with animation so the header comes back into view.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) StewardHomeActivity.this.
                            mRecyclerView.getLayoutManager();
                    //获取第一个完全显示的itemPosition
                    int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstItemPosition == 0) {
                        mAppbarLayout.setExpanded(true, true);
                    }
                }
            }
        });
        // Inflated against the RecyclerView's parent only for layout parameters; it is not
        // attached there, the adapter shows it when empty.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_layout, (ViewGroup) mRecyclerView.getParent(), false);
        homeAdapter.setEmptyView(emptyView);
        // Layouts the adapter shows for the loading, failed and no-more-data states at the list's
        // end.
        homeAdapter.setLoadingView(R.layout.load_loading_layout);
        homeAdapter.setLoadFailedView(R.layout.load_failed_layout);
        homeAdapter.setLoadEndView(R.layout.load_end_layout);

        homeAdapter.setOnLoadMoreListener(new StewardHomeAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                // The page is advanced before each new page request; a reload asks for the same
                // page again.
                if (!isReload) {
                    page++;
                }
                loadMore();
            }
        });
        // The row's inner buttons get their listeners here, inside the item-click callback, using
        // that row's model.
        homeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<StewardIndexServicesEntity>() {
            @Override
            public void onItemClick(BaseRecyclerViewHolder holderBase, int position, final StewardIndexServicesEntity model) {
                StewardHomeAdapter.ViewHolder holder = (StewardHomeAdapter.ViewHolder) holderBase;
                // Types "8", "9", "11" and "12" make the image-and-name area open the row's
                // view_service page, titled by geServicetTitle.
                if ("8".equals(model.getType()) || "9".equals(model.getType()) || "11".equals(model.getType()) || "12".equals(model.getType())) {
                    holder.mClImgAndName.setClickable(true);
                    holder.mClImgAndName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CommitStartActivity(geServicetTitle(model), model.getView_service().trim());
                        }
                    });
                }
                holder.mTvLookServices.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommitStartActivity(geServicetTitle(model), model.getView_service().trim());

                    }
                });
                holder.mIvLookServices.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // Types "2" and "4" open a map of the row's location; lat and lng are parsed with
                // Double.parseDouble, which throws if either is not numeric text.
                if ("2".equals(model.getType()) || "4".equals(model.getType())) {
                    holder.mIvImgUr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(StewardHomeActivity.this, SimpleMapActivity.class);
                            intent.putExtra("name", model.getJl_name());
                            intent.putExtra("role", model.getType_name());
                            intent.putExtra("portrait", model.getJl_portrait());
                            intent.putExtra("lat", Double.parseDouble(model.getLat()));
                            intent.putExtra("lng", Double.parseDouble(model.getLng()));
                            intent.putExtra("address", model.getAddress());
                            startActivity(intent);
                        }
                    });
                }
                holder.mTvGetServices.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Booking from a list row uses HOME_STATE as the entry point, unlike the
                        // top button which uses HOME.
                        StatService.onEvent(StewardHomeActivity.this, "ygjsqgfw", "优管家申请该服务", 1);
                        showPickerTime(HOME_STATE);
                    }
                });
            }

            @Override
            public void onItemLongClick(BaseRecyclerViewHolder holder, int position, StewardIndexServicesEntity model) {

            }
        });
        // The layout manager catches IndexOutOfBoundsException thrown during layout and only
        // prints it, so such a layout pass does not crash the activity.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        mRecyclerView.setAdapter(homeAdapter);
    }

    /**
     * 获取标题
     */
    private String geServicetTitle(StewardIndexServicesEntity model) {
        if ("2".equals(model.getType())) {
            return ACCOMPANIED_BY_SIGNING;
        } else if ("3".equals(model.getType())) {
            return EXAMINE_AND_APPROVE_BUDGET;
        } else if ("4".equals(model.getType())) {
            return "量房验收";
        } else if ("5".equals(model.getType())) {
            return SUPERVISION;
        } else if ("6".equals(model.getType()) || "7".equals(model.getType())) {
            return OPTION_COMPARISON;
        } else if ("8".equals(model.getType()) || "11".equals(model.getType()) || "12".equals(model.getType())) {
            return AMOUNT_OF_ROOM_INSPECTION_ROOM;
        } else if ("9".equals(model.getType())) {
            return INTEREST_FREE_LOAN;
        } else {
            return "";
        }
    }

    /**
     * Requests one page of the service list using the current page value; success either fills,
     * extends or ends the list in the adapter.
     */
    private void loadMore() {
        // params is cleared so only "page" is sent.
        params.clear();
        params.put("page", page);
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getDataToCache(new RequestBean.JsonMsg("get_ygj_index_services_list", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean bean) {
                        if ("200".equals(bean.getStatus())) {
                            indexServicesList = gson.fromJson(bean.getData(), new TypeToken<List<StewardIndexServicesEntity>>() {
                            }.getType());
                            // A non-empty page replaces the rows when page is 0 and is appended
                            // otherwise; an empty page, e.g. page 3 returning [], tells the
                            // adapter there is no more data.
                            if (indexServicesList.size() > 0) {
                                if (page == 0) {
                                    homeAdapter.setNewData(indexServicesList);
                                } else {
                                    homeAdapter.setLoadMoreData(indexServicesList);
                                }
                            } else {
                                homeAdapter.loadEnd();
                            }
                        } else if ("400".equals(bean.getStatus())) {
                            // Status "400" and request errors both put the adapter in its failed
                            // state; any other non-200 status changes nothing.
                            homeAdapter.loadFailed();
                            ToastUtil.show(StewardHomeActivity.this, bean.getMessage(), Gravity.CENTER);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        homeAdapter.loadFailed();
                        ToastUtil.show(StewardHomeActivity.this, "请求失败", Gravity.CENTER);
                    }
                }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_Amount_of_room_inspection_room:
                CommitStartActivity(AMOUNT_OF_ROOM_INSPECTION_ROOM, Constant.getUkeeper(Constant.AMOUNT_OF_ROOM_INSPECTION_ROOM));
                break;
            case R.id.ll_option_comparison:
                CommitStartActivity(OPTION_COMPARISON, Constant.getUkeeper(Constant.OPTION_COMPARISON));
                break;
            case R.id.expert_consultation:
                // Expert consultation opens the web activity directly rather than through
                // CommitStartActivity, adding "userId=" plus the user's id to URL_ZJZX only when
                // logged in.
                Intent intent = new Intent(this, StewardWebActivity.class);
                if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
                    intent.putExtra("url", Constant.URL_ZJZX + "userId=" + BuildingMaterialApp.getInstance().getUser_2().getId());
                } else {
                    intent.putExtra("url", Constant.URL_ZJZX);
                }
                startActivity(intent);
                break;
            case R.id.ll_check_room:
                CommitStartActivity(CHECK_ROOM, Constant.getUkeeper(Constant.CHECK_ROOM));
                break;
            case R.id.ll_Accompanied_by_signing:
                CommitStartActivity(ACCOMPANIED_BY_SIGNING, Constant.getUkeeper(Constant.ACCOMPANIED_BY_SIGNING));
                break;
            case R.id.ll_examine_and_approve_budget:
                CommitStartActivity(EXAMINE_AND_APPROVE_BUDGET, Constant.getUkeeper(Constant.EXAMINE_AND_APPROVE_BUDGET));
                break;
            case R.id.ll_Supervision:
                CommitStartActivity(SUPERVISION, Constant.getUkeeper(Constant.SUPERVISION));
                break;
            case R.id.ll_interest_free_loan:
                CommitStartActivity(INTEREST_FREE_LOAN, Constant.getUkeeper(Constant.INTEREST_FREE_LOAN));
                break;
            case R.id.imageViewpush:
                StatService.onEvent(StewardHomeActivity.this, "ygjsqfw", "优管家申请服务", 1);
                // The top booking button starts the date picker with HOME as the entry point.
                showPickerTime(HOME);
                break;
            case R.id.imageView_pohne:
                StatService.onEvent(StewardHomeActivity.this, "ygjkfdh", "优管家客服电话", 1);
                // ACTION_DIAL opens the dialer with the service number filled in; it does not
                // place the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Constant.SERVICE_TEL)));
                break;
            case R.id.imageView_close:
                out();
                break;
            case R.id.tv_jl_num:
            // Both the active-steward count and the top image open the map screen.
            case R.id.iv_img_url:
                startActivity(new Intent(StewardHomeActivity.this, MapActivity.class));
                break;
            case R.id.iv_online_reference_services:
                StatService.onEvent(StewardHomeActivity.this, "ygjzxzx", "优管家在线咨询", 1);
                // Online consultation needs a login; logged-out users go to LoginActivity with
                // request code 1 instead.
                if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                    Intent intent1 = new Intent(StewardHomeActivity.this, LoginActivity.class);
                    startActivityForResult(intent1, 1);
                } else {
                    Intent meIntent = new Intent(StewardHomeActivity.this, ServiceCustomerActivity.class);
                    meIntent.putExtra("url", Constant.YOU_JU_KE_MECONTACT);
                    startActivity(meIntent);
                }
                break;

        }
    }

    /**
     * Packs the url and title under StewardWebActivity's keys and hands the intent to the
     * inherited startWebActivity together with the url.
     */
    private void CommitStartActivity(String title, String url) {
        Intent intent = new Intent(this, StewardWebActivity.class);
        intent.putExtra(StewardWebActivity.LINK, url);
        intent.putExtra(StewardWebActivity.TITLE, title);
        startWebActivity(url, intent);
    }

    private void out() {
        finish();
    }

    /**
     * 轮播图片加载器
     */
    public static class LocalImageHolderView implements Holder<StewardServicesInfoEntity.BannerListBean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY scaling is set here, but the Glide load below also applies centerCrop to the
            // image it delivers.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, StewardServicesInfoEntity.BannerListBean data) {
            //加载网络的图片
            Glide.with(context).load(data.getImg()).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().skipMemoryCache(true).into(imageView);
        }
    }

    /**
     * Groups digits by thousands with no decimals: "1234567" gives "1,234,567" and "12.6" rounds
     * to "13"; text that is not a number makes Double.parseDouble throw.
     */
    private String FormatNum(String num) {
        DecimalFormat df = new DecimalFormat(",###");
        double newNum = Double.parseDouble(num);
        return df.format(newNum);
    }
}
