/*
 * Parses beans from StubServer's real replies and from hand-built JSON. The first test finds seed
 * feed 1 among the hot feeds and checks its author, video, topics and tags, then parses the topic
 * detail. The other two tests check list filtering and single-field parsing with no server round
 * trip. A fresh server starts before each test and stops after it.
 */
package com.alvivel.android.logic.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.api.API_Topic;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.http.Recorder;
import org.lorralix.runtime.RT;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.StubServer;

/** Beans parsed from the server stand-in's answers (seed feed 1 by user 2 in topic 1). */
@RunWith(RobolectricTestRunner.class)
public class BeanParseTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        RT.init(RuntimeEnvironment.getApplication());
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void feedWithAuthorVideoTopicsAndTagsFromServer() throws Exception {
        Recorder hot = new Recorder();
        // A page of 50 is enough to reach seed feed 1 among the hot feeds.
        API_Feed.requestHotFeeds(0, 50, hot, false);
        FeedBean feed = null;
        for (FeedBean f : FeedBean.parseList(hot.await().json.optJSONArray("feeds"))) {
            // Keeps the last feed with id 1. If none is returned, feed stays null and the next
            // line fails with a NullPointerException rather than an assertion message.
            feed = f.id == 1 ? f : feed;
        }
        assertEquals(2, feed.author.id);
        assertTrue(feed.author.nickname.length() > 0);
        assertTrue(feed.author.state.videoCount > 0);
        assertTrue(feed.hasVideo() && feed.video.url.endsWith("video1.mp4"));
        assertEquals(1280, feed.video.height);
        // Checks that createTime is held in milliseconds: a seconds count for any recent time is
        // near 10^9, far below this bound.
        assertTrue(feed.createTime > 1000000000000L);
        assertEquals(1, feed.topics.get(0).id);
        // Exactly one valid topic, and the first topic is highlighted.
        assertTrue(feed.getValidTopics().size() == 1 && feed.topics.get(0).isHighlighted());
        assertEquals(1, feed.tags.get(0).id);

        Recorder detail = new Recorder();
        API_Topic.getTopicDetail(1, detail, false);
        TopicBean topic = new TopicBean().fromJson(detail.await().json.optJSONObject("topic"));
        assertEquals("云端骑士", topic.name);
        assertTrue(topic.getCoverUrl().endsWith("topic1.png"));
    }

    @Test
    public void listSkipsHiddenAndNonObjectEntries() throws Exception {
        // Four entries: a plain object, one with isdelete 1, a bare string, and one with ishide 1.
        // Only the first, id 1, must survive.
        JSONArray ja = new JSONArray("[{\"id\":1},{\"id\":2,\"isdelete\":1},\"x\",{\"id\":3,\"ishide\":1}]");
        ArrayList<CommentBean> comments = CommentBean.parseList(ja);
        assertEquals(1, comments.size());
        assertEquals(1, comments.get(0).id);
        // A null array gives an empty list, not null.
        assertTrue(TagBean.parseList(null).isEmpty());
    }

    @Test
    public void subtitleDiscountAndLongVersionsReadWhole() throws Exception {
        // Both version fields have a long final segment. With these values the bean must report an
        // update and a forced one.
        JSONObject jo = new JSONObject("{\"title\":\"t\",\"subtitle\":\"s\",\"discount\":0.85,"
                + "\"androidcurrentversion\":\"1.0.0.110002\",\"androidmustrequiredversion\":\"1.0.0.110007\"}");
        assertEquals("s", new ColumnBean().parseJson(jo).subTitle);
        assertEquals("s", new GameBean().parseJson(jo).subTitle);
        // The tolerance is needed because 0.85 has no exact float form.
        assertEquals(0.85f, new CommodityBean().parseJson(jo).discount, 0.001f);
        UpdateBean update = new UpdateBean().parse(jo);
        assertTrue(update.hasUpdate && update.forceUpdate);
    }
}
