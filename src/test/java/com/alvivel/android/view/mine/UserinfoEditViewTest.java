/*
 * Saves a profile edit against a StubServer with a user logged in. The first save uses a blank
 * nickname, which must be refused with the empty-nickname toast. A valid nickname and the female
 * choice are then saved. The result is checked twice: in UserMgr's user and in a fresh getUser
 * answer from the server. The @After hook logs out before stopping the server, so the shared
 * UserMgr does not keep this user for the next test.
 */
package com.alvivel.android.view.mine;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_User;
import com.alvivel.android.view.ScreenHost;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.http.Recorder;
import org.lorralix.runtime.RT;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserinfoEditViewTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
        ScreenHost.login(server, "13900000073");
    }

    @After
    public void stop() {
        UserMgr.getInstance().logout();
        server.stop();
    }

    @Test
    public void blankNicknameIsRefusedAndSavedProfileReachesServerAndUserMgr() throws Exception {
        android.app.Activity activity = ScreenHost.open(UserinfoEditView.class, new ViewParam("编辑资料"));
        EditText nickname = (EditText) activity.findViewById(R.id.userinfo_edit_nickname);
        // A single space must count as blank, so the check cannot be a plain length test.
        nickname.setText(" ");
        activity.findViewById(R.id.userinfo_edit_save).performClick();
        assertEquals(RT.getString(R.string.userinfo_edit_nickname_empty), ShadowToast.getTextOfLatestToast());

        nickname.setText("新名字");
        activity.findViewById(R.id.userinfo_edit_female).performClick();
        ScreenHost.clickLater();
        activity.findViewById(R.id.userinfo_edit_save).performClick();
        // Waits on the shared user, which changes only after the save request has answered.
        ScreenHost.waitFor(() -> "新名字".equals(UserMgr.getInstance().getUser().nickname));

        Recorder fromServer = new Recorder();
        // The server is asked directly, so the check does not rest on the local copy the save just
        // updated.
        API_User.getUser(UserMgr.getInstance().getUid(), fromServer, false);
        assertEquals("新名字", fromServer.await().json.getJSONObject("user").getString("nickname"));
        // Gender 2 is what the female button's choice reaches the server as.
        assertEquals(2, fromServer.json.getJSONObject("user").getInt("gender"));
    }
}
