/*
 * Downloads an app update APK in a started service and opens the system installer on it.
 * onStartCommand takes the URL and version from intent extras, or from update info cached by
 * SPUtil within the last minute. It splits the URL at its last "download/" into a Retrofit base
 * URL and a file name, then calls loadFile. loadFile shows a progress notification and enqueues a
 * Retrofit call through FileCallback. The callbacks drive the notification and the UpdateManager
 * singleton: success turns its text view into an install button and runs installApk, and failure
 * cancels the notification and calls retry.
 */
package com.weltaza.buildingmaterialmall.update;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.UpdateAppInfo;
import com.weltaza.swissgearlibrary.utils.L;
import com.weltaza.swissgearlibrary.utils.SPUtil;
import com.weltaza.swissgearlibrary.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class DownLoadService extends Service {
    private Context mContext;//上下文
    private NotificationManager notificationManager;//通知
    private NotificationCompat.Builder builder;//通知建造者
    private Retrofit.Builder retrofit;
    private String destFileDir;
    private String destFileName = "BuildingMaterialMall.apk";
    private String versionName = "";
    private String url = "";
    private String fileName = "";
    private String baseUpdateUrl = "";
    /**
     * Last percentage passed to updateNotification; a notification is reposted only when the
     * percentage rises above it.
     */
    private int preProgress = 0;
    /**
     * initNotification, updateNotification and cancelNotification all use this ID, so they act on
     * one notification.
     */
    private int NOTIFY_ID = 1000;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mContext = this;
        // 从 N 起安装包经 FileProvider 交给安装器, 存在应用私有目录里, 别的应用换不掉它;
        // 更早的系统只能用 file:// 交给安装器, 仍存在外部存储
        destFileDir = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getFilesDir()
                : Environment.getExternalStorageDirectory()).getAbsolutePath() + File.separator + "BuildingMaterialMall";
        // Built from the versionName field before this intent's extras are read, so on the first
        // start it yields "BuildingMaterialMall.apk".
        destFileName = "BuildingMaterialMall" + versionName + ".apk";
        boolean isDown = false;
        if (intent != null) {
            versionName = intent.getStringExtra("versionName");
            url = intent.getStringExtra("url");
            if (TextUtils.isEmpty(url)) {
                long current_time = System.currentTimeMillis();
                long check_time = (long) SPUtil.get(mContext, "checkUpdateTime", 0L);
                // The cache is used only when checkUpdateTime is non-zero and at most 60,000 ms
                // old. A check saved 30 s ago qualifies; one saved 90 s ago leaves isDown false,
                // and nothing is downloaded.
                if ((current_time - check_time) <= (1 * 60 * 1000) && check_time != 0) {
                    UpdateAppInfo update_app_info = SPUtil.getObject(mContext, "updteAppInfo", UpdateAppInfo.class);
                    if (update_app_info != null) {
                        isDown = true;
                        url = update_app_info.getPacket_name();
                        versionName = update_app_info.getVersion_name();
                    }
                }
            } else {
                isDown = true;
            }
            if (isDown) {
                // "download/" is 9 characters, so ".../download/mall.apk" gives fileName
                // "mall.apk" and baseUpdateUrl ".../download/", which keeps the trailing slash
                // Retrofit's baseUrl requires. With no "download" in the URL, lastIndexOf gives -1
                // and both cuts fall at index 8.
                fileName = url.substring(url.lastIndexOf("download") + 9);//包名
                baseUpdateUrl = url.substring(0, url.lastIndexOf("download/") + 9);//url前面部分
                L.i("url =" + url);
                L.i("fileName =" + fileName);
                L.i("baseUpdateUrl =" + baseUpdateUrl);
                loadFile();
            }
        }
        // The base Service returns a sticky mode, so the system may restart the service with a
        // null intent; the null check above then skips the download.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Retrofit 下载文件请求接口
     */
    public interface IFileLoad {
        /**
         * The file name is a single path segment resolved against baseUpdateUrl.
         */
        @GET("{filename}")
        Call<ResponseBody> loadFile(@Path("filename") String filename);
    }

    /**
     * 下载文件请求回调返回结果
     */
    private void loadFile() {
        // Must run before enqueueing, because the callbacks use the builder and
        // notificationManager set here.
        initNotification();
        if (retrofit == null) {
            retrofit = new Retrofit.Builder();
        }
        // The Retrofit.Builder is kept across downloads, but baseUrl and the client are replaced
        // on each call, and a new OkHttpClient is built every time.
        Retrofit build = retrofit.baseUrl(baseUpdateUrl).client(initOkHttpClient()).build();
        IFileLoad iFileLoad = build.create(IFileLoad.class);
        Call<ResponseBody> responseBodyCall = iFileLoad.loadFile(fileName);
        responseBodyCall.enqueue(new FileCallback(destFileDir, destFileName) {
            @Override
            public void onSuccess(final File file) {
                Log.e("zs", "请求成功");
                TextView text = UpdateManager.getInstance(DownLoadService.this).getText();
                // Makes the UpdateManager text view an install button, so the installer can be
                // reopened if the user leaves it; the installer is also launched right away below.
                text.setText("安装");
                text.setEnabled(true);
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        installApk(file);
                    }
                });
                UpdateManager.getInstance(DownLoadService.this).finsh();
                cancelNotification();
                installApk(file);
            }

            @Override
            public void onLoading(long progress, long total) {
                Log.e("zs", progress + "----" + total);
                // Multiplying before dividing, in long arithmetic, keeps the percentage exact. For
                // example, 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25,
                // whereas dividing first would give 0.
                updateNotification(progress * 100L / total);
                UpdateManager.getInstance(DownLoadService.this).updateProgress((int) (progress * 100L / total));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("zs", "请求失败");
                ToastUtil.show(mContext, "下载失败");
                cancelNotification();
                UpdateManager.getInstance(DownLoadService.this).retry();
            }
        });
    }

    /**
     * 安装apk
     */
    private void installApk(File file) {
        Uri apkUri = Uri.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // started from a Service context, so a new task is required
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The authority must match the FileProvider declared in the manifest, and the
            // read-grant flag lets the installer open the content URI.
            Uri contentUri = FileProvider.getUriForFile(mContext,
                    "com.weltaza.buildingmaterialmall.buildingmaterialmall", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }else{
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    /**
     * 进度条回调拦截器
     */
    private OkHttpClient initOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(15, TimeUnit.SECONDS);
        // The ten-minute read and write timeouts keep a slow transfer of a large APK from being
        // cut off midway.
        builder.readTimeout(10, TimeUnit.MINUTES);
        builder.writeTimeout(10, TimeUnit.MINUTES);
        builder.networkInterceptors().add(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                okhttp3.Response originalResponse = chain.proceed(chain.request());
                // As a network interceptor, this wraps the body of each network response in a
                // FileResponseBody built from the original response.
                return originalResponse.newBuilder().body(new FileResponseBody(originalResponse)).build();
            }
        });
        return builder.build();
    }


    /**
     * 初始化通知
     */
    public void initNotification() {
        builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText("0%")
                .setContentTitle(mContext.getString(R.string.app_name) + "更新")
                .setProgress(100, 0, false);
        notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * 更新通知
     */
    public void updateNotification(long progress) {
        int currentProgress = (int) progress;
        // Reposting only on a rise means at most one notify per percentage point; a repeated 25 is
        // dropped, and 26 posts again.
        if (preProgress < currentProgress) {
            builder.setContentText(progress + "%");
            builder.setProgress(100, currentProgress, false);
            notificationManager.notify(NOTIFY_ID, builder.build());
        }
        preProgress = currentProgress;
    }

    /**
     * 取消通知
     */
    public void cancelNotification() {
        // Relies on the notificationManager set by initNotification; within this class it is
        // called only from loadFile's callbacks.
        notificationManager.cancel(NOTIFY_ID);
    }
}
