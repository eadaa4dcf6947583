/*
 * Shows the detail page of one decoration case, identified by a decorate_id taken from the
 * launching intent or from saved state. initViews binds the views and calls getData, which posts a
 * decorate_case_detail request. On a 200 status the reply is parsed into overallDetailMode, and
 * initData fills the header fields and appends the section views to all_dynamic_add_root. While
 * doing so it gathers section image URLs into urls, so a tapped image opens a pager at its
 * position. The type extra (1 or 2) picks the labels, the extra sections, the analytics event and
 * the tracking params the appointment flow sends. Like, collect, share and appointment taps each
 * fire their own request, and a like sets isLike so leaving the screen returns RESULT_OK.
 */
package com.weltaza.buildingmaterialmall.app.decoration;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mobstat.StatService;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.reflect.TypeToken;
import com.jaeger.library.StatusBarUtil;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.decoration.adapter.MaterialImgAdapter;
import com.weltaza.buildingmaterialmall.app.decoration.adapter.OtherCaseAdapter;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.app.service_customer.ServiceCustomerActivity;
import com.weltaza.buildingmaterialmall.entity.CaseMode;
import com.weltaza.buildingmaterialmall.entity.OverallDetailMode;
import com.weltaza.buildingmaterialmall.entity.ShareProjectInfo;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.ImageUtils;
import com.weltaza.buildingmaterialmall.utils.ShareUtils;
import com.weltaza.buildingmaterialmall.utils.scrollHorizontal.PagingScrollHelper;
import com.weltaza.swissgearlibrary.glide.CircleTransform;
import com.weltaza.swissgearlibrary.utils.DateUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the single click listener for every view registered in initViews and registerOnClick,
 * dispatching by view id in onClick.
 */
public class DecorationCaseDetailActivity extends WrapActivity implements View.OnClickListener {

    private ImageView back, iv_head_view, iv_share, iv_collect;//标题的返回按钮
    private AutoLinearLayout all_net_error, all_fair_gone;//网络错误view ;展会信息view
    private TextView tv_lick, tv_title, tv_company_name, tv_address, tv_room_type, tv_decorate_way, tv_area, tv_decorate_time, tv_decorate_style, tv_decorate_day, tv_contract_price;
    private Button btn_refresh;
    /**
     * Case id sent with the detail, share, collect and like requests; read from the saved Bundle
     * when the intent does not carry it.
     */
    private String decorate_id;
    private ScrollView sv_scrollview;
    private AutoLinearLayout ll_root, all_dynamic_add_root, all_other_case;
    private RecyclerView rlv_case_recycle;
    /**
     * Parsed detail reply: null until the first successful load and set back to null in onDestroy;
     * initData and the header-image tap read it.
     */
    private OverallDetailMode overallDetailMode;
    private OtherCaseAdapter caseAdapter;
    AutoRelativeLayout arl_content;
    private TextView tv_appointment;
    /**
     * Optional list-item model passed in the intent, read only to show the liked state before the
     * detail reply arrives.
     */
    private CaseMode caseMode;
    /**
     * Date picker created lazily on the first appointment tap and reused afterwards; onBackPressed
     * closes it before leaving the screen.
     */
    private TimePickerView pvTime;
    private ImageView civ_logo;
    /**
     * Share payload cached after the first successful decorate_share_data reply, so later share
     * taps go straight to ShareUtils without a request.
     */
    private ShareProjectInfo shareProjectInfo;
    private Button btn_contact;
    private AutoRelativeLayout arl_offset;
    int old_offset = 0,
            viewHeight = 0;
    /**
     * Viewer list of construction, material-image and stage image URLs, in the order initData adds
     * the sections; image taps find their position here with indexOf.
     */
    private ArrayList<String> urls;
    private RecyclerView rlv_recycle;
    /**
     * Dots under the fair-inventory strip, assigned in addFairInfo and recolored on each page
     * change.
     */
    private ImageView iv_indicator_left, iv_indicator_center, iv_indicator_right;
    private ArrayList<ImageView> imageViews;
    /**
     * Three local drawables shown as the pages of the fair-inventory strip; its length is the
     * adapter's item count.
     */
    private int[] imgIds;
    /**
     * Error dialog reused for rejected appointment dates; dismissed and dropped in onDestroy.
     */
    private SweetAlertDialog sweetAlertDialog;
    /**
     * Layout variant from the intent extra: 1 and 2 select different labels, sections and tracking
     * values; -1 when absent, which leaves those label fields as laid out.
     */
    int type;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets per-screen state; the like flag returns to its default of -1.
        overallDetailMode = null;
        isLike = -1;
        pvTime = null;
        // Dismisses the reused date error dialog so it is not left showing once the activity is
        // gone.
        if (sweetAlertDialog != null) {
            sweetAlertDialog.dismiss();
            sweetAlertDialog = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_decroation_case;
    }

    @Override
    public void initToolBar() {
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        urls = new ArrayList<>();
        decorate_id = getIntent().getStringExtra("decorate_id");
        type = getIntent().getIntExtra("type", -1);
        // Falls back to the value stored by onSaveInstanceState; this path expects
        // savedInstanceState to be non-null.
        if (TextUtils.isEmpty(decorate_id)) {
            decorate_id = savedInstanceState.getString("decorate_id");
        }
        btn_contact = (Button) findViewById(R.id.btn_contact);
        caseMode = (CaseMode) getIntent().getSerializableExtra("caseMode");
        tv_lick = (TextView) findViewById(R.id.tv_lick);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        all_net_error = (AutoLinearLayout) findViewById(R.id.all_net_error);
        all_other_case = (AutoLinearLayout) findViewById(R.id.all_other_case);
        rlv_case_recycle = (RecyclerView) findViewById(R.id.rlv_case_recycle);
        all_dynamic_add_root = (AutoLinearLayout) findViewById(R.id.all_dynamic_add_root);
        arl_content = (AutoRelativeLayout) findViewById(R.id.arl_content);
        ll_root = (AutoLinearLayout) findViewById(R.id.ll_root);
        btn_refresh = (Button) findViewById(R.id.btn_refresh);
        sv_scrollview = (ScrollView) findViewById(R.id.sv_scrollview);
        iv_head_view = (ImageView) findViewById(R.id.iv_head_view);
        civ_logo = (ImageView) findViewById(R.id.civ_logo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_room_type = (TextView) findViewById(R.id.tv_room_type);
        tv_decorate_way = (TextView) findViewById(R.id.tv_decorate_way);
        tv_area = (TextView) findViewById(R.id.tv_area);
        all_fair_gone = (AutoLinearLayout) findViewById(R.id.all_fair_gone);
        tv_decorate_time = (TextView) findViewById(R.id.tv_decorate_time);
        tv_decorate_style = (TextView) findViewById(R.id.tv_decorate_style);
        tv_decorate_day = (TextView) findViewById(R.id.tv_decorate_day);
        tv_contract_price = (TextView) findViewById(R.id.tv_contract_price);
        back = (ImageView) findViewById(R.id.back);
        tv_appointment = (TextView) findViewById(R.id.tv_appointment);
        arl_offset = (AutoRelativeLayout) findViewById(R.id.arl_offset);
        arl_offset.setOnClickListener(this);
        registerOnClick();
        //如果caseMode不为null,并且已被点赞
        if (caseMode != null && caseMode.isLike()) {
            // Shows the filled like icon and disables further likes. The bounds must be set
            // because setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing
            // without them.
            Drawable drawable = ContextCompat.getDrawable(DecorationCaseDetailActivity.this, R.mipmap.green_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_lick.setCompoundDrawables(drawable, null, null, null);
            tv_lick.setClickable(false);
        }
        // Starts the detail load; the content view becomes visible only in its success branch.
        getData();
    }

    private void registerOnClick() {
        // Every view registered here routes to onClick, which switches on the view id.
        tv_lick.setOnClickListener(this);
        tv_appointment.setOnClickListener(this);
        back.setOnClickListener(this);
        iv_head_view.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        btn_contact.setOnClickListener(this);
    }

    /**
     * Rebuilds the shared params map, clearing it first so keys left by earlier share, collect or
     * appointment requests are not sent. user_id is an empty string when nobody is signed in. The
     * progress dialog shown here is dismissed by onError and by both onNext branches.
     */
    private void getData() {
        params.clear();
        showProgressDialog();
        params.put("decorate_id", decorate_id);
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2() != null ? BuildingMaterialApp.getInstance().getUser_2().getId() : "");
        // The request runs on the io scheduler and the callbacks run on the main thread, so the
        // handlers can touch views directly.
        RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("decorate_case_detail", params).toJson()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ThrowableExtension.printStackTrace(e);
                dimissDialog();
                // On a transport failure the error view replaces the content; its refresh button
                // calls getData again.
                all_net_error.setVisibility(View.VISIBLE);
                arl_content.setVisibility(View.GONE);
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                all_net_error.setVisibility(View.GONE);
                // Any status other than "200" counts as a failure. In that case the progress
                // dialog is dismissed and the error view is shown with the server message.
                if ("200".equals(responseBean.getStatus())) {

                    // Parsing must finish before initData, which reads every displayed field from
                    // overallDetailMode.
                    overallDetailMode = gson.fromJson(responseBean.getData(), new TypeToken<OverallDetailMode>() {
                    }.getType());
                    initData();
                    dimissDialog();
                    arl_content.setVisibility(View.VISIBLE);
                } else {
                    dimissDialog();
                    all_net_error.setVisibility(View.VISIBLE);
                    ToastUtil.show(DecorationCaseDetailActivity.this, responseBean.getMessage());
                }
            }
        });
    }

    /**
     * 给动态模块添加各个子view
     * 案例详情的各个标题,然后添加各个imageview,数据是动态,没有使用设配器
     */
    private void initData() {
        // Cleared so a reload does not append duplicate URLs; positions in urls must follow the
        // order in which the sections are added below.
        urls.clear();
        // The count is shown with a fixed suffix; for example, good_count 12 shows 12 followed by
        // the suffix.
        tv_lick.setText(overallDetailMode.getGood_count() + "人");
        // A value of 1 means the case is already collected: the filled star is shown and the icon
        // stops accepting taps. Any other value keeps the icon tappable for collect.
        if (overallDetailMode.getIs_collect() == 1) {
            iv_collect.setImageResource(R.mipmap.star2);
            iv_collect.setClickable(false);
        } else {
            iv_collect.setImageResource(R.mipmap.star);
        }
        tv_title.setText(overallDetailMode.getCase_title());
        tv_company_name.setText(overallDetailMode.getCompany_name());
        tv_address.setText("装修地址：" + overallDetailMode.getCase_address());
        // Type 1 fills all six detail fields under their own labels. Type 2 hides all_fair_gone
        // and reuses the first four text views with shifted labels: area goes into
        // tv_decorate_way, start time into tv_area and duration into tv_decorate_time.
        // tv_decorate_day and tv_decorate_style stay as laid out.
        if (type == 1) {
            tv_room_type.setText("装修房型：" + overallDetailMode.getRoom_type());
            tv_decorate_way.setText("承包方式：" + overallDetailMode.getDecorate_way());
            tv_area.setText("房屋面积：" + overallDetailMode.getArea());
            tv_decorate_time.setText("开工时间：" + overallDetailMode.getDecorate_time());
            tv_decorate_day.setText("施工日期：" + overallDetailMode.getDecorate_day());
            tv_decorate_style.setText("装修风格：" + overallDetailMode.getDecorate_style());
        } else if (type == 2) {
            all_fair_gone.setVisibility(View.GONE);
            tv_room_type.setText("装修类型：" + overallDetailMode.getRoom_type());
            tv_decorate_way.setText("面积：" + overallDetailMode.getArea());
            tv_area.setText("开工时间：" + overallDetailMode.getDecorate_time());
            tv_decorate_time.setText("工期：" + overallDetailMode.getDecorate_day());
        }
        tv_contract_price.setText("合同总价：" + overallDetailMode.getContract_price());
        // Header image with disk caching and no memory cache, using the default background as both
        // placeholder and error image.
        Glide.with(this).load(overallDetailMode.getMain_pic())
                .error(R.mipmap.zz_zxal_mrbj_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .placeholder(R.mipmap.zz_zxal_mrbj_icon)
                .into(iv_head_view);
        // Company logo cropped to a circle by CircleTransform, showing the default logo while
        // loading or on error.
        Glide.with(this)
                .load(overallDetailMode.getCompany_logo()).error(R.mipmap.zz_zxal_mrlogo_icon)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
                .transform(new CircleTransform(this))
                .placeholder(R.mipmap.zz_zxal_mrlogo_icon)
                .into(civ_logo);
        // Each image section is added only when its list is non-null and non-empty, and its URLs
        // go into urls before the views are built. Example: 2 construction images then 1 material
        // image give urls indices 0, 1 and 2, and tapping the material image opens index 2.
        if (overallDetailMode.getConstruct_pic() != null && overallDetailMode.getConstruct_pic().size() > 0) {
            for (OverallDetailMode.ListMode bean : overallDetailMode.getConstruct_pic()) {
                urls.add(bean.getImg_url());
            }
            // The first argument decides whether a spacer view precedes the section title.
            addTopView(true, all_dynamic_add_root, "施工图", overallDetailMode.getConstruct_pic());
        }
        if (overallDetailMode.getMaterial_list() != null && overallDetailMode.getMaterial_list().size() > 0) {
            // Material rows carry text only, so nothing is added to urls here.
            addMaterialView(overallDetailMode.getMaterial_list());
        }
        if (overallDetailMode.getMaterial_pic() != null && overallDetailMode.getMaterial_pic().size() > 0) {
            for (OverallDetailMode.ListMode bean : overallDetailMode.getMaterial_pic()) {
                urls.add(bean.getImg_url());
            }
            addMaterialImgView(overallDetailMode.getMaterial_pic());
        }
        // For type 2 the fixed fair-inventory block goes here, after the material images and
        // before the stage sections; its images are local drawables and are not in urls.
        if (type == 2) {
            addFairInfo();
        }
        if (overallDetailMode.getEngineering_pic() != null && overallDetailMode.getEngineering_pic().size() > 0) {
            for (OverallDetailMode.ListMode bean : overallDetailMode.getEngineering_pic()) {
                urls.add(bean.getImg_url());
            }
            addTopView(false, all_dynamic_add_root, "土建", overallDetailMode.getEngineering_pic());
        }
        if (overallDetailMode.getWater_pic() != null && overallDetailMode.getWater_pic().size() > 0) {
            for (OverallDetailMode.ListMode bean : overallDetailMode.getWater_pic()) {
                urls.add(bean.getImg_url());
            }
            addTopView(true, all_dynamic_add_root, "水电", overallDetailMode.getWater_pic());
        }
        if (overallDetailMode.getNimu_pic() != null && overallDetailMode.getNimu_pic().size() > 0) {
            for (OverallDetailMode.ListMode bean : overallDetailMode.getNimu_pic()) {
                urls.add(bean.getImg_url());
            }
            addTopView(false, all_dynamic_add_root, "泥木", overallDetailMode.getNimu_pic());
        }
        if (overallDetailMode.getPaint_pic() != null && overallDetailMode.getPaint_pic().size() > 0) {
            for (OverallDetailMode.ListMode bean : overallDetailMode.getPaint_pic()) {
                urls.add(bean.getImg_url());
            }
            addTopView(false, all_dynamic_add_root, "油漆", overallDetailMode.getPaint_pic());
        }
        if (overallDetailMode.getInstall_pic() != null && overallDetailMode.getInstall_pic().size() > 0) {
            for (OverallDetailMode.ListMode bean : overallDetailMode.getInstall_pic()) {
                urls.add(bean.getImg_url());
            }
            addTopView(false, all_dynamic_add_root, "安装", overallDetailMode.getInstall_pic());
        }
        if (overallDetailMode.getCompleted_pic() != null && overallDetailMode.getCompleted_pic().size() > 0) {
            for (OverallDetailMode.ListMode bean : overallDetailMode.getCompleted_pic()) {
                urls.add(bean.getImg_url());
            }
            addTopView(false, all_dynamic_add_root, "竣工图", overallDetailMode.getCompleted_pic());
        }
        if (overallDetailMode.getEffect_pic() != null && overallDetailMode.getEffect_pic().size() > 0) {
            for (OverallDetailMode.ListMode bean : overallDetailMode.getEffect_pic()) {
                urls.add(bean.getImg_url());
            }
            addTopView(true, all_dynamic_add_root, "效果图&实景对比", overallDetailMode.getEffect_pic());
        }
        // Recommended cases appear in a horizontal list only when present; otherwise the whole
        // block is hidden.
        if (overallDetailMode.getTj_decorate() != null && overallDetailMode.getTj_decorate().size() > 0) {
            all_other_case.setVisibility(View.VISIBLE);
            rlv_case_recycle.setLayoutManager(new LinearLayoutManager(DecorationCaseDetailActivity.this, LinearLayoutManager.HORIZONTAL, false));
            // The adapter is built once, from the first reply's list and type; later loads set
            // that same instance again.
            if (caseAdapter == null) {
                caseAdapter = new OtherCaseAdapter(DecorationCaseDetailActivity.this, overallDetailMode.getTj_decorate(), type);
            }
            rlv_case_recycle.setAdapter(caseAdapter);
        } else {
            all_other_case.setVisibility(View.GONE);
        }


    }

    /**
     * Appends a two-column grid of material images to the dynamic root. The grid's layout manager
     * refuses vertical scrolling, so the grid does not scroll on its own inside the page's
     * ScrollView. A tapped image opens the pager at urls.indexOf of its URL, so a duplicate URL
     * resolves to its first occurrence.
     */
    private void addMaterialImgView(ArrayList<OverallDetailMode.ListMode> material_pic) {
        // Inflated with no parent, so the layout attributes on the item's root are not applied
        // when it is added to the dynamic root.
        View view = LayoutInflater.from(DecorationCaseDetailActivity.this).inflate(R.layout.item_material_recycle, null);
        RecyclerView rlv_material_recyclerView = (RecyclerView) view.findViewById(R.id.rlv_material_recycle);
        rlv_material_recyclerView.setLayoutManager(new GridLayoutManager(this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        rlv_material_recyclerView.setAdapter(new MaterialImgAdapter(this, material_pic) {
            @Override
            public void startImagePagerActivity(View view, String imgUrl) {
                ImageUtils.startImagePagerActivity(urls, DecorationCaseDetailActivity.this, urls.indexOf(imgUrl));
            }
        });
        all_dynamic_add_root.addView(view);
    }

    /**
     * Adds a spacer, a fixed title row and one row per material entry, showing a 1-based position,
     * the material name and the brand; a three-entry list numbers its rows 1, 2 and 3. Rows are
     * plain inflated views rather than an adapter, so each call appends a new set to
     * all_dynamic_add_root.
     */
    private void addMaterialView(ArrayList<OverallDetailMode.MaterialListMode> arrayList) {
        View view = LayoutInflater.from(DecorationCaseDetailActivity.this).inflate(R.layout.view_placeholder, null);
        all_dynamic_add_root.addView(view);

        View item_dynamic = LayoutInflater.from(DecorationCaseDetailActivity.this).inflate(R.layout.item_dynamic, null);
        TextView tv_title = (TextView) item_dynamic.findViewById(R.id.tv_title);
        tv_title.setText("主材清单");
        all_dynamic_add_root.addView(item_dynamic);

        for (int i = 0; i < arrayList.size(); i++) {
            OverallDetailMode.MaterialListMode listMode = arrayList.get(i);
            View view_material = LayoutInflater.from(DecorationCaseDetailActivity.this).inflate(R.layout.item_material, null);
            TextView tv_position = (TextView) view_material.findViewById(R.id.tv_position);
            TextView tv_material = (TextView) view_material.findViewById(R.id.tv_material);
            TextView tv_bank = (TextView) view_material.findViewById(R.id.tv_bank);
            tv_position.setText((i + 1) + "");
            tv_material.setText(listMode.getMaterial());
            tv_bank.setText(listMode.getBrand());
            all_dynamic_add_root.addView(view_material);
        }

    }


    /**
     * 动态添加各个数据,空白间隔view,
     *
     * @param isAddViewPlace       是否先添加空白间隔view
     * @param all_dynamic_add_root 根布局
     * @param title                标题
     * @param list                 各个图片
     */
    private void addTopView(boolean isAddViewPlace, AutoLinearLayout all_dynamic_add_root, String title, ArrayList<OverallDetailMode.ListMode> list) {
        // The spacer is optional; initData passes true for the sections that should be visually
        // separated from the one before.
        if (isAddViewPlace) {
            View view = LayoutInflater.from(DecorationCaseDetailActivity.this).inflate(R.layout.view_placeholder, null);
            all_dynamic_add_root.addView(view);
        }
        View item_dynamic = LayoutInflater.from(DecorationCaseDetailActivity.this).inflate(R.layout.item_dynamic, null);
        TextView tv_title = (TextView) item_dynamic.findViewById(R.id.tv_title);
        tv_title.setText(title);
        all_dynamic_add_root.addView(item_dynamic);
        // One inflated image view per entry, each loaded by Glide fitted to center, with disk
        // caching, no memory cache and the default background as placeholder and error image.
        for (OverallDetailMode.ListMode model : list) {
            View item_dynamic_img = LayoutInflater.from(DecorationCaseDetailActivity.this).inflate(R.layout.item_dynamic_img, null);
            final ImageView iv_pic = (ImageView) item_dynamic_img.findViewById(R.id.iv_pic);
            Glide.with(DecorationCaseDetailActivity.this).load(model.getImg_url()).
                    error(R.mipmap.zz_zxal_mrbj_icon).
                    diskCacheStrategy(DiskCacheStrategy.ALL).
                    skipMemoryCache(true).
                    dontTransform().
                    fitCenter().
                    placeholder(R.mipmap.zz_zxal_mrbj_icon).
                    into(iv_pic);
            // Looks up the URL in the shared urls list, so the pager opens on this image among all
            // the page's collected images; duplicate URLs resolve to the first occurrence.
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageUtils.startImagePagerActivity(urls, DecorationCaseDetailActivity.this, urls.indexOf(model.getImg_url()));
                }
            });
            all_dynamic_add_root.addView(item_dynamic_img);
        }
    }

    /**
     * Builds the type-2 block: spacer, a static image, spacer, a fixed title, then a horizontal
     * strip of three local images paged by PagingScrollHelper, with three dots marking the current
     * page. Each run replaces the indicator fields, imageViews and imgIds.
     */
    private void addFairInfo() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_placeholder, null);
        all_dynamic_add_root.addView(view);

        View item_dynamic_img = LayoutInflater.from(this).inflate(R.layout.item_dynamic_img_01, null);
        ((ImageView) item_dynamic_img.findViewById(R.id.iv_pic)).setImageResource(R.mipmap.zc_bank);
        all_dynamic_add_root.addView(item_dynamic_img);

        View view_place = LayoutInflater.from(this).inflate(R.layout.view_placeholder, null);
        all_dynamic_add_root.addView(view_place);

        View item_dynamic = LayoutInflater.from(this).inflate(R.layout.item_dynamic, null);
        TextView tv_title = (TextView) item_dynamic.findViewById(R.id.tv_title);
        tv_title.setText("辅材清单");
        all_dynamic_add_root.addView(item_dynamic);

        View fair_inventory = LayoutInflater.from(this).inflate(R.layout.item_fair_inventory, null);
        iv_indicator_left = (ImageView) fair_inventory.findViewById(R.id.iv_indicator_left);
        iv_indicator_center = (ImageView) fair_inventory.findViewById(R.id.iv_indicator_center);
        iv_indicator_right = (ImageView) fair_inventory.findViewById(R.id.iv_indicator_right);
        imageViews = new ArrayList<>();
        imageViews.add(iv_indicator_left);
        imageViews.add(iv_indicator_center);
        imageViews.add(iv_indicator_right);
        // Order matches imageViews: page 0 pairs with the left dot, page 1 with the center dot and
        // page 2 with the right dot.
        imgIds = new int[]{R.mipmap.fair_inventory_01, R.mipmap.fair_inventory_02, R.mipmap.fair_inventory_03};
        rlv_recycle = (RecyclerView) fair_inventory.findViewById(R.id.rlv_recycle);
        rlv_recycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Anonymous adapter over imgIds; bound positions run from 0 to imgIds.length - 1.
        rlv_recycle.setAdapter(new RecyclerView.Adapter<MyViewHolder>() {
            @Override
            public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflated against the parent but not attached, so the item keeps its layout
                // params, as RecyclerView expects in onCreateViewHolder.
                View view = LayoutInflater.from(DecorationCaseDetailActivity.this).inflate(R.layout.item_dynamic_img, parent, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindViewHolder(MyViewHolder holder, int position) {
                // Binding only swaps the drawable, since the pages are fixed local resources.
                holder.iv_pic.setImageResource(imgIds[position]);
            }

            @Override
            public int getItemCount() {
                return imgIds.length;
            }
        });
        // PagingScrollHelper snaps the strip one page at a time and reports the new page index to
        // the listener.
        PagingScrollHelper helper = new PagingScrollHelper();
        helper.setUpRecycleView(rlv_recycle);
        helper.setOnPageChangeListener(new PagingScrollHelper.onPageChangeListener() {
            @Override
            public void onPageChange(int index) {
                // Every dot is reset to white and then the current one is set gray; index must be
                // 0 to 2 to match the three dots. Example: swiping to the second page gives index
                // 1, which grays the center dot.
                iv_indicator_left.setImageResource(R.mipmap.white_circle);
                iv_indicator_center.setImageResource(R.mipmap.white_circle);
                iv_indicator_right.setImageResource(R.mipmap.white_circle);
                imageViews.get(index).setImageResource(R.mipmap.gray_circle);
            }
        });
        all_dynamic_add_root.addView(fair_inventory);
    }

    /**
     * Holder for one page of the fair strip; caches the image view so binding only sets its
     * resource.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_pic;

        public MyViewHolder(View view) {
            super(view);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        }
    }

    /**
     * Stores the case id so initViews can read it back when the intent has no decorate_id.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("decorate_id", decorate_id);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar fully transparent over the header image; the null argument means no
        // view is shifted down to make room for the bar.
        StatusBarUtil.setTranslucentForImageView(DecorationCaseDetailActivity.this, 0, null);
    }

    @Override
    public void onBackPressed() {
        // An open date picker is closed first, and that back press goes no further.
        if (pvTime != null && pvTime.isShowing()) {
            pvTime.dismiss();
            return;
        }
        // A like during this visit is reported to the caller as RESULT_OK; otherwise the default
        // canceled result stands.
        if (isLike == 1) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                // The first tap fetches share data and shares from the callback; later taps reuse
                // the cached info.
                if (shareProjectInfo == null) {
                    share();
                } else {
                    new ShareUtils().share(this, shareProjectInfo, null);
                }
                break;
            case R.id.iv_collect:
                // Collecting needs a signed-in user; otherwise the login screen opens and no
                // request is sent.
                if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                collect();
                break;
            case R.id.btn_contact:
                Intent intent_contact = new Intent(this, ServiceCustomerActivity.class);
                // Opens the customer-service screen, passing the constant service URL as the url
                // extra.
                intent_contact.putExtra("url", Constant.CONTACT_KF_SERVICE);
                startActivity(intent_contact);
                break;
            case R.id.btn_refresh:
                getData();
                break;
            case R.id.back:
                // Same result rule as onBackPressed, so both ways of leaving the screen report a
                // like.
                if (isLike == 1) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.iv_head_view:
                // Opens the single-image viewer on the header picture, which relies on the detail
                // having loaded.
                ImageUtils.startImageActivity(v, this, overallDetailMode.getMain_pic());
                break;
            case R.id.tv_lick://点赞
                // The shown count is raised by one locally, before and regardless of the server
                // reply; good_count itself is not changed. Example: 12 becomes 13.
                tv_lick.setText(overallDetailMode.getGood_count() + 1 + "人");
                Drawable drawable = ContextCompat.getDrawable(DecorationCaseDetailActivity.this, R.mipmap.green_like);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_lick.setCompoundDrawables(drawable, null, null, null);
                isLike = 1;
                // Grows the label to 120% around its top-left corner over 300 ms; without
                // fill-after it returns to normal size when the animation ends.
                ScaleAnimation lickScaleAnim = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
                lickScaleAnim.setDuration(300);
                tv_lick.startAnimation(lickScaleAnim);
                decorateCaseGood(decorate_id);
                // Disabling the view blocks a second like during this visit.
                tv_lick.setClickable(false);
                break;
            case R.id.tv_appointment:
                // Records a different analytics event for type 1 and for type 2 before the picker
                // opens; other types record none.
                if (type == 1) {
                    StatService.onEvent(this, "wholefreedesignfitment", "整装免费预约装修设计", 1);
                }
                if (type == 2) {
                    StatService.onEvent(this, "frockfreedesiginfitment", "工装免费预约装修设计", 1);
                }
                showPickerTime();
                break;
            default:
                break;
        }
    }

    /**
     * Requests decorate_share_data for this case. On a 200 status it caches the parsed
     * ShareProjectInfo and opens the share sheet. Any other status shows the server message in an
     * error dialog, and a transport error shows a generic message. The progress dialog is closed
     * in onCompleted or onError.
     */
    private void share() {
        params.clear();
        showProgressDialog();
        params.put("decorate_id", decorate_id);
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2() != null ? BuildingMaterialApp.getInstance().getUser_2().getId() : "");
        RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("decorate_share_data", params).toJson()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {
                dimissDialog();
            }

            @Override
            public void onError(Throwable e) {
                dimissDialog();
                new SweetAlertDialog(DecorationCaseDetailActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("服务失败").setContentText(getString(R.string.net_or_service_error_please_try_again)).show();
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                if ("200".equals(responseBean.getStatus())) {
                    shareProjectInfo = gson.fromJson(responseBean.getData(), ShareProjectInfo.class);
                    new ShareUtils().share(DecorationCaseDetailActivity.this, shareProjectInfo, null);
                } else {
                    new SweetAlertDialog(DecorationCaseDetailActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("服务失败").setContentText(responseBean.getMessage()).show();
                }
            }
        });
    }

    /**
     * 收藏功能
     */
    private void collect() {
        // Sends decorate_case_collect with the case and user ids; onClick runs this only after its
        // login check, so getUser_2 is expected to be non-null here.
        params.clear();
        params.put("decorate_id", decorate_id);
        showProgressDialog();
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("decorate_case_collect", params).toJson()).compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {
                dimissDialog();
            }

            @Override
            public void onError(Throwable e) {
                dimissDialog();
                new SweetAlertDialog(DecorationCaseDetailActivity.this, SweetAlertDialog.ERROR_TYPE).setTitleText("收藏失败").setContentText("请检查网络或再次收藏!").show();
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                if ("200".equals(responseBean.getStatus())) {
                    // On a 200 status a success dialog appears; the star switches to filled and
                    // stops accepting taps only when that dialog is dismissed.
                    final SweetAlertDialog collects = new SweetAlertDialog(DecorationCaseDetailActivity.this, SweetAlertDialog.SUCCESS_TYPE);
                    collects.setTitleText("收藏成功").setContentText("主人，我的收藏中等您哦~").show();
                    collects.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            //收藏成功后，直接改为界面收藏后UI
                            iv_collect.setImageResource(R.mipmap.star2);
                            iv_collect.setClickable(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens a year-month-day picker limited to the current year through five years later and
     * preset to today. A date earlier than today's midnight shows the reusable error dialog, whose
     * confirm button closes it and reopens the picker. A date from today onward is formatted by
     * DateUtil.getTime and passed to subscribeDesign.
     */
    public void showPickerTime() {
        if (pvTime == null) {
            pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);

        }
        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        pvTime.setRange(year, year + 5);
        pvTime.setCyclic(false);
        pvTime.setTime(new Date());
        // The listener is set again on every call, replacing the previous one on the reused
        // picker.
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                long time_pick = date.getTime();
                Calendar instance1 = Calendar.getInstance();
                // The Date constructor counts years from 1900 and months from 0, so subtracting
                // 1900 and passing Calendar.MONTH unchanged builds local midnight of today; a
                // Calendar year Y becomes Y - 1900.
                int year_now = instance1.get(Calendar.YEAR) - 1900;
                int month_now = instance1.get(Calendar.MONTH);
                int day_now = instance1.get(Calendar.DATE);
                Date date_now = new Date(year_now, month_now, day_now, 0, 0, 0);
                long time_now = date_now.getTime();
                // The comparison is in milliseconds; any pick on the current day passes because it
                // falls at or after that midnight.
                if (time_now <= time_pick) {
                    subscribeDesign(DateUtil.getTime(date));
                } else {
                    // Created once and reused across rejected picks.
                    if (sweetAlertDialog == null) {
                        sweetAlertDialog = new SweetAlertDialog(DecorationCaseDetailActivity.this, SweetAlertDialog.ERROR_TYPE);
                    }
                    sweetAlertDialog.setTitleText("预约失败").setContentText("预约时间有误，请重新预约")
                            .setConfirmText("重新预约")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    showPickerTime();
                                }
                            }).show();
                }
            }
        });
        pvTime.show();
    }

    /**
     * Sends an appointment request for the given date with the user's name, mobile and id, the
     * tracking fields chosen by type, and the app channel. A signed-out user is sent to login with
     * request code 1011 instead, and the chosen date is not kept. The subscription is also added
     * to compositeSubscription.
     */
    public void subscribeDesign(String time) {
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            startActivityForResult(new Intent(DecorationCaseDetailActivity.this, LoginActivity.class), 1011);
            return;
        }
        params.clear();
        showProgressDialog();
        params.put("date", time);
        params.put("name", BuildingMaterialApp.getInstance().getUser_2().getUsername());
        params.put("mobile", BuildingMaterialApp.getInstance().getUser_2().getMobile());
        params.put("user_id", BuildingMaterialApp.getInstance().getUser_2().getId());
        // Types other than 1 and 2 send no utm_page or bm_bak.
        switch (type) {
            case 1:
                params.put("utm_page", "ZZ_预约设计");
                params.put("bm_bak", "预约设计");
                break;
            case 2:
                params.put("utm_page", "GZ_案例");
                params.put("bm_bak", "工装案例预约设计");
                break;
        }
        params.put("channel", BuildingMaterialApp.getInstance().getChannel());
        compositeSubscription.add(RetrofitManager.getInstance().create(CommonService.class).
                getData(new RequestBean.JsonMsg("get_ygj_index_application_services", params).toJson()).
                compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {
                dimissDialog();
            }

            @Override
            public void onError(Throwable e) {
                dimissDialog();
                ThrowableExtension.printStackTrace(e);
                ToastUtil.show(DecorationCaseDetailActivity.this, getString(R.string.net_or_service_error_please_try_again));
            }

            @Override
            public void onNext(ResponseBean responseBean) {
                // Both outcomes use a success-style dialog and differ only in title and text; the
                // failure case shows the server message.
                if ("200".equals(responseBean.getStatus())) {
                    new SweetAlertDialog(DecorationCaseDetailActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("预约成功")
                            .setContentText("请保持电话畅通，稍后客服将与你联系")
                            .setConfirmText("知道了")
                            .setConfirmClickListener(null)
                            .show();
                } else {
                    new SweetAlertDialog(DecorationCaseDetailActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("预约失败")
                            .setContentText(responseBean.getMessage())
                            .setConfirmText("知道了")
                            .setConfirmClickListener(null)
                            .show();
                }
            }
        }));
    }

    /**
     * Like flag: -1 by default and after onDestroy, 1 once the user likes the case in this visit;
     * onBackPressed and the back button read it to set RESULT_OK.
     */
    private int isLike = -1;  //点赞

    /**
     * 点赞
     *
     * @param id 案例id
     */
    private void decorateCaseGood(String id) {
        // Uses a local map instead of the shared params, so it neither clears nor overwrites keys
        // another request is using; only the case id is sent.
        Map<String, Object> params = new HashMap<>();
        params.put("decorate_id", id);
        // All callbacks are empty: onClick already updated the count and icon, and a failure
        // leaves them as they are.
        RetrofitManager.getInstance().create(CommonService.class).getData(new RequestBean.JsonMsg("decorate_case_good", params).toJson())
                .compose(bindToLifecycle()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<ResponseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ResponseBean responseBean) {

            }
        });
    }
}
