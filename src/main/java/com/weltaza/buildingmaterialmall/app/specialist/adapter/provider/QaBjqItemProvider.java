/*
 * Renders the view-type-5 row: a looping animation, a number entry box and a button. Each edit
 * maps the entered number to five string values held in mShi through mYang. After the empty-input
 * and login checks, a tap on the button sends those values with the text as area in a
 * baojia_z_detail_new request. On a 200 status, the data is parsed into OverallQuoteMode and
 * OverallDecorateQuoteDetailActivity is opened with it and the five values.
 */
package com.weltaza.buildingmaterialmall.app.specialist.adapter.provider;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.annotation.ItemProviderTag;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.decoration.OverallDecorateQuoteDetailActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.specialist.bean.ZjWdIndexBean;
import com.weltaza.buildingmaterialmall.entity.OverallQuoteMode;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.MyDialog;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.HashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@ItemProviderTag(layout = R.layout.rl_zj_adapter_baojia, viewType = 5)
public class QaBjqItemProvider extends BaseItemProvider<ZjWdIndexBean.ExpertProblemListBean, BaseViewHolder> implements View.OnClickListener {
    /**
     * Holds the EditText from the latest convert call; the text watcher, onClick and the success
     * callback all use this field.
     */
    private EditText mEditBjq;
    /**
     * Reused for every request and cleared at the start of each, so keys from an earlier call do
     * not carry over.
     */
    private HashMap<String, Object> params = new HashMap<>();
    /**
     * Created on the first request and kept for later ones; it is shown before the call and
     * dismissed on completion or error.
     */
    MyDialog myDialog = null;
    Gson gson = new Gson();

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void convert(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean item, int position) {
        mEditBjq = helper.getView(R.id.ed_zjrl_hint);
        ImageView iv_qbjq = helper.getView(R.id.iv_bjq);
        // The image's background must be an AnimationDrawable or the cast throws;
        // setOneShot(false) makes it loop instead of stopping on the last frame.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_qbjq.getBackground();
        animationDrawable.setOneShot(false);
        animationDrawable.start();
        TextView tv_bjq = helper.getView(R.id.tv_zjrl_get_bj);
        tv_bjq.setOnClickListener(this);

        //报价器格式处理
        mEditBjq.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the five values on every edit so they match the current text; an
                // empty box resets them all to 1.
                if (!"".equals(mEditBjq.getText().toString().trim()) && mEditBjq.getText().toString().trim() != null) {

                    // Expects whole-number text, since parseInt throws on anything else.
                    int format = Integer.parseInt(mEditBjq.getText().toString().trim());
                    // Bands by the number entered. For example, 100 falls in (90, 110] and sets
                    // mShi to 3 with the rest 1, while 140 gives 3, 2, 1, 2, 1. Zero or a negative
                    // value falls to the final default of all 1.
                    if (format > 0 && format <= 60) {
                        column("1", "1", "1", "1", "1");
                    } else if (format > 60 && format <= 90) {
                        column("2", "1", "1", "1", "1");
                    } else if (format > 90 && format <= 110) {
                        column("3", "1", "1", "1", "1");
                    } else if (format > 110 && format <= 130) {
                        column("3", "2", "1", "1", "1");
                    } else if (format > 130 && format <= 150) {
                        column("3", "2", "1", "2", "1");
                    } else if (format > 150) {
                        column("4", "2", "1", "2", "1");
                    } else {
                        column("1", "1", "1", "1", "1");
                    }

                } else {
                    column("1", "1", "1", "1", "1");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }


    /**
     * Only stores the values; nothing is sent until the button is tapped.
     */
    private void column(String ws, String kt, String cf, String wsj, String yt) {
        mShi = ws;
        mTing = kt;
        mChu = cf;
        mWei = wsj;
        mYang = yt;

    }

    //查询极速报价
    public void onQuotedPrice(String ws, String kt, String cf, String wsj, String yt, String area) {
        params.clear();
        params.put("channel", BuildingMaterialApp.getInstance().getChannel());
        // userId comes from the application singleton, which must hold a user here; onClick calls
        // this only after the login check.
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());

        if (myDialog == null) {
            myDialog = new MyDialog(mContext);
        }

        myDialog.showDialog();
        params.put("userId", BuildingMaterialApp.getInstance().getUser_2().getId());
        // district_id, type, utm_page and decorate_style are the same for every request from this
        // row.
        params.put("district_id", 0);
        params.put("ws", ws);
        params.put("kt", kt);
        params.put("cf", cf);
        params.put("wsj", wsj);
        params.put("yt", yt);
        params.put("area", area);
        params.put("type", 1);
        params.put("utm_page", "yzappbjq");
        params.put("decorate_style", 1);

        // Wraps the map with the action name into a JSON message. The call runs on an IO thread
        // and its callbacks return on the main thread, where the dialog and the activity start are
        // handled.
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("baojia_z_detail_new", params).toJson())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<ResponseBean>() {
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
                    public void onNext(ResponseBean responseBean) {
                        L.d("bjq1", responseBean.getData());
                        // Only a status of 200 counts as success; any other status shows the
                        // server's message in a toast.
                        if ("200".equals(responseBean.getStatus())) {
                            OverallQuoteMode mode = gson.fromJson(responseBean.getData(), new TypeToken<OverallQuoteMode>() {
                            }.getType());
                            Intent intent = new Intent(mContext, OverallDecorateQuoteDetailActivity.class);
                            intent.putExtra("type", 1);
                            intent.putExtra("ws", ws);
                            intent.putExtra("kt", kt);
                            intent.putExtra("cf", cf);
                            intent.putExtra("wsj", wsj);
                            intent.putExtra("yt", yt);
                            intent.putExtra("quote_detail_data", mode);
                            mContext.startActivity(intent);
                            // Clearing the box after opening the detail screen fires the watcher,
                            // which resets the five values to 1.
                            mEditBjq.setText("");
                        } else {
                            ToastUtil.show(mContext, responseBean.getMessage());
                        }
                    }
                });
    }

    /**
     * Set by column from the text watcher and read by onClick, which passes them in this order as
     * ws, kt, cf, wsj and yt.
     */
    String mShi;
    String mTing;
    String mChu;
    String mWei;
    String mYang;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_zjrl_get_bj) {
            // An empty box stops here with a toast prompt, and no request is made.
            if (TextUtils.isEmpty(mEditBjq.getText())) {
                ToastUtil.show(mContext, "请输入您的住房面积");
            } else {
                // A user who must log in is sent to LoginActivity instead, and no request is made.
                if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    StatService.onEvent(mContext, "sykuaisubaojia", "首页快速获取报价", 1);

                    onQuotedPrice(mShi, mTing, mChu, mWei, mYang, mEditBjq.getText().toString().trim());
                }
            }
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean data, int position) {


    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, ZjWdIndexBean.ExpertProblemListBean data, int position) {
        return false;
    }
}
