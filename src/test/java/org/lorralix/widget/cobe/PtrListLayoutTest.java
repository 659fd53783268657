/*
 * Drives PtrListLayout with synthetic touches and list scrolling, and counts how often the
 * CodePullHandler's refresh and load-more callbacks fire. A ListView of 60 rows is the content.
 * canPull is the answer checkCanDoRefresh gives, so a test can mimic content that is not scrolled
 * to the top. After each step the main looper is idled, so queued layout and scroll callbacks run
 * before the counters are checked.
 */
package org.lorralix.widget.cobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.widget.cobe.loadmore.LoadMoreContainer;
import org.lorralix.widget.cobe.ptr.PtrFrameLayout;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 下拉刷新和加载更多经 PtrListLayout 到达 CodePullHandler */
@RunWith(RobolectricTestRunner.class)
public class PtrListLayoutTest {

    private PtrListLayout layout;
    private ListView list;
    /**
     * Counted by the handler; each test starts at 0 because JUnit builds a new instance for every
     * test method.
     */
    private int refreshes, loads;
    private boolean canPull = true;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new PtrListLayout(activity);
        list = new ListView(activity);
        String[] rows = new String[60];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = "row " + i;
        }
        layout.addView(list);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        layout.setPullHandler(new CodePullHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return canPull;
            }

            @Override
            public void onPullRefresh(PtrFrameLayout frame) {
                refreshes++;
            }

            @Override
            public void onLoadMore(LoadMoreContainer container) {
                loads++;
            }
        });
        activity.setContentView(layout);
        settle();
    }

    /** 让布局和滚动回调跑完 */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Sends one down, ten evenly spaced moves and one up, at x 100 starting from y 10. distance is
     * in pixels, so callers multiply dp values by density.
     */
    private void pull(float distance) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 10 + distance * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }

    @Test
    public void pullPastThresholdRefreshesOnceUntilComplete() {
        float density = layout.getResources().getDisplayMetrics().density;
        // 10 dp is expected to stay under the refresh threshold, while 600 dp passes it.
        pull(10 * density);
        assertEquals("a short pull springs back", 0, refreshes);

        canPull = false;
        pull(600 * density);
        assertEquals("content not at top cannot be pulled", 0, refreshes);

        canPull = true;
        pull(600 * density);
        assertEquals(1, refreshes);
        assertTrue(layout.isRefreshing());
        // While isRefreshing is true, another full pull must not call onPullRefresh.
        pull(600 * density);
        assertEquals("no second refresh while refreshing", 1, refreshes);

        layout.refreshComplete();
        assertFalse(layout.isRefreshing());
        // After refreshComplete, autoRefresh must reach the handler with no touch at all.
        layout.autoRefresh();
        assertEquals(2, refreshes);
    }

    @Test
    public void reachingTheEndLoadsMoreUntilNoMore() {
        // Row 59 is the last of 60. Until loadMoreFinish reports more data, reaching it must not
        // ask for more.
        list.setSelection(59);
        settle();
        assertEquals("nothing before the first page says there is more", 0, loads);

        // With the second argument true, more pages are allowed, so the next arrival at the end
        // must ask for one.
        layout.loadMoreFinish(false, true);
        list.setSelection(0);
        settle();
        assertEquals("not at the end yet", 0, loads);
        list.setSelection(59);
        settle();
        assertEquals(1, loads);
        // The list jumps away and back with no settle in between while the first request is
        // unanswered, so a second request must not start.
        list.setSelection(0);
        list.setSelection(59);
        settle();
        assertEquals("no second request while one is loading", 1, loads);

        // With the second argument false, reaching the end stops asking for more.
        layout.loadMoreFinish(false, false);
        list.setSelection(0);
        settle();
        list.setSelection(59);
        settle();
        assertEquals("no more after loadMoreFinish(false, false)", 1, loads);
    }
}
