/*
 * Runs the real HttpUtil get, post and request calls against a StubServer on a free port,
 * collecting callbacks with Recorder. The tests cover success payloads, a server error code with
 * its message and null json, a network error once the server has stopped, and the cache flag. With
 * the flag set, a cached answer arrives first with fromCache true, followed by the network answer.
 */
package org.lorralix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.StubServer;

/** The real HttpUtil against the server stand-in (on a free port). */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {
    private StubServer server;
    private String host;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port. getHost gives the URL prefix for every
        // request.
        server = StubServer.start(0);
        host = server.getHost();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Arguments come in key and value pairs. An odd count throws ArrayIndexOutOfBoundsException,
     * and a key that is not a String throws ClassCastException.
     */
    private static HttpParam param(Object... kv) {
        HttpParam p = new HttpParam();
        for (int i = 0; i < kv.length; i += 2) {
            p.put((String) kv[i], kv[i + 1]);
        }
        return p;
    }

    @Test
    public void getAndPostAreAnsweredWithTheirData() throws Exception {
        Recorder get = new Recorder();
        // Page 0 with a pagesize of 2 returns two feeds, while total still counts all 5.
        HttpUtil.get(host + "feed/hot", param("page", 0, "pagesize", 2), get);
        assertEquals(0, get.await().errno);
        assertEquals(2, get.json.getJSONArray("feeds").length());
        assertEquals(5, get.json.getInt("total"));

        // the form reaches the server: the MD5 of the seeded password logs in
        Recorder post = new Recorder();
        HttpUtil.post(host + "user/loginbypassword",
                param("phone", "13800000002", "password", "e9a5b934db6905019371cfe0d9a9ede8"), post);
        assertEquals(0, post.await().errno);
        assertEquals("Luna Park", post.json.getJSONObject("user").getString("nickname"));
    }

    @Test
    public void failuresReachTheCallback() throws Exception {
        Recorder missing = new Recorder();
        // An unknown feed id comes back as ERR_NOT_FOUND with the server's message and no json.
        HttpUtil.get(host + "feed/get", param("feedid", 999), missing);
        assertEquals(StubServer.ERR_NOT_FOUND, missing.await().errno);
        assertEquals("动态不存在或已删除", missing.errmsg);
        assertNull(missing.json);

        // With the server stopped, a post fails with ERR_NETWORK. A new server is started
        // afterwards so that stop() in @After has a server to stop.
        server.stop();
        Recorder offline = new Recorder();
        HttpUtil.post(host + "user/getvcode", param("phone", "1"), offline);
        assertEquals(HttpUtil.ERR_NETWORK, offline.await().errno);
        assertTrue(offline.errmsg.length() > 0);
        server = StubServer.start(0);
    }

    @Test
    public void cacheFlagDeliversLastGoodAnswerFirst() throws Exception {
        String url = host + "topic/list";
        Recorder first = new Recorder();
        // The first true is the cache flag, as the false in the next call shows. Nothing is cached
        // yet, so only the network answer arrives.
        HttpUtil.get(url, param("pagesize", 3), first, true, true);
        assertEquals(Arrays.asList(false), first.await().fromCache);

        Recorder noCache = new Recorder();
        // Without the cache flag, only the network answer arrives, even though an answer was
        // cached.
        HttpUtil.get(url, param("pagesize", 3), noCache, false, true);
        assertEquals(Arrays.asList(false), noCache.await().fromCache);

        // server gone: the cached answer still comes first, then the network error
        server.stop();
        Recorder cached = new Recorder();
        // The listener is wrapped because Recorder keeps only the last json. The cached payload
        // has to be checked while it is passing through.
        HttpUtil.request(url, param("pagesize", 3), new JSONResponse() {
            @Override
            public void onResponse(org.json.JSONObject json, int errno, String errmsg, boolean fromCache) {
                if (fromCache) {
                    assertEquals(0, errno);
                    assertEquals(3, json.optJSONArray("topics").length());
                }
                cached.onResponse(json, errno, errmsg, fromCache);
            }
        }, true, true);
        // The cached answer comes first and then the network failure. errno holds the last answer,
        // which is ERR_NETWORK.
        assertEquals(Arrays.asList(true, false), cached.await().fromCache);
        assertEquals(HttpUtil.ERR_NETWORK, cached.errno);
        server = StubServer.start(0);
    }
}
