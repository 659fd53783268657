package com.alvivel.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvivel.android.AppStart;
import com.alvivel.android.R;
import com.alvivel.android.activity.MainActivity;
import com.alvivel.android.adapter.MsgMainAdapter;
import com.alvivel.android.logic.bean.CommentBean;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.main.MainView;
import com.alvivel.android.view.main.MsgView;
import com.alvivel.android.view.msg.MsgCommentListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MsgJobTest {

    StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppStart.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void mineOpensMessagesThenComments() throws Exception {
        MainActivity main = AppStart.launch();
        ScreenHost.login(server, "13800000001");
        MainView mainView = AppStart.mainView(main);
        mainView.findViewById(R.id.tabhost_nav_me_item).performClick();
        ScreenHost.clickLater();
        mainView.mineView.findViewById(R.id.messageButton).performClick();
        assertTrue(main.getTopView() instanceof MsgView);
        ScreenHost.clickLater();
        main.getTopView().findViewById(R.id.msg_header_comment_layout).performClick();
        MsgCommentListView list = (MsgCommentListView) main.getTopView();
        MsgMainAdapter adapter = ReflectionHelpers.getField(list, "adapter");
        ScreenHost.waitFor(() -> adapter.getCount() > 0);
        // newest first: user 4 on user 1's feed 2, then user 2's reply to user 1
        assertEquals(2, adapter.getCount());
        assertEquals("Nice harvest!", ((CommentBean) adapter.getItem(0).data).content);
    }
}
