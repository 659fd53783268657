/*
 * Wraps each user-account endpoint of the server in a static method that shares no state with the
 * others. Every method appends an endpoint name to the user base URL from API_Serviceinfo and
 * passes that URL through UserMgr.buildUrl. It then packs its arguments into an HttpParam and
 * hands the request to HttpUtil together with the caller's JSONResponse, which receives the
 * result. The phone-based flows expect a code that getVcode has already requested. Passwords are
 * turned into MD5 digests with MD5Util first, so these methods never send the plain password.
 */
package com.alvivel.android.logic.api;

import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.bean.UserBean;

import org.lorralix.http.HttpParam;
import org.lorralix.http.HttpUtil;
import org.lorralix.http.JSONResponse;
import org.lorralix.util.MD5Util;

/**
 * 用户信息接口
 * 
 */
public class API_User {

    /**
     * Every endpoint URL in this class starts from this one base, so changing USER_URL moves all
     * of these calls at once.
     */
    public static String getBaseUrl() {
        return API_Serviceinfo.USER_URL;
    }

    /**
     * Registers with a phone number, the verification code requested through getVcode and a
     * password.
     */
    public static void registByPhone(String phone, String vcode, String password, JSONResponse response) {
        String baseUrl = getBaseUrl();
        String url = baseUrl + "regist";
        // registByPhone, loginByPassword and updatePassword all hash the password the same way; if
        // one of them sent it differently, the value stored at registration and the value sent
        // later would no longer match.
        String encryptPassword = MD5Util.md5(password);

        // Every method passes the finished endpoint URL through UserMgr.buildUrl before sending; a
        // new endpoint should do the same so its URL is built like the others.
        url = UserMgr.buildUrl(url);

        HttpParam param = new HttpParam();
        param.put("phone", phone);
        param.put("vcode", vcode);
        param.put("password", encryptPassword);
        HttpUtil.post(url, param, response);
    }

    /**
     * Logs in with the phone number and verification code only; no password is involved.
     */
    public static void loginByPhone(String phone, String vcode, JSONResponse response) {
        String baseUrl = getBaseUrl();
        String url = baseUrl + "loginbyphone";
        url = UserMgr.buildUrl(url);

        HttpParam param = new HttpParam();
        param.put("phone", phone);
        param.put("vcode", vcode);
        HttpUtil.post(url, param, response);
    }

    public static void loginByPassword(String phone, String password, JSONResponse response) {
        String baseUrl = getBaseUrl();
        String encryptPassword = MD5Util.md5(password);

        String url = baseUrl + "loginbypassword";
        url = UserMgr.buildUrl(url);

        HttpParam param = new HttpParam();
        param.put("phone", phone);
        param.put("password", encryptPassword);
        HttpUtil.post(url, param, response);
    }

    /**
     * Forwards the third-party access token, open id and union id exactly as given, without
     * hashing.
     */
    public static void loginByWx(String accesstoken, String openid, String unionId, JSONResponse response) {
        String baseUrl = getBaseUrl();
        String url = baseUrl + "loginbywx";
        url = UserMgr.buildUrl(url);

        HttpParam param = new HttpParam();
        param.put("accesstoken", accesstoken);
        param.put("openid", openid);
        param.put("unionid", unionId);

        HttpUtil.post(url, param, response);
    }

    /**
     * Same shape as loginByWx, except that the third value is sent under "pf" instead of
     * "unionid".
     */
    public static void loginByQq(String accesstoken, String openid, String pf, JSONResponse response) {
        String baseUrl = getBaseUrl();
        String url = baseUrl + "loginbyqq";
        url = UserMgr.buildUrl(url);

        HttpParam param = new HttpParam();
        param.put("accesstoken", accesstoken);
        param.put("openid", openid);
        param.put("pf", pf);

        HttpUtil.post(url, param, response);
    }

    /** 注册和登录时，第一步获取验证码 */
    public static void getVcode(String phone, String pcode, JSONResponse response) {
        String baseUrl = getBaseUrl();
        String url = baseUrl + "getvcode";
        url = UserMgr.buildUrl(url);

        HttpParam param = new HttpParam();
        param.put("phone", phone);
        param.put("pcode", pcode);

        HttpUtil.post(url, param, response);
    }

    /**
     * Sets a new password using a verification code rather than the old password; the new one is
     * hashed before it is sent.
     */
    public static void updatePassword(String phone, String vcode, String password, JSONResponse response) {
        String baseUrl = getBaseUrl();
        String encryptPassword = MD5Util.md5(password);
        String url = baseUrl + "updatepassword";
        url = UserMgr.buildUrl(url);

        HttpParam param = new HttpParam();
        param.put("phone", phone);
        param.put("vcode", vcode);
        param.put("password", encryptPassword);

        HttpUtil.post(url, param, response);
    }

    /**
     * Sends a GET request with an empty parameter set.
     */
    public static void refreshSession(JSONResponse response) {
        String baseUrl = getBaseUrl();
        String url = baseUrl + "refreshsession";
        url = UserMgr.buildUrl(url);

        HttpParam param = new HttpParam();
        HttpUtil.get(url, param, response);
    }

    /**
     * updateUser must not be null, because its fields are read directly.
     */
    public static void updateUser(UserBean updateUser, JSONResponse response) {
        String baseUrl = getBaseUrl();
        String url = baseUrl + "update";
        url = UserMgr.buildUrl(url);

        HttpParam param = new HttpParam();
        param.put("id", updateUser.id);
        param.put("nickname", updateUser.nickname);
        param.put("gender", updateUser.gender);
        // birthday is held in milliseconds and sent in seconds, and integer division drops the
        // remainder: 1500 becomes 1.
        param.put("birthday", updateUser.birthday / 1000);
        param.put("avatar", updateUser.avatar);
        param.put("signture", updateUser.signature);
        HttpUtil.post(url, param, response);
    }

    /**
     * Registration through a third-party account also binds a phone number, so it sends the token
     * fields together with the phone number and verification code.
     */
    public static void registByQq(String accesstoken, String openid, String pf, String phone, String vcode, JSONResponse response) {
        String baseUrl = getBaseUrl();
        String url = baseUrl + "registbyqq";
        url = UserMgr.buildUrl(url);

        HttpParam param = new HttpParam();
        param.put("accesstoken", accesstoken);
        param.put("openid", openid);
        param.put("pf", pf);
        param.put("phone", phone);
        param.put("vcode", vcode);
        HttpUtil.post(url, param, response);
    }

    public static void registByWx(String accesstoken, String openid, String unionId, String phone, String vcode, JSONResponse response) {
        String baseUrl = getBaseUrl();
        String url = baseUrl + "registbywx";
        url = UserMgr.buildUrl(url);

        HttpParam param = new HttpParam();
        param.put("accesstoken", accesstoken);
        param.put("openid", openid);
        param.put("unionid", unionId);
        param.put("phone", phone);
        param.put("vcode", vcode);
        HttpUtil.post(url, param, response);
    }

    /**
     * This method and the two list methods use the five-argument HttpUtil.get, so the caller
     * chooses isAsync; the final true is passed to HttpUtil unchanged.
     */
    public static void getUser(int userId, JSONResponse response, boolean isAsync) {
        String baseUrl = getBaseUrl();
        String url = baseUrl + "get";
        url = UserMgr.buildUrl(url);

        HttpParam param = new HttpParam();
        param.put("userid", userId);
        HttpUtil.get(url, param, response, isAsync, true);
    }

    /**
     * page and pagesize are passed through without any checks.
     */
    public static void getFansList(int userId, int mPageIndex, int mPageSize, JSONResponse response, boolean isAsync) {
        String baseUrl = getBaseUrl();
        String url = baseUrl + "fanslist";
        url = UserMgr.buildUrl(url);

        HttpParam param = new HttpParam();
        param.put("userid", userId);
        param.put("page", mPageIndex);
        param.put("pagesize", mPageSize);
        HttpUtil.get(url, param, response, isAsync, true);
    }

    public static void getMyFollowList(int userId, int mPageIndex, int mPageSize, JSONResponse response, boolean isAsync) {
        String baseUrl = getBaseUrl();
        String url = baseUrl + "myfollowlist";
        url = UserMgr.buildUrl(url);

        HttpParam param = new HttpParam();
        param.put("userid", userId);
        param.put("page", mPageIndex);
        param.put("pagesize", mPageSize);
        HttpUtil.get(url, param, response, isAsync, true);
    }

    public static void followUser(int userId, boolean isFollow, JSONResponse response) {
        String baseUrl = getBaseUrl();
        String url = baseUrl + "follow";
        url = UserMgr.buildUrl(url);

        HttpParam param = new HttpParam();
        param.put("userid", userId);
        // The boolean is sent as 1 to follow and 0 to unfollow.
        param.put("follow", isFollow ? 1 : 0);
        HttpUtil.post(url, param, response);
    }
}
