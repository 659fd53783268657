/*
 * Main screen host that shows MainView as its root view, tracks active usage time through
 * AppActiveTimeStat and opens any deep link that is pending when it resumes. onResume starts an
 * active-time span and onPause and onDestroy close it, while the paused flag records which of
 * these ran last. The listener reads that flag for events 4097 and 4098, so a report does not stop
 * counting while the screen is visible. A link left in RT.pendingLink, for example by
 * SchemeActivity, is dispatched once and then cleared. At the root view, back needs a second press
 * within one second to finish.
 */
package com.alvivel.android.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alvivel.android.R;
import com.alvivel.android.logic.AppActiveTimeStat;
import com.alvivel.android.logic.LinkScheme;
import com.alvivel.android.view.ViewGT;
import com.alvivel.android.view.main.MainView;

import java.lang.ref.WeakReference;

import org.lorralix.log.DLOG;
import org.lorralix.runtime.RT;
import org.lorralix.runtime.event.EventListener;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.UiUtil;
import org.lorralix.view.manager.ActivityRecord;
import org.lorralix.view.manager.BaseActivity;
import org.lorralix.widget.ToastHelper;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    /**
     * Weak, so the static field does not keep a destroyed activity alive; it is set in onCreate
     * and cleared in onDestroy.
     */
    private static WeakReference<MainActivity> instance;

    /**
     * Returns null before onCreate, after onDestroy, and once the referent has been collected.
     */
    public static MainActivity getInstance() {
        return instance != null && instance.get() != null ? instance.get() : null;
    }

    /**
     * Closes the current active-time span and reports it, then opens a new span only if the
     * activity is in the foreground.
     */
    EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(int eventId, int sessionId, int rspId, Object obj) {
            switch (eventId) {
                case 4097:
                case 4098:
                    AppActiveTimeStat.getInstance().pauseActive();
                    AppActiveTimeStat.getInstance().report();
                    if (!paused) {
                        AppActiveTimeStat.getInstance().startActive();
                    }
                    break;
            }
        }
    };

    /**
     * When true, back at the root view needs two presses; when false, back sends the user to the
     * home screen.
     */
    boolean doubleBackExit = true;
    long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so this method does nothing when not at the root or
        // when exit is not allowed.
        if (viewManager.isAtRoot()) {
            if (isBackExitAllowed()) {
                if (doubleBackExit) {
                    long time = System.currentTimeMillis();
                    // Example: a press at 5000 ms shows the toast and stores 5000; a press at 5800
                    // is 800 ms later and finishes; a press at 6200 instead is 1200 ms later, so
                    // the toast shows again and 6200 becomes the new timestamp.
                    if (time - lastBackPressTime < 1000) {
                        finish();
                    } else {
                        ToastHelper.show("再次点击退出");
                        lastBackPressTime = time;
                    }
                } else {
                    // Starting the launcher with NEW_TASK moves the user to the home screen
                    // without finishing this activity.
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    home.addCategory(Intent.CATEGORY_HOME);
                    startActivity(home);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = new WeakReference<MainActivity>(this);
        UiUtil.setStatusBarColor(this, R.color.view_background);
        super.showView(MainView.class, null);

        markReady();

        // The same listener instance is unregistered in onDestroy, so both must stay the same
        // object.
        EventManager.getInstance().register(4097, eventListener);
        EventManager.getInstance().register(4098, eventListener);
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
        // Marking paused on destroy stops a late event from restarting active-time counting.
        paused = true;
        AppActiveTimeStat.getInstance().pauseActive();
        EventManager.getInstance().unregister(4097, eventListener);
        EventManager.getInstance().unregister(4098, eventListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppActiveTimeStat.getInstance().pauseActive();
        paused = true;

        JPushInterface.onPause(this);
    }

    /**
     * Foreground flag, read by the event listener to decide whether to restart counting.
     */
    boolean paused = false;

    @Override
    protected void onResume() {
        super.onResume();
        AppActiveTimeStat.getInstance().startActive();
        paused = false;

        if (RT.pendingLink != null) {
            // The URL flag is reset before opening, so a later link is not treated as a URL by
            // mistake.
            if (RT.pendingLinkIsUrl) {
                RT.pendingLinkIsUrl = false;
                ViewGT.openUrl(this, RT.pendingLink);
            } else {
                LinkScheme.handle(this, RT.pendingLink);
            }
            // Recorded activities are cleared 200 ms later on the main handler, after the link has
            // been dispatched.
            if (ActivityRecord.getInstance().size() > 0) {
                RT.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DLOG.log("MainActivity", "onResume ActivityRecord clear mtn=" + ActivityRecord.getInstance().size());
                        ActivityRecord.getInstance().clear();
                    }
                }, 200);
            }
        } else if (launchPending) {
            try {
                if (launchStartTime != 0) {
                    long time = System.currentTimeMillis();
                    long diff_time_ms = time - launchStartTime;
                }
            } catch (Exception e) {
            }
        }

        // Both fields are cleared on every resume, so a link is handled at most once.
        RT.pendingLink = null;
        RT.pendingLinkIsUrl = false;

        JPushInterface.onResume(this);
    }

    boolean ready = false;

    /**
     * Only the first call changes the flag; later calls have no effect.
     */
    public void markReady() {
        if (!ready) {
            ready = true;
        }
    }
}
