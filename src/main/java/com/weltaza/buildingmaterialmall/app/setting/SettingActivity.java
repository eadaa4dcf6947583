/*
 * Settings screen. onResume redraws the user block each time, so returning from login shows the
 * signed-in user and the logout button. The cache entry measures and clears the app's internal and
 * external cache directories plus Glide's memory cache, and recomputes the size after clearing.
 * Logging out clears the stored user, sets RESULT_OK and finishes; the bank-card entry sends a
 * guest to login first.
 */
package com.weltaza.buildingmaterialmall.app.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.Constant;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.WrapActivity;
import com.weltaza.buildingmaterialmall.app.login.LoginActivity;
import com.weltaza.buildingmaterialmall.entity.User;
import com.weltaza.swissgearlibrary.glide.CircleTransform;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.io.File;

/**
 * 设置: 头像和昵称、我的银行卡(BankMangerActivity)、清除缓存、当前版本、退出登录。
 * MeFragment 以请求码 2222 打开; 退出登录后返回 RESULT_OK, MeFragment 据此切回首页。
 */
public class SettingActivity extends WrapActivity implements View.OnClickListener {

    private Toolbar mSettingToolbar;
    private ImageView mIvSettingHead;
    private TextView mTvSettingName;
    private TextView mTvSettingMobile;
    private TextView mTvSettingBankCard;
    private LinearLayout mLlSettingClearCache;
    private TextView mTvSettingCacheSize;
    private TextView mTvSettingVersion;
    private Button mBtnSettingLogout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    private void assignViews() {
        mSettingToolbar = (Toolbar) findViewById(R.id.setting_toolbar);
        mIvSettingHead = (ImageView) findViewById(R.id.iv_setting_head);
        mTvSettingName = (TextView) findViewById(R.id.tv_setting_name);
        mTvSettingMobile = (TextView) findViewById(R.id.tv_setting_mobile);
        mTvSettingBankCard = (TextView) findViewById(R.id.tv_setting_bank_card);
        mLlSettingClearCache = (LinearLayout) findViewById(R.id.ll_setting_clear_cache);
        mTvSettingCacheSize = (TextView) findViewById(R.id.tv_setting_cache_size);
        mTvSettingVersion = (TextView) findViewById(R.id.tv_setting_version);
        mBtnSettingLogout = (Button) findViewById(R.id.btn_setting_logout);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        assignViews();
        mTvSettingBankCard.setOnClickListener(this);
        mLlSettingClearCache.setOnClickListener(this);
        mBtnSettingLogout.setOnClickListener(this);
        // getVersionName falls back to an empty string if the package lookup fails, leaving the
        // version row blank.
        mTvSettingVersion.setText(getVersionName());
        // The size is measured here and again only after clearing, so files added while the screen
        // is open are not counted until it reopens.
        showCacheSize();
    }

    @Override
    public void initToolBar() {
        setSupportActionBar(mSettingToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mSettingToolbar.setNavigationOnClickListener(view -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从登录页回来时刷新
        showUser();
    }

    /**
     * 头像、昵称和手机号; 未登录时显示默认头像和"未登录", 不显示退出登录
     */
    private void showUser() {
        // Returns early so getUser_2 is read only when no login is needed.
        if (BuildingMaterialApp.getInstance().isNeedLogin()) {
            mIvSettingHead.setImageResource(R.mipmap.grzx_grmrtx_icon);
            mTvSettingName.setText(R.string.setting_not_login);
            mTvSettingMobile.setText("");
            mBtnSettingLogout.setVisibility(View.GONE);
            return;
        }
        User user = BuildingMaterialApp.getInstance().getUser_2();
        // A null, empty or whitespace-only avatar url uses the default icon without a Glide
        // request; the url is trimmed before loading.
        if (user.getAvatar() != null && !TextUtils.isEmpty(user.getAvatar().trim())) {
            // The default icon doubles as placeholder and error image, so a slow or failed load
            // still shows a head.
            Glide.with(this)
                    .load(user.getAvatar().trim())
                    .transform(new CircleTransform(this))
                    .placeholder(R.mipmap.grzx_grmrtx_icon)
                    .error(R.mipmap.grzx_grmrtx_icon)
                    .into(mIvSettingHead);
        } else {
            mIvSettingHead.setImageResource(R.mipmap.grzx_grmrtx_icon);
        }
        mTvSettingName.setText(user.getUsername());
        mTvSettingMobile.setText(user.getMobile());
        mBtnSettingLogout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_bank_card://我的银行卡
                // A guest goes to LoginActivity; onResume refreshes the user block on return, but
                // the bank list does not open automatically.
                if (BuildingMaterialApp.getInstance().isNeedLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // type 3: 全部银行卡, 列表下方可添加银行卡
                    Intent intent = new Intent(this, BankMangerActivity.class);
                    intent.putExtra("type", Constant.BANK_ALL_TYPE);
                    startActivity(intent);
                }
                break;
            case R.id.ll_setting_clear_cache://清除缓存
                clearCache();
                break;
            case R.id.btn_setting_logout://退出登录
                // Logout asks for confirmation first; cancel closes the dialog without change.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.setting_logout_confirm)
                        .setNegativeButton(R.string.w2shop_cancel, null)
                        .setPositiveButton(R.string.w2shop_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * 退出登录: 不再留用户(内存和 SPUtil 中的都去掉), 返回 RESULT_OK 让"我的"页面切回首页
     */
    private void logout() {
        BuildingMaterialApp.getInstance().setUser(null, false);
        // The result is set before finish so the caller receives RESULT_OK rather than the default
        // canceled result.
        setResult(RESULT_OK);
        finish();
    }

    private String getVersionName() {
        try {
            return "V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 缓存: 应用的缓存目录(图片、网页等), 含外部存储上的
     */
    private void showCacheSize() {
        // getExternalCacheDir can return null when external storage is unavailable; folderSize
        // counts a null or missing directory as 0.
        long size = folderSize(getCacheDir()) + folderSize(getExternalCacheDir());
        mTvSettingCacheSize.setText(Formatter.formatFileSize(this, size));
    }

    private void clearCache() {
        // Glide's memory cache is cleared along with the files; clearMemory must run on the main
        // thread, which a click handler satisfies.
        Glide.get(this).clearMemory();
        deleteContents(getCacheDir());
        deleteContents(getExternalCacheDir());
        // Size is recomputed after deleting, so any file that could not be deleted still shows in
        // the total.
        showCacheSize();
        ToastUtil.show(this, getString(R.string.setting_cache_cleared));
    }

    /**
     * Sums file lengths depth-first and directories add nothing, e.g. a directory holding files of
     * 100 and 250 bytes plus an empty subdirectory reports 350.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error or denied access, which is treated as an empty
        // folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目录下的全部内容, 目录本身保留
     */
    private static void deleteContents(File dir) {
        // Returns for null, missing or plain files, which ends the recursion at file leaves.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied before delete because File.delete fails on a non-empty
                // directory; a failed delete is ignored and the file stays.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
