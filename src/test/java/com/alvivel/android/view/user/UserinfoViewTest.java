/*
 * Robolectric tests of the user profile pages against a StubServer. A fresh user logs in before
 * every test and is logged out after it. One test opens the profile of user 2, with only the id
 * set, waits for the name loaded from the server, and checks that following the user raises the
 * shown fan count by one. The other checks that refreshing the games page twice does not double
 * its rows, and that when the articles page fails to load its next page, the load-more footer
 * offers a retry; footer() binds the last row to read that footer's text.
 */
package com.alvivel.android.view.user;

import static org.junit.Assert.assertEquals;

import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.user.subpage.UserFeedInnerView;
import com.alvivel.android.view.user.subpage.UserGameInnerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.http.Recorder;
import org.lorralix.runtime.RT;
import org.lorralix.view.manager.GenericActivity;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserinfoViewTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        // Logging in here gives both tests a current user. The second test needs it both for the
        // page param and for publishing articles.
        ScreenHost.login(server, "13900000072");
    }

    @After
    public void stop() {
        UserMgr.getInstance().logout();
        server.stop();
    }

    @Test
    public void showsTheServersUserAndFollowCountsAFan() throws Exception {
        UserBean idOnly = new UserBean();
        idOnly.id = 2;
        ViewParam param = new ViewParam("");
        param.data = idOnly;
        GenericActivity activity = ScreenHost.open(UserinfoView.class, param);
        final TextView name = (TextView) activity.findViewById(R.id.userinfo_name);
        final TextView fans = (TextView) activity.findViewById(R.id.userinfo_fans_count);
        final TextView follow = (TextView) activity.findViewById(R.id.userinfo_follow_btn);
        ScreenHost.waitFor(() -> "Luna Park".equals(name.getText().toString()));
        int before = Integer.parseInt(fans.getText().toString().split(" ")[1]);

        follow.performClick();
        ScreenHost.waitFor(() -> RT.getString(R.string.userinfo_followed).equals(follow.getText().toString()));
        assertEquals(RT.getString(R.string.fans) + " " + (before + 1), fans.getText().toString());
    }

    @Test
    public void gamesRefreshInPlaceAndAFailedNextArticlePageIsOfferedAgain() throws Exception {
        ViewParam param = new ViewParam("");
        param.data = UserMgr.getInstance().getUser();
        UserGameInnerView games = (UserGameInnerView) ScreenHost.open(UserGameInnerView.class, param).getTopView();
        // Two refreshes still leave 30 rows, so a refresh replaces the list instead of appending
        // to it. The adapter field is private, so it is read through ReflectionHelpers.
        games.refresh();
        games.refresh();
        assertEquals(30, ((BaseAdapter) ReflectionHelpers.getField(games, "adapter")).getCount());

        // Publishing 21 articles, each one awaited, gives more than the 20 of the first page, so a
        // next page exists to be requested.
        for (int i = 0; i < 21; i++) {
            FeedBean feed = new FeedBean();
            feed.title = "第" + i + "篇";
            feed.content = "正文";
            Recorder r = new Recorder();
            API_Feed.publishFeed(feed, r);
            r.await();
        }
        UserFeedInnerView articles = (UserFeedInnerView) ScreenHost.open(UserFeedInnerView.class, param).getTopView();
        BaseQuickAdapter<?, BaseViewHolder> adapter = ReflectionHelpers.getField(articles, "adapter");
        ScreenHost.waitFor(() -> adapter.getData().size() == 20);
        // The server stops before the footer is first bound. The next-page request it triggers
        // therefore fails, and the footer changes to the retry text.
        server.stop();
        footer(adapter); // shown: the next page is asked for
        ScreenHost.waitFor(() -> "加载失败，点击重试".equals(footer(adapter)));
    }

    /** The list's load-more footer as it is bound now. */
    static String footer(BaseQuickAdapter<?, BaseViewHolder> adapter) {
        // The last row is the load-more footer. A holder of its view type is created under a
        // throwaway FrameLayout and bound, and its itemView is assumed to be a TextView.
        int last = adapter.getItemCount() - 1;
        BaseViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()),
                adapter.getItemViewType(last));
        adapter.bindViewHolder(holder, last);
        return ((TextView) holder.itemView).getText().toString();
    }
}
