/*
 * Checks publishing rules page by page against a stub server. It covers the cover editor's
 * preselection and cancel, refusals of bad video files and of a missing description or cover, a
 * topic created by name being added once as a non-official topic, and the limits on tags, topics
 * and categories. openPublish() builds a local 30000 ms video and opens VideoPublishView in a new
 * activity, which puts the cover editor on top; confirmedPublish() confirms frame 0 to reach the
 * publish page. top() reads the activity field, so it follows whichever activity was opened last.
 */
package com.alvivel.android.view.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.alvivel.android.AppStart;
import com.alvivel.android.R;
import com.alvivel.android.activity.MainActivity;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.api.API_Topic;
import com.alvivel.android.logic.bean.LocalVideoBean;
import com.alvivel.android.logic.bean.TagBean;
import com.alvivel.android.logic.bean.TopicBean;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.main.MainView;
import com.alvivel.android.view.search.ChooseTagAndLocalSearchView;
import com.alvivel.android.view.search.ChooseTopicAndCreateView;
import com.alvivel.android.view.search.ChooseTopicProductAndCreateView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.http.Recorder;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.GenericActivity;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** Rules of publishing: refusals of incomplete input, topic creation, tag limits, cover selection. */
@RunWith(RobolectricTestRunner.class)
public class PublishRulesTest {
    StubServer server;
    GenericActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppStart.server();
        ScreenHost.login(server, "13900000082");
    }

    @After
    public void tearDown() {
        UserMgr.getInstance().logout();
        server.stop();
    }

    /** Opens the publish page for a 30 s video whose cover so far is frame coverIndex; returns its cover editor. */
    VideoCoverEditView openPublish(int coverIndex) throws Exception {
        LocalVideoBean video = new LocalVideoBean();
        video.localPath = PublishJobTest.video("rule.mp4", 30000);
        // The thumbnail path of frame coverIndex is what lets the editor preselect that frame, as
        // coverSelection checks with index 3.
        video.thumbnail = VideoCoverEditView.getThumbnailPath(video.localPath, coverIndex);
        video.duration = 30;
        video.width = 720;
        video.height = 1280;
        ViewParam param = new ViewParam("发布视频");
        param.data = video;
        ScreenHost.clickLater();
        // Replacing activity here points every later top() call at this new activity.
        activity = ScreenHost.open(VideoPublishView.class, param); // the editor opens at once
        VideoCoverEditView cover = top(VideoCoverEditView.class);
        // This is the same readiness check as in PublishJobTest: all six thumbnail files exist and
        // generating is off.
        ScreenHost.waitFor(() -> new File(cover.thumbPaths.get(5)).exists() && !cover.generating.get());
        return cover;
    }

    <T extends BaseView> T top(Class<T> cls) throws Exception {
        ScreenHost.waitFor(() -> cls.isInstance(activity.getTopView()));
        ScreenHost.clickLater();
        return cls.cast(activity.getTopView());
    }

    VideoPublishView confirmedPublish() throws Exception {
        // Frame 0 is confirmed as preselected, without tapping another thumbnail.
        openPublish(0).findViewById(R.id.VideoCoverEditView_confirm).performClick();
        return top(VideoPublishView.class);
    }

    @Test
    public void coverSelection() throws Exception {
        VideoCoverEditView cover = openPublish(3);
        assertEquals(3, cover.selectedIndex); // the current cover is preselected
        cover.thumbViews.get(4).performClick();
        cover.findViewById(R.id.VideoCoverEditView_confirm).performClick();
        VideoPublishView publish = top(VideoPublishView.class); // back on the page, no new editor
        assertEquals(cover.thumbPaths.get(4), publish.localVideo.thumbnail);
        publish.findViewById(R.id.cover).performClick(); // a later cancel keeps the page and the cover
        top(VideoCoverEditView.class).findViewById(R.id.VideoCoverEditView_cancel).performClick();
        // assertSame shows that cancel returned to the same page object instead of opening a new
        // one.
        assertSame(publish, top(VideoPublishView.class));
        assertEquals(cover.thumbPaths.get(4), publish.localVideo.thumbnail);
        publish.localVideo.cover = server.getHost() + "files/upload/earlier.png"; // uploaded by a failed try
        publish.findViewById(R.id.cover).performClick(); // a new cover drops that upload
        VideoCoverEditView again = top(VideoCoverEditView.class);
        again.thumbViews.get(5).performClick();
        again.findViewById(R.id.VideoCoverEditView_confirm).performClick();
        top(VideoPublishView.class);
        assertNull(publish.localVideo.cover);

        openPublish(0).findViewById(R.id.VideoCoverEditView_cancel).performClick(); // first cover cancelled
        ScreenHost.waitFor(() -> activity.getTopView() == null || activity.isFinishing()); // the host's only page
    }

    @Test
    public void incompleteInputIsRefused() throws Exception {
        MainActivity main = AppStart.launch();
        MainView mainView = AppStart.mainView(main);
        File empty = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty.mp4");
        empty.createNewFile();
        // Each case pairs a path with the toast it must produce: a missing file, clips of 20999 ms
        // and 600000 ms, and an empty file. The clips are built before the loop, so their metadata
        // is already registered when the files are loaded.
        String[][] cases = {{"/no/such.mp4", "没有找到视频文件"}, {PublishJobTest.video("short.mp4", 20999), "只能上传20秒～10分钟内的视频"},
                {PublishJobTest.video("long.mp4", 600000), "只能上传20秒～10分钟内的视频"}, {empty.getAbsolutePath(), "视频文件无效"}};
        for (String[] c : cases) {
            mainView.loadVideoFile(c[0]);
            // The path serves as the assertion message so that a failure names its case, and
            // MainView must remain on top.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            assertSame(mainView, main.getTopView());
        }

        VideoPublishView publish = confirmedPublish(); // no description
        publish.findViewById(R.id.action).performClick();
        assertEquals("请编辑完整", ShadowToast.getTextOfLatestToast());
        // The description is set after this, so in the second try the cover is the only missing
        // part.
        publish.localVideo.thumbnail = null; // no cover
        ((EditText) publish.findViewById(R.id.desc)).setText("描述");
        ScreenHost.clickLater();
        publish.findViewById(R.id.action).performClick();
        assertEquals("请编辑完整", ShadowToast.getTextOfLatestToast());
        Recorder mine = new Recorder();
        API_Feed.getUserFeeds(UserMgr.getInstance().getUid(), "feed", 0, 20, mine, false);
        // After both refusals, the server lists no feeds of kind "feed" for the user.
        assertEquals(0, mine.await().json.optJSONArray("feeds").length());
    }

    @Test
    public void topicCreatedByNameIsAUserTopicAddedOnce() throws Exception {
        VideoPublishView publish = confirmedPublish();
        // Both rounds type the same name and tap the create header; top() waits for the page to
        // return before the next round.
        for (int i = 0; i < 2; i++) { // the second time the server answers with the same topic
            publish.findViewById(R.id.topic_layout).performClick();
            ChooseTopicAndCreateView create = top(ChooseTopicAndCreateView.class);
            ((EditText) create.findViewById(R.id.et_search)).setText("速通挑战");
            ((ViewGroup) ReflectionHelpers.getField(create, "header")).performClick();
            top(VideoPublishView.class);
        }
        assertEquals("此话题已添加", ShadowToast.getTextOfLatestToast());
        // One topic item after two rounds means the repeat was refused, not appended.
        assertEquals(1, publish.topicItems.size());
        TopicBean topic = (TopicBean) publish.topicItems.get(0).data;
        Recorder all = new Recorder();
        // Only the first 100 topics are scanned for the created id; if it is not among them, the
        // AssertionError below fails the test.
        API_Topic.requestTopicPage(0, 100, all, false);
        JSONArray topics = all.await().json.getJSONArray("topics");
        for (int i = 0; i < topics.length(); i++) {
            if (topics.getJSONObject(i).getInt("id") == topic.id) {
                assertEquals(3, topics.getJSONObject(i).getInt("type")); // not an official topic
                return;
            }
        }
        throw new AssertionError("created topic not listed");
    }

    @Test
    public void tagLimits() throws Exception {
        VideoPublishView publish = confirmedPublish();
        // Seven selections are made: id 1 twice, then ids 2 to 6. The repeat at k == 1 is refused,
        // ids 1 to 5 fill the five places, and id 6 hits the limit, which leaves five items.
        int[] ids = {1, 1, 2, 3, 4, 5, 6};
        for (int k = 0; k < ids.length; k++) {
            publish.findViewById(R.id.tag_layout).performClick();
            top(ChooseTagAndLocalSearchView.class).selectTag(new TagBean(ids[k], "标签" + ids[k], null));
            top(VideoPublishView.class);
            if (k == 1) {
                assertEquals("此标签已添加", ShadowToast.getTextOfLatestToast());
            }
        }
        assertEquals("最多添加5个标签", ShadowToast.getTextOfLatestToast());
        assertEquals(5, publish.tagItems.size());

        final List<Object[]> edited = new ArrayList<>();
        ViewParam param = new ViewParam("");
        // The listener records every confirmed triple of categories, topics and products, so the
        // end of the test can check what the page handed back.
        param.data = (EditPublishTagClassView.OnTagclassEditListener) (tags, tagTopics, products) -> edited.add(new Object[] {tags, tagTopics, products});
        activity = ScreenHost.open(EditPublishTagClassView.class, param);
        EditPublishTagClassView edit = (EditPublishTagClassView) activity.getTopView();
        edit.findViewById(R.id.gn_detailh_text_right).performClick();
        assertEquals("必须选择一个品类", ShadowToast.getTextOfLatestToast());
        ViewGroup categories = edit.findViewById(R.id.act_publish_flow);
        // Categories arrive later than the page, so the first one is tapped only after it is
        // shown.
        ScreenHost.waitFor(() -> categories.getChildCount() > 0);
        categories.getChildAt(0).performClick();
        for (int i = 1; i <= 6; i++) { // topics created by name, at most 5
            ScreenHost.clickLater();
            edit.searchInput.setText("主题" + i);
            // For i up to 5, the wait is for the selection to grow to i. The sixth name is
            // refused, so its wait is for the limit toast instead.
            edit.searchInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
            int n = i;
            ScreenHost.waitFor(() -> n <= 5 ? edit.selectedTopics != null && edit.selectedTopics.size() == n
                    : "最多可添加5个标签哦~".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(5, edit.selectedTopics.size());

        // The first category view is kept so that a rebuilt list can be detected when the page
        // returns.
        View chosen = categories.getChildAt(0);
        ScreenHost.clickLater();
        edit.findViewById(R.id.act_publish_tag_input).performClick(); // a product, created by name
        ChooseTopicProductAndCreateView product = top(ChooseTopicProductAndCreateView.class);
        ((EditText) product.findViewById(R.id.product_search_input)).setText("手柄");
        ((ViewGroup) ReflectionHelpers.getField(product, "header")).performClick();
        top(EditPublishTagClassView.class);
        // A different first child means the categories were redrawn, and the earlier choice must
        // still be selected.
        ScreenHost.waitFor(() -> categories.getChildAt(0) != chosen); // shown again: the categories anew
        assertTrue(categories.getChildAt(0).isSelected());
        top(EditPublishTagClassView.class).findViewById(R.id.gn_detailh_text_right).performClick();
        ScreenHost.waitFor(() -> !edited.isEmpty());
        // The single record holds one category, the five topics and the product created by name.
        assertEquals(1, ((List<?>) edited.get(0)[0]).size());
        assertEquals(5, ((List<?>) edited.get(0)[1]).size());
        assertEquals("手柄", ((List<TopicBean>) edited.get(0)[2]).get(0).name);
        assertTrue(activity.getTopView() == null || activity.isFinishing());
    }
}
