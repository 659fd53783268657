/*
 * Covers the sign-girl message entry. SignGirlBean keeps a first-seen time and a read flag for
 * each top feed; saveState stores them, and the next parse of the same top feed restores them. The
 * first test needs no server or activity, only RT set up and the clock advanced. The second
 * launches MainActivity and opens the entry from the message tab, then taps a video. The tap must
 * open PPSkipBucketView and mark the group read, both in memory and in saved state. cell() looks
 * only at the list's laid-out children, so it returns null until the video row has been laid out.
 */
package com.alvivel.android.view.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.alvivel.android.AppStart;
import com.alvivel.android.R;
import com.alvivel.android.activity.MainActivity;
import com.alvivel.android.cell.msg.signgirl.MsgSgVideoArrayCell;
import com.alvivel.android.logic.MsgMgr;
import com.alvivel.android.logic.bean.SignGirlBean;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.main.MsgView;
import com.alvivel.android.view.ppskip.PPSkipBucketView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.runtime.RT;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MsgSignGirlTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a bean whose first feed has the given id; that id is the top feed its saved state is
     * keyed on.
     */
    static SignGirlBean parse(int topFeedId) throws Exception {
        return new SignGirlBean().parse(new JSONObject("{\"title\":\"t\",\"feeds\":[{\"id\":" + topFeedId + "}]}"));
    }

    static MsgSgVideoArrayCell cell(MsgSignGirlView view) {
        // Scans the visible children rather than the adapter, since the video row's position among
        // the rows is not fixed.
        for (int i = 0; i < view.listView.getChildCount(); i++) {
            if (view.listView.getChildAt(i) instanceof MsgSgVideoArrayCell) {
                return (MsgSgVideoArrayCell) view.listView.getChildAt(i);
            }
        }
        return null;
    }

    /** The first-seen time and read flag stay with the same top feed; a new top feed starts unread from now. */
    @Test
    public void firstSeenAndReadStayWithTheTopFeed() throws Exception {
        // No activity is launched in this test, so RT is set up with the application directly.
        RT.init(RuntimeEnvironment.getApplication());
        SignGirlBean first = parse(7);
        first.hasRead = true;
        first.saveState();
        // After five minutes a newly stamped time would differ, so equal times prove the saved one
        // was reused, and the later clock is why next.time is greater.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        SignGirlBean again = parse(7);
        assertEquals(first.time, again.time);
        assertTrue(again.hasRead);
        SignGirlBean next = parse(8);
        assertTrue(next.time > first.time);
        assertFalse(next.hasRead);
    }

    /** Opening the entry clears only its own mark; tapping a video marks the group read and adds the read note. */
    @Test
    public void entryOpensVideosAndTapMarksRead() throws Exception {
        MainActivity activity = AppStart.launch(); // the player needs MainActivity
        ScreenHost.login(server, "13800000001");
        MsgMgr.getInstance().addMsg(MsgListsTest.push("system", "通知"));
        activity.showView(MsgView.class, new ViewParam("消息"));
        ScreenHost.clickLater();
        ((ListView) activity.getTopView().findViewById(R.id.listView)).performItemClick(null, 3, 0);
        MsgSignGirlView view = (MsgSignGirlView) activity.getTopView();
        // The system mark seeded above is still set, so opening this entry cleared only its own
        // mark.
        assertTrue(MsgMgr.getInstance().hasUnread("system"));
        ScreenHost.waitFor(() -> cell(view) != null);
        assertEquals("今日精选视频", MsgMgr.getInstance().getLatestPush("signgirl").title);
        RecyclerView videos = cell(view).findViewById(R.id.rv_2X3);
        ScreenHost.waitFor(() -> videos.getChildCount() > 0);
        videos.getChildAt(0).performClick();
        assertTrue(activity.getTopView() instanceof PPSkipBucketView);
        assertTrue(view.signGirl.hasRead);
        // The count of 4 includes the read note added after the tap.
        assertEquals(4, view.adapter.getCount());
        // A fresh parse of the same top feed reads the saved state, so the read flag was stored
        // and not only set in memory.
        assertTrue(parse(view.signGirl.topFeedId).hasRead);

        // the row reused for a plain list of videos marks no group
        view.signGirl.hasRead = false;
        // The cell is rebound with the bare feeds list instead of the SignGirlBean, so the tap has
        // no group to mark.
        cell(view).bind(new ListStateItem(view.signGirl.feeds), 0, view.adapter);
        ScreenHost.clickLater();
        videos.getChildAt(0).performClick();
        assertFalse(view.signGirl.hasRead);
    }
}
