/*
 * Loads the signed-in user's material-trusteeship agreements from the "material_trusteeship"
 * request and shows one of them (agreement id, hosted and used amounts, its order list), with a
 * drop-down popup for switching to another agreement. finishCreateView runs initView before
 * initData, so the views and adapter exist before any response arrives. The list in datas and the
 * position in orderIndex are shared state: constructionView, the popup's row handler, the rebate
 * button and applySettlementRebate all read datas.get(orderIndex). An empty list, status "400" or
 * a request error swaps the scroll view for the no-data layout.
 */
package com.weltaza.buildingmaterialmall.app.myasset.detailasset.managed;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.myasset.MyAssetActivity;
import com.weltaza.buildingmaterialmall.app.myasset.adapter.MaterialsDetailsAdapter;
import com.weltaza.buildingmaterialmall.entity.ManagedMaterialsEntity;
import com.weltaza.buildingmaterialmall.retrofit.ApiConstants;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Description：建材托管服务费协议
 */

public class ManagedMaterialsFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    /**
     * Replaced as a whole by each "200" response; orderIndex indexes into it.
     */
    private List<ManagedMaterialsEntity> datas = new ArrayList<>();
    /**
     * Its order list seeds the adapter built in initView before any data exists; constructionView
     * later overwrites it with the selected agreement.
     */
    private ManagedMaterialsEntity materialsEntity = new ManagedMaterialsEntity();    //  数据entity
    private MaterialsDetailsAdapter adapter;
    private MaterialsPopUpAdapter popUpAdapter;
    private TextView mTvContractNo;     //展示协议号
    private TextView mTvHostingTheAmount;     //托管金额
    private TextView mTvAmountHasBeenUsed;    //已用金额
    private TextView mTvLookMyRebate;         //查看我的返利
    private AutoLinearLayout mLlContractNo;         // 点击协议号文字
    /**
     * Position in datas of the agreement on screen; only a popup selection changes it, and a
     * reload through initData keeps it.
     */
    private int orderIndex = 0;
    private TextView tvCall;
    private ScrollView scroll_view;
    private AutoLinearLayout ll_no_data;

    @Override
    public void finishCreateView(Bundle state) {
        // Views and the adapter must exist before initData, because its callback writes straight
        // into them.
        initView();
        initData();
    }

    private void initData() {
        // params is a shared request map reused by every request here, so it is cleared first to
        // keep keys from an earlier request out of this one.
        params.clear();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
        // The request runs on an io thread, its result is handled on the main thread, and the
        // subscription is bound to the fragment lifecycle and held in compositeSubscription.
        compositeSubscription.add(
                RetrofitManager.getInstance().create(CommonService.class)//
                        .getData(new RequestBean.JsonMsg("material_trusteeship", params).toJson())//
                        .compose(this.<ResponseBean>bindToLifecycle())//
                        .observeOn(AndroidSchedulers.mainThread())//
                        .subscribeOn(Schedulers.io())//
                        .subscribe(new Action1<ResponseBean>() {
                            @Override
                            public void call(ResponseBean bean) {
                                // Only "200" and "400" change the screen; any other status leaves
                                // the current view as it is.
                                if ("200".equals(bean.getStatus())) {
                                    datas = gson.fromJson(bean.getData(), new TypeToken<List<ManagedMaterialsEntity>>() {
                                    }.getType());
                                    // A non-empty list is drawn at orderIndex; with two agreements
                                    // and orderIndex 0, the first agreement is shown.
                                    if (datas.size() > 0) {
                                        constructionView();
                                    } else {
                                        ll_no_data.setVisibility(View.VISIBLE);
                                        scroll_view.setVisibility(View.GONE);
                                    }
                                } else if ("400".equals(bean.getStatus())) {
                                    // The server's message is toasted and the content is hidden.
                                    ToastUtil.show(mContext, bean.getMessage(), Gravity.CENTER);
                                    ll_no_data.setVisibility(View.VISIBLE);
                                    scroll_view.setVisibility(View.GONE);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Any request or parsing error hides the content with no message.
                                ll_no_data.setVisibility(View.VISIBLE);
                                scroll_view.setVisibility(View.GONE);
                            }
                        })
        );
    }

    /**
     * 按当前选中的协议刷新界面
     */
    private void constructionView() {
        ll_no_data.setVisibility(View.GONE);
        scroll_view.setVisibility(View.VISIBLE);
        // Needs orderIndex below datas.size(), and the agreement id and both prices must be
        // non-null for trim.
        materialsEntity = datas.get(orderIndex);
        mTvContractNo.setText(materialsEntity.getAgreement_id().trim());
        mTvHostingTheAmount.setText(MoneySimpleFormat.getMoneyType(materialsEntity.getTotal_price().trim()));
        mTvAmountHasBeenUsed.setText(MoneySimpleFormat.getMoneyType(materialsEntity.getAct_use_price().trim()));
        // The detail list is pointed at the selected agreement's orders and fully rebound.
        adapter.setmDatas(materialsEntity.getOrder_info());
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示popupwindow
     * @param view
     */
    private void showPopUp(View view) {
        // The popup and its adapter are rebuilt on every open, so they always list the current
        // datas.
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_window_contract, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        // The last argument makes the popup focusable, so it receives key events such as Back.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popUpAdapter = new MaterialsPopUpAdapter(mContext, datas);
        // Vertical scrolling is turned off, so the agreement rows are laid out inside the
        // wrap-content popup instead of being scrolled.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(popUpAdapter);
        popupWindow.setTouchable(true);
        // MaterialsPopUpAdapter calls onItemClick while binding each row, not on a tap, so this
        // handler only attaches a click listener to the row's contract layout; a tap then stores
        // that row's position, redraws the screen and closes the popup.
        popUpAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ManagedMaterialsEntity>() {
            @Override
            public void onItemClick(BaseRecyclerViewHolder holder, final int position, ManagedMaterialsEntity data) {
                View mTvContract =holder.itemView.findViewById(R.id.ll_contract_no);
                mTvContract.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderIndex = position;
                        constructionView();
                        if (popupWindow.isShowing()){
                            popupWindow.dismiss();
                        }
                    }
                });

            }

            @Override
            public void onItemLongClick(BaseRecyclerViewHolder holder, int position, ManagedMaterialsEntity data) {

            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_transparency));
        // 设置好参数之后再show
        popupWindow.showAsDropDown(view);


    }


    //  申请结算返利接口
    private void applySettlementRebate(final SweetAlertDialog sDialog) {
        // Settles the agreement at orderIndex; its id is sent as contract_id.
        params.clear();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("contract_id", datas.get(orderIndex).getId());
        params.put("utm_page",datas.get(orderIndex).getId());
        // The given dialog is switched in place to a success or error state. On success, initData
        // reloads the agreements so the amounts refresh.
        compositeSubscription.add(
                RetrofitManager.getInstance().create(CommonService.class)//
                        .getData(new RequestBean.JsonMsg(ApiConstants.APPLY_SETTLEMENT_REBATE, params).toJson())//
                        .compose(this.<ResponseBean>bindToLifecycle())//
                        .observeOn(AndroidSchedulers.mainThread())//
                        .subscribeOn(Schedulers.io())//
                        .subscribe(new Action1<ResponseBean>() {
                            @Override
                            public void call(ResponseBean bean) {
                                if ("200".equals(bean.getStatus())) {
                                    sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                    sDialog.setTitleText("结算申请成功")
                                            .setConfirmText("确定")
                                            .setConfirmClickListener(null);
                                    initData();
                                } else if ("400".equals(bean.getStatus())) {
                                    sDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                    sDialog.setTitleText(bean.getMessage().trim())
                                            .setConfirmText("确定")
                                            .setConfirmClickListener(null);
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The dialog is left in whatever state it was in; only a toast
                                // reports the failure.
                                ToastUtil.show(mContext, "网络请求失败", Gravity.CENTER);
                            }
                        })
        );
    }


    public static ManagedMaterialsFragment newInstance() {

        ManagedMaterialsFragment fragment = new ManagedMaterialsFragment();
        return fragment;
    }

    public void initView() {

        tvCall = (TextView) $(R.id.tv_call);
        // Shows the service phone number from Constant.
        tvCall.setText(Constant.SERVICE_TEL);
        scroll_view = (ScrollView) $(R.id.scroll_view);
        ll_no_data = (AutoLinearLayout) $(R.id.ll_no_data);
        mTvContractNo = (TextView) $(R.id.tv_contract_no);
        mLlContractNo = (AutoLinearLayout) $(R.id.ll_contract_no);
        mTvHostingTheAmount = (TextView) $(R.id.tv_hosting_the_amount);
        mTvAmountHasBeenUsed = (TextView) $(R.id.tv_amount_has_been_used);
        mTvLookMyRebate = (TextView) $(R.id.tv_look_my_rebate);
        mRecyclerView = (RecyclerView) $(R.id.recycler_view);
        mLlContractNo.setClickable(true);
        // Built before any data arrives, from the empty placeholder entity's order list;
        // constructionView swaps in real data later.
        adapter = new MaterialsDetailsAdapter(mContext, materialsEntity.getOrder_info());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(adapter);
        /**
         * 头部来回拉伸
         */
        OverScrollDecoratorHelper.setUpOverScroll(scroll_view);
        /**
         * 协议布局的点击监听
         */
        mLlContractNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped row is passed on as the popup's anchor.
                showPopUp(view);
            }
        });

        /**
         * 查看我的返利
         */
        RxView.clicks(mTvLookMyRebate).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ((MyAssetActivity)ManagedMaterialsFragment.this.getActivity()).showConstructionRebateFragment(datas.get(orderIndex).getAgreement_id());
            }
        }, new Action1<Throwable>() {
            // Click-stream errors are ignored.
            @Override
            public void call(Throwable throwable) {

            }
        });
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_manged_materials;
    }

}
