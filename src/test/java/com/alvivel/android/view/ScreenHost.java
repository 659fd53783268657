/*
 * Test helper that opens a screen inside GenericActivity through ViewGT.startGenericView, waits on
 * the main looper with a deadline, resets the click guards, and logs a phone user in against
 * StubServer. open records the activity intent on the shadow application and builds the activity
 * from it. waitFor is what the other tests use to let HTTP replies and posted callbacks reach the
 * screen.
 */
package com.alvivel.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_User;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.lorralix.http.Recorder;
import org.lorralix.runtime.RT;
import org.lorralix.util.ClickUtil;
import org.lorralix.view.manager.GenericActivity;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** Test helper: hosts a screen in GenericActivity the way ViewGT opens it, logs in against the server stand-in. */
public class ScreenHost {

    /**
     * Initializes RT and, once per process, Fresco before the screen is created, then returns the
     * set-up activity with the screen inside.
     */
    public static GenericActivity open(Class<?> cls, ViewParam param) {
        Application app = RuntimeEnvironment.getApplication();
        RT.init(app);
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        ViewGT.startGenericView(app, cls, param, null, null);
        // getNextStartedActivity returns the intent ViewGT just started; setup drives the activity
        // through create, start and resume.
        GenericActivity activity = Robolectric.buildActivity(GenericActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Clears the click guards so the first tap on the opened screen is not swallowed.
        clickLater();
        return activity;
    }

    /**
     * Moves the clock past ClickUtil's fast-click guard, whose last click may be from an earlier test's clock, and
     * clears the login page's one-second guard, which reads the wall clock.
     */
    public static void clickLater() {
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", -1L);
        ReflectionHelpers.setStaticField(ViewGT.class, "lastClickTime", 0L);
        // Moving the clock one second forward gets past any guard that compares against the last
        // click time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** Runs the main looper until condition holds (up to 10 s). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses the wall clock, not the Robolectric clock, because replies come from
        // real background threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round runs the main looper's queued work and then sleeps briefly so background
            // work can progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The condition is tested once more after the loop, so a timeout fails here with a message
        // instead of returning quietly.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Logs a (new) phone user in with the code the server issued. */
    public static void login(StubServer server, String phone) throws InterruptedException {
        // Calls RT.init itself, so it can run before any screen is opened.
        RT.init(RuntimeEnvironment.getApplication());
        Recorder vcode = new Recorder();
        API_User.getVcode(phone, "86", vcode);
        // The code request's result is not checked here; a failure would show up at the login
        // assertion.
        vcode.await();
        Recorder login = new Recorder();
        API_User.loginByPhone(phone, server.lastVcode(phone), login);
        assertEquals(0, login.await().errno);
        // The session is stored through onLogin, as the app does after a login reply.
        assertTrue(UserMgr.getInstance().onLogin(login.json));
    }
}
