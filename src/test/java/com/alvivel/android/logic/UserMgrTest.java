/*
 * Checks that UserMgr accepts a login reply only when it carries a session, that buildUrl and
 * appendUserParams then add the uid and the URL-encoded session, that a second UserMgr built from
 * the saved preferences sees the same user, and that logout clears all of this. A listener
 * registered for ids 4097 and 4098 records every event id in arrival order, and setUp and tearDown
 * add and remove it around each test. The main looper is idled after login and after logout so
 * that work queued on it runs before the next assertions.
 */
package com.alvivel.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The session survives a restart (a new UserMgr reading the preferences) until logout drops it. */
@RunWith(RobolectricTestRunner.class)
public class UserMgrTest {
    private final List<Integer> events = new ArrayList<>();
    /**
     * Only the event id is kept, so the last assertion checks which events were posted and in what
     * order, not what they carried.
     */
    private final EventListener listener = (id, a, b, o) -> events.add(id);

    @Before
    public void setUp() {
        RT.init(RuntimeEnvironment.getApplication());
        EventManager.getInstance().addListener(4097, listener);
        EventManager.getInstance().addListener(4098, listener);
    }

    @After
    public void tearDown() {
        // The test logs in through the singleton, and this logout keeps a saved session from
        // reaching later tests.
        UserMgr.getInstance().logout();
        EventManager.getInstance().removeListener(4097, listener);
        EventManager.getInstance().removeListener(4098, listener);
    }

    @Test
    public void sessionKeptAcrossRestartThenDroppedByLogout() throws Exception {
        UserMgr mgr = UserMgr.getInstance();
        // A reply with a user but no session is refused, leaves the manager logged out, and leaves
        // buildUrl's input unchanged.
        assertFalse(mgr.onLogin(new JSONObject("{\"user\":{\"id\":7}}")));
        assertFalse(mgr.isLogin());
        assertEquals("http://h/a?x=1", UserMgr.buildUrl("http://h/a?x=1"));

        assertTrue(mgr.onLogin(new JSONObject(
                "{\"session\":\"s 1\",\"user\":{\"id\":7,\"nickname\":\"星河\",\"level\":3,\"state\":{\"fans\":5}}}")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://h/a?x=1&uid=7&session=s%201", UserMgr.buildUrl("http://h/a?x=1"));
        assertEquals("http://h/b?uid=7&session=s%201", UserMgr.appendUserParams("http://h/b"));

        // A fresh instance has only the stored preferences to read, so this stands in for an app
        // restart; the nested state.fans value must come back as fansCount 5.
        UserMgr restarted = new UserMgr();
        assertTrue(restarted.isLogin());
        assertEquals(7, restarted.getUserId());
        assertEquals("星河", restarted.getUser().nickname);
        assertEquals(3, restarted.getUser().level);
        assertEquals(5, restarted.getUser().state.fansCount);

        mgr.logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mgr.isLogin());
        // After logout getUser still returns an object, with id 0.
        assertEquals(0, mgr.getUser().id);
        assertEquals("http://h/b", UserMgr.buildUrl("http://h/b"));
        assertFalse(new UserMgr().isLogin());
        // Exactly one of each id, login then logout; the refused login posted neither.
        assertEquals(List.of(4097, 4098), events);
    }
}
