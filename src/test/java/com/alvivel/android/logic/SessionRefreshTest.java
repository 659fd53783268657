/*
 * Logs in on a stub server it starts itself on the default port, changes the user on the server,
 * and checks that refreshUserInfo takes the change both in memory and in what a new UserMgr loads.
 * Restarting the server then makes the next refresh end the login, again both in memory and as
 * stored.
 */
package com.alvivel.android.logic;

import static org.junit.Assert.assertEquals;

import com.alvivel.android.logic.api.API_User;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ScreenHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.http.Recorder;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** Refreshing the session takes the server's user; a session the server no longer knows ends the login. */
@RunWith(RobolectricTestRunner.class)
public class SessionRefreshTest {
    private StubServer server;

    @After
    public void stop() {
        UserMgr.getInstance().logout();
        server.stop();
    }

    @Test
    public void refreshTakesTheServersUserUntilTheServerForgetsTheSession() throws Exception {
        // The server is started here on the default port rather than through AppStart.server().
        server = StubServer.start(StubServer.DEFAULT_PORT);
        ScreenHost.login(server, "13900000121");
        UserMgr mgr = UserMgr.getInstance();
        // A copy made by a JSON round trip, so changing its nickname leaves the manager's own user
        // untouched.
        UserBean changed = new UserBean().parseJson(mgr.getUser().toJson());
        changed.nickname = "别处改的";
        Recorder update = new Recorder();
        API_User.updateUser(changed, update);
        // errno 0 marks the update as accepted by the server.
        assertEquals(0, update.await().errno);

        mgr.refreshUserInfo();
        ScreenHost.waitFor(() -> "别处改的".equals(mgr.getUser().nickname));
        // A new UserMgr loads the stored user, which shows the refresh also saved the change.
        assertEquals("别处改的", new UserMgr().getUser().nickname);

        server.stop();
        // The restarted server no longer knows the session from the login.
        server = StubServer.start(StubServer.DEFAULT_PORT);
        mgr.refreshUserInfo();
        ScreenHost.waitFor(() -> !mgr.isLogin());
        // A new UserMgr also sees the user as logged out, so the logout was stored.
        assertEquals(false, new UserMgr().isLogin());
    }
}
