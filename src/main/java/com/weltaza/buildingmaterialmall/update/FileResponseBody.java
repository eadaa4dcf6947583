/*
 * Wraps an OkHttp response body so that reading it reports progress. source() lazily builds one
 * buffered ForwardingSource over the original body. Every successful read adds to a running byte
 * count and posts a FileLoadingBean on RxBus. Content type and length come straight from the
 * original body.
 */
package com.weltaza.buildingmaterialmall.update;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 下载文件的响应体: 包住原响应体, 每读到一段就在 RxBus 上发出 {@link FileLoadingBean}(已读字节数/总字节数),
 * 由 {@link FileCallback} 转成 onLoading 回调。
 */
public class FileResponseBody extends ResponseBody {

    private final Response originalResponse;
    private BufferedSource bufferedSource;

    public FileResponseBody(Response originalResponse) {
        this.originalResponse = originalResponse;
    }

    @Override
    public MediaType contentType() {
        return originalResponse.body().contentType();
    }

    @Override
    public long contentLength() {
        // OkHttp reports -1 when the length is unknown, and that value is then posted as total.
        return originalResponse.body().contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once so every read shares one counter; a second wrapper would start counting from
        // zero again.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(originalResponse.body().source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long bytesReaded = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // A read of -1 means end of stream and posts nothing, so the last event carries
                // the full count. For example, a 1000-byte body read as 600 + 400 posts 600/1000,
                // then 1000/1000.
                if (bytesRead != -1) {
                    bytesReaded += bytesRead;
                    RxBus.getDefault().post(new FileLoadingBean(contentLength(), bytesReaded));
                }
                return bytesRead;
            }
        };
    }

    /**
     * 下载进度: 总字节数和已读字节数
     */
    public static class FileLoadingBean {
        /**
         * Total as returned by contentLength(), so it can be -1.
         */
        private final long total;
        private final long progress;

        public FileLoadingBean(long total, long progress) {
            this.total = total;
            this.progress = progress;
        }

        public long getTotal() {
            return total;
        }

        public long getProgress() {
            return progress;
        }
    }
}
