/*
 * Shows the progress history of one complaint as a list. The complaint ids arrive as Intent extras
 * read in initStatusBar; getInfoFromNet sends them as a "complaint_progress_detail" request and
 * parses the reply into the shared data list. An initial load builds the view around the
 * ComplainScheduleAdapter made in createAdapter, and a pull-to-refresh (type 1) diffs the new
 * entries into that adapter in refreshData. Failures show the error view when nothing is displayed
 * yet, otherwise only a toast.
 */
package com.weltaza.buildingmaterialmall.app.complain;

import android.graphics.Color;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonListActivity;
import com.weltaza.buildingmaterialmall.app.complain.adapter.ComplainScheduleAdapter;
import com.weltaza.buildingmaterialmall.app.complain.adapter.ComplainScheduleDiffCallBack;
import com.weltaza.buildingmaterialmall.entity.ComplainScheduleMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ComplainScheduleActivity extends CommonListActivity {
    private ComplainScheduleAdapter adapter;
    private ImageButton ibBack;
    private TextView tvTitle;
    /**
     * Both default to -1 when the launching Intent lacks the extra, which makes getInfoFromNet
     * stop before sending anything.
     */
    private int complain_list_id, complain_id;

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Kept in a field so refreshData can read the old list from it and push the diff into it.
        adapter = new ComplainScheduleAdapter(this, data);
        return adapter;
    }

    @Override
    protected void initStatusBar() {
        // Read here because getInfoFromNet needs both ids; ComplainDetailActivity puts them under
        // these same keys.
        complain_id = getIntent().getIntExtra("complain_id", -1);
        complain_list_id = getIntent().getIntExtra("complain_list_id", -1);
        //状态栏
        View view = View.inflate(this, R.layout.complain_activity_bar, null);
        aflCommonStatusBar.removeAllViews();
        //控件初始化
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("投诉进度详情");
        ibBack = (ImageButton) view.findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        aflCommonStatusBar.addView(view);
    }

    @Override
    public void setCommonColor(AutoRelativeLayout afl) {
        afl.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void getInfoFromNet(final int type) {
        // Type 0 is the initial load with a progress dialog; type 1 is a pull-to-refresh.
        if (type == 0) {
            showProgressDialog();
        }
        // params is shared, so it is emptied before this request's ids are added.
        params.clear();
        // When an id is missing, the method dismisses any dialog shown above for type 0 and
        // returns after the toast.
        if (complain_list_id == -1 || complain_id == -1) {
            dimissDialog();
            ToastUtil.show(this, "数据丢失，请返回列表刷新数据重试");
            return;
        }
        params.put("complain_id", complain_id);
        params.put("complain_list_id", complain_list_id);
        Subscription subscription = RetrofitManager.getInstance().
                create(CommonService.class)
                .getData(new RequestBean.JsonMsg("complaint_progress_detail", params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();
                        // The refresh layout is completed on both the completion and the error
                        // path, so a type 1 load always ends the refresh.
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
                        // A full error view replaces the page only when nothing is shown yet;
                        // otherwise the current entries stay and a toast reports the failure.
                        if (view == null) {
                            initErrorView(0);
                        } else {
                            ToastUtil.show(ComplainScheduleActivity.this, getString(R.string.net_or_service_error_please_try_again));
                        }
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {
                            //解析数据
                            data = gson.fromJson(responseBean.getData(), new TypeToken<ArrayList<ComplainScheduleMode>>() {
                            }.getType());
                            // Unlike the complaint list, an empty reply on an initial load still
                            // builds the view rather than showing the empty-state view.
                            if (type == 1) {
                                refreshData();
                            } else {
                                initView();
                            }
                        } else {
                            if (view == null) {
                                initErrorView(0);
                            }
                            ToastUtil.show(ComplainScheduleActivity.this, responseBean.getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);

    }

    @Override
    protected void refreshData() {
        // The old list is read from the adapter before setData replaces it, so the diff compares
        // previous and new entries; detectMoves is true.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ComplainScheduleDiffCallBack(adapter.getData(), data), true);
        diffResult.dispatchUpdatesTo(adapter);
        // The adapter takes the new list after the diff is dispatched; unlike the complaint list,
        // no scroll to the top follows.
        adapter.setData(data);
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
}
