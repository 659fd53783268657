/*
 * Checks SearchHistoryUnit's ordering, trimming, cap and per-name saving.
 */
package com.alvivel.android.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.runtime.RT;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryUnitTest {

    @Before
    public void setUp() {
        // RT is initialised before each test, ahead of any SearchHistoryUnit use.
        RT.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void newestFirstWithoutDuplicatesCappedAndSavedPerName() {
        SearchHistoryUnit unit = new SearchHistoryUnit("t");
        for (int i = 1; i <= 11; i++) {
            // Eleven adds against a cap of ten: k1 falls off, leaving k11 down to k2.
            unit.addHistory("k" + i);
        }
        // Trimmed to "k5", which moves from the middle to the front instead of being added twice.
        unit.addHistory(" k5 ");
        // A blank entry is ignored.
        unit.addHistory("  ");
        assertEquals(Arrays.asList("k5", "k11", "k10", "k9", "k8", "k7", "k6", "k4", "k3", "k2"),
                unit.getHistoryList());
        // Another instance with the same name sees nothing, because nothing is stored until
        // save().
        assertTrue(new SearchHistoryUnit("t").getHistoryList().isEmpty());

        unit.save();
        assertEquals(unit.getHistoryList(), new SearchHistoryUnit("t").getHistoryList());
        // Each name is saved separately, so "other" stays empty.
        assertTrue(new SearchHistoryUnit("other").getHistoryList().isEmpty());

        unit.clearHistory();
        // Saving after clearHistory stores the empty list, so a new instance of "t" loads nothing.
        unit.save();
        assertTrue(new SearchHistoryUnit("t").getHistoryList().isEmpty());
    }
}
