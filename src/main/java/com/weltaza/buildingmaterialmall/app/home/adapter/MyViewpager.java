/*
 * Builds the pages of a ViewPager, one per IndexygjInfo, each showing a steward's name, portrait,
 * service count, description, rounded company image, service name, type and creation time. From a
 * page the user can open the service's web link or apply for the service. Applying first requires
 * login, then asks for an appointment day in a date picker, then posts the application to the
 * server and reports the outcome in a SweetAlert dialog. The picker, the request parameter map and
 * the progress dialog are single adapter-level objects shared by all pages.
 */
package com.weltaza.buildingmaterialmall.app.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mobstat.StatService;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.entity.IndexygjInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.widgets.GlideRoundTransform;
import com.weltaza.swissgearlibrary.utils.DateUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyViewpager extends PagerAdapter{


    private final Context mContext;

    /**
     * Read on every getCount and bind; its size decides the page count, and a null list yields no
     * pages.
     */
    private final List<IndexygjInfo> indexygjdata;
    /**
     * These widget fields are overwritten each time a page is built, so they refer to the latest
     * page only. The listeners below use the position captured at bind time, not these fields.
     */
    private TextView tv_name;
    private CircleImageView iv_portrait;
    private RatingBar ratingBar;
    private TextView tv_services_num;
    private TextView tv_discription;
    private ImageView iv_img_ur;
    private TextView tv_money_name;
    private TextView tv_get_services;
    private TextView tv_create_time;
    private TextView tv_look_services;
    private TextView tv_type_name;
    private LinearLayout ll_ygj_look_service;
    private TimePickerView pvTime;
    /**
     * Page label sent as utm_page; both apply handlers set it to the same value before opening the
     * picker.
     */
    private String ymly;
    //申请登记的参数
    private Map<String,Object> params = new HashMap<>();
    /**
     * Progress dialog of the latest application. The request callbacks read this field, so they
     * update whichever dialog was created last.
     */
    private SweetAlertDialog sDialog;
    public MyViewpager(Context mContext, List<IndexygjInfo> indexygjdata) {
        this.mContext = mContext;
        this.indexygjdata = indexygjdata;
    }

    @Override
    public int getCount() {
        return indexygjdata == null ? 0 : indexygjdata.size();
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key returned by instantiateItem is the inflated view itself, so a view matches
        // only its own object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflated without a parent and then added to the container by hand at the end, because
        // the pager expects instantiateItem to attach the page itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.sy_viewpager, null);
        tv_name = view.findViewById(R.id.tv_name);
        iv_portrait = view.findViewById(R.id.iv_portrait);
        ratingBar = view.findViewById(R.id.ratingBar);
        tv_services_num = view.findViewById(R.id.tv_services_num);
        tv_discription = view.findViewById(R.id.tv_discription);
        iv_img_ur = view.findViewById(R.id.iv_img_ur);
        tv_money_name = view.findViewById(R.id.tv_money_name);
        tv_get_services = view.findViewById(R.id.tv_get_services);
        tv_create_time = view.findViewById(R.id.tv_create_time);
        tv_look_services = view.findViewById(R.id.tv_look_services);
        tv_type_name = view.findViewById(R.id.tv_type_name);
        ll_ygj_look_service = view.findViewById(R.id.ll_ygj_look_service);

        tv_name.setText(indexygjdata.get(position).getJl_name());
        Glide.with(mContext)
                .load(indexygjdata.get(position).getJl_portrait())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .skipMemoryCache(true)
                .dontTransform()
                //在加载中显示的图片
                .placeholder(R.mipmap.sy_ygj_kf1_mrt_png)
                //在加载失败后的显示图片
                .error(R.mipmap.sy_ygj_kf1_mrt_png)
                .into(iv_portrait);

        tv_services_num.setText(indexygjdata.get(position).getServices_num());
        tv_discription.setText(indexygjdata.get(position).getDiscription());

        Glide.with(mContext)
                .load(indexygjdata.get(position).getImg_url())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .skipMemoryCache(true)
                .dontTransform()
                .transform(new GlideRoundTransform(mContext))
                //在加载中显示的图片
                .placeholder(R.mipmap.sy_ygj_gslogo_mrt_png)
                //在加载失败后的显示图片
                .error(R.mipmap.sy_ygj_gslogo_mrt_png)
                .into(iv_img_ur);
        tv_money_name.setText(indexygjdata.get(position).getName());
        tv_type_name.setText(indexygjdata.get(position).getType_name());
        tv_create_time.setText(indexygjdata.get(position).getCreate_time());

        // Apply flow: a user who still needs to log in is sent to LoginActivity and the picker is
        // not shown. Otherwise the picker opens, and the application is sent only after a valid
        // day is picked.
        tv_get_services.setOnClickListener(v -> {
            StatService.onEvent(mContext,"ygjsqgfw","优管家申请该服务",1);
            ymly="ygj_首页_服务动态";
            if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                StatService.onEvent(mContext,"ygjsqgfw","优管家申请该服务",1);
                    showPickTime(ymly);
            }
        });

        // Types "1" and "10" hide the look-services button; every other type shows it.
        if ("1".equals(indexygjdata.get(position).getType()) ||
                "10".equals(indexygjdata.get(position).getType())){
            tv_look_services.setVisibility(View.GONE);
        }else {
            tv_look_services.setVisibility(View.VISIBLE);
        }

        // Opens StewardWebActivity on the view_service URL of the entry at the bound position.
        tv_look_services.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, StewardWebActivity.class);
            intent.putExtra(StewardWebActivity.LINK, indexygjdata.get(position).getView_service());
            mContext.startActivity(intent);

        });

        // Same apply flow as tv_get_services, so tapping the whole service block behaves like the
        // apply button.
        ll_ygj_look_service.setOnClickListener(v -> {
            StatService.onEvent(mContext,"ygjsqgfw","优管家申请该服务",1);
            ymly="ygj_首页_服务动态";
            if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                mContext.startActivity(new Intent(mContext, LoginActivity.class));
            } else {
                StatService.onEvent(mContext,"ygjsqgfw","优管家申请该服务",1);
                showPickTime(ymly);
            }
        });
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        // Removes the page view added in instantiateItem; the object is that view, as
        // isViewFromObject assumes.
        container.removeView((View) object);

    }
    //选择预约时间
    private void showPickTime(String ymly) {
        // The picker is created once and reused. Its range, start date and listener are reset on
        // every call, so the listener always sends the latest ymly.
        if (pvTime ==null) {
            //时间选择器
            pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
        }
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        int startYear = calendar.get(Calendar.YEAR);
        // Selectable years run from the current year to five years after it.
        int endYear = startYear + 5;
        pvTime.setRange(startYear, endYear);
        pvTime.setCyclic(false);//不循环
        pvTime.setTime(new Date());
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                long selectTime = date.getTime();
                Calendar calender = Calendar.getInstance();
                // Date's deprecated constructor counts years from 1900, hence the subtraction. The
                // result is midnight at the start of today in the default time zone.
                int y = calender.get(Calendar.YEAR)-1900;
                int m = calender.get(Calendar.MONTH);
                int d = calender.get(Calendar.DAY_OF_MONTH);
                Date currentDate= new Date(y,m,d,0,0,0   );
                long nowData= currentDate.getTime();

                // A selection at or after today's midnight is accepted, so today itself is valid.
                // Any earlier day shows an error dialog whose confirm button reopens the picker
                // with the same ymly.
                if(nowData <= selectTime) {//合法的选择
                    // The picked date is formatted with DateUtil.getTime before it is sent as the
                    // date parameter.
                    applyForRegistration(ymly,DateUtil.getTime(date));

                } else {//非法的选择
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext,SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("预约失败").setContentText("预约时间有误，请重新预约")
                            .setConfirmText("重新预约").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            showPickTime(ymly);
                        }
                    }).show();
                }
            }
        });
        pvTime.show();
    }
    //申请登记
    private void applyForRegistration(String utm_page , String data) {

        // The progress dialog shows at once and is turned into the success or failure dialog in
        // place when the request finishes, instead of opening a second dialog.
        sDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        sDialog.showCancelButton(false);
        sDialog.showContentText(false);
        sDialog.setTitleText("申请中....");
        sDialog.setConfirmText(null);
        sDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        sDialog.show();
        params.clear();
        params.put("date", data);
        // Name, mobile and id come from the logged-in user; the callers reach this method only
        // after isNeedLogin returned false.
        params.put("name", BuildingMaterialApp.getInstance().getUser_2().getUsername());
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
        params.put("utm_page", utm_page);
        params.put("channel", BuildingMaterialApp.getInstance().getChannel());
        params.put("user_id",BuildingMaterialApp.getInstance().getUser_2().getId() );
        params.put("bm_bak","预约优管家服务");
        // The request is the action name plus the params map serialised as JSON. throttleFirst
        // passes the first emission and drops any others within 3000 ms of it. The call runs on an
        // io thread, and results are handled on the main thread, where the dialog can be changed.
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg("get_ygj_index_application_services", params).toJson())
                .throttleFirst(3000L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean res) {
                        // Status is compared as the string "200"; any other status counts as a
                        // failure and shows the server's message.
                        if ("200".equals(res.getStatus())) {
                            sDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            sDialog.setTitleText("申请成功")
                                    .setContentText("请保持电话畅通,稍后客服将与你联系")
                                    .setConfirmText("知道了")
                                    .setConfirmClickListener(null);
                        } else {
                            sDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            sDialog.setTitleText("申请失败")
                                    .setContentText(res.getMessage())
                                    .setConfirmText("知道了")
                                    .setConfirmClickListener(null);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network or parsing error gives a generic retry-later message instead
                        // of a server message.
                        sDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        sDialog.setTitleText("申请失败")
                                .setContentText("亲~~请稍候再试")
                                .setConfirmText("知道了")
                                .setConfirmClickListener(null);
                    }
                });
    }

}
