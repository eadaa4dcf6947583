/*
 * Shows the rebate history of one construction contract. On view creation it reads the contract id
 * and the single-contract flag from the parent RebateFragment, binds the views, then requests the
 * "rebate_record" list for the logged-in user. A successful non-empty reply fills datas, and
 * constructionView picks one entity to render: the one matching contractId in single mode, or
 * datas[orderIndex] otherwise. Any other reply hides the scroll content and shows the no-data
 * layout. Outside single mode, tapping the contract row opens a popup listing the loaded
 * contracts, so the user can change orderIndex and re-render.
 */
package com.weltaza.buildingmaterialmall.app.myasset.detailasset.rebate;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.myasset.adapter.ConstructionRebateAdapter;
import com.weltaza.buildingmaterialmall.app.myasset.detailasset.RebateFragment;
import com.weltaza.buildingmaterialmall.entity.ConstructionRebateEntity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.base.BaseRecyclerAdapter;
import com.weltaza.swissgearlibrary.base.BaseRecyclerViewHolder;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.MoneySimpleFormat;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 装修返利
 *
 */
public class ConstructionRebateFragment extends BaseFragment {

    /**
     * Replaced wholesale by each successful response and also handed to the popup adapter, so the
     * popup lists whatever the last fetch returned.
     */
    private List<ConstructionRebateEntity> datas = new ArrayList<>();
    private ImageView ivConstruction;
    private AutoLinearLayout mLlContractNo;
    private TextView mTvContractNo;
    private TextView mTvRebateSalesAmount;
    private TextView tv_call;
    private ConstructionRebateAdapter rebateAdapter;
    /**
     * The contract currently rendered; it is chosen anew on each constructionView call.
     */
    private ConstructionRebateEntity entity;
    private AutoLinearLayout mLlNoData;
    private ScrollView mScrollView;
    private TextView mTvCall;
    private AutoLinearLayout mLinearLayout9;
    /**
     * Index into datas, read only outside single mode; it starts at 0 so the first contract shows
     * after loading.
     */
    private int orderIndex = 0;
    private String contractId;
    private RebatePopUpAdapter upAdapter;
    /**
     * True when the parent shows one specific contract; it is unboxed in if checks, so the parent
     * must supply a non-null value.
     */
    private Boolean alone = false;

    @Override
    public void finishCreateView(Bundle state) {
        // Both parent fields are read before initView because initView uses alone to decide
        // whether the contract row opens the popup; the cast requires this fragment to be hosted
        // inside a RebateFragment.
        contractId = ((RebateFragment) getParentFragment()).contractId;
        alone = ((RebateFragment) getParentFragment()).aloneOrder;
        initView();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_construction_rebate;
    }

    private void initData() {
        // params is shared with the base fragment, so clearing it first keeps keys from an earlier
        // request out of this one.
        params.clear();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
        // The request runs on the io scheduler and the callbacks run on the main thread, which
        // they need because they touch views; bindToLifecycle and the composite subscription tie
        // the request to the fragment's lifetime.
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("rebate_record", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean bean) {
                        // Status is compared as a string; only "200" and "400" change the views,
                        // and any other status leaves the layout as it was.
                        if ("200".equals(bean.getStatus())) {
                            datas = gson.fromJson(bean.getData(), new TypeToken<List<ConstructionRebateEntity>>() {
                            }.getType());
                            // An empty list counts as no data; for example, a reply of [] hides
                            // the scroll view and shows the placeholder.
                            if (datas.size() > 0) {
                                constructionView();
                            } else {
                                mScrollView.setVisibility(View.GONE);
                                mLlNoData.setVisibility(View.VISIBLE);
                            }
                        } else if ("400".equals(bean.getStatus())) {
                            ToastUtil.show(mContext, bean.getMessage(), Gravity.CENTER);
                            mScrollView.setVisibility(View.GONE);
                            mLlNoData.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error delivered to the stream ends in the same no-data state as a
                        // "400" reply, plus a toast.
                        L.d("错误:" + throwable.toString());
                        ToastUtil.show(mContext, "网络请求失败", Gravity.CENTER);
                        mScrollView.setVisibility(View.GONE);
                        mLlNoData.setVisibility(View.VISIBLE);
                    }
                })
        );
    }

    /**
     * Callers must only call this with a non-empty datas, since both branches read from it.
     */
    private void constructionView() {
        mScrollView.setVisibility(View.VISIBLE);
        mLlNoData.setVisibility(View.GONE);
        if (alone) {
            ivConstruction.setVisibility(View.GONE);
            L.d("寻找合适合同");
            // A linear scan compares each agreement id with contractId and stops at the first
            // equal one; entity keeps the last element examined.
            for (int i = 0; i < datas.size(); i++) {
                entity = datas.get(i);
                if (entity.getAgreement_id().equals(contractId)) {
                    L.d("找到合适合同");
                    break;
                }
            }
        } else {
            ivConstruction.setVisibility(View.VISIBLE);
            // orderIndex comes from the popup; for example, choosing the third row sets it to 2,
            // and this line renders datas.get(2).
            entity = datas.get(orderIndex);
        }
        mTvContractNo.setText(entity.getAgreement_id());
        // The amount is formatted by MoneySimpleFormat before display, and the chosen contract's
        // record list then replaces the adapter data.
        mTvRebateSalesAmount.setText(MoneySimpleFormat.getMoneyType(entity.getAct_rebate_price()));
        rebateAdapter.setmDatas(entity.getRebate_record());
        rebateAdapter.notifyDataSetChanged();
    }

    public static Fragment newInstance() {
        return new ConstructionRebateFragment();
    }

    public void initView() {
        ivConstruction = (ImageView) $(R.id.iv_construction);
        mTvContractNo = (TextView) $(R.id.tv_contract_no);
        mLlContractNo = (AutoLinearLayout) $(R.id.ll_contract_no);
        mTvRebateSalesAmount = (TextView) $(R.id.tv_rebate_sales_amount);
        tv_call = (TextView) $(R.id.tv_call);
        tv_call.setText(Constant.SERVICE_TEL);
        // The adapter is created with no data; constructionView supplies the chosen contract's
        // records later.
        rebateAdapter = new ConstructionRebateAdapter(mContext, null);
        RecyclerView recyclerView = (RecyclerView) $(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(rebateAdapter);
        mLlNoData = (AutoLinearLayout) $(R.id.ll_no_data);
        mScrollView = (ScrollView) $(R.id.scroll_view);
        OverScrollDecoratorHelper.setUpOverScroll(mScrollView);
        // The fetch starts before the click listener is set, but its callback arrives later on the
        // main thread, so all views are bound by then.
        initData();
        // In single mode the contract row gets no listener, so no other contract can be selected.
        if (!alone){
            mLlContractNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopUp(v);
                }
            });
        }
    }

    private void showPopUp(View v) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_window_contract, null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The last argument makes the popup focusable, which, together with the background set
        // below, lets a tap outside it dismiss it.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        upAdapter = new RebatePopUpAdapter(mContext, datas);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(upAdapter);
        popupWindow.setTouchable(true);
        upAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ConstructionRebateEntity>() {
            @Override
            public void onItemClick(BaseRecyclerViewHolder baseRecyclerViewHolder, final int position, ConstructionRebateEntity constructionRebateEntity) {
                // Selection is wired to the row's inner contract view inside the item-click
                // callback; a tap there sets orderIndex, re-renders and closes the popup.
                baseRecyclerViewHolder.itemView.findViewById(R.id.ll_contract_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderIndex = position;
                        constructionView();
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onItemLongClick(BaseRecyclerViewHolder baseRecyclerViewHolder, int i, ConstructionRebateEntity constructionRebateEntity) {

            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false only logs the touch and lets it reach the popup's normal
                // handling.
                Log.i("popupTouch", "onTouch : ");
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.drawable.bg_transparency));
        // Drops the list down below the tapped contract row.
        popupWindow.showAsDropDown(v);
    }
}
