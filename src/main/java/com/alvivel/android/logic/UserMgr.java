/*
 * 与服务器（及 stubs/server 替身）的约定：
 * - 登录后每个请求的 URL 带查询参数 uid 和 session（buildUrl / appendUserParams），未登录时不带。
 * - 登录、注册接口（user/loginbyphone、user/loginbypassword、user/regist 等）成功时
 *   data 为 {"user": {UserBean 的键}, "session": "..."}。
 * - user/refreshsession 成功时 data 为 {"session": "新会话", "user": {...}}；
 *   会话无效时 errno 为 ERR_SESSION_INVALID（1001），客户端随即退出登录。
 */
package com.alvivel.android.logic;

import android.content.Context;
import android.net.Uri;

import com.alvivel.android.logic.api.API_User;
import com.alvivel.android.logic.bean.UserBean;
import com.alvivel.android.view.ViewGT;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.PreferenceHelper;
import org.lorralix.runtime.event.EventManager;
import org.lorralix.util.StringUtil;

/**
 * 账号管理：当前登录用户和会话，保存在偏好设置里，重启后仍然有效。
 * <p>
 * 事件：登录成功 4097，退出登录 4098，用户资料更新 4099。
 */
public class UserMgr {

    /** 登录成功 */
    private static final int EVENT_LOGIN = 4097;
    /** 退出登录 */
    private static final int EVENT_LOGOUT = 4098;
    /** 用户资料更新 */
    private static final int EVENT_USER_UPDATE = 4099;

    /** 服务器判定会话无效的错误码 */
    public static final int ERR_SESSION_INVALID = 1001;

    /**
     * Preference keys for the saved user JSON and the session. Both must be non-empty at startup
     * for a login to be restored.
     */
    static final String PREF_USER = "UserMgr_user";
    static final String PREF_SESSION = "UserMgr_session";

    /**
     * 登录页的结果回调（在主线程调用）
     */
    public interface LoginListener {
        void onLoginSuccess();

        void onLoginFailed();

        void onLoginCancel();
    }

    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls still create a single
     * instance.
     */
    private static UserMgr instance;

    public static synchronized UserMgr getInstance() {
        if (instance == null) {
            instance = new UserMgr();
        }
        return instance;
    }

    // 当前用户；未登录时是一个空用户
    private UserBean user = new UserBean();
    // 会话；未登录时为空
    private String session;

    /**
     * 从偏好设置读出上次保存的登录状态
     */
    UserMgr() {
        // A login is restored only when both saved strings are present and the parsed user id is
        // positive. Any parse error falls back to the logged-out state instead of failing
        // construction.
        try {
            String s = PreferenceHelper.getInstance().getString(PREF_SESSION, "");
            String u = PreferenceHelper.getInstance().getString(PREF_USER, "");
            if (!StringUtil.isEmpty(s) && !StringUtil.isEmpty(u)) {
                UserBean saved = new UserBean().parseJson(new JSONObject(u));
                if (saved.id > 0) {
                    user = saved;
                    session = s;
                }
            }
        } catch (Exception e) {
            user = new UserBean();
            session = null;
        }
    }

    public boolean isLogin() {
        // Being logged in needs both a non-empty session and a positive id. onLogin and the
        // constructor set the two together, and logout clears both.
        return !StringUtil.isEmpty(session) && user.id > 0;
    }

    /** 同 {@link #isLogin()} */
    public boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * 当前用户，未登录时是空用户（id 为 0），不会是 null
     */
    public UserBean getUser() {
        return user;
    }

    public int getUserId() {
        // Gives 0 when logged out, so callers can treat 0 as "no user".
        return isLogin() ? user.id : 0;
    }

    /** 同 {@link #getUserId()} */
    public int getUid() {
        return getUserId();
    }

    /**
     * 保存改动过的当前用户，并通知资料更新
     */
    public void saveUser() {
        // Changes to the empty logged-out user are neither saved nor announced.
        if (!isLogin()) {
            return;
        }
        save();
        EventManager.getInstance().sendEvent(EVENT_USER_UPDATE, 0, 0, user);
    }

    /**
     * 处理登录或注册接口的应答数据 {"user": {...}, "session": "..."}：保存并发送登录事件。
     *
     * @return 数据完整、已登录时为 true
     */
    public boolean onLogin(JSONObject data) {
        if (data == null) {
            return false;
        }
        JSONObject userJo = data.optJSONObject("user");
        String newSession = data.optString("session", "");
        // Both the user object and a non-empty session are required; a reply missing either leaves
        // the current login untouched and returns false.
        if (userJo == null || StringUtil.isEmpty(newSession)) {
            return false;
        }
        UserBean newUser = new UserBean().parseJson(userJo);
        // An id of 0 or less is rejected, matching the rule in isLogin.
        if (newUser.id <= 0) {
            return false;
        }
        user = newUser;
        session = newSession;
        // The fields and preferences are updated before the event is sent, so listeners already
        // see the new login.
        save();
        // The event passes the new user id and the user along.
        EventManager.getInstance().sendEvent(EVENT_LOGIN, user.id, 0, user);
        return true;
    }

    /**
     * 退出登录：清除保存的会话，发送退出事件
     */
    public void logout() {
        // Captured before clearing, so the logout event goes out only when a login actually ended.
        // Calling logout twice clears preferences again but sends a single event.
        boolean wasLogin = isLogin();
        user = new UserBean();
        session = null;
        // Empty strings make the constructor treat the saved state as logged out on the next
        // start.
        PreferenceHelper.getInstance().putString(PREF_USER, "");
        PreferenceHelper.getInstance().putString(PREF_SESSION, "");
        PreferenceHelper.getInstance().commit();
        if (wasLogin) {
            EventManager.getInstance().sendEvent(EVENT_LOGOUT, 0, 0, null);
        }
    }

    /**
     * 向服务器刷新会话和用户资料；会话失效时退出登录
     */
    public void refreshUserInfo() {
        if (!isLogin()) {
            return;
        }
        // Remembered so the reply can be matched to the login that sent the request.
        final String requestSession = session;
        API_User.refreshSession(new JSONResponse() {
            @Override
            public void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
                // 期间已退出或换了账号时，丢弃这次应答
                if (!isLogin() || !requestSession.equals(session)) {
                    return;
                }
                if (errno == ERR_SESSION_INVALID) {
                    // Only this error code logs out; other errors keep the login as it is.
                    logout();
                    return;
                }
                if (errno != 0 || json == null) {
                    return;
                }
                String newSession = json.optString("session", "");
                if (!StringUtil.isEmpty(newSession)) {
                    // An empty session in the reply keeps the current session.
                    session = newSession;
                }
                JSONObject userJo = json.optJSONObject("user");
                if (userJo != null) {
                    UserBean newUser = new UserBean().parseJson(userJo);
                    // User data with a different id is ignored, so a reply cannot switch accounts,
                    // although the session may still be replaced. For example, current id 42 and
                    // reply id 7 update the session but keep user 42.
                    if (newUser.id == user.id) {
                        user = newUser;
                    }
                }
                // The user is saved and the update event is sent even when the reply carried
                // neither a session nor a user.
                save();
                EventManager.getInstance().sendEvent(EVENT_USER_UPDATE, 0, 0, user);
            }
        });
    }

    private void save() {
        PreferenceHelper.getInstance().putString(PREF_USER, user.toJson().toString());
        // Callers reach this only while logged in, so both values written are non-empty.
        PreferenceHelper.getInstance().putString(PREF_SESSION, session);
        PreferenceHelper.getInstance().commit();
    }

    /**
     * 已登录时返回 true；未登录时打开登录页，登录结果交给 listener（可为 null），返回 false
     */
    public static boolean checkLogin(Context context, LoginListener listener) {
        if (getInstance().isLogin()) {
            return true;
        }
        if (context != null) {
            // The login result comes later through the listener. A false return means "not logged
            // in yet", not "login failed".
            ViewGT.openPhoneQuickLogin(context, listener);
        }
        return false;
    }

    /**
     * 已登录时在 URL 上附加 uid 和 session 参数
     */
    public static String buildUrl(String url) {
        UserMgr mgr = getInstance();
        // A null URL comes back as null, and a logged-out call returns the URL unchanged.
        if (url == null || !mgr.isLogin()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Picks the separator. With no '?' it adds "?", after a trailing '?' or '&' it adds
        // nothing, and otherwise it adds "&". For example "x/exp" becomes "x/exp?uid=5&session=…"
        // and "x/list?a=1" becomes "x/list?a=1&uid=5&session=…".
        sb.append(url.indexOf('?') >= 0 ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?");
        sb.append("uid=").append(mgr.user.id);
        // The session is URI-encoded; the uid is a plain int and needs no encoding.
        sb.append("&session=").append(Uri.encode(mgr.session));
        return sb.toString();
    }

    /** 同 {@link #buildUrl(String)} */
    public static String appendUserParams(String url) {
        return buildUrl(url);
    }
}
