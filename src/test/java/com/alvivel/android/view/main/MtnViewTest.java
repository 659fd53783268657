/*
 * Drives the MTN tab inside a Robolectric activity with no server, then reads its rows back
 * through the list adapter. The tests feed the task callback a hand-built JSON answer and send
 * ticks to the countdown's timer handler themselves. open() waits until the balance text is
 * filled, so the failed activity answer cannot arrive later and overwrite what a test has set.
 * State is set by hand on shared objects (the user's mtnLevel, the tab's activeBean), and the
 * @After hook detaches the tab's listener from the EventManager singleton so it does not outlive
 * the test.
 */
package com.alvivel.android.view.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.ActiveBean;
import com.alvivel.android.view.ScreenHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The MTN tab without a server: its task rows and its countdown. */
@RunWith(RobolectricTestRunner.class)
public class MtnViewTest {

    /**
     * Set by open(); it stays null if a test fails before opening, and forget passes that null on
     * to removeListener.
     */
    MtnView mtn;

    @After
    public void forget() {
        forget(mtn);
    }

    /** Its activity is not destroyed here, so the tab leaves the events it listens to by hand. */
    public static void forget(MtnView mtn) {
        // Each of the three event ids is removed on its own, because removeListener takes one id
        // at a time.
        for (int event : new int[] {4097, 4098, 393217}) {
            EventManager.getInstance().removeListener(event, mtn == null ? null : mtn.eventListener);
        }
    }

    MtnView open() throws Exception {
        // ScreenHost.open returns the hosting activity; its top view is the MtnView under test.
        mtn = (MtnView) ScreenHost.open(MtnView.class, new ViewParam()).getTopView();
        TextView balance = (TextView) mtn.findViewById(R.id.vc_mtn_balance_text);
        ScreenHost.waitFor(() -> balance.length() > 0); // the (failed) activity answer has come
        return mtn;
    }

    /**
     * Asks the adapter for a new row with no recycled view, so the row reflects the adapter's
     * current data rather than what the ListView last laid out.
     */
    static View row(MtnView mtn, int position) {
        ListView list = (ListView) mtn.findViewById(R.id.vc_mtn_active_list);
        return list.getAdapter().getView(position, null, list);
    }

    static String action(View row) {
        return ((TextView) row.findViewById(R.id.mtn_task_item_action)).getText().toString();
    }

    @Test
    public void taskRowsByUserLevel() throws Exception {
        open();
        // The level is restored in finally before any row is read, so the checks below rest on
        // what onResponse derived while the level was 1; the reset keeps the shared user at 0 for
        // other tests.
        UserMgr.getInstance().getUser().mtnLevel = 1;
        try {
            // The four tasks are: one at level 2, above the user's 1; a done one-time task with no
            // level; a done one-time task at level 1; and a repeatable task with 1 of 3 done and
            // its own action text.
            mtn.taskCallback.onResponse(new JSONObject("{tasks:{list:[{level:2},{count:1,done:1,onetime:1},"
                    + "{count:1,done:1,onetime:1,level:1},{count:3,done:1,level:1,actiontext:'去评论'}]}}"), 0, "", false);
        } finally {
            UserMgr.getInstance().getUser().mtnLevel = 0;
        }
        View locked = row(mtn, 0);
        assertEquals("Lv.2解锁", action(locked));
        assertFalse(locked.findViewById(R.id.mtn_task_item_action).isEnabled());
        // a one-time task done below the user's level is hidden, at the level it shows as done
        assertEquals(View.GONE, row(mtn, 1).findViewById(R.id.mtn_task_item_container).getVisibility());
        assertEquals(View.VISIBLE, row(mtn, 2).findViewById(R.id.mtn_task_item_container).getVisibility());
        assertEquals("已完成", action(row(mtn, 2)));
        View open = row(mtn, 3);
        assertEquals("去评论", action(open));
        // The count reads as done/count, so done 1 of count 3 shows "(1/3)".
        assertEquals("(1/3)", ((TextView) open.findViewById(R.id.mtn_task_count)).getText().toString());
    }

    @Test
    public void countdownShowsTheDayLeftAndTheEnvelopePlaysOnceAfterTheReset() throws Exception {
        open();
        long now = System.currentTimeMillis();
        mtn.activeBean = new ActiveBean();
        // Six hours ahead of now, so a quarter of a 24-hour day is left.
        mtn.activeBean.sendMtnTime = now + 6 * 3600 * 1000L;
        mtn.timerHandler.sendEmptyMessage(0);
        // Idling the main looper runs the queued tick at once.
        shadowOf(Looper.getMainLooper()).idle();
        int level = ReflectionHelpers.getField(mtn.countdownDrawable, "level");
        // A quarter of the day maps to 2500 of the drawable's 0–10000 level range; the delta of 2
        // absorbs the milliseconds that pass between taking now and the tick.
        assertEquals(2500, level, 2);
        String left = ((TextView) mtn.findViewById(R.id.vc_mtn_countdown_text)).getText().toString();
        // The text is either 06:00:00 or, if a second passed before the tick ran, 05:59:5x.
        assertTrue(left, left.matches("0(5:59:5\\d|6:00:00)"));
        assertEquals(View.GONE, mtn.animationImage.getVisibility());

        // handed out a second ago: within the first 30 minutes the envelope plays, once that day
        mtn.activeBean.sendMtnTime = now - 1000;
        mtn.timerHandler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mtn.animationImage.getVisibility());
        // The image is hidden by hand and the tick repeated while sendMtnTime is still inside the
        // first 30 minutes, so staying GONE shows the envelope plays only once that day.
        mtn.animationImage.setVisibility(View.GONE);
        mtn.timerHandler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, mtn.animationImage.getVisibility());
    }
}
