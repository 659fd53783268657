/*
 * Checks phone and password format and requests a verification code through API_User.getVcode,
 * then runs a countdown on the button it was given. send disables the button and sets requesting;
 * a successful response sets secondsLeft and calls run directly, and run reposts itself every
 * second until the count runs out and restores the button. The owning page must call stop when it
 * closes, since pending callbacks are queued on the button.
 */
package com.alvivel.android.view.login;

import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.api.API_User;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.runtime.RT;
import org.lorralix.util.StringUtil;
import org.lorralix.widget.ToastHelper;

/**
 * 登录页和修改密码页共用：检查手机号，请求验证码，按钮倒计时 60 秒后才能再次获取。
 */
class VcodeSender implements Runnable {

    /** 手机号所属国家的区号 */
    static final String COUNTRY_CODE = "86";
    static final int COUNTDOWN_SECONDS = 60;

    private final TextView button;
    /**
     * Above zero means a countdown is running, and send then ignores every call.
     */
    private int secondsLeft = 0;
    private boolean requesting = false;

    VcodeSender(TextView button) {
        this.button = button;
    }

    /** 11 位、以 1 开头的手机号 */
    static boolean isPhone(String phone) {
        // matches needs the whole string to fit: a 1 followed by exactly ten digits, so a leading
        // +86 or a space fails.
        return phone != null && phone.matches("1\\d{10}");
    }

    /** 6 到 20 位的密码 */
    static boolean isPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 20;
    }

    /** 错误提示：服务器的说明，没有时用通用的网络错误 */
    static void showError(String errmsg) {
        ToastHelper.show(StringUtil.isEmpty(errmsg) ? RT.getString(R.string.error_net) : errmsg);
    }

    /**
     * 向 phone 发送验证码；倒计时中或请求中时忽略
     */
    void send(String phone) {
        if (requesting || secondsLeft > 0) {
            return;
        }
        if (!isPhone(phone)) {
            ToastHelper.show("请输入正确的手机号");
            return;
        }
        requesting = true;
        button.setEnabled(false);
        API_User.getVcode(phone, COUNTRY_CODE, new JSONResponse() {
            @Override
            public void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
                requesting = false;
                if (errno == 0) {
                    ToastHelper.show("验证码已发送");
                    secondsLeft = COUNTDOWN_SECONDS;
                    // The first run shows 60 at once and leaves 59; 60 labels later, about 60
                    // seconds on, secondsLeft is 0 and run restores the button.
                    run();
                } else {
                    // The button stays disabled through the whole countdown; it is re-enabled only
                    // here on failure or when run finishes.
                    button.setEnabled(true);
                    showError(errmsg);
                }
            }
        });
    }

    /** 每秒走一次倒计时 */
    @Override
    public void run() {
        if (secondsLeft <= 0) {
            button.setEnabled(true);
            button.setText(R.string.login_get_code);
            return;
        }
        button.setText(secondsLeft + "秒后重新获取");
        secondsLeft--;
        button.postDelayed(this, 1000);
    }

    /** 页面关闭时停止倒计时 */
    void stop() {
        button.removeCallbacks(this);
        // Zeroing secondsLeft lets send work again, but the button's enabled state and text are
        // left as they were.
        secondsLeft = 0;
    }
}
