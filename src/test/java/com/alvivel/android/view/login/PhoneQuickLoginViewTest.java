/*
 * Drives the login page and the password reset in settings through their views against StubServer,
 * reading outcomes from Toast text, from a LoginListener passed in as the page's parameter, and
 * from UserMgr. The first test covers a refused code, the server's message in a Toast, and
 * registration that logs in. The second resets the password while logged in, then shows the old
 * password refused and the new one accepted. Every tap resets the click guards first so
 * back-to-back taps are not dropped.
 */
package com.alvivel.android.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.view.ScreenHost;
import com.alvivel.android.view.setting.SettingView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lorralix.view.manager.ViewParam;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Login page rules against the server stand-in: refusals carry the server's message; register; reset password. */
@RunWith(RobolectricTestRunner.class)
public class PhoneQuickLoginViewTest {
    private StubServer server;
    private final List<String> results = new ArrayList<>();
    /**
     * Records each outcome the login page reports, in order, so a test can check both the count
     * and the order of calls.
     */
    private final UserMgr.LoginListener listener = new UserMgr.LoginListener() {
        public void onLoginSuccess() { results.add("success"); }
        public void onLoginFailed() { results.add("failed"); }
        public void onLoginCancel() { results.add("cancel"); }
    };

    @Before
    public void start() throws Exception {
        server = StubServer.start(StubServer.DEFAULT_PORT);
    }

    @After
    public void stop() {
        UserMgr.getInstance().logout();
        server.stop();
    }

    private Activity openLogin() {
        ViewParam param = new ViewParam();
        param.data = listener;
        return ScreenHost.open(PhoneQuickLoginView.class, param);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // Resetting the guards before each tap keeps consecutive taps on the same page from being
        // ignored.
        ScreenHost.clickLater();
        a.findViewById(id).performClick();
    }

    /** Asks the server for a code from the page's button and returns it. */
    private String requestCode(Activity a, int phoneId, int buttonId, String phone) throws Exception {
        type(a, phoneId, phone);
        click(a, buttonId);
        // Waits until the server has issued a code for this number, which proves the button sent
        // the request.
        ScreenHost.waitFor(() -> server.lastVcode(phone) != null);
        return server.lastVcode(phone);
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessageThenRegisteringLogsIn() throws Exception {
        Activity login = openLogin();
        String code = requestCode(login, R.id.login_phone_edit, R.id.login_get_code_button, "13900000111");
        // Picks whichever of the two fixed codes differs from the issued one, so the code is
        // always wrong.
        type(login, R.id.login_code_edit, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.login_submit_button);
        ScreenHost.waitFor(() -> results.size() == 1);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("failed"), results);
        assertFalse(UserMgr.getInstance().isLogin());
        // A refusal reports failed once, keeps the user logged out and leaves the page open for
        // another try.
        assertFalse(login.isFinishing());

        // Switches the page to register mode; the code issued earlier is reused for registering.
        click(login, R.id.login_register_text);
        type(login, R.id.login_code_edit, code);
        type(login, R.id.login_password_edit, "secret1");
        click(login, R.id.login_submit_button);
        ScreenHost.waitFor(login::isFinishing);
        assertEquals(List.of("failed", "success"), results);
        // The new user's nickname is a fixed prefix plus the phone's last four digits, 0111 here.
        assertEquals("用户0111", UserMgr.getInstance().getUser().nickname);
    }

    @Test
    public void passwordResetFromSettingsIsTheOneThatLogsIn() throws Exception {
        // Logs in first, then opens settings; the reset form is reached from the account security
        // row inside the same activity.
        ScreenHost.login(server, "13900000112");
        Activity settings = ScreenHost.open(SettingView.class, new ViewParam("设置"));
        click(settings, R.id.setting_account_security_row);
        String code = requestCode(settings, R.id.reset_phone_edit, R.id.reset_get_code_button, "13900000112");
        type(settings, R.id.reset_code_edit, code);
        type(settings, R.id.reset_password_edit, "newpass1");
        type(settings, R.id.reset_confirm_edit, "newpass1");
        click(settings, R.id.reset_submit_button);
        ScreenHost.waitFor(() -> "密码已修改".equals(ShadowToast.getTextOfLatestToast()));
        // Once the reset succeeds the form closes and SettingView is the top view again.
        assertTrue(((org.lorralix.view.manager.BaseActivity) settings).getTopView() instanceof SettingView);
        // Logs out so that the login page below has to use a password.
        UserMgr.getInstance().logout();

        Activity login = openLogin();
        // Switches the page to password login.
        click(login, R.id.login_switch_mode_text);
        type(login, R.id.login_phone_edit, "13900000112");
        type(login, R.id.login_password_edit, "oldpass1");
        click(login, R.id.login_submit_button);
        ScreenHost.waitFor(() -> results.size() == 1);
        // The old password is refused with the server's message, and the listener records failed.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_password_edit, "newpass1");
        click(login, R.id.login_submit_button);
        ScreenHost.waitFor(login::isFinishing);
        // The new password logs in and finishes the page, so the listener ends with failed then
        // success.
        assertEquals(List.of("failed", "success"), results);
        assertTrue(UserMgr.getInstance().isLogin());
    }
}
