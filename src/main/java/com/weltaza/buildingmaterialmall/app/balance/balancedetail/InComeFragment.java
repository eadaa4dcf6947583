/*
 * Shows the signed-in user's income records in a list. Once the view is ready, initView sets up
 * the list and adapter and sends a request with is_type 1, and the reply's data replaces the
 * adapter's rows. While the request runs, the host BalanceDetailActivity shows a progress dialog,
 * which is dismissed on completion or error. isStart and isSuccess together decide whether
 * becoming visible again triggers a reload, so a page that got a reply is not fetched again while
 * one whose request failed is. After a network error the empty-state image also works as a
 * tap-to-retry button.
 */
package com.weltaza.buildingmaterialmall.app.balance.balancedetail;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.balance.BalanceDetailActivity;
import com.weltaza.buildingmaterialmall.entity.BalanceDetailInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.base.BaseFragment;

import java.util.ArrayList;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 收入明细的fragment
 */
public class InComeFragment extends BaseFragment {


    private RecyclerView recyclerView;
    /**
     * Starts empty so the adapter built in initView has a list to show; onNext later points this
     * field at the freshly parsed list.
     */
    private ArrayList<BalanceDetailInfo> datas = new ArrayList<>();
    private DetailAdapter adapter;
    private ImageView ivNoDetail;
    private TextView tvHintContent;
    /**
     * Set in onCreateView, so setUserVisibleHint cannot start a request for a fragment that has
     * not begun creating its view.
     */
    private boolean isStart = false;
    /**
     * Becomes true on the first onNext, whatever status the server sent, and is never reset here;
     * an error leaves it false, so the next time the page becomes visible it requests again.
     */
    boolean isSuccess;

    public static InComeFragment newInstance(Context context) {
        return (InComeFragment) Fragment.instantiate(context, InComeFragment.class.getName(), new Bundle());
    }


    @Override
    public void finishCreateView(Bundle state) {

        initView();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Raised before super builds the view, so from here on a visibility change may call
        // getData.
        isStart = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView() {
        recyclerView = (RecyclerView) $(R.id.rlv_recyclerView);
        ivNoDetail = (ImageView) $(R.id.iv_no_detail);
        tvHintContent = (TextView) $(R.id.tv_content_hint);
        // The adapter starts with the same datas list; the third argument is 0 here, while the
        // expense page passes 1.
        adapter = new DetailAdapter(mContext, datas, 0);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(adapter);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        // The first load runs as soon as the views are found, whether or not the page is visible
        // yet.
        getData();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Example: the first request fails, isSuccess stays false, so swiping back to this page
        // sends a new request; once any reply has arrived, it does not.
        if (isVisibleToUser && !isSuccess && isStart) {
            //刷新页面
            getData();
        }
    }


    private void getData() {
        // params is reused between calls, so it is cleared to drop keys from an earlier request;
        // the cast below requires the fragment to be hosted by BalanceDetailActivity.
        params.clear();
        ((BalanceDetailActivity) getActivity()).showProgressDialog();
        params.put("baoming_id", BuildingMaterialApp.getInstance().getUser_2().getBaoming_id());
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
        //            (3)	is_type	1为收入明细，2为支出明细
        params.put("is_type", 1);
        // The JSON body names the income_outcome_detail action; bindToLifecycle ties the request
        // to this fragment's lifecycle, the call runs on an IO thread, and the callbacks run on
        // the main thread so they can touch views.
        RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("income_outcome_detail", params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        ((BalanceDetailActivity) getActivity()).dimissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((BalanceDetailActivity) getActivity()).dimissDialog();
                        // A failure reuses the empty-state views but shows a network error message
                        // instead of the no-income text.
                        tvHintContent.setText(R.string.it_is_failed_to_request_net_please_try_again_later);
                        tvHintContent.setVisibility(View.VISIBLE);
                        ivNoDetail.setVisibility(View.VISIBLE);
                        // Tapping the image retries; each failure sets the listener again, which
                        // replaces the earlier one rather than adding another.
                        ivNoDetail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData();
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Set before the status check, so even a non-200 reply counts as loaded
                        // and stops reloads on later visibility changes.
                        isSuccess = true;
                        if ("200".equals(responseBean.getStatus())) {
                            recyclerView.setVisibility(View.VISIBLE);
                            // The data string is parsed as a JSON array of BalanceDetailInfo, and
                            // the adapter is then handed the new list and redrawn.
                            datas = gson.fromJson(responseBean.getData(), new TypeToken<ArrayList<BalanceDetailInfo>>() {
                            }.getType());
                            adapter.setdata(datas);
                            adapter.notifyDataSetChanged();
                        } else if ("400".equals(responseBean.getStatus())) {
                            // Status 400 means no records: the list is left as it was and the
                            // empty image and no-income hint appear; any other status changes
                            // nothing on screen.
                            tvHintContent.setText(R.string.no_income_detail);
                            tvHintContent.setVisibility(View.VISIBLE);
                            ivNoDetail.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    @Override
    public int getLayoutResId() {
        return R.layout.fragment_wallet_balance_detail;
    }
}
