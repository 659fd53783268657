/*
 * Calls onLevelChange directly and checks the arc. Drawable levels run from 0 to 10000 for a full
 * 360 degrees, so 7500 gives 270 and 2500 gives 90.
 */
package com.alvivel.android.drawable;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressDrawableTest {

    @Test
    public void levelSetDirectlyThroughOnLevelChangeGivesTheArc() {
        RedEnvelopeProgressDrawable envelope = new RedEnvelopeProgressDrawable();
        envelope.onLevelChange(7500);
        assertEquals(270f, envelope.sweepAngle(), 0.01f);
        MtnTimeProgressDrawable countdown = new MtnTimeProgressDrawable();
        countdown.onLevelChange(2500);
        assertEquals(90f, countdown.sweepAngle(), 0.01f);
    }
}
