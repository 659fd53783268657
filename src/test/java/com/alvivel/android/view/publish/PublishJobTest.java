/*
 * Drives two publishing flows from the launched MainActivity against a stub server, then asks the
 * server for the logged-in user's feeds to confirm each was stored. The video flow goes from the
 * picker's result to the cover editor, then to the publish page with a created topic, an official
 * topic and a searched tag. The article flow goes from the article editor to an image chooser in a
 * separate activity, then to upload and publish. The helpers share main: top() blocks until the
 * wanted page is on its top, and clickItem() blocks until a list has the row.
 */
package com.alvivel.android.view.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alvivel.android.AppStart;
import com.alvivel.android.R;
import com.alvivel.android.activity.MainActivity;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_Feed;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.search.ChooseTagAndLocalSearchView;
import com.alvivel.android.view.search.ChooseTopicAndCreateView;
import com.alvivel.android.view.search.ChooseTopicOfficialView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.http.Recorder;
import org.lorralix.localimage.LocalImageGroupListView;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.GenericActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** Publishing from the app's start: a video and an article, each then listed by the server. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobTest {
    StubServer server;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppStart.server();
        main = AppStart.launch();
        ScreenHost.login(server, "13900000081");
    }

    @After
    public void tearDown() {
        UserMgr.getInstance().logout();
        server.stop();
    }

    /** A local video file of the given length (ms) with six frames the cover editor samples. */
    static String video(String name, int durationMs) throws Exception {
        // The file lives in the app's files directory and gets a few fixed bytes so that it exists
        // and is not empty. Everything the retriever reports about it comes from the shadow
        // entries below.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        java.nio.file.Files.write(f.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        String p = f.getAbsolutePath();
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, MediaMetadataRetriever.METADATA_KEY_DURATION,
                MediaMetadataRetriever.METADATA_KEY_BITRATE, MediaMetadataRetriever.METADATA_KEY_MIMETYPE};
        // Values pair with keys by index: rotation 90, width 1280, height 720, the given duration,
        // a bitrate and a MIME type.
        String[] values = {"90", "1280", "720", String.valueOf(durationMs), "800000", "video/mp4"};
        for (int i = 0; i < keys.length; i++) {
            ShadowMediaMetadataRetriever.addMetadata(p, keys[i], values[i]);
        }
        // Integer division drops the sub-second part, then six frames are spread over one
        // millisecond less than that span. For example, 30000 gives (30000 - 1) / 6 = 4999, and
        // 20999 gives (20000 - 1) / 6 = 3333.
        long interval = (durationMs / 1000 * 1000 - 1) / 6;
        for (int i = 0; i < 6; i++) {
            // Frame times are interval * 1000, that is microseconds as MediaMetadataRetriever
            // takes them, so a 30000 ms clip has frames at 0, 4999000, and so on up to 24995000.
            ShadowMediaMetadataRetriever.addFrame(p, i * interval * 1000L, Bitmap.createBitmap(9, 16, Bitmap.Config.ARGB_8888));
        }
        return p;
    }

    /** Taps the publish button and the dialog's entry. */
    void openPublish(int entry) {
        ScreenHost.clickLater();
        main.findViewById(R.id.tabhost_nav_others_item).performClick();
        // The dialog raised by the tab's item is read as the latest dialog, so this must follow
        // the tap with no other dialog opened in between.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    /** The video picker returns the file. */
    void pick(String path) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openPublish(R.id.dialog_user_publish_article);
        // The picker is the next activity main started for a result. Its own intent is answered
        // with RESULT_OK and the file's Uri, as a picker would answer.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        ScreenHost.clickLater();
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    <T extends BaseView> T top(Class<T> cls) throws Exception {
        // The cast cannot fail, because waitFor returns only after the isInstance check has held.
        ScreenHost.waitFor(() -> cls.isInstance(main.getTopView()));
        ScreenHost.clickLater();
        return cls.cast(main.getTopView());
    }

    /** Taps the list's item (after any header rows) once it is there. */
    static void clickItem(AdapterView<?> list, int item) throws Exception {
        ListView lv = list instanceof ListView ? (ListView) list : null;
        // Header rows come before the items in adapter positions, so item 0 with one header is
        // position 1. Views other than ListView count no headers.
        int position = item + (lv != null ? lv.getHeaderViewsCount() : 0);
        // Rows minus footers must reach past position: for position 1 and one footer, getCount()
        // must be at least 3.
        ScreenHost.waitFor(() -> list.getCount() - (lv != null ? lv.getFooterViewsCount() : 0) > position);
        list.performItemClick(null, position, 0);
    }

    @Test
    public void videoIsPublishedFromTheStart() throws Exception {
        pick(video("clip.mp4", 30000));
        VideoCoverEditView cover = top(VideoCoverEditView.class);
        // The sixth thumbnail file existing while generating is false marks the editor as done
        // sampling all frames.
        ScreenHost.waitFor(() -> new File(cover.thumbPaths.get(5)).exists() && !cover.generating.get());
        cover.thumbViews.get(2).performClick();
        cover.findViewById(R.id.VideoCoverEditView_confirm).performClick();
        VideoPublishView publish = top(VideoPublishView.class);
        assertEquals(cover.thumbPaths.get(2), publish.localVideo.thumbnail);
        assertEquals(720, publish.localVideo.width); // rotated 90: shown upright
        assertTrue(publish.localVideo.size > 0);
        ((EditText) publish.findViewById(R.id.desc)).setText("一条命通关云端骑士第三关");

        publish.findViewById(R.id.topic_layout).performClick(); // a new topic, created by name
        ChooseTopicAndCreateView create = top(ChooseTopicAndCreateView.class);
        ((EditText) create.findViewById(R.id.et_search)).setText("速通挑战");
        ((ViewGroup) ReflectionHelpers.getField(create, "header")).performClick();
        top(VideoPublishView.class).findViewById(R.id.extra_layout).performClick(); // an official topic
        clickItem(top(ChooseTopicOfficialView.class).listView, 0);
        top(VideoPublishView.class).findViewById(R.id.tag_layout).performClick();
        // searchTag waits for the tag data, then types the key, and the first result row is
        // tapped.
        clickItem((AdapterView<?>) searchTag(top(ChooseTagAndLocalSearchView.class), "动作"), 0);

        top(VideoPublishView.class).findViewById(R.id.action).performClick();
        // Publishing counts as finished once main's top view is its MainView again; only then is
        // the server asked for the feeds.
        ScreenHost.waitFor(() -> main.getTopView() == AppStart.mainView(main));

        Recorder mine = new Recorder();
        API_Feed.getUserFeeds(UserMgr.getInstance().getUid(), "video", 0, 20, mine, false);
        ArrayList<FeedBean> feeds = FeedBean.parseList(mine.await().json.optJSONArray("feeds"));
        // Exactly one video feed means only this publish was stored for the user.
        assertEquals(1, feeds.size());
        FeedBean feed = feeds.get(0);
        assertEquals("一条命通关云端骑士第三关", feed.title);
        // The video and cover URLs both lie under the server's upload path, which shows that both
        // files went up rather than their local paths.
        assertTrue(feed.video.url, feed.video.url.startsWith(server.getHost() + "files/upload/"));
        assertTrue(feed.cover, feed.cover.startsWith(server.getHost() + "files/upload/"));
        // The created topic comes first, and the official one second with type 1.
        assertEquals("速通挑战", feed.topics.get(0).title);
        assertEquals(1, feed.topics.get(1).type);
        assertEquals("动作", feed.tags.get(0).title);
    }

    static Object searchTag(ChooseTagAndLocalSearchView view, String key) throws Exception {
        // allTags is private, so it is read by reflection; text is typed only once it is non-null.
        ScreenHost.waitFor(() -> ReflectionHelpers.getField(view, "allTags") != null);
        ((EditText) view.findViewById(R.id.et_searchInput)).setText(key);
        return view.findViewById(R.id.result_list);
    }

    /** The device's pictures as the media store lists them. */
    public static class Images extends ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor uses the caller's projection as its columns and gets one two-value row,
            // the path and then "Camera", so the projection must have exactly two columns or
            // addRow throws.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {path, "Camera"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void articleIsPublishedFromTheStart() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(photo));
        Images.path = photo.getAbsolutePath();
        // Registering under MediaStore.AUTHORITY routes media store queries to Images, whose
        // single row is this photo.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);

        openPublish(R.id.dialog_user_publish_topic);
        FeedCreateView create = top(FeedCreateView.class);
        ((EditText) create.findViewById(R.id.feed_create_title)).setText("新手攻略");
        ((EditText) create.findViewById(R.id.feed_create_content)).setText("先升级武器");
        clickItem((AdapterView<?>) create.findViewById(R.id.feed_create_images), 0);
        // The chooser starts in another activity, which is built here from main's next started
        // intent.
        GenericActivity host = Robolectric.buildActivity(GenericActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        LocalImageGroupListView chooser = (LocalImageGroupListView) host.getTopView();
        clickItem((AdapterView<?>) chooser.findViewById(R.id.local_image_groups), 0);
        clickItem((AdapterView<?>) chooser.findViewById(R.id.local_image_grid), 0);
        chooser.findViewById(R.id.local_image_done).performClick();
        // Publishing waits until the adapter holds the picture and reports uploaded URLs.
        ScreenHost.waitFor(() -> create.adapter.getUploadedUrls() != null && !create.adapter.getList().isEmpty());
        ScreenHost.clickLater();
        top(FeedCreateView.class).findViewById(R.id.feed_create_publish).performClick();
        ScreenHost.waitFor(() -> main.getTopView() == AppStart.mainView(main));

        Recorder mine = new Recorder();
        API_Feed.getUserFeeds(UserMgr.getInstance().getUid(), "feed", 0, 20, mine, false);
        FeedBean feed = FeedBean.parseList(mine.await().json.optJSONArray("feeds")).get(0);
        assertEquals("新手攻略", feed.title);
        assertTrue(feed.cover, feed.cover.startsWith(server.getHost() + "files/upload/"));
        // The body must embed the cover URL, so the uploaded picture serves both as the cover and
        // as part of the content.
        assertTrue(feed.content, feed.content.contains(feed.cover));
    }
}
