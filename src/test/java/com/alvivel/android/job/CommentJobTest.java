/*
 * Drives the comment flow end to end against a stub server. It logs in, launches the main
 * activity, takes the home bucket's current video page, and opens that page's comment list in the
 * mask layer. It then posts a comment through the input dialog and checks three things: the
 * comment heads the list, the list leaves its content state, and the page's comment count grew by
 * one. Each test gets its own server in setUp, and tearDown logs out before stopping it.
 */
package com.alvivel.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivel.android.AppStart;
import com.alvivel.android.R;
import com.alvivel.android.activity.MainActivity;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.CommentBean;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.comment.VideoCommentListViewInMask;
import com.alvivel.android.view.ppskip.PPSkipBucketView;
import com.alvivel.android.view.ppskip.PPSkipVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.adapter.ListStateItem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {

    /**
     * Set from AppStart.server() before each test and stopped in tearDown.
     */
    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.server();
    }

    @After
    public void tearDown() {
        UserMgr.getInstance().logout();
        server.stop();
    }

    @Test
    public void postedCommentIsListedAndCounted() throws Exception {
        ScreenHost.login(server, "13900000081");
        MainActivity main = AppStart.launch();
        PPSkipBucketView bucket = AppStart.homeBucket(main);
        // The bucket fills currentView after launch, so the test polls for it; reading the field
        // at once could give null.
        ScreenHost.waitFor(() -> ReflectionHelpers.getField(bucket, "currentView") != null);
        PPSkipVideoView page = ReflectionHelpers.getField(bucket, "currentView");
        TextView count = (TextView) page.findViewById(R.id.comment_num);
        // The page's comment count before posting; the label must hold a plain integer or parseInt
        // throws.
        int before = Integer.parseInt(count.getText().toString());
        ScreenHost.clickLater();
        page.findViewById(R.id.comment_btn_container).performClick();
        // The comment list opens on the mask manager, not the view manager, so it is read from
        // there.
        VideoCommentListViewInMask list = (VideoCommentListViewInMask) main.getMaskManager().getTopView();
        TextView title = (TextView) list.findViewById(R.id.title_view);
        // A non-empty title is the sign that the list has finished loading.
        ScreenHost.waitFor(() -> title.length() > 0);

        list.findViewById(R.id.comment_input_button).performClick();
        // The latest dialog Robolectric has seen is taken as the input dialog, so no other dialog
        // may open between the click and this line.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_comment_input_content)).setText("第一条评论");
        input.findViewById(R.id.dialog_comment_input_send).performClick();
        // The dialog closing marks the send as done.
        ScreenHost.waitFor(() -> !input.isShowing());
        // Adapter item 0 must be the new comment, wrapped in a ListStateItem whose data is a
        // CommentBean.
        ListStateItem top = (ListStateItem) list.listView.getAdapter().getItem(0);
        assertEquals("第一条评论", ((CommentBean) top.data).content);
        assertFalse(list.isContentStateShowing());
        // The page's own label is updated in place, e.g. from "5" before posting to "6".
        assertEquals(String.valueOf(before + 1), count.getText().toString());
    }
}
