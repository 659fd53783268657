/*
 * Opens VideoCommentListViewInMask for seed feed 1 logged in as user 1, then drives it by taps and
 * checks the result both on screen and on StubServer. Four rules are checked: delete is offered
 * only on the user's own comments and replies; an upvote toggles and lands on the comment that was
 * tapped even when its row is rebound; a reply is counted under its comment and not in the feed's
 * total; the footer loads the next page. Helpers map a comment id to its list position, read the
 * action sheet of the latest dialog, build single rows from the adapters, and re-query the server
 * for totals and upvote counts.
 */
package com.alvivel.android.view.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.cell.CommentCell;
import com.alvivel.android.cell.ReplyCell;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Comment;
import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.bean.CommentBean;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.view.ScreenHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.Recorder;
import org.lorralix.view.manager.BaseListView;
import org.lorralix.view.manager.GenericActivity;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** Rules of the comment list of feed 1 (seed: comment 1 by user 1 with one reply, comment 3 by user 3). */
@RunWith(RobolectricTestRunner.class)
public class CommentRulesTest {
    StubServer server;
    GenericActivity activity;
    VideoCommentListViewInMask list;

    @Before
    public void open() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        ScreenHost.login(server, "13800000001"); // user 1
        Recorder r = new Recorder();
        API_Feed.requestFeedById(1, r, false);
        ViewParam param = new ViewParam("");
        // The parsed feed is the screen's parameter, as ViewGT would pass it.
        param.data = new FeedBean().parseJson(r.await().json.getJSONObject("feed"));
        activity = ScreenHost.open(VideoCommentListViewInMask.class, param);
        list = (VideoCommentListViewInMask) activity.getViewManager().getTopView();
        // Each test starts once both seed top-level comments are shown.
        ScreenHost.waitFor(() -> list.commentAdapter.getCount() == 2);
    }

    @After
    public void stop() {
        UserMgr.getInstance().logout();
        server.stop();
    }

    @Test
    public void deleteIsOfferedOnlyToTheAuthor() throws Exception {
        // Comment 3 belongs to another user and offers reply and report; the user's own comment 1
        // offers only delete.
        assertEquals(List.of("回复", "举报"), sheetFor(list, 3));
        assertEquals(List.of("删除"), sheetFor(list, 1));
        ((TextView) sheetItems().getChildAt(0)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_tip_dialog_confirm).performClick();
        ScreenHost.waitFor(() -> list.commentAdapter.getCount() == 1);
        // The server now reports one top-level comment for the feed.
        assertEquals(1, comments(0).json.getInt("total"));
    }

    @Test
    public void upvoteTogglesOnServerAndScreen() throws Exception {
        CommentCell cell = cell(3);
        TextView count = (TextView) cell.findViewById(R.id.tv_like_count);
        cell.findViewById(R.id.rl_like).performClick();
        // The like count starts at 0, and the tap must show 1 once the server answers.
        ScreenHost.waitFor(() -> "1".equals(count.getText().toString()));
        assertEquals(1, upvotes(3));
        // Without this reset the second tap could fall inside the fast-click guard and be ignored.
        ScreenHost.clickLater();
        cell.findViewById(R.id.rl_like).performClick();
        ScreenHost.waitFor(() -> "0".equals(count.getText().toString()));
        assertEquals(0, upvotes(3));
    }

    @Test
    public void likeAnswerStaysWithTheTappedCommentWhenTheRowIsReused() throws Exception {
        CommentCell cell = cell(3);
        CommentBean three = (CommentBean) list.commentAdapter.getItem(position(list, 3)).data;
        CommentBean one = (CommentBean) list.commentAdapter.getItem(position(list, 1)).data;
        cell.findViewById(R.id.rl_like).performClick();
        // Rebinds the same cell to comment 1 before the like reply arrives, as list row reuse
        // would. The answer must still mark comment 3's bean, not whichever bean the cell holds by
        // then.
        cell.setData(list.commentAdapter.getItem(position(list, 1)), position(list, 1), list.commentAdapter);
        ScreenHost.waitFor(() -> three.state.upvoted);
        assertFalse(one.state.upvoted);

        cell(1).findViewById(R.id.ll_replies).performClick();
        // The reply list opens in the mask manager, above the comment list.
        CommentReplysListView replies = (CommentReplysListView) activity.getMaskManager().getTopView();
        ScreenHost.waitFor(() -> replies.adapter.getCount() == 2);
        // A null convertView makes the adapter build a fresh cell for row 1.
        ReplyCell reply = (ReplyCell) replies.adapter.getView(1, null, replies.listView);
        CommentBean tapped = (CommentBean) replies.adapter.getItem(1).data;
        reply.findViewById(R.id.btn_likeLayout).performClick();
        // Same reuse check as above, inside the reply list.
        reply.setData(replies.adapter.getItem(0), 0, replies.adapter);
        ScreenHost.waitFor(() -> tapped.state.upvoted);
        assertFalse(((CommentBean) replies.adapter.getItem(0).data).state.upvoted);
    }

    @Test
    public void replyIsListedAndCountedUnderItsCommentNotTheFeed() throws Exception {
        cell(1).findViewById(R.id.ll_replies).performClick();
        CommentReplysListView replies = (CommentReplysListView) activity.getMaskManager().getTopView();
        ScreenHost.waitFor(() -> replies.adapter.getCount() == 2);
        // Reply 2 is by another user, so the sheet offers reply and report.
        assertEquals(List.of("回复", "举报"), sheetFor(replies, 2));
        ScreenHost.clickLater();
        ((TextView) sheetItems().getChildAt(0)).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_comment_input_content)).setText("同求");
        input.findViewById(R.id.dialog_comment_input_send).performClick();
        ScreenHost.waitFor(() -> replies.adapter.getCount() == 3);
        View row = replies.adapter.getView(2, null, replies.listView);
        // A reply row shows the reply label, the replied-to nickname, " : ", then the text.
        assertEquals("回复 Luna Park : 同求", ((TextView) row.findViewById(R.id.txt_content)).getText().toString());
        // Comment 1 now has two replies, while the feed's comment count stays at 2, the number of
        // top-level comments, so replies are not counted there.
        assertEquals(2, comments(1).json.getInt("total"));
        Recorder feed = new Recorder();
        API_Feed.requestFeedById(1, feed, false);
        assertEquals(2, feed.await().json.getJSONObject("feed").getJSONObject("state").getInt("comment"));

        // his own reply: delete only, on the server too
        assertEquals(List.of("删除"), sheetFor(replies, ((CommentBean) replies.adapter.getItem(2).data).id));
        ((TextView) sheetItems().getChildAt(0)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_tip_dialog_confirm).performClick();
        ScreenHost.waitFor(() -> replies.adapter.getCount() == 2);
        // Deleting the user's own reply brings comment 1 back to one reply on the server.
        assertEquals(1, comments(1).json.getInt("total"));
    }

    @Test
    public void nextPageLoadsFromTheListsEnd() throws Exception {
        // 20 new comments plus the 2 from the seed make 22, so the first page of 20 leaves 2 for
        // the next page.
        for (int i = 0; i < 20; i++) {
            Recorder r = new Recorder();
            API_Comment.postComment(1, 0, 0, "第" + i + "条", r);
            r.await();
        }
        // Reloads the list so it shows the first page of 20.
        list.loadData();
        ScreenHost.waitFor(() -> list.commentAdapter.getCount() == 20);
        ListAdapter rows = list.listView.getAdapter();
        // The list view's adapter includes the footer, and its last row is that footer.
        rows.getView(rows.getCount() - 1, null, list.listView).performClick(); // the load-more footer
        ScreenHost.waitFor(() -> list.commentAdapter.getCount() == 22);
    }

    /** Taps the row of comment id and returns the action sheet's items. */
    static List<String> sheetFor(BaseListView view, int id) {
        ScreenHost.clickLater();
        view.listView.performItemClick(null, position(view, id), 0);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < sheetItems().getChildCount(); i++) {
            items.add(((TextView) sheetItems().getChildAt(i)).getText().toString());
        }
        return items;
    }

    static ViewGroup sheetItems() {
        return (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.actionsheet_items);
    }

    /**
     * Positions come from the list view's own adapter. There is no bound, so the loop ends only
     * when the id is found and callers must pass an id that is shown.
     */
    static int position(BaseListView view, int id) {
        for (int i = 0; ; i++) {
            if (((CommentBean) ((ListStateItem) view.listView.getAdapter().getItem(i)).data).id == id) {
                return i;
            }
        }
    }

    /** The row of comment id as the list's adapter makes it. */
    CommentCell cell(int id) {
        // The cell comes from getView with no convertView, so it is not attached to the list; the
        // click guards are reset first so a tap on it counts.
        ScreenHost.clickLater();
        return (CommentCell) list.commentAdapter.getView(position(list, id), null, list.listView);
    }

    /**
     * Commentid 0 asks for the feed's top-level comments; an id asks for the replies under that
     * comment, 20 at most.
     */
    static Recorder comments(int commentId) throws Exception {
        Recorder r = new Recorder();
        API_Comment.getFeedComments(1, commentId, 0, 0, 20, r, false);
        return r.await();
    }

    /**
     * Scans the top-level comments for the id with no bound, as position does, and returns the
     * server's upvote count.
     */
    static int upvotes(int commentId) throws Exception {
        JSONArray all = comments(0).json.getJSONArray("comments");
        for (int i = 0; ; i++) {
            if (all.getJSONObject(i).getInt("id") == commentId) {
                return all.getJSONObject(i).getJSONObject("state").getInt("upvote");
            }
        }
    }
}
