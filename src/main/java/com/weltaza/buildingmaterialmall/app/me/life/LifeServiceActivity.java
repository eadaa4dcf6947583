/*
 * Shows the signed-in user's life-service orders in the list screen that CommonListActivity
 * provides, and lets the user send each unrated order off for evaluation. setCommonColor first
 * fills the list from the copy cached under "my_life_service". getInfoFromNet then fetches
 * "api_grzx_shfw", replaces the data field, rewrites or clears that cache, and asks the base class
 * to show the list or an empty view. Tapping evaluate opens MyEvaluateActivity for result, and
 * onActivityResult marks the returned row as rated without reloading.
 */
package com.weltaza.buildingmaterialmall.app.me.life;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonListActivity;
import com.weltaza.buildingmaterialmall.app.evaluate.MyEvaluateActivity;
import com.weltaza.buildingmaterialmall.entity.LifeServiceMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.SPUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LifeServiceActivity extends CommonListActivity {

    /**
     * Replaced as a whole by setCommonColor and onNext rather than filled in place, so the adapter
     * keeps the old list until refreshData passes it the new reference.
     */
    private ArrayList<LifeServiceMode> data = new ArrayList<LifeServiceMode>();
    private LifeServiceAdapter adapter;

    @Override
    public RecyclerView.Adapter createAdapter() {
        // The anonymous subclass supplies evaluate, which the adapter calls only for rows whose
        // is_pj is 0.
        adapter = new LifeServiceAdapter(data, this) {
            @Override
            public void evaluate(int position) {
                Intent intent = new Intent(LifeServiceActivity.this, MyEvaluateActivity.class);
                intent.putExtra("source", data.get(position).getSource());
                intent.putExtra("source_id", data.get(position).getId());
                intent.putExtra("position", position);
                // EVALUATE_SUSS has to match the requestCode check in onActivityResult; the
                // position is sent out and echoed back so the row can be found again.
                startActivityForResult(intent, MyEvaluateActivity.EVALUATE_SUSS);
            }
        };
        return adapter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Intent parameter hides the data field, hence this.data below. The row index comes
        // back from the position extra set in evaluate, and setting is_pj to 1 makes the button
        // show its rated state when the row rebinds.
        if (requestCode == MyEvaluateActivity.EVALUATE_SUSS && resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            this.data.get(position).setIs_pj(1);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void setCommonColor(AutoRelativeLayout head_top) {
        head_top.setBackgroundColor(Color.parseColor("#efefef"));
        tvTitle.setText("生活服务");
        // Runs before the network load so cached rows can appear at once; if nothing usable is
        // cached, initView is skipped and the screen waits for getInfoFromNet.
        data = SPUtil.getObject(getApplicationContext(), "my_life_service", ArrayList.class);
        if (data != null && data.size() > 0) {
            initView();
        }
    }

    @Override
    public void getInfoFromNet(final int type) {
        params.clear();
        // type 0 is the first load and gets a progress dialog; type 1 is a pull-to-refresh, whose
        // indicator is closed in onCompleted or onError.
        if (type == 0) {
            showProgressDialog();
        }
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("api_grzx_shfw", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();
                        if (type == 1) {
                            refreshLayout.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(LifeServiceActivity.this, getString(R.string.net_or_service_error_please_try_again),
                                Gravity.CENTER);
                        dimissDialog();
                        if (type == 1) {
                            refreshLayout.refreshComplete();
                        }
                        // The error view replaces the list only when there is nothing to show, so
                        // cached or earlier rows stay visible after a failed refresh.
                        if (data == null || data.size() == 0) {
                            initErrorView(0);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {
                            data = gson.fromJson(responseBean.getData(), new TypeToken<ArrayList<LifeServiceMode>>() {
                            }.getType());
                            // An empty reply also clears the cache, so the next launch shows no
                            // stale rows; a non-200 status only shows the message and keeps the
                            // current list.
                            if (data == null || data.size() == 0) {
                                initErrorView(1);
                                SPUtil.remove(LifeServiceActivity.this, "my_life_service");
                            } else {
                                SPUtil.setObject(LifeServiceActivity.this, "my_life_service", data);
                                initView();
                            }
                        } else {
                            ToastUtil.show(LifeServiceActivity.this, responseBean.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void refreshData() {
        // setData only swaps the adapter's list reference, so the full notify is needed to rebind
        // every row.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }
}
