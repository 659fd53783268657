/*
 * Tests the wrapping adapter of GridViewWithHeaderAndFooter with three columns and one header. The
 * header fills a whole row, so adapter positions 0 to 2 belong to the header row and data starts
 * at 3.
 */
package org.lorralix.widget.cobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridViewWithHeaderAndFooterTest {

    /** 头部占整行：数据从第二行开始，getItem 换算回原数据，头部撑满网格宽度 */
    @Test
    public void headerTakesAWholeRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridViewWithHeaderAndFooter grid = new GridViewWithHeaderAndFooter(activity);
        grid.setNumColumns(3);
        View header = new View(activity);
        header.setLayoutParams(new AbsListView.LayoutParams(-1, 50));
        grid.addHeaderView(header);
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] { "a", "b", "c", "d" }));
        activity.setContentView(grid);
        // Lets the queued layout pass run, so the grid and header widths are final.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Position 1 is a filler cell beside the header, so getItem gives null. Position 6 is the
        // fourth item, d.
        assertNull(grid.getAdapter().getItem(1));
        assertEquals("a", grid.getAdapter().getItem(3));
        assertEquals("d", grid.getAdapter().getItem(6));
        // Four items fill row two and one cell of row three; two fillers pad that row, giving 3 +
        // 4 + 2 = 9.
        assertEquals("the last row is padded", 9, grid.getAdapter().getCount());
        assertEquals(grid.getWidth(), header.getWidth());
    }
}
