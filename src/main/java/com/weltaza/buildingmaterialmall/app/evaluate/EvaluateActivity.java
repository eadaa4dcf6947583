/*
 * Shows the evaluation overview for the user's sign-up. It requests the "pj_index" data, inflates
 * a content view with the current building site and the status of three evaluations (designer,
 * foreman, decoration company), and swaps in an error view when the request fails or the account
 * is refused. State runs through baoming_id: it starts at 0, is replaced by the id each response
 * returns, changes when another site is picked in ServerSiteDialog, and is sent with every request
 * and to SpecificEvaluateActivity. initData writes the status labels and onClick reads them back
 * to choose the "status" extra, so label text and click logic must change together. Returning from
 * SpecificEvaluateActivity with RESULT_OK reloads the data.
 */
package com.weltaza.buildingmaterialmall.app.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.entity.BuildingMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.widgets.ServerSiteDialog;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 评价
 */
public class EvaluateActivity extends WrapActivity implements View.OnClickListener {

    private ImageButton ibBack;
    private TextView tvReason;
    private TextView tvSnugHint;
    private ImageView iv_image;
    private Button btnRefresh;
    /**
     * Error or no-data layout, inflated on the first initErrorView call and reused after that.
     */
    private View errorAndNoInfo;
    public AutoFrameLayout aflCommon;
    /**
     * Content layout. It stays null until the first successful response, and its being non-null
     * stops later reloads from inflating it again.
     */
    private View view;
    private Intent intent;
    private ImageButton ib_select_site;
    private TextView tv_construction;
    private TextView tv_designer;
    private AutoLinearLayout all_construction,all_decorate_company, all_designer, all_content1;
    private BuildingMode buildingMode;
    private TextView tv_build_site, tv_decorate_company;
    private ServerSiteDialog serverSiteDialog;
    /**
     * The first request sends 0; each successful response replaces it with the id it carries, and
     * the site picker replaces it with the chosen site's id.
     */
    private int baoming_id = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        aflCommon = (AutoFrameLayout) findViewById(R.id.afl_common);
        ibBack = (ImageButton) findViewById(R.id.ib_back);
        ibBack.setOnClickListener(this);
        // Only the back button is wired here; the content view is built after the first response
        // arrives.
        getData();
    }

    private void getData() {
        showProgressDialog();
        // params is a shared map that is not declared in this class. It is cleared so keys from
        // earlier requests are not sent again.
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("baoming_id", baoming_id);
        // The request runs on the io scheduler and its callbacks run on the main thread.
        // bindToLifecycle ends the stream with the activity's lifecycle, and the subscription is
        // also kept in compositeSubscription.
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("pj_index", params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        dimissDialog();
                        // Turns back the arrow that was flipped up when the site picker opened.
                        // The guard matters because ib_select_site exists only after initView, and
                        // a nonzero baoming_id can only come from a response that ran initView or
                        // from the picker inside that view.
                        if (baoming_id != 0) {
                            ib_select_site.setImageResource(R.mipmap.arrow_down);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        dimissDialog();
                        if (baoming_id != 0) {
                            ib_select_site.setImageResource(R.mipmap.arrow_down);
                        }
                        e.printStackTrace();
                        // If the first load fails (baoming_id still 0), the whole screen becomes
                        // the network error view with a refresh button. Later failures, such as
                        // after switching sites, keep the current content and only show a toast.
                        if (baoming_id == 0) {
                            initErrorView(0);
                        } else {
                            ToastUtil.show(EvaluateActivity.this, getResources().getString(R.string.net_crash));
                        }
                    }
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Status and error are compared as strings. Only status 400 together with
                        // error 2048 shows the not-signed-up view, and any other non-200 response
                        // leaves the screen as it is.
                        if ("200".equals(responseBean.getStatus())) {
                            buildingMode = gson.fromJson(responseBean.getData(), BuildingMode.class);
                            baoming_id = buildingMode.getBaoming_id();
                            // Inflated once, so later reloads only rewrite the labels.
                            if (view == null) {
                                initView();
                            }
                            initData();
                        } else if ("400".equals(responseBean.getStatus()) && "2048".equals(responseBean.getError())) {
                            initErrorView(1);
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 222 is the request code for all three SpecificEvaluateActivity launches. Reloading
            // with the current baoming_id shows the updated statuses.
            if (requestCode == 222) {
                getData();
            }
        }
    }

    private void initData() {
        // With exactly one site the picker arrow is hidden. Otherwise the site whose baoming_id
        // matches the response's id is shown with the arrow visible, and if none matches the
        // previous site text stays.
        if (buildingMode.getAddress_list().size() == 1) {
            tv_build_site.setText(buildingMode.getAddress_list().get(0).getAddress());
            ib_select_site.setVisibility(View.GONE);
        } else {
            for (BuildingMode.BuildingInfo buildingInfo : buildingMode.getAddress_list()) {
                if (buildingInfo.getBaoming_id() == buildingMode.getBaoming_id()) {
                    tv_build_site.setText(buildingInfo.getAddress());
                    ib_select_site.setVisibility(View.VISIBLE);
                }
            }
        }
        // Type 1 fills the designer label, 2 the foreman and 3 the decoration company; any other
        // type is ignored. For example, a type 1 entry with is_exists 1 and is_effective 0 gets
        // the editable label, and onClick later maps that label to status 0.
        for (BuildingMode.EvaluateInfo evaluateInfo : buildingMode.getPj_list()) {
            switch (evaluateInfo.getType()) {
                case 1:
                    // 设计师评价
                    if (evaluateInfo.getIs_exists() == 0) {
                        tv_designer.setText("暂无评价");
                    } else if (evaluateInfo.getIs_exists() == 1) {
                        if (evaluateInfo.getIs_effective() == 0) {
                            tv_designer.setText("已评价（可编辑）");
                        } else {
                            tv_designer.setText("已生效");
                        }
                    }
                    break;
                case 2:
                    // 工长评价
                    if (evaluateInfo.getIs_partial() == 0) {
                        tv_construction.setText("暂无评价");
                    } else if (evaluateInfo.getIs_partial() == 1) {
                        if (evaluateInfo.getIs_exists() == 0) {
                            tv_construction.setText("部分评价（可编辑）");
                        } else if (evaluateInfo.getIs_exists() == 1) {
                            if (evaluateInfo.getIs_effective() == 0) {
                                tv_construction.setText("已评价（可编辑）");
                            } else {
                                tv_construction.setText("已生效");
                            }
                        }
                    }
                    break;
                case 3:
                    // 装饰公司评价
                    if (evaluateInfo.getIs_exists() == 0) {
                        tv_decorate_company.setText("暂无评价");
                    } else if (evaluateInfo.getIs_exists() == 1) {
                        if (evaluateInfo.getIs_effective() == 0) {
                            tv_decorate_company.setText("已评价（可编辑）");
                        } else {
                            tv_decorate_company.setText("已生效");
                        }
                    }
                    break;
            }
        }
    }

    private void initView() {
        // Clears whatever fills the frame, including an error view left by an earlier failure.
        aflCommon.removeAllViews();
        view = LayoutInflater.from(this).inflate(R.layout.activity_evaluate_content, null);
        all_decorate_company = (AutoLinearLayout) view.findViewById(R.id.all_decorate_company);
        all_construction = (AutoLinearLayout) view.findViewById(R.id.all_construction);
        all_designer = (AutoLinearLayout) view.findViewById(R.id.all_designer);
        tv_build_site = (TextView) view.findViewById(R.id.tv_build_site);
        all_content1 = (AutoLinearLayout) view.findViewById(R.id.all_content1);
        // The site row opens the site picker in onClick.
        all_content1.setOnClickListener(EvaluateActivity.this);
        tv_designer = (TextView) view.findViewById(R.id.tv_designer);
        tv_construction = (TextView) view.findViewById(R.id.tv_construction);
        ib_select_site = (ImageButton) view.findViewById(R.id.ib_select_site);
        tv_decorate_company = (TextView) view.findViewById(R.id.tv_decorate_company);
        all_designer.setOnClickListener(this);
        all_construction.setOnClickListener(this);
        all_decorate_company.setOnClickListener(this);
        aflCommon.addView(view);
    }

    @Override
    public void initToolBar() {

    }

    /**
     * Type 0 means a network failure and shows the refresh button. Type 1 means the user is not
     * signed up and hides it. Any other value adds the layout with no changes.
     */
    public void initErrorView(int type) {
        aflCommon.removeAllViews();
        if (errorAndNoInfo == null) {
            errorAndNoInfo = View.inflate(this, R.layout.common_no_data, null);
        }
        iv_image = (ImageView) errorAndNoInfo.findViewById(R.id.iv_image);
        tvReason = (TextView) errorAndNoInfo.findViewById(R.id.tv_reason);
        tvSnugHint = (TextView) errorAndNoInfo.findViewById(R.id.tv_snug_hint);
        btnRefresh = (Button) errorAndNoInfo.findViewById(R.id.btn_refresh);
        // The refresh button leads back to getData through onClick.
        btnRefresh.setOnClickListener(this);
        if (type == 0) {
            iv_image.setImageResource(R.mipmap.wlbk_xx_png);
            tvReason.setText(R.string.net_crash);
            tvSnugHint.setVisibility(View.VISIBLE);
            btnRefresh.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            tvReason.setText("您目前未签约星河装修服务\n不能够使用评价功能");
            tvSnugHint.setVisibility(View.GONE);
            iv_image.setImageResource(R.mipmap.pj_wtgyh_png);
            btnRefresh.setVisibility(View.GONE);
        }
        aflCommon.addView(errorAndNoInfo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.btn_refresh:
                getData();
                break;
            case R.id.all_content1:
                // The picker opens only when there is more than one site. The arrow flips up here
                // and is flipped back down in getData's completion or error callback.
                if (buildingMode.getAddress_list().size() > 1) {
                    ib_select_site.setImageResource(R.mipmap.arrow_up);
                    serverSiteDialog = new ServerSiteDialog(EvaluateActivity.this,buildingMode.getAddress_list()) {
                        @Override
                        public void setOnItemClickListener(int position) {
                            // The dialog reference is cleared and the chosen site's baoming_id
                            // replaces the current one before the reload.
                            serverSiteDialog.dismiss();
                            serverSiteDialog = null;
                            baoming_id = buildingMode.getAddress_list().get(position).getBaoming_id();
                            getData();
                        }
                    };
                    serverSiteDialog.setCanceledOnTouchOutside(true);
                    serverSiteDialog.show();
                }
                break;
            case R.id.all_designer:
                intent = new Intent(EvaluateActivity.this, SpecificEvaluateActivity.class);
                intent.putExtra("index",0);
                // Index 0 marks the designer. Any label containing the editable marker sends
                // status 0, the effective label sends 1, and the no-evaluation label sends no
                // status extra.
                if (tv_designer.getText().toString().trim().contains("可编辑")) {
                    intent.putExtra("status",0);
                } else if ("已生效".equals(tv_designer.getText().toString().trim())) {
                    intent.putExtra("status", 1);
                }
                intent.putExtra("baoming_id", baoming_id);
                startActivityForResult(intent,222);
                break;
            case R.id.all_construction:
                intent = new Intent(EvaluateActivity.this, SpecificEvaluateActivity.class);
                intent.putExtra("index", 1);
                // The foreman and decoration company match the exact editable label. Any other
                // label, including the foreman's partial-editable one, sends no status extra
                // unless it is the effective label.
                if ("已评价（可编辑）".equals(tv_construction.getText().toString().trim())) {
                    intent.putExtra("status",0);
                } else if ("已生效".equals(tv_construction.getText().toString().trim())) {
                    intent.putExtra("status",1);
                }
                intent.putExtra("baoming_id", baoming_id);
                startActivityForResult(intent,222);
                break;
            case R.id.all_decorate_company:
                intent = new Intent(EvaluateActivity.this, SpecificEvaluateActivity.class);
                intent.putExtra("baoming_id", baoming_id);
                intent.putExtra("index", 2);
                if ("已评价（可编辑）".equals(tv_decorate_company.getText().toString().trim())) {
                    intent.putExtra("status", 0);
                } else if ("已生效".equals(tv_decorate_company.getText().toString().trim())) {
                    intent.putExtra("status", 1);
                }
                startActivityForResult(intent,222);
                break;
        }
    }
}
