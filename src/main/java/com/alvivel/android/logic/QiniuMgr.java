/*
 * 上传接口（服务器及 stubs/server 替身）：
 *   POST API_Serviceinfo.getHost() + "upload?type=image|video&name=<文件名>"（登录后另带 uid、session），
 *   请求体是文件的原始字节（Content-Type: application/octet-stream）。
 *   应答 {"errno": 0, "errmsg": "", "data": {"url": "<可下载该文件的完整地址>"}}。
 */
package com.alvivel.android.logic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alvivel.android.logic.api.API_Serviceinfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.lorralix.runtime.RT;

/**
 * 把本地文件（发布的封面、视频）上传到服务器，回调（主线程）给出文件的地址。
 */
public class QiniuMgr {

    /** 上传的文件种类 */
    public enum UploadType {
        /**
         * The type string goes into the upload query as type=image or type=video.
         */
        IMAGE("image"),
        VIDEO("video");

        final String type;

        UploadType(String type) {
            this.type = type;
        }
    }

    /**
     * 上传回调，在主线程调用
     */
    public static abstract class QiniuUploadCallback {
        // 上传的本地文件
        public final String localPath;
        // 是否图片
        public final boolean isImage;
        // 失败后重试的次数
        public final int retryCount;

        public QiniuUploadCallback(String localPath, boolean isImage, int retryCount) {
            this.localPath = localPath;
            this.isImage = isImage;
            this.retryCount = retryCount;
        }

        public abstract void onSuccess(String url);

        /**
         * @param failUrl    上传失败的本地文件
         * @param reason     失败原因
         * @param statusCode HTTP 状态码，或服务器的 errno；网络不通时为 -2
         */
        public abstract void onFailure(String failUrl, String reason, int statusCode);
    }

    /**
     * 图片上传回调：compress 为 true 时先把图片压成 JPEG 再上传（解码失败时上传原文件）
     */
    public static abstract class QiniuUploadImageCallback extends QiniuUploadCallback {
        public final boolean compress;

        public QiniuUploadImageCallback(String localPath, boolean compress) {
            // Image callbacks use a retry count of zero, so they always get a single attempt.
            super(localPath, true, 0);
            this.compress = compress;
        }
    }

    private static final int JPEG_QUALITY = 85;

    /**
     * One background thread runs every upload in submission order, so a large file delays the
     * uploads queued after it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * 在后台上传 path 指向的文件
     */
    public static void upload(final String path, final UploadType type, final QiniuUploadCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                // Total tries are 1 plus the retries, with negative counts treated as zero;
                // retryCount 2 gives up to 3 attempts, and with no callback there is exactly one.
                int attempts = 1 + Math.max(0, callback == null ? 0 : callback.retryCount);
                for (int i = 0; i < attempts; i++) {
                    result = uploadNow(path, type, callback);
                    // 只有网络错误值得重试
                    if (result.url != null || result.code != -2) {
                        break;
                    }
                }
                final Result r = result;
                // Without a callback the upload still runs, but its result is discarded.
                if (callback == null) {
                    return;
                }
                // r is never null here, because the loop always runs at least once.
                RT.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (r.url != null) {
                            callback.onSuccess(r.url);
                        } else {
                            // failUrl receives the local path given to upload, not a server
                            // address.
                            callback.onFailure(path, r.reason, r.code);
                        }
                    }
                });
            }
        });
    }

    /**
     * On success url is set; on failure reason and code are set instead.
     */
    private static class Result {
        String url;
        String reason;
        int code;
    }

    private static Result uploadNow(String path, UploadType type, QiniuUploadCallback callback) {
        Result result = new Result();
        File file = path == null ? null : new File(path);
        // Code -1 marks local problems such as a missing file or unreadable data, and those are
        // never retried.
        if (file == null || !file.isFile()) {
            result.reason = "文件不存在";
            result.code = -1;
            return result;
        }
        byte[] body;
        try {
            // The whole body is read into memory first because fixed-length streaming needs the
            // exact size before sending.
            body = readBody(file, callback instanceof QiniuUploadImageCallback
                    && ((QiniuUploadImageCallback) callback).compress);
        } catch (Exception e) {
            result.reason = "读取文件失败";
            result.code = -1;
            return result;
        }
        HttpURLConnection conn = null;
        try {
            // The file name is URI-encoded so that spaces or & in it do not break the query
            // string.
            String url = API_Serviceinfo.getHost() + "upload?type=" + type.type + "&name=" + Uri.encode(file.getName());
            url = UserMgr.buildUrl(url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream os = conn.getOutputStream();
            os.write(body);
            os.close();
            int status = conn.getResponseCode();
            // Error statuses are read from the error stream, which may be null; the body is read
            // in either case before the status check.
            InputStream is = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String answer = is == null ? "" : new String(readAll(is), "UTF-8");
            // Any status other than 200, including other 2xx codes, counts as failure, with the
            // HTTP status as the code.
            if (status != HttpURLConnection.HTTP_OK) {
                result.reason = "服务器错误 " + status;
                result.code = status;
                return result;
            }
            JSONObject root = new JSONObject(answer);
            int errno = root.optInt("errno", -1);
            JSONObject data = root.optJSONObject("data");
            String fileUrl = data == null ? "" : data.optString("url", "");
            // A 200 reply still fails when errno is nonzero or the url is missing; the code is
            // errno, or -1 when errno is 0 but the url is empty.
            if (errno != 0 || fileUrl.length() == 0) {
                result.reason = root.optString("errmsg", "上传失败");
                result.code = errno != 0 ? errno : -1;
                return result;
            }
            result.url = fileUrl;
        } catch (Exception e) {
            // Any exception from connecting, sending, reading or JSON parsing lands here as -2,
            // which upload then retries.
            result.reason = "网络连接失败";
            result.code = -2;
        } finally {
            if (conn != null) {
                // The disconnect in finally runs on every path, including the early returns above.
                conn.disconnect();
            }
        }
        return result;
    }

    private static byte[] readBody(File file, boolean compress) throws Exception {
        if (compress) {
            // Decoding failure returns null rather than throwing, which falls through to sending
            // the raw file bytes.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Re-encodes as JPEG at JPEG_QUALITY whatever the source format; if compress
                // reports failure, the raw file bytes are sent instead.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, bos)) {
                    // Recycled on both paths to release the pixel memory right away.
                    bitmap.recycle();
                    return bos.toByteArray();
                }
                bitmap.recycle();
            }
        }
        InputStream is = new FileInputStream(file);
        try {
            return readAll(is);
        } finally {
            is.close();
        }
    }

    private static byte[] readAll(InputStream is) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // Reads until read reports end of stream; the 8 KB buffer only bounds the size of each
        // chunk.
        while ((n = is.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
