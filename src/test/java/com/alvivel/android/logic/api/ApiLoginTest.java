/*
 * Runs the phone-code login flow over HTTP against StubServer on its default port. An anonymous
 * comment is refused, a code is requested and read back from the server, a wrong code is refused,
 * the right code logs in, and the stored session then lets a comment be posted and read back with
 * the user's id as its author. Each call gets its own Recorder, whose await blocks for the reply
 * and exposes errno and json. The after-hook logs out and stops the server so the next test starts
 * with no session and a free port.
 */
package com.alvivel.android.logic.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.CommentBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.http.Recorder;
import org.lorralix.runtime.RT;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.StubServer;

/** API classes against the server stand-in at the default base URL. */
@RunWith(RobolectricTestRunner.class)
public class ApiLoginTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        RT.init(RuntimeEnvironment.getApplication());
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stop() {
        UserMgr.getInstance().logout();
        server.stop();
    }

    @Test
    public void vcodeLoginThenSessionCarriesAuthenticatedCalls() throws Exception {
        String phone = "13900000042";
        Recorder anonymous = new Recorder();
        API_Comment.postComment(1, 0, 0, "匿名评论", anonymous);
        // With no session, the server answers ERR_LOGIN.
        assertEquals(StubServer.ERR_LOGIN, anonymous.await().errno);

        Recorder vcode = new Recorder();
        API_User.getVcode(phone, "86", vcode);
        assertEquals(0, vcode.await().errno);
        // Reads the code the server issued for this phone number, so the test needs no other
        // channel to learn it.
        String code = server.lastVcode(phone);

        Recorder wrong = new Recorder();
        // Prefixing "x" makes the code differ from the issued one whatever digits it has.
        API_User.loginByPhone(phone, "x" + code, wrong);
        assertEquals(StubServer.ERR_AUTH, wrong.await().errno);

        Recorder login = new Recorder();
        API_User.loginByPhone(phone, code, login);
        assertEquals(0, login.await().errno);
        // Handing the reply JSON to onLogin stores the session that the following postComment
        // needs.
        assertTrue(UserMgr.getInstance().onLogin(login.json));

        Recorder post = new Recorder();
        API_Comment.postComment(1, 0, 0, "新人报到", post);
        assertEquals(0, post.await().errno);

        Recorder list = new Recorder();
        API_Comment.getFeedComments(1, 0, 0, 0, 20, list, false);
        ArrayList<CommentBean> comments = CommentBean.parseList(list.await().json.optJSONArray("comments"));
        // The comment just posted is expected first in the returned list, and its author must be
        // the logged-in user.
        assertEquals("新人报到", comments.get(0).content);
        assertEquals(UserMgr.getInstance().getUserId(), comments.get(0).author.id);
    }
}
