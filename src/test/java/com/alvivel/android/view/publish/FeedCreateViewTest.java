package com.alvivel.android.view.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.ScreenHost;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.http.Recorder;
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
    public void untitledArticleIsRefusedAndArticleIsPublished() throws Exception {
        TopicBean topic = new TopicBean();
        topic.id = 1;
        ViewParam param = new ViewParam("发布文章");
        param.data1 = topic;
        final GenericActivity activity = ScreenHost.open(FeedCreateView.class, param);
        ((EditText) activity.findViewById(R.id.feed_create_content)).setText("第一段\n\n第二段");
        activity.findViewById(R.id.feed_create_publish).performClick();
        assertEquals(RT.getString(R.string.feed_create_title_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.feed_create_title)).setText("周末攻略");
        ScreenHost.clickLater();
        activity.findViewById(R.id.feed_create_publish).performClick();
        ScreenHost.waitFor(() -> activity.getTopView() == null || activity.isFinishing()); // closes once published

        Recorder mine = new Recorder();
        API_Feed.getUserFeeds(UserMgr.getInstance().getUid(), "feed", 0, 20, mine, false);
        ArrayList<FeedBean> feeds = FeedBean.parseList(mine.await().json.optJSONArray("feeds"));
        assertEquals(1, feeds.size());
        assertEquals("周末攻略", feeds.get(0).title);
        assertTrue(feeds.get(0).content, feeds.get(0).content.contains("<p>第一段</p>\n<p>第二段</p>"));
        assertEquals(1, feeds.get(0).topics.get(0).id);
    }
}
