/*
 * Runs GET and POST requests on a shared pool or on the caller's thread. deliver turns each reply
 * body into data, errno and errmsg and posts them to the main thread. GET replies with errno 0 are
 * stored under the full URL, both in memory and in a file whose first line repeats that URL;
 * cached reads try memory first, then the file. Failures never throw to the caller but arrive as
 * errno values.
 */
package org.lorralix.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;
import org.lorralix.runtime.RT;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP 工具：请求在后台线程执行，应答 {"errno":0,"errmsg":"","data":{...}} 解析后在主线程回调 JSONResponse。
 * <p>
 * 回调的 json 是 data 对象（成功而没有 data 时为空对象）；网络或解析失败时 errno 为 {@link #ERR_NETWORK}
 * 或 {@link #ERR_PARSE}，json 为 null。
 * <p>
 * 缓存：每个成功的 GET 应答按 URL+参数保存（内存和 RT.cachePath 下的 http 目录）；请求时 cache 为 true 且有缓存，
 * 先以 fromCache=true 回调一次缓存，再回调网络应答。
 */
public class HttpUtil {

    /** 网络不通、超时或服务器没有返回可读应答（界面据此显示"网络错误"） */
    public static final int ERR_NETWORK = -2;
    /** 应答不是约定的 JSON */
    public static final int ERR_PARSE = -1;

    /**
     * Milliseconds: 10 s to connect and 30 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * At most four requests run at once, and further tasks wait in the pool's queue. Daemon
     * threads do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "http-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    /**
     * Keyed by the full URL with its query; this class only adds entries and never removes them.
     */
    private static final Map<String, String> memCache = new ConcurrentHashMap<String, String>();

    public static void get(String url, HttpParam param, JSONResponse response) {
        request(url, param, response, false, true);
    }

    /**
     * @param cache 有缓存时先回调缓存
     * @param async true 在后台线程执行；false 在调用线程执行（回调仍在主线程）
     */
    public static void get(String url, HttpParam param, JSONResponse response, boolean cache, boolean async) {
        request(url, param, response, cache, async);
    }

    /** GET 请求，参数同 {@link #get(String, HttpParam, JSONResponse, boolean, boolean)} */
    public static void request(final String url, final HttpParam param, final JSONResponse response,
                               final boolean cache, boolean async) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The full URL is both the request target and the cache key, so the same
                // parameters put in a different order are cached separately.
                String fullUrl = appendQuery(url, param == null ? "" : param.encode());
                if (cache) {
                    String cached = readCache(fullUrl);
                    // Both posts go through the main looper's queue in order, so the cached
                    // callback arrives before the network one.
                    if (cached != null) {
                        deliver(response, cached, true);
                    }
                }
                String body = execute(fullUrl, null);
                // Only replies with errno 0 are cached, so an error reply never replaces a good
                // cached one.
                if (body != null && isSuccess(body)) {
                    writeCache(fullUrl, body);
                }
                // Delivered whatever the outcome; a null body becomes ERR_NETWORK.
                deliver(response, body, false);
            }
        };
        if (async) {
            executor.execute(task);
        } else {
            // Runs the network call on the calling thread, blocking it until a reply or a timeout.
            task.run();
        }
    }

    /** POST 请求，参数以表单（application/x-www-form-urlencoded）发送，不缓存 */
    public static void post(final String url, final HttpParam param, final JSONResponse response) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null param still sends an empty form, so the request stays a POST.
                String body = execute(url, param == null ? "" : param.encode());
                deliver(response, body, false);
            }
        });
    }

    static String appendQuery(String url, String query) {
        if (query == null || query.length() == 0) {
            return url;
        }
        // For example, a?x=1 plus y=2 gives a?x=1&y=2, and a plus y=2 gives a?y=2.
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    /** 执行请求，返回应答正文；连接失败返回 null。form 为 null 时是 GET */
    private static String execute(String url, String form) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            if (form != null) {
                byte[] bytes = form.getBytes(StandardCharsets.UTF_8);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Content-Length comes from the UTF-8 byte count, not the character count.
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(bytes);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            // For status 400 and above the error body is read instead, so a JSON error reply still
            // reaches deliver with its own errno.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            // Connect, timeout and read failures all collapse to null, which deliver reports as
            // ERR_NETWORK.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static boolean isSuccess(String body) {
        try {
            // A body without errno counts as ERR_PARSE, not as success.
            return new JSONObject(body).optInt("errno", ERR_PARSE) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static void deliver(final JSONResponse response, String body, final boolean fromCache) {
        if (response == null) {
            return;
        }
        JSONObject data = null;
        int errno;
        String errmsg;
        if (body == null) {
            errno = ERR_NETWORK;
            errmsg = "网络连接失败，请稍后再试";
        } else {
            try {
                JSONObject root = new JSONObject(body);
                errno = root.optInt("errno", ERR_PARSE);
                errmsg = root.optString("errmsg", "");
                data = root.optJSONObject("data");
                // Only a success gets an empty object in place of a missing data; a server error
                // keeps whatever data it sent, possibly null.
                if (data == null && errno == 0) {
                    data = new JSONObject();
                }
            } catch (Exception e) {
                errno = ERR_PARSE;
                errmsg = "服务器应答格式错误";
            }
        }
        final JSONObject json = data;
        final int no = errno;
        final String msg = errmsg;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                response.onResponse(json, no, msg, fromCache);
            }
        });
    }

    // region 缓存

    private static File cacheFile(String key) {
        // Without RT.cachePath, or when the http directory cannot be created, only the memory
        // cache is used.
        if (RT.cachePath == null) {
            return null;
        }
        File dir = new File(RT.cachePath, "http");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        // The name is the key's hash in hex plus its length: a key of length 30 whose hashCode is
        // 255 maps to ff_30.json. Different keys can still share a name.
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length() + ".json");
    }

    private static String readCache(String key) {
        String body = memCache.get(key);
        if (body != null) {
            return body;
        }
        File file = cacheFile(key);
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // 文件第一行是缓存的 key，防止文件名（哈希）相同的两个 URL 串用
            String text = readAll(new FileInputStream(file));
            int nl = text.indexOf('\n');
            // A file with no newline, or whose first line is another URL, counts as no cache.
            if (nl < 0 || !text.substring(0, nl).equals(key)) {
                return null;
            }
            body = text.substring(nl + 1);
            // Copies the file's body into memory so the next read skips the disk.
            memCache.put(key, body);
            return body;
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeCache(String key, String body) {
        memCache.put(key, body);
        File file = cacheFile(key);
        if (file == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write((key + "\n" + body).getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // 写缓存失败只少一份缓存
        }
    }

    // endregion

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads to the end of the stream, and the body is decoded as UTF-8 whatever charset
            // the server declares.
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}
