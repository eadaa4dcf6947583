/*
 * Shows a paged list of decoration cases inside a scroll view, filtered by three option lists that
 * come from the server, and lets the user book a design date. finishCreateView reads the
 * decoration kind from the host activity, labels the filter bars, wires the clicks and loads the
 * first page. getData sends the current page and the three filter ids, and initData replaces or
 * appends the rows before a diff is pushed to the adapter. Each filter label exists twice, an
 * inline one and a sticky copy shown once the banner scrolls away, and both copies share one id
 * field and one popup. Booking goes through a login check, a date picker and a past-date check
 * before the host activity takes the request.
 */
package com.weltaza.buildingmaterialmall.app.decoration.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mobstat.StatService;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.decoration.DecorationCaseDetailActivity;
import com.weltaza.buildingmaterialmall.app.decoration.OverallDecorationActivity;
import com.weltaza.buildingmaterialmall.app.decoration.adapter.CaseAdapter;
import com.weltaza.buildingmaterialmall.app.decoration.adapter.CaseDiffUtil;
import com.weltaza.buildingmaterialmall.app.decoration.popupWindow.DecorationPopup;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.buildingmaterialmall.entity.CaseInfo;
import com.weltaza.buildingmaterialmall.entity.CaseMode;
import com.weltaza.buildingmaterialmall.entity.DecorationMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.MyDialog;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.utils.DateUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.widgets.refreshLayout.RefreshLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * description: 案例列表
 */

public class CaseFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code for the case detail screen; onActivityResult matches it to update the row
     * stored in currentPosition.
     */
    public static int BACK_FORM_CASE_DETAIL = 1021;
    /**
     * Page number sent with the next list request. It is reset to 1 on refresh, on a filter change
     * and in onDestroy; otherwise it is overwritten by the page value each successful response
     * returns.
     */
    private int page = 1;
    private Button btn_subscribe_design;
    /**
     * Built lazily on the first booking and then reused; onDestroy drops it.
     */
    private TimePickerView pvTime;
    private MyDialog myDialog;
    private RecyclerView recycler;
    private ScrollView scrollView;
    /**
     * Backing list shared with the adapter; initData either clears and refills it or appends to
     * it.
     */
    private ArrayList<CaseMode> data;
    private CaseAdapter adapter;
    /**
     * Each filter label has an inline copy and an "_adapter" twin in the sticky bar; every write
     * in this class sets the same text on both.
     */
    private TextView tv_style, tv_type, tv_style_adapter, tv_type_adapter, tv_price, tv_price_adapter;
    /**
     * Next-page flag from the last successful response; 0 means there is no further page and
     * disables the load-more button.
     */
    private int isHasNext;
    private Button btn_loadMore;
    private ImageView ivBanner;
    private LinearLayout fl_root;
    private SweetAlertDialog sweetAlertDialog;
    /**
     * all_net_error replaces the scroll view when a load fails with no rows shown; allStick is the
     * sticky filter bar.
     */
    private AutoLinearLayout all_net_error, allStick;
    private Button btn_refresh, btn_contact;

    public TimePickerView getPvTime() {
        return pvTime;
    }

    public void setPvTime(TimePickerView pvTime) {
        this.pvTime = pvTime;
    }

    /**
     * Lazily created shared instance. It outlives onDestroy, which resets page and filters so a
     * reused instance starts unfiltered.
     */
    private static CaseFragment instance;

    /**
     * Double-checked creation under the class lock, so concurrent first calls build only one
     * fragment.
     */
    public static CaseFragment getInstance() {
        if (instance == null) {
            synchronized (CaseFragment.class) {
                if (instance == null) {
                    instance = new CaseFragment();
                }
            }
        }
        return instance;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_case;
    }

    /**
     * Decoration kind read from the host: 1 and 2 choose labels, banner, request keys and
     * statistics event names.
     */
    int type;//装修类型（1：整装；2：工装）

    @Override
    public void finishCreateView(Bundle state) {

        // The host must be an OverallDecorationActivity, or this cast throws ClassCastException.
        type = ((OverallDecorationActivity) getActivity()).getType();

        all_net_error = (AutoLinearLayout) $(R.id.all_net_error);
        btn_refresh = (Button) $(R.id.btn_refresh);
        btn_refresh.setOnClickListener(this);
        allStick = (AutoLinearLayout) $(R.id.all_stick);

        scrollView = (ScrollView) $(R.id.sv_scroll);
        ivBanner = (ImageView) $(R.id.iv_banner);
        fl_root = (LinearLayout) $(R.id.fl_root);
        recycler = (RecyclerView) $(R.id.recyclerView);
        tv_style = (TextView) $(R.id.tv_style);
        tv_type_adapter = (TextView) $(R.id.tv_type_adapter);
        tv_type = (TextView) $(R.id.tv_type);
        tv_style_adapter = (TextView) $(R.id.tv_style_adapter);

        tv_price_adapter = (TextView) $(R.id.tv_price_adapter);
        tv_price = (TextView) $(R.id.tv_price);

        btn_subscribe_design = (Button) $(R.id.btn_subscribe_design);
        btn_subscribe_design.setOnClickListener(this);

        btn_contact = (Button) $(R.id.btn_contact);
        btn_contact.setOnClickListener(this);

        //数据初始化
        btn_loadMore = (Button) $(R.id.btn_loadMore);
        // Kind 1 labels the type and style filters as layout and style. Any other value relabels
        // the same fields as decoration type and area and uses a different banner.
        if (type == 1) {
            ivBanner.setImageResource(R.mipmap.case_bg_banner);//图片
            tv_type.setText("户型");
            tv_type_adapter.setText("户型");
            tv_style.setText("装修风格");
            tv_style_adapter.setText("装修风格");
            tv_price.setText("价格");
            tv_price_adapter.setText("价格");
        } else {
            tv_type.setText("装修类型");
            tv_type_adapter.setText("装修类型");
            tv_style.setText("面积");
            ivBanner.setImageResource(R.mipmap.banner_fair);//图片
            tv_style_adapter.setText("面积");
            tv_price.setText("价格");
            tv_price_adapter.setText("价格");
        }
        btn_loadMore.setOnClickListener(this);
        tv_style.setOnClickListener(this);
        tv_type.setOnClickListener(this);
        tv_price_adapter.setOnClickListener(this);
        tv_price.setOnClickListener(this);
        tv_type_adapter.setOnClickListener(this);
        tv_style_adapter.setOnClickListener(this);
        // Vertical scrolling is refused so the list lays out in full inside the ScrollView. The
        // outer view then does all scrolling, which the sticky-bar listener relies on.
        recycler.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        data = new ArrayList<>();
        // The adapter is given the same list object the fragment fills.
        adapter = new CaseAdapter(data, mContext, CaseAdapter.ELSE) {
            @Override
            public void enroll(int position) {
                // Booking from a row logs a kind-specific statistics event and then runs the same
                // flow as the booking button.
                if (CaseFragment.this.type == 1) {
                    StatService.onEvent(CaseFragment.this.mContext, "wholefreedesigin", "整装预约设计", 1);
                }
                if (CaseFragment.this.type == 2) {
                    StatService.onEvent(CaseFragment.this.mContext, "frockfreedesigin", "工装预约设计", 1);
                }
                subscribeDesign();
            }

            @Override
            public void itemClick(int position) {
                // Stored so onActivityResult knows which row to update when the detail screen
                // returns.
                currentPosition = position;
                //前往案例详情
                if (CaseFragment.this.type == 1) {
                    StatService.onEvent(CaseFragment.this.mContext, "wholecase", "整装案例浏览量", 1);
                }
                if (CaseFragment.this.type == 2) {
                    StatService.onEvent(CaseFragment.this.mContext, "frockcase", "工装案例浏览量", 1);
                }
                Intent intent = new Intent(CaseFragment.this.mContext, DecorationCaseDetailActivity.class);
                intent.putExtra("decorate_id", CaseFragment.this.data.get(position).getCase_id());
                // The whole row model travels as a Serializable extra next to its case id and the
                // kind.
                intent.putExtra("caseMode", (Serializable) CaseFragment.this.data.get(position));
                intent.putExtra("type", CaseFragment.this.type);//类型（1：整装；2：工装）
                startActivityForResult(intent, BACK_FORM_CASE_DETAIL);
            }
        };
        recycler.setAdapter(adapter);

        //API 23及以上才能使用
        if (Build.VERSION.SDK_INT >= 23) {
            // The sticky bar shows once scrollY reaches the banner height. With a 300 px banner,
            // scrollY 300 shows it and 299 hides it. Below API 23 no listener is set, so the bar
            // keeps whatever visibility the layout gives it.
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    //代码处理悬浮tab
                    if (scrollY >= ivBanner.getHeight()) {
                        allStick.setVisibility(View.VISIBLE);
                    } else {
                        allStick.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Pull-to-refresh goes back to page 1 and replaces the list.
        refreshLayout = (RefreshLayout) $(R.id.rfl);
        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData(false);
            }
        });
        // First load replaces the empty list with page 1.
        getData(false);
    }

    @Override
    public void onClick(View v) {
        // Both copies of a filter share a case. The first tap fetches the options and then opens
        // the popup; later taps reuse the cached list. Server option codes are 1 for type, 2 for
        // style and 3 for price.
        switch (v.getId()) {
            case R.id.tv_style_adapter:
            case R.id.tv_style:
                if (styleData == null) {
                    getPopupData(2, v);
                } else {
                    showStylePopup(v);
                }
                break;
            case R.id.tv_price_adapter:
            case R.id.tv_price://类型，1为户型，2为风格，3为价格
                if (priceData == null) {
                    getPopupData(3, v);
                } else {
                    showPricePopup(v);
                }
                break;
            case R.id.tv_type_adapter:
            case R.id.tv_type:
                if (typeData == null) {
                    getPopupData(1, v);
                } else {
                    showTypePopup(v);
                }
                break;

            case R.id.btn_subscribe_design:
                if (type == 1) {
                    StatService.onEvent(mContext, "wholefreedesignfitment", "整装免费预约装修设计", 1);
                }
                if (type == 2) {
                    StatService.onEvent(mContext, "frockfreedesiginfitment", "工装免费预约装修设计", 1);
                }
                subscribeDesign();
                break;
            // Retry keeps the current page and filters and replaces the list.
            case R.id.btn_refresh:
                getData(false);
                break;
            case R.id.btn_contact:
                Intent intent = new Intent(mContext, ServiceCustomerActivity.class);
                intent.putExtra("url", Constant.CONTACT_KF_SERVICE);
                startActivity(intent);
                break;
            // Load-more appends rows. The page is not incremented here; the request sends the page
            // value from the last response.
            case R.id.btn_loadMore:
                if (type == 1) {
                    StatService.onEvent(mContext, "wholelookmore", "整装查看更多", 1);
                }
                if (type == 2) {
                    StatService.onEvent(mContext, "frocklookmore", "工装查看更多", 1);
                }
                getData(true);
                break;
        }
    }

    /**
     * When login is needed, the login screen opens with request code 1011. onActivityResult calls
     * this method again on success, so booking resumes after login.
     */
    public void subscribeDesign() {//检查登陆状态
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, 1011);
            return;
        }
        if (pvTime == null) {
            pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        }
        // The picker offers the current year through five years later, starting at today.
        int year = Calendar.getInstance().get(Calendar.YEAR);//获取当前年份
        pvTime.setRange(year, year + 5);//设置年份范围
        //设置是否循环滚动
        pvTime.setCyclic(false);
        pvTime.setTime(new Date());
        //设置选中回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A date counts only when it is at or after midnight today. The deprecated Date
                // constructor counts years from 1900, hence the subtraction; the month is
                // zero-based, matching Calendar. Picking today at any hour passes, while picking
                // yesterday shows the error dialog.
                long selectTime = date.getTime();//选择的时间
                Calendar calendar = Calendar.getInstance();
                int currentYear = calendar.get(Calendar.YEAR) - 1900;//获取当前年份
                int currentMouth = calendar.get(Calendar.MONTH);
                int currentDay = calendar.get(Calendar.DATE);
                Date firstDay = new Date(currentYear, currentMouth, currentDay, 0, 0, 0);
                long firstDayTime = firstDay.getTime();
                // On success the host receives two labels chosen by kind and the formatted date.
                if (firstDayTime <= selectTime) {
                    ((OverallDecorationActivity) getActivity()).subscribeDesign(type == 1 ? "ZZ_预约设计" : "GZ_案例", type == 1 ? "预约设计" : "工装案例预约设计", DateUtil.getTime(date));
                } else {
                    // The error dialog is reused. Its confirm button dismisses it and reopens the
                    // picker through subscribeDesign.
                    if (sweetAlertDialog == null) {
                        sweetAlertDialog = new SweetAlertDialog(mContext, 1);
                    }
                    sweetAlertDialog.setTitleText("预约失败")
                            .setContentText("预约时间有误，请重新预约")
                            .setConfirmText("重新预约")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    subscribeDesign();
                                }
                            })
                            .show();
                }
            }
        });
        pvTime.show();
    }

    /**
     * Index of the row last opened in the detail screen.
     */
    private int currentPosition;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A successful login resumes booking.
        if (requestCode == 1011 && resultCode == -1) {
            subscribeDesign();
        } else if (requestCode == BACK_FORM_CASE_DETAIL && resultCode == -1) {
            // Returns early when the list is empty so get is not called on it.
            if (this.data == null || this.data.size() == 0) {
                return;
            }
            this.data.get(currentPosition).setLike(true);

            if (!this.data.get(currentPosition).isCheck()) {
                //如果当前案例没有被浏览过
                this.data.get(currentPosition).setCheck(this.data.get(currentPosition).getCheck() + 1);//点击的time自增1
            }
            this.data.get(currentPosition).setCheck(true);//已经被点击过了变为true
            this.data.get(currentPosition).setLike(this.data.get(currentPosition).getLike() + 1);//点赞的数量也增加
            adapter.notifyItemChanged(currentPosition);
        } else if (requestCode == BACK_FORM_CASE_DETAIL) {
            if (this.data == null || this.data.size() == 0) {
                return;
            }
            if (!this.data.get(currentPosition).isCheck()) {
                //如果当前案例没有被浏览过
                this.data.get(currentPosition).setCheck(this.data.get(currentPosition).getCheck() + 1);//点击的time自增1
            }
            this.data.get(currentPosition).setCheck(true);//已经被点击过了变为true
            adapter.notifyItemChanged(currentPosition);
        }
    }

    /**
     * Compares the fragment list with the adapter's current list, with move detection, and
     * dispatches the changes. It then hands the list to the adapter so the next diff compares
     * against it.
     */
    private void refreshCaseAdapter() {
        final CaseDiffUtil caseDiffCallback = new CaseDiffUtil(this.data, adapter.getData());
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(caseDiffCallback, true);
        diffResult.dispatchUpdatesTo(adapter);
        adapter.setData(this.data);
    }

    /**
     * Shows the loading dialog and sends a list request for the current page and filters.
     */
    private void getData(final boolean isLoadMore) {
        if (myDialog == null) {
            myDialog = new MyDialog(getActivity());
        }
        myDialog.showDialog();
        // The params map is shared with getPopupData, so it is cleared first to keep that
        // request's "type" key from being sent here.
        params.clear();
        params.put("page", page);
        // Kind 1 sends the type and style ids as room_type and decorate_style, and kind 2 sends
        // them as decorate_type and area_range; 0 means all. Any other kind sends only the price
        // and case_type.
        if (type == 1) {//如果是整装
            params.put("room_type", type_id);//户型，0是全部
            params.put("decorate_style", style_id);//风格，0是全部
        }
        if (type == 2) {//如果是工装
            params.put("decorate_type", type_id);//类型，0为全部
            params.put("area_range", style_id);//面积，0为全部
        }
        params.put("price_range", price_id);//价格范围，0为全部
        params.put("case_type", type);//类型1：整装；2：工装
        // Builds the request as a JSON message named decorate_case_list. Network work runs on the
        // io scheduler, callbacks run on the main thread, and the subscription is bound to the
        // fragment lifecycle.
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("decorate_case_list", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    // The dialog and the refresh spinner are closed on both the completion and
                    // error paths.
                    @Override
                    public void onCompleted() {
                        myDialog.dismissDialog();
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.refreshComplete();
                        myDialog.dismissDialog();
                        // With no rows on screen, an error swaps the scroll view for the retry
                        // panel; with rows, a toast leaves them in place.
                        if (data == null || data.size() == 0) {
                            all_net_error.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                        } else {
                            ToastUtil.show(mContext, getString(R.string.net_or_service_error_please_try_again));
                        }
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Only the status string "200" counts as success. page and isHasNext are
                        // read before initData because initData reads isHasNext.
                        if ("200".equals(responseBean.getStatus())) {
                            CaseInfo caseInfo = gson.fromJson(responseBean.getData(), CaseInfo.class);
                            page = caseInfo.getPage();
                            isHasNext = caseInfo.getIsHasNext();//是否有下一页，0是没有
                            all_net_error.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                            initData(caseInfo, isLoadMore);
                        } else {
                            // On any other status the server message is toasted and the list is
                            // left unchanged.
                            ToastUtil.show(mContext, responseBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Replaces or appends rows and diffs them into the adapter. It then sets the load-more text
     * and clickability from isHasNext; for example, 0 gives the no-more text and ignores taps.
     */
    private void initData(CaseInfo caseInfo, boolean isLoadMore) {
        if (!isLoadMore) {//如果不是加载更多模式
            data.clear();
            data.addAll(caseInfo.getCase_list());
        } else {//如果是加载更多模式
            data.addAll(caseInfo.getCase_list());//追加到已有数据之后
        }
        refreshCaseAdapter();
        if (isHasNext == 0) {//如果没有下一页
            btn_loadMore.setText("没有更多了");
            btn_loadMore.setClickable(false);
        } else {
            btn_loadMore.setText("查看更多");
            btn_loadMore.setClickable(true);
        }
    }

    /**
     * Option lists stay null until first fetched; each one starts with a "全部" entry whose id is 0.
     */
    ArrayList<DecorationMode> styleData, typeData, priceData;
    /**
     * Each popup is created on first show and reused afterwards.
     */
    DecorationPopup stylePopup, typePopup, pricePopup;
    /**
     * Selected filter ids, where 0 means all; getData sends them.
     */
    private int style_id, type_id, price_id;//装修风格id，户型id，价格id

    /**
     * Fetches the options for filter type1 (1 type, 2 style, 3 price) for the current kind, caches
     * them, then opens the matching popup under the tapped view.
     */
    private void getPopupData(final int type1, final View view) {//1为户型，2为风格，3为价格
        if (myDialog == null) {
            myDialog = new MyDialog(mContext);
        }
        myDialog.showDialog();
        params.clear();
        params.put("type", type1);
        params.put("case_type", type);//类型1：整装；2：工装
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("decorate_case_select", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        myDialog.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        myDialog.dismissDialog();
                        ToastUtil.show(mContext, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {
                            // The parsed list is a local variable that hides the case list field
                            // inside this callback.
                            ArrayList<DecorationMode> data = gson.fromJson(responseBean.getData(), new TypeToken<ArrayList<DecorationMode>>() {
                            }.getType());
                            if (type1 == 1) {//如果是户型
                                typeData = new ArrayList<DecorationMode>();
                                // Putting "全部" with id 0 first lets choosing it send 0, the all
                                // value.
                                typeData.add(new DecorationMode("全部", 0));
                                typeData.addAll(data);
                                showTypePopup(view);
                            } else if (type1 == 2) {//如果是风格
                                styleData = new ArrayList<DecorationMode>();
                                styleData.add(new DecorationMode("全部", 0));
                                styleData.addAll(data);
                                showStylePopup(view);
                            } else if (type1 == 3) {//如果是价格
                                priceData = new ArrayList<DecorationMode>();
                                priceData.add(new DecorationMode("全部", 0));
                                priceData.addAll(data);
                                showPricePopup(view);
                            }

                        } else {
                            ToastUtil.show(mContext, responseBean.getMessage());
                        }
                    }
                });

    }

    /**
     * The first call builds the popup with the list and current id. Later calls push both again
     * through setData, then attach the touch interceptor and drop the popup below the anchor.
     */
    private void showPricePopup(View view) {
        if (pricePopup == null) {
            pricePopup = new DecorationPopup(getActivity(), priceData, price_id) {
                @Override
                public void selected(int position) {
                    // Choosing "全部" shows the category name again; both label copies are updated.
                    tv_price_adapter.setText("全部".equals(priceData.get(position).getName()) ? "价格" : priceData.get(position).getName());
                    tv_price.setText("全部".equals(priceData.get(position).getName()) ? "价格" : priceData.get(position).getName());
                    // A new list is requested only when the id changes, with page reset to 1 and
                    // the rows replaced. Reselecting the current option sends nothing.
                    if (price_id != priceData.get(position).getId()) {//如果选中的不是原来的那个
                        page = 1;
                        price_id = priceData.get(position).getId();
                        CaseFragment.this.getData(false);//用新Id请求一次列表数据
                    }
                }
            };
        } else {
            pricePopup.setData(priceData, price_id);
        }
        setPopupWindow(pricePopup);
        pricePopup.showAsDropDown(view);
    }

    private void showStylePopup(View view) {
        if (stylePopup == null) {
            stylePopup = new DecorationPopup(getActivity(), styleData, style_id) {
                @Override
                public void selected(int position) {
                    // The fallback label for "全部" depends on kind: style for kind 1, area
                    // otherwise.
                    tv_style_adapter.setText("全部".equals(styleData.get(position).getName())
                            ? CaseFragment.this.type == 1 ? "装修风格" : "面积" : styleData.get(position).getName());
                    tv_style.setText("全部".equals(styleData.get(position).getName())
                            ? CaseFragment.this.type == 1 ? "装修风格" : "面积" : styleData.get(position).getName());
                    if (style_id != styleData.get(position).getId()) {//如果选中的不是原来的那个
                        page = 1;
                        style_id = styleData.get(position).getId();
                        CaseFragment.this.getData(false);//用新Id请求一次列表数据
                    }
                }
            };
        } else {
            stylePopup.setData(styleData, style_id);
        }
        setPopupWindow(stylePopup);
        stylePopup.showAsDropDown(view);
    }

    private void showTypePopup(View view) {
        if (typePopup == null) {
            typePopup = new DecorationPopup(getActivity(), typeData, type_id) {
                @Override
                public void selected(int position) {
                    // The fallback label for "全部" depends on kind: layout for kind 1, decoration
                    // type otherwise.
                    tv_type.setText("全部".equals(typeData.get(position).getName()) ? (CaseFragment.this.type == 1 ? "户型" : "装修类型") : typeData.get(position).getName());
                    tv_type_adapter.setText("全部".equals(typeData.get(position).getName()) ? (CaseFragment.this.type == 1 ? "户型" : "装修类型") : typeData.get(position).getName());
                    if (type_id != typeData.get(position).getId()) {//如果选中的不是原来的那个
                        page = 1;
                        type_id = typeData.get(position).getId();
                        CaseFragment.this.getData(false);//用新Id请求一次列表数据
                    }
                }
            };
        } else {
            typePopup.setData(typeData, type_id);
        }
        setPopupWindow(typePopup);
        typePopup.showAsDropDown(view);
    }

    /**
     * The interceptor returns false, so the popup still handles every touch; checkPointInCtrlBtn
     * may first click a filter label under the finger.
     */
    private void setPopupWindow(PopupWindow popupWindow) {
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                checkPointInCtrlBtn(event);
                return false;
            }
        });
    }

    /**
     * Compares raw screen coordinates with each of the six labels' on-screen bounds using strict
     * inequalities, so touches on an edge miss. The first match wins, in the order style, style
     * twin, type, type twin, price, price twin. For example, with tv_style at (100, 400) sized 200
     * by 80, a touch at (150, 450) clicks it and onClick opens the style popup, while x = 100
     * misses.
     */
    private void checkPointInCtrlBtn(MotionEvent event) {
        int[] styleLoc = new int[2];
        int[] styleAdapterLoc = new int[2];
        int[] typeLoc = new int[2];
        int[] typeAdapterLoc = new int[2];
        int[] priceLoc = new int[2];
        int[] priceAdapterLoc = new int[2];
        tv_price.getLocationOnScreen(priceLoc);
        tv_price_adapter.getLocationOnScreen(priceAdapterLoc);
        tv_style.getLocationOnScreen(styleLoc);
        tv_style_adapter.getLocationOnScreen(styleAdapterLoc);
        tv_type.getLocationOnScreen(typeLoc);
        tv_type_adapter.getLocationOnScreen(typeAdapterLoc);
        if (event.getRawX() > styleLoc[0]
                && event.getRawX() < (styleLoc[0]
                + tv_style.getMeasuredWidth())
                && event.getRawY() > styleLoc[1]
                && event.getRawY() < styleLoc[1]
                + tv_style.getMeasuredHeight()) {
            tv_style.performClick();
        } else if (event.getRawX() > styleAdapterLoc[0]
                && event.getRawX() < (styleAdapterLoc[0]
                + tv_style_adapter.getMeasuredWidth())
                && event.getRawY() > styleAdapterLoc[1]
                && event.getRawY() < styleAdapterLoc[1]
                + tv_style_adapter.getMeasuredHeight()) {
            tv_style_adapter.performClick();
        } else if (event.getRawX() > typeLoc[0]
                && event.getRawX() < (typeLoc[0]
                + tv_type.getMeasuredWidth())
                && event.getRawY() > typeLoc[1]
                && event.getRawY() < typeLoc[1]
                + tv_type.getMeasuredHeight()) {
            tv_type.performClick();
        } else if (event.getRawX() > typeAdapterLoc[0]
                && event.getRawX() < (typeAdapterLoc[0]
                + tv_type_adapter.getMeasuredWidth())
                && event.getRawY() > typeAdapterLoc[1]
                && event.getRawY() < typeAdapterLoc[1]
                + tv_type_adapter.getMeasuredHeight()) {
            tv_type_adapter.performClick();
        } else if (event.getRawX() > priceLoc[0]
                && event.getRawX() < (priceLoc[0]
                + tv_price.getMeasuredWidth())
                && event.getRawY() > priceLoc[1]
                && event.getRawY() < priceLoc[1]
                + tv_price.getMeasuredHeight()) {
            tv_price.performClick();
        } else if (event.getRawX() > priceAdapterLoc[0]
                && event.getRawX() < (priceAdapterLoc[0]
                + tv_price_adapter.getMeasuredWidth())
                && event.getRawY() > priceAdapterLoc[1]
                && event.getRawY() < priceAdapterLoc[1]
                + tv_price_adapter.getMeasuredHeight()) {
            tv_price_adapter.performClick();
        }
    }

    /**
     * Releases the loading dialog and resets page and filters. Each option list and its id are
     * cleared only when the matching popup exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (myDialog != null) {
            myDialog.dismissDialog();
            myDialog.release();
            myDialog = null;
        }
        page = 1;
        if (stylePopup != null) {
            stylePopup = null;
            style_id = 0;
            styleData.clear();
            styleData = null;
        }
        if (typePopup != null) {
            typePopup = null;
            type_id = 0;
            typeData.clear();
            typeData = null;
        }
        if (pricePopup != null) {
            pricePopup = null;
            price_id = 0;
            priceData.clear();
            priceData = null;
        }
        // The picker and error dialog are dropped here and rebuilt on the next booking.
        pvTime = null;
        if (sweetAlertDialog != null) {
            sweetAlertDialog.dismiss();
            sweetAlertDialog = null;
        }
    }
}
