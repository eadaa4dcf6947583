/*
 * Builds the current user's profile screen. It binds the layout's views and shows a hot-service
 * banner, first from a locally cached list and then from the server, and fills the asset amounts
 * and an unread-message badge from two more requests. The three requests share the inherited
 * params map, and each one clears and refills it before building its JSON. Each request also sets
 * a success flag that the header's overscroll rebound checks, so anything that has not loaded is
 * retried. onResume reloads the name, avatar, badge and assets each time the screen returns,
 * clicks route to other screens only once asset data has arrived, and two request codes tell
 * MainActivity which tab to show.
 */
package com.weltaza.buildingmaterialmall.app.me;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.bargain_buy.BargainBuyDetailsActivity;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.app.home.DecorationTrackingActivity;
import com.weltaza.buildingmaterialmall.app.home.MainActivity;
import com.weltaza.buildingmaterialmall.app.me.casecontrast.CaseContrastActivity;
import com.weltaza.buildingmaterialmall.app.me.counselor.CounselorServiceActivity;
import com.weltaza.buildingmaterialmall.app.me.mylike.MyLikeCaseActivity;
import com.weltaza.buildingmaterialmall.app.message_center.MessageCenterActivity;
import com.weltaza.buildingmaterialmall.app.myasset.BalanceActivity;
import com.weltaza.buildingmaterialmall.app.myasset.MyAssetActivity;
import com.weltaza.buildingmaterialmall.app.myfine.MyFineActivity;
import com.weltaza.buildingmaterialmall.app.order.OrderActivity;
import com.weltaza.buildingmaterialmall.app.product.product_details.ProductDetailsActivity;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.buildingmaterialmall.app.setting.SettingActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.entity.IndexDataInfo;
import com.weltaza.buildingmaterialmall.entity.MyAssetInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.glide.CircleTransform;
import com.weltaza.swissgearlibrary.utils.CRequest;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;
import com.weltaza.swissgearlibrary.utils.NetUtil;
import com.weltaza.swissgearlibrary.utils.SPUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for every tappable view it registers, so onClick dispatches purely
 * on the view id.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout ll_root;
    private ScrollView sv_scrollview;
    private ImageView iv_head_view;
    private ConvenientBanner cb_hot_banner;
    private ImageView tv_setting;
    private TextView tv_wall_renovate;
    private TextView tv_waterproof_service;
    private TextView tv_decoration_counselor;
    private TextView tv_my_coupon;
    private TextView tv_get_present;
    private TextView tv_my_fine;
    private TextView tv_store_order;
    private TextView tv_execution_manger;
    private TextView tv_counselor_service;
    private TextView tv_my_question;
    private TextView tv_case_contrast;
    private TextView tv_life_service;
    private TextView tv_my_favorites;
    private TextView tv_kf_consulting;
    private ImageView imgHead;
    private TextView tv_user_name;
    private TextView tv_my_wdfw;
    private TextView tvManagedFunds;// 托管金额
    private TextView tvGetRebate;// 获得回扣
    private TextView tvWalletBalance;// 钱包余额
    private TextView tv_decorated_money;// 装修基金金额
    private LinearLayout llManagedFunds;
    private LinearLayout llGetRebate;
    private LinearLayout llWalletBalance;
    private RelativeLayout ll_decorated_money;
    private ImageView imageView_message;// 红点消息
    private RelativeLayout relativeLayoutMessgaeNum;
    private TextView textViewMessageNum;
    /**
     * Banner entries shown by the carousel. They are filled from the cache in finishCreateView,
     * replaced by each successful banner response, and read again by position when a page is
     * tapped.
     */
    private ArrayList<IndexDataInfo.BannerImagesBean> banner_images;
    private AutoFrameLayout afl;
    /**
     * Copied from the asset response. When it is null or empty, both asset screens receive flag
     * true; otherwise they receive false.
     */
    private String expect_start_time;
    /**
     * Holds the intent built by the managed-funds, rebate, wallet and construction-management
     * branches of onClick.
     */
    private Intent intent;

    /**
     * Contract list from the last successful asset response, passed as a parcelable list extra to
     * MyAssetActivity.
     */
    ArrayList<MyAssetInfo.Contract> contractlist = new ArrayList<>();
    /**
     * Null until the first successful asset response, and onClick refuses every tap while it is
     * null.
     */
    private MyAssetInfo myAssetInfo;
    /**
     * Last overscroll offset seen by the header listener, reset to 0 on rebound.
     */
    int old_offset = 0;
    /**
     * Natural height of the header image, captured on the first overscroll callback; 0 means it
     * has not been measured yet.
     */
    int viewHeight = 0;
    /**
     * Plain factory with no arguments, so each call returns a fresh instance.
     */
    public static MeFragment newInstance() {
        MeFragment meFragment = new MeFragment();
        return meFragment;
    }

    /**
     * Each flag turns true after its request returns status 200 and nothing here sets it back; the
     * rebound handler and setUserVisibleHint use the flags to skip requests that already
     * succeeded.
     */
    boolean messageSuss = false;
    boolean moneyInfoSus = false;
    boolean bannerInfoSus = false;

    /**
     * Looks up each view through the inherited $ helper and hooks the over-scroll effect; it must
     * run before any listener registration or request callback touches these fields.
     */
    private void assignViews() {
        RelativeLayout rll = (RelativeLayout) $(R.id.rll);
        ll_root = (LinearLayout) $(R.id.ll_root);
        sv_scrollview = (ScrollView) $(R.id.sv_scrollview);
        iv_head_view = (ImageView) $(R.id.iv_head_view);
        // Wraps the scroll view in an over-scroll effect whose callback stretches the header image
        // by the drag offset.
        OverScrollDecoratorHelper.setUpOverScroll(sv_scrollview).setOverScrollUpdateListener((decor, state, offset) -> {
            ViewGroup.LayoutParams layoutParams1 = iv_head_view.getLayoutParams();
            AutoRelativeLayout.LayoutParams layoutParams=(AutoRelativeLayout.LayoutParams)layoutParams1;
            // Measured lazily because a view's height is 0 before layout; once captured, the value
            // is kept for every later drag.
            if (viewHeight==0){
                viewHeight = iv_head_view.getHeight();
            }
            // Example: a natural height of 300 and a pull offset of 80 give 380, which is applied
            // below because it exceeds 300. An offset of 0 gives 300, which is not larger, so only
            // the state check can act.
            layoutParams.height=viewHeight+((int)offset);
            old_offset=(int)offset;
            // Negative top padding pulls the root's content up by the same offset the header grows
            // by.
            if (offset>0){
                ll_root.setPadding(0, -(int)offset, 0, 0);
            }
            if (layoutParams.height>viewHeight){//正常时候设置子类控件属性值
                iv_head_view.setLayoutParams(layoutParams);
            } else if (state==3){//回弹
                AutoRelativeLayout.LayoutParams layoutParams2 = (AutoRelativeLayout.LayoutParams) iv_head_view.getLayoutParams();
                layoutParams2.height=-1;
                old_offset=0;
                iv_head_view.setLayoutParams(layoutParams2);
                //获取未读消息数
                if (!messageSuss){
                    getMessageCount();
                }
                if (!moneyInfoSus){
                    getMoneyInfoFromNet();
                }
                if (!bannerInfoSus){
                    getBannerData();
                }
            }
        });
        afl = (AutoFrameLayout) $(R.id.afl);
        afl.setOnClickListener(this);
        tv_wall_renovate = (TextView) $(R.id.tv_wall_renovate);
        tv_waterproof_service = (TextView) $(R.id.tv_waterproof_service);
        tv_decoration_counselor = (TextView) $(R.id.tv_decoration_counselor);
        tv_my_coupon = (TextView) $(R.id.tv_my_coupon);
        tv_get_present = (TextView) $(R.id.tv_get_present);
        tv_my_fine = (TextView) $(R.id.tv_my_fine);
        tv_store_order = (TextView) $(R.id.tv_store_order);
        tv_execution_manger = (TextView) $(R.id.tv_execution_manger);
        tv_counselor_service = (TextView) $(R.id.tv_counselor_service);
        tv_case_contrast = (TextView) $(R.id.tv_case_contrast);
        tv_life_service = (TextView) $(R.id.tv_life_service);
        tv_my_question = (TextView) $(R.id.tv_my_question);
        tv_my_favorites = (TextView) $(R.id.tv_my_favorites);
        tv_kf_consulting = (TextView) $(R.id.tv_kf_consulting);
        cb_hot_banner = (ConvenientBanner) $(R.id.cb_hot_banner);
        ll_decorated_money = (RelativeLayout) $(R.id.ll_decorated_money);
        tv_decorated_money = (TextView) $(R.id.tv_decorated_money);
        llManagedFunds = (LinearLayout) $(R.id.ll_managed_funds);
        tvManagedFunds = (TextView) $(R.id.tv_managed_funds);
        llGetRebate = (LinearLayout) $(R.id.ll_get_rebate);
        tvGetRebate = (TextView) $(R.id.tv_get_rebate);
        llWalletBalance = (LinearLayout) $(R.id.ll_wallet_balance);
        tvWalletBalance = (TextView) $(R.id.tv_wallet_balance);
        imgHead = (ImageView) $(R.id.img_head);
        imageView_message = (ImageView) $(R.id.message_imageView);
        tv_user_name = (TextView) $(R.id.tv_user_name);
        tv_setting = (ImageView) $(R.id.tv_setting);
        relativeLayoutMessgaeNum = (RelativeLayout) $(R.id.relativeLayout_message_num);
        textViewMessageNum = (TextView) $(R.id.textView_message_num);
        tv_my_wdfw = (TextView) $(R.id.tv_my_wdfw);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Resource id handed to the base class for this screen's layout.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.fragment_me;
    }

    /**
     * Binds views and registers this fragment as the click listener, then starts the banner
     * request and reads the cached banner.
     */
    @Override
    public void finishCreateView(Bundle state) {
        assignViews();
        tv_wall_renovate.setOnClickListener(this);
        tv_waterproof_service.setOnClickListener(this);
        tv_decoration_counselor.setOnClickListener(this);
        tv_my_coupon.setOnClickListener(this);
        tv_get_present.setOnClickListener(this);
        tv_store_order.setOnClickListener(this);
        tv_execution_manger.setOnClickListener(this);
        tv_counselor_service.setOnClickListener(this);
        tv_kf_consulting.setOnClickListener(this);
        tv_my_favorites.setOnClickListener(this);
        tv_my_question.setOnClickListener(this);
        tv_life_service.setOnClickListener(this);
        tv_case_contrast.setOnClickListener(this);
        ll_decorated_money.setOnClickListener(this);
        llManagedFunds.setOnClickListener(this);
        llGetRebate.setOnClickListener(this);
        llWalletBalance.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        imageView_message.setOnClickListener(this);
        textViewMessageNum.setOnClickListener(this);
        relativeLayoutMessgaeNum.setOnClickListener(this);
        tv_my_fine.setOnClickListener(this);
        tv_my_wdfw.setOnClickListener(this);


        //banner接口
        getBannerData();

        //缓存中获取数据
        banner_images = SPUtil.getObject(mContext, "my_banner", ArrayList.class);
        // The response above is delivered on the main thread, which is busy running this method,
        // so the cached list is always applied first and a successful response then rebuilds the
        // banner. With no cache, the banner stays as the layout sets it until the response
        // arrives.
        if (banner_images != null) {
            fillPartBannerData();
        }
    }

    /**
     * Requests the banner list under the grzx_banner key with an emptied params map.
     */
    private void getBannerData() {
        params.clear();
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("grzx_banner", params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Only status 200 is handled. Any other status, a transport error or a
                        // JSON error leaves bannerInfoSus false, so the next rebound retries.
                        if ("200".equals(responseBean.getStatus())) {
                            // 数据正常
                            try {
                                JSONObject data = new JSONObject(responseBean.getData());
                                L.d("轮播图", responseBean.getData());
                                // The banner field's text is parsed into a list of
                                // BannerImagesBean, using an anonymous TypeToken so the element
                                // type survives erasure.
                                banner_images = gson.fromJson(data.getString("banner"), new TypeToken<ArrayList<IndexDataInfo.BannerImagesBean>>()
                                {}.getType());
                                bannerInfoSus = true;
                                // Saved under the same my_banner key that finishCreateView reads,
                                // so the next creation starts with this list.
                                SPUtil.setObject(mContext, "my_banner", banner_images);
                                fillPartBannerData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        // Registered with the inherited compositeSubscription, as every request in this class is.
        compositeSubscription.add(subscription);
    }

    /**
     * Runs when a pager shows or hides this page. Assets are fetched only when the page becomes
     * visible, they have not loaded yet, and the network is reported available.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !moneyInfoSus && NetUtil.isNetAvailable(mContext)) {
            getMoneyInfoFromNet();
        }
    }

    /**
     * Requests my_assets for the current user; on status 200 it fills the four amount views and
     * keeps the fields that onClick reads.
     */
    private void getMoneyInfoFromNet() {
        L.d("开始获取我的资产信息");
        // Clearing first matters because params is shared, and the banner and message requests
        // leave their own keys in it.
        params.clear();
        params.put("baoming_id", BuildingMaterialApp.getInstance().getUser_2().getBaoming_id());
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        // The JSON is built by toJson when getData is called, before this method returns, so a
        // later request that clears params cannot alter this one.
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class)
                .getDataToCache(new RequestBean.JsonMsg("my_assets", params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }
                    // Transport failures show a generic retry toast and leave moneyInfoSus false.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ToastUtil.show(mContext, getString(R.string.net_or_service_error_please_try_again_once));
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Status 200 marks assets as loaded and updates the views, status 400
                        // shows the server's message, and any other status changes nothing.
                        if ("200".equals(responseBean.getStatus())) {
                            moneyInfoSus = true;
                            myAssetInfo = gson.fromJson(responseBean.getData(), MyAssetInfo.class);
                            // Each amount goes through MoneySimpleFormat for display, while the
                            // raw values stay in myAssetInfo for the wallet screen.
                            tvManagedFunds.setText(MoneySimpleFormat.getSimpleType(myAssetInfo.getBalance()));
                            tvGetRebate.setText(MoneySimpleFormat.getSimpleType(myAssetInfo.getFl_money()));
                            tvWalletBalance.setText(MoneySimpleFormat.getSimpleType(myAssetInfo.getWallet_balance()));
                            tv_decorated_money.setText(MoneySimpleFormat.getSimpleType(myAssetInfo.getDecorate_funds()));
                            // Kept for onClick, where an empty or missing start time sends flag
                            // true to MyAssetActivity.
                            expect_start_time = myAssetInfo.getExpect_start_time();
                            contractlist = myAssetInfo.getContract_id();
                        } else if ("400".equals(responseBean.getStatus())) {
                            ToastUtil.show(mContext, responseBean.getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    //加载头像和用户名
    private void setHeadAndName() {
        // Runs only when the app reports that no login is needed; otherwise the avatar and name
        // keep whatever they already show.
        if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
            // A non-blank avatar URL is loaded through Glide with a circular transform, and a
            // blank one falls back to the bundled default icon.
            if (!TextUtils.isEmpty(BuildingMaterialApp.getInstance().getUser_2().getAvatar().trim())) {
                Glide.with(activity)
                        .load(BuildingMaterialApp.getInstance().getUser_2().getAvatar().trim())
                        .transform(new CircleTransform(activity))
                        .into(imgHead);
            } else {
                imgHead.setImageResource(R.mipmap.grzx_grmrtx_icon);
            }
            // The avatar gets its click listener only here, so it is tappable only after this
            // branch has run.
            imgHead.setOnClickListener(this);
            tv_user_name.setText(BuildingMaterialApp.getInstance().getUser_2().getUsername());
        }
    }

    /**
     * Fetches the unread count for the current user id and uses it to set the badge.
     */
    private void getMessageCount() {
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("message_count", params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void call(ResponseBean responseBean) {
                        // Non-200 statuses and JSON errors leave the badge as it was and
                        // messageSuss false.
                        if ("200".equals(responseBean.getStatus())) {
                            // 数据正常
                            messageSuss = true;
                            try {
                                JSONObject data = new JSONObject(responseBean.getData());
                                String str = data.getString("message_count");
                                // Example: 0 hides the badge, 7 shows 7, and 99 shows 99, while
                                // 100 or any longer string shows 99+. An empty string matches
                                // neither branch and leaves the badge unchanged.
                                if (str != null && "0".equals(str)) {
                                    textViewMessageNum.setVisibility(View.GONE);
                                } else if (str != null && str.length() > 0) {
                                    textViewMessageNum.setVisibility(View.VISIBLE);
                                    if (str.length() > 2) {
                                        textViewMessageNum.setText("99+");
                                    } else {
                                        textViewMessageNum.setText(str);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }, new Action1<Throwable>() {
                    // Errors are ignored without any message; messageSuss stays false, so the
                    // rebound retries the count.
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
        compositeSubscription.add(subscription);
    }

    //加载Banner部分数据
    private void fillPartBannerData() {
        // Makes the banner visible and rebuilds its pages from banner_images, turning
        // automatically every 5000 ms with a centred two-image page indicator.
        cb_hot_banner.setVisibility(View.VISIBLE);
        cb_hot_banner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, banner_images)
                .startTurning(5000)
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.mipmap.banner_white_indicater, R.mipmap.banner_black_indicater})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        // The listener reads banner_images at tap time, so taps resolve against whichever list the
        // latest load stored.
        cb_hot_banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The analytics event id and label use the 1-based position, so a tap on the first
                // page logs meremen1.
                setBannerRule(banner_images.get(position));
                // 百度统计点击事件
                StatService.onEvent(mContext, "meremen" + (position + 1), "热门服务图片" + (position + 1), 1);
            }
        });
    }

    /**
     * Chooses the destination by banner type. Type 1 opens BargainBuyDetailsActivity with the
     * link, type 2 opens ProductDetailsActivity as a special offer, and any other type opens
     * CommonActivity with the link and title.
     */
    private void setBannerRule(IndexDataInfo.BannerImagesBean bannerBean) {
        //1：团购   2:特价神器
        if (bannerBean.getType() == 1) {
            Intent intent = new Intent(mContext, BargainBuyDetailsActivity.class);
            intent.putExtra("url", bannerBean.getLink());
            startActivity(intent);
        } else if (bannerBean.getType() == 2) {
            String link = bannerBean.getLink();
            // The product id is the value CRequest.URLRequest returns under id for the link, and
            // it is passed along with the full link.
            String id = (String) CRequest.URLRequest(link).get("id");
            Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
            intent.putExtra("url", bannerBean.getLink());
            intent.putExtra("id", id);
            intent.putExtra("type", "special_offer");
            startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, CommonActivity.class);
            intent.putExtra("url", bannerBean.getLink());
            intent.putExtra("title", bannerBean.getTitle());
            // Started through the context rather than the fragment, so no result comes back to
            // onActivityResult.
            mContext.startActivity(intent);

        }
    }

    //Banner 提供数据  加载过程中提供加载的数据
    public class LocalImageHolderView implements Holder<IndexDataInfo.BannerImagesBean> {
        /**
         * Each holder has one ImageView, created in createView and reused by every UpdateUI call
         * for that holder, so createView must run first.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            // FIT_XY stretches each image to the page bounds regardless of its aspect ratio.
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, IndexDataInfo.BannerImagesBean data) {
            // Loads the entry's image URL into this holder's view; the position argument is not
            // used.
            Glide.with(context)
                    .load(data.getImg())
                    .into(imageView);
        }
    }
    /**
     * Every tap is refused with a generic error toast until the asset response has set
     * myAssetInfo, and this includes settings, messages and the avatar.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        if (myAssetInfo == null) {
            ToastUtil.show(mContext, mContext.getString(R.string.net_or_service_error_please_try_again_once));
            return;
        }
        switch (v.getId()) {
            case R.id.ll_managed_funds://托管资金
                StatService.onEvent(mContext, "metuoguanzijin", "托管资金", 1);
                intent = new Intent(mContext, MyAssetActivity.class);
                // title 0 here and 1 in the rebate branch separate the two entries into the same
                // MyAssetActivity; both also pass the contract status, the contract list and flag.
                intent.putExtra("title", 0);
                intent.putExtra("cw_contract_status", myAssetInfo.getCw_contract_status());
                if (expect_start_time == null || expect_start_time.isEmpty()) {
                    intent.putExtra("flag", true);
                } else {
                    intent.putExtra("flag", false);
                }
                intent.putParcelableArrayListExtra("contractlist", contractlist);
                startActivity(intent);
                break;
            case R.id.ll_get_rebate://预计收益
                StatService.onEvent(mContext, "meyujishouyi", "预计收益", 1);
                intent = new Intent(mContext, MyAssetActivity.class);
                intent.putExtra("cw_contract_status", myAssetInfo.getCw_contract_status());
                intent.putParcelableArrayListExtra("contractlist", contractlist);
                if (expect_start_time == null || expect_start_time.isEmpty()) {
                    intent.putExtra("flag", true);
                } else {
                    intent.putExtra("flag", false);
                }
                intent.putExtra("title", 1);
                startActivity(intent);
                break;
            case R.id.ll_wallet_balance://钱包余额
                StatService.onEvent(mContext, "meyue", "余额", 1);
                // The balance extra is the raw wallet value from myAssetInfo, not the formatted
                // text shown on screen.
                intent = new Intent(mContext, BalanceActivity.class);
                if (myAssetInfo != null)
                    intent.putExtra("balance", myAssetInfo.getWallet_balance());
                else
                    intent.putExtra("balance", tvWalletBalance.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.ll_decorated_money: {//装修基金
                StatService.onEvent(mContext, "mezhuangxiujijin", "装修基金", 1);

                Intent intent = new Intent(mContext, CommonActivity.class);
                // The fund page URL is URL_ZXJIJIN followed directly by the user id, and
                // startWebActivity receives both the URL and the intent.
                intent.putExtra("url", Constant.URL_ZXJIJIN + BuildingMaterialApp.getInstance().getUser_2().getId());
                startWebActivity(Constant.URL_ZXJIJIN + BuildingMaterialApp.getInstance().getUser_2().getId(), intent);
                break;
            }
            // No break here: a settings tap logs its event and then falls through to the avatar
            // branch, so both open SettingActivity with request code 2222.
            case R.id.tv_setting://设置
                StatService.onEvent(mContext, "mesetting", "设置", 1);
            case R.id.img_head://头像
                // On API 21 and above, the avatar is shared into SettingActivity as a scene
                // transition named imgHead. Below that, the screen opens without a transition,
                // only when a user object exists, and logs the avatar event.
                if (Build.VERSION.SDK_INT >= 21) {
                    Pair<View, String> imgHeadPair = new Pair<>(imgHead, "imgHead");
                    // mContext is cast to Activity for the transition, so it must be the hosting
                    // activity.
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) mContext,
                            imgHeadPair);
                    startActivityForResult(new Intent(mContext, SettingActivity.class), 2222, options.toBundle());
                } else {
                    if (BuildingMaterialApp.getInstance().getUser_2() != null) {
                        // 自定义事件统计-点击头像
                        StatService.onEvent(mContext, "metouxiang", "头像", 1);
                        startActivityForResult(new Intent(mContext, SettingActivity.class), 2222);
                    }
                }
                break;
            // All three parts of the message badge open the message centre.
            case R.id.message_imageView://消息
            case R.id.relativeLayout_message_num:
            case R.id.textView_message_num:
                //百度统计
                StatService.onEvent(mContext, "memessage", "我的页面短信", 1);
                startActivity(new Intent(mContext, MessageCenterActivity.class));
                break;
            case R.id.tv_wall_renovate://墙面翻新
                // 自定义事件统计-点击 热门服务 墙面翻新
                StatService.onEvent(mContext, "meremenqiangmianfanxin", "热门服务墙面翻新", 1);

                // Hot-service pages append user_id to their base URL and go through
                // toVipcardActivity, so a RESULT_OK return switches MainActivity to tab 2.
                toVipcardActivity(Constant.URL_QMFX + "user_id=" + BuildingMaterialApp.getInstance().getUser_2().getId(), "墙面翻新");
                break;

            case R.id.tv_waterproof_service://防水服务
                // 自定义事件统计-点击 热门服务 防水服务
                StatService.onEvent(mContext, "mefangshuifuwu", "热门服务防水服务", 1);

                toVipcardActivity(Constant.URL_FSFW + "user_id=" + BuildingMaterialApp.getInstance().getUser_2().getId(), "防水服务");
                break;
            case R.id.tv_decoration_counselor://装修顾问
                //自定义事件统计-点击 热门服务 装修顾问
                StatService.onEvent(mContext, "mezhaungxiuguwen", "热门服务装修顾问", 1);

                toVipcardActivity(Constant.URL_ZXGW + "user_id=" + BuildingMaterialApp.getInstance().getUser_2().getId(), "装修顾问");
                break;
            case R.id.tv_life_service: {//生活服务
                //百度统计
                StatService.onEvent(mContext, "meshenghuofuwu", "生活服务", 1);
                Intent intent = new Intent(mContext, StewardWebActivity.class);
                intent.putExtra("url", Constant.URL_HUO_LA_LA);
                startActivity(intent);
                break;
            }
            case R.id.tv_my_coupon://我的优惠劵
                // 百度统计
                StatService.onEvent(mContext, "meyouhuijuan", "我的福利优惠卷", 1);

                Intent intent2 = new Intent(mContext, CommonActivity.class);
                // The coupon page uses userId rather than user_id in its query and opens without
                // expecting a result.
                intent2.putExtra("url", Constant.URL_COUPON + "userId=" + BuildingMaterialApp.getInstance().getUser_2().getId());
                startActivity(intent2);
                break;
            case R.id.tv_get_present://抢好礼
                // 百度统计
                StatService.onEvent(mContext, "meqianghaoli", "我的福利抢好礼", 1);

                toVipcardActivity(Constant.URL_LHL + "user_id=" + BuildingMaterialApp.getInstance().getUser_2().getId(), "抢好礼");
                break;
            case R.id.tv_my_fine://我的福利红包
                // 百度统计
                StatService.onEvent(mContext, "mehongbao", "我的福利红包", 1);
                startActivity(new Intent(mContext, MyFineActivity.class));
                break;
            case R.id.tv_store_order://商城订单
                //百度统计
                StatService.onEvent(mContext, "meshengchengdingdan", "商城订单", 1);
                toOrderList(0);
                break;
            case R.id.tv_execution_manger://施工管理
                // 百度统计
                StatService.onEvent(mContext, "meshigongguanli", "施工管理", 1);
                intent = new Intent(mContext, DecorationTrackingActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_counselor_service://顾问服务
                // 百度统计
                StatService.onEvent(mContext, "meguwenfuwu", "顾问服务", 1);
                startActivity(new Intent(mContext, CounselorServiceActivity.class));
                break;
            case R.id.tv_kf_consulting://咨询客服
                // 自定义事件统计-点击 咨询客服
                StatService.onEvent(mContext, "mezixunkefu", "咨询客服", 1);
                Intent intent1 = new Intent(mContext, ServiceCustomerActivity.class);
                intent1.putExtra("type", "me");
                startActivity(intent1);
                break;
            case R.id.tv_case_contrast://方案对比
                // 百度统计 方案对比
                StatService.onEvent(mContext, "mefanganduibi", "方案对比", 1);
                startActivity(new Intent(mContext, CaseContrastActivity.class));
                break;
            case R.id.tv_my_favorites://我的收藏
                // 百度统计  我的收藏
                StatService.onEvent(mContext, "mewodeshoucang", "我的收藏", 1);

                startActivity(new Intent(mContext, MyLikeCaseActivity.class));
                break;
            case R.id.tv_my_question://我的问答
                // 百度统计  我的问答
                StatService.onEvent(mContext, "mewodewenda", "我的问答", 1);
                Intent intent3 = new Intent(mContext, StewardWebActivity.class);
                // The questions page uses uid as its query key and opens in StewardWebActivity.
                intent3.putExtra("url", Constant.URL_MEQUESTION + "uid=" + BuildingMaterialApp.getInstance().getUser_2().getId());
                startActivity(intent3);
                break;
            case R.id.tv_my_wdfw://我的福利
                Intent intent4 = new Intent(mContext, CommonActivity.class);
                intent4.putExtra("url", Constant.URL_SHAREZX + "userId=" + BuildingMaterialApp.getInstance().getUser_2().getId());
                startActivity(intent4);
                break;
        }
    }

    /**
     * Opens a web page in CommonActivity with request code 1111, so onActivityResult can react
     * when that page finishes with RESULT_OK.
     */
    private void toVipcardActivity(String url, String title) {
        Intent intent = new Intent(getActivity(), CommonActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivityForResult(intent, 1111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Casts the host to MainActivity, so the fragment must be hosted there. A 1111 result
        // selects tab 2 and a 2222 result selects tab 0, both with false as the second argument.
        if (requestCode == 1111 && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).setShowingFragment(2, false);
        }
        if (requestCode == 2222 && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).setShowingFragment(0, false);
        }
    }

    /**
     * status_id is passed straight through as an extra, and the only caller here passes 0.
     */
    private void toOrderList(int order_id) {
        Intent intent = new Intent(activity, OrderActivity.class);
        intent.putExtra("status_id", order_id);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume regardless of the success flags, so changes made on another
        // screen show up on return.
        setHeadAndName();
        //获取未读消息
        getMessageCount();
        // Runs after getMessageCount has already built its request JSON, so clearing params here
        // cannot affect the message request.
        getMoneyInfoFromNet();
    }
}
