/*
 * Runs the launch splash screen. It reads first-run and version flags and a cached ad list from
 * preferences, asks for storage and phone-state permissions, and only after they are granted
 * fetches fresh ads and shows the cached ones. The ads on screen always come from the previous
 * launch's cache (oldEntitys), while the newly fetched list (entitys) is only saved for the next
 * launch and decides which cached entry fills the second image slot. Two CountDownTimers and the
 * CountDownView drive the page, and the countdown's end or a skip tap calls toNext, which updates
 * the stored flags and opens MainActivity. Tapping an ad that has a link routes to a web page
 * through skipActivity.
 */
package com.weltaza.buildingmaterialmall.app.start;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.google.gson.reflect.TypeToken;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.common_web.CommonActivity;
import com.weltaza.buildingmaterialmall.app.home.MainActivity;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.entity.AdvertisingEntity;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.buildingmaterialmall.utils.PackageUtil;
import com.weltaza.buildingmaterialmall.widgets.CountDownView;
import com.weltaza.swissgearlibrary.base.BaseActivity;
import com.weltaza.swissgearlibrary.manager.ActivityManager;
import com.weltaza.swissgearlibrary.utils.ApplicationUtils;
import com.weltaza.swissgearlibrary.utils.DeviceUtils;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 自定义广告界面
 */
public class AdvertisingActivity extends BaseActivity implements View.OnClickListener {

    // 上次是否是第一次安装,默认值是true,第一次安装的时候为true；
    private boolean user_first;
    /**
     * Version code stored at the last toNext; 0 means nothing was ever stored, so the app has
     * never passed this screen.
     */
    private int versionCode;
    /**
     * Ads fetched in this launch; they are saved to preferences for the next launch and are never
     * shown now, and they only steer index in the four-second timer.
     */
    private List<AdvertisingEntity> entitys = new ArrayList<>();
    /**
     * Ads cached by the previous launch; these are the only entries startAdvertising and
     * startAdvertisingNext display.
     */
    private List<AdvertisingEntity> oldEntitys = new ArrayList<>();
    private ImageView mIvImage, mIvImageTwo;
    private CountDownView mCountDownView;
    /**
     * Set to false once the one-second delay timer fires, so a later image load or resume does not
     * restart that timer.
     */
    private boolean countDownStart = true;//是否是第一次开始倒计时
    private AdvertisingEntity entity;
    private CountDownTimer countDownTimer;
    private CountDownTimer delayTimer;
    /**
     * Position in oldEntitys of the ad being shown; startAdvertising uses it at 0 and the
     * four-second timer may move it to 1.
     */
    private int index = 0;
    private int dpi = 0;
    private SweetAlertDialog sweetAlertDialog;
    /**
     * Requested under code 100; the PermissionSuccess and PermissionFail handlers below react only
     * to that code.
     */
    private static String[] PERMISSIONS_STORAGE = {//需要的权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Set when the user is sent to the app's system settings, so onResume asks for the permissions
     * again on return.
     */
    private boolean needPermission = false;
    private PackageManager mPm;
    private ComponentName mDouble11;//component name
    private ComponentName mDouble12;
    private ComponentName mDefault;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Views are bound before anything else because the permission callbacks and timers touch
        // them.
        initView();
        user_first = (boolean) SPUtil.get(BuildingMaterialApp.mInstance, "FIRST", true);
        versionCode = (int) SPUtil.get(BuildingMaterialApp.mInstance, "VersionCode", 0);
        oldEntitys = SPUtil.getListData(BuildingMaterialApp.mInstance, "AdvertisingEntity", AdvertisingEntity.class);//这个显示的是没网或者没调到接口的时候显示的广告
        // The rest of the flow continues in doSomething or doFailSomething, which PermissionGen
        // calls after onRequestPermissionsResult.
        PermissionGen.needPermission(this, 100, PERMISSIONS_STORAGE);
        initDevice();
    }

    /***
     * 初始化设备id
     */
    private void initDevice() {
        // The device id is only looked up on first launch; it runs on a background thread, and an
        // exception is printed and does not stop the splash.
        if (user_first) {
            new Thread(() -> {
                try {
                    String deviceId = (String) SPUtil.get(BuildingMaterialApp.getInstance(), DeviceUtils.DeviceID, "");
                    // An id already stored is kept as it is, and only an empty stored value leads
                    // to a fresh lookup and save.
                    if (!"".equals(deviceId)) {
                    } else {
                        String deviceID = DeviceUtils.getDeviceId(BuildingMaterialApp.getInstance());
                        SPUtil.put(BuildingMaterialApp.getInstance(), DeviceUtils.DeviceID, deviceID);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    /*
        切换图标
     */
    private void changeIcon() {
        // Must run before changeIcon1, changeIcon2 or changeDefaoult, because it sets mPm and the
        // component names they use; without it they operate on null.
        mDefault = getComponentName();
        mDouble11 = new ComponentName(getBaseContext(), "com.weltaza.buildingmaterialmall.icon1Activity");
        mDouble12 = new ComponentName(getBaseContext(), "com.weltaza.buildingmaterialmall.icon2Activity");
        mPm = getApplicationContext().getPackageManager();
    }

    /**
     * Turns on exactly one launcher entry by enabling one component and disabling the other two;
     * DONT_KILL_APP keeps the running process alive while the setting changes.
     */
    public void changeIcon1(){
        disableComponent(mDefault);
        disableComponent(mDouble12);
        enableComponent(mDouble11);
    }

    public void changeIcon2(){
        disableComponent(mDefault);
        disableComponent(mDouble11);
        enableComponent(mDouble12);
    }

    public void changeDefaoult(){
        enableComponent(mDefault);
        disableComponent(mDouble11);
        disableComponent(mDouble12);
    }

    //把特定的组件启动
    private void enableComponent(ComponentName cn){
        mPm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    //禁用
    private void disableComponent(ComponentName cn){
        mPm.setComponentEnabledSetting(cn, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    private void initDate() {
        // Maps the screen density to one of four ad sizes. For example 160 gives 640x960, 240
        // gives 640x1136, 480 or 560 give 1242x2208, 120 gives 640x960, and values between the
        // listed ones, such as 213 or 400, fall to the else branch and give 750x1334.
        dpi = getResources().getDisplayMetrics().densityDpi;
        params.clear();
        params.put("system", "android");
        if (dpi == 160) {
            params.put("resolution", "640x960");//广告分辨率 640x960，640x1136，750x1334，1242x2208
        } else if (dpi == 240) {
            params.put("resolution", "640x1136");
        } else if (dpi == 320) {
            params.put("resolution", "750x1334");
        } else if (dpi == 480) {
            params.put("resolution", "1242x2208");
        } else if (dpi < 160) {
            params.put("resolution", "640x960");
        } else if (dpi > 480) {
            params.put("resolution", "1242x2208");
        } else {
            params.put("resolution", "750x1334");
        }
        // The request runs on the io scheduler and its callbacks run on the main thread;
        // bindToLifecycle ties the subscription to this activity's lifecycle.
        compositeSubscription.add(RetrofitManager.getInstance()
                .create(CommonService.class).getDataToCache(new RequestBean.JsonMsg("get_ad_boot", params).toJson())
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<ResponseBean>() {
                    @Override
                    public void call(ResponseBean bean) {
                        L.i("ad:" + bean.getData());
                        // On status 200 the parsed list replaces the cache only if it is
                        // non-empty, so an empty reply keeps the previous ads for the next launch.
                        if ("200".equals(bean.getStatus())) {
                            entitys = gson.fromJson(bean.getData(), new TypeToken<List<AdvertisingEntity>>() {
                            }.getType());
                            if (entitys.size() > 0) {
                                SPUtil.putListData(BuildingMaterialApp.mInstance, "AdvertisingEntity", entitys);
                                for (AdvertisingEntity entity : entitys) {
                                    Glide.with(BuildingMaterialApp.mInstance).load(entity.getImg())
                                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                                }
                            }
                        }else if ("400".equals(bean.getStatus())){
                            // On status 400 or a failed request, MainActivity is started here only
                            // for a first run or a run with no stored version; this does not
                            // finish the activity or update the stored flags.
                            if (user_first || versionCode == 0) {
                                startActivity(new Intent(AdvertisingActivity.this, MainActivity.class));
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (user_first || versionCode == 0) {
                            startActivity(new Intent(AdvertisingActivity.this, MainActivity.class));
                        }
                    }
                }));

    }

    private void startAdvertising() {
        // Precondition: oldEntitys is non-empty, which doSomething checks before calling. An entry
        // whose online value is not "1" shows nothing and starts no timer.
        entity = oldEntitys.get(index);
        if (null != entity && "1".equals(entity.getOnline())) {
            mIvImage.setVisibility(View.VISIBLE);
            // Replaces the listener set in initView, so a tap on the image opens the ad only when
            // it has a link; entity is read at tap time and may already point at the second ad.
            mIvImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(entity.getLink())) {
                        skipActivity();
                    }
                }
            });
            Glide.with(BuildingMaterialApp.mInstance).load(entity.getImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .crossFade(500).skipMemoryCache(true).into(new GlideDrawableImageViewTarget(mIvImage) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    // Only the first load starts the timers; the flag is cleared when the
                    // one-second timer finishes.
                    if (countDownStart) {
                        // One second after the load starts, the skip countdown becomes visible and
                        // begins counting.
                        delayTimer = new CountDownTimer(1000L, 1000L) {//延时倒计时
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                mCountDownView.setVisibility(View.VISIBLE);
                                mCountDownView.start();
                                countDownStart = false;
                            }
                        }.start();
                        // After four seconds the second slot is filled. For example, with two
                        // cached ads and a fetch that returned any ads, index becomes 1 and the
                        // second cached ad is shown; if the fetch returned nothing, index stays 0
                        // and the first cached ad is loaded again into the second view.
                        countDownTimer = new CountDownTimer(4000L, 1000L) {//延时倒计时
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                if (entitys.size() > 0) {
                                    index = 1;
                                }
                                startAdvertisingNext();
                            }
                        };
                        // Cancels before starting so the timer runs its full four seconds from
                        // this moment.
                        countDownTimer.cancel();
                        countDownTimer.start();
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed image load skips the ad screen and goes straight on.
                    toNext();
                }

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                }
            });
        }
    }

    private void startAdvertisingNext() {
        // 缓存里没有第二条广告时不切换
        if (index >= oldEntitys.size()) {
            return;
        }
        entity = oldEntitys.get(index);
        if (null != entity && "1".equals(entity.getOnline())) {
            // The second image view is shown over the first; unlike the first slot, a load failure
            // here neither skips ahead nor starts any timer.
            mIvImageTwo.setVisibility(View.VISIBLE);
            mIvImageTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(entity.getLink())) {
                        skipActivity();
                    }
                }
            });
            Glide.with(BuildingMaterialApp.mInstance).load(entity.getImg())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .fitCenter()
                    .crossFade(500).skipMemoryCache(true).into(new GlideDrawableImageViewTarget(mIvImageTwo) {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                }

                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                }
            });
        }
    }

    /**
     * Stops the countdown first so its finish callback cannot also call toNext, then picks the
     * target page by substrings in the current ad's link and finishes the splash.
     */
    private void skipActivity() {
        mCountDownView.stop();
        if (entity.getLink().contains("materialMall/zxjijin")) {
            // This link gets the user id appended as a path segment by disposeUrl.
            String link = disposeUrl(entity.getLink());
            Intent intent = new Intent(this, CommonActivity.class);
            intent.putExtra("url", link);
            startWebActivity(link, intent);
        } else if (entity.getLink().contains("Ukeeper/ask_index")) {//问答
            // For the question-and-answer link the ad's own link is not used; the fixed URL_ZJZX
            // page is opened instead.
            Intent intent = new Intent(this, StewardWebActivity.class);
            intent.putExtra("url", Constant.URL_ZJZX);
            startWebActivity(Constant.URL_ZJZX, intent);
        } else {
            // Any other link is opened in AdvertisingWebActivity with the ad title and the link
            // with userId added by disposeUrl.
            Intent intent = new Intent(this, AdvertisingWebActivity.class);
            intent.putExtra(AdvertisingWebActivity.LINK, disposeUrl(entity.getLink()));
            intent.putExtra(AdvertisingWebActivity.TITLE, entity.getTitle());
            startWebActivity(Constant.URL_ZJZX, intent);
        }
        finish();
    }

    public void toNext() {
        // The flags are rewritten for a first run, when no version is stored, or after an upgrade.
        // For example, a stored version of 5 and an installed version of 6 store 6 and
        // FIRST=false. Both branches open MainActivity, then the splash finishes.
        if (user_first || versionCode == 0 || versionCode < ApplicationUtils.getVerCode(this)) {
            SPUtil.put(AdvertisingActivity.this, "FIRST", false);
            SPUtil.put(AdvertisingActivity.this, "VersionCode", ApplicationUtils.getVerCode(this));
            startActivity(new Intent(AdvertisingActivity.this, MainActivity.class));
        } else {
            startActivity(new Intent(AdvertisingActivity.this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void setStatusBar() {
    }

    public void initView() {
        // All three views are wired here, but the image's listener is replaced later in
        // startAdvertising.
        mCountDownView = this.findViewById(R.id.countDownView);
        mIvImage = this.findViewById(R.id.iv_image);
        mIvImageTwo = this.findViewById(R.id.iv_image_two);
        mIvImageTwo.setVisibility(View.GONE);
        mCountDownView.setClickable(true);
        mIvImage.setClickable(true);
        mCountDownView.setOnClickListener(this);
        mIvImage.setOnClickListener(this);
        // When the countdown ends, the page moves on as if the user had skipped.
        mCountDownView.setCountDownTimerListener(new CountDownView.CountDownTimerListener() {
            @Override
            public void onStartCount() {
            }

            @Override
            public void onFinishCount() {
                mCountDownView.stop();
                toNext();
            }
        });
        // The countdown stays stopped until the one-second delay timer or onResume starts it.
        mCountDownView.stop();

    }

    @Override
    public void initToolBar() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing stops the countdown and both timers; delayTimer is set just before
        // countDownTimer, so it is non-null whenever countDownTimer is.
        if (mCountDownView != null) {
            mCountDownView.stop();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                delayTimer.cancel();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks again after the user comes back from the settings screen opened by doFailSomething.
        if (needPermission) {
            PermissionGen.needPermission(this, 100, PERMISSIONS_STORAGE);
            needPermission = false;
        }
        if (null != mCountDownView) {
            mCountDownView.start();
            // CountDownTimer.start restarts from its full duration, so after a resume the
            // four-second switch counts from zero again.
            if (countDownTimer != null) {
                countDownTimer.start();
                // The one-second delay timer is restarted only if it had not yet fired before the
                // pause.
                if (countDownStart) {
                    delayTimer.start();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_advertising;
    }

    @Override
    public void onClick(View v) {
        // Only the countdown view's id is handled; it records a skip event and leaves the splash.
        switch (v.getId()) {
            case R.id.countDownView:
                StatService.onEvent(this, "jump", "跳过", 1);
                toNext();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionGen dispatches the result to the methods annotated with request code 100.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void doSomething() {
        initDate();
        // Cached ads are shown unless there are none or this is a first run with no stored
        // version; in either of those cases the splash goes straight to toNext while the fresh
        // fetch still runs.
        if (oldEntitys.size() > 0 && !(user_first && versionCode == 0)) {
            startAdvertising();
        } else {//没有缓存广告或第一次打开
            toNext();
        }
    }

    @PermissionFail(requestCode = 100)
    public void doFailSomething() {//失败后的操作
        // Builds a new dialog only when none is showing, so repeated denials do not stack dialogs.
        if (null == sweetAlertDialog || !sweetAlertDialog.isShowing()) {
            sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            sweetAlertDialog.setTitleText("提示")
                    .setContentText("优居客正常使用需要SD卡权限,读取手机状态权限")
                    .showCancelButton(true)
                    .showContentText(true)
                    .setConfirmText("去设置")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            Intent intent = PackageUtil.getAppDetailSettingIntent(AdvertisingActivity.this);
                            startActivity(intent);
                            // Marks that permissions must be asked again when this activity
                            // resumes.
                            needPermission = true;
                            sweetAlertDialog.cancel();
                        }
                    })
                    .setCancelText("取消")
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            sweetAlertDialog.cancel();
                            // Declining closes every activity that ActivityManager tracks.
                            ActivityManager.getInstance().finishAllActivity();
                        }
                    })
                    .show();
        }
    }

    /**
     * Adds the current user's id to the link, or an empty string when no user is set. The zxjijin
     * link gets it as a path segment, for example page becomes page/42.
     */
    private String disposeUrl(String url) {
        if (url.contains("materialMall/zxjijin")) {
            return url + "/" + (BuildingMaterialApp.getInstance().getUser_2() != null ? BuildingMaterialApp.getInstance().getUser_2().getId() : "");
        } else {
            // Other links get a userId query parameter. For example, page becomes page?userId=42,
            // and page?a=1 becomes page?a=1&userId=42.
            if (!url.contains("?")) {
                return url + "?userId=" + (BuildingMaterialApp.getInstance().getUser_2() != null ? BuildingMaterialApp.getInstance().getUser_2().getId() : "");
            } else {
                return url + "&userId=" + (BuildingMaterialApp.getInstance().getUser_2() != null ? BuildingMaterialApp.getInstance().getUser_2().getId() : "");
            }

        }
    }
}
