/*
 * Shows a CommentInputDialog over a bare Robolectric activity, enters only spaces and a newline,
 * and presses send. The text counts as blank, so nothing is sent, the dialog stays open and a
 * toast asks for content. RT.init is given the activity before the dialog is built.
 */
package com.alvivel.android.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.alvivel.android.R;
import com.alvivel.android.logic.bean.FeedBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.runtime.RT;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentInputDialogTest {

    @Test
    public void blankTextIsNotSent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RT.init(activity);
        FeedBean feed = new FeedBean();
        feed.id = 7;
        CommentInputDialog dialog = new CommentInputDialog(activity, feed, null);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.dialog_comment_input_content)).setText("  \n ");
        dialog.findViewById(R.id.dialog_comment_input_send).performClick();
        // Runs the posted main-looper work, so any toast or send the click triggered has happened
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.sending);
        assertTrue(dialog.isShowing());
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
    }
}
