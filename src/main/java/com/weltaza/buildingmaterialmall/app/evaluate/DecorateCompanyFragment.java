/*
 * Shows and submits one user's rating of a decoration company for one registration, inside the
 * SpecificEvaluateActivity host. finishCreateView reads the arguments and views, links each of
 * three rating bars to its score label, and then loads any saved evaluation with the
 * "pj_zxgs_detail" request. A successful load fills the form and keeps its pj_id. The save button
 * checks the fields and sends them, with that pj_id, as "pj_zxgs_save". Both requests reuse the
 * inherited params map and show and dismiss the host's progress dialog.
 */
package com.weltaza.buildingmaterialmall.app.evaluate;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.DesignMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.widgets.RatingBarView;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *  装修公司
 */
public class DecorateCompanyFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Character counter for the content box, written as "length/100" by the text watcher.
     */
    private TextView mTvContentNum;
    /**
     * Registration id taken from the fragment arguments and sent with both the detail and the save
     * request.
     */
    private int baoming_id;
    private RatingBarView rbv_design,rbv_communication,rbv_suggest;
    private TextView tv_communication,tv_design,tv_suggest;
    private ScrollView sv_scrollView;
    private TextView et_company;
    private EditText et_mobile,et_content;
    private Button btn_save;
    /**
     * Saved evaluation parsed from a detail response; it is assigned only when that response has
     * status "200".
     */
    private DesignMode decorateCompany;
    /**
     * Evaluation id sent with the save request; it stays 0 unless a loaded evaluation supplies
     * one.
     */
    private int pj_id = 0;
    /**
     * Cursor range recorded on every edit; selectionEnd marks where the over-limit characters are
     * cut.
     */
    private int selectionStart,selectionEnd;
    /**
     * Latest text passed to onTextChanged, read by afterTextChanged for the length check and the
     * counter.
     */
    private CharSequence temp;
    /**
     * Read once in initView; any value other than 1, including a missing argument (0), leaves the
     * form editable.
     */
    private int status;//是否评价 1 已评价不可修改 0未评价可修改

    public static DecorateCompanyFragment newInstance() {
        return new DecorateCompanyFragment();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_decorate_company;
    }

    @Override
    public void finishCreateView(Bundle state) {
        initView();
        OverScrollDecoratorHelper.setUpOverScroll(sv_scrollView);
        // Each rating listener writes the star count to its label as "N.0", for example 4 stars
        // gives "4.0". onClick reads these labels back as the submitted scores.
        rbv_design.setStar(0, false);
        rbv_communication.setStar(0, false);
        rbv_suggest.setStar(0, false);
        rbv_design.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object object, int num) {
                tv_design.setText(num + ".0");
            }
        });
        rbv_communication.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object object, int num) {
                tv_communication.setText(num + ".0");
            }
        });
        rbv_suggest.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object object, int num) {
                tv_suggest.setText(num + ".0");
            }
        });
        // Runs after initView because the request needs baoming_id from the arguments.
        getData();
    }

    /**
     * 请求网络
     */
    private void getData() {
        ((SpecificEvaluateActivity)getActivity()).showProgressDialog();
        // The map is shared with save, so clearing it keeps keys such as pj_id or phone from
        // leaking into this request.
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("baoming_id",baoming_id);
        // The request runs on the io scheduler and delivers results on the main thread.
        // bindToLifecycle ties the subscription to the fragment's lifecycle.
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("pj_zxgs_detail",params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        ((SpecificEvaluateActivity)getActivity()).dimissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((SpecificEvaluateActivity)getActivity()).dimissDialog();
                        // On failure the company field becomes a retry button that calls getData
                        // again.
                        ToastUtil.show(mContext, getResources().getString(R.string.net_crash));
                        et_company.setHint("点击获取装修公司");
                        et_company.setClickable(true);
                        et_company.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getData();
                            }
                        });
                    }

                    @Override
                    public void onNext(ResponseBean bean) {
                        // Only "200" fills the form and "400" shows the server message; any other
                        // status is ignored without feedback.
                        if ("200".equals(bean.getStatus())){
                            decorateCompany = gson.fromJson(bean.getData(),DesignMode.class);
                            // Turns off the retry click that an earlier failure may have set.
                            et_company.setClickable(false);
                            initData();
                        } else if ("400".equals(bean.getStatus())){
                            ToastUtil.show(mContext,bean.getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * 有这家装修公司时，给出相应信息
     */
    private void initData() {
        // Stores pj_id so a later save updates this evaluation.
        et_company.setText(decorateCompany.getCompany_name());
        pj_id = decorateCompany.getPj_id();
        et_mobile.setText(decorateCompany.getPhone());
        et_content.setText(decorateCompany.getContent());
        rbv_design.setStar(decorateCompany.getScore_1(), false);
        // Uses the same "N.0" format as the rating listeners so onClick checks loaded scores the
        // same way. A stored score of 3 becomes "3.0", while a stored 0 becomes "0.0" and blocks
        // saving until it is re-rated.
        tv_design.setText(decorateCompany.getScore_1()+".0");
        rbv_communication.setStar(decorateCompany.getScore_2(), false);
        tv_communication.setText(decorateCompany.getScore_2()+".0");
        rbv_suggest.setStar(decorateCompany.getScore_3(), false);
        tv_suggest.setText(decorateCompany.getScore_3()+".0");
    }

    /**
     * 初始化数据
     */
    private void initView() {
        mTvContentNum = (TextView) $(R.id.tv_content_num);
        // The arguments must contain baoming_id and status. newInstance sets none, so the caller
        // has to supply a Bundle; a missing key reads as 0.
        baoming_id = getArguments().getInt("baoming_id");
        status = getArguments().getInt("status");
        rbv_design = (RatingBarView) $(R.id.rbv_design);
        rbv_communication = (RatingBarView)$(R.id.rbv_communication);
        rbv_suggest = (RatingBarView)$(R.id.rbv_suggest);
        sv_scrollView = (ScrollView)$(R.id.sv_scrollView);
        tv_suggest = (TextView)$(R.id.tv_suggest);
        tv_communication = (TextView)$(R.id.tv_communication);
        tv_design = (TextView) $(R.id.tv_design);
        et_mobile = (EditText)$(R.id.et_mobile);
        et_company = (TextView)$(R.id.et_company);
        et_content = (EditText) $(R.id.et_content);
        // Limits the content to 100 characters by removing the excess just before the cursor,
        // which is the text just typed or pasted.
        et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = s.length();
                selectionStart = et_content.getSelectionStart();
                selectionEnd = et_content.getSelectionEnd();
                // 超过100字时删去刚输入的字符
                if (temp.length() > 100) {
                    // Worked case: with 98 characters and the cursor at the end, pasting 5 gives
                    // length 103 and excess 3. deleteStart is 103 - 3 = 100, so characters 100 to
                    // 103 are removed and the cursor is set to 100.
                    int excess = s.length() - 100;
                    // When the paste is in the middle, for example ending at position 55 with
                    // excess 3, characters 52 to 55 are removed, which are the last pasted ones.
                    // Math.max keeps the start from going below 0.
                    int deleteStart = Math.max(0, selectionEnd - excess);
                    s.delete(deleteStart, deleteStart + excess);
                    // The delete and setText trigger this watcher again with the shortened text,
                    // which passes the check and refreshes temp, so the counter below shows the
                    // trimmed length.
                    et_content.setText(s);
                    et_content.setSelection(deleteStart);
                }
                mTvContentNum.setText(temp.length() + "/100");
            }
        });
        btn_save = (Button) $(R.id.btn_save);
        btn_save.setOnClickListener(this);
        // Status 1 locks the form: the button is greyed and unclickable, the inputs cannot take
        // focus, and the rating bars ignore clicks.
        if (status==1){
            btn_save.setBackgroundColor(Color.parseColor("#808080"));
            btn_save.setClickable(false);
            et_content.setFocusable(false);
            et_company.setFocusable(false);
            et_mobile.setFocusable(false);
            rbv_design.setClickable(false);
            rbv_communication.setClickable(false);
            rbv_suggest.setClickable(false);
            ToastUtil.show(mContext,"评价已生效，不可修改");
        }else {
            // An editable form gets a green, clickable save button.
            btn_save.setBackgroundColor(Color.parseColor("#00c34e"));
            btn_save.setClickable(true);
        }

    }

    @Override
    public void onClick(View v) {
        // Checks are made in this order: phone, company name, then the three scores. The first
        // empty value shows a toast and stops the save.
        switch (v.getId()) {
            case R.id.btn_save:
                String phone=et_mobile.getText().toString().trim();
                String company = et_company.getText().toString().trim();
                String score_design = tv_design.getText().toString().trim();
                String score_communication = tv_communication.getText().toString().trim();
                String score_suggest = tv_suggest.getText().toString().trim();
                String content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    ToastUtil.show(mContext,"请输入装修公司联系方式");
                    return;
                }
                if (TextUtils.isEmpty(company)){
                    ToastUtil.show(mContext,"请输入装修公司名称");
                    return;
                }
                // "0.0" means no star was chosen for that score, either after the initial reset or
                // from a loaded score of 0.
                if ("0.0".equals(score_design)){
                    ToastUtil.show(mContext,"请给工期把握评分");
                    return;
                }
                if ("0.0".equals(score_communication)){
                    ToastUtil.show(mContext,"请给有无增项评分");
                    return;
                }
                if ("0.0".equals(score_suggest)){
                    ToastUtil.show(mContext,"请给装修质量评分");
                    return;
                }
                // Scores are passed as label text such as "4.0", not as numbers.
                save(phone,company,score_design,score_communication,score_suggest,content);
                break;
        }
    }

    /**
     * 点击保存按钮时提交数据
     */
    private void save(String phone, String company, String score_design, String score_communication, String score_suggest, String content) {
        ((SpecificEvaluateActivity)getActivity()).showProgressDialog();
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("baoming_id",baoming_id);
        // A pj_id of 0 is sent when no saved evaluation was loaded.
        params.put("pj_id",pj_id);
        params.put("phone",phone);
        params.put("company_name",company);
        params.put("score_1",score_design);
        params.put("score_2",score_communication);
        params.put("score_3",score_suggest);
        // Blank content is left out of the request, not sent as an empty string.
        if (!TextUtils.isEmpty(content)){
            params.put("content",content);
        }
        Subscription subscription = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("pj_zxgs_save",params).toJson())
                .compose(this.<ResponseBean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                        ((SpecificEvaluateActivity)getActivity()).dimissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((SpecificEvaluateActivity)getActivity()).dimissDialog();
                        ToastUtil.show(mContext, getResources().getString(R.string.net_crash));
                    }

                    @Override
                    public void onNext(ResponseBean bean) {
                        if ("200".equals(bean.getStatus())){
                            // On success the host receives RESULT_OK and closes, so its caller can
                            // refresh. Status "400" shows the server message and keeps the form
                            // open.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        } else if ("400".equals(bean.getStatus())){
                            ToastUtil.show(mContext,bean.getMessage());
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }
}
