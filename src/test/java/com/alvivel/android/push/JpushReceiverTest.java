/*
 * Feeds hand-built broadcast intents straight into JpushReceiver.onReceive and then reads MsgMgr's
 * singleton to see what the receiver kept. Only a custom-message action with a JSON body must
 * store an unread message under its type. Every other action, a non-JSON body and an intent with
 * no message extra must leave nothing for "follow".
 */
package com.alvivel.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alvivel.android.logic.MsgMgr;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.runtime.RT;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {

    /**
     * A valid body whose type "follow" is the key both tests query MsgMgr with.
     */
    static final String BODY = "{\"type\":\"follow\",\"title\":\"新粉丝\",\"pushtime\":5}";

    @Before
    public void setUp() {
        RT.init(RuntimeEnvironment.getApplication());
    }

    /**
     * A null body leaves the intent without EXTRA_MESSAGE. A new receiver handles each intent, so
     * nothing is carried between calls on a receiver object.
     */
    static void receive(String action, String body) {
        Intent intent = new Intent(action);
        if (body != null) {
            intent.putExtra(JPushInterface.EXTRA_MESSAGE, body);
        }
        new JpushReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    /** A custom message's JSON body reaches MsgMgr as an unread message; a body that is not JSON is dropped. */
    @Test
    public void customMessageIsHandedToMsgMgr() {
        // The bad body is sent first, so a null latest push here shows it was dropped rather than
        // stored.
        receive(JPushInterface.ACTION_MESSAGE_RECEIVED, "not json");
        assertNull(MsgMgr.getInstance().getLatestPush("follow"));
        receive(JPushInterface.ACTION_MESSAGE_RECEIVED, BODY);
        assertTrue(MsgMgr.getInstance().hasUnread("follow"));
        assertEquals("新粉丝", MsgMgr.getInstance().getLatestPush("follow").title);
    }

    /** Registration, notifications, connection changes, unknown actions and intents without extras are only logged. */
    @Test
    public void otherBroadcastsKeepNoMessage() {
        // Each of these actions carries the valid BODY, so any action that stored it would break
        // the assertions below.
        for (String action : new String[]{JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.ACTION_NOTIFICATION_RECEIVED,
                JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.ACTION_CONNECTION_CHANGE, "other"}) {
            receive(action, BODY);
        }
        // The message action itself, but with no extra at all.
        receive(JPushInterface.ACTION_MESSAGE_RECEIVED, null);
        assertFalse(MsgMgr.getInstance().hasUnread("follow"));
        assertNull(MsgMgr.getInstance().getLatestPush("follow"));
    }
}
