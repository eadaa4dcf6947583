/*
 * Retrofit callback for a file download. The constructor subscribes to progress events on RxBus
 * right away. onResponse hands the body to a worker thread that streams it to disk, and the result
 * is posted back to the main thread. The progress subscription is dropped just before onSuccess or
 * onFailure runs, so onLoading stops once either fires. Subclasses supply onSuccess, onLoading and
 * Retrofit's onFailure.
 */
package com.weltaza.buildingmaterialmall.update;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 下载文件的回调: 把响应体写到 destFileDir/destFileName, 写完在主线程回调 onSuccess(文件);
 * 下载过程中 {@link FileResponseBody} 在 RxBus 上发出的进度在主线程回调 onLoading(已下载, 总大小);
 * 请求或写文件失败回调 onFailure。
 */
public abstract class FileCallback implements Callback<ResponseBody> {

    private final String destFileDir;
    private final String destFileName;
    /**
     * Main-looper handler that carries results from the worker thread to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Subscription subscription;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
        // Subscribing here means progress events are received from the moment the callback object
        // exists.
        subscribeLoadProgress();
    }

    public abstract void onSuccess(File file);

    public abstract void onLoading(long progress, long total);

    @Override
    public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
        // A non-2xx status or a missing body is reported as an IOException carrying the code, e.g.
        // "HTTP 404", and nothing is written to disk.
        if (!response.isSuccessful() || response.body() == null) {
            unsubscribe();
            onFailure(call, new IOException("下载失败: HTTP " + response.code()));
            return;
        }
        // 响应体要从网络读取, 不能在主线程写文件
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = saveFile(response.body());
                    // Both outcomes are posted, so onSuccess and onFailure from this path always
                    // run on the main thread, after the progress subscription has been dropped.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            unsubscribe();
                            onSuccess(file);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            unsubscribe();
                            onFailure(call, e);
                        }
                    });
                }
            }
        }, "FileCallback").start();
    }

    /**
     * 把响应体写到目标文件
     */
    private File saveFile(ResponseBody body) throws IOException {
        // A missing directory is created first. An existing file with the same name is overwritten
        // by FileOutputStream.
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        InputStream is = body.byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // Copies in 2048-byte chunks until read returns -1 at end of stream. When the body is
            // a FileResponseBody, each read also posts progress.
            byte[] buf = new byte[2048];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } finally {
            // Output stream, input stream and body are closed even when a write fails; the
            // IOException still reaches the catch in onResponse.
            fos.close();
            is.close();
            body.close();
        }
        return file;
    }

    /**
     * 订阅下载进度
     */
    private void subscribeLoadProgress() {
        // onBackpressureLatest keeps only the newest event when the main thread falls behind, so
        // some values may be skipped but the latest one is shown.
        subscription = RxBus.getDefault().toObservable(FileResponseBody.FileLoadingBean.class)
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FileResponseBody.FileLoadingBean>() {
                    @Override
                    public void call(FileResponseBody.FileLoadingBean bean) {
                        // Arguments go out as (progress, total), the reverse of FileLoadingBean's
                        // constructor order.
                        onLoading(bean.getProgress(), bean.getTotal());
                    }
                });
    }

    private void unsubscribe() {
        // Guarded so every exit path can call it, even when the subscription has already ended.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
