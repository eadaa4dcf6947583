/*
 * Shows the current user's bank cards in a list built on CommonListActivity, loading them with a
 * "get_card_list" request and removing one with "card_delete". The adapter from createAdapter
 * sends row deletes through a confirmation dialog into delete(). When the intent extra "flag" is
 * 1, a row click returns the chosen card to the caller. Both requests reuse the inherited params
 * map and clear it first, and their responses, handled on the main thread, either update the
 * adapter or replace the content area with an error or empty layout. Adding a card starts
 * AddBankActivity with request code 1123, and a successful result reloads the list.
 */
package com.weltaza.buildingmaterialmall.app.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonListActivity;
import com.weltaza.buildingmaterialmall.entity.BankCartMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.widgets.HintDialog;
import com.weltaza.swissgearlibrary.utils.DensityUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BankMangerActivity extends CommonListActivity {

    private TextView tvTitle;
    private ImageButton ibBack;
    /**
     * Empty-state layout, inflated once in initErrorView(1) and reused on later empty results.
     */
    View noInfo;
    private TextView tvDddBank;
    private BankListAdapter adapter;
    /**
     * Created on the first delete and reused, so only one confirmation dialog exists per activity.
     */
    private HintDialog deleteHint;

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new BankListAdapter(this, data) {
            @Override
            public void deleteBank(final int position) {
                if (deleteHint == null) {
                    deleteHint = new HintDialog(BankMangerActivity.this);
                }
                // The listeners are set again on every call, so the confirm button deletes the
                // position from this tap and not one captured by an earlier tap.
                deleteHint.setHintDialogHintStatus(View.GONE)
                        .setTitleText("确定要删除该银行卡吗")
                        .setCancelListener("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteHint.dismiss();
                            }
                        })
                        .setConfirmListener("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteHint.dismiss();
                                delete(position);
                            }
                        })
                        .show();

            }

            @Override
            public void itemClickListener(int position) {
                // Only in picking mode ("flag" extra 1) does a tap do anything: the tapped card is
                // returned under "bankCartMode" with RESULT_OK and the activity closes. With any
                // other flag value, taps are ignored.
                if (getIntent().getIntExtra("flag", 0) == 1){ //flag 为1 时返回所选银行卡
                    Intent intent = new Intent();
                    intent.putExtra("bankCartMode", (BankCartMode) BankMangerActivity.this.data.get(position));
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        };
        return adapter;
    }

    /**
     * Asks the server to delete the card at position, then removes the row locally on success
     * instead of reloading the whole list.
     */
    private void delete(final int position) {

        // params is shared with getInfoFromNet, so it is cleared first; otherwise its "type" key
        // would be sent along with the delete.
        params.clear();
        showProgressDialog();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("cardId", ((BankCartMode) data.get(position)).getCard_id());
        // The request runs on the io scheduler and results come back on the main thread, and
        // bindToLifecycle ties the stream to this activity's lifecycle.
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("card_delete",params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dimissDialog();
                        e.printStackTrace();
                        ToastUtil.show(BankMangerActivity.this, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean response) {
                        if ("200".equals(response.getStatus())) {
                            // Removing the last card leaves an empty list. Resetting view to null
                            // marks the list as not built, so the empty layout replaces it and
                            // later loads go through the first-load path again.
                            data.remove(position);
                            if (data == null || data.size() == 0) {
                                view = null;
                                initErrorView(1);
                            } else {
                                adapter.setData(data);
                                adapter.notifyDataSetChanged();
                            }
                        } else if ("400".equals(response.getStatus())) {
                            ToastUtil.show(BankMangerActivity.this, response.getMessage());
                        }
                    }
                });

    }

    @Override
    protected void initStatusBar() {
        // Replaces the inherited status bar content with a title bar whose back button is handled
        // in onClick under ib_back.
        View bar = View.inflate(this, R.layout.complain_activity_bar, null);
        aflCommonStatusBar.removeAllViews();
        tvTitle = (TextView) bar.findViewById(R.id.tv_title);
        tvTitle.setText("银行卡管理");
        ibBack = (ImageButton) bar.findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        aflCommonStatusBar.addView(bar);
    }

    @Override
    public void setCommonColor(AutoRelativeLayout autoRelativeLayout) {

    }

    /**
     * refreshType 0 is a normal load that shows the progress dialog. refreshType 1 is a
     * pull-to-refresh that must end refreshLayout's animation in both onCompleted and onError. The
     * "type" extra from the starting intent, default 0, is passed to the server unchanged.
     */
    @Override
    public void getInfoFromNet(final int refreshType) {
        if (refreshType == 0) {
            showProgressDialog();
        }
        params.clear();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("type",getIntent().getIntExtra("type",0));
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("get_card_list",params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();
                        if (refreshType == 1)
                            refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dimissDialog();
                        e.printStackTrace();
                        if (refreshType == 1)
                            refreshLayout.refreshComplete();
                        // view is still null when the list has never been built, so a full error
                        // page with a refresh button is shown. Otherwise the existing list stays
                        // visible and only a toast appears.
                        if (view == null)
                            initErrorView(0);
                        else
                            ToastUtil.show(BankMangerActivity.this, getString(R.string.net_or_service_error_please_try_again));

                    }

                    @Override
                    public void onNext(ResponseBean response) {
                        if ("200".equals(response.getStatus())){
                            // data is replaced by the parsed list. On a refresh, refreshData diffs
                            // it against the adapter's old list. On a normal load, a non-empty
                            // result builds the list, and an empty one shows the empty layout only
                            // if no list exists yet.
                            data = gson.fromJson(response.getData(),
                                    new TypeToken<ArrayList<BankCartMode>>() {
                                    }.getType());
                            if (refreshType == 1)
                                refreshData();
                            else if (data != null && data.size() > 0)
                                initView();
                            else {
                                if (view == null)
                                    initErrorView(1);
                            }
                        }else {
                            if (view == null)
                                initErrorView(0);
                            ToastUtil.show(BankMangerActivity.this,response.getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    protected void refreshData() {
        // Diffs the adapter's current list against the new data with move detection on, dispatches
        // the changes, then hands the adapter the new list. Both run on the main thread before the
        // next layout pass, so rebound rows read the new list.
        final DiffUtil.DiffResult manyInfoResult = DiffUtil.calculateDiff(new BankListDiffCallBack(adapter.getData(), data), true);
        manyInfoResult.dispatchUpdatesTo(adapter);
        adapter.setData(data);
        recycle.scrollToPosition(0);
    }

    @Override
    public void initErrorView(int type) {
        // type 0 shows the network-error page with a refresh button. type 1 shows the no-cards
        // layout with an add-card link. Any other value leaves the content area empty.
        aflCommon.removeAllViews();
        if (errorAndNoInfo == null)
            errorAndNoInfo = View.inflate(this, R.layout.common_no_data, null);
        errorAndNoInfo.setBackgroundColor(Color.parseColor("#efefef"));
        tvReason = (TextView) errorAndNoInfo.findViewById(R.id.tv_reason);
        tvSnugHint = (TextView) errorAndNoInfo.findViewById(R.id.tv_snug_hint);
        btnRefresh = (Button) errorAndNoInfo.findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(this);
        if (type == 0) {//网络断开
            tvReason.setText(R.string.net_crash);
            tvSnugHint.setVisibility(View.VISIBLE);
            btnRefresh.setVisibility(View.VISIBLE);
            aflCommon.addView(errorAndNoInfo);
        } else if (type == 1) {//网络正常 无服务数据
            aflCommon.removeAllViews();
            if (noInfo == null)
                noInfo = View.inflate(this, R.layout.no_data, null);
            tvDddBank = (TextView) noInfo.findViewById(R.id.tv_add_bank);
            tvDddBank.setOnClickListener(this);
            aflCommon.addView(noInfo);
        }

    }

    @Override
    public void initFooterView() {
        // The add-card footer button appears only when the starting intent's "type" extra is 3.
        if (getIntent().getIntExtra("type",0) == 3){
            afl_common_footer.removeAllViews();
            Button button = new Button(this);
            button.setText("添加银行卡");
            button.setBackgroundColor(Color.parseColor("#ffffff"));
            // The 30 px design size is converted with px2dp, and setTextSize(float) reads that
            // number as sp.
            button.setTextSize(DensityUtil.px2dp(this,30));
            button.setTextColor(Color.parseColor("#19b963"));
            button.getPaint().setFakeBoldText(true);
            button.setLayoutParams(new AutoLinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same request code 1123 as the empty-state link, so onActivityResult
                    // reloads after either path.
                    startActivityForResult(new Intent(BankMangerActivity.this, AddBankActivity.class),1123);
                }
            });
            afl_common_footer.addView(button);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.tv_add_bank://点击添加银行卡
                startActivityForResult(new Intent(this, AddBankActivity.class),1123);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from AddBankActivity triggers a reload. It uses refreshType 0, so the
        // progress dialog shows and an empty or non-empty result is handled as on a first load.
        if (requestCode == 1123 &&resultCode == Activity.RESULT_OK){ //说明添加银行卡成功 更新列表
            getInfoFromNet(0);
        }
    }
}
