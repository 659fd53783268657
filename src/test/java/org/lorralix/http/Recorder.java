/*
 * Collects the callbacks of one request. Each call appends its fromCache flag and overwrites json,
 * errno and errmsg, so after await these fields hold the last answer. await pumps the main looper
 * until an answer that is not from the cache arrives, or fails after 10 s.
 */
package org.lorralix.http;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Test helper: records the callbacks of one request and runs the main looper until the network answer. */
public class Recorder implements JSONResponse {
    public final List<Boolean> fromCache = new ArrayList<>();
    public JSONObject json;
    public int errno;
    public String errmsg;

    @Override
    public void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
        // Every callback must arrive on the main looper. Otherwise an AssertionError is thrown
        // from inside the callback.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AssertionError("callback off the main thread");
        }
        this.fromCache.add(fromCache);
        this.json = json;
        this.errno = errno;
        this.errmsg = errmsg;
    }

    /** Waits (up to 10 s) for the answer that is not from the cache. */
    public Recorder await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idling the main looper runs callbacks that were posted to it, and the short sleep gives
        // network threads time to finish. After 10 s the loop stops and the check below fails with
        // "no answer".
        while (!fromCache.contains(false) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (!fromCache.contains(false)) {
            throw new AssertionError("no answer");
        }
        return this;
    }
}
