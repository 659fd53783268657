/*
 * Defines a three-stage callback chain for JSON replies: the default onResponse forwards
 * everything to onJsonResponse, which drops the fromCache flag and calls onFinish with isSuccess
 * computed as errno == 0. Overriding any one stage therefore cuts off the later defaults.
 */
package org.lorralix.http;

import org.json.JSONObject;

/**
 * HTTP 请求的 JSON 回调，总在主线程调用。
 * <p>
 * json 是服务器应答里的 data 对象（失败时可能为 null），errno 为 0 表示成功，errmsg 是服务器或网络层的错误描述，
 * fromCache 为 true 表示这次回调来自本地缓存（随后还会有一次网络应答）。
 * 调用方按习惯重写 onResponse、onJsonResponse 或 onFinish 之一：HttpUtil 只调 onResponse，
 * 默认实现依次转给 onJsonResponse、onFinish。
 */
public interface JSONResponse {

    default void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
        onJsonResponse(json, errno, errmsg, fromCache);
    }

    default void onJsonResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
        onFinish(json, errno, errmsg, errno == 0);
    }

    /**
     * @param errno     0 为成功
     * @param isSuccess errno == 0
     */
    default void onFinish(JSONObject json, int errno, String errmsg, boolean isSuccess) {
    }
}
