/*
 * launch() chains splash(), a two-second advance of the main looper, and start() for each activity
 * the app asks to open, following Robolectric's record of started activities instead of real
 * navigation. Every controller start() builds is kept in started, so finish() can tear them down
 * in reverse order. The static videoShown and the started list outlive a single test, which is why
 * finish() has to run after each one. mainView, homeBucket and feedCount read private fields by
 * reflection to see what the home screen holds.
 */
package com.alvivel.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alvivel.android.activity.MainActivity;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.main.MainView;
import com.alvivel.android.view.ppskip.PPSkipBucketView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/**
 * Test helper: starts the app from the manifest's launcher activity through the splash to MainActivity's MainView,
 * with the server stand-in running (server(); the caller stops it). For a logged-in start, call
 * ScreenHost.login(server, phone) before launch().
 */
public class AppStart {

    /** Whether the last launch went through the first-launch video. */
    public static boolean videoShown;

    /** The server stand-in on the app's default port; the caller stops it. */
    public static StubServer server() throws Exception {
        return StubServer.start(StubServer.DEFAULT_PORT);
    }

    /**
     * Launches the launcher activity, grants what it asks, runs the splash (and on first launch taps the
     * video's skip button) and returns MainActivity once its home feeds are loaded from the server.
     */
    public static MainActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the same intent the system launcher would fire, so the manifest decides which
        // activity starts.
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The same from the given intent for SplashActivity (e.g. the one SchemeActivity started). */
    public static MainActivity launch(Intent splashIntent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        splash(splashIntent);
        // Robolectric's paused looper only runs posted work when its clock advances; 2000 ms lets
        // the splash's delayed hand-off fire and record the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Activity next = start(shadowOf(app).getNextStartedActivity());
        // Anything other than MainActivity is taken to be the video screen.
        videoShown = !(next instanceof MainActivity);
        if (videoShown) { // first launch: the video, skipped
            ScreenHost.clickLater();
            next.findViewById(R.id.user_skip_text2).performClick();
            next = start(shadowOf(app).getNextStartedActivity());
        }
        MainActivity main = (MainActivity) next;
        // Waits until the home list is non-empty, meaning the server's feed answer has arrived,
        // not merely until the activity exists.
        ScreenHost.waitFor(() -> feedCount(main) > 0);
        return main;
    }

    /** Starts SplashActivity and grants what it asks; its two seconds then start to run. */
    public static Activity splash(Intent splashIntent) throws Exception {
        // the host plays any media: the launch video has no duration here
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
        Activity splash = start(splashIntent);
        // Null when the splash requested no permissions.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        if (asked != null) { // the user allows everything
            // Grants in the shadow first, so checks made from onRequestPermissionsResult see the
            // permissions as held; then every one is answered as granted.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] results = new int[asked.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        }
        return splash;
    }

    /** Builds and resumes the activity the intent names. */
    public static Activity start(Intent intent) throws Exception {
        // An explicit intent names its class. An implicit one, such as a VIEW intent from a link,
        // is resolved through the package manager and throws NullPointerException when nothing
        // matches.
        Class<? extends Activity> cls = Class.forName(intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name)
                .asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // already resumed.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /**
     * Kept in start order; finish() walks it backwards, so later activities are destroyed before
     * the ones that opened them.
     */
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * Destroys every activity start() made, so their views leave the static EventManager, and logs out (call it
     * in @After: the app's statics outlive the test).
     */
    public static void finish() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                // A lifecycle call can throw for an activity that already finished; catching it
                // lets the remaining controllers still be destroyed.
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        started.clear();
        UserMgr.getInstance().logout();
    }

    public static MainView mainView(MainActivity main) {
        // Takes the bottom entry of the view manager's private stack as the MainView; a different
        // bottom view gives ClassCastException.
        return (MainView) ((List<?>) ReflectionHelpers.getField(main.getViewManager(), "stack")).get(0);
    }

    /** The home tab's shown feed list (the second bucket, index 1, is shown first). */
    public static PPSkipBucketView homeBucket(MainActivity main) {
        return ReflectionHelpers.getField(mainView(main).homeView, "bottomBucketView");
    }

    public static int feedCount(MainActivity main) {
        List<?> feeds = ReflectionHelpers.getField(homeBucket(main), "feeds");
        // The field is null before the feeds first arrive; counting that as zero lets waitFor poll
        // this.
        return feeds == null ? 0 : feeds.size();
    }
}
