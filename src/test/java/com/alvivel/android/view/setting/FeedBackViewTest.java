/*
 * Checks that the feedback page refuses text made only of spaces. With a stub server running and
 * an account logged in, a tap on submit must show the feedback-empty toast and leave the page
 * open; the login and the server are undone after the test.
 */
package com.alvivel.android.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.view.ScreenHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.runtime.RT;
import org.lorralix.view.manager.GenericActivity;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackViewTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        ScreenHost.login(server, "13900000071");
    }

    @After
    public void stop() {
        UserMgr.getInstance().logout();
        server.stop();
    }

    @Test
    public void blankTextIsRefused() throws Exception {
        final GenericActivity activity = ScreenHost.open(FeedBackView.class, new ViewParam("意见反馈"));
        EditText content = (EditText) activity.findViewById(R.id.feedback_content);

        // Three spaces make the text non-empty, so the refusal shows that whitespace-only input
        // counts as blank.
        content.setText("   ");
        activity.findViewById(R.id.feedback_submit).performClick();
        assertEquals(RT.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
