/*
 * A single shared instance compresses images off the main thread. starCompress captures the
 * current listener, runs compress on a new thread and posts the result back through a main-looper
 * Handler. compress decodes at a power-of-two sample size, lowers the JPEG quality in steps and
 * writes to the path from getOutputFilePath. The static output directory is set only when the
 * first instance is built, so getInstance must run before getOutputFilePath is used.
 */
package com.weltaza.buildingmaterialmall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩: 先按目标宽高采样读入, 再逐步降低 JPEG 质量直到不超过 maxSize(KB),
 * 结果写到应用缓存目录, 输出路径只由原图路径决定(见 getOutputFilePath)。
 * 压缩在后台线程进行, 回调在主线程。
 */
public class LGImgCompressor {
    // 默认的最大宽高和大小(KB)
    private static final int DEFAULT_MAX_WIDTH = 720;
    private static final int DEFAULT_MAX_HEIGHT = 1280;
    private static final int DEFAULT_MAX_SIZE = 300;

    /**
     * Created once, so later getInstance calls ignore their context argument.
     */
    private static LGImgCompressor instance;
    // 压缩结果所在目录
    private static File outputDir;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every caller of the singleton, and the last withListener call wins for
     * compressions started after it.
     */
    private CompressListener compressListener;

    private LGImgCompressor(Context context) {
        // Uses the application context so no Activity is held. The folder itself is created by
        // compress just before writing.
        outputDir = new File(context.getApplicationContext().getCacheDir(), "LGImgCompressor");
    }

    public static synchronized LGImgCompressor getInstance(Context context) {
        if (instance == null) {
            instance = new LGImgCompressor(context);
        }
        return instance;
    }

    public LGImgCompressor withListener(CompressListener compressListener) {
        this.compressListener = compressListener;
        return this;
    }

    /**
     * 原图压缩后的输出路径: 缓存目录下与原图同名的 jpg
     */
    public static String getOutputFilePath(String srcPath) {
        String name = new File(srcPath).getName();
        // dot > 0 keeps leading-dot names whole: "photo.png" gives "photo.jpg" and ".hidden" gives
        // ".hidden.jpg". Sources with the same name in different folders map to the same output
        // path.
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return new File(outputDir, name + ".jpg").getAbsolutePath();
    }

    public void starCompressWithDefault(String srcPath) {
        starCompress(srcPath, DEFAULT_MAX_WIDTH, DEFAULT_MAX_HEIGHT, DEFAULT_MAX_SIZE);
    }

    /**
     * @param maxWidth  最大宽度(px)
     * @param maxHeight 最大高度(px)
     * @param maxSize   最大文件大小(KB)
     */
    public void starCompress(final String srcPath, final int maxWidth, final int maxHeight, final int maxSize) {
        // 每次压缩都回调开始时的监听
        final CompressListener listener = compressListener;
        // The listener was captured just above, so a later withListener call does not redirect the
        // result of a compression already running.
        if (listener != null) {
            listener.onCompressStart();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CompressResult result = compress(srcPath, maxWidth, maxHeight, maxSize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCompressEnd(result);
                        }
                    }
                });
            }
        }, "LGImgCompressor").start();
    }

    private CompressResult compress(String srcPath, int maxWidth, int maxHeight, int maxSize) {
        CompressResult result = new CompressResult();
        result.srcPath = srcPath;
        result.outPath = getOutputFilePath(srcPath);
        // 先只读尺寸, 算出采样率
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // Example: a 3000×4000 photo with 720×1280 limits gets sample 8 and decodes at 375×500.
        options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // Null when the file is missing or cannot be decoded as an image.
        if (bitmap == null) {
            result.status = CompressResult.RESULT_ERROR;
            return result;
        }
        // 质量从 90 每次降 10, 直到不超过 maxSize 或降到 10
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Size is compared in whole KB, so 300.9 KB counts as 300 and passes a 300 limit. The
        // quality stops at 10, so the result can still exceed maxSize.
        while (out.size() / 1024 > maxSize && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // The encoded bytes are already in out, so the bitmap can be freed before the file is
        // written.
        bitmap.recycle();
        File outFile = new File(result.outPath);
        outFile.getParentFile().mkdirs();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);
            out.writeTo(fos);
            result.status = CompressResult.RESULT_OK;
        } catch (IOException e) {
            e.printStackTrace();
            result.status = CompressResult.RESULT_ERROR;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 2 的幂次采样, 使采样后的宽高都不超过最大宽高
     */
    private static int calculateInSampleSize(int width, int height, int maxWidth, int maxHeight) {
        int inSampleSize = 1;
        // Trace for 3000×4000 with 720×1280 limits: 1 becomes 2 (1500 > 720), then 4 (750 > 720),
        // then 8 (375 and 500 both fit), so it returns 8.
        while (width / inSampleSize > maxWidth || height / inSampleSize > maxHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    public interface CompressListener {
        void onCompressStart();

        void onCompressEnd(CompressResult compressResult);
    }

    /**
     * 一次压缩的结果: 状态, 原图路径和输出路径
     */
    public static class CompressResult {
        public static final int RESULT_OK = 0;
        public static final int RESULT_ERROR = 1;

        /**
         * Starts as OK, and compress overwrites it with ERROR on a decode or write failure.
         */
        private int status = RESULT_OK;
        private String srcPath;
        private String outPath;

        public int getStatus() {
            return status;
        }

        public String getSrcPath() {
            return srcPath;
        }

        public String getOutPath() {
            return outPath;
        }
    }
}
