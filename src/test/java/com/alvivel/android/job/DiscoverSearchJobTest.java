/*
 * Covers two flows, each starting from a launched MainActivity talking to a stub server.
 * discover() switches to the discover view by clicking the tab with id tabhost_nav_message_item,
 * then waits until the topic header shows at least four rows. topics() and articles() reach
 * private fields through ReflectionHelpers, so renaming those fields breaks the tests. The follow
 * test checks the result on the server itself through API_Topic. The search test only waits for
 * result rows to be laid out on the first result page.
 */
package com.alvivel.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivel.android.AppStart;
import com.alvivel.android.R;
import com.alvivel.android.activity.MainActivity;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Topic;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.main.DiscoverView;
import com.alvivel.android.view.search.SearchResultPageView;
import com.alvivel.android.view.search.SearchResultResourceListView;
import com.alvivel.android.view.search.SearchView;
import com.alvivel.android.view.topic.TopicDetailsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.http.Recorder;
import org.lorralix.widget.viewpager.RDPagerAdapter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** From the start: discover to a topic's details and follow it; a search with results. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverSearchJobTest {

    /**
     * Replaced before every test and stopped after it; tearDown logs out first.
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

    /**
     * Returns the discover view only once four topic rows are laid out, because the follow test
     * reads the fourth child directly.
     */
    private static DiscoverView discover(MainActivity main) throws Exception {
        ScreenHost.clickLater();
        main.findViewById(R.id.tabhost_nav_message_item).performClick();
        DiscoverView discover = AppStart.mainView(main).discoverView;
        ScreenHost.waitFor(() -> topics(discover).getChildCount() >= 4);
        return discover;
    }

    /**
     * The topic list is the RecyclerView with id RV_LIST inside the private topicHeader view.
     */
    private static RecyclerView topics(DiscoverView discover) {
        return ((View) ReflectionHelpers.getField(discover, "topicHeader")).findViewById(R.id.RV_LIST);
    }

    /**
     * Returns the first page of the result pager, or null while resultPage has not been created
     * yet; callers poll with that null check.
     */
    private static SearchResultResourceListView articles(SearchView search) {
        SearchResultPageView page = ReflectionHelpers.getField(search, "resultPage");
        // Page 0 is cast to SearchResultResourceListView, so this fails with a ClassCastException
        // if another view type sits there.
        return page == null ? null : (SearchResultResourceListView) ((RDPagerAdapter) ReflectionHelpers.getField(page, "pagerAdapter")).getPageView(0);
    }

    @Test
    public void discoverOpensATopicAndFollowsIt() throws Exception {
        MainActivity main = AppStart.launch();
        // In this test the login comes after the launch, so the discover view loads as a logged-in
        // user.
        ScreenHost.login(server, "13900000093");
        DiscoverView discover = discover(main);
        // the fourth recommended topic, "今天玩什么", has no game
        View item = topics(discover).getChildAt(3);
        // The name is checked first, so a change in topic order fails here rather than later, at
        // the follow.
        assertEquals("今天玩什么", ((TextView) item.findViewById(R.id.tv_name)).getText().toString());
        ScreenHost.clickLater();
        item.performClick();
        // The topic details are pushed onto the view manager, so they are its top view.
        TopicDetailsView details = (TopicDetailsView) main.getViewManager().getTopView();
        TextView follow = (TextView) details.findViewById(R.id.btn_follow);
        // Waiting for the details to show the topic's name makes sure they have loaded before the
        // follow button is pressed.
        ScreenHost.waitFor(() -> "今天玩什么".equals(((TextView) details.findViewById(R.id.tv_name)).getText().toString()));

        ScreenHost.clickLater();
        follow.performClick();
        // The follow button becomes selected once the follow has taken effect.
        ScreenHost.waitFor(() -> follow.isSelected());
        Recorder r = new Recorder();
        // Topic id 4 is read from the server, blocking on the Recorder. The assertion expects
        // exactly one subscriber after this follow.
        API_Topic.getTopicDetail(4, r, false);
        assertEquals(1, r.await().json.getJSONObject("topic").getInt("subscribenum"));
    }

    @Test
    public void searchListsMatchesFromTheServer() throws Exception {
        MainActivity main = AppStart.launch();
        ScreenHost.clickLater();
        // No login in this test; the search screen opens from bottom_action_view of the discover
        // view.
        discover(main).findViewById(R.id.bottom_action_view).performClick();
        SearchView search = (SearchView) main.getViewManager().getTopView();
        EditText input = (EditText) search.findViewById(R.id.search_content);
        input.setText("云端");
        // Sending IME_ACTION_SEARCH acts like the keyboard's search key, which starts the query
        // for the typed text.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // the input and the results are on screen: the result rows are laid out over the suggestions
        ScreenHost.waitFor(() -> articles(search) != null && articles(search).listView.getChildCount() > 0);
        // A non-zero width shows the input is still laid out once the results appear.
        assertTrue(input.getWidth() > 0);
    }
}
