/*
 * Owns one update dialog per instance and moves it through its states. checkUpdate fetches version
 * info and shows the dialog. downloadListener starts the download service and switches the dialog
 * to progress mode. updateProgress, finsh and retry are called from outside while the download
 * runs. updateAppInfo is set by showUpdateDialog and read by downloadListener, so a download
 * always uses the most recently shown version.
 */
package com.weltaza.buildingmaterialmall.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.UpdateAppInfo;
import com.weltaza.buildingmaterialmall.retrofit.ApiConstants;
import com.weltaza.buildingmaterialmall.retrofit.RequestBean;
import com.weltaza.buildingmaterialmall.retrofit.ResponseBean;
import com.weltaza.buildingmaterialmall.retrofit.RetrofitManager;
import com.weltaza.buildingmaterialmall.retrofit.api.CommonService;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 版本更新: checkUpdate() 向接口 app_current_version 查询最新版本, 把结果以 "updteAppInfo" 和查询时间
 * "checkUpdateTime" 存入 SP(DownLoadService 无下载地址时从这里取), 有新版本时显示更新对话框;
 * 点 "立即更新" 启动 DownLoadService 下载, 下载中由 DownLoadService 回调 updateProgress/finsh/retry,
 * 并把按钮(getText())改成 "安装"。
 * <p>
 * 单例: 在页面中调用 getInstance(activity) 时按该页面新建, 服务中调用时取已有的那个。
 */
public class UpdateManager {
    /**
     * Shared through getInstance, so a caller without an Activity, such as the download service,
     * updates the dialog that the Activity created.
     */
    private static UpdateManager instance;

    private final Context mContext;
    private final Gson gson = new Gson();
    private final Dialog dialog;
    private final TextView tvTitle;
    private final ProgressBar pbUpdate;
    private final TextView tvProgress;
    private final TextView tvCancel;
    private final TextView tvOk;
    private UpdateAppInfo updateAppInfo;

    public static synchronized UpdateManager getInstance(Context context) {
        // A different Activity replaces the instance and its dialog. A non-Activity context reuses
        // the current instance and creates one only when none exists; in that case the dialog is
        // never shown.
        if (instance == null || (context instanceof Activity && instance.mContext != context)) {
            instance = new UpdateManager(context);
        }
        return instance;
    }

    private UpdateManager(Context context) {
        mContext = context;
        dialog = new Dialog(context, R.style.dialog_style);
        dialog.setContentView(R.layout.dialog_update);
        // Touching outside does not close the dialog; only the cancel button dismisses it.
        dialog.setCanceledOnTouchOutside(false);
        tvTitle = (TextView) dialog.findViewById(R.id.tv_update_title);
        pbUpdate = (ProgressBar) dialog.findViewById(R.id.pb_update);
        tvProgress = (TextView) dialog.findViewById(R.id.tv_update_progress);
        tvCancel = (TextView) dialog.findViewById(R.id.tv_update_cancel);
        tvOk = (TextView) dialog.findViewById(R.id.tv_update_ok);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog. It is hidden while a download runs and shown
                // again by retry.
                dialog.dismiss();
            }
        });
    }

    /**
     * 检查更新, 有新版本时显示更新对话框
     */
    public void checkUpdate() {
        Map<String, Object> params = new HashMap<>();
        // The server receives the platform and the installed version name.
        params.put("system", "android");
        params.put("version_name", getVersionName());
        RetrofitManager.getInstance().create(CommonService.class)
                .getData(new RequestBean.JsonMsg(ApiConstants.APP_CURRENT_VERSION, params).toJson())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseBean responseBean) {
                        L.d("版本更新", responseBean.toString());
                        // Status is compared as the string "200". Other statuses leave the dialog
                        // hidden, and request errors are only printed in onError.
                        if ("200".equals(responseBean.getStatus())) {
                            UpdateAppInfo info = gson.fromJson(responseBean.getData(), UpdateAppInfo.class);
                            // Gson returns null for null or empty data, which ends the check
                            // without saving anything.
                            if (info == null) {
                                return;
                            }
                            // Saved before the version comparison, so the latest info and check
                            // time are stored even when no update is offered.
                            SPUtil.setObject(mContext, "updteAppInfo", info);
                            SPUtil.put(mContext, "checkUpdateTime", System.currentTimeMillis());
                            // Any difference counts as an update, not only a higher version. If
                            // getVersionName returns "" and the server says "2.0", the dialog
                            // shows; an empty server name never does.
                            if (!TextUtils.isEmpty(info.getVersion_name())
                                    && !info.getVersion_name().equals(getVersionName())) {
                                showUpdateDialog(info);
                            }
                        }
                    }
                });
    }

    private String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // "" here makes any non-empty server version look different from the installed one.
            return "";
        }
    }

    private void showUpdateDialog(UpdateAppInfo info) {
        updateAppInfo = info;
        tvTitle.setText(mContext.getString(R.string.update_new_version, info.getVersion_name()));
        // Every show resets the button, listener and visibility, because the same dialog may still
        // hold progress or retry text from an earlier run.
        tvOk.setText(R.string.update_now);
        tvOk.setEnabled(true);
        tvOk.setOnClickListener(downloadListener);
        pbUpdate.setVisibility(View.GONE);
        tvProgress.setVisibility(View.GONE);
        tvCancel.setVisibility(View.VISIBLE);
        // Shown only for an Activity that is not finishing. Otherwise the dialog is filled in but
        // stays hidden.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 开始下载: 启动 DownLoadService, 显示进度
     */
    private final View.OnClickListener downloadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, DownLoadService.class);
            intent.putExtra("versionName", updateAppInfo.getVersion_name());
            // The download location comes from getPacket_name() of the info shown last.
            intent.putExtra("url", updateAppInfo.getPacket_name());
            mContext.startService(intent);
            tvOk.setText(R.string.update_downloading);
            // The disabled button blocks a second service start until retry turns it back on.
            tvOk.setEnabled(false);
            tvCancel.setVisibility(View.GONE);
            // Shows the bar at 0% right away instead of waiting for the first progress call.
            updateProgress(0);
        }
    };

    /**
     * 对话框的按钮(立即更新/下载中/重试/安装)
     */
    public TextView getText() {
        return tvOk;
    }

    /**
     * 下载进度, 0~100
     */
    public void updateProgress(int progress) {
        // Also makes the bar and percentage visible, so the first call switches the dialog to
        // progress mode; 42 shows "42%".
        pbUpdate.setVisibility(View.VISIBLE);
        tvProgress.setVisibility(View.VISIBLE);
        pbUpdate.setProgress(progress);
        tvProgress.setText(progress + "%");
    }

    /**
     * 下载完成
     */
    public void finsh() {
        // Fills the bar and shows the finished text; the button is left unchanged.
        pbUpdate.setProgress(100);
        tvProgress.setText(R.string.update_finished);
    }

    /**
     * 下载失败: 按钮改为 "重试", 点击重新下载
     */
    public void retry() {
        tvOk.setText(R.string.update_retry);
        tvOk.setEnabled(true);
        // The download listener is attached again because getText() lets other code replace the
        // button's handler.
        tvOk.setOnClickListener(downloadListener);
        tvCancel.setVisibility(View.VISIBLE);
    }
}
