/*
 * Exercises the message tab and its lists against a StubServer. Unread marks are seeded into
 * MsgMgr as pushes, and MsgView shows one entry per type. Opening an entry pushes that type's list
 * onto the same GenericActivity and clears that type's mark. Each list is closed before the next
 * entry is opened, so getTopView returns the newly opened view. Counts that come from the network
 * are awaited with ScreenHost.waitFor. The second test logs in a fresh user, whose upvote list is
 * empty.
 */
package com.alvivel.android.view.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alvivel.android.R;
import com.alvivel.android.logic.MsgMgr;
import com.alvivel.android.logic.api.API_User;
import com.alvivel.android.logic.bean.MsgPushBean;
import com.alvivel.android.logic.bean.MsgSystemBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.web.GeneralWebView;
import com.alvivel.android.view.main.MsgView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.adapter.RDBaseAdapter;
import org.lorralix.http.Recorder;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.GenericActivity;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MsgListsTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a push as MsgMgr receives it; only the type and title vary, and MsgSignGirlTest
     * reuses this helper.
     */
    static MsgPushBean push(String type, String title) {
        MsgPushBean p = new MsgPushBean();
        p.msgType = type;
        p.title = title;
        p.pushTime = 1000;
        return p;
    }

    /**
     * With no recycled view and no parent, each call inflates a new row from the adapter's current
     * state, so badges are read as they stand now.
     */
    static View row(RDBaseAdapter<?> adapter, int position) {
        return adapter.getView(position, null, null);
    }

    /** Unread marks show on the entries and drop once their list opens; the lists come from the server. */
    @Test
    public void entriesShowUnreadAndOpeningListsMarksRead() throws Exception {
        ScreenHost.login(server, "13800000001");
        MsgMgr.getInstance().addMsg(push("follow", "新粉丝"));
        MsgMgr.getInstance().addMsg(push("system", "新通知"));
        MsgMgr.getInstance().addMsg(push("assistant", "小助手"));
        GenericActivity activity = ScreenHost.open(MsgView.class, new ViewParam("消息"));
        MsgView view = (MsgView) activity.getTopView();
        // MsgView's adapter has no public accessor here, so it is read reflectively.
        RDBaseAdapter<?> adapter = ReflectionHelpers.getField(view, "adapter");
        // assistant, system, sign girl, then the title and the one user 1 does not follow
        ScreenHost.waitFor(() -> adapter.getCount() == 5);
        // Item 4 is the last of the five rows, the one fan user 1 does not follow, with id 4.
        assertEquals(4, ((UserBean) ((ListStateItem<?>) adapter.getItem(4)).data).id);
        assertEquals(View.VISIBLE, row(adapter, 1).findViewById(R.id.msg_spirit_badge).getVisibility());
        View fansBadge = view.findViewById(R.id.msg_header_fans_badge);
        assertEquals(View.VISIBLE, fansBadge.getVisibility());

        // new fans: the mark drops, and the fan user 1 does not follow yet is followed back
        view.findViewById(R.id.msg_header_fans_layout).performClick();
        // The follow mark is cleared synchronously by the click, before the fans list has loaded.
        assertFalse(MsgMgr.getInstance().hasUnread("follow"));
        assertEquals(View.GONE, fansBadge.getVisibility());
        MsgNewFansListView fans = (MsgNewFansListView) activity.getTopView();
        ScreenHost.waitFor(() -> fans.adapter.getCount() == 2);
        // The order of the two fans is not fixed, so user 4's position is found by id.
        int pos = ((UserBean) fans.adapter.getItem(0).data).id == 4 ? 0 : 1;
        UserBean fan = (UserBean) fans.adapter.getItem(pos).data;
        assertEquals(0, fan.state.followState);
        ScreenHost.clickLater();
        // Clicking the follow control on a freshly built row still reaches the bean held by the
        // adapter, which is what followState is read from.
        row(fans.adapter, pos).findViewById(R.id.rl_follow_count).performClick();
        ScreenHost.waitFor(() -> fan.state.followState == 1);
        Recorder r = new Recorder();
        // Checked from the server side: user 4's fans list now starts with user 1.
        API_User.getFansList(4, 0, 20, r, false);
        assertEquals(1, r.await().json.getJSONArray("users").getJSONObject(0).getInt("id"));
        fans.close();

        ScreenHost.clickLater();
        ((ListView) view.findViewById(R.id.listView)).performItemClick(null, 2, 0); // row 0 is the header
        MsgSystemListView list = (MsgSystemListView) activity.getTopView();
        ScreenHost.waitFor(() -> list.adapter.getCount() == 3);
        assertFalse(MsgMgr.getInstance().hasUnread("system"));
        // Adapter row 1 is the system entry; a rebuilt row shows its badge gone once the system
        // list has been read.
        assertEquals(View.GONE, row(adapter, 1).findViewById(R.id.msg_spirit_badge).getVisibility());
        // the newest message becomes the entry's latest; the oldest is a link opened through LinkScheme
        assertEquals("你的视频上了推荐", MsgMgr.getInstance().getLatestPush("system").title);
        ScreenHost.clickLater();
        // Position 2 of the three system messages is the oldest one, which carries a link.
        list.listView.performItemClick(null, 2, 0);
        assertTrue(activity.getTopView() instanceof GeneralWebView);
        // The web view receives the message's link as its ViewParam data.
        assertEquals(((MsgSystemBean) list.adapter.getItem(2).data).link, activity.getTopView().viewParam.data);
        activity.getTopView().close();
        list.close();

        ScreenHost.clickLater();
        ((ListView) view.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        MsgAssistantListView assistant = (MsgAssistantListView) activity.getTopView();
        ScreenHost.waitFor(() -> assistant.adapter.getCount() == 1);
        assertFalse(MsgMgr.getInstance().hasUnread("assistant"));
    }

    /** A new user's upvote list is empty and shows the empty state. */
    @Test
    public void emptyListShowsEmptyState() throws Exception {
        ScreenHost.login(server, "13900000501");
        GenericActivity activity = ScreenHost.open(MsgUpvoteListView.class, new ViewParam("赞"));
        MsgUpvoteListView list = (MsgUpvoteListView) activity.getTopView();
        ScreenHost.waitFor(() -> list.contentStateLayout.getState() == ContentStateType.Empty);
        assertEquals(0, list.adapter.getCount());
    }
}
