/*
 * Static helpers that read the app's versionCode from the package manager and build an app-named
 * path under external storage.
 */
package com.weltaza.swissgearlibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

/**
 * 应用信息工具类
 */
public class ApplicationUtils {

    private ApplicationUtils() {
    }

    /**
     * 当前应用的版本号(versionCode)，取不到时为0
     */
    public static int getVerCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // An unresolvable package name yields 0, which callers cannot tell apart from a real
            // versionCode of 0.
            return 0;
        }
    }

    /**
     * SD卡上本应用的目录：外部存储根目录/包名
     */
    public static String getSDFilePackagePath(Context context) {
        // The path is the external storage root plus "/" plus the package name. The directory is
        // not created here.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getPackageName();
    }
}
