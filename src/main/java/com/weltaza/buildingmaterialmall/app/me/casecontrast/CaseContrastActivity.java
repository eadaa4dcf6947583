/*
 * Lists the user's case comparisons on a screen built on CommonListActivity, from which it
 * inherits the title, refresh layout, params map and gson used here. setCommonColor loads the list
 * last saved in SPUtil under "my_case_contrast", so cached rows can show before the network
 * answers. getInfoFromNet posts "api_grzx_fadb" with the user id, replaces the data field with the
 * parsed reply and updates that cache. The adapter's evaluate hook starts MyEvaluateActivity for a
 * row, and onActivityResult marks that row as evaluated. refreshData hands the current data field
 * to the adapter, because the cache read and each load replace the list object instead of filling
 * it.
 */
package com.weltaza.buildingmaterialmall.app.me.casecontrast;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonListActivity;
import com.weltaza.buildingmaterialmall.app.evaluate.MyEvaluateActivity;
import com.weltaza.buildingmaterialmall.entity.CaseContrastMode;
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

public class CaseContrastActivity extends CommonListActivity {
    private CaseContrastAdapter adapter;
    /**
     * Starts as an empty list so the adapter has something to count before any data arrives.
     */
    private ArrayList<CaseContrastMode> data = new ArrayList<>();
    @Override
    public RecyclerView.Adapter createAdapter() {
        // evaluate reads the data field at click time, so it uses whichever list the activity
        // holds then. The row's source, id and position go to MyEvaluateActivity, and the position
        // comes back in the result.
        adapter = new CaseContrastAdapter(data, this) {
            @Override
            public void evaluate(int position) {
                Intent in = new Intent(CaseContrastActivity.this, MyEvaluateActivity.class);
                in.putExtra("source", data.get(position).getSource());
                in.putExtra("source_id", data.get(position).getId());
                in.putExtra("position", position);
                startActivityForResult(in, MyEvaluateActivity.EVALUATE_SUSS);
            }
        };
        return adapter;

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EVALUATE_SUSS is the request code evaluate() starts MyEvaluateActivity with.
        if (requestCode == MyEvaluateActivity.EVALUATE_SUSS && resultCode == RESULT_OK) {
            //更新评价数据，
            int position = data.getIntExtra("position", -1);
            // 2 is a value the adapter draws as the gray already-evaluated button, which no longer
            // reacts to clicks.
            this.data.get(position).setIsNeedEvaluate(2);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void setCommonColor(AutoRelativeLayout relativeLayout) {
        relativeLayout.setBackgroundColor(Color.parseColor("#efefef"));
        tvTitle.setText("方案对比");

        // Restores the list cached by the last successful load. initView is only called when that
        // cache holds at least one entry; otherwise nothing is shown from the cache.
        data = (ArrayList<CaseContrastMode>) SPUtil.getObject(getApplicationContext(), "my_case_contrast", ArrayList.class);
        if (data != null && data.size() > 0) {
            initView();
        }

    }

    @Override
    public void getInfoFromNet(final int type) {
        params.clear();
        // Type 0 is a first load, shown with a progress dialog. Type 1 is a pull-to-refresh, whose
        // indicator is closed when the request ends.
        if (type == 0) {
            showProgressDialog();
        }
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        // The request runs on the io scheduler and its results arrive on the main thread.
        // bindToLifecycle ties the subscription to this activity's lifecycle.
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("api_grzx_fadb", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

                .subscribe(new Subscriber<ResponseBean>() {
                    // RxJava calls either onCompleted or onError, never both, so each of them
                    // closes the dialog and the refresh indicator.
                    @Override
                    public void onCompleted() {
                        dimissDialog();
                        if (type == 1) {
                            refreshLayout.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show(CaseContrastActivity.this, getString(R.string.net_or_service_error_please_try_again), Gravity.CENTER);
                        dimissDialog();
                        if (type == 1) {
                            refreshLayout.refreshComplete();
                        }
                        // The error view is shown only when there is no list, cached or loaded, so
                        // a failed refresh keeps the earlier rows visible.
                        if (data == null || data.size() == 0) {
                            initErrorView(0);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // The status is compared as the string "200". Any other status keeps the
                        // current list and only shows the server's message.
                        if ("200".equals(responseBean.getStatus())) {
                            data = gson.fromJson(responseBean.getData(), new TypeToken<ArrayList<CaseContrastMode>>() {
                            }.getType());
                            if (data == null || data.size() == 0) {
                                initErrorView(1);
                                // An empty reply also clears the cache, so the next start shows no
                                // old rows.
                                SPUtil.remove(CaseContrastActivity.this, "my_case_contrast");
                            } else {
                                // A non-empty reply is saved before initView, so the cache always
                                // matches the last list shown from the network.
                                SPUtil.setObject(CaseContrastActivity.this,"my_case_contrast",data);
                                initView();
                            }
                        } else {
                            //请求数据是错误码
                            ToastUtil.show(CaseContrastActivity.this, responseBean.getMessage());
                        }
                    }

                });
    }

    @Override
    protected void refreshData() {
        // The adapter holds a list reference, so it must be pointed at the newly replaced data
        // field before it is notified.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }


}
