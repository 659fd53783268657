/*
 * Pins resource ids: each R constant is compared with the literal the app code passes directly, so
 * a resource change that shifts aapt's numbering fails here first. The second method inflates
 * layouts and looks up views and strings by those literals, and also inflates a layout whose file
 * name is capitalised.
 */
package com.alvivel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The resources aapt builds: numbers the code uses as literals keep their first-build values, and
 * layouts inflate, also under the capitalised names the code asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void literalIdsKeepTheirValues() {
        assertEquals(2130837540, R.drawable.def_image);
        assertEquals(2130903040, R.mipmap.ic_launcher);
        assertEquals(2130968682, R.layout.ppskip_video_view);
        assertEquals(2131165230, R.string.error_network);
        assertEquals(2131361817, R.color.view_background);
        assertEquals(2131427397, R.id.tv_time);
        assertEquals(0x7f0b0166, R.id.btn_follow);
    }

    @Test
    public void layoutsInflateWithPinnedIds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.layout_msg_sg_time_cell);
        // Looked up by the literal rather than R.id, so any drift between the two returns null
        // here.
        TextView time = activity.findViewById(2131427397);
        assertNotNull(time);
        assertTrue(activity.getString(2131165230).length() > 0);

        activity.setContentView(R.layout.PPSkip_TextTipCell);
        assertNotNull(activity.findViewById(R.id.tip_text));
        assertNotNull(activity.findViewById(R.id.PPSkip_TextTipCell_arrow));
    }
}
