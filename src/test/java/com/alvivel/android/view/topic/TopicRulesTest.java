/*
 * Robolectric tests that drive the topic screens against a local StubServer and check what their
 * adapters end up holding. They cover tag filtering in ScreenTopicByTagView and the topic list of
 * a single tag, following and unfollowing a topic as counted by the server, and a follow answer
 * that arrives after its list row was rebound to another topic. Each test starts the server before
 * it runs, and afterwards logs out and stops the server, so a login made in one test is not
 * carried into the next. The helpers read titles out of an adapter and tap tag cells by label,
 * either in the header or in the choose dialog.
 */
package com.alvivel.android.view.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.BaseBeanAdapter;
import com.alvivel.android.cell.TopicCell;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Topic;
import com.alvivel.android.logic.bean.TagBean;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.ScreenHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.Recorder;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.tagcells.TagCells;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TopicRulesTest {
    /**
     * Started anew for each test in start() and stopped in stop().
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stop() {
        // The logout comes before the server stops, so tests that log in leave no user behind for
        // the tests that don't.
        UserMgr.getInstance().logout();
        server.stop();
    }

    private static List<String> titles(android.widget.Adapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item must be a ListStateItem wrapping a TopicBean, or the casts throw.
            // Titles keep adapter order, so comparing with List.of also checks the order.
            titles.add(((TopicBean) ((ListStateItem) adapter.getItem(i)).data).title);
        }
        return titles;
    }

    /** Taps the named tags. */
    private static void tap(TagCells cells, String... toggles) {
        for (String text : toggles) {
            // Every child whose text matches is clicked, so a label shown twice is toggled twice.
            // A label that matches nothing is skipped without an error.
            for (int i = 0; i < cells.getChildCount(); i++) {
                if (text.equals(((TextView) cells.getChildAt(i)).getText().toString())) {
                    cells.getChildAt(i).performClick();
                }
            }
        }
    }

    /** Opens the header's tag dialog, toggles the named tags and confirms. */
    private static void choose(ScreenTopicByTagView view, String... toggles) {
        ScreenHost.clickLater();
        view.tagHeader.findViewById(R.id.choose_button).performClick();
        // This relies on choose_button opening its Dialog during the click, so that the latest
        // dialog is the one just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap((TagCells) dialog.findViewById(R.id.dialog_choose_tag_cells), toggles);
        dialog.findViewById(R.id.dialog_choose_tag_confirm).performClick();
    }

    @Test
    public void tagFilterKeepsTopicsWithEverySelectedTag() throws Exception {
        ScreenTopicByTagView view = (ScreenTopicByTagView) ScreenHost.open(ScreenTopicByTagView.class, new ViewParam("")).getViewManager().getTopView();
        TagCells cells = (TagCells) view.tagHeader.findViewById(R.id.tag_cells);
        // The header must hold the server's four tags before any tag can be chosen by its label.
        ScreenHost.waitFor(() -> cells.getChildCount() == 4);

        // Dialog toggles apply to the current selection. After this call only 角色扮演 is selected,
        // and its two topics remain.
        choose(view, "角色扮演");
        ScreenHost.waitFor(() -> titles(view.adapter).equals(List.of("云端骑士", "Pixel Art Club")));
        // Toggling 休闲 on keeps both tags selected. Only topics carrying every selected tag pass,
        // so the two-title list narrows to Pixel Art Club.
        choose(view, "休闲");
        ScreenHost.waitFor(() -> titles(view.adapter).equals(List.of("Pixel Art Club")));
        // Both tags are toggled off. With nothing selected the list is empty rather than showing
        // every topic, and the count is checked at once, without a wait.
        choose(view, "角色扮演", "休闲");
        assertEquals(0, view.adapter.getCount());
        tap(cells, "角色扮演"); // a tap in the header selects it too
        ScreenHost.waitFor(() -> titles(view.adapter).equals(List.of("云端骑士", "Pixel Art Club")));

        // Only the id is set. AllTopicInTagView loads the topics of tag 2 from the server, and
        // they are expected in the order the server returns them.
        TagBean tag = new TagBean();
        tag.id = 2;
        ViewParam param = new ViewParam("");
        param.data = tag;
        AllTopicInTagView inTag = (AllTopicInTagView) ScreenHost.open(AllTopicInTagView.class, param).getViewManager().getTopView();
        ScreenHost.waitFor(() -> titles(inTag.adapter).equals(List.of("方块农场", "今天玩什么", "Pixel Art Club")));
    }

    @Test
    public void followAndUnfollowMoveTheServersCount() throws Exception {
        ScreenHost.login(server, "13900000094");
        TopicBean topic = new TopicBean();
        topic.id = 1;
        ViewParam param = new ViewParam("");
        param.data = topic;
        TopicDetailsView view = (TopicDetailsView) ScreenHost.open(TopicDetailsView.class, param).getViewManager().getTopView();
        // The view fills in the TopicBean it was handed, so waiting on that bean's title shows
        // that the detail load has finished.
        ScreenHost.waitFor(() -> "云端骑士".equals(topic.title));
        assertEquals(View.VISIBLE, view.header.findViewById(R.id.content_layout).getVisibility()); // its game's media
        // The count is read only after the load, so before holds the server's value at that
        // moment.
        int before = topic.subscribeNum;
        TextView follow = (TextView) view.findViewById(R.id.btn_follow);

        follow.performClick();
        // The count is then fetched straight from the server by subscribers(), so the check is on
        // the server's stored number and not on a local copy.
        ScreenHost.waitFor(follow::isSelected);
        assertEquals(before + 1, subscribers());
        // A second click on the same button unfollows, and the server count drops back to before.
        ScreenHost.clickLater();
        follow.performClick();
        ScreenHost.waitFor(() -> !follow.isSelected());
        assertEquals(before, subscribers());
    }

    @Test
    public void followAnswerStaysWithTheTappedTopicWhenTheRowIsReused() throws Exception {
        // A distinct phone number logs in a separate user, so this follow does not mix with the
        // follows made in the other test.
        ScreenHost.login(server, "13900000095");
        Recorder r = new Recorder();
        API_Topic.requestTopicPage(0, 2, r, false);
        List<TopicBean> topics = TopicBean.parseList(r.await().json.getJSONArray("topics"));
        BaseBeanAdapter adapter = new BaseBeanAdapter(RuntimeEnvironment.getApplication());
        TopicCell cell = new TopicCell(RuntimeEnvironment.getApplication());
        // The cell is bound to topic 0 and the follow is tapped. The cell is then rebound to topic
        // 1 before the answer can arrive.
        cell.setData(new ListStateItem(topics.get(0)), 0, adapter);
        ScreenHost.clickLater();
        cell.findViewById(R.id.follow_layout).performClick();
        cell.setData(new ListStateItem(topics.get(1)), 1, adapter);
        ScreenHost.waitFor(() -> topics.get(0).state.myFollow);
        // The answer must land only on topic 0. Neither topic 1's state nor the reused cell, which
        // now shows topic 1, may appear followed.
        assertFalse(topics.get(1).state.myFollow || cell.findViewById(R.id.follow_layout).isSelected());
    }

    /**
     * Reads subscribenum for topic 1 from a fresh detail request, independent of any view.
     */
    private static int subscribers() throws Exception {
        Recorder r = new Recorder();
        API_Topic.getTopicDetail(1, r, false);
        return r.await().json.getJSONObject("topic").getInt("subscribenum");
    }
}
