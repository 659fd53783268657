/*
 * Checks how MsgMgr merges pushes of one message type and which events it fires. A listener on the
 * two event ids records each event with its object. The test then adds, clears, re-adds and
 * updates pushes of type "system", checking the unread mark and the latest push along the way. The
 * recorded sequence proves which calls fire events and which stay silent. mgr is the process-wide
 * singleton, so its state carries over between tests.
 */
package com.alvivel.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvivel.android.logic.bean.MsgPushBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsgMgrTest {

    MsgMgr mgr = MsgMgr.getInstance();

    @Before
    public void setUp() {
        // RT is initialised with the Robolectric application before MsgMgr is used.
        RT.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds a push with only type, title and time set, the fields the merge compares.
     */
    static MsgPushBean push(String type, String title, long time) {
        MsgPushBean p = new MsgPushBean();
        p.msgType = type;
        p.title = title;
        p.pushTime = time;
        return p;
    }

    /** A push equal to the kept latest (title and time) is dropped; another one becomes the latest and is unread again. */
    @Test
    public void mergeKeepsLatestAndMarksNewOnesUnread() {
        List<Object> events = new ArrayList<>();
        // Records each event as "event:obj", in arrival order.
        EventListener l = (event, tag, flag, obj) -> events.add(event + ":" + obj);
        EventManager.getInstance().register(12290, l);
        EventManager.getInstance().register(12291, l);
        mgr.addMsg(push("system", "a", 1000));
        mgr.clearUnread("system");
        // Same title and time as the kept latest, so it is dropped and the type stays read.
        mgr.addMsg(push("system", "a", 1000));
        assertFalse(mgr.hasUnread("system"));
        mgr.addMsg(push("system", "b", 2000));
        assertTrue(mgr.hasUnread("system"));
        // what a list shows is kept as latest without touching the unread mark
        mgr.updatePush(push("system", "c", 3000));
        assertEquals("c", mgr.getLatestPush("system").title);
        assertTrue(mgr.hasUnread("system"));
        // Unregistered before the check so the shared EventManager holds no listener from this
        // test.
        EventManager.getInstance().unregister(12290, l);
        EventManager.getInstance().unregister(12291, l);
        // The trace of events: the first add fires 12291, clearUnread fires 12290, the dropped
        // duplicate fires nothing, adding "b" fires 12291, and updatePush fires nothing.
        assertEquals("[12291:system, 12290:system, 12291:system]", events.toString());
    }
}
