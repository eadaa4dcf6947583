/*
 * Shows a three-tab decoration screen whose labels and fragment set depend on a type of 1 or 2
 * read from the launching intent. Each tab click calls initContentView, which hides every fragment
 * the manager holds and then shows or adds the chosen fragment, tagging it with its position. The
 * back key first closes an open pvTime picker in the case or manage fragment. subscribeDesign
 * sends an appointment request built from the shared params map and the current user, then reports
 * the result in a dialog.
 */
package com.weltaza.buildingmaterialmall.app.decoration;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.decoration.fragment.CaseFragment;
import com.weltaza.buildingmaterialmall.app.decoration.fragment.FairQuoteFragment;
import com.weltaza.buildingmaterialmall.app.decoration.fragment.ManageFragment;
import com.weltaza.buildingmaterialmall.app.decoration.fragment.QuoteFragment;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OverallDecorationActivity extends WrapActivity implements View.OnClickListener {

    private ImageButton back;
    private TextView title;
    private TextView tvQuote,tvCase,tvManage;
    private FrameLayout frameLayout;
    /**
     * Selects the layout variant: 1 uses the whole-house labels and QuoteFragment, 2 uses the
     * commercial labels and FairQuoteFragment.
     */
    private int type;
    /**
     * Index of the tab opened first, from the intent extra "num", and used directly as an index
     * into fragments.
     */
    private int num;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ImageView toobar_whole_service;
    /**
     * Static so it outlives this instance's fields; it is reset to 0 in onDestroy.
     */
    public  static int utm_page;
    public  static int  SOURCE_HOME_POP =1;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        utm_page = 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_overall_decoration;
    }

    @Override
    public void initToolBar() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        initView();
        // utm_page is 0 when the intent has no extra; type defaults to 1 and num to 0.
        utm_page = getIntent().getIntExtra("utm_page",0);
        type = getIntent().getIntExtra("type",1);
        num = getIntent().getIntExtra("num",0);
        // An explicit type of 0 falls back to the value onSaveInstanceState stored under "type".
        if(type == 0){
            type = savedInstanceState.getInt("type");
        }
        if(type==1){
            title.setText("整体装修");
            tvQuote.setText("装修报价");
            tvCase.setText("装修案例");
            tvManage.setText("施工管理");
        }else if(type==2){
            title.setText("工装装修");
            tvQuote.setText("工装报价");
            tvCase.setText("工装案例");
            tvManage.setText("配套服务");
        }
        // Fragments must be built before initContentView, which indexes the list by num; only
        // types 1 and 2 fill it, so num must be 0, 1 or 2.
        intiFragment();
        initContentView(num);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores type so a recreated activity started with type 0 can recover the variant.
        outState.putInt("type",type);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("RestrictedApi")
    private void initContentView(int position) {
        // The tab highlight is updated before the early return below, so the clicked tab is
        // coloured even when its fragment is already visible.
        setDefaultColor(position);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Hiding every fragment the manager holds, not just those in the list, clears any stale
        // fragments restored after recreation.
        if( fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                fragmentTransaction.hide(fragment);
            }
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        }
        // Returning here skips the commit, so the queued hides are discarded and the visible
        // fragment stays shown.
        if (fragments.get(position).isVisible()){
            return;
        }
        // Fragments are added with their position as the tag, for example "1" for the case tab; a
        // later visit finds tag "1" and only shows it instead of adding it again.
        if (("" + position).equals(fragments.get(position).getTag())) {
            fragmentTransaction.show(fragments.get(position));
        } else {
            fragmentTransaction.add(R.id.fl_layout, fragments.get(position),
                    "" + position);
        }
        // Allows the commit even after the activity state has been saved, accepting that this
        // change may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Resets all three tabs to white background with dark text, then paints only the selected one
     * green with white text; any other position leaves all three unselected.
     */
    private void setDefaultColor(int position) {
        tvQuote.setBackgroundColor(Color.parseColor("#ffffff"));
        tvQuote.setTextColor(Color.parseColor("#333333"));
        tvCase.setBackgroundColor(Color.parseColor("#ffffff"));
        tvCase.setTextColor(Color.parseColor("#333333"));
        tvManage.setBackgroundColor(Color.parseColor("#ffffff"));
        tvManage.setTextColor(Color.parseColor("#333333"));
        switch (position) {
            case 0:
                tvQuote.setBackgroundColor(Color.parseColor("#18ba62"));
                tvQuote.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                tvCase.setBackgroundColor(Color.parseColor("#18ba62"));
                tvCase.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 2:
                tvManage.setBackgroundColor(Color.parseColor("#18ba62"));
                tvManage.setTextColor(Color.parseColor("#ffffff"));
                break;
            default:
                break;
        }
    }



    private void intiFragment() {
        // Replaces the list, so entries from an earlier call are dropped.
        fragments = new ArrayList<>();
        if(type == 1){
            // Both branches keep the same order, quote at 0, CaseFragment at 1 and ManageFragment
            // at 2, which onBackPressed relies on for its casts.
            fragments.add(QuoteFragment.getInstance());
            CaseFragment wholecaseFragment = CaseFragment.getInstance();
            Bundle bundlewholecase = new Bundle();
            // The bundle carrying type is set only on the ManageFragment; the CaseFragment is
            // added without arguments.
            bundlewholecase.putInt("type",type);
            fragments.add(wholecaseFragment);
            ManageFragment manageFragment = ManageFragment.getInstance();
            manageFragment.setArguments(bundlewholecase);
            fragments.add(manageFragment);
        }else if(type == 2){
            fragments.add(FairQuoteFragment.getInstance());
            CaseFragment faircaseFragment = CaseFragment.getInstance();
            Bundle bundlefaircase = new Bundle();
            bundlefaircase.putInt("type",type);
            fragments.add(faircaseFragment);
            ManageFragment fairmanageFragment = ManageFragment.getInstance();
            fairmanageFragment.setArguments(bundlefaircase);
            fragments.add(fairmanageFragment);
        }

    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        back = (ImageButton) findViewById(R.id.back);
        tvQuote = (TextView) findViewById(R.id.tv_quote);
        tvCase = (TextView) findViewById(R.id.tv_case);
        tvManage = (TextView) findViewById(R.id.tv_manage);
        frameLayout = (FrameLayout) findViewById(R.id.fl_layout);
        toobar_whole_service = (ImageView) findViewById(R.id.toobar_whole_service);
        tvQuote.setOnClickListener(this);
        tvCase.setOnClickListener(this);
        tvManage.setOnClickListener(this);
        back.setOnClickListener(this);
        toobar_whole_service.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_quote:
                initContentView(0);
                break;
            case R.id.tv_case:
                initContentView(1);
                break;
            case R.id.tv_manage:
                initContentView(2);
                break;
            case R.id.toobar_whole_service:
                // Opens the customer service screen with the extra "type" set to "me".
                Intent intent = new Intent(OverallDecorationActivity.this,ServiceCustomerActivity.class);
                intent.putExtra("type","me");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The casts assume the fixed list order built in intiFragment.
        CaseFragment wholeCaseFragment = (CaseFragment)fragments.get(1);
        ManageFragment wholeManageFragment = (ManageFragment)fragments.get(2);
        // Only one picker is closed per back press, checked in case-then-manage order; the
        // activity finishes only when neither is showing.
        if(wholeCaseFragment.getPvTime() != null && wholeCaseFragment.getPvTime().isShowing()){
            wholeCaseFragment.getPvTime().dismiss();
        }else if(wholeManageFragment.getPvTime() != null && wholeManageFragment.getPvTime().isShowing()){
            wholeManageFragment.getPvTime().dismiss();
        }else {
            super.onBackPressed();
        }
    }

    /**
     *
     * @param utm_page 来源
     * @param bm_bak   备注
     * @param date     预约时间
     */
    public void subscribeDesign( String utm_page,String bm_bak,String date){
        // params is shared, so it is cleared first to keep keys from an earlier request out of
        // this one.
        params.clear();
        // The progress dialog shown here is closed in onCompleted or onError.
        showProgressDialog();
        params.put("date",date);//预约时间
        // Name, mobile and id all come from the current user held by the application object, so a
        // user must be set before calling this.
        params.put("name",BuildingMaterialApp.getInstance().getUser_2().getUsername());
        params.put("mobile",BuildingMaterialApp.getInstance().getUser_2().getMobile());
        params.put("utm_page", utm_page);//来源场景
        params.put("channel", BuildingMaterialApp.getInstance().getChannel());
        params.put("user_id",BuildingMaterialApp.getInstance().getUser_2().getId());
        params.put("bm_bak",bm_bak);//	备注
        // The request runs on the io scheduler and its callbacks on the main thread, so the
        // dialogs can be shown; bindToLifecycle ends the stream with the activity lifecycle.
        Subscription subscribe = RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("get_ygj_index_application_services",params).toJson()).compose(bindToLifecycle())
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
                                ThrowableExtension.printStackTrace(e);
                                ToastUtil.show(OverallDecorationActivity.this,getString(R.string.net_or_service_error_please_try_again));
                            }

                            @Override
                            public void onNext(ResponseBean response) {
                                // Success is a status string equal to "200"; calling equals on the
                                // literal gives false when the status is null, which then shows
                                // the failure dialog.
                                if ("200".equals(response.getStatus())){
                                    new SweetAlertDialog(OverallDecorationActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("预约成功")
                                            .setContentText("请保持电话畅通，稍后客服将与你联系")
                                            .setConfirmText("知道了")
                                            .setConfirmClickListener(null)
                                            .show();
                                }else {
                                    // Any other status shows the server's message as the failure
                                    // text.
                                    new SweetAlertDialog(OverallDecorationActivity.this, SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("预约失败")
                                            .setContentText(response.getMessage())
                                            .setConfirmText("知道了")
                                            .setConfirmClickListener(null)
                                            .show();
                                }
                            }
                        });

        // Kept in compositeSubscription alongside the activity's other subscriptions.
        compositeSubscription.add(subscribe);
    }

}
