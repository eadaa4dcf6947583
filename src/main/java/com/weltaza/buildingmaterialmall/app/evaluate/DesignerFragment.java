/*
 * Shows and edits the user's rating of a designer for one sign-up record. On creation it reads
 * baoming_id and status from the fragment arguments, binds the views, then requests the saved
 * evaluation ("pj_sjs_detail") and fills the form from it. Three RatingBarView widgets each write
 * their score as "n.0" into a matching label, and the save path validates and sends those label
 * strings rather than reading the bars. Pressing save checks the fields in a fixed order and posts
 * them with the loaded pj_id as "pj_sjs_save". Both requests use the host
 * SpecificEvaluateActivity's progress dialog.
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
import com.weltaza.swissgearlibrary.utils.Validator;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 功能描述 ：评价设计师
 */
public class DesignerFragment extends BaseFragment implements View.OnClickListener {
    private TextView mTvContentNum;
    private RatingBarView rbv_design;
    private RatingBarView rbv_communication;
    private RatingBarView rbv_suggest;
    private ScrollView sv_scrollView;
    private TextView tv_suggest;
    private TextView tv_communication;
    private TextView tv_design;
    private EditText et_name;
    private EditText et_mobile;
    private EditText et_content;
    private Button btn_save;
    private DesignMode designMode;
    /**
     * Sign-up record id read from the "baoming_id" argument and sent with both the detail and the
     * save request; getInt yields 0 when the argument is absent.
     */
    private int baoming_id;
    private TextView et_company;
    /**
     * Read from the "status" argument; 1 locks the form read-only, and any other value leaves it
     * editable.
     */
    private int status;
    /**
     * 记录光标的位置
     */
    private int selectionEnd;
    private int selectionStart;
    /**
     * 监听的文本输入框中的数值
     */
    private CharSequence temp;
    /**
     * Evaluation id taken from the loaded detail; it stays 0 until a 200 detail reply arrives, and
     * whatever it holds is what save sends as pj_id.
     */
    private int pj_id=0;

    /**
     * Creates the fragment with no arguments, so the caller must attach a Bundle holding
     * "baoming_id" and "status" before the view is built, since initView reads both from
     * getArguments().
     */
    public static DesignerFragment newInstance() {
        DesignerFragment fragment = new DesignerFragment();
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_designer;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // initView must run first because it looks up every view field used below and attaches the
        // text watcher and the status lock.
        initView();
        OverScrollDecoratorHelper.setUpOverScroll(sv_scrollView);
        // All three bars start at zero stars before the saved scores arrive.
        rbv_design.setStar(0, false);
        rbv_communication.setStar(0, false);
        rbv_suggest.setStar(0, false);
        // Each listener writes the tapped star count as "n.0", so 4 stars gives "4.0"; onClick
        // reads these strings, so a label left at "0.0" blocks saving.
        rbv_design.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object o, int num) {
                // 设置点击事件后文本控件显示的文字
                tv_design.setText(num + ".0");
            }
        });
        rbv_communication.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object o, int num) {
                // 设置点击事件后文本控件显示的文字
                tv_communication.setText(num + ".0");
            }
        });
        rbv_suggest.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object o, int num) {
                // 设置点击事件后文本控件显示的文字
                tv_suggest.setText(num + ".0");
            }
        });
            // Loading comes last so the scores from the server replace the zero stars set above.
            getData();
    }

    /**
     * Fetches the stored evaluation for this user and baoming_id through the shared params map,
     * which is cleared first so keys from an earlier save are not sent again.
     */
    private void getData() {
        ((SpecificEvaluateActivity)getActivity()).showProgressDialog();
        params.clear();
        params.put("uid",BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("baoming_id",baoming_id);
        // bindToLifecycle ties the request to the fragment's lifecycle. The work subscribes on the
        // io scheduler and results are delivered on the main thread, so the callbacks below may
        // touch views.
        Subscription s = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("pj_sjs_detail", params).toJson())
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
                        // On failure the company label becomes a tap target whose click re-runs
                        // getData, giving the user a retry.
                        ToastUtil.show(mContext,getResources().getString(R.string.net_crash));
                        et_company.setHint("点击获取装修公司");
                        et_company.setClickable(true);
                        et_company.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData();
                            }
                        });
                    }
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // Only status "200" fills the form; "400" shows the server message, and
                        // any other status leaves the form as it was.
                        if ("200".equals(responseBean.getStatus())){
                            designMode = gson.fromJson(responseBean.getData(),DesignMode.class);
                            // Once data has loaded, the company label stops acting as a retry
                            // button.
                            et_company.setClickable(false);
                            initData();
                        }else if ("400".equals(responseBean.getStatus())){
                            ToastUtil.show(mContext,responseBean.getMessage());
                        }
                    }
                });
        // Also kept in the base class's compositeSubscription alongside the lifecycle binding.
        compositeSubscription.add(s);
    }

    /**
     * Copies the loaded DesignMode into the fields. Each score both moves its bar and sets its
     * label to the same "n.0" text the listeners produce, so a saved nonzero score passes the zero
     * check in onClick without being tapped again.
     */
    private void initData() {
        et_company.setText(designMode.getCompany_name());
        pj_id = designMode.getPj_id();
        et_name.setText(designMode.getName());
        et_mobile.setText(designMode.getPhone());
        et_content.setText(designMode.getContent());

        rbv_design.setStar(designMode.getScore_1(), false);
        tv_design.setText(designMode.getScore_1() + ".0");
        rbv_communication.setStar(designMode.getScore_2(), false);
        tv_communication.setText(designMode.getScore_2() + ".0");
        rbv_suggest.setStar(designMode.getScore_3(), false);
        tv_suggest.setText(designMode.getScore_3() + ".0");
    }

    private void initView() {
        baoming_id = getArguments().getInt("baoming_id");
        status = getArguments().getInt("status");

        mTvContentNum = (TextView) $(R.id.tv_content_num);
        rbv_design = (RatingBarView) $(R.id.rbv_design);
        rbv_communication = (RatingBarView) $(R.id.rbv_communication);
        rbv_suggest = (RatingBarView) $(R.id.rbv_suggest);
        sv_scrollView = (ScrollView) $(R.id.sv_scrollView);
        tv_suggest = (TextView) $(R.id.tv_suggest);
        tv_communication = (TextView) $(R.id.tv_communication);
        tv_design = (TextView) $(R.id.tv_design);
        et_name = (EditText) $(R.id.et_name);
        et_mobile = (EditText) $(R.id.et_mobile);
        et_company = (TextView) $(R.id.et_company);
        et_content = (EditText) $(R.id.et_content);
        btn_save = (Button) $(R.id.btn_save);
        // 设置内容的编辑文本控件的监听
        et_content.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 获取当前的字数
                int number = s.length();
                // 获取光标的起始位置
                selectionStart = et_content.getSelectionStart();
                // 获取光标的结束位置
                selectionEnd = et_content.getSelectionEnd();
                // 设置一个允许最多的字符数为100
                int max = 100;
                // 判断临时文本中的字符数是否多于100
                if (temp.length() > 100) {
                    // 删除多的文本并将删除后的内容设置到editText中
                    int excess = s.length() - max;
                    // The excess is cut just before the cursor, clamped at 0. With 103 characters
                    // and the cursor at 103, excess is 3 and characters 100 to 103 are removed.
                    // With the cursor at 1, the start clamps to 0 and the first 3 characters are
                    // removed.
                    int deleteStart = Math.max(0, selectionEnd - excess);
                    s.delete(deleteStart, deleteStart + excess);
                    // Setting the text fires this watcher again, now with the shortened text. The
                    // cursor is then put back where the deleted text began.
                    et_content.setText(s);
                    // 将光标设置到正确的位置
                    et_content.setSelection(deleteStart);
                }
                // The counter shows the length of temp, the text last passed to onTextChanged,
                // over the limit of 100.
                mTvContentNum.setText(temp.length() + "/" + max);
            }

        });
        btn_save.setOnClickListener(this);
        // Status 1 means the evaluation has already taken effect, as the toast says. The button
        // turns grey and unclickable, and the text fields and bars stop taking input. Otherwise
        // the button is green and active.
        if (status == 1) {
            btn_save.setBackgroundColor(Color.parseColor("#808080"));
            btn_save.setClickable(false);
            et_name.setFocusable(false);
            et_content.setFocusable(false);
            et_company.setFocusable(false);
            et_mobile.setFocusable(false);
            rbv_design.setClickable(false);
            rbv_communication.setClickable(false);
            rbv_suggest.setClickable(false);
            ToastUtil.show(mContext,"评价已生效，不可修改");
        } else {
            btn_save.setBackgroundColor(Color.parseColor("#00c34e"));
            btn_save.setClickable(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // All values are trimmed, so whitespace-only input counts as empty.
                String name = et_name.getText().toString().trim();
                String mobile = et_mobile.getText().toString().trim();
                String company = et_company.getText().toString().trim();
                String designScore = tv_design.getText().toString().trim();
                String communicationScore = tv_communication.getText().toString().trim();
                String suggestScore = tv_suggest.getText().toString().trim();
                String content = et_content.getText().toString().trim();

                // Checks run in order, and the first failure shows a toast and stops. The order is
                // name, mobile present, mobile format via Validator.isMobile, company, then the
                // three scores; content is optional.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(mContext,"请输入设计师姓名");
                    return;
                }
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtil.show(mContext,"请输入设计师联系方式");
                    return;
                }
                if (!Validator.isMobile(mobile)) {
                    ToastUtil.show(mContext,"请输入正确的手机号码");
                    return;
                }
                if (TextUtils.isEmpty(company)) {
                    ToastUtil.show(mContext,"请输入装修公司名称");
                    return;
                }
                // A score label reading "0.0" means no stars were chosen for that aspect.
                if ("0.0".equals(designScore)) {
                    ToastUtil.show(mContext,"请给设计方案评分");
                    return;
                }
                if ("0.0".equals(communicationScore)) {
                    ToastUtil.show(mContext,"请给协调沟通能力评分");
                    return;
                }
                if ("0.0".equals(suggestScore)) {
                    ToastUtil.show(mContext,"请给规划建议评分");
                    return;
                }
                save(name, mobile, company, designScore, communicationScore, suggestScore, content);

                break;
        }
    }

    /**
     * Posts the form as "pj_sjs_save" with the user id, baoming_id and the pj_id from the detail
     * load. Scores go as the label strings such as "4.0", and content is added only when
     * non-empty.
     */
    private void save(String name, String phone, String companyName, String designScore, String communicationScore, String suggestScore, String content) {
        ((SpecificEvaluateActivity)getActivity()).showProgressDialog();
        // Clearing params drops the keys left by getData before the new set is put.
        params.clear();
        params.put("uid",BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("baoming_id",baoming_id);
        params.put("pj_id",pj_id);
        params.put("name",name);
        params.put("phone",phone);
        params.put("company_name",companyName);
        params.put("score_1",designScore);
        params.put("score_2",communicationScore);
        params.put("score_3",suggestScore);
        if (!TextUtils.isEmpty(content)){
            params.put("content",content);
        }

        Subscription s = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("pj_sjs_save", params).toJson())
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
                        // A failed save only shows the network error; the form stays filled, so
                        // the user can press save again.
                        ToastUtil.show(mContext,getResources().getString(R.string.net_crash));
                    }
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())){
                            // On success the host activity gets RESULT_OK and closes, so its
                            // caller can react to the saved evaluation.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }else if ("400".equals(responseBean.getStatus())){
                            ToastUtil.show(mContext,responseBean.getMessage());
                        }
                    }
                });
        compositeSubscription.add(s);
    }

}
