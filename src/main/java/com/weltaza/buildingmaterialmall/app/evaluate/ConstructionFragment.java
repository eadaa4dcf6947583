/*
 * Shows and edits an evaluation of a construction team leader for one sign-up record, then saves
 * it over the network. On creation it reads baoming_id and status from the arguments, requests the
 * stored evaluation under "pj_sgdz_detail" and wires up the widgets. The reply replaces the shared
 * entity, and fillView copies it into the form. A radio group picks one of four categories, and
 * the content box and the four rating bars read from and write into that category's bean inside
 * entity. Submitting checks the leader's details and the visible ratings, asks for confirmation
 * and posts "pj_sgdz_save". On success it returns RESULT_OK and closes the hosting activity.
 */
package com.weltaza.buildingmaterialmall.app.evaluate;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.ConstructionEntity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.widgets.RatingBarView;
import com.weltaza.swissgearlibrary.base.BaseFragment;
import com.weltaza.swissgearlibrary.manager.ActivityManager;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.weltaza.swissgearlibrary.utils.Validator;

import java.util.concurrent.TimeUnit;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ConstructionFragment extends BaseFragment {
    /**
     * Aspect codes passed to setStart. The values 1 to 4 select score_1 to score_4 of the current
     * category's bean; for example, QUALITY writes score_2.
     */
    private static final int TECHNOLOGY = 1;
    private static final int QUALITY = 2;
    private static final int SCHEDULE = 3;
    private static final int MANAGE = 4;
    private EditText mEtContent;
    private TextView mComit;
    private RadioButton mRbOilPaint;
    private RadioButton mRbConcrete;
    private RadioButton mRbWater;
    private RatingBarView mRbStartTechnology;
    private RatingBarView mRbStartQuality;
    private RatingBarView mRbStartSchedule;
    private RatingBarView mRbStartManage;
    private TextView mTvTechnolog;
    private TextView mTvQuality;
    private TextView mTvSchedule;
    private TextView mTvManage;
    private TextView mTvContentNum;
    private EditText mRtPhone;
    private EditText mEtName;
    private EditText mEtIndustryInvolved;
    /**
     * Holds the leader's details and the four category beans. It starts as an empty object and is
     * replaced wholesale by the detail reply, after which all widget edits write into the new
     * instance.
     */
    private ConstructionEntity entity;
    /**
     * Latest text seen by onTextChanged. afterTextChanged uses its length for the 100-character
     * limit and for the counter.
     */
    private CharSequence temp;
    private int selectionStart;
    private int selectionEnd;
    private RadioGroup mRgStarList;
    /**
     * Currently selected category, 1 to 4. It starts at 1 to match requstStart(1) in fillView, and
     * the text watcher and rating listeners use it to pick which bean to write.
     */
    private int startListIndex = 1;
    /**
     * Sign-up record id from the arguments, sent with both the detail and the save request. A
     * missing key reads as 0.
     */
    private int baoming_id;
    private ScrollView scrollView;
    /**
     * Argument that, when equal to 1, makes fillView turn the form read-only.
     */
    private int status;

    /**
     * Returns a fragment without arguments. finishCreateView reads baoming_id and status from
     * getArguments(), so the caller must set a Bundle before the fragment is created.
     */
    public static ConstructionFragment newInstance() {
        return new ConstructionFragment();
    }

    @Override
    public void finishCreateView(Bundle state) {
        entity = new ConstructionEntity();
        // getDetail is called before initView, but its reply is delivered on the main thread. It
        // therefore cannot arrive until this method has returned and the views and listeners
        // exist.
        baoming_id = getArguments().getInt("baoming_id");
        status = getArguments().getInt("status");
        // The id is stored as a string on the initial entity, which the detail reply later
        // replaces.
        entity.setBaoming_id(baoming_id + "");
        getDetail();
        initView();
    }

    public void initView() {
        scrollView = (ScrollView) $(R.id.scroll_view);
        OverScrollDecoratorHelper.setUpOverScroll(scrollView);
        mTvContentNum = (TextView) $(R.id.tv_content_num);
        mEtIndustryInvolved = (EditText) $(R.id.et_industry_involved);
        mEtName = (EditText) $(R.id.et_name);
        mRtPhone = (EditText) $(R.id.rt_phone);
        mRbWater = (RadioButton) $(R.id.rb_water);
        mRbConcrete = (RadioButton) $(R.id.rb_concrete);
        mRbOilPaint = (RadioButton) $(R.id.rb_oil_paint);
        mRgStarList = (RadioGroup) $(R.id.rg_star_list);
        mRbStartTechnology = (RatingBarView) $(R.id.rb_start_technology);
        mTvTechnolog = (TextView) $(R.id.tv_technolog);
        mRbStartQuality = (RatingBarView) $(R.id.rb_start_quality);
        mTvQuality = (TextView) $(R.id.tv_quality);
        mRbStartSchedule = (RatingBarView) $(R.id.rb_start_schedule);
        mTvSchedule = (TextView) $(R.id.tv_schedule);
        mRbStartManage = (RatingBarView) $(R.id.rb_start_manage);
        mTvManage = (TextView) $(R.id.tv_manage);
        mEtContent = (EditText) $(R.id.et_content);
        mComit = (TextView) $(R.id.tv_comit);
        // Keeps the selected category's content in step with the box and caps it at 100
        // characters.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Writes the full current text into the bean of the selected category. This also
                // runs when requstStart sets the text, copying the loaded content back into the
                // same bean.
                switch (startListIndex) {
                    case 1:
                        entity.getStar_list().get_$1().setContent(mEtContent.getText().toString());
                        break;
                    case 2:
                        entity.getStar_list().get_$2().setContent(mEtContent.getText().toString());
                        break;
                    case 3:
                        entity.getStar_list().get_$3().setContent(mEtContent.getText().toString());
                        break;
                    case 4:
                        entity.getStar_list().get_$4().setContent(mEtContent.getText().toString());
                        break;
                }

                int editStart = editable.length();
                selectionStart = mEtContent.getSelectionStart();
                selectionEnd = mEtContent.getSelectionEnd();
                // 超过100字时删除最后输入的字符
                if (temp.length() > 100) {
                    // Example: pasting 3 characters at position 47 into 100 characters gives
                    // length 103 and cursor 50. Then excess is 3 and deleteStart is 47, so exactly
                    // the pasted range is removed and the cursor returns to 47. When the cursor is
                    // closer to the start than excess, deleteStart clamps to 0.
                    int excess = editable.length() - 100;
                    int deleteStart = Math.max(0, selectionEnd - excess);
                    editable.delete(deleteStart, deleteStart + excess);
                    // setText runs this watcher again. By then the text is 100 characters long, so
                    // that pass only stores the content and refreshes the counter.
                    mEtContent.setText(editable);
                    mEtContent.setSelection(deleteStart);
                }
                // The counter reads, for example, "42/100". After a trim, the nested pass has
                // already reset temp, so this shows "100/100".
                mTvContentNum.setText(temp.length() + "/100");
            }
        });
        // Each rating bar shows its count as "n.0" in its label and stores it into the selected
        // category. The submit check compares these labels with "0.0".
        mRbStartTechnology.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object object, int ratingCount) {
                mTvTechnolog.setText(ratingCount + ".0");
                setStart(startListIndex, ratingCount, TECHNOLOGY);
            }
        });
        mRbStartQuality.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object object, int ratingCount) {
                mTvQuality.setText(ratingCount + ".0");
                setStart(startListIndex, ratingCount, QUALITY);
            }
        });
        mRbStartSchedule.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object object, int ratingCount) {
                setStart(startListIndex, ratingCount, SCHEDULE);
                mTvSchedule.setText(ratingCount + ".0");
            }
        });
        mRbStartManage.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object object, int ratingCount) {
                setStart(startListIndex, ratingCount, MANAGE);
                mTvManage.setText(ratingCount + ".0");
            }
        });
        // Switching category updates startListIndex first. That way, when requstStart sets the
        // content box, the text watcher writes into the newly chosen bean and not the previous
        // one.
        mRgStarList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int i) {
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.rb_water://防水
                        startListIndex = 1;
                        break;
                    case R.id.rb_concrete://混泥土
                        startListIndex = 2;
                        break;
                    case R.id.rb_oil_paint://油漆工
                        startListIndex = 3;
                        break;
                    case R.id.rb_over://总体效果
                        startListIndex = 4;
                        break;
                }
                // Loads the chosen category's stored content and scores into the box, labels and
                // bars.
                requstStart(startListIndex);
            }
        });
        mComit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: name, phone present, phone
                // format via Validator.isMobile, company, then ratings.
                if (mEtName.getText().toString().isEmpty()) {
                    ToastUtil.show(mContext, "请输入队长(负责人)姓名", Gravity.CENTER);
                    return;
                }
                if (mRtPhone.getText().toString().isEmpty()) {
                    ToastUtil.show(mContext, "请输入队长(负责人联系方式)", Gravity.CENTER);
                    return;
                }
                if (!Validator.isMobile(mRtPhone.getText().toString())) {
                    ToastUtil.show(mContext, "请输入正确手机号", Gravity.CENTER);
                    return;
                }
                if (mEtIndustryInvolved.getText().toString().isEmpty()) {
                    ToastUtil.show(mContext, "请输入施工队长(负责人)所属装修公司", Gravity.CENTER);
                    return;
                }
                // Only the four labels are checked, and they show the scores of the category
                // currently selected. The other categories' scores are not inspected here.
                if ("0.0".equals(mTvTechnolog.getText().toString()) || "0.0".equals(mTvQuality.getText().toString()) || "0.0".equals(mTvSchedule.getText().toString()) || "0.0".equals(mTvManage.getText().toString())) {
                    ToastUtil.show(mContext, "亲,打个星星呗~~", Gravity.CENTER);
                    return;
                }
                // Saving happens only from the positive button. The negative button has no
                // listener and just dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("确定保存评价吗？");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        comitConstruction();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
    }

    /**
     * Sends the leader's details and the whole star_list of entity, covering all four categories,
     * under "pj_sgdz_save". getActivity() is cast to SpecificEvaluateActivity for the progress
     * dialog, so the fragment must be hosted in that activity.
     */
    private void comitConstruction() {
        ((SpecificEvaluateActivity) getActivity()).showProgressDialog();
        // params is shared with getDetail, so it is cleared to drop keys left from the previous
        // request.
        params.clear();
        params.put("baoming_id", baoming_id);
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("name", mEtName.getText().toString());
        params.put("phone", mRtPhone.getText().toString());
        params.put("company_name", mEtIndustryInvolved.getText().toString());
        params.put("star_list", entity.getStar_list());
        // The request runs on an IO thread, and its result or error is handled on the main thread,
        // where the toast, widgets and dialog are touched.
        compositeSubscription.add(
                RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("pj_sgdz_save", params).toJson())
                        .compose(this.<ResponseBean>bindToLifecycle())
                        .throttleFirst(3000, TimeUnit.MILLISECONDS)// 防多次点击
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ResponseBean>() {
                                       @Override
                                       public void call(ResponseBean responseBean) {
                                           // Status "200" shows success and closes the screen, and
                                           // "400" shows the server's message. Any other status
                                           // only dismisses the progress dialog.
                                           if ("200".equals(responseBean.getStatus())) {
                                               ToastUtil.show(mContext, "操作成功", Gravity.CENTER);
                                               out();
                                           } else if ("400".equals(responseBean.getStatus())) {
                                               ToastUtil.show(mContext, responseBean.getMessage(), Gravity.CENTER);
                                           }
                                           ((SpecificEvaluateActivity) getActivity()).dimissDialog();
                                       }
                                   }
                                , new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // A network or parsing failure logs the error, closes the
                                        // progress dialog and shows a generic failure toast.
                                        L.e(throwable.toString());
                                        ((SpecificEvaluateActivity) getActivity()).dimissDialog();
                                        ToastUtil.show(mContext, "网络请求失败", Gravity.CENTER);
                                    }
                                }));
    }

    /**
     * Sets RESULT_OK on the hosting activity before finishing it through ActivityManager, so the
     * caller receives the result when the screen closes.
     */
    private void out() {
        getActivity().setResult(Activity.RESULT_OK);
        ActivityManager.getInstance().finishActivity(SpecificEvaluateActivity.class);
    }


    /**
     * Routes one rating to the bean chosen by startListIndex and the score slot chosen by
     * difference, storing the count as a string. For example, (2, 4, SCHEDULE) sets _$2's score_3
     * to "4". An index or aspect outside 1 to 4 changes nothing.
     */
    private void setStart(int startListIndex, int ratingCount, int difference) {
        switch (startListIndex) {
            case 1:
                switch (difference) {
                    case TECHNOLOGY:
                        entity.getStar_list().get_$1().setScore_1(ratingCount + "");
                        break;
                    case QUALITY:
                        entity.getStar_list().get_$1().setScore_2(ratingCount + "");

                        break;
                    case SCHEDULE:
                        entity.getStar_list().get_$1().setScore_3(ratingCount + "");

                        break;
                    case MANAGE:
                        entity.getStar_list().get_$1().setScore_4(ratingCount + "");
                        break;
                }
                break;
            case 2:
                switch (difference) {
                    case TECHNOLOGY:
                        entity.getStar_list().get_$2().setScore_1(ratingCount + "");
                        break;
                    case QUALITY:
                        entity.getStar_list().get_$2().setScore_2(ratingCount + "");

                        break;
                    case SCHEDULE:
                        entity.getStar_list().get_$2().setScore_3(ratingCount + "");

                        break;
                    case MANAGE:
                        entity.getStar_list().get_$2().setScore_4(ratingCount + "");
                        break;
                }
                break;
            case 3:
                switch (difference) {
                    case TECHNOLOGY:
                        entity.getStar_list().get_$3().setScore_1(ratingCount + "");
                        break;
                    case QUALITY:
                        entity.getStar_list().get_$3().setScore_2(ratingCount + "");

                        break;
                    case SCHEDULE:
                        entity.getStar_list().get_$3().setScore_3(ratingCount + "");

                        break;
                    case MANAGE:
                        entity.getStar_list().get_$3().setScore_4(ratingCount + "");
                        break;
                }
                break;
            case 4:
                switch (difference) {
                    case TECHNOLOGY:
                        entity.getStar_list().get_$4().setScore_1(ratingCount + "");
                        break;
                    case QUALITY:
                        entity.getStar_list().get_$4().setScore_2(ratingCount + "");

                        break;
                    case SCHEDULE:
                        entity.getStar_list().get_$4().setScore_3(ratingCount + "");

                        break;
                    case MANAGE:
                        entity.getStar_list().get_$4().setScore_4(ratingCount + "");
                        break;
                }
                break;
        }
    }

    /**
     * Copies one category's content and four scores into the widgets. Scores are stored as
     * strings, so an empty or null value becomes 0, while a non-numeric value makes
     * Integer.parseInt throw NumberFormatException. An index outside 1 to 4 leaves the widgets
     * unchanged.
     */
    private void requstStart(int index) {
        switch (index) {
            case 1:
                // Setting the text triggers the watcher, which writes the same content back into
                // this bean and refreshes the counter.
                mEtContent.setText(entity.getStar_list().get_$1().getContent());
                ConstructionEntity.StarListBean._$1Bean bean1 = entity.getStar_list().get_$1();
                int score1 = TextUtils.isEmpty(bean1.getScore_1()) ? 0 : Integer.parseInt(bean1.getScore_1());
                int score12 = TextUtils.isEmpty(bean1.getScore_2()) ? 0 : Integer.parseInt(bean1.getScore_2());
                int score13 = TextUtils.isEmpty(bean1.getScore_3()) ? 0 : Integer.parseInt(bean1.getScore_3());
                int score14 = TextUtils.isEmpty(bean1.getScore_4()) ? 0 : Integer.parseInt(bean1.getScore_4());
                showStart(score1, score12, score13, score14);
                break;
            case 2:
                mEtContent.setText(entity.getStar_list().get_$2().getContent());
                ConstructionEntity.StarListBean._$2Bean bean2 = entity.getStar_list().get_$2();
                int score2 = TextUtils.isEmpty(bean2.getScore_1()) ? 0 : Integer.parseInt(bean2.getScore_1());
                int score22 = TextUtils.isEmpty(bean2.getScore_2()) ? 0 : Integer.parseInt(bean2.getScore_2());
                int score23 = TextUtils.isEmpty(bean2.getScore_3()) ? 0 : Integer.parseInt(bean2.getScore_3());
                int score24 = TextUtils.isEmpty(bean2.getScore_4()) ? 0 : Integer.parseInt(bean2.getScore_4());
                showStart(score2, score22, score23, score24);
                break;
            case 3:
                mEtContent.setText(entity.getStar_list().get_$3().getContent());
                ConstructionEntity.StarListBean._$3Bean bean3 = entity.getStar_list().get_$3();
                int score3 = TextUtils.isEmpty(bean3.getScore_1()) ? 0 : Integer.parseInt(bean3.getScore_1());
                int score32 = TextUtils.isEmpty(bean3.getScore_2()) ? 0 : Integer.parseInt(bean3.getScore_2());
                int score33 = TextUtils.isEmpty(bean3.getScore_3()) ? 0 : Integer.parseInt(bean3.getScore_3());
                int score34 = TextUtils.isEmpty(bean3.getScore_4()) ? 0 : Integer.parseInt(bean3.getScore_4());
                showStart(score3, score32, score33, score34);
                break;
            case 4:
                mEtContent.setText(entity.getStar_list().get_$4().getContent());
                ConstructionEntity.StarListBean._$4Bean bean4 = entity.getStar_list().get_$4();
                int score4 = TextUtils.isEmpty(bean4.getScore_1()) ? 0 : Integer.parseInt(bean4.getScore_1());
                int score42 = TextUtils.isEmpty(bean4.getScore_2()) ? 0 : Integer.parseInt(bean4.getScore_2());
                int score43 = TextUtils.isEmpty(bean4.getScore_3()) ? 0 : Integer.parseInt(bean4.getScore_3());
                int score44 = TextUtils.isEmpty(bean4.getScore_4()) ? 0 : Integer.parseInt(bean4.getScore_4());
                showStart(score4, score42, score43, score44);
                break;
        }
    }

    /**
     * Puts each score on its bar and mirrors it in the label beside it, so 3 gives "3.0". The
     * labels are what the submit check reads. The cursor then moves to the end of the loaded
     * content.
     */
    private void showStart(int score1, int score12, int score13, int score14) {
        mRbStartTechnology.setStar(score1, false);
        mTvTechnolog.setText(score1 + ".0");
        mRbStartQuality.setStar(score12, false);
        mTvQuality.setText(score12 + ".0");
        mRbStartSchedule.setStar(score13, false);
        mTvSchedule.setText(score13 + ".0");
        mRbStartManage.setStar(score14, false);
        mTvManage.setText(score14 + ".0");
        mEtContent.setSelection(mEtContent.getText().length());
    }

    /**
     * Fetches the stored evaluation for the current user and sign-up record. It shares the
     * progress dialog, the params map and the status handling with comitConstruction.
     */
    private void getDetail() {
        ((SpecificEvaluateActivity) getActivity()).showProgressDialog();
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("baoming_id", baoming_id);
        compositeSubscription.add(
                RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("pj_sgdz_detail", params).toJson())
                        .compose(this.<ResponseBean>bindToLifecycle())
                        .throttleFirst(3000, TimeUnit.MILLISECONDS)// 防多次点击
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<ResponseBean>() {
                                       @Override
                                       public void call(ResponseBean responseBean) {
                                           if ("200".equals(responseBean.getStatus())) {
                                               // The reply's data is parsed into a fresh
                                               // ConstructionEntity that replaces entity. Any edits
                                               // made before the reply arrived went into the old
                                               // object and are dropped.
                                               entity = gson.fromJson(responseBean.getData(), new TypeToken<ConstructionEntity>() {
                                               }.getType());
                                               fillView();
                                           } else if ("400".equals(responseBean.getStatus())) {
                                               ToastUtil.show(mContext, responseBean.getMessage(), Gravity.CENTER);
                                           }
                                           ((SpecificEvaluateActivity) getActivity()).dimissDialog();
                                       }
                                   }
                                , new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        ((SpecificEvaluateActivity) getActivity()).dimissDialog();
                                        L.e(throwable.toString());
                                        ToastUtil.show(mContext, "网络请求失败", Gravity.CENTER);
                                    }
                                }));
    }

    /**
     * Fills the leader fields and shows category 1. When status is 1, it makes the form read-only
     * by removing key listeners and disabling the rating bars and submit button.
     */
    private void fillView() {
        mEtName.setText(entity.getName());
        mRtPhone.setText(entity.getPhone());
        mEtIndustryInvolved.setText(entity.getCompany_name());
        requstStart(1);
        if (status == 1) {
            // Removing the key listener blocks typing while the loaded text stays visible.
            mEtContent.setKeyListener(null);
            mRtPhone.setKeyListener(null);
            mEtName.setKeyListener(null);
            mRbStartTechnology.setClickable(false);
            mRbStartManage.setClickable(false);
            mRbStartSchedule.setClickable(false);
            mRbStartQuality.setClickable(false);
            mEtIndustryInvolved.setKeyListener(null);
            // setOnClickListener in initView makes a view clickable, so this call must come after
            // it. It does, because fillView is reached only from the detail reply.
            mComit.setClickable(false);
            mComit.setBackgroundColor(Color.parseColor("#808080"));

        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_construction;
    }

}
