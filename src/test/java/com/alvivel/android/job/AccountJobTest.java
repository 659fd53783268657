/*
 * Drives the whole app from launch against a StubServer. It covers logging in by code from the
 * mine tab and opening every menu and header screen, following a feed's author and seeing the
 * server's fan and following counts change, the mine header refreshing when the tab returns, and
 * editing the nickname and avatar. Unlike StartTest it does not call AppStart.finish(): tearDown
 * removes the main window's decor and logs out. Server state is read back through API_User with a
 * Recorder, whose await result carries errno and json, and private fields are read by reflection.
 */
package com.alvivel.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivel.android.AppStart;
import com.alvivel.android.R;
import com.alvivel.android.activity.MainActivity;
import com.alvivel.android.cell.MineMenuCell;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_User;
import com.alvivel.android.logic.bean.FeedBean;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.main.MainView;
import com.alvivel.android.view.mine.MyLikeFeedView;
import com.alvivel.android.view.mine.MyPublishFeedView;
import com.alvivel.android.view.mine.UserinfoEditView;
import com.alvivel.android.view.mtn.MtnExchangeView;
import com.alvivel.android.view.mtn.MtnWalletView;
import com.alvivel.android.view.setting.HelpAndFeedBackView;
import com.alvivel.android.view.setting.SettingView;
import com.alvivel.android.view.user.UserFansListView;
import com.alvivel.android.view.user.UserFollowView;
import com.alvivel.android.view.user.UserinfoView;
import com.alvivel.android.view.ppskip.PPSkipVideoView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.adapter.ListStateItem;
import org.lorralix.http.Recorder;
import org.lorralix.runtime.RT;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** Account, mine tab, profiles and follows from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {

    StubServer server;
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppStart.server();
    }

    @After
    public void tearDown() {
        server.stop();
        if (main != null) { // its views unregister their event listeners
            // removeViewImmediate detaches synchronously, so the detach callbacks run before the
            // next method starts.
            main.getWindowManager().removeViewImmediate(main.getWindow().getDecorView());
        }
        // Clears the login held by the UserMgr singleton, which would otherwise carry into the
        // next method.
        UserMgr.getInstance().logout();
    }

    /**
     * Pairs every click with a ScreenHost.clickLater call first, the same pairing AppStart uses
     * for the video's skip button.
     */
    static void click(Activity a, int id) {
        ScreenHost.clickLater();
        a.findViewById(id).performClick();
    }

    @Test
    public void mineTabAsksLoginByCodeThenShowsUserAndOpensItsScreens() throws Exception {
        main = AppStart.launch();
        MainView mainView = AppStart.mainView(main);
        // When no one is logged in, the mine tab starts a login activity instead; that activity is
        // built from Robolectric's record of the started intent.
        click(main, R.id.tabhost_nav_me_item);
        Activity login = AppStart.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText("13900000101");
        click(login, R.id.login_get_code_button);
        // The code is taken from what the server issued for this phone, polling until the request
        // has arrived.
        ScreenHost.waitFor(() -> server.lastVcode("13900000101") != null);
        ((EditText) login.findViewById(R.id.login_code_edit)).setText(server.lastVcode("13900000101"));
        click(login, R.id.login_submit_button);
        // On success the login activity finishes, so waiting for that covers the whole round trip.
        ScreenHost.waitFor(login::isFinishing);

        assertEquals(MainView.HostTitle.HT_MINE.ordinal(), mainView.currentTab);
        // The expected name ends with the same four digits as the phone number entered above.
        assertEquals("用户0101", ((TextView) mainView.mineView.findViewById(R.id.TV_NAME)).getText().toString());
        ListView list = (ListView) mainView.mineView.findViewById(R.id.listView);
        // Expected screen for each menu row, in order. For a null row, the row is not a
        // MineMenuCell and clicking it leaves MainView on top.
        Class<?>[] opened = {MtnWalletView.class, null, MyPublishFeedView.class, MyLikeFeedView.class,
                MtnExchangeView.class, null, HelpAndFeedBackView.class};
        for (int i = 0; i < opened.length; i++) {
            // Adapter positions count the list headers, so menu row i sits after them.
            int position = i + list.getHeaderViewsCount();
            // getView builds a fresh row instead of taking one from the laid-out list, so rows
            // that are off screen still work.
            View row = list.getAdapter().getView(position, null, list);
            assertEquals(opened[i] != null, row instanceof MineMenuCell);
            list.performItemClick(row, position, 0);
            assertEquals(opened[i] == null ? MainView.class : opened[i], main.getTopView().getClass());
            if (opened[i] == MyPublishFeedView.class || opened[i] == MyLikeFeedView.class) { // a button a page
                ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabHost);
                // Clicking the second button has to move the pager at R.id.content to page 1.
                assertEquals(2, tabs.getChildCount());
                tabs.getChildAt(1).performClick();
                assertEquals(1, ((ViewPager) main.findViewById(R.id.content)).getCurrentItem());
            }
            // Only rows that pushed a screen are popped, which keeps MainView at the bottom for
            // the next row.
            if (opened[i] != null) {
                main.goBack();
            }
        }
        // Parallel arrays: header[i] is expected to open fromHeader[i].
        int[] header = {R.id.LL_FOLLOWING, R.id.LL_FANS, R.id.IMG_AVATAR, R.id.settingsButton};
        Class<?>[] fromHeader = {UserFollowView.class, UserFansListView.class, UserinfoEditView.class, SettingView.class};
        for (int i = 0; i < header.length; i++) {
            click(main, header[i]);
            assertEquals(fromHeader[i], main.getTopView().getClass());
            main.goBack();
        }
    }

    @Test
    public void followingAFeedsAuthorFromTheProfileCountsOnBothSidesUntilUnfollowed() throws Exception {
        main = AppStart.launch();
        ScreenHost.login(server, "13900000102");
        int me = UserMgr.getInstance().getUid();
        // The bucket's current video page exists only after the feeds have loaded and a page is
        // shown.
        ScreenHost.waitFor(() -> ReflectionHelpers.getField(AppStart.homeBucket(main), "currentView") != null);
        PPSkipVideoView page = ReflectionHelpers.getField(AppStart.homeBucket(main), "currentView");
        int author = ((FeedBean) ReflectionHelpers.getField(page, "feed")).author.id;
        // Read from the server before following, so the later checks compare against this value
        // rather than a fixed count.
        int fans = counts(author).getInt("fans");
        ScreenHost.clickLater();
        page.findViewById(R.id.author_avatar).performClick();
        assertTrue(main.getTopView() instanceof UserinfoView);
        long settled = System.currentTimeMillis() + 500; // lets the profile's own request answer before the follow
        // Polls against the wall clock, so this wait lasts at least half a second of real time.
        ScreenHost.waitFor(() -> System.currentTimeMillis() > settled);

        TextView follow = (TextView) main.findViewById(R.id.userinfo_follow_btn);
        click(main, R.id.userinfo_follow_btn);
        // The button text switching to the followed string shows that the server's answer has been
        // handled.
        ScreenHost.waitFor(() -> RT.getString(R.string.userinfo_followed).equals(follow.getText().toString()));
        assertEquals(fans + 1, counts(author).getInt("fans"));
        // The user for this phone is new and follows no one else, so following is exactly 1.
        assertEquals(1, counts(me).getInt("following"));
        click(main, R.id.userinfo_fans_count); // the new fan is listed and opens its own profile
        ListView fansList = ((UserFansListView) main.getTopView()).listView;
        // The fans list loads asynchronously; this polls until the user appears in it.
        ScreenHost.waitFor(() -> position(fansList, me) >= 0);
        ScreenHost.clickLater();
        fansList.performItemClick(fansList, position(fansList, me), 0);
        assertEquals(me, ((UserBean) ((UserinfoView) main.getTopView()).viewParam.data).id);
        // Two pops, the second profile and then the fans list, return to the author's profile and
        // its follow button.
        main.goBack();
        main.goBack();

        // Pressing the same button again toggles back to not following, and both counts return to
        // their starting values.
        click(main, R.id.userinfo_follow_btn);
        ScreenHost.waitFor(() -> RT.getString(R.string.userinfo_follow).equals(follow.getText().toString()));
        assertEquals(fans, counts(author).getInt("fans"));
        assertEquals(0, counts(me).getInt("following"));
    }

    @Test
    public void mineHeaderRefreshesOnReturnToTheTab() throws Exception {
        main = AppStart.launch();
        ScreenHost.login(server, "13900000104");
        MainView mainView = AppStart.mainView(main);
        click(main, R.id.tabhost_nav_me_item);
        TextView following = (TextView) mainView.mineView.findViewById(R.id.TV_FOLLOWING);
        // Waits for the header to show this user's zero before the follow is made elsewhere.
        ScreenHost.waitFor(() -> "0".equals(following.getText().toString()));
        click(main, R.id.tabhost_nav_discover_item);
        Recorder r = new Recorder();
        // The follow goes straight through the API while another tab is shown, so only a refresh
        // on return can bring it into the header.
        API_User.followUser(2, true, r); // followed elsewhere while the tab is away
        // errno 0 is the success answer checked here.
        assertEquals(0, r.await().errno);
        click(main, R.id.tabhost_nav_me_item);
        // The count only changes if returning to the tab reloads the header.
        ScreenHost.waitFor(() -> "1".equals(following.getText().toString()));
    }

    @Test
    public void nicknameEditedFromTheMineHeaderShowsThere() throws Exception {
        main = AppStart.launch();
        ScreenHost.login(server, "13900000103");
        MainView mainView = AppStart.mainView(main);
        click(main, R.id.tabhost_nav_me_item);
        click(main, R.id.TV_NAME);
        UserinfoEditView edit = (UserinfoEditView) main.getTopView();
        java.io.File cropped = java.io.File.createTempFile("avatar", ".png"); // what CropView hands on
        // A few bytes are enough, because what is checked later is the stored avatar URL and not
        // the image itself.
        java.nio.file.Files.write(cropped.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // uploadAvatar is private, so it is called by reflection with the file's path, as the crop
        // result would be.
        ReflectionHelpers.callInstanceMethod(edit, "uploadAvatar",
                ReflectionHelpers.ClassParameter.from(String.class, cropped.getPath()));
        // Waits until the upload flag clears, so the save below runs only after the upload has
        // ended.
        ScreenHost.waitFor(() -> !(Boolean) ReflectionHelpers.getField(edit, "uploading"));
        ((EditText) main.findViewById(R.id.userinfo_edit_nickname)).setText("改过的名字");
        click(main, R.id.userinfo_edit_save);
        TextView name = (TextView) mainView.mineView.findViewById(R.id.TV_NAME);
        // The mine header, not the edit screen, has to show the new name.
        ScreenHost.waitFor(() -> "改过的名字".equals(name.getText().toString()));
        Recorder r = new Recorder();
        API_User.getUser(UserMgr.getInstance().getUid(), r, false);
        String avatar = r.await().json.getJSONObject("user").getString("avatar");
        // The stored avatar has to be a file on this server and no longer the default image; the
        // message prints the actual value on failure.
        assertTrue(avatar, avatar.startsWith(server.getHost() + "files/") && !avatar.endsWith("avatar_default.png"));
        // UserMgr's cached user has to hold the same avatar as the server.
        assertEquals(avatar, UserMgr.getInstance().getUser().avatar);
    }

    /**
     * Returns the index of the ListStateItem that wraps the user with this id, or -1; header rows
     * fail the type check and are skipped.
     */
    static int position(ListView list, int userId) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof ListStateItem && ((UserBean) ((ListStateItem<?>) item).data).id == userId) {
                return i;
            }
        }
        return -1;
    }

    /** The user's state counts as the server has them. */
    static JSONObject counts(int userId) throws Exception {
        Recorder r = new Recorder();
        API_User.getUser(userId, r, false);
        // Throws JSONException if the answer has no user object or no state object.
        return r.await().json.getJSONObject("user").getJSONObject("state");
    }
}
