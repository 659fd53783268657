/*
 * Runs the home feed against a stub server. It launches the app, logs in and lets the reloaded
 * list settle, then reads the page and FeedBean from the home bucket by reflection. It checks the
 * read count the server reports against the bean's own, taps upvote, and checks the change both on
 * the page and on the server. The FeedBean is the object the page holds, so it reflects what the
 * page does to it; feedState() gives the server's view for comparison.
 */
package com.alvivel.android.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alvivel.android.AppStart;
import com.alvivel.android.R;
import com.alvivel.android.activity.MainActivity;
import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.ppskip.PPSkipBucketView;
import com.alvivel.android.view.ppskip.PPSkipVideoView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.http.Recorder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** From the launcher: the home feeds come from the server, the first one is shown and played, upvoting it counts on the server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedJobTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fetches the feed by id through API_Feed and waits on the Recorder. It returns the "state"
     * object, whose "read" and "upvote" counts the test compares against the local bean.
     */
    static JSONObject feedState(int id) throws Exception {
        Recorder r = new Recorder();
        API_Feed.requestFeedById(id, r, false);
        return r.await().json.getJSONObject("feed").getJSONObject("state");
    }

    @Test
    public void homeFeedShowsAndUpvotes() throws Exception {
        MainActivity main = AppStart.launch();
        ScreenHost.login(server, "13900000077");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the login reloads the list
        PPSkipBucketView bucket = AppStart.homeBucket(main);
        PPSkipVideoView page = ReflectionHelpers.getField(bucket, "currentView");
        // The page's own bean, read by reflection; the upvote later flips myUpvote on this same
        // object, which is what the test polls.
        FeedBean feed = ReflectionHelpers.getField(page, "feed");
        ScreenHost.waitFor(page.videoHeader::isPlaying);
        // The upvote count before the tap, taken from the local bean.
        int before = feed.state.upvoteCount;
        // The bean holds the count from before the play was reported, so the server's count is one
        // higher, e.g. 7 locally and 8 on the server.
        assertEquals(feed.state.read + 1, feedState(feed.id).getInt("read")); // showing it reported a play

        ScreenHost.clickLater();
        page.findViewById(R.id.like_btn_container).performClick();
        // Polls the shared bean until the page marks the feed as upvoted.
        ScreenHost.waitFor(() -> feed.state.myUpvote);
        assertEquals(String.valueOf(before + 1), ((TextView) page.findViewById(R.id.like_num)).getText().toString());
        // The server's count must match the label, e.g. 3 before the tap gives 4 on both.
        assertEquals(before + 1, feedState(feed.id).getInt("upvote"));
    }
}
