/*
 * Drives the home screen. assignViews wires the widgets and listeners. initData first shows
 * banner, video and carousel lists cached in SPUtil by an earlier run, then asks
 * IndexPresenterImpl for fresh data. The presenter answers through the IndexView callbacks, which
 * cache the lists again and rebuild the banners, badges and decoration grid; pull-to-refresh
 * repeats the same requests. CHANGSTATE (the decoration tab) and num to num4 (the room counts) are
 * shared by the click handler, the area watcher and the room picker. finishCreateView must build
 * the presenter before calling assignViews, and call assignViews before initData; assignViews
 * registers with RxBus and onDestroy unregisters.
 */
package com.weltaza.buildingmaterialmall.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tmall.ultraviewpager.UltraViewPager;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.app.decoration.OverallDecorationActivity;
import com.weltaza.buildingmaterialmall.app.decoration.PartialDecorationActivity;
import com.weltaza.buildingmaterialmall.app.decoration.dialog.OverallUnitDialog;
import com.weltaza.buildingmaterialmall.app.home.adapter.MyViewpager;
import com.weltaza.buildingmaterialmall.app.home.adapter.RebateAdapter;
import com.weltaza.buildingmaterialmall.app.home.adapter.WholeAdapter;
import com.weltaza.buildingmaterialmall.app.home.dialog.AskExpertDialog;
import com.weltaza.buildingmaterialmall.app.home.dialog.LookAnswer;
import com.weltaza.buildingmaterialmall.app.home.quote.QuoteActivity;
import com.weltaza.buildingmaterialmall.app.home.zjwd.VideoDetailActivity;
import com.weltaza.buildingmaterialmall.app.intergation.IntergationWebActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.message_center.MessageCenterActivity;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.buildingmaterialmall.app.specialist.AskExpertActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.adapter.StewardHomeAdapter;
import com.weltaza.buildingmaterialmall.entity.FundInfo;
import com.weltaza.buildingmaterialmall.entity.IndexDataInfo;
import com.weltaza.buildingmaterialmall.entity.IndexygjInfo;
import com.weltaza.buildingmaterialmall.entity.Inspiration;
import com.weltaza.buildingmaterialmall.entity.RebateListMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.MyDialog;
import com.weltaza.buildingmaterialmall.widgets.FundView;
import com.weltaza.buildingmaterialmall.widgets.GlideRoundTransform;
import com.weltaza.buildingmaterialmall.widgets.HouseTypePicker;
import com.weltaza.buildingmaterialmall.widgets.ObservableScrollView;
import com.weltaza.buildingmaterialmall.widgets.RegisterFundsDialog;
import com.weltaza.buildingmaterialmall.widgets.ViewPagerIndicator;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.rxbus.RxBus;
import com.weltaza.swissgearlibrary.rxbus.annotation.Subscribe;
import com.weltaza.swissgearlibrary.rxbus.annotation.Tag;
import com.weltaza.swissgearlibrary.rxbus.thread.EventThread;
import com.weltaza.swissgearlibrary.utils.SPUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.widgets.refreshLayout.CustomRefreshHeader;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own click listener for every tappable view, as the IndexView the presenter reports
 * back to, and as the AskExpertClick receiver of the ask-expert dialog, so all three kinds of
 * events land in this one object.
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener,IndexView,AskExpertDialog.AskExpertClick {


    /**
     * Request code used only when the ask-expert dialog sends a guest to LoginActivity;
     * onActivityResult checks for it to continue to AskExpertActivity after a successful login.
     */
    public static final int ASK_DIALOG_REQUEST=0x112;

    /**
     * Created in finishCreateView before any view is wired; the refresh listeners and initData
     * call it, so it must not be null by then.
     */
    private IndexPresenterImpl mIndexPresenter;
    private SmartRefreshLayout refreshLayout;
    private ObservableScrollView scrollView;
    private RecyclerView rlv_whole;
    private TextView textViewMessageNum, toolbarTitle;
    private AutoRelativeLayout all_sy_whole, all_sy_part, all_sy_frock;
    private TextView tv_sy_whole, tv_sy_part, tv_sy_frock;
    private ImageView iv_sy_whole, iv_sy_part, iv_sy_frock;
    private RecyclerView rlv_recycle;

    private ImageButton fab;
    private TextView tv_whole_more;
    private ConvenientBanner banner;

    private ImageView mIvGetFound;
    private WholeAdapter wholeAdapter;
    private List<Inspiration> inspirations = new ArrayList<>();
    private AutoLinearLayout ll_yjk_zxzx, ll_yjk_sqfw, ll_yjk_kfdh;
    private RelativeLayout titilelayout, relativeLayoutToolBarMessage;
    private MyDialog myDialog;
    private Toolbar toolbar;
    private String ymly;
    private ArrayList<RebateListMode.DistributorMode> data = new ArrayList<>();
    /**
     * Scroll distance over which the title bar fades in; recomputed on every scroll event as
     * banner height minus title bar height, so it follows layout changes.
     */
    private float headHeight = 0;
    private AutoRelativeLayout ll_index_xgt, ll_index_bjq, ll_index_zjzx, ll_index_yzgs;

    private ImageView toolBarImageView;
    private ImageView toobarTelephone;
    private AutoRelativeLayout ll_index_ygj;

    private StewardHomeAdapter homeAdapter;
    private RelativeLayout rl_index_toolbar_center;
    private Button btn_get_result;
    private TextView editArea;
    private TextView editShi;
    private TextView editTing;
    private TextView editChu;
    private TextView editWei;
    private TextView editYang;
    private ArrayList<IndexDataInfo.DecorateListGzBean> decorate_list_gz = new ArrayList<>();
    private ArrayList<IndexDataInfo.DecorateListJzBean> decorate_list_jz = new ArrayList<>();
    private ArrayList<IndexDataInfo.DecorateListBean> decorate_list = new ArrayList<>();
    private ArrayList<IndexDataInfo.BaojiaInfoBean> baojia_info = new ArrayList<>();
    private boolean isFrist = false;
    private boolean isShowedIndexDialog = false;
    private int indexDialogShowedTimes = 0;
    ArrayList<View> viewContainter = new ArrayList<>();
    private String serviceTitle;
    private ImageView iv_toolbar_center;
    /**
     * Last full response from onGetIndexData, kept so the decoration tab clicks can rebuild the
     * grid without a new request; null until the first response arrives.
     */
    private IndexDataInfo indexDataInfo;
    /**
     * Banner entries read by fillBannerData and by its click listener; the listener looks up the
     * list held at click time, so a refresh that replaces the list also changes what a position
     * opens.
     */
    private ArrayList<IndexDataInfo.BannerImagesBean> banner_images;
    private ArrayList<IndexDataInfo.DecorateUsersBean> fundUserData;
    private FundView fundview;
    private RegisterFundsDialog registerFundsDialog;

    /**
     * Selected decoration tab: 0 for all_sy_whole, 1 for all_sy_part, 2 for all_sy_frock. It is
     * passed to WholeAdapter and decides which activity the banner image and the more link open.
     */
    private int CHANGSTATE = 0;

    /**
     * Copied from FundInfo on each fund response; 0 closes an open ask dialog and 1 allows a new
     * one to be shown.
     */
    private int is_ask;
    private OverallUnitDialog overallUnitDialog;
    private HouseTypePicker houseTypePicker;
    private AskExpertDialog askExpertDialog;

    private ConvenientBanner part_banner;
    private TextView tv_sy_zj_more;

    private CustomRefreshHeader customRefreshHeader;

    private View view;
    private TextView toolbar_title;
    private ImageView iv_sy_tb_zjwd;
    private ImageView iv_sy_tb_bjsq;
    private ImageView iv_sy_tb_zgs;
    private ImageView iv_sy_tb_shbj;
    private ImageView iv_sy_tb_xgt;
    private View v_toolbar_bottom;
    private ArrayList<IndexDataInfo.TabLabelsBean> tabLabels = new ArrayList<>();
    private TextView tv_sy_tl_kf;
    private TextView tv_sy_tl_xx;
    private View v_sy_tl_bot;
    private ArrayList<IndexDataInfo.VideoListBean> videoList;
    private AutoLinearLayout ll_sy_zjwd_one;
    private AutoLinearLayout ll_sy_zjwd_two;
    private AutoLinearLayout ll_sy_zjwd_three;
    private AutoLinearLayout ll_sy_zjwd_four;
    private IndexDataInfo.VideoListBean videoListBean;
    private ImageView iv_sy_fixtrue_change;
    private List<IndexygjInfo> mIndexygjData=new ArrayList<>();

    private AutoLinearLayout all_sy_indicator;
    private UltraViewPager vp_sy;
    private MyViewpager myViewpager;
    /**
     * Plain accessor; the presenter instance itself is created in finishCreateView.
     */
    public IndexPresenterImpl getmIndexPresenter() {
        return mIndexPresenter;
    }

    public void setmIndexPresenter(IndexPresenterImpl mIndexPresenter) {
        this.mIndexPresenter = mIndexPresenter;
    }

    private ViewPagerIndicator viewPagerIndicator ;

    /**
     * Looks up every view and attaches every listener. It reads and writes the num fields through
     * column, sets up both refresh mechanisms and the scroll fade, and registers with RxBus, so it
     * must run exactly once per created view before initData.
     */
    private void assignViews() {
        toolbarTitle = $(R.id.toolbar_title);
        titilelayout = $(R.id.titilelayout);
        toolbar = $(R.id.tool_bar);
        scrollView = $(R.id.scroll_view);
        refreshLayout = $(R.id.refreshLayout);

        banner = (ConvenientBanner) parentView.findViewById(R.id.convenientBanner);
        part_banner = (ConvenientBanner) parentView.findViewById(R.id.part_banner);
        textViewMessageNum = (TextView) parentView.findViewById(R.id.textView_message_num);
        all_sy_whole = $(R.id.all_sy_whole);
        all_sy_part = $(R.id.all_sy_part);
        all_sy_frock = $(R.id.all_sy_frock);
        iv_sy_whole = $(R.id.iv_sy_whole);
        iv_sy_part = $(R.id.iv_sy_part);
        iv_sy_frock = $(R.id.iv_sy_frock);
        tv_sy_whole = $(R.id.tv_sy_whole);
        tv_sy_part = $(R.id.tv_sy_part);
        tv_sy_frock = $(R.id.tv_sy_frock);
        ll_index_ygj = $(R.id.ll_index_ygj);
        tv_sy_zj_more = $(R.id.tv_sy_zj_more);

        toolBarImageView = (ImageView) parentView.findViewById(R.id.tool_bar_imageView);
        toobarTelephone = (ImageView) parentView.findViewById(R.id.toobar_main_telephone);
        banner.setFocusable(true);

        tv_whole_more = $(R.id.tv_whole_more);
        rlv_recycle = $(R.id.rlv_recycle);
        rlv_whole = $(R.id.rlv_whole);

        // The fund button gets its listener here rather than through AddOnClickListeners; onClick
        // handles it under iv_get_found.
        mIvGetFound = $(R.id.iv_get_found);
        mIvGetFound.setOnClickListener(this);
        ll_yjk_zxzx = $(R.id.ll_yjk_zxzx);
        ll_yjk_sqfw = $(R.id.ll_yjk_sqfw);
        ll_yjk_kfdh = $(R.id.ll_yjk_kfdh);
        ll_index_yzgs = $(R.id.ll_index_yzgs);
        ll_index_xgt = $(R.id.ll_index_xgt);
        ll_index_bjq = $(R.id.ll_index_bjq);
        ll_index_zjzx = $(R.id.ll_index_zjzx);
        fab = $(R.id.index_fab);
        rl_index_toolbar_center = $(R.id.rl_index_toolbar_center);
        btn_get_result = $(R.id.btn_get_result);
        editArea = $(R.id.edit_area);
        editShi = $(R.id.edit_house_shi);
        editTing = $(R.id.edit_house_ting);
        editChu = $(R.id.edit_house_chu);
        editWei = $(R.id.edit_house_wei);
        editYang = $(R.id.edit_house_yang);
        ll_sy_zjwd_one = $(R.id.ll_sy_zjwd_one);
        ll_sy_zjwd_two = $(R.id.ll_sy_zjwd_two);
        ll_sy_zjwd_three = $(R.id.ll_sy_zjwd_three);
        ll_sy_zjwd_four=$(R.id.ll_sy_zjwd_four);
        vp_sy=$(R.id.vp_sy);
        // Gives the carousel a first adapter over the field's still-empty list, because initData
        // has not run yet; initygjData replaces it once cached or fresh data exists.
        vp_sy.setAdapter(new MyViewpager(mContext,mIndexygjData));
        // Keeps up to three pages on each side of the current one alive, so swiping through a
        // short carousel does not rebuild pages.
        vp_sy.setOffscreenPageLimit(3);
        vp_sy.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        // Lets the carousel wrap from the last page back to the first.
        vp_sy.setInfiniteLoop(true);

        all_sy_indicator = $(R.id.all_sy_indicator);

        toolbar_title = $(R.id.toolbar_title);
        iv_toolbar_center = $(R.id.iv_toolbar_center);
        v_toolbar_bottom = $(R.id.v_toolbar_bottom);
        iv_sy_tb_zjwd = $(R.id.iv_sy_tb_zjwd);
        iv_sy_tb_bjsq = $(R.id.iv_sy_tb_bjsq);
        iv_sy_tb_zgs = $(R.id.iv_sy_tb_zgs);
        iv_sy_tb_shbj = $(R.id.iv_sy_tb_shbj);
        iv_sy_tb_xgt = $(R.id.iv_sy_tb_xgt);
        tv_sy_tl_kf = $(R.id.tv_sy_tl_kf);
        tv_sy_tl_xx = $(R.id.tv_sy_tl_xx);
        v_sy_tl_bot = $(R.id.v_sy_tl_bot);
        iv_sy_fixtrue_change = $(R.id.iv_sy_fixtrue_change);

        // Sets the starting room counts 3, 2, 1, 1, 1, which match the 110 to 130 band of the area
        // text watcher for the default area of 120. The watcher is attached after setText below,
        // so it does not fire for the initial value and this call is what fills the count fields.
        column("3","2","1","1","1");

        editArea.setText("120");
        // The cursor stays hidden until the user touches the area field, and is hidden again when
        // the keyboard's next action is pressed.
        editArea.setCursorVisible(false);
        editArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editArea.setCursorVisible(true);
                // Returning false lets the touch continue to the TextView's own handling, so focus
                // and the keyboard still work after the cursor is shown.
                return false;
            }
        });

        editArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The "next" action only closes the keyboard and hides the cursor; returning true
                // consumes it, so focus does not move on to another field.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {

                    ((InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(),0);
                    editArea.setCursorVisible(false);

                    return true;
                }
                return false;
            }
        });

        editArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                editArea.setCursorVisible(true);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or blank text falls to the else branch, which resets every count to 1.
                if (!"".equals(editArea.getText().toString().trim()) && (editArea.getText().toString().trim() != null)) {

                    // The trimmed text must parse as an int; Integer.parseInt throws
                    // NumberFormatException for anything else, including values beyond int range.
                    int num_c = Integer.parseInt(editArea.getText().toString().trim());

                    // Maps the area to preset counts for shi, ting, chu, wei and yang. For
                    // example, 100 falls in the 90 to 110 band and gives 3, 1, 1, 1, 1; 140 gives
                    // 3, 2, 1, 2, 1; 200 gives 4, 2, 1, 2, 1. Zero or a negative value reaches the
                    // final else and gives all ones.
                    if (num_c>0 && num_c<=60){
                        column("1","1","1","1","1");
                    }else if (num_c>60 && num_c<=90) {
                        column("2","1","1","1","1");
                    }else if (num_c>90 && num_c<=110) {
                        column("3","1","1","1","1");
                    }else if (num_c>110 && num_c<=130) {
                        column("3","2","1","1","1");
                    }else if (num_c>130 && num_c<=150) {
                        column("3","2","1","2","1");
                    }else if (num_c>150) {
                        column("4","2","1","2","1");
                    }else {
                        column("1","1","1","1","1");
                    }
                }else {
                    column("1","1","1","1","1");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Two-column grid with vertical scrolling switched off, so the list lays out at full
        // height and the enclosing ObservableScrollView does the scrolling.
        GridLayoutManager mgr = new GridLayoutManager(mContext, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        rlv_recycle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0 and every even position sit in the left column and get a 10 pixel
                // right gap; odd positions sit in the right column and get a 10 pixel left gap, so
                // the two columns end up 20 pixels apart.
                if (parent.getChildLayoutPosition(view) % 2 == 0) {
                    outRect.set(0, 0, 10, 0);
                } else {
                    outRect.set(10, 0, 0, 0);
                }
            }

            // Overrides the deprecated position-based variant only to delegate to the default.
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
            }
        });
        rlv_recycle.setLayoutManager(mgr);
        // The adapter is given the data field itself, so items added to that list later are what
        // the grid shows.
        rlv_recycle.setAdapter(new RebateAdapter(mContext, data));

        relativeLayoutToolBarMessage = (RelativeLayout) parentView.findViewById(R.id.relativeLayout_tool_bar_message);

        /**
         *  刷新 Swipe
         *
         */
        setRefresListener(new com.weltaza.swissgearlibrary.widgets.refreshLayout.RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(){
                myViewpager=null;
                viewPagerIndicator=null;
                // The same three requests as the SmartRefreshLayout listener below; onGetIndexData
                // or onRefreshErro ends the spinner.
                mIndexPresenter.getIndexData();
                mIndexPresenter.getYgjData();
                mIndexPresenter.getDecorateFundInfo();
            }
        });
        customRefreshHeader=new CustomRefreshHeader(getActivity());
        refreshLayout.setRefreshHeader(customRefreshHeader);
        // Pull-to-refresh on the SmartRefreshLayout. Unlike the BaseFragment hook it does not
        // clear the carousel adapter itself, but onGetYgjData clears it anyway before rebuilding.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mIndexPresenter.getIndexData();
                mIndexPresenter.getYgjData();
                mIndexPresenter.getDecorateFundInfo();
            }
        });
        customRefreshHeader.setOnStateChangeListener(new CustomRefreshHeader.OnStateChangeListener() {
            @Override
            public void onStateChange(RefreshState state) {
                 // The title bar is hidden while the user pulls down, is past the release point or
                 // is refreshing, and shown again when the header is idle, a pull is cancelled or
                 // the user pulls up.
                 switch (state) {
                     case None:
                         titilelayout.setVisibility(View.VISIBLE);
                         break;
                     case PullDownToRefresh:
                         titilelayout.setVisibility(View.GONE);
                         break;
                     case PullToUpLoad:
                         titilelayout.setVisibility(View.VISIBLE);
                         break;
                     case ReleaseToRefresh:
                         titilelayout.setVisibility(View.GONE);
                         break;
                     case Refreshing:
                         titilelayout.setVisibility(View.GONE);
                         break;
                     case PullDownCanceled:
                         titilelayout.setVisibility(View.VISIBLE);
                         break;
                     case PullUpCanceled:
                         titilelayout.setVisibility(View.VISIBLE);
                         break;
                     default:

                         break;
                 }


             }
         });

        /**
         *  toorbar 滑动
         *
         */
        titilelayout.getBackground().setAlpha(0);
        scrollView.setScrollViewListener((scrollView, x, y, oldx, oldy) -> {
            headHeight = (banner.getMeasuredHeight() - titilelayout.getMeasuredHeight());
            // Alpha grows linearly from 0 to 255 across headHeight. For example, a 500 pixel
            // banner under a 100 pixel title bar gives headHeight 400; scrolling 200 pixels gives
            // 127, and 600 gives 382, which is clamped to 255 below. Before layout, headHeight is
            // 0 and the float division gives infinity, which the clamp turns into 255, or NaN at y
            // = 0, which casts to 0.
            int alpha = (int) (y / headHeight * 255);
            // Once the banner has scrolled out from under the title bar, the dark icon and text
            // variants replace the white ones used over the banner.
            if (y>headHeight){
                toobarTelephone.setImageResource(R.mipmap.sy_ssl_kf_hs_icon);
                toolBarImageView.setImageResource(R.mipmap.sy_ssl_kf_xx_icon);
                toolbar_title.setTextColor(Color.parseColor("#000000"));
                v_toolbar_bottom.setBackgroundColor(Color.parseColor("#000000"));
                iv_toolbar_center.setImageResource(R.mipmap.sy_ssl_ss_hs_icon);
                tv_sy_tl_kf.setTextColor(Color.parseColor("#000000"));
                tv_sy_tl_xx.setTextColor(Color.parseColor("#000000"));

            }else {
                v_sy_tl_bot.setVisibility(View.GONE);
                toobarTelephone.setImageResource(R.mipmap.sy_ssl_kefu_icon);
                toolBarImageView.setImageResource(R.mipmap.sy_ssl_xx_icon);
                toolbar_title.setTextColor(Color.parseColor("#ffffff"));
                v_toolbar_bottom.setBackgroundColor(Color.parseColor("#ffffff"));
                iv_toolbar_center.setImageResource(R.mipmap.sy_ssl_sousuo_icon);
                tv_sy_tl_kf.setTextColor(Color.parseColor("#ffffff"));
                tv_sy_tl_xx.setTextColor(Color.parseColor("#ffffff"));
            }
            if (alpha >= 255) {
                alpha = 255;
            }
            // Values of 10 or below snap to 0, so a few pixels of scroll do not tint the bar. For
            // example, y = 10 with headHeight 400 gives 6, which becomes 0.
            if (alpha<=10){
                alpha=0;
            }
            titilelayout.getBackground().setAlpha(alpha);
        });

        // Makes the @Subscribe methods register and fundsRegister receive RxBus events; onDestroy
        // undoes this.
        RxBus.get().register(this);

        // Routes every listed view to onClick. Each id must exist in the fragment layout, because
        // the listener is set on the view that $ returns for it.
        AddOnClickListeners(R.id.tv_whole_more, R.id.ll_yjk_zxzx, R.id.ll_yjk_sqfw, R.id.ll_yjk_kfdh, R.id.textView_message_num, R.id.relativeLayout_tool_bar_message, R.id.tool_bar_imageView, R.id.all_sy_whole, R.id.all_sy_part, R.id.all_sy_frock, R.id.ll_index_ygj, R.id.toobar_main_telephone, R.id.ll_index_yzgs, R.id.ll_index_xgt, R.id.ll_index_bjq, R.id.ll_index_zjzx, R.id.index_fab, R.id.btn_get_result,R.id.rl_index_toolbar_center,
                R.id.edit_house_shi,R.id.edit_house_ting,R.id.edit_house_chu,R.id.edit_house_wei,R.id.edit_house_yang,R.id.ll_sy_zjwd_one,R.id.ll_sy_zjwd_two,R.id.ll_sy_zjwd_three,R.id.iv_sy_fixtrue_change,R.id.tv_sy_zj_more,R.id.ll_sy_zjwd_four);

    }

    /**
     * Sets the room counts in one place: parses each string into num to num4, which the room
     * picker reads as its current selection, and shows the same strings in the five count fields.
     * Arguments are ordered shi, ting, chu, wei, yang, and each must be an integer string.
     */
    private void column(String num_a,String num_b,String num_c,String num_d,String num_e) {
        num=Integer.parseInt(num_a);
        num1=Integer.parseInt(num_b);
        num2=Integer.parseInt(num_c);
        num3=Integer.parseInt(num_d);
        num4=Integer.parseInt(num_e);
        editShi.setText(num_a);
        editTing.setText(num_b);
        editChu.setText(num_c);
        editWei.setText(num_d);
        editYang.setText(num_e);
    }

    /**
     * Varargs helper; the null check only guards an explicitly passed null array.
     */
    private void AddOnClickListeners(@IdRes int... ids) {
        if (ids != null) {
            for (int id : ids) {
                $(id).setOnClickListener(this);
            }
        }
    }

    /**
     * The contract annotation records that the factory never returns null; no arguments are
     * stored.
     */
    @Contract(" -> !null")
    public static IndexFragment newInstance() {
        IndexFragment indexFragment = new IndexFragment();
        return indexFragment;
    }

    /**
     * Called by BaseFragment once the layout exists. Order matters: the presenter is needed by
     * listeners set in assignViews, and initData writes to views found there.
     */
    @Override
    public void finishCreateView(Bundle state) {
        mIndexPresenter = new IndexPresenterImpl(this);
        assignViews();
        initData();
        // Logged-in users get their unread message badge right away; onResume repeats the request
        // on every return to the screen.
        if(!BuildingMaterialApp.getInstance().isNeedLogin()){
            //首页消息红点
            mIndexPresenter.getMessageCount();
        }
    }

    /**
     * Shows cached content first, then starts the fresh requests whose callbacks overwrite it.
     * Banner, video and carousel views are only built when their cache entry exists, so a first
     * run shows nothing until the server answers.
     */
    private void initData() {
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            mIvGetFound.setVisibility(View.VISIBLE);
        }

        banner_images = SPUtil.getObject(mContext,
                "IndexMarqueePicture", ArrayList.class);
        if (banner_images!=null){
            fillBannerData();
        }

        videoList = SPUtil.getObject(mContext, "IndexVideoList",
                ArrayList.class);
        if (videoList!=null){
            initVideoList();
        }

        // If nothing is cached this replaces the field with null, and initygjData is skipped until
        // onGetYgjData delivers a list.
        mIndexygjData=SPUtil.getObject(mContext,"IndexygjInfo",List.class);
        if(mIndexygjData!=null){
            initygjData(mIndexygjData);
        }

        //基金
        if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
            mIndexPresenter.getDecorateFundInfo();
        }
        mIndexPresenter.getIndexData();
        mIndexPresenter.getYgjData();

        //提问对话框
        if (BuildingMaterialApp.getInstance().isNeedLogin() && AskDialogCountUtil.getCount(mContext)<=3) {
                AskDialogCountUtil.setCount(mContext);
                askExpertDialog = new AskExpertDialog(mContext);
                askExpertDialog.setAskExpertClick(this);
                askExpertDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login started from the ask-expert dialog is continued here; the logins started
        // with request code 1 elsewhere in this class are not handled by this method.
        if (requestCode == ASK_DIALOG_REQUEST && resultCode == Activity.RESULT_OK){
            Intent intent = new Intent(mContext, AskExpertActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Builds a fresh two-column layout manager and a fresh WholeAdapter on each call. The adapter
     * receives the whole response plus the tab state, so it picks which decoration list to show;
     * nothing is reused between calls.
     */
    private void initDecorateList(int changestate,IndexDataInfo indexDataInfo) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        rlv_whole.setLayoutManager(gridLayoutManager);
        wholeAdapter = new WholeAdapter(getActivity(),indexDataInfo,changestate);
        rlv_whole.setAdapter(wholeAdapter);
    }

    /**
     * Handles a successful index request. The spinner is stopped first, then each section is
     * cached under its SPUtil key and rebuilt. The grid is rebuilt with the current CHANGSTATE, so
     * a refresh keeps the selected tab.
     */
    @Override
    public void onGetIndexData(IndexDataInfo indexDataInfo) {
        refreshLayout.finishRefresh();


        this.indexDataInfo = indexDataInfo;

        //广告滚动图片
        banner_images = indexDataInfo.getBanner_images();
        SPUtil.setObject(mContext, "IndexMarqueePicture", banner_images);
        fillBannerData();

        //精品户型
        decorate_list = indexDataInfo.getDecorate_list();
        decorate_list_jz = indexDataInfo.getDecorate_list_jz();
        decorate_list_gz = indexDataInfo.getDecorate_list_gz();
        initDecorateList(CHANGSTATE,indexDataInfo);

        tabLabels = indexDataInfo.getTabLabels();
        SPUtil.setObject(mContext, "IndexTablabels", tabLabels);
        initTablables();

        videoList = indexDataInfo.getVideoList();
        SPUtil.setObject(mContext, "IndexVideoList", videoList);
        initVideoList();
    }

    /**
     * Builds the video banner from videoList: one LocalImageHolderView1 per page, automatic
     * turning every 5000 ms, and two drawables for the page indicator dots, centred horizontally.
     */
    private void initVideoList() {
        part_banner.setPages(()->new LocalImageHolderView1(), videoList)
                .startTurning(5000)
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.mipmap.sy_spgg_dh_wxz_icon, R.mipmap.sy_spgg_dh_xz_icon})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        part_banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the videoList held at click time; only the video URL is
                // passed to VideoDetailActivity.
                videoListBean = videoList.get(position);
                Intent intent = new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("url", videoListBean.getVideo_url());
                startActivity(intent);
            }
        });
    }

    /**
     * Sets the badges on the five entry tiles from the first five tab labels, in tile order: label
     * 0 hides the badge, 1 shows the hot image and 2 shows the new image. Any other value leaves
     * the badge as it was. The list must have at least five entries or get throws
     * IndexOutOfBoundsException.
     */
    private void initTablables() {
        if (tabLabels.get(0).getLabel() == 0) {
            iv_sy_tb_zjwd.setVisibility(View.GONE);
        } else if (tabLabels.get(0).getLabel() == 1) {
            iv_sy_tb_zjwd.setVisibility(View.VISIBLE);
            iv_sy_tb_zjwd.setImageResource(R.mipmap.sy_rukou_hot_png);
        } else if (tabLabels.get(0).getLabel() == 2) {
            iv_sy_tb_zjwd.setVisibility(View.VISIBLE);
            iv_sy_tb_zjwd.setImageResource(R.mipmap.sy_rukou_new_png);
        }

        if (tabLabels.get(1).getLabel() == 0) {
            iv_sy_tb_bjsq.setVisibility(View.GONE);
        } else if (tabLabels.get(1).getLabel() == 1) {
            iv_sy_tb_bjsq.setVisibility(View.VISIBLE);
            iv_sy_tb_bjsq.setImageResource(R.mipmap.sy_rukou_hot_png);
        } else if (tabLabels.get(1).getLabel() == 2) {
            iv_sy_tb_bjsq.setVisibility(View.VISIBLE);
            iv_sy_tb_bjsq.setImageResource(R.mipmap.sy_rukou_new_png);
        }

        if (tabLabels.get(2).getLabel() == 0) {
            iv_sy_tb_zgs.setVisibility(View.GONE);
        } else if (tabLabels.get(2).getLabel() == 1) {
            iv_sy_tb_zgs.setVisibility(View.VISIBLE);
            iv_sy_tb_zgs.setImageResource(R.mipmap.sy_rukou_hot_png);
        } else if (tabLabels.get(2).getLabel() == 2) {
            iv_sy_tb_zgs.setVisibility(View.VISIBLE);
            iv_sy_tb_zgs.setImageResource(R.mipmap.sy_rukou_new_png);
        }

        if (tabLabels.get(3).getLabel() == 0) {
            iv_sy_tb_shbj.setVisibility(View.GONE);
        } else if (tabLabels.get(3).getLabel() == 1) {
            iv_sy_tb_shbj.setVisibility(View.VISIBLE);
            iv_sy_tb_shbj.setImageResource(R.mipmap.sy_rukou_hot_png);
        } else if (tabLabels.get(3).getLabel() == 2) {
            iv_sy_tb_shbj.setVisibility(View.VISIBLE);
            iv_sy_tb_shbj.setImageResource(R.mipmap.sy_rukou_new_png);
        }

        if (tabLabels.get(4).getLabel() == 0) {
            iv_sy_tb_xgt.setVisibility(View.GONE);
        } else if (tabLabels.get(4).getLabel() == 1) {
            iv_sy_tb_xgt.setVisibility(View.VISIBLE);
            iv_sy_tb_xgt.setImageResource(R.mipmap.sy_rukou_hot_png);
        } else if (tabLabels.get(4).getLabel() == 2) {
            iv_sy_tb_xgt.setVisibility(View.VISIBLE);
            iv_sy_tb_xgt.setImageResource(R.mipmap.sy_rukou_new_png);
        }
    }

    /**
     * Takes the new carousel list, clears the old adapter and indicator so initygjData builds new
     * ones sized to this list, and caches the list for the next start.
     */
    @Override
    public void onGetYgjData(List<IndexygjInfo> mIndexygjData) {
        this.mIndexygjData=mIndexygjData;
        myViewpager=null;
        viewPagerIndicator=null;
        SPUtil.setObject(mContext,"IndexygjInfo",this.mIndexygjData);
        initygjData(this.mIndexygjData) ;

    }

    /**
     * Creates an adapter only when none exists, so repeated calls without clearing keep the
     * current one. The indicator is sized from the list at creation time, and the page change
     * listener is attached again on each call.
     */
    private void initygjData(List<IndexygjInfo> mIndexygjData) {
        if(myViewpager==null&&mIndexygjData!=null){
            myViewpager=new MyViewpager(mContext,mIndexygjData);
            vp_sy.setAdapter(myViewpager);
        }
        if (viewPagerIndicator==null) {
            viewPagerIndicator=new ViewPagerIndicator(mContext,vp_sy.getViewPager(),all_sy_indicator,mIndexygjData.size());
        }
        vp_sy.setOnPageChangeListener(viewPagerIndicator);


    }

    /**
     * Failure counterpart of onGetIndexData; only the refresh spinner is stopped, and the cached
     * content stays on screen.
     */
    @Override
    public void onRefreshErro() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onGetMessageCount(IndexPresenterImpl.MessageNum messageNum) {
        // A count of exactly "0" hides the badge. Any other non-empty string shows it, and three
        // or more characters show "99+": for example, "100" becomes "99+" and "42" stays "42". A
        // null or empty count leaves the badge unchanged.
        if(messageNum.getMessage_count()!=null&&"0".equals(messageNum.getMessage_count())){
            textViewMessageNum.setVisibility(View.GONE);
        }else if(messageNum.getMessage_count()!=null&&messageNum.getMessage_count().length()>0){
            textViewMessageNum.setVisibility(View.VISIBLE);
            if(messageNum.getMessage_count().length()>2){
                textViewMessageNum.setText("99+");
            }else{
                textViewMessageNum.setText(""+messageNum.getMessage_count());
            }
        }
    }


    /**
     * Handles fund status in priority order: the fund dialog first, then an expert answer, then
     * the ask dialog. Only one of them is shown per response. The fund button is hidden at the
     * start and shown again only in the first case.
     */
    @Override
    public void onGetDecorateFundInfo(FundInfo fundInfo, JSONObject object) {
        mIvGetFound.setVisibility(View.GONE);

        // When both statuses are 1, any open ask dialog is closed and the fund dialog is shown.
        // The dialog is created once with the current username and reused on later responses.
        if (fundInfo.getAmountGetStatus() == 1 && fundInfo.getRegGetStatus() == 1) {
            if(askExpertDialog!=null&&askExpertDialog.isShowing()){
                askExpertDialog.dismiss();
            }
            if (null == registerFundsDialog) {
                registerFundsDialog = new RegisterFundsDialog(mContext
                        , BuildingMaterialApp.getInstance().getUser_2().getUsername());
            }
            registerFundsDialog.show();
            mIvGetFound.setVisibility(View.VISIBLE);
         return;
        }

        is_ask = fundInfo.getIs_ask();
        // is_ask 0 closes an ask dialog already on screen, even when it was opened by initData.
        if (is_ask == 0 && askExpertDialog!=null&&askExpertDialog.isShowing()){
            askExpertDialog.dismiss();
        }

        try {
            // A non-empty "content" field in the extra JSON shows the expert answer and ends
            // handling. getString throws JSONException when the key is missing; the catch lets
            // handling continue to the ask dialog check.
            if(object!=null&&!TextUtils.isEmpty(object.getString("content"))){
                    lookAnswer = new LookAnswer(mContext,  object);
                lookAnswer.show();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //没有专家解答显示提问对话框
        if (is_ask == 1 && AskDialogCountUtil.getCount(mContext)<=3  && askExpertDialog==null) {
            AskDialogCountUtil.setCount(mContext);
            askExpertDialog = new AskExpertDialog(mContext);
            askExpertDialog.setAskExpertClick(this);
            askExpertDialog.show();
        }
    }

    /**
     * Expert answer dialog created in onGetDecorateFundInfo; kept so onDestroy can dismiss it.
     */
    private LookAnswer lookAnswer;

    /**
     * Presenter-driven request to show the ask dialog; here the stored count must be below 3, and
     * nothing happens once a dialog object exists.
     */
    @Override
    public void onShowAskDialog() {
        if(askExpertDialog==null&& AskDialogCountUtil.getCount(mContext)<3){
            AskDialogCountUtil.setCount(mContext);
            askExpertDialog = new AskExpertDialog(mContext);
            askExpertDialog.setAskExpertClick(this);
            askExpertDialog.show();
        }
    }

    @Override
    public void onAskExpertClick() {
        // Guests are sent to login with ASK_DIALOG_REQUEST, and onActivityResult opens
        // AskExpertActivity after a successful login; logged-in users go there directly.
        if(BuildingMaterialApp.getInstance().isNeedLogin()){
            //登录
            startActivityForResult(new Intent(mContext,LoginActivity.class),ASK_DIALOG_REQUEST);
        }else{
            Intent intent = new Intent(mContext, AskExpertActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Builds the top banner from banner_images with LocalImageHolderView pages, automatic turning
     * every 5000 ms and a centred two-drawable indicator. onResume and onPause restart and stop
     * the turning.
     */
    private void fillBannerData() {
        banner.setPages(()->new LocalImageHolderView(),banner_images)
                .startTurning(5000)
                .setPointViewVisible(true)
                .setPageIndicator(new int[]{R.mipmap.sy_banner_dh_wxz_icon, R.mipmap.sy_banner_dh_xz_icon})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);

        banner.setOnItemClickListener(position -> {

            IndexDataInfo.BannerImagesBean bannerImagesBean = banner_images.get(position);
            // Links containing "ukeeper/ask_index", with either case of the first letter, open the
            // expert page in StewardWebActivity instead of the banner's own link; other links open
            // in CommonActivity with the banner title and the web page title enabled.
            if (bannerImagesBean.getLink().contains("ukeeper/ask_index")||bannerImagesBean.getLink().contains("Ukeeper/ask_index")){
                Intent intent = null;
                intent = new Intent(mContext, StewardWebActivity.class);
                String url = Constant.URL_ZJZX;
                // Only logged-in users get their user id appended; guests open the bare URL.
                if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
                    url = disposeUrl(url);
                }
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }else {
                Intent intent = null;
                intent = new Intent(mContext, CommonActivity.class);
                String url = bannerImagesBean.getLink();
                if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
                    url = disposeUrl(bannerImagesBean.getLink());
                }
                intent.putExtra("url", url);
                intent.putExtra("title", bannerImagesBean.getTitle());
                intent.putExtra("isUseWebTitle", true);
                mContext.startActivity(intent);
            }
            // The statistics event is numbered from 1, so the first banner (position 0) is logged
            // as "focus_1".
            int code = position + 1;
            StatService.onEvent(mContext, "focus_" + code, "焦点广告图片" + code, 1);
        });
    }

    /**
     * Appends the current user's id as a query parameter, choosing the separator by whether the
     * URL already has a query: "page" becomes "page?userId=7", and "page?a=1" becomes
     * "page?a=1&userId=7". Requires a logged-in user, since it reads getUser_2().
     */
    private String disposeUrl(String onLinkUrl) {
        String returnUrl = onLinkUrl;
        if (!onLinkUrl.contains("?")) {
            returnUrl = onLinkUrl + "?userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
        } else {
            returnUrl = onLinkUrl + "&userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
        }
        return returnUrl;
    }

            /**
             * Banner page holder. createView makes one stretched ImageView per page, and UpdateUI
             * loads that entry's image into it with Glide, falling back to a default picture on
             * error. It is an inner class, so each instance holds the fragment.
             */
            public class LocalImageHolderView implements Holder<IndexDataInfo.BannerImagesBean>{
                private ImageView imageView;
        @Override
        public View createView(Context context) {//实例化布局
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

                @Override
                public void UpdateUI(Context context, int paosition, IndexDataInfo.BannerImagesBean data) {
                        Glide.with(context)
                                .load(data.getImg())
                                .error(R.mipmap.homepage_anli_mrtp_png)
                                .into(imageView);
                }
            }


    @Override
    public void onClick(View v) {
        // Dispatches on view id. Several entries require login and send guests to LoginActivity
        // instead, and most report a StatService event before navigating.
        switch (v.getId()) {
            case R.id.all_view:
                if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
                    String url = Constant.URL_INTERGATION + "uid=" + BuildingMaterialApp.getInstance().getUser_2().getId();
                    toIntergationWebActivity(url, "建材家具特卖");
                } else {
                    startActivity(new Intent(mContext, LoginActivity.class));
                }
                break;

            // The expert Q&A items and their more link deliberately fall through. They log their
            // own event and then the ll_index_zjzx event too, and open the same expert page.
            case R.id.tv_sy_zj_more:
            case R.id.ll_sy_zjwd_one:
            case R.id.ll_sy_zjwd_two:
            case R.id.ll_sy_zjwd_three:
            case R.id.ll_sy_zjwd_four:
                StatService.onEvent(mContext, "indexzjzxmore", "首页专家问答更多", 1);
            case R.id.ll_index_zjzx://专家咨询
                StatService.onEvent(mContext, "专家咨询", "首页专家咨询", 1);
                // Declared inside the switch, so later cases reuse this variable by assignment
                // rather than redeclaring it.
                Intent intent = new Intent(mContext, StewardWebActivity.class);

                if (!BuildingMaterialApp.getInstance().isNeedLogin())
                    intent.putExtra("url", Constant.URL_ZJZX + "userId=" + BuildingMaterialApp.getInstance().getUser_2().getId());
                else
                    intent.putExtra("url", Constant.URL_ZJZX);
                startWebActivity(intent.getStringExtra("url"), intent);
                break;

            case R.id.ll_index_bjq://报价器
                StatService.onEvent(mContext, "baojiaqi", "报价器", 1);
                startActivity(new Intent(mContext, QuoteActivity.class));
                break;

            case R.id.ll_index_yzgs://优质公司
                StatService.onEvent(mContext, "indexyouzhigongsi", "优质公司", 1);
                intent = new Intent(mContext, CommonActivity.class);
                intent.putExtra("url", Constant.KBZXGS);
                intent.putExtra("title", "定制公司");
                startWebActivity(Constant.KBZXGS, intent);
                break;
            case R.id.ll_index_ygj://优管家审核报价
                StatService.onEvent(mContext, "goodmanager", "优管家浏览量", 1);
                intent = new Intent(mContext, CommonActivity.class);
                intent.putExtra("url", Constant.URL_SHBJ);
                intent.putExtra("title", "审核报价");
                startWebActivity(Constant.URL_SHBJ, intent);
                break;
            case R.id.ll_index_xgt://效果图
                StatService.onEvent(mContext, "xiaoguotu", "效果图", 1);
                startActivity(new Intent(mContext, ImpressionActivity.class));
                break;

            case R.id.btn_get_result:
                // An empty area field stops with a prompt. The counts themselves are not checked,
                // since column and the room picker always fill them.
                if (TextUtils.isEmpty(editArea.getText())) {
                    ToastUtil.show(getActivity(), "请输入您的住房面积");
                    return;
                }

                if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                    Intent intent1 = new Intent(mContext, LoginActivity.class);
                    // Guests are sent to login with request code 1; the quote is not requested
                    // afterwards, so they must tap the button again.
                    startActivityForResult(intent1, 1);
                }else {
                    StatService.onEvent(mContext, "sykuaisubaojia", "首页快速获取报价", 1);
                    // Sends the five trimmed count strings in the order shi, ting, chu, wei, yang,
                    // followed by the area, to the presenter.
                    mIndexPresenter.onQuotedPrice(mContext ,editShi.getText().toString().trim(),
                            editTing.getText().toString().trim(),
                            editChu.getText().toString().trim(),
                            editWei.getText().toString().trim(),
                            editYang.getText().toString().trim(),
                            editArea.getText().toString().trim());
                }
                break;
            // Tapping any of the five count fields opens the room picker, preset to the current
            // counts.
            case R.id.edit_house_shi:
            case R.id.edit_house_ting:
            case R.id.edit_house_chu:
            case R.id.edit_house_wei:
            case R.id.edit_house_yang:
                showOverallDialog();
                break;
            case R.id.all_sy_whole:
                StatService.onEvent(mContext, "wholefitment", "整体装修浏览量", 1);
                // The int arguments are View visibility values (0 is VISIBLE, 8 is GONE) and sp
                // text sizes. The selected tab shows its marker at 20 sp and the others hide it at
                // 12 sp; the other two tab cases follow the same pattern.
                setChangeShape(0,8,8,20,12,12);
                iv_sy_fixtrue_change.setImageResource(R.mipmap.sy_zzjjgz_zzzx_ban_png);
                CHANGSTATE = 0;
                // Rebuilds the grid from the stored response so the new tab shows without a
                // network request.
                initDecorateList(CHANGSTATE,indexDataInfo);
                break;
            case R.id.all_sy_part:
                StatService.onEvent(mContext, "partfitment", "局部装修浏览量", 1);
                setChangeShape(8,0,8,12,20,12);
                iv_sy_fixtrue_change.setImageResource(R.mipmap.sy_zzjjgz_jbzx_ban_png);
                CHANGSTATE = 1;
                initDecorateList(CHANGSTATE,indexDataInfo);
                break;
            case R.id.all_sy_frock:
                StatService.onEvent(mContext, "frockfitment", "工装装修浏览量", 1);
                setChangeShape(8,8,0,12,12,20);
                iv_sy_fixtrue_change.setImageResource(R.mipmap.sy_zzjjgz_gzzx_ban_png);
                CHANGSTATE = 2;
                initDecorateList(CHANGSTATE,indexDataInfo);
                break;

            case R.id.iv_sy_fixtrue_change:
                // The banner image opens the matching listing: tab 0 opens
                // OverallDecorationActivity with type 1, tab 2 with type 2, both with num 0, and
                // tab 1 opens PartialDecorationActivity with urlLater "quote".
                if (CHANGSTATE==0){
                    toWholeActivity(mContext,1,0);
                }else if (CHANGSTATE==1){
                    toPartActivity(mContext,0,"quote");
                }else if (CHANGSTATE==2){
                    toWholeActivity(mContext,2,0);
                }
                break;

            case R.id.tv_whole_more:
                // Same targets as the banner image but with num 1 for the overall listings and an
                // empty urlLater for the partial one, plus the tab's browse event.
                if (CHANGSTATE==0){
                    StatService.onEvent(mContext, "wholefitment", "整体装修浏览量", 1);
                    toWholeActivity(mContext,1,1);
                }else if (CHANGSTATE==1){
                    StatService.onEvent(mContext, "partfitment", "局部装修浏览量", 1);
                    toPartActivity(mContext,0,"");
                }else if (CHANGSTATE==2){
                    StatService.onEvent(mContext, "frockfitment", "工装装修浏览量", 1);
                    toWholeActivity(mContext,2,1);
                }
                break;


            case R.id.ll_yjk_zxzx:
                if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                    Intent intent1 = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent1, 1);
                } else {
                    StatService.onEvent(mContext, "ygjzxzx", "优管家在线咨询", 1);
                    intent = new Intent(mContext, ServiceCustomerActivity.class);
                    intent.putExtra("url", Constant.YOU_JU_KE_MECONTACT);
                    startWebActivity(Constant.YOU_JU_KE_MECONTACT, intent);
                }
                break;
            case R.id.ll_yjk_sqfw:
                // The source tag is set before the login check, so it is ready when showPickTime
                // is called for a logged-in user.
                ymly = "ygj_首页";
                if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                    Intent intent1 = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent1, 1);
                } else {
                    StatService.onEvent(mContext, "ygjsqfw", "优管家申请服务", 1);
                    mIndexPresenter.showPickTime(ymly, mContext);
                }
                break;
            case R.id.ll_yjk_kfdh:
                StatService.onEvent(mContext, "ygjkfdh", "优管家客服电话", 1);
                // ACTION_DIAL opens the dialler with the number filled in and leaves placing the
                // call to the user.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000")));
                break;

            case R.id.rl_index_toolbar_center:
                StatService.onEvent(mContext, "lijigusuan", "立即估算", 1);
                intent = new Intent(mContext, CommonActivity.class);
                // Guests get the bare fund page URL; logged-in users get their id appended
                // directly to URL_ZXJIJIN. The fab case below builds the same page.
                if (BuildingMaterialApp.getInstance().isNeedLogin())
                    intent.putExtra("url", Constant.URL_ZXJIJIN);
                else
                    intent.putExtra("url", Constant.URL_ZXJIJIN + BuildingMaterialApp.getInstance().getUser_2().getId());
                startWebActivity(intent.getStringExtra("url"), intent);
                break;

            case R.id.relativeLayout_tool_bar_message:
            case R.id.tool_bar_imageView:
            case R.id.textView_message_num:
                // The message badge, icon and area all lead to the message centre, or to login for
                // guests.
                if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    StatService.onEvent(mContext, "fitmentmessage", "首页短信", 1);
                    startActivity(new Intent(mContext, MessageCenterActivity.class));
                }
                break;

            case R.id.toobar_main_telephone:
                StatService.onEvent(mContext, "fitmenttelephone", "首页电话", 1);
                intent = new Intent(mContext, ServiceCustomerActivity.class);
                intent.putExtra("type", "me");
                startActivity(intent);
                break;
            case R.id.iv_get_found://领基金

                // Guests go to login without a request code; logged-in users claim the fund
                // through getFound.
                if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    StatService.onEvent(mContext, "1000元装修基金", "eventLabel", 1);
                    getFound();
                }

                break;
            case R.id.index_fab:
                StatService.onEvent(mContext, "fundpageview", "基金页面浏览量", 1);
                intent = new Intent(mContext, CommonActivity.class);
                if (BuildingMaterialApp.getInstance().isNeedLogin())
                    intent.putExtra("url", Constant.URL_ZXJIJIN);
                else
                    intent.putExtra("url", Constant.URL_ZXJIJIN + BuildingMaterialApp.getInstance().getUser_2().getId());
                startWebActivity(intent.getStringExtra("url"), intent);
                break;
            default:
                break;
        }
    }

    /**
     * Applies one tab's look: the first three arguments are visibility values for the three tab
     * markers and the last three are text sizes in sp for the three tab labels.
     */
    private void setChangeShape(int iv_whole, int iv_part, int iv_frock, int tv_whole, int tv_part, int tv_frock) {
        iv_sy_whole.setVisibility(iv_whole);
        iv_sy_part.setVisibility(iv_part);
        iv_sy_frock.setVisibility(iv_frock);
        tv_sy_whole.setTextSize(tv_whole);
        tv_sy_part.setTextSize(tv_part);
        tv_sy_frock.setTextSize(tv_frock);
    }

    /**
     * Requests the fund for the current user with the "get_decorate_funds" message. Network
     * failures are retried by RetryWhenNetworkException, the call runs on an io thread and
     * delivers on the main thread, so onNext may touch views.
     */
    private void getFound() {
        Map<String, Object> map = new HashMap<>();
        map.clear();
        map.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("get_decorate_funds", map).toJson())
                .retryWhen(new RetryWhenNetworkException())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors that get past the retry policy are only printed; the user sees no
                // message.
                e.printStackTrace();
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                System.out.print("responseBean");

                // Only status "200" counts as success. It opens the fund page through
                // fundsRegister, the same method the RxBus event calls, and shows the success
                // toast; any other status does nothing visible.
                if ("200".equals(responseBean.getStatus())) {
                    fundsRegister("");
                    ToastUtil.show(mContext, "恭喜您，成功领取1000元基金!");
                }
            }
        });
    }
    /**
     * The room picker is created once, as a subclass whose setSelectedItem writes the picked
     * counts back into num to num4 and the five fields. Before each showing it is preset with the
     * current counts, which column may have changed since.
     */
    private void showOverallDialog() {
        if (overallUnitDialog == null) {
            overallUnitDialog = new OverallUnitDialog(mContext) {
                @Override
                public void setSelectedItem(int num, int num1, int num2, int num3, int num4) {
                    IndexFragment.this.num = num;
                    IndexFragment.this.num1 = num1;
                    IndexFragment.this.num2 = num2;
                    IndexFragment.this.num3 = num3;
                    IndexFragment.this.num4 = num4;
                    editShi.setText(num + "");
                    editTing.setText(num1 + "");
                    editChu.setText(num2 + "");
                    editWei.setText(num3 + "");
                    editYang.setText(num4 + "");

                }
            };
        }
        overallUnitDialog.setcurrent(num, num1, num2, num3, num4);
        overallUnitDialog.showDialog();

    }
    /**
     * Current room counts, written by column and the room picker and read only to preset the
     * picker; the quote request reads the text fields instead.
     */
    private int num;
    private int num1;
    private int num2;
    private int num3;
    private int num4;

    /**
     * The first argument is only used as the Intent's context; the activity is started from this
     * fragment.
     */
    private void toPartActivity(Context activity,int fragmentType,String commit) {
        Intent intent = new Intent(activity, PartialDecorationActivity.class);
        intent.putExtra("num", fragmentType);
        intent.putExtra("urlLater", commit);
        startActivity(intent);
    }

    /**
     * fragmentType is sent as the "type" extra and type as the "num" extra, so callers pass 1 or 2
     * first and the 0 or 1 flag second.
     */
    private void toWholeActivity(Context activity, int fragmentType,int type) {
        Intent intent = new Intent(activity, OverallDecorationActivity.class);
        intent.putExtra("type", fragmentType);
        intent.putExtra("num", type);
        startActivity(intent);
    }

    /**
     * Opens IntergationWebActivity with the URL and title, going through startWebActivity as the
     * other web pages do.
     */
    private void toIntergationWebActivity(String url, String title) {
        Intent intent = new Intent(getActivity(), IntergationWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startWebActivity(url, intent);

    }

    private void toCommonActivity(String url, String title, boolean useWebTitle, boolean isMore) {
        Intent intent = new Intent(getActivity(), CommonActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Both flags are only added when true, so the receiving activity sees the extras as absent
        // otherwise.
        if (useWebTitle) {
            intent.putExtra("isUseWebTitle", true);
        }
        if (isMore) {
            intent.putExtra("isMore", true);
        }
        startWebActivity(url, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "首页浏览量");
        // Restarts banner turning at 5000 ms, matching the stopTurning in onPause.
        banner.startTurning(5000);
        //是否需要显示消息数量
        if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
            mIndexPresenter.getMessageCount();
        } else {
            textViewMessageNum.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The fund dialog is closed whenever the screen is left, so it does not stay over another
        // activity.
        if (registerFundsDialog != null) {
            registerFundsDialog.dismiss();
        }
        StatService.onPageEnd(getActivity(), "首页浏览量");
        banner.stopTurning();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onDestroy() {
        // Unregisters from RxBus to match the register call in assignViews, then dismisses each
        // dialog that is still showing and drops its reference. Dialogs that are not showing keep
        // their references.
        super.onDestroy();
        RxBus.get().unregister(this);
        if (null != houseTypePicker && houseTypePicker.isShowing()) {
            houseTypePicker.dismiss();
            houseTypePicker = null;
        }
        if (null != registerFundsDialog && registerFundsDialog.isShowing()) {
            registerFundsDialog.dismiss();
            registerFundsDialog = null;
        }
        if (overallUnitDialog != null && overallUnitDialog.isShowing()) {
            overallUnitDialog.dismiss();
            overallUnitDialog = null;
        }
        if(null != askExpertDialog && askExpertDialog.isShowing()){
            askExpertDialog.dismiss();
            askExpertDialog = null;
        }
        if(null != lookAnswer && lookAnswer.isShowing()){
            lookAnswer.dismiss();
            lookAnswer = null;
        }
    }

    /**
     * Receives the "IndexFragment.register" RxBus event on the main thread. The string payload is
     * ignored, and fund status is requested again so onGetDecorateFundInfo can update the button
     * and dialogs.
     */
    @Subscribe(tags = {
            @Tag("IndexFragment.register")
    }, thread = EventThread.MAIN_THREAD)
    public void register(String nothings) {
        //获取是否已领取基金接口
        mIndexPresenter.getDecorateFundInfo();
    }

    /**
     * Runs on the "IndexFragment.fundsRegister" RxBus event and after a successful getFound. It
     * hides the fund button and opens the fund page with the user id, so a logged-in user must
     * exist.
     */
    @Subscribe(tags = {
            @Tag("IndexFragment.fundsRegister")
    }, thread = EventThread.MAIN_THREAD)
    public void fundsRegister(String nothing) {
        mIvGetFound.setVisibility(View.GONE);
        StatService.onEvent(mContext, "fundpageview", "基金页面浏览量", 1);
        Intent intent = new Intent(mContext, CommonActivity.class);
        intent.putExtra("url", Constant.URL_ZXJIJIN + BuildingMaterialApp.getInstance().getUser_2().getId());
        startWebActivity(Constant.URL_ZXJIJIN + BuildingMaterialApp.getInstance().getUser_2().getId(), intent);

    }

    /**
     * Video banner page holder. It is like LocalImageHolderView but loads the video cover picture
     * with GlideRoundTransform applied, falling back to the same default picture on error.
     */
    public class LocalImageHolderView1 implements Holder<IndexDataInfo.VideoListBean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {//实例化布局
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }


        @Override
        public void UpdateUI(Context context, final int position, IndexDataInfo.VideoListBean videoListBean) {//给控件赋值

            Glide.with(context)
                    .load(videoListBean.getVideo_pic())
                    .transform(new GlideRoundTransform(mContext))
                    .error(R.mipmap.homepage_anli_mrtp_png)
                    .into(imageView);
        }
    }


}
