/*
 * Immutable holder pairing a reply's error code and message with its data object, built by
 * TransactionAdapter from each response.
 */
package org.lorralix.net;

import org.json.JSONObject;

/**
 * 一次网络事务的结果：成功时 errno 为 0，data 是服务器应答的 data 对象
 */
public class Transaction {

    public final int errno;
    public final String errmsg;
    public final JSONObject data;

    public Transaction(int errno, String errmsg, JSONObject data) {
        this.errno = errno;
        this.errmsg = errmsg;
        this.data = data;
    }
}
