/*
 * Overrides onResponse itself, so the onJsonResponse and onFinish defaults never run; each reply,
 * cached or not, becomes a Transaction routed by errno alone.
 */
package org.lorralix.net;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;

/**
 * 事务回调：把网络应答分成 onSuccess / onFailure（主线程），调用方只重写需要的一个
 */
public abstract class TransactionAdapter implements JSONResponse {

    @Override
    public void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
        Transaction t = new Transaction(errno, errmsg, json);
        if (errno == 0) {
            onSuccess(t);
        } else {
            onFailure(t);
        }
    }

    public void onSuccess(Transaction t) {
    }

    public void onFailure(Transaction t) {
    }
}
