/*
 * Drives the home feed bucket of a launched MainActivity against the app's stub server. It covers
 * moving between pages, the end of a list that holds an article, follow and upvote, the report
 * dialog and the auto-play setting. Swipes are made by calling the page's drag listener with a
 * drag distance and a fixed bounds rect. After each one the main looper is idled for a simulated
 * second so posted work and loads settle. The @After hook puts the shared auto-play singleton back
 * to any network with mobile off, since tests change it.
 */
package com.alvivel.android.view.ppskip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alvivel.android.AppStart;
import com.alvivel.android.R;
import com.alvivel.android.activity.MainActivity;
import com.alvivel.android.dialog.ContentReportDialog;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.VideoAutoPlayConfig;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.loader.DL_HotFeedList;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.ppskip.cell.PPSkip_TextTipCell;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.login.PhoneQuickLoginView;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.widget.BounceScrollView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** Rules of watching a feed in the home bucket: the ends, upvote, follow, report, auto-play. */
@RunWith(RobolectricTestRunner.class)
public class WatchFeedRulesTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        // AppStart.server() provides the stub server; tearDown stops it after each test.
        server = AppStart.server();
    }

    @After
    public void tearDown() {
        VideoAutoPlayConfig.getInstance().setMode(VideoAutoPlayConfig.Config.ANYNET);
        VideoAutoPlayConfig.getInstance().allowMobileNetwork = false;
        server.stop();
    }

    static void idle() {
        // Runs posted work and timed messages that fall within a simulated second, not only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Launches logged out and lets the first page and its neighbours settle. */
    static PPSkipBucketView home() throws Exception {
        // Logged out first, so the home list is the anonymous one and following requires a login.
        UserMgr.getInstance().logout();
        MainActivity main = AppStart.launch();
        idle();
        return AppStart.homeBucket(main);
    }

    /** Drags the shown page past the threshold: up (1) to the next feed, down (-1) to the last one. */
    static void swipe(PPSkipBucketView bucket, int direction) {
        // The current page's drag listener is read reflectively, which drives a drag without touch
        // events.
        BounceScrollView.ScrollDragListener l = ReflectionHelpers.getField(bucket.currentView, "scrollDragListener");
        // A drag of 300 against a 470-high area passes the page-change threshold; direction -1
        // makes it -300, a drag down.
        l.onDragging(direction, direction * 300, new Rect(0, 0, 320, 470));
        l.onDragRelease(direction, 0);
        idle();
    }

    @Test
    public void nextAndLastStopAtTheEndsOfTheBucket() throws Exception {
        PPSkipBucketView bucket = home();
        // A swipe down on the first feed stays at position 0.
        swipe(bucket, -1);
        assertEquals(0, bucket.position);
        int last = bucket.feeds.size() - 1;
        for (int i = 0; i < last; i++) {
            swipe(bucket, 1);
        }
        assertEquals(last, bucket.position);
        assertSame(bucket.feeds.get(last), ((PPSkipVideoView) bucket.currentView).feed);
        // No next page is prepared at the last feed, so a further swipe up leaves the position
        // unchanged.
        assertNull(bucket.nextView);
        swipe(bucket, 1);
        assertEquals(last, bucket.position);
        swipe(bucket, -1);
        assertEquals(last - 1, bucket.position);
    }

    @Test
    public void anArticleAtTheEndOfAListShowsOnlyTheCellOfTheLastFeed() throws Exception {
        UserMgr.getInstance().logout();
        MainActivity main = AppStart.launch();
        DL_HotFeedList hot = new DL_HotFeedList();
        // The callback does nothing; the test polls getItems instead.
        hot.addCallback((dl, errno, msg, page, size, list) -> { });
        hot.refresh(false);
        ScreenHost.waitFor(() -> hot.getItems().size() > 0);
        int last = hot.getItems().size() - 1;
        // Opens a bucket at the list's last item, which is an article shown as a PPSkipFeedView.
        ViewGT.openFeedBucketByLoader(main, hot, last);
        idle();
        PPSkipBucketView bucket = (PPSkipBucketView) main.getTopView();
        PPSkipFeedView page = (PPSkipFeedView) bucket.currentView;
        FeedBean article = hot.getItems().get(last);
        String url = shadowOf((WebView) page.findViewById(R.id.feedinfo_webview)).getLastLoadedUrl();
        // Fetches the page the web view loaded from the stub server and reads it whole (the \A
        // delimiter makes the entire stream one token).
        try (Scanner web = new Scanner(new URL(url).openStream(), "UTF-8")) { // the article's own page
            String html = web.useDelimiter("\\A").next();
            assertTrue(html.contains(article.title) && html.contains(article.content) && html.contains(article.cover));
        }
        // There is no next feed, so the next container is empty, while the prev container holds a
        // text tip cell.
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.rlayout_nextfeed_container)).getChildCount());
        assertTrue(((ViewGroup) page.findViewById(R.id.rlayout_prevfeed_container)).getChildAt(0) instanceof PPSkip_TextTipCell);
        BounceScrollView.ScrollDragListener l = ReflectionHelpers.getField(page, "dragListener");
        ViewGroup prev = page.findViewById(R.id.rlayout_prevfeed_container);
        int prevTop = ((ViewGroup.MarginLayoutParams) prev.getLayoutParams()).topMargin;
        l.onDragging(1, 60, new Rect(0, 0, 320, 470));
        // The direction is set by the first movement: after 60 up, easing back to 40 is still an
        // upward drag, so the prev container's margin is untouched.
        l.onDragging(-1, 40, new Rect(0, 0, 320, 470)); // a little back: still a drag up
        assertEquals(prevTop, ((ViewGroup.MarginLayoutParams) prev.getLayoutParams()).topMargin);
        l.onDragRelease(-1, 0);
        // A full 300 drag up from the last item leaves the same page current.
        l.onDragging(1, 300, new Rect(0, 0, 320, 470));
        l.onDragRelease(1, 0);
        idle();
        assertSame(page, bucket.currentView);
    }

    @Test
    public void followNeedsLoginAndUpvoteNeverGoesBelowZero() throws Exception {
        PPSkipBucketView bucket = home();
        PPSkipVideoView page = (PPSkipVideoView) bucket.currentView;
        ScreenHost.clickLater();
        // Logged out, the tap opens the login activity instead of following; the login view's
        // class name travels as an intent extra.
        page.findViewById(R.id.follow_btn).performClick();
        idle();
        assertEquals(PhoneQuickLoginView.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getStringExtra("baseview_class_name"));
        assertEquals(0, page.feed.author.state.isFollow);

        ScreenHost.login(server, "13900000101");
        // Idling after login lets the list reload, so the shown page is read again from
        // currentView.
        idle(); // the login reloads the list
        PPSkipVideoView shown = (PPSkipVideoView) bucket.currentView;
        ScreenHost.clickLater();
        shown.findViewById(R.id.follow_btn).performClick();
        ScreenHost.waitFor(() -> shown.feed.author.state.isFollow == 1);
        // Once the author is followed, the follow button is hidden.
        assertFalse(shown.findViewById(R.id.follow_btn).isShown());

        shown.feed.state.upvoteCount = 0; // a stale count of a feed the user has upvoted
        shown.feed.state.myUpvote = true;
        ScreenHost.clickLater();
        shown.findViewById(R.id.like_btn_container).performClick();
        ScreenHost.waitFor(() -> !shown.feed.state.myUpvote);
        // Removing an upvote from a count of 0 must leave it at 0, not -1.
        assertEquals("0", ((TextView) shown.findViewById(R.id.like_num)).getText().toString());
    }

    @Test
    public void reportDialogRefusesAnEmptyChoiceAndSendsTheChosenOne() throws Exception {
        ScreenHost.login(server, "13900000102");
        // A plain activity is enough to host the dialog; no bucket is needed.
        Activity activity = Robolectric.setupActivity(Activity.class);
        FeedBean feed = new FeedBean().parseJson(new JSONObject("{\"id\":3,\"author\":{\"id\":3,\"nickname\":\"n\"}}"));
        ContentReportDialog dialog = new ContentReportDialog(activity, feed, null);
        dialog.show();
        RDBaseAdapter<ListStateItem<String>> tags = ReflectionHelpers.getField(dialog, "tagAdapter");
        for (ListStateItem<String> tag : tags.getData()) {
            tag.selected = false; // the first reason starts chosen
        }
        ScreenHost.clickLater();
        dialog.findViewById(R.id.common_tip_dialog_confirm).performClick();
        assertEquals("无举报内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        GridView grid = dialog.findViewById(R.id.dialog_content_report_grid);
        // Grid position 1 is the reason that reaches the server as the tag checked below.
        grid.performItemClick(null, 1, 1);
        ((EditText) dialog.findViewById(R.id.dialog_content_report_content)).setText("假的");
        ScreenHost.clickLater();
        dialog.findViewById(R.id.common_tip_dialog_confirm).performClick();
        ScreenHost.waitFor(() -> !dialog.isShowing());
        // The stub server keeps report bodies in a field, read reflectively.
        List<JSONObject> reports = ReflectionHelpers.getField(server, "reports");
        assertEquals("不实信息", reports.get(0).getString("tag"));
        assertEquals("假的", reports.get(0).getString("content"));
    }

    @Test
    public void autoPlaySettingDecidesWhetherAShownVideoStarts() throws Exception {
        PPSkipBucketView bucket = home();
        PPSkipVideoView page = (PPSkipVideoView) bucket.currentView;
        assertTrue(page.videoHeader.isPlaying()); // default: any network

        VideoAutoPlayConfig config = VideoAutoPlayConfig.getInstance();
        config.setMode(VideoAutoPlayConfig.Config.NOTPLAY);
        // Paused first, so a false isPlaying after onPageShown shows the page did not restart it.
        page.videoHeader.pause();
        page.onPageShown();
        idle();
        assertFalse(page.videoHeader.isPlaying());

        config.setMode(VideoAutoPlayConfig.Config.ONLYWIFI);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by hand, so code that reads it sees MOBILE.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(mobile);
        page.onPageShown();
        idle();
        assertFalse(page.videoHeader.isPlaying());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // Confirming the tip starts playback on mobile once; loadConfig still reads ONLYWIFI
        // afterwards, so the confirm leaves the saved mode alone.
        tip.findViewById(R.id.common_tip_dialog_confirm).performClick();
        idle();
        assertTrue(page.videoHeader.isPlaying());
        config.loadConfig();
        assertEquals(VideoAutoPlayConfig.Config.ONLYWIFI, config.getMode());
    }
}
