/*
 * Checks SearchView against a stub server. A blank query opens no result page, and the keywords of
 * tapped topic results build a history that lists each keyword once, newest first, and can be
 * cleared both on screen and in storage. searchAndTap() searches, switches to the topic page, taps
 * the first row and goes back; topics() and history() read that page's list and the history tags.
 */
package com.alvivel.android.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.alvivel.android.R;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.logic.SearchHistoryUnit;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.view.manager.GenericActivity;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.tagcells.TagCells;
import org.lorralix.widget.tagcells.TagObj;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchViewTest {
    private StubServer server;
    private GenericActivity activity;
    private SearchView search;

    @Before
    public void start() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        activity = ScreenHost.open(SearchView.class, new ViewParam());
        search = (SearchView) activity.getViewManager().getTopView();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Searches, taps the first topic found (its keyword goes into the history) and comes back. */
    private void searchAndTap(String keyword) throws Exception {
        search.searchInput.setText(keyword);
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Page 1 of the result pager holds topics, and switching without smooth scroll makes it
        // current at once.
        search.resultPage.viewPager.setCurrentItem(1, false);
        // Waiting on the page's keyword as well keeps rows from the previous search from being
        // tapped for the new keyword.
        ScreenHost.waitFor(() -> topics().getCount() > 0 && search.resultPage.getKeyword().equals(keyword));
        ScreenHost.clickLater();
        topics().performItemClick(topics().getChildAt(0), 0, 0);
        activity.getViewManager().goBack();
    }

    private ListView topics() {
        SearchResultResourceListView page = (SearchResultResourceListView) search.resultPage.pagerAdapter.getPageView(1);
        // When the page is not built yet or has no rows, a new empty ListView is returned, so
        // getCount() gives 0 instead of failing.
        return page == null || page.adapter.getCount() == 0 ? new ListView(search.getContext()) : page.listView;
    }

    private ArrayList<String> history() {
        ArrayList<String> texts = new ArrayList<>();
        for (TagObj tag : ((TagCells) search.historyHeader.findViewById(R.id.tag_cells)).getTags()) {
            texts.add(tag.text);
        }
        return texts;
    }

    @Test
    public void blankQueryIsNotSent() {
        search.searchInput.setText("   ");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(search.resultPage);
    }

    @Test
    public void tappedResultsGoIntoHistoryNewestFirstUntilCleared() throws Exception {
        searchAndTap("云端");
        searchAndTap("方块");
        searchAndTap("云端");
        // Tapping the first keyword again moves it to the front rather than adding a second entry.
        assertEquals(java.util.Arrays.asList("云端", "方块"), history());

        search.historyHeader.findViewById(R.id.clear_button).performClick();
        assertEquals(0, history().size());
        // A new SearchHistoryUnit with the same key reads the stored list, which must be empty as
        // well.
        assertEquals(0, new SearchHistoryUnit("SearchView").getHistoryList().size());
    }
}
