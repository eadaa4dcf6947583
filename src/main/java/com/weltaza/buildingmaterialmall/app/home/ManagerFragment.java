/*
 * Shows a steward-service home screen with two parts: a header filled from one server call
 * (banner, promo image, staff count and served count) and a paged list of service records that
 * loads through the list adapter's load-more callback. finishCreateView runs initView before
 * initData, so the views, refreshLayout and the adapter exist before the header response arrives.
 * Tiles, banner pages and list rows open pages in StewardWebActivity through CommitStartActivity.
 * The apply buttons go through showPickerTime and then applyForRegistration, which either posts a
 * booking or sends the user to login. Every request first clears the inherited params map, then
 * fills it, and delivers its result on the main thread.
 */
package com.weltaza.buildingmaterialmall.app.home;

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
import com.bigkoo.convenientbanner.holder.Holder;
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
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardHomeActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.adapter.StewardHomeAdapter;
import com.weltaza.buildingmaterialmall.app_u_steward.home.ben.StewardIndexServicesEntity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.ben.StewardServicesInfoEntity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.utils.DateUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.Contract;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The static strings are used as web page titles in onClick and geServicetTitle. HOME and
 * HOME_STATE are the exception: they are sent as the utm_page value of a booking.
 */
public class ManagerFragment extends BaseFragment implements View.OnClickListener {
    //预约量房验房
    private static String CHECK_ROOM = "量房验房";
    //陪同签约
    private static String ACCOMPANIED_BY_SIGNING = "陪同签约";
    //优管家首页 - 立即申请
    private static String HOME = "ygj_首页";
    //服务动态 - 申请该服务
    private static String HOME_STATE = "ygj_首页_服务动态";
    //工程托管
    private static String AMOUNT_OF_ROOM_INSPECTION_ROOM = "工程托管";
    //方案对比
    private static String OPTION_COMPARISON = "方案对比";
    //专家咨询
    private static String EXPERT_CONSULTATION = "专家咨询";
    //审核预算
    private static String EXAMINE_AND_APPROVE_BUDGET = "审核预算";
    //免息贷款
    private static String INTEREST_FREE_LOAN = "免息贷款";
    //监理验收
    private static String SUPERVISION = "监理验收";
    /**
     * Header apply button; a click opens the date picker with HOME as utm_page.
     */
    private ImageView ImageViewpush;
    private ConvenientBanner mBanner;
    private ImageView mIvImgUrl;
    private ImageView mIvImgPohne, mIvImgClose;
    private LinearLayout mLlAmountOfRoomInspectionRoom;
    private LinearLayout mLlOptionComparison;
    private LinearLayout mExpertConsultation;
    private LinearLayout mllCheckRoom;
    private LinearLayout mLlAccompaniedBySigning;
    private LinearLayout mLlExamineAndApproveBudget;
    private LinearLayout mLlSupervision;
    private LinearLayout mLlInterestFreeLoan;
    /**
     * Text showing how many stewards are serving; tapping it opens MapActivity, the same as
     * tapping mIvImgUrl.
     */
    private TextView mTvJlNum;
    private TextView mTvDqServicesNum;
    private ImageView mIvOnlineReferenceServices;
    /**
     * Expanded again by the list's scroll listener when the list is back at its first item.
     */
    private AppBarLayout mAppbarLayout;//TitleBar 折叠ViewGroup
    private RecyclerView mRecyclerView;
    private StewardHomeAdapter homeAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Handed to the adapter when it is built, then reassigned by loadMore to each parsed page, so
     * afterwards it holds only the most recent page, not the whole list.
     */
    private List<StewardIndexServicesEntity> indexServicesList = new ArrayList<>();
    /**
     * Created lazily by showPickerTime and then reused; onDestroy clears it so a later call builds
     * a new picker.
     */
    private TimePickerView pvTime;
    /**
     * Progress dialog of the booking in flight; the response callbacks turn this same object into
     * the success or error message, and each new booking replaces the reference.
     */
    private SweetAlertDialog sDialog;
    /**
     * Null until the first successful header response; initViewHead and the banner click listener
     * read it.
     */
    private StewardServicesInfoEntity servicesInfoEntity;
    /**
     * Page number of the service list, shared between the adapter's onLoadMore callback and
     * loadMore.
     */
    private int page = 0;
    private String serviceTitle;

    /**
     * Creates the fragment without an arguments bundle; all of its data is loaded after the view
     * is created.
     */
    @Contract(" -> !null")
    public static ManagerFragment newInstance() {
        ManagerFragment fragment = new ManagerFragment();
        return fragment;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // initView must run first because initData's callbacks use refreshLayout and the header
        // views it looks up.
        initView();
        initData();
    }

    /**
     * 首页数据 以及服务动态
     */
    private void initData() {
        // params is shared by every request in this class. The header call sends no parameters,
        // and without this clear, keys left by a booking or page request would go along with it.
        params.clear();
        // The network work runs on the io scheduler and the callbacks run on the main thread
        // because they touch views; bindToLifecycle ties the request to the fragment's lifecycle.
        compositeSubscription.add(
                RetrofitManager.getInstance().create(CommonService.class).
                        getDataToCache(new RequestBean.JsonMsg("get_ygj_index_services_info", params).toJson()).compose(this.<ResponseBean>bindToLifecycle())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ResponseBean>() {
                            @Override
                            public void call(ResponseBean responseBean) {
                                // Status 200 parses data into servicesInfoEntity, redraws the
                                // header, then ends the refresh as a success; status 400 shows the
                                // server's message and ends the refresh as failed.
                                if ("200".equals(responseBean.getStatus())) {
                                    Type type = new TypeToken<StewardServicesInfoEntity>() {
                                    }.getType();
                                    servicesInfoEntity = gson.fromJson(responseBean.getData(), type);
                                    initViewHead();
                                    refreshLayout.finishRefresh();
                                } else if ("400".equals(responseBean.getStatus())) {
                                    ToastUtil.show(mContext, responseBean.getMessage(), Gravity.CENTER);
                                    refreshLayout.finishRefresh(false);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // A failed request ends the refresh animation as failed and shows
                                // a generic toast.
                                refreshLayout.finishRefresh(false);
                                ToastUtil.show(mContext, "请求失败", Gravity.CENTER);
                            }
                        }));
    }

    //轮播图加载
    private void fillBannerData() {
        // Pages use StewardHomeActivity's holder view and are fed from banner_list. They turn
        // every 5000 ms, with centred dot indicators drawn from the two mipmap icons for normal
        // and focused.
        mBanner.setPages(
                () -> new StewardHomeActivity.LocalImageHolderView(), servicesInfoEntity.getBanner_list())
                .startTurning(5000)
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        // Statistics ids are 1-based while position is 0-based, so tapping the first banner
        // (position 0) logs "ygjfocus_1"; the banner's url then opens with its title.
        mBanner.setOnItemClickListener(position -> {
            int i = position + 1;
            StatService.onEvent(mContext, "ygjfocus_" + i,
                    "优管家焦点广告图片" + i, 1);
            CommitStartActivity(servicesInfoEntity.getBanner_list().get(position).getTitle(),
                    servicesInfoEntity.getBanner_list().get(position).getUrl());
        });
    }

    //顶部View 数据加载
    private void initViewHead() {
        //轮播图加载图片
        fillBannerData();
        //咨询客服 图片加载
        Glide.with(this)
                .load(servicesInfoEntity.getImg_url())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .skipMemoryCache(true)//关闭内存缓存
                .into(new GlideDrawableImageViewTarget(mIvImgUrl) {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                        // Passes the drawable to the base target, which sets it on mIvImgUrl. The
                        // request caches on disk in all forms and skips the memory cache, so each
                        // load reads from disk or from the network.
                        super.onResourceReady(resource, animation);
                    }

                    // The empty onLoadStarted and onLoadFailed replace the base target's handlers,
                    // so no placeholder or error drawable is set and the view keeps its current
                    // image while loading and after a failure.
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    }
                });

        // Both counts are trimmed before display; a null count throws a NullPointerException here.
        mTvJlNum.setText("当前 " + servicesInfoEntity.getKf_services_num().trim() + " 名优管家正在服务");
        // FormatNum groups the served count by thousands, so "12345" is shown as "12,345".
        mTvDqServicesNum.setText("截至当前服务" + FormatNum(servicesInfoEntity.getDq_services_num().trim()) + "人次");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pvTime = null;
    }

    /**
     * 预约时间
     */
    private void showPickerTime(String utm_page) {
        //时间选择器
        if (null == pvTime)
            pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        // If the current year is Y, the picker allows years Y through Y+5, does not wrap its
        // wheels and opens on today.
        int startYear = Calendar.getInstance().get(Calendar.YEAR);
        pvTime.setRange(startYear, startYear + 5);
        pvTime.setCyclic(false);
        pvTime.setTime(new Date());
        // The listener is replaced on every call, so the utm_page of the latest call is the one
        // used, even though the picker object is reused.
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                long time = date.getTime();
                Calendar calendar = Calendar.getInstance();
                // Builds today's local midnight with the Date(year-1900, month, day) constructor,
                // which is why 1900 is subtracted. A chosen date earlier than that midnight fails;
                // a date at or after it passes, because the check is a strict greater-than.
                int year = calendar.get(Calendar.YEAR) - 1900;
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                long millis = new Date(year, month, day, 0, 0, 0).getTime();
                if (millis > time) {
                    // For a past date, the error dialog's confirm button closes it and reopens the
                    // picker with the same utm_page, so the user can pick again.
                    new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("预约失败")
                            .setContentText("预约时间有误，请重新预约")
                            .setConfirmText("重新预约")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    // This sDialog is the listener's parameter and shadows the
                                    // field, so only the error dialog closes, not a booking's
                                    // progress dialog.
                                    sDialog.dismiss();
                                    showPickerTime(utm_page);
                                }
                            })
                            .show();
                } else {
                    // DateUtil.getTime turns the chosen date into the string sent as the date
                    // parameter.
                    applyForRegistration(utm_page, DateUtil.getTime(date));
                }
            }
        });
        pvTime.show();
    }

    /**
     * 预约申请
     *
     * @param date
     */
    private void applyForRegistration(final String utm_page, String date) {
        // When a login is needed, nothing is sent: the login screen opens with request code 1, and
        // the chosen date is not kept.
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, 1);
        } else {
            // The progress dialog has no buttons and no content text, so the user simply waits;
            // the response callbacks then reuse this same dialog object.
            sDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
            sDialog.showCancelButton(false);
            sDialog.showContentText(false);
            sDialog.setTitleText("申请中....");
            sDialog.setConfirmText(null);
            sDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            sDialog.show();
            // The map is cleared because it is shared. Name, mobile and id come from getUser_2,
            // which is read only after the login check above.
            params.clear();
            params.put("date", date);
            params.put("name", BuildingMaterialApp.getInstance().getUser_2().getUsername());
            params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
            params.put("utm_page", utm_page);
            params.put("channel", BuildingMaterialApp.getInstance().getChannel());
            params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
            params.put("bm_bak", "预约优管家服务");
            // throttleFirst passes the first response and drops any further ones that arrive
            // within 3000 ms of it.
            compositeSubscription.add(RetrofitManager.getInstance()
                    .create(CommonService.class)
                    .getData(new RequestBean.JsonMsg("get_ygj_index_application_services", params).toJson())
                    .compose(this.<ResponseBean>bindToLifecycle())
                    .throttleFirst(3000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<ResponseBean>() {
                        @Override
                        public void call(ResponseBean responseBean) {
                            // Any status other than 200 counts as a failure and shows the server's
                            // message. With setConfirmClickListener(null), pressing the button
                            // just closes the dialog.
                            if ("200".equals(responseBean.getStatus())) {
                                sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                sDialog.setTitleText("申请成功")
                                        .setContentText("请保持电话畅通,稍后客服将与你联系")
                                        .setConfirmText("知道了")
                                        .setConfirmClickListener(null);
                            } else {
                                sDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                sDialog.setTitleText("申请失败")
                                        .setContentText(responseBean.getMessage())
                                        .setConfirmText("知道了")
                                        .setConfirmClickListener(null);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Network errors show a generic "try again later" text in the same
                            // dialog.
                            sDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sDialog.setTitleText("申请失败")
                                    .setContentText("亲~~请稍候再试")
                                    .setConfirmText("知道了")
                                    .setConfirmClickListener(null);
                        }
                    }));

        }
    }

    /**
     * 初始化UI
     */
    public void initView() {
        // imageViewpush is found through the $ helper and the other views through
        // parentView.findViewById, all from the layout named in getLayoutResId.
        ImageViewpush = (ImageView) $(R.id.imageViewpush);
        mBanner = (ConvenientBanner) parentView.findViewById(R.id.iv_banner);
        mIvImgUrl = (ImageView) parentView.findViewById(R.id.iv_img_url);
        mIvImgPohne = (ImageView) parentView.findViewById(R.id.imageView_pohne);
        mIvImgClose = (ImageView) parentView.findViewById(R.id.imageView_close);
        // The close icon is hidden and is never made visible again in this class.
        mIvImgClose.setVisibility(View.GONE);
        mLlAmountOfRoomInspectionRoom = (LinearLayout) parentView.findViewById(R.id.ll_Amount_of_room_inspection_room);
        mLlOptionComparison = (LinearLayout) parentView.findViewById(R.id.ll_option_comparison);
        mExpertConsultation = (LinearLayout) parentView.findViewById(R.id.expert_consultation);
        mllCheckRoom = (LinearLayout) parentView.findViewById(R.id.ll_check_room);
        mLlAccompaniedBySigning = (LinearLayout) parentView.findViewById(R.id.ll_Accompanied_by_signing);
        mLlExamineAndApproveBudget = (LinearLayout) parentView.findViewById(R.id.ll_examine_and_approve_budget);
        mLlSupervision = (LinearLayout) parentView.findViewById(R.id.ll_Supervision);
        mLlInterestFreeLoan = (LinearLayout) parentView.findViewById(R.id.ll_interest_free_loan);
        mTvJlNum = (TextView) parentView.findViewById(R.id.tv_jl_num);
        mTvDqServicesNum = (TextView) parentView.findViewById(R.id.tv_dq_services_num);
        mIvOnlineReferenceServices = (ImageView) parentView.findViewById(R.id.iv_online_reference_services);
        mAppbarLayout = (AppBarLayout) parentView.findViewById(R.id.appbarLayout);
        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.recycler_view);
        refreshLayout = (RefreshLayout) parentView.findViewById(R.id.refreshLayout);
        //点击事件
        mllCheckRoom.setOnClickListener(this);
        // Every view sends its clicks to onClick, which switches on the view id. The app bar and
        // the recycler view have no case there, and tv_dq_services_num's case does nothing, so
        // clicks on these three have no effect.
        mIvImgUrl.setOnClickListener(this);
        ImageViewpush.setOnClickListener(this);
        mIvImgPohne.setOnClickListener(this);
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
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads only the header through initData; the service list keeps
                // its loaded pages and its page count.
                refreshLayout.autoRefresh();
                initData();
            }
        });
        homeAdapter = new StewardHomeAdapter(mContext, indexServicesList, true);
        // When scrolling stops with item 0 fully visible, the collapsed title bar expands with
        // animation, so reaching the top of the list also reveals the header. The cast holds
        // because the layout manager set below is a LinearLayoutManager.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int findFirstCompletelyVisibleItemPosition = manager.findFirstCompletelyVisibleItemPosition();
                    if (findFirstCompletelyVisibleItemPosition == 0) {
                        mAppbarLayout.setExpanded(true, true); //将AppBarLayout设置为展开
                    }
                }
            }
        });
        // The list's parent is passed only so the inflated view gets proper layout parameters;
        // attachToRoot is false, so attaching the view is left to the adapter.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.empty_layout,
                (ViewGroup) mRecyclerView.getParent(), false);
        homeAdapter.setEmptyView(emptyView);
        // Footer layouts that the adapter shows for its loading, failed and end states.
        homeAdapter.setLoadingView(R.layout.load_loading_layout);
        homeAdapter.setLoadFailedView(R.layout.load_failed_layout);
        homeAdapter.setLoadEndView(R.layout.load_end_layout);
        homeAdapter.setOnLoadMoreListener(new StewardHomeAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                // page starts at 0 and is raised before each new page request, so the first
                // load-more asks for page 1. A reload asks for the same page again. The page == 0
                // branch in loadMore is only reached if page is reset elsewhere.
                if (!isReload) {
                    page++;
                }
                // loadMore reads the page field, so the increment has to happen before this call.
                loadMore();
            }
        });
        // The per-view listeners below are attached only when this item-click callback runs for a
        // row, and each one captures that row's model.
        homeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<StewardIndexServicesEntity>() {
            @Override
            public void onItemClick(BaseRecyclerViewHolder vh, int i, final StewardIndexServicesEntity model) {
                StewardHomeAdapter.ViewHolder viewHolder1 = (StewardHomeAdapter.ViewHolder) vh;
                //这些服务类型点击图片与名称跳转服务详情
                if ("8".equals(model.getType()) || "9".equals(model.getType()) || "11".equals(model.getType()) || "12".equals(model.getType())) {
                    // For types 8, 9, 11 and 12, the image-and-name area becomes clickable and
                    // opens the same page as the details button: the title from geServicetTitle
                    // and the link from the trimmed view_service.
                    viewHolder1.mClImgAndName.setClickable(true);
                    viewHolder1.mClImgAndName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommitStartActivity(geServicetTitle(model), model.getView_service().trim());
                        }
                    });
                }
                //查看详情按钮
                viewHolder1.mTvLookServices.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommitStartActivity(geServicetTitle(model), model.getView_service().trim());
                    }
                });
                viewHolder1.mIvLookServices.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                //地址
                if ("2".equals(model.getType()) || "4".equals(model.getType())) {
                    // For types 2 and 4, the image opens SimpleMapActivity with the record's
                    // jl_name, type_name, jl_portrait, address and coordinates. lat and lng must
                    // be numeric strings, since Double.parseDouble throws on null or on other
                    // text.
                    viewHolder1.mIvImgUr.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转到地图界面
                            Intent intent = new Intent(mContext, SimpleMapActivity.class);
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
                // Logs a statistics event, then opens the picker with HOME_STATE as utm_page,
                // where the header's apply button uses HOME.
                viewHolder1.mTvGetServices.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatService.onEvent(mContext, "ygjsqgfw",
                                "优管家申请该服务", 1);
                        showPickerTime(HOME_STATE);
                    }
                });
            }

            @Override
            public void onItemLongClick(BaseRecyclerViewHolder vh, int i, StewardIndexServicesEntity model) {

            }
        });
        // Catches and prints an IndexOutOfBoundsException thrown during layout instead of letting
        // it crash the fragment when a layout pass runs past the adapter's current items.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        });
        // The adapter is set last, once the layout manager, the listeners and the state views are
        // in place.
        mRecyclerView.setAdapter(homeAdapter);
    }

    //获取服务标题
    private String geServicetTitle(StewardIndexServicesEntity model) {
        // Maps a record type to a page title. For example, type "7" gives OPTION_COMPARISON and
        // "11" gives AMOUNT_OF_ROOM_INSPECTION_ROOM; type "4" uses the literal "量房验收", which
        // differs from CHECK_ROOM's text.
        if ("2".equals(model.getType())) {
            return ACCOMPANIED_BY_SIGNING;
        }

        if ("3".equals(model.getType())) {
            return EXAMINE_AND_APPROVE_BUDGET;
        }
        if ("4".equals(model.getType())) {
            return "量房验收";
        }
        if ("5".equals(model.getType())) {
            return SUPERVISION;
        }
        if ("6".equals(model.getType()) || "7".equals(model.getType())) {
            return OPTION_COMPARISON;
        }
        if ("8".equals(model.getType()) || "11".equals(model.getType()) || "12".equals(model.getType())) {
            return AMOUNT_OF_ROOM_INSPECTION_ROOM;
        }
        if ("9".equals(model.getType())) {
            return INTEREST_FREE_LOAN;
        }
        // Types that are unknown or null get an empty title.
        return "";
    }

    /**
     * 服务动态分页
     */
    private void loadMore() {
        // Sends only the page number; the clear keeps booking keys out of the list request.
        params.clear();
        params.put("page", page);
        compositeSubscription.add(
                RetrofitManager.getInstance().create(CommonService.class).
                        getDataToCache(new RequestBean.JsonMsg("get_ygj_index_services_list", params).toJson())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ResponseBean>() {
                            @Override
                            public void call(ResponseBean responseBean) {
                                if ("200".equals(responseBean.getStatus())) {
                                    Type type = new TypeToken<List<StewardIndexServicesEntity>>() {
                                    }.getType();
                                    // Replaces indexServicesList with this page's items. A
                                    // non-empty page becomes the whole list when page is 0 and is
                                    // appended otherwise; an empty page tells the adapter that the
                                    // end has been reached.
                                    indexServicesList = gson.fromJson(responseBean.getData(), type);
                                    // For example, with page 2 and ten items the adapter appends
                                    // them; with no items it shows its end footer and page stays
                                    // at 2.
                                    if (indexServicesList.size() > 0) {
                                        if (page == 0) {
                                            homeAdapter.setNewData(indexServicesList);
                                        } else {
                                            homeAdapter.setLoadMoreData(indexServicesList);
                                        }
                                    } else {
                                        homeAdapter.loadEnd();
                                    }
                                } else if ("400".equals(responseBean.getStatus())) {
                                    // A 400 status or a failed request switches the adapter to its
                                    // failed footer; a later onLoadMore(true) asks for the same
                                    // page again, because a reload leaves page unchanged.
                                    homeAdapter.loadFailed();
                                    ToastUtil.show(mContext, responseBean.getMessage(), Gravity.CENTER);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                homeAdapter.loadFailed();
                                ToastUtil.show(mContext, "请求失败", Gravity.CENTER);
                            }
                        }));

    }

    @Override
    public void onClick(View view) {
        // Every tile except expert consultation opens StewardWebActivity with its title and the
        // link that Constant.getUkeeper returns for the matching key.
        switch (view.getId()) {
            case R.id.ll_check_room://预约量房验收
                CommitStartActivity(CHECK_ROOM,
                        Constant.getUkeeper(Constant.CHECK_ROOM));
                break;
            case R.id.ll_interest_free_loan://免息贷款
                CommitStartActivity(INTEREST_FREE_LOAN,
                        Constant.getUkeeper(Constant.INTEREST_FREE_LOAN));
                break;
            case R.id.ll_Amount_of_room_inspection_room://工程托管
                CommitStartActivity(AMOUNT_OF_ROOM_INSPECTION_ROOM,
                        Constant.getUkeeper(Constant.AMOUNT_OF_ROOM_INSPECTION_ROOM));
                break;
            case R.id.ll_Supervision://监理验收
                CommitStartActivity(SUPERVISION,
                        Constant.getUkeeper(Constant.SUPERVISION));
                break;
            case R.id.ll_option_comparison://方案对比
                CommitStartActivity(OPTION_COMPARISON,
                        Constant.getUkeeper(Constant.OPTION_COMPARISON));
                break;
            case R.id.ll_Accompanied_by_signing://陪同签约
                CommitStartActivity(ACCOMPANIED_BY_SIGNING,
                        Constant.getUkeeper(Constant.ACCOMPANIED_BY_SIGNING));
                break;
            case R.id.expert_consultation://专家咨询 - 进入时入参 userId
                // For a logged-in user, "userId=" and the id are appended directly after URL_ZJZX
                // with no separator added, so that constant must already end where a query
                // parameter can begin; a logged-out user gets the bare URL.
                Intent intent = new Intent(mContext, StewardWebActivity.class);
                if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
                    intent.putExtra("url", Constant.URL_ZJZX + "userId=" + BuildingMaterialApp.getInstance().getUser_2().getId());
                } else {
                    intent.putExtra("url", Constant.URL_ZJZX);
                }
                startActivity(intent);
                break;
            case R.id.ll_examine_and_approve_budget://审核预算
                CommitStartActivity(EXAMINE_AND_APPROVE_BUDGET,
                        Constant.getUkeeper(Constant.EXAMINE_AND_APPROVE_BUDGET));
                break;
            case R.id.tv_jl_num://点击查看在线经理
                // The staff count text and the header image both open MapActivity.
                Intent intent1 = new Intent(mContext, MapActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_img_url://查看在线经理
                Intent intent2 = new Intent(mContext, MapActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_dq_services_num://优管家累计服务人次
                break;
            case R.id.iv_online_reference_services://点击在线咨询
                StatService.onEvent(mContext, "ygjzxzx",
                        "优管家在线咨询", 1);
                // Online consultation needs a login. Without one, the login screen opens with
                // request code 1; otherwise ServiceCustomerActivity opens with the contact URL.
                if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                    Intent intent3 = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent3, 1);
                } else {

                    //跳转到在线客服界面
                    Intent intent4 = new Intent(mContext, ServiceCustomerActivity.class);
                    intent4.putExtra("url", Constant.YOU_JU_KE_MECONTACT);
                    startActivity(intent4);
                }
                break;
            case R.id.imageViewpush://申请服务
                StatService.onEvent(mContext, "ygjsqfw",
                        "优管家申请服务", 1);
                showPickerTime(HOME);
                break;
            case R.id.imageView_pohne://拨打电话
                StatService.onEvent(mContext, "ygjkfdh",
                        "优管家客服电话", 1);
                // ACTION_DIAL only fills the dialer with the service number; the user still places
                // the call, so no call permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Constant.SERVICE_TEL)));
                break;
        }
    }

    /**
     * Opens StewardWebActivity with the link under LINK and the title under TITLE; the tiles, the
     * banner and the list rows all use it.
     */
    private void CommitStartActivity(String title, String url) {
        Intent intent = new Intent(mContext, StewardWebActivity.class);
        intent.putExtra(StewardWebActivity.LINK, url);
        intent.putExtra(StewardWebActivity.TITLE, title);
        startActivity(intent);
    }

    /**
     * 格式化数字
     *
     * @param str
     * @return
     */
    private String FormatNum(String str) {
        // The pattern ",###" groups digits by three with no decimals, so "1234567" becomes
        // "1,234,567" and "1234.6" rounds to "1,235". A string that is not a number makes
        // Double.parseDouble throw NumberFormatException.
        String pattern = ",###";
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        return decimalFormat.format(Double.parseDouble(str));
    }

    @Override
    public int getLayoutResId() {
        // Layout in which initView looks up every view of this screen.
        return R.layout.fragment_manager;
    }

    /**
     * 轮播图加载适配器
     */
    public class LocalImageHolderView implements Holder<StewardServicesInfoEntity.BannerListBean> {
        /**
         * Set in createView and read in UpdateUI, so createView must run for a page before that
         * page is updated.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            // FIT_XY stretches the image to fill the page bounds.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, final StewardServicesInfoEntity.BannerListBean data) {
            // Loads the banner's img, cached on disk and kept out of the memory cache, the same as
            // the header image.
            Glide.with(context)
                    .load(data.getImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .skipMemoryCache(true)//关闭内存缓存
                    .into(imageView);

        }
    }
}
