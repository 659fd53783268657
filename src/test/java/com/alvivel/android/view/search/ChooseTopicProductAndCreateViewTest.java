/*
 * Checks the topic and product choosers against a stub server with a logged-in user. One test
 * hands the same topic list to ChooseTopicAndCreateView twice, with the last flag true and then
 * false, and expects no duplicated rows. The other creates a product by name, receives it through
 * the listener, then reopens the chooser and finds it as the only row.
 */
package com.alvivel.android.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Topic;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.ScreenHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.http.Recorder;
import org.lorralix.view.manager.GenericActivity;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseTopicProductAndCreateViewTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        ScreenHost.login(server, "13900000075");
    }

    @After
    public void stop() {
        UserMgr.getInstance().logout();
        server.stop();
    }

    @Test
    public void cachedThenNetworkTopicListShowsEachTopicOnce() throws Exception {
        ChooseTopicAndCreateView view = (ChooseTopicAndCreateView)
                ScreenHost.open(ChooseTopicAndCreateView.class, new ViewParam("")).getTopView();
        Recorder r = new Recorder();
        API_Topic.getTopicList(r, false);
        // The number of topics the server returns is the expected row count.
        int topics = r.await().json.getJSONArray("topics").length();
        view.topicResponse.onResponse(r.json, 0, "", true);
        // The second, identical response must replace the rows, not append to them, for the count
        // to stay equal to topics.
        view.topicResponse.onResponse(r.json, 0, "", false);
        assertEquals(topics, view.adapter.getCount());
    }

    @Test
    public void createdProductIsChosenAndThenListedAlone() throws Exception {
        final TopicBean[] chosen = new TopicBean[1];
        ViewParam param = new ViewParam("");
        // A lambda cannot assign a local variable, so the listener stores the chosen topic in a
        // one-element array.
        param.data = (ChooseTopicProductAndCreateView.ChooseTopicProductListener) topic -> chosen[0] = topic;
        GenericActivity activity = ScreenHost.open(ChooseTopicProductAndCreateView.class, param);
        ((TextView) activity.findViewById(R.id.product_search_input)).setText("新手柄");
        ((ChooseTopicProductAndCreateView) activity.getTopView()).header.performClick();
        ScreenHost.waitFor(() -> chosen[0] != null);
        assertEquals("新手柄", chosen[0].title);
        // The product created by name comes back with the typed title and TYPE_PRODUCT.
        assertEquals(ChooseTopicProductAndCreateView.TYPE_PRODUCT, chosen[0].type);

        // the seeded topics are not products, so the new one is the only row
        final ChooseTopicProductAndCreateView again = (ChooseTopicProductAndCreateView)
                ScreenHost.open(ChooseTopicProductAndCreateView.class, new ViewParam("")).getTopView();
        // The new chooser loads its own list, and the wait ends when exactly one row is shown.
        ScreenHost.waitFor(() -> again.adapter.getCount() == 1);
        assertEquals(chosen[0].id, ((TopicBean) again.adapter.getItem(0).data).id);
        again.adapter.getItem(0).selected = true; // its row's check shows the choice
        // getView without a recycled view builds a fresh row, whose item_button reflects the
        // selected flag set just above.
        assertTrue(again.adapter.getView(0, null, null).findViewById(R.id.item_button).isSelected());
    }
}
