/*
 * Shows one complaint's details. initStatusBar reads the complaint ids from the launching Intent,
 * getInfoFromNet sends them as a "complaint_detail" request, and a 200 reply is parsed into
 * complainDetailMode before initView builds the page. initView inflates the content layout, fills
 * the text fields through initData and shows the complaint's images in a three-column grid.
 * Tapping the progress row opens ComplainScheduleActivity with the same two ids, and the back
 * button finishes the activity. A failed request or a non-200 reply swaps in the error view
 * instead.
 */
package com.weltaza.buildingmaterialmall.app.complain;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_activity.CommonListActivity;
import com.weltaza.buildingmaterialmall.app.complain.adapter.ComplainDetailAdapter;
import com.weltaza.buildingmaterialmall.entity.ComplainDetailMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoRelativeLayout;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ComplainDetailActivity extends CommonListActivity {
    private ImageButton ibBack;
    private TextView tvTitle;
    /**
     * Both ids come from Intent extras and stay -1 when an extra is absent; getInfoFromNet sends
     * no request while either of them is -1.
     */
    private int complain_list_id, complain_id;
    private TextView tvSchedule, tvScheduleDescription, tvComplainObject, tvComplainType, tvContentDescription;
    private AutoRelativeLayout arl_to_check_schedule;
    /**
     * Set only in onNext on a 200 reply; initView and initData read it throughout, so they must
     * run after a successful parse.
     */
    private ComplainDetailMode complainDetailMode;

    @Override
    protected void initStatusBar() {
        // Read here because getInfoFromNet needs both ids; the -1 default marks an extra the
        // caller did not supply.
        complain_id = getIntent().getIntExtra("complain_id", -1);
        complain_list_id = getIntent().getIntExtra("complain_list_id", -1);
        //状态栏
        View view = View.inflate(this, R.layout.complain_activity_bar, null);
        // Empties the base status bar so the complaint title bar replaces its contents instead of
        // being added beside them.
        aflCommonStatusBar.removeAllViews();
        //控件初始化
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText("投诉详情");
        ibBack = (ImageButton) view.findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        aflCommonStatusBar.addView(view);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return null;
    }


    @Override
    public void getInfoFromNet(int type) {
        // Type 0 is the initial load, and only that load shows a progress dialog.
        if (type == 0) {
            showProgressDialog();
        }
        // params is shared with other requests, so it is emptied before this request's two ids are
        // added.
        params.clear();
        // When an id is missing, the method dismisses any dialog shown just above for type 0 and
        // returns after the toast.
        if (complain_list_id == -1 || complain_id == -1) {
            dimissDialog();
            ToastUtil.show(this, "数据丢失，请返回列表刷新数据重试");
            return;
        }
        params.put("complain_id", complain_id);
        params.put("complain_list_id", complain_list_id);
        // The request runs on the io scheduler and its results are delivered on the main thread,
        // so the callbacks can touch views; the subscription is kept in compositeSubscription.
        Subscription subscription = RetrofitManager.getInstance().
                create(CommonService.class)
                .getData(new RequestBean.JsonMsg("complaint_detail", params).toJson())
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
                        initErrorView(0);
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Putting the literal first means a null status falls into the error
                        // branch instead of throwing.
                        if ("200".equals(responseBean.getStatus())) {
                            complainDetailMode = gson.fromJson(responseBean.getData(), ComplainDetailMode.class);
                            // initView runs only after the model is assigned, because it reads the
                            // model to fill the page.
                            initView();
                        } else {
                            initErrorView(0);
                            ToastUtil.show(ComplainDetailActivity.this, responseBean.getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * 设置基本布局颜色
     *
     * @param afl
     */
    @Override
    public void setCommonColor(AutoRelativeLayout afl) {
        afl.setBackgroundColor(Color.parseColor("#ffffff"));
    }

    @Override
    public void initView() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_complain_detail, null);
        // Removes any earlier content, such as an error view, before the detail layout is added.
        aflCommon.removeAllViews();
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.sv_content);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        aflCommon.addView(view);
        tvSchedule = (TextView) view.findViewById(R.id.tv_schedule);
        tvScheduleDescription = (TextView) view.findViewById(R.id.tv_schedule_description);
        tvComplainObject = (TextView) view.findViewById(R.id.tv_complain_object);
        tvComplainType = (TextView) view.findViewById(R.id.tv_complain_type);
        tvContentDescription = (TextView) view.findViewById(R.id.tv_content_description);
        // Must come after the five findViewById calls above, because initData writes into those
        // text views.
        initData();
        arl_to_check_schedule = (AutoRelativeLayout) view.findViewById(R.id.arl_to_check_schedule);
        arl_to_check_schedule.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rlv_recycle);
        // Three images per row; vertical scrolling is disabled so the grid does not scroll on its
        // own.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setAdapter(new ComplainDetailAdapter(this, complainDetailMode.getCl_imgs()));
    }

    private void initData() {
        tvSchedule.setText("最新进度：" + complainDetailMode.getCl_status());

        tvScheduleDescription.setText(complainDetailMode.getCl_new_content());

        tvComplainObject.setText("投诉对象：" + complainDetailMode.getCl_object());

        tvComplainType.setText("投诉类别：" + complainDetailMode.getCl_class());

        // The two leading full-width spaces indent the first line of the complaint text.
        tvContentDescription.setText("　　" + complainDetailMode.getCl_content());
    }

    @Override
    public void onClick(View view) {
        // The base class sees the click first; this override handles only the back button and the
        // progress row.
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.arl_to_check_schedule:
                // Uses the same extra keys ComplainScheduleActivity reads, so that screen can
                // request the progress of this complaint.
                intent = new Intent(this, ComplainScheduleActivity.class);
                intent.putExtra("complain_id", complain_id);
                intent.putExtra("complain_list_id", complain_list_id);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void refreshData() {
    }
}
