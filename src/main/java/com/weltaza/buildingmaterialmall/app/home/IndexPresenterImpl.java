/*
 * Home-screen presenter that loads index data, service lists, the message count and fund info,
 * submits service bookings and fetches quotes, handing the results to the IndexView it was built
 * with. Each request method clears and refills the shared params map, wraps it with an action name
 * in a RequestBean.JsonMsg and sends it through CommonService on an IO thread, with results
 * observed on the Android main thread. Only responses whose status is the string "200" are parsed
 * with the shared Gson into fields and passed to the view. showPickTime checks the chosen date and
 * then calls applyForRegistration. Two of these requests, the message count and the booking, are
 * added to compositeSubscription.
 */
package com.weltaza.buildingmaterialmall.app.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.app.decoration.OverallDecorateQuoteDetailActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.ben.StewardServicesInfoEntity;
import com.weltaza.buildingmaterialmall.entity.FundInfo;
import com.weltaza.buildingmaterialmall.entity.IndexDataInfo;
import com.weltaza.buildingmaterialmall.entity.IndexygjInfo;
import com.weltaza.buildingmaterialmall.entity.OverallQuoteMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.RetryWhenNetworkException;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.MyDialog;
import com.weltaza.swissgearlibrary.utils.DateUtil;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class IndexPresenterImpl implements IndexPresenter {

    private IndexView mIndexView;
    /**
     * Shared by every request method, each of which clears it first; toJson() runs while the
     * request is being built, so each call's body is made from the map as filled by that call.
     */
    protected Map<String, Object> params = new HashMap<>();
    protected Gson gson = new Gson();
    /**
     * Only the getMessageCount and applyForRegistration subscriptions are added here; the others
     * are subscribed without being kept.
     */
    protected CompositeSubscription compositeSubscription = new CompositeSubscription();
    /**
     * Replaced on each applyForRegistration call; the response callbacks read this field rather
     * than a local, so they update whichever dialog was created most recently.
     */
    private SweetAlertDialog sDialog;
    private IndexDataInfo indexDataInfo;
    private FundInfo fundInfo;
    private EverydayFunds everydayFunds;
    private MessageNum num;
    private MyDialog myDialog;
    private StewardServicesInfoEntity servicesInfoEntity;
    private List<IndexygjInfo> indexServicesList = new ArrayList<>();
    /**
     * Created on the first showPickTime call and reused afterwards; the setter lets a caller
     * supply its own picker instead.
     */
    private TimePickerView pvTime;


    public IndexPresenterImpl(IndexView indexView) {
        mIndexView = indexView;
    }

    public TimePickerView getPvTime() {
        return pvTime;
    }

    public void setPvTime(TimePickerView pvTime) {
        this.pvTime = pvTime;
    }


    /**
     * Sends userId as an empty string while the app reports login is needed, otherwise the
     * logged-in user's id. The request is retried through RetryWhenNetworkException, and
     * throttleFirst keeps the first emission and drops any others within 3 seconds. Failures reach
     * the view through onRefreshErro, while a non-200 status triggers no view callback at all.
     */
    @Override
    public void getIndexData() {
        params.clear();
        params.put("userId", BuildingMaterialApp.getInstance().isNeedLogin() ? "" : BuildingMaterialApp.getInstance().getUser_2().getId());
        RetrofitManager.getInstance().create(CommonService.class)
                .getDataToCache(new RequestBean.JsonMsg("get_index_data", params).toJson())
                .retryWhen(new RetryWhenNetworkException()).throttleFirst(3000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        mIndexView.onRefreshErro();
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        L.d("首页数据", responseBean.getData());
                        if ("200".equals(responseBean.getStatus())) {
                            indexDataInfo = gson.fromJson(responseBean.getData(), IndexDataInfo.class);
                            mIndexView.onGetIndexData(indexDataInfo);
                        }
                    }
                });
    }

    /**
     * Sends an empty params map. Errors are only printed, so the view hears nothing on failure or
     * on a non-200 status.
     */
    @Override
    public void getYgjData() {
        params.clear();
        RetrofitManager.getInstance().create(CommonService.class)
                .getDataToCache(new RequestBean.JsonMsg("services_list", params).toJson())
                .retryWhen(new RetryWhenNetworkException())
                .throttleFirst(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                L.d("首页优管家数据", responseBean.toString());
                if ("200".equals(responseBean.getStatus())) {
                    // A TypeToken is needed because the element type of a generic List is erased
                    // at runtime; without it Gson could not build IndexygjInfo elements.
                    indexServicesList = gson.fromJson(responseBean.getData(), new TypeToken<List<IndexygjInfo>>() {
                    }.getType());
                    mIndexView.onGetYgjData(indexServicesList);
                }
            }
        });
    }

    /**
     * Unlike getIndexData, this reads getUser_2().getId() without checking isNeedLogin. The error
     * action is empty, so failures are ignored silently.
     */
    @Override
    public void getMessageCount() {
        params.clear();
        params.put("uid", BuildingMaterialApp.getInstance().getUser_2().getId());
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("message_count", params).toJson()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new Action1<ResponseBean>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void call(ResponseBean responseBean) {
                        if ("200".equals(responseBean.getStatus())) {
                            num = gson.fromJson(responseBean.getData(), MessageNum.class);
                            mIndexView.onGetMessageCount(num);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));
    }


    /**
     * Shows a progress dialog, then turns that same dialog into a success or error state when the
     * response arrives. The date argument is the string showPickTime builds with DateUtil.getTime;
     * this request has no retryWhen, unlike the index loads.
     */
    @Override
    public void applyForRegistration(String utmPage, Context context, String date) {
            sDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            sDialog.showCancelButton(false);
            sDialog.showContentText(false);
            sDialog.setTitleText("申请中....");
            sDialog.setConfirmText(null);
            sDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            sDialog.show();
            params.clear();
            params.put("date", date);
            params.put("name", BuildingMaterialApp.getInstance().getUser_2().getUsername());
            params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
            params.put("utm_page", utmPage);
            params.put("channel", BuildingMaterialApp.getInstance().getChannel());
            params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
            params.put("bm_bak", "预约优管家服务");
            compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class)
                    .getData(new RequestBean.JsonMsg("get_ygj_index_application_services", params).toJson())
                    .throttleFirst(3000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(new Action1<ResponseBean>() {
                        @Override
                        public void call(ResponseBean responseBean) {
                            // A non-200 status shows the server's own message as the error text,
                            // while a transport failure below shows a fixed retry hint.
                            if ("200".equals(responseBean.getStatus())) {
                                sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                                sDialog.setTitleText("申请成功")
                                        .setContentText("请保持电话畅通,稍后客服将与你联系")
                                        .setConfirmText("知道了")
                                        .setConfirmClickListener(null);
                            } else {
                                sDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                sDialog.setTitleText("申请失败")
                                        .setContentText(responseBean.getMessage())
                                        .setConfirmText("知道了")
                                        .setConfirmClickListener(null);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            sDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sDialog.setTitleText("申请失败")
                                    .setContentText("亲~~请稍候再试")
                                    .setConfirmText("知道了")
                                    .setConfirmClickListener(null);
                        }
                    }));
        }


    /**
     * The data string is parsed twice: once into FundInfo and once as raw JSON to pull out its
     * "reply" object. Failures of the request itself go to onShowAskDialog.
     */
    @Override
    public void getDecorateFundInfo() {
        params.clear();
        params.put("userId", BuildingMaterialApp.getInstance().isNeedLogin() ? "" : BuildingMaterialApp.getInstance().getUser_2().getId());
        RetrofitManager.getInstance().create(CommonService.class)
                .getDataToCache(new RequestBean.JsonMsg("get_decorate_funds_info", params).toJson())
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    @SuppressLint("SetTextI18n")
                    public void call(ResponseBean responseBean) {
                        L.d("首页基金数据" + responseBean.toString());
                        if ("200".equals(responseBean.getStatus())) {
                            fundInfo = gson.fromJson(responseBean.getData(), FundInfo.class);
                            try {
                                // If "reply" is absent or not a JSON object, a JSONException is
                                // thrown and the view still gets the FundInfo, but with a null
                                // object.
                                JSONObject object = new JSONObject(responseBean.getData()).getJSONObject("reply");
                                mIndexView.onGetDecorateFundInfo(fundInfo, object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                mIndexView.onGetDecorateFundInfo(fundInfo, null);
                            }
                        }
                    }
                }, throwable -> {
                    mIndexView.onShowAskDialog();
                    L.d("首页基金数据 throwable");
                    throwable.printStackTrace();
                });

    }

    /**
     * Requests a whole-home decoration quote; the room counts shi, ting, chu, wei and yang are
     * sent under the keys ws, kt, cf, wsj and yt. On success it opens the quote detail screen
     * itself rather than calling the view.
     */
    @Override
    public void onQuotedPrice(Context mContext, String shi, String ting, String chu, String wei, String yang, String area) {
        params.clear();
        params.put("channel", BuildingMaterialApp.getInstance().getChannel());
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        // The loading dialog is built once per presenter with the first context passed in and
        // reused on later calls.
        if (myDialog == null) {
            myDialog = new MyDialog(mContext);
        }
        myDialog.showDialog();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        // Fixed request values: district 0, type 1, decoration style 1 and a constant utm_page.
        params.put("district_id", 0);
        params.put("ws", shi);
        params.put("kt", ting);
        params.put("cf", chu);
        params.put("wsj", wei);
        params.put("yt", yang);
        params.put("area", area);
        params.put("type", 1);
        params.put("utm_page", "yzappbjq");
        params.put("decorate_style", 1);
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("baojia_z_detail_new", params).toJson()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
                    // The dialog is dismissed in onCompleted or onError, so it stays up until the
                    // stream finishes either way.
                    @Override
                    public void onCompleted() {
                        myDialog.dismissDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        myDialog.dismissDialog();
                    }

                    @Override
                    public void onNext(ResponseBean bean) {
                        if ("200".equals(bean.getStatus())) {
                            OverallQuoteMode mode = gson.fromJson(bean.getData(), new TypeToken<OverallQuoteMode>() {
                            }.getType());
                            // The detail screen receives the same room counts and the parsed
                            // quote; area is sent in the request but not put into the intent.
                            Intent intent = new Intent(mContext, OverallDecorateQuoteDetailActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("ws", shi);
                            intent.putExtra("kt", ting);
                            intent.putExtra("cf", chu);
                            intent.putExtra("wsj", wei);
                            intent.putExtra("yt", yang);
                            // putExtra only accepts such an object through its Serializable or
                            // Parcelable overloads, so OverallQuoteMode must implement one of
                            // them.
                            intent.putExtra("quote_detail_data", mode);
                            mContext.startActivity(intent);
                        } else {
                            // A non-200 status shows the server message as a toast and opens
                            // nothing.
                            ToastUtil.show(mContext, bean.getMessage());
                        }

                    }
                });
    }

    /**
     * Opens a year-month-day picker limited to the current year through five years ahead, not
     * cyclic and starting at today. A listener is set again on every call, replacing the earlier
     * one on the reused picker.
     */
    @Override
    public void showPickTime(final String ymly, final Context context) {
        if (pvTime == null) {
            pvTime = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
           }
        int year = Calendar.getInstance().get(Calendar.YEAR);
          pvTime.setRange(year, year + 5);
              pvTime.setCyclic(false);
        pvTime.setTime(new Date());
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                final long milliseconds = date.getTime();
                Calendar c = Calendar.getInstance();
                // The deprecated Date constructor takes the year minus 1900 and a zero-based
                // month, which matches Calendar.MONTH; this yields midnight at the start of today.
                Date date1 = new Date(c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                // Comparing against today's midnight accepts any time on today or later and
                // rejects earlier days; for example, a date picked as yesterday fails and a date
                // picked as today passes.
                if (date1.getTime() <= milliseconds) {
                    // The ymly value is passed on as the utm_page of the booking request.
                    applyForRegistration(ymly, context, DateUtil.getTime(date));
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("预约失败")
                            .setContentText("预约时间有误，请重新预约")
                            .setConfirmText("重新预约")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    // Dismissing and calling showPickTime again reuses the same
                                    // picker, so the user can keep retrying until a valid date is
                                    // chosen.
                                    showPickTime(ymly, context);

                                }
                            })
                            .show();

                }
            }
        });
        pvTime.show();
    }


    class EverydayFunds {
        private int randomDecorateFunds;
        private int userScore;

        public int getRandomDecorateFunds() {
            return randomDecorateFunds;
        }

        public void setRandomDecorateFunds(int randomDecorateFunds) {
            this.randomDecorateFunds = randomDecorateFunds;
        }

        public int getUserScore() {
            return userScore;
        }

        public void setUserScore(int userScore) {
            this.userScore = userScore;
        }
    }

    /**
     * Gson target for the message_count response; the field name must match the JSON key, and the
     * count is kept as a String.
     */
    public class MessageNum {
        String message_count;

        public String getMessage_count() {
            return message_count;
        }

        public void setMessage_count(String message_count) {
            this.message_count = message_count;
        }
    }

}
