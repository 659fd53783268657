/*
 * Checks that the article editor refuses to publish when the title is left empty. A stub server is
 * started and an account logged in before the test, and both are undone after it. The test opens
 * FeedCreateView for topic 1, fills only the body, taps publish and expects the title-empty toast
 * while the page stays open.
 */
package com.alvivel.android.view.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.TopicBean;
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
public class FeedCreateViewTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        ScreenHost.login(server, "13900000074");
    }

    @After
    public void stop() {
        UserMgr.getInstance().logout();
        server.stop();
    }

    @Test
    public void untitledArticleIsRefused() throws Exception {
        TopicBean topic = new TopicBean();
        // The topic reaches the view through data1 of the ViewParam, and only its id is set.
        topic.id = 1;
        ViewParam param = new ViewParam("发布文章");
        param.data1 = topic;
        final GenericActivity activity = ScreenHost.open(FeedCreateView.class, param);
        ((EditText) activity.findViewById(R.id.feed_create_content)).setText("第一段\n\n第二段");
        // The body holds two paragraphs but the title field is untouched, so the refusal can only
        // come from the missing title.
        activity.findViewById(R.id.feed_create_publish).performClick();
        assertEquals(RT.getString(R.string.feed_create_title_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
