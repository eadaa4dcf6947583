package com.weltaza.buildingmaterialmall.app.specialist.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tmall.ultraviewpager.UltraViewPager;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.app.home.IndexPresenterImpl;
import com.weltaza.buildingmaterialmall.app.home.zjwd.VideoDetailActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.message_center.MessageCenterActivity;
import com.weltaza.buildingmaterialmall.app.specialist.SpecialistAskActivity;
import com.weltaza.buildingmaterialmall.app.specialist.SpecialistAskContract;
import com.weltaza.buildingmaterialmall.app.specialist.adapter.ExpertAskBannerOneAdapter;
import com.weltaza.buildingmaterialmall.app.specialist.adapter.QaListAdapter;
import com.weltaza.buildingmaterialmall.app.specialist.bean.ZjWdIndexBean;
import com.weltaza.buildingmaterialmall.app.specialist.presenter.SpecialistAskPresenter;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardHomeActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.widgets.ViewPagerIndicator;
import com.weltaza.swissgearlibrary.base.mvp.MvpFragment;
import com.weltaza.swissgearlibrary.utils.DensityUtil;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.SPUtil;
import com.weltaza.swissgearlibrary.widgets.refreshLayout.CustomRefreshHeader;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Contract;

/**
 * desc   :专家问答
 */

public class SpecialistAskFragment extends MvpFragment<SpecialistAskContract.indexView, SpecialistAskPresenter> implements SpecialistAskContract.indexView, View.OnClickListener {
    private List<ZjWdIndexBean.BannerListBean> mVpBannerOneDatas = new ArrayList<>();
    private List<ZjWdIndexBean.ExpertProblemListBean> mQaDatas = new ArrayList<>();
    private List<ZjWdIndexBean.PageListBean> mTabListData;

    private SmartRefreshLayout mRefreshLayout;
    private CustomRefreshHeader mCustomRefreshHeader;
    private UltraViewPager mVpBanner1;
    private ViewPagerIndicator mVpIndicator;
    private QaListAdapter mAdapter;
    private View mHeaderView = null;
    private View mFootView;
    private ExpertAskBannerOneAdapter mBannerOneAdapter;

    private AutoRelativeLayout mArlFeaturedHouse;
    private AutoRelativeLayout mArlDecorationTopic;
    private AutoRelativeLayout mArlZjList;
    private AutoRelativeLayout mArlHotService;
    private AutoRelativeLayout mArlDecorationFund;

    private ImageView mIvPictrue;
    private ImageView mIvPictrue1;
    private ImageView mIvPictrue2;
    private ImageView mIvPictrue3;
    private ImageView mIvPictrue4;
    private ImageView mIvQustionSquareRight;
    private ImageView mIvDecorationFundRight;
    private ImageView mIvDecorationTopicRight;
    private ImageView mIvZjListRight;
    private ImageView mIvHotServiceRight;

    private TextView mTvFeaturedHouse;
    private TextView mTvDecorationTopic;
    private TextView mTvZjList;
    private TextView mTvHotService;
    private TextView mTvDecorationFund;

    private RecyclerView mRclQa;
    private TextView mTvHotTopic;
    private TextView mTvProblemSolve;

    private AutoLinearLayout mAllAskExpert;
    private AutoRelativeLayout mArlHeader;
    private LinearLayout llVpIndicator;

    private AutoRelativeLayout mArlMsg; //消息
    private TextView mTvMsgNum; //未读消息数量
    private AutoRelativeLayout mArlToolBAar; //工具栏

    @Contract(" -> !null")
    public static SpecialistAskFragment newInstance() {
        return new SpecialistAskFragment();
    }

    @Override
    public void finishCreateView(Bundle state) {

        assignView();
        initListener();

        initData();


        // The unread count is only asked for when a user is logged in. onResume asks again on
        // every return to the page.
        if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
            mPresenter.getMsgCount();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        if (!BuildingMaterialApp.getInstance().isNeedLogin()) {
            mPresenter.getMsgCount();
        } else {
            // After logging out, the old badge is hidden, since no new count will be fetched.
            mTvMsgNum.setVisibility(View.GONE);
        }
    }

    private void assignView() {

        mRclQa = (RecyclerView) $(R.id.rcl_qa);
        // The header is inflated against the list's parent without being attached to it, so its
        // layout params are read correctly. The adapter then adds it as a header view.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.zjwd_rcl_head_view, (ViewGroup) mRclQa.getParent(), false);

        mTvHotTopic = (TextView) mHeaderView.findViewById(R.id.tv_hot_topic);
        mTvProblemSolve = (TextView) mHeaderView.findViewById(R.id.tv_problem_solve);


        mVpBanner1 = (UltraViewPager) mHeaderView.findViewById(R.id.vp_ask_banner1);
        llVpIndicator = mHeaderView.findViewById(R.id.ll_vp_indicator);

        mIvPictrue = (ImageView) mHeaderView.findViewById(R.id.iv_question_square);
        mTvFeaturedHouse = (TextView) mHeaderView.findViewById(R.id.tv_question_square);
        mIvQustionSquareRight = (ImageView) mHeaderView.findViewById(R.id.iv_question_square_right);


        mIvPictrue1 = (ImageView) mHeaderView.findViewById(R.id.iv_decoration_topic);
        mTvDecorationTopic = (TextView) mHeaderView.findViewById(R.id.tv_decoration_topic);
        mIvDecorationTopicRight = (ImageView) mHeaderView.findViewById(R.id.iv_decoration_topic_right);

        mIvPictrue2 = (ImageView) mHeaderView.findViewById(R.id.iv_zj_list);
        mTvZjList = (TextView) mHeaderView.findViewById(R.id.tv_zj_list);
        mIvZjListRight = (ImageView) mHeaderView.findViewById(R.id.iv_zj_list_right);

        mIvPictrue3 = (ImageView) mHeaderView.findViewById(R.id.iv_hot_service);
        mTvHotService = (TextView) mHeaderView.findViewById(R.id.tv_hot_service);
        mIvHotServiceRight = (ImageView) mHeaderView.findViewById(R.id.iv_hot_service_right);

        mIvPictrue4 = (ImageView) mHeaderView.findViewById(R.id.iv_decoration_fund);
        mTvDecorationFund = (TextView) mHeaderView.findViewById(R.id.tv_decoration_fund);
        mIvDecorationFundRight = (ImageView) mHeaderView.findViewById(R.id.iv_decoration_fund_right);


        mArlFeaturedHouse = (AutoRelativeLayout) mHeaderView.findViewById(R.id.arl_question_square);
        mArlDecorationTopic = (AutoRelativeLayout) mHeaderView.findViewById(R.id.arl_decoration_topic);
        mArlZjList = (AutoRelativeLayout) mHeaderView.findViewById(R.id.arl_zj_list);
        mArlHotService = (AutoRelativeLayout) mHeaderView.findViewById(R.id.arl_hot_service);
        mArlDecorationFund = (AutoRelativeLayout) mHeaderView.findViewById(R.id.arl_decoration_fund);

        mRefreshLayout = (SmartRefreshLayout) $(R.id.refresh_layout);

        mArlToolBAar = (AutoRelativeLayout) $(R.id.arl_toolbar);
        mArlMsg = (AutoRelativeLayout) $(R.id.arl_msg);
        mTvMsgNum = (TextView) $(R.id.tv_msg_num);

        mAllAskExpert = (AutoLinearLayout) $(R.id.all_ask_expert);
        mArlHeader = (AutoRelativeLayout) mHeaderView.findViewById(R.id.arl_header);

        // A first adapter on the initial empty list lets the pager be set up before any data
        // exists. initVpBanner1Data later replaces it.
        mVpBanner1.setAdapter(new ExpertAskBannerOneAdapter(mVpBannerOneDatas, mContext));
        mVpBanner1.setOffscreenPageLimit(3);
        mVpBanner1.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        // Infinite loop with a 4000 ms auto scroll keeps the banner moving. The indicator is tied
        // to the inner ViewPager, so it follows the same page changes.
        mVpBanner1.setInfiniteLoop(true);
        mVpBanner1.setAutoScroll(4000);
        mVpBanner1.getViewPager().setPageMargin((int) DensityUtil.px2dp(getActivity(), 10));
        initProblemSolve("7426", 5647);
        initRefreshLayout();
        initRecycleView();


    }

    private void initListener() {
        mArlMsg.setOnClickListener(this);
        mAllAskExpert.setOnClickListener(this);
        mArlFeaturedHouse.setOnClickListener(this);
        mArlDecorationTopic.setOnClickListener(this);
        mArlZjList.setOnClickListener(this);
        mArlHotService.setOnClickListener(this);
        mArlDecorationFund.setOnClickListener(this);
    }

    private void initRecycleView() {
        mFootView = LayoutInflater.from(mContext).inflate(R.layout.zjwd_index_footer, (ViewGroup) mRclQa.getParent(), false);

        //默认透明度为0
        mArlToolBAar.getBackground().setAlpha(0);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new QaListAdapter(mQaDatas);
        mRclQa.setLayoutManager(manager);
        mRclQa.setAdapter(mAdapter);
        mAdapter.addHeaderView(mHeaderView);

        mRclQa.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset is measured from the top of the whole list, header included, so the
                // fade follows the banner area scrolling away.
                int scrollY = mRclQa.computeVerticalScrollOffset();
                //标题栏渐变所需的滚动距离
                int height = mArlHeader.getMeasuredHeight() - mArlToolBAar.getMeasuredHeight();
                float precent = (float) scrollY / height;
                int alpha = (int) (precent * 255);
                if (scrollY <= height) {
                    mArlToolBAar.setBackgroundColor(Color.argb(alpha, 244, 244, 244));
                } else {
                    mArlToolBAar.setBackgroundColor(Color.rgb(244, 244, 244));
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.arl_msg:
                // A logged-out user who taps messages is sent to login instead, and no statistics
                // event is recorded.
                if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                    startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    StatService.onEvent(mContext, "fitmentmessage", "首页短信", 1);
                    startActivity(new Intent(mContext, MessageCenterActivity.class));
                }
                break;
            case R.id.all_ask_expert:
                Intent intent = new Intent(mContext, SpecialistAskActivity.class);
                // pid "0" is sent to SpecialistAskActivity from the ask-expert button.
                intent.putExtra("pid", "0");
                startActivity(intent);
                break;
            case R.id.arl_question_square:
                tabItemJump(0);
                break;
            case R.id.arl_decoration_topic:
                tabItemJump(1);
                break;
            case R.id.arl_zj_list:
                tabItemJump(2);
                break;
            case R.id.arl_hot_service:
                tabItemJump(3);
                break;
            case R.id.arl_decoration_fund:
                tabItemJump(4);
                break;
            default:
                break;
        }
    }

    private void tabItemJump(int position) {
        switch (position) {
            case 0: //提问广场
            case 1: //装修话题
            case 2: //专家列表
            case 4: //装修基金
                // The five entry tiles are matched to mTabListData by position, 0 to 4, so the
                // list must hold at least five items in that order. Until it has loaded, a tap on
                // a web tile does nothing.
                if (mTabListData != null) {
                    toWebActivity(mTabListData.get(position).getLink());
                }
                break;
            // Entry 3 always opens the native steward home page, whatever link the list holds for
            // it.
            case 3: //热门服务
                startActivity(new Intent(mContext, StewardHomeActivity.class));
                break;
            default:
                break;
        }
    }

    private void initRefreshLayout() {
        //加载view和下拉刷新
        mCustomRefreshHeader = new CustomRefreshHeader(mContext);
        mRefreshLayout.setRefreshHeader(mCustomRefreshHeader);
        mCustomRefreshHeader.setOnStateChangeListener(newState -> {
            switch (newState) {
                case PullDownToRefresh:
                case Refreshing:
                case ReleaseToRefresh:
                    // The toolbar is hidden while the pull-to-refresh header is showing so it does
                    // not cover it. It comes back once the refresh finishes or is cancelled.
                    mArlToolBAar.setVisibility(View.GONE);
                    break;
                case None:
                case PullToUpLoad:
                case PullDownCanceled:
                case PullUpCanceled:
                    mArlToolBAar.setVisibility(View.VISIBLE);
                    break;
            }
        });
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Clearing the banner adapter and indicator makes initVpBanner1Data build them again
            // from the fresh list when the response arrives. Without this, the old adapter and dot
            // count would stay in place.
            mBannerOneAdapter = null;
            mVpIndicator = null;
            if (llVpIndicator.getChildCount() > 0) {
                // The old indicator dots are removed in a posted step, so they are gone before the
                // new indicator adds its own dots.
                llVpIndicator.post(() -> llVpIndicator.removeAllViews());
            }
            mPresenter.getIndexData();

        });
    }


    /**
     * The last saved copy of each section is shown first from SPUtil, so the page is filled before
     * the network answers. getIndexData then replaces it. Any section with nothing saved is left
     * as it is.
     */
    private void initData() {

        // The cached lists come back under the raw ArrayList type. Their element type is whatever
        // SPUtil rebuilds, not something checked here.
        mVpBannerOneDatas = SPUtil.getObject(mContext, "INDEX_BANNER1_DATA", ArrayList.class);
        if (mVpBannerOneDatas != null) {
            initVpBanner1Data();
        }
        ZjWdIndexBean.SolveInfoBean solveInfo = SPUtil.getObject(mContext, "PROBLEM_DATA", ZjWdIndexBean.SolveInfoBean.class);

        if (solveInfo != null) {
            initProblemSolve(solveInfo.getProblem_count(), solveInfo.getUser_count());
        }
        mTabListData = SPUtil.getObject(mContext, "TAB_LIST", ArrayList.class);

        if (mTabListData != null) {
            initTabListData();
        }

        mQaDatas = SPUtil.getObject(mContext, "QA_LIST", ArrayList.class);

        if (mQaDatas != null) {
            initQaListData();
        }
        mPresenter.getIndexData();


    }

    private void initVpBanner1Data() {
        if (mBannerOneAdapter == null && mVpBannerOneDatas != null) {
            mBannerOneAdapter = new ExpertAskBannerOneAdapter(mVpBannerOneDatas, getActivity());
            mVpBanner1.setAdapter(mBannerOneAdapter);
            mBannerOneAdapter.setOnItemClickListener(bannerListBean -> {
                // Only banners of type 0 open a page. Every other type ignores the tap.
                switch (bannerListBean.getType()) {
                    case 0:
                        toWebActivity(bannerListBean.getLink());
                        break;
                    default:
                        break;

                }
            });
        }
        if (mVpIndicator == null && mVpBannerOneDatas != null) {
            // The number of dots is fixed from the list size at creation time. A banner list of a
            // different length needs the indicator to be rebuilt, which the refresh path does by
            // clearing it.
            mVpIndicator = new ViewPagerIndicator(getActivity(), mVpBanner1.getViewPager(), llVpIndicator, mVpBannerOneDatas.size());
            mVpBanner1.getViewPager().addOnPageChangeListener(mVpIndicator);
        }
    }

    private void initProblemSolve(String problem_count, int user_count) {
        // The fixed characters 答, 个, 户 and 位 around the two counts are the anchors that
        // setTvProblemSolveStyle searches for. Changing this sentence means changing those lookups
        // too.
        String content = "已经解答" + problem_count + "个问题 帮助用户" + user_count + "位";
        L.d("expertAsk", content);
        SpannableString spannableString = setTvProblemSolveStyle(content);
        mTvProblemSolve.setText(spannableString);
    }

    private void initTabListData() {

        if (mTabListData != null) {
            // This expects at least five tab items, one for each entry tile, in the same order
            // tabItemJump uses.
            mTvFeaturedHouse.setText(mTabListData.get(0).getName());
            mTvDecorationTopic.setText(mTabListData.get(1).getName());
            mTvZjList.setText(mTabListData.get(2).getName());
            mTvHotService.setText(mTabListData.get(3).getName());
            mTvDecorationFund.setText(mTabListData.get(4).getName());

            // Label 0 hides the corner badge, 1 shows the hot badge, and 2 shows the new badge.
            // Any other value leaves the badge as it was before.
            if (mTabListData.get(0).getLabel() == 0) {
                mIvQustionSquareRight.setVisibility(View.GONE);
            } else if (mTabListData.get(0).getLabel() == 1) {
                mIvQustionSquareRight.setVisibility(View.VISIBLE);
                mIvQustionSquareRight.setImageResource(R.mipmap.sy_rukou_hot_png);
            } else if (mTabListData.get(0).getLabel() == 2) {
                mIvQustionSquareRight.setVisibility(View.VISIBLE);
                mIvQustionSquareRight.setImageResource(R.mipmap.sy_rukou_new_png);
            }


            if (mTabListData.get(1).getLabel() == 0) {
                mIvDecorationTopicRight.setVisibility(View.GONE);
            } else if (mTabListData.get(1).getLabel() == 1) {
                mIvDecorationTopicRight.setVisibility(View.VISIBLE);
                mIvDecorationTopicRight.setImageResource(R.mipmap.sy_rukou_hot_png);
            } else if (mTabListData.get(1).getLabel() == 2) {
                mIvDecorationTopicRight.setVisibility(View.VISIBLE);
                mIvDecorationTopicRight.setImageResource(R.mipmap.sy_rukou_new_png);
            }

            if (mTabListData.get(2).getLabel() == 0) {
                mIvZjListRight.setVisibility(View.GONE);
            } else if (mTabListData.get(2).getLabel() == 1) {
                mIvZjListRight.setVisibility(View.VISIBLE);
                mIvZjListRight.setImageResource(R.mipmap.sy_rukou_hot_png);
            } else if (mTabListData.get(2).getLabel() == 2) {
                mIvZjListRight.setVisibility(View.VISIBLE);
                mIvZjListRight.setImageResource(R.mipmap.sy_rukou_new_png);
            }

            if (mTabListData.get(3).getLabel() == 0) {
                mIvHotServiceRight.setVisibility(View.GONE);
            } else if (mTabListData.get(3).getLabel() == 1) {
                mIvHotServiceRight.setVisibility(View.VISIBLE);
                mIvHotServiceRight.setImageResource(R.mipmap.sy_rukou_hot_png);
            } else if (mTabListData.get(3).getLabel() == 2) {
                mIvHotServiceRight.setVisibility(View.VISIBLE);
                mIvHotServiceRight.setImageResource(R.mipmap.sy_rukou_new_png);
            }
            if (mTabListData.get(4).getLabel() == 0) {
                mIvDecorationFundRight.setVisibility(View.GONE);
            } else if (mTabListData.get(4).getLabel() == 1) {
                mIvDecorationFundRight.setVisibility(View.VISIBLE);
                mIvDecorationFundRight.setImageResource(R.mipmap.sy_rukou_hot_png);
            } else if (mTabListData.get(4).getLabel() == 2) {
                mIvDecorationFundRight.setVisibility(View.VISIBLE);
                mIvDecorationFundRight.setImageResource(R.mipmap.sy_rukou_new_png);
            }
        }
    }

    private void initQaListData() {
        if (mQaDatas != null) {
            // An empty list hides the hot-topic title and the footer but does not clear the
            // adapter. Whatever rows were shown before stay on screen.
            if (mQaDatas.size() > 0) {
                mTvHotTopic.setVisibility(View.VISIBLE);
                mAdapter.setNewData(mQaDatas);
                mFootView.setVisibility(View.VISIBLE);
            } else {
                mTvHotTopic.setVisibility(View.GONE);
                mFootView.setVisibility(View.GONE);
            }
        }
    }

    private void toWebActivity(String url) {
        // Both spellings of the path send the user to the steward web page. That page opens the
        // fixed Constant.URL_ZJZX address, not the link that was passed in.
        if (url.contains("ukeeper/ask_index") || url.contains("Ukeeper/ask_index")) {
            Intent intent = new Intent(mContext, StewardWebActivity.class);
            String strUrl = Constant.URL_ZJZX;
            // A logged-out user gets the plain url with no userId.
            intent.putExtra("url", !BuildingMaterialApp.getInstance().isNeedLogin() ? disposeUrl(strUrl) : strUrl);
            mContext.startActivity(intent);

        } else {
            // Video links go through startWebActivity with the raw url. Only the common web page
            // gets the userId appended.
            if (url.contains("video_detail")) {
                Intent intent=new Intent(mContext, VideoDetailActivity.class);
                intent.putExtra("url",url);
                startWebActivity(url,intent);
            }else {
                Intent intent = new Intent(mContext, CommonActivity.class);
                intent.putExtra("url", !BuildingMaterialApp.getInstance().isNeedLogin() ? disposeUrl(url) : url);
                intent.putExtra("isUseWebTitle", true);
                mContext.startActivity(intent);
            }

        }

    }

    /**
     * Adds the logged-in user's id as a query parameter. It uses "&" when the url already has a
     * query string and "?" otherwise. Only call this when a user is logged in.
     */
    private String disposeUrl(String url) {

        return (url.contains("?")) ? url + "&userId=" + BuildingMaterialApp.getInstance().getUser_2().getId() : url + "?userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_specialist;
    }

    @Override
    public SpecialistAskPresenter initPresenter() {
        return new SpecialistAskPresenter();
    }


    @Override
    public void getIndexData(ZjWdIndexBean indexBean) {
        // The refresh spinner is stopped first, whatever the response holds.
        mRefreshLayout.finishRefresh();
        if (indexBean != null) {
            // Each part of the response is saved before it is shown, and those saved copies are
            // what initData loads on the next start.
            SPUtil.setObject(mContext, "INDEX_BANNER1_DATA", indexBean.getBanner_list());
            SPUtil.setObject(mContext, "PROBLEM_DATA", indexBean.getSolve_info());
            SPUtil.setObject(mContext, "TAB_LIST", indexBean.getPage_list());
            SPUtil.setObject(mContext, "QA_LIST", indexBean.getExpert_problem_list());
        }

        initProblemSolve(indexBean.getSolve_info().getProblem_count(), indexBean.getSolve_info().getUser_count());
        mVpBannerOneDatas = indexBean.getBanner_list();
        mTabListData = indexBean.getPage_list();
        mQaDatas = indexBean.getExpert_problem_list();
        initQaListData();
        initTabListData();
        initVpBanner1Data();

    }

    @Override
    public void getMsgCount(IndexPresenterImpl.MessageNum entry) {
        // The count arrives as a string. "0" hides the badge, and a null or empty value leaves the
        // badge unchanged.
        if (entry.getMessage_count() != null && "0".equals(entry.getMessage_count())) {
            mTvMsgNum.setVisibility(View.GONE);
        } else if (entry.getMessage_count() != null && entry.getMessage_count().length() > 0) {
            mTvMsgNum.setVisibility(View.VISIBLE);
            // Any count of three or more digits, that is 100 and up, is shown as "99+".
            if (entry.getMessage_count().length() > 2) {
                mTvMsgNum.setText("99+");
            } else {
                mTvMsgNum.setText("" + entry.getMessage_count());
            }
        }
    }

    @Override
    public void onError() {
        mRefreshLayout.finishRefresh();
    }

    @NonNull
    private SpannableString setTvProblemSolveStyle(String content) {
        // Each range gets its own span objects. Setting the same span instance a second time moves
        // it rather than copying it, so sharing one colour span would leave only the last range
        // coloured.
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.c_42b678));
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.25f);
        ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.c_42b678));
        RelativeSizeSpan sizeSpan1 = new RelativeSizeSpan(1.25f);

        // The span ranges are found by looking for 答, 个, 户 and 位 in the text built by
        // initProblemSolve, so that wording must stay in step with this method. For "已经解答7426个问题
        // 帮助用户5647位", 答 is at index 3 and 个 at 8, so the span covers indexes 4 to 8, which is
        // "7426". 户 is at 15 and 位 at 20, so the second span covers indexes 16 to 20, which is
        // "5647". indexOf returns the first match, so a count that itself contained one of these
        // characters would shift the ranges.
        spannableString.setSpan(colorSpan, content.indexOf("答") + 1, content.indexOf("个"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(colorSpan1, content.indexOf("户") + 1, content.indexOf("位"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(sizeSpan, content.indexOf("答") + 1, content.indexOf("个"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(sizeSpan1, content.indexOf("户") + 1, content.indexOf("位"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
