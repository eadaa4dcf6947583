/*
 * Collects a question for an expert (area, budget, a plan-or-start choice and optional text),
 * checks it, and posts it to the server. On success it opens a web page whose address comes back
 * in the reply. initViews binds the form and starts a flipper that cycles sample questions from a
 * string array. The submit button runs checkData, which copies the trimmed input into fields, and
 * then submit, which puts those fields into params. On success the form is reset, and the returned
 * url gets the user id appended before StewardWebActivity is started.
 */
package com.weltaza.buildingmaterialmall.app.specialist;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.Utils;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AskExpertActivity extends WrapActivity implements View.OnClickListener {
    private Toolbar AskToolBar;
    private EditText mEtArea;
    private EditText mEtBudget;
    private RadioButton mRbtnPlan;
    private RadioButton mRbtnStart;
    private String area;
    private String budget;
    private int plan;
    private EditText mContent;
    private String content;
    private Button mSubmit;
    /**
     * Static, so every instance of this activity shares the same filter array on its content box.
     */
    public static InputFilter[] emiliFilters = new InputFilter[]{Utils.getEmiliFilter()};
    private AdapterViewFlipper mFlipper;


    @Override
    public void initViews(Bundle savedInstanceState) {
        AskToolBar = (Toolbar) findViewById(R.id.logi_tool_bar);

        mEtArea = (EditText) findViewById(R.id.et_area);
        mEtBudget = (EditText) findViewById(R.id.et_budget);
        mRbtnPlan = (RadioButton) findViewById(R.id.rbtn_plan);
        mRbtnStart = (RadioButton) findViewById(R.id.rbtn_start);
        mContent = (EditText) findViewById(R.id.et_content);
        mContent.setFilters(emiliFilters);
        // Plan is selected by default, matching resetData, so an untouched form sends plan 1.
        mRbtnPlan.setChecked(true);
        mSubmit = (Button) findViewById(R.id.btn_submit);
        mSubmit.setOnClickListener(this);

        mFlipper = (AdapterViewFlipper) findViewById(R.id.av_flipper);
        String[] resources = getResources().getStringArray(R.array.question);
        TextAdapter textAdapter = new TextAdapter(resources);
        mFlipper.setAdapter(textAdapter);
        // Flips every 3000 ms. With auto start set, the cycling begins once the view is attached
        // to the window, without a startFlipping call.
        mFlipper.setFlipInterval(3000);
        mFlipper.setInAnimation(this, R.animator.flipper_in);
        mFlipper.setOutAnimation(this, R.animator.flipper_out);
        mFlipper.setAutoStart(true);


    }

    @Override
    public void initToolBar() {
        AskToolBar.setTitleTextColor(Color.parseColor("#ffffff"));
        setSupportActionBar(AskToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        //监听 导航图标点击事件
        AskToolBar.setNavigationOnClickListener(view -> finish());
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_ask_expert;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // checkData must run first: it fills area, budget, plan and content, and submit
                // reads them.
                if (checkData()) {
                    submit();
                }
                break;
        }
    }

    private void submit() {
        showProgressDialog();
        // params comes from WrapActivity. userId is read from the current user held by the app
        // singleton.
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("area", area);
        params.put("budget", budget);
        params.put("plan", plan);
        // Content is optional: the key is added only when the trimmed text is not empty.
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        // Wraps params in a JSON message under the action name index_problem_submit. The call runs
        // on the io scheduler and results arrive on the main thread, so the callbacks can update
        // views.
        RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("index_problem_submit", params).toJson())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or server failure dismisses the dialog and shows a generic
                        // retry toast. The form keeps its input.
                        dimissDialog();
                        ToastUtil.show(AskExpertActivity.this, getString(R.string.net_or_service_error_please_try_again));
                    }

                    @Override
                    public void onNext(ResponseBean bean) {

                        dimissDialog();
                        // Only a status equal to Constant.NET_SUSS counts as success. Any other
                        // status shows the server's message and leaves the form filled.
                        if (Constant.NET_SUSS.equals(bean.getStatus())) {
                            // The form is cleared before the web page opens, so coming back shows
                            // an empty form with plan selected.
                            resetData();
                            // If data is not JSON or has no url, parseUrl shows a toast and
                            // returns its initial value. The page is still opened with that value
                            // plus the user id.
                            String url = parseUrl(bean.getData());
                            String s = disposeUrl(url);
                            Intent intent = new Intent(AskExpertActivity.this, StewardWebActivity.class);
                            intent.putExtra("url", s);
                            startActivity(intent);
                        } else
                            ToastUtil.show(AskExpertActivity.this, bean.getMessage());
                    }
                });
    }

    private void resetData() {
        mRbtnPlan.setChecked(true);
        mContent.setText("");
        mEtArea.setText("");
        mEtBudget.setText("");
    }

    private String disposeUrl(String url) {
        // Joins userId with ? or & depending on whether a query already exists. For example,
        // a.html becomes a.html?userId=7, and a.html?x=1 becomes a.html?x=1&userId=7.
        if (!url.contains("?")) {
            return url + "?userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
        }
        return url + "&userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
    }

    private String parseUrl(String data) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            // getString throws when the key is missing, which sends control to the catch below.
            url = jsonObject.getString("url");
        } catch (JSONException e) {
            // The submit has already succeeded at this point, so a reply without a readable url
            // shows a receipt toast rather than an error.
            ToastUtil.show(AskExpertActivity.this, "您的問題我們已收到");
            e.printStackTrace();
        }
        return url;
    }

    private boolean checkData() {
        // Each value is trimmed, so an area or budget made only of spaces fails as empty. Checks
        // stop at the first missing field, so only one toast is shown.
        area = mEtArea.getText().toString().trim();
        if (TextUtils.isEmpty(area)) {
            ToastUtil.show(this, getString(R.string.area_not_null));
            return false;
        }
        budget = mEtBudget.getText().toString().trim();
        if (TextUtils.isEmpty(budget)) {
            ToastUtil.show(this, getString(R.string.budget_not_null));
            return false;
        }
        // plan is 1 when the plan button is checked and 2 otherwise.
        plan = mRbtnPlan.isChecked() == true ? 1 : 2;
        // Content is not checked; empty text is allowed here and skipped in submit.
        content = mContent.getText().toString().trim();
        return true;
    }

}
