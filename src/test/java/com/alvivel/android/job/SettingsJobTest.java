/*
 * Drives the settings screen and the help and feedback screens against a stub server. setUp logs
 * in before launching, then clicks the tab with id tabhost_nav_me_item and the settings button, so
 * each test starts on settings as a logged-in user. click() is the shared way to press a view, and
 * confirm() presses the confirm button of the latest dialog. The first test opens each settings
 * row in turn, clears the shown cache size and logs out. The second test uploads an image with a
 * feedback and checks it in the history next to an answered one.
 */
package com.alvivel.android.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivel.android.AppStart;
import com.alvivel.android.R;
import com.alvivel.android.activity.MainActivity;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.FeedbackBean;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.login.ResetPasswordView;
import com.alvivel.android.view.mine.MyFeedbackListview;
import com.alvivel.android.view.setting.FeedBackView;
import com.alvivel.android.view.setting.HelpAndFeedBackView;
import com.alvivel.android.view.setting.SettingVideoAutoPlayView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.adapter.ListStateItem;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/** Settings, help and feedback, from the app's start (seed user 1 logged in). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    StubServer server;
    /**
     * Launched in setUp; its decor view is detached from the window manager in tearDown.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppStart.server();
        // Logging in before launch means the app starts already logged in.
        ScreenHost.login(server, "13800000001");
        main = AppStart.launch();
        click(R.id.tabhost_nav_me_item);
        click(R.id.settingsButton);
    }

    @After
    public void tearDown() {
        server.stop();
        main.getWindowManager().removeViewImmediate(main.getWindow().getDecorView());
        UserMgr.getInstance().logout();
    }

    /**
     * Calls ScreenHost.clickLater, then clicks the view found by id anywhere in the activity's
     * window, so the id must be found on the screen currently shown.
     */
    void click(int id) {
        ScreenHost.clickLater();
        main.findViewById(id).performClick();
    }

    /**
     * Must follow a click that opened a dialog; otherwise the latest dialog is an older one or
     * null.
     */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.common_tip_dialog_confirm).performClick();
    }

    @Test
    public void rowsOpenTheirScreensClearingDropsTheShownSizeAndLogoutHidesItsRow() throws Exception {
        // Row ids pair by index with the classes in opened; by the code, the row with id
        // setting_clear_cache_row opens HelpAndFeedBackView.
        int[] rows = {R.id.setting_account_security_row, R.id.setting_video_auto_play_row,
                R.id.setting_clear_cache_row};
        Class<?>[] opened = {ResetPasswordView.class, SettingVideoAutoPlayView.class, HelpAndFeedBackView.class};
        for (int i = 0; i < rows.length; i++) {
            click(rows[i]);
            assertEquals(opened[i], main.getTopView().getClass());
            // goBack returns to settings before the next row is clicked.
            main.goBack();
        }
        TextView size = (TextView) main.findViewById(R.id.setting_current_cache_text);
        ScreenHost.waitFor(() -> !"0B".equals(size.getText().toString())); // the app's HTTP cache
        // The clearing control is setting_clear_cache_none, not the row of the same prefix.
        click(R.id.setting_clear_cache_none);
        confirm();
        // The toast marks the end of clearing; only then is the label checked for "0B".
        ScreenHost.waitFor(() -> "缓存清理完毕".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0B", size.getText().toString());

        click(R.id.setting_logout_row);
        confirm();
        assertFalse(UserMgr.getInstance().isLogin());
        // After logout the logout row is hidden with GONE, not merely made invisible.
        assertEquals(View.GONE, main.findViewById(R.id.setting_logout_row).getVisibility());
    }

    @Test
    public void feedbackWithAnImageIsSentAndListedBesideTheAnsweredOne() throws Exception {
        // The same row as above opens help, whose web view must load the server's help path.
        click(R.id.setting_clear_cache_row);
        WebView help = (WebView) main.findViewById(R.id.help_webview);
        assertEquals(server.getHost() + "app/mobile/help", shadowOf(help).getLastLoadedUrl());
        click(R.id.help_feedback_btn);
        FeedBackView feedback = (FeedBackView) main.getTopView();
        // Temporary file holding the first four bytes of the PNG signature.
        File shot = File.createTempFile("shot", ".png"); // what the image chooser hands on
        Files.write(shot.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        FeedBackView.ImageAdapter images = ReflectionHelpers.getField(feedback, "adapter");
        // The path goes in a mutable ArrayList; getUploadedUrls stays null until the upload ends,
        // which the next line polls for.
        images.addAndUpload(new ArrayList<>(List.of(shot.getPath())));
        ScreenHost.waitFor(() -> images.getUploadedUrls() != null);
        ((TextView) main.findViewById(R.id.feedback_content)).setText("上传卡住了");
        click(R.id.feedback_submit);
        // After submitting, the app returns to HelpAndFeedBackView.
        ScreenHost.waitFor(() -> main.getTopView() instanceof HelpAndFeedBackView);

        click(R.id.help_history_btn);
        ListView list = ((MyFeedbackListview) main.getTopView()).listView;
        ScreenHost.waitFor(() -> list.getCount() == 4); // spacer, the new one and the seed's, load-more footer
        // Position 1 is the new feedback, right after the spacer at position 0.
        FeedbackBean sent = (FeedbackBean) ((ListStateItem<?>) list.getItemAtPosition(1)).data;
        assertEquals("上传卡住了", sent.content);
        assertEquals(List.of(images.getUploadedUrls()), sent.pictures);
        // The stored picture URL lies under the stub server's "files/" path.
        assertTrue(sent.pictures.get(0).startsWith(server.getHost() + "files/"));
        ViewGroup shown = (ViewGroup) list.getAdapter().getView(1, null, list).findViewById(R.id.ll_image);
        // With one picture, the first image slot is shown and the second is GONE.
        assertEquals(View.VISIBLE, shown.getChildAt(0).getVisibility());
        assertEquals(View.GONE, shown.getChildAt(1).getVisibility());
        // Position 2 is the older feedback; its tv_contact shows the reply text and its replies
        // block is visible.
        View answered = list.getAdapter().getView(2, null, list);
        assertEquals("已优化，谢谢反馈", ((TextView) answered.findViewById(R.id.tv_contact)).getText().toString());
        assertEquals(View.VISIBLE, answered.findViewById(R.id.ll_replies).getVisibility());
    }
}
