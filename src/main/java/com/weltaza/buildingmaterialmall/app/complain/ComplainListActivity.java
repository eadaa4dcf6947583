/*
 * Lists the current user's complaints and lets the user delete or add them. getInfoFromNet
 * requests "complaint_feedback_list" by the user's mobile number and parses the reply into the
 * shared data list; an initial load builds the list view, while a pull-to-refresh (type 1) diffs
 * the new list into the existing adapter through refreshData. The adapter's delete callback asks
 * for confirmation, then delete removes the entry on the server and, on success, locally. The
 * footer button opens AddComplainActivity with request code 1002, and a RESULT_OK return reloads
 * the list. The inherited view field being null is how the callbacks tell that no list is shown
 * yet.
 */
package com.weltaza.buildingmaterialmall.app.complain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonListActivity;
import com.weltaza.buildingmaterialmall.app.complain.adapter.ComplainListAdapter;
import com.weltaza.buildingmaterialmall.app.complain.adapter.ComplainListDiffCallBack;
import com.weltaza.buildingmaterialmall.app.complain.add_complain.AddComplainActivity;
import com.weltaza.buildingmaterialmall.entity.ComplainListMode;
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

public class ComplainListActivity extends CommonListActivity {
    private ImageButton ibBack;
    private TextView tvTitle;
    private ComplainListAdapter adapter;
    /**
     * Created on the first delete request and reused afterwards; its title and both listeners are
     * set again on every use.
     */
    private HintDialog deleteHint;

    @Override
    public RecyclerView.Adapter createAdapter() {
        // The adapter gets the shared data list, and its deleteComplain hook is overridden so a
        // delete always passes through the confirmation dialog.
        adapter = new ComplainListAdapter(this, data) {
            @Override
            public void deleteComplain(final int position) {
                if (deleteHint == null) {
                    deleteHint = new HintDialog(ComplainListActivity.this);
                }
                deleteHint.setHintDialogHintStatus(View.GONE)
                        .setTitleText("确定要删除该条投诉吗")
                        .setCancelListener("取消", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                deleteHint.dismiss();
                            }
                        })
                        .setConfirmListener("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                deleteHint.dismiss();
                                // The dialog is dismissed before the request starts, so only the
                                // progress dialog remains visible.
                                delete(position);
                            }
                        }).show();
            }
        };
        return adapter;
    }

    private void delete(final int position) {
        params.clear();
        showProgressDialog();
        // The complaint id comes from the entry at the position captured when the delete was
        // requested.
        params.put("complain_id", ((ComplainListMode) data.get(position)).getComplain_id());
        RetrofitManager.getInstance().
                create(CommonService.class)
                .getData(new RequestBean.JsonMsg("delete_complaint", params).toJson())
                .compose(bindToLifecycle())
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
                        // A network failure only shows a toast; the list on screen is not changed.
                        ToastUtil.show(ComplainListActivity.this, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {
                            // The entry is removed locally only after the server answers 200, so a
                            // refused delete leaves the list as it was.
                            data.remove(position);
                            if (data == null || data.size() == 0) {
                                // Clearing view once the last entry is gone shows the empty-state
                                // view and makes later load failures take the error-view branch in
                                // getInfoFromNet.
                                view = null;
                                initErrorView(1);
                            } else {
                                adapter.setData(data);
                                adapter.notifyDataSetChanged();
                            }
                        }else if ("400".equals(responseBean.getStatus())) {
                            ToastUtil.show(ComplainListActivity.this, responseBean.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void initStatusBar() {
        //状态栏
        View view = View.inflate(this, R.layout.complain_activity_bar, null);
        // Empties the base status bar so the complaint title bar replaces its contents.
        aflCommonStatusBar.removeAllViews();
        //控件初始化
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("投诉反馈");
        ibBack = (ImageButton) view.findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        aflCommonStatusBar.addView(view);
    }

    @Override
    public void initFooterView() {
        afl_common_footer.removeAllViews();
        //添加按钮布局
        Button button = new Button(this);
        button.setText("添加新投诉");
        button.setBackgroundColor(Color.parseColor("#22c75e"));
        button.setTextSize(DensityUtil.px2dp(this, 39));
        button.setTextColor(Color.parseColor("#ffffff"));
        // Full width and text height, so the button forms a bar across the footer.
        AutoLinearLayout.LayoutParams params = new AutoLinearLayout.LayoutParams(
                AutoLinearLayout.LayoutParams.MATCH_PARENT,
                AutoLinearLayout.LayoutParams.WRAP_CONTENT);
        button.setLayoutParams(params);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1002 is matched in onActivityResult to reload the list after a
                // complaint is added.
                startActivityForResult(new Intent(ComplainListActivity.this, AddComplainActivity.class), 1002);
            }
        });
        afl_common_footer.addView(button);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the add screen triggers a reload; a cancelled add leaves the list
        // alone. The reload uses type 0, so it shows the progress dialog and rebuilds the view
        // instead of diffing.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            getInfoFromNet(0);
        }
    }

    @Override
    public void setCommonColor(AutoRelativeLayout afl) {
        afl.setBackgroundColor(Color.parseColor("#efefef"));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }

    @Override
    public void getInfoFromNet(final int type) {
        // Type 0 is a full load with a progress dialog; type 1 comes from pull-to-refresh and must
        // end the refresh in both onCompleted and onError.
        if (type == 0) {
            showProgressDialog();
        }
        params.clear();
        //获取手机号
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
        Subscription subscription = RetrofitManager.getInstance().
                create(CommonService.class)
                .getData(new RequestBean.JsonMsg("complaint_feedback_list", params).toJson())
                .compose(bindToLifecycle())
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
                        dimissDialog();
                        e.printStackTrace();
                        if (type == 1) {
                            //当网络出错
                            refreshLayout.refreshComplete();
                        }
                        // With no list shown yet a full error view replaces the page; otherwise
                        // the existing rows stay and only a toast reports the failure.
                        if (view == null) {
                            initErrorView(0);
                        } else {
                            //当数据不为空的时候
                            ToastUtil.show(ComplainListActivity.this, getString(R.string.net_or_service_error_please_try_again));
                        }
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {
                            //解析数据
                            data = gson.fromJson(responseBean.getData(), new TypeToken<ArrayList<ComplainListMode>>() {
                            }.getType());
                            if (type == 1) {
                                refreshData();
                            } else {
                                // On an initial load an empty reply shows the empty-state view
                                // only when nothing is shown yet; if rows are already displayed,
                                // for example when reloading after an add, they are left as they
                                // are.
                                if (data == null || data.size() <= 0) {
                                    if (view == null) {
                                        initErrorView(1);
                                    }
                                } else {
                                    initView();
                                }
                            }
                        } else {
                            // A non-200 status shows the error view only when nothing is shown
                            // yet, while the server's message is toasted in every case.
                            if (view == null) {
                                initErrorView(0);
                            }
                            ToastUtil.show(ComplainListActivity.this, responseBean.getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    protected void refreshData() {
        // The old list is read from the adapter before setData replaces it, and detectMoves set to
        // true lets the diff report moved rows as moves.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ComplainListDiffCallBack(adapter.getData(), data), true);
        diffResult.dispatchUpdatesTo(adapter);
        adapter.setData(data);
        // Jumps back to the first row so the top of the refreshed list is visible.
        recycle.scrollToPosition(0);
    }
}
