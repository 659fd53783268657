/*
 * Drives the paged loaders DL_HotFeedList, DL_FollowVideoList and DL_RecommendVideoList against
 * StubServer and records every page callback as {errno, pageIndex, size} in pages. await(n) idles
 * the main looper until n callbacks have arrived, so each step waits for exactly one more. Each
 * test starts logged out, which makes the follow loader fail with ERR_LOGIN.
 */
package com.alvivel.android.logic.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.view.ScreenHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.runtime.RT;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Paging and refresh of the feed loaders against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedLoaderTest {

    StubServer server;
    /**
     * Shared by every loader that watch wraps, so indices count callbacks across loaders in order.
     */
    final List<int[]> pages = new ArrayList<>(); // {errno, pageIndex, size}

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        RT.init(RuntimeEnvironment.getApplication());
        // A session left over from an earlier test would let the follow loader succeed.
        UserMgr.getInstance().logout();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    <T> DataLoader<T> watch(DataLoader<T> dl) {
        // The size recorded is that of the list handed to this callback, so an empty page records
        // 0.
        dl.addCallback((d, errno, msg, page, size, list) -> pages.add(new int[]{errno, page, list.size()}));
        return dl;
    }

    void await(int n) throws InterruptedException {
        // Fails after ScreenHost.waitFor's time limit if fewer than n callbacks arrive.
        ScreenHost.waitFor(() -> pages.size() >= n);
    }

    @Test
    public void pagesUntilTotalThenRefreshStartsOverAndDropsStaleReply() throws Exception {
        DataLoader<FeedBean> hot = watch(new DL_HotFeedList());
        // With five seed feeds and pages of 2, the loop below fetches pages of 2, 2 and 1, and
        // isHasMore turns false once the total of 5 is reached.
        hot.pageSize = 2;
        hot.refresh(false);
        await(1);
        while (hot.isHasMore()) {
            // The count is taken before loadMore so the wait targets exactly one new callback.
            int n = pages.size();
            hot.loadMore();
            await(n + 1);
        }
        assertEquals(5, hot.getTotal());
        assertEquals(5, hot.getItems().size());
        int n = pages.size();
        hot.refresh(false);
        hot.refresh(false); // the first refresh's reply is no longer awaited and is dropped
        await(n + 1);
        // The sleep and the extra looper pass give a late reply from the first refresh time to
        // arrive and be delivered, so the count check would catch it.
        Thread.sleep(300);
        ScreenHost.waitFor(() -> true);
        assertEquals(n + 1, pages.size());
        // The one delivered page is page 0, and items restart at its 2 entries with more still to
        // load, since 2 < 5.
        assertEquals(0, pages.get(n)[1]);
        assertEquals(2, hot.getItems().size());
        assertTrue(hot.isHasMore());
    }

    @Test
    public void followNeedsLoginAndRecommendNeverEnds() throws Exception {
        DataLoader<FeedBean> follow = watch(new DL_FollowVideoList());
        follow.refresh(false);
        await(1);
        // Logged out, the follow list fails with ERR_LOGIN, and after that error the loader
        // reports no more pages.
        assertEquals(StubServer.ERR_LOGIN, pages.get(0)[0]);
        assertFalse(follow.isHasMore());

        DataLoader<FeedBean> rec = watch(new DL_RecommendVideoList());
        rec.refresh(false);
        // The recommend loader's first callback is the second entry in the shared list.
        await(2);
        rec.loadMore();
        await(3);
        assertEquals(0, pages.get(2)[2]); // past the end: an empty page, and still more to ask
        assertTrue(rec.isHasMore());
        // The empty page adds nothing, so items stay at the first page's three.
        assertEquals(3, rec.getItems().size());
    }
}
