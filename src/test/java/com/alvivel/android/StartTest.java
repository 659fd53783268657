/*
 * Each method gets a fresh StubServer from setUp. tearDown destroys every activity AppStart
 * started, logs out and stops the server, because the app keeps its state in statics across
 * methods. The methods cover the first launch to the home feeds, a topic link reaching the opened
 * topic once MainActivity resumes, the active-time reports the server records, the splash closing
 * before its delay, the launch video's player being released, and the double back press that
 * exits.
 */
package com.alvivel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.alvivel.android.activity.MainActivity;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.main.MainView;
import com.alvivel.android.view.topic.TopicDetailsView;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.view.manager.GenericActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.server();
    }

    @After
    public void tearDown() {
        // Runs even when a method fails, so the next one starts with no leftover activities or
        // login.
        AppStart.finish();
        server.stop();
    }

    @Test
    public void launcherReachesHomeFeedsFromServer() throws Exception {
        MainActivity main = AppStart.launch();
        assertTrue(AppStart.videoShown); // first launch
        assertEquals(MainView.HostTitle.HT_HOME.ordinal(), AppStart.mainView(main).currentTab);
        assertEquals(3, AppStart.feedCount(main)); // the seed's three video feeds
    }

    @Test
    public void schemeLinkOpensOnMainResume() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("hhfp://topic/3"));
        // Only builds the activity the link resolves to; the intent that activity starts next is
        // what launch() then runs as the splash.
        AppStart.start(view);
        MainActivity main = AppStart.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(main.getTopView() instanceof TopicDetailsView);
        // The topic id in the link, 3, has to reach the opened view's parameter data.
        assertEquals(3, ((TopicBean) main.getTopView().viewParam.data).id);

        ViewGT.openFeedById(main, 999); // as a link to a feed the server does not have
        Dialog loading = ShadowDialog.getLatestDialog();
        // Only checks that the loading dialog is dismissed after the failed lookup; no screen is
        // asserted.
        ScreenHost.waitFor(() -> !loading.isShowing());
    }

    /** The foreground time is reported at login (with the session) and at logout (logged out), each as sent. */
    @Test
    public void activeTimeIsReportedAtLoginAndLogout() throws Exception {
        AppStart.launch();
        // Moves the shadow system clock on by 5 s, so the first report's value is at least 5.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        ScreenHost.login(server, "13800000001");
        int uid = UserMgr.getInstance().getUid();
        // Reports are sent asynchronously; the server's count is polled until the report arrives.
        ScreenHost.waitFor(() -> server.actionReports().size() == 1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        UserMgr.getInstance().logout();
        ScreenHost.waitFor(() -> server.actionReports().size() == 2);
        List<JSONObject> reports = server.actionReports();
        assertEquals("activetime", reports.get(0).getString("action"));
        assertEquals(uid, reports.get(0).getInt("uid"));
        // At least 5, because the 5 s add to whatever the launch took. The second report is
        // exactly the 3 s advanced after the first, so counting restarts with each report.
        assertTrue(reports.get(0).getInt("value") >= 5);
        // Sent after logout, so it carries uid 0.
        assertEquals(0, reports.get(1).getInt("uid"));
        assertEquals(3, reports.get(1).getInt("value"));
    }

    @Test
    public void splashClosedEarlyOpensNothingLater() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.splash(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Drops the activity the permission request started, so the later null check sees only
        // what the splash itself would start.
        shadowOf(app).clearNextStartedActivities(); // the permission request
        // Destroys the splash before its two seconds have run.
        AppStart.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Null shows that the destroyed splash's delayed task opened nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void launchVideoPausedThenClosedIsReleased() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.splash(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // On first launch the next activity is the video, hosted in a GenericActivity whose top
        // view owns the player.
        GenericActivity video = (GenericActivity) AppStart.start(shadowOf(app).getNextStartedActivity());
        MediaPlayer player = ReflectionHelpers.getField(video.getTopView(), "mediaPlayer");
        AppStart.finish(); // paused, then closed
        // END is the MediaPlayer state after release(), so pausing and then destroying has to
        // release the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void backTwiceWithinASecondExits() throws Exception {
        MainActivity main = AppStart.launch();
        main.onBackPressed();
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        // 1100 ms is just past the one-second window, so the next press counts as a first press
        // again.
        Thread.sleep(1100); // MainActivity reads the wall clock
        main.onBackPressed(); // too late: only the toast again
        assertFalse(main.isFinishing());
        // This press comes within a second of the previous one, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
