/*
 * Checks that MainTabHost numbers the MainTabButtons it finds anywhere beneath it in order, and
 * asks the listener's showTab before checking one. A false answer leaves the previous tab checked.
 */
package org.lorralix.widget.tabhost.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 页签切换经 showTab 决定，拒绝时保持原选中 */
@RunWith(RobolectricTestRunner.class)
public class MainTabHostTest {

    @Test
    public void checkedTabFollowsTheListenersAnswer() {
        Context context = RuntimeEnvironment.getApplication();
        MainTabHost host = new MainTabHost(context);
        MainTabButton first = new MainTabButton(context);
        host.addView(first);
        // 嵌在子布局里的按钮同样按出现顺序编号
        LinearLayout group = new LinearLayout(context);
        MainTabButton second = new MainTabButton(context);
        MainTabButton third = new MainTabButton(context);
        group.addView(second);
        group.addView(third);
        host.addView(group);

        // Each showTab call is logged as index and showAnim; setCheckedTab passes false and clicks
        // pass true.
        final List<String> calls = new ArrayList<String>();
        host.setOnCheckedChangeListener(new MainTabHost.OnCheckedChangeListener() {
            public boolean showTab(int index, boolean showAnim) {
                calls.add(index + " " + showAnim);
                // Refusing index 2 leaves second checked after the click on third. A click on the
                // tab that is already checked still calls showTab, as the final "1 true" shows.
                return index != 2;
            }
        });
        host.setCheckedTab(0);
        second.performClick();
        third.performClick();
        second.performClick();

        assertFalse(first.isChecked());
        assertTrue(second.isChecked());
        assertFalse(third.isChecked());
        assertEquals("[0 false, 1 true, 2 true, 1 true]", calls.toString());
    }
}
