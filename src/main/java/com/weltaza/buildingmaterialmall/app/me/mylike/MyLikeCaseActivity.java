/*
 * Lists the cases the signed-in user has saved, lets the user unsave one after a confirmation
 * dialog, and opens a case's detail screen for result. setCommonColor shows the copy cached under
 * "my_like_case" first. getInfoFromNet then reloads from "case_collect_list", whose data is a JSON
 * object that holds the array under case_list. removeCaseFromLike calls "case_collect_remove" and
 * drops the row only after the success dialog is dismissed, keeping the cache in step. itemClick
 * records currentPosition so that onActivityResult can update that row's counters locally instead
 * of fetching again.
 */
package com.weltaza.buildingmaterialmall.app.me.mylike;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonListActivity;
import com.weltaza.buildingmaterialmall.app.decoration.DecorationCaseDetailActivity;
import com.weltaza.buildingmaterialmall.app.decoration.adapter.CaseAdapter;
import com.weltaza.buildingmaterialmall.app.decoration.fragment.CaseFragment;
import com.weltaza.buildingmaterialmall.entity.CaseMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.SPUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyLikeCaseActivity extends CommonListActivity {
    @Override
    public RecyclerView.Adapter createAdapter() {
        // The anonymous subclass supplies enroll, used here as the unsave action behind a
        // confirmation dialog, and itemClick, which opens the detail screen.
        adapter = new CaseAdapter(data, this, CaseAdapter.MY_LIKE) {
            @Override
            public void enroll(final int position) {
                new SweetAlertDialog(MyLikeCaseActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确定取消收藏？")
                        .setContentText("小主，建议您继续收藏喔~")
                        .setConfirmText("狠心取消")
                        .setCancelText("继续收藏")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismiss();
                                // Only the confirm button starts the request; position is the
                                // index captured when the dialog was opened.
                                removeCaseFromLike(position);
                            }
                        })
                        .show();
            }

            @Override
            public void itemClick(int position) {
                // onActivityResult uses this index to find the row the detail screen was about; it
                // changes only on the next item tap.
                currentPosition = position;
                Intent intent = new Intent(MyLikeCaseActivity.this, DecorationCaseDetailActivity.class);
                intent.putExtra("decorate_id", data.get(position).getCase_id());
                // The cast selects putExtra's Serializable overload, so the row object must
                // implement Serializable or the cast throws.
                intent.putExtra("caseMode", (Serializable) data.get(position));
                intent.putExtra("type", data.get(position).getType());
                startActivityForResult(intent, CaseFragment.BACK_FORM_CASE_DETAIL);
            }
        };
        return adapter;
    }

    private void removeCaseFromLike(final int position) {
        params.clear();
        // Cannot be cancelled by the user; onNext and onError each dismiss it, and onCompleted
        // does nothing.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("正在取消收藏");
        pDialog.setCancelable(false);
        pDialog.show();
        params.put("decorate_id", data.get(position).getCase_id());
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("case_collect_remove", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        pDialog.dismiss();
                        new SweetAlertDialog(MyLikeCaseActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("取消失败")
                                .setContentText(getString(R.string.net_or_service_error_please_try_again))
                                .show();
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        pDialog.dismiss();
                        if ("200".equals(responseBean.getStatus())) {
                            SweetAlertDialog successDialog = new SweetAlertDialog(MyLikeCaseActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                            successDialog.setTitleText("取消成功")
                                    .setContentText("小主，记得回来哦~~")
                                    .setConfirmText("知道了")
                                    .show();
                            // Removal waits until the success dialog is closed, so the row stays
                            // on screen while the dialog shows; position is the index captured
                            // when the unsave was confirmed.
                            successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    data.remove(position);
                                    // When the last saved case is gone, view is set to null and
                                    // the cache is removed before the empty view is shown, so a
                                    // later launch does not bring back the removed case.
                                    if (data == null || data.size() == 0) {
                                        view = null;
                                        SPUtil.remove(MyLikeCaseActivity.this, "my_like_case");
                                        initErrorView(1);
                                        return;
                                    }
                                    // The shortened list is cached again so that a relaunch
                                    // matches what is on screen, and then every row is rebound.
                                    SPUtil.setObject(MyLikeCaseActivity.this, "my_like_case", data);
                                    adapter.setData(data);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        } else if ("400".equals(responseBean.getStatus())) {
                            new SweetAlertDialog(MyLikeCaseActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("取消失败")
                                    .setContentText(responseBean.getData())
                                    .show();
                        }
                    }
                });
    }

    public static int BACK_FORM_CASE_DETAIL = 1021;
    int currentPosition;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the detail screen means the case was liked there, so the row is flagged
        // as liked and its like count goes up by one. Both branches raise the counter read by
        // getCheck only on the first visit, guarded by isCheck, and then set that flag: a row at 5
        // with isCheck false becomes 6 with isCheck true, and opening it again leaves 6.
        if (requestCode == BACK_FORM_CASE_DETAIL && resultCode == RESULT_OK) {
            this.data.get(currentPosition).setLike(true);
            if (!this.data.get(currentPosition).isCheck()) {
                this.data.get(currentPosition).setCheck(this.data.get(currentPosition).getCheck() + 1);
            }
            this.data.get(currentPosition).setCheck(true);
            this.data.get(currentPosition).setLike(this.data.get(currentPosition).getLike() + 1);
            adapter.notifyItemChanged(currentPosition);
        } else if (requestCode == BACK_FORM_CASE_DETAIL) {
            if (!this.data.get(currentPosition).isCheck()) {
                this.data.get(currentPosition).setCheck(this.data.get(currentPosition).getCheck() + 1);
            }
            this.data.get(currentPosition).setCheck(true);
            adapter.notifyItemChanged(currentPosition);
        }
    }

    private ArrayList<CaseMode> data = new ArrayList<CaseMode>();
    private CaseAdapter adapter;

    @Override
    public void setCommonColor(AutoRelativeLayout head_top) {
        head_top.setBackgroundColor(Color.parseColor("#efefef"));
        tvTitle.setText("我的收藏");
        // Cached rows appear before the network load; without a usable cache, initView is skipped.
        data = SPUtil.getObject(getApplicationContext(), "my_like_case", ArrayList.class);
        if (data != null && data.size() > 0) {
            initView();
        }
    }

    @Override
    public void getInfoFromNet(final int type) {
        params.clear();
        if (type == 0) {
            showProgressDialog();
        }
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());

        RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("case_collect_list", params).toJson())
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
                        ToastUtil.show(MyLikeCaseActivity.this, getString(R.string.net_or_service_error_please_try_again),
                                Gravity.CENTER);
                        dimissDialog();
                        if (type == 1) {
                            refreshLayout.refreshComplete();
                        }
                        // Rows already shown stay after a failed reload; the error view appears
                        // only when there is nothing to show.
                        if (data == null || data.size() == 0) {
                            initErrorView(0);
                        }
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {
                            try {
                                // Unlike the life-service reply, the array sits under case_list
                                // inside the data object. If that object is malformed, the error
                                // is only logged and the current list and cache stay as they were;
                                // onCompleted still closes the dialogs.
                                JSONObject object = new JSONObject(responseBean.getData());
                                String dataStr = object.getString("case_list");
                                data = gson.fromJson(dataStr, new TypeToken<ArrayList<CaseMode>>() {
                                }.getType());
                                // An empty list also clears the cache, so a later launch does not
                                // show cases that are no longer saved.
                                if (data == null || data.size() == 0) {
                                    initErrorView(1);
                                    SPUtil.remove(MyLikeCaseActivity.this, "my_like_case");
                                } else {
                                    SPUtil.setObject(MyLikeCaseActivity.this, "my_like_case", data);
                                    initView();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            ToastUtil.show(MyLikeCaseActivity.this, responseBean.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void refreshData() {
        // Each load replaces data with a new list, so the adapter is given the current reference
        // and every row is rebound.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }
}
