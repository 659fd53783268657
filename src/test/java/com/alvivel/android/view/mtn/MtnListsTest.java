/*
 * Checks two MTN lists against a StubServer. The ranking is checked for its order and for the icon
 * it shows instead of a number for the top three. The exchange records must first fail while
 * logged out, then load on pull-to-refresh after a login. The ranking test runs without logging
 * in. The @After hook logs out so UserMgr does not carry a user into the next test.
 */
package com.alvivel.android.view.mtn;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.adapter.MtnRankAdapter;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.MtnOrderBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ScreenHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.view.manager.ContentStateLayout.ContentStateType;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MtnListsTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stop() {
        UserMgr.getInstance().logout();
        server.stop();
    }

    @Test
    public void rankingKeepsTheMostMinedFirstWithMedalsForTheTopThree() throws Exception {
        MtnRankingListView ranking = (MtnRankingListView) ScreenHost.open(MtnRankingListView.class,
                new ViewParam("MTN排行榜")).getTopView();
        MtnRankAdapter adapter = ranking.adapter;
        ScreenHost.waitFor(() -> adapter.getCount() == 4);
        // seeded bills: user 2 mined 6, user 1 3.5, user 3 1, user 4 nothing
        int[] ids = {2, 1, 3, 4};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], ((UserBean) adapter.getItem(i).data).id);
        }
        ListView list = ranking.listView;
        View first = adapter.getView(0, null, list);
        View fourth = adapter.getView(3, null, list);
        // The first three rows get the rank icon; from the fourth on it is hidden and position 3
        // shows its rank as the text "4".
        assertEquals(View.VISIBLE, first.findViewById(R.id.rankIcon).getVisibility());
        assertEquals(View.GONE, fourth.findViewById(R.id.rankIcon).getVisibility());
        assertEquals("4", ((TextView) fourth.findViewById(R.id.rankText)).getText().toString());
    }

    @Test
    public void exchangeRecordsShowTheErrorThenPullToRefreshLoadsThem() throws Exception {
        MtnExchangeView exchange = (MtnExchangeView) ScreenHost.open(MtnExchangeView.class,
                new ViewParam("兑换记录")).getTopView();
        // not logged in: the server refuses
        ScreenHost.waitFor(() -> exchange.contentStateLayout.getState() == ContentStateType.LoadErr);

        ScreenHost.login(server, "13800000001");
        // The refresh handler is called directly instead of simulating a pull; the same view
        // fetches again now that a user is logged in.
        exchange.onPullRefresh(exchange.refreshLayout);
        ScreenHost.waitFor(() -> exchange.adapter.getData().size() == 1);
        assertEquals("DEMO-0001-CODE", ((MtnOrderBean) exchange.adapter.getItem(0)).cdKey);
    }
}
