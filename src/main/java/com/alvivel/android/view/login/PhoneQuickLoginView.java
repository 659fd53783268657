/*
 * Runs phone sign-in in one view, with three modes that show or hide the code and password inputs.
 * Submit checks the input for the current mode, calls the matching API_User method, and every mode
 * shares loginResponse, which passes the reply to UserMgr.onLogin and reports the outcome to an
 * optional listener. The requesting flag blocks overlapping submits. loginSucceeded and
 * resultReported make sure success or cancel is reported at most once, and cancel is sent from
 * onRelease only if no success came first.
 */
package com.alvivel.android.view.login;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.UserMgr;
import com.alvivel.android.logic.api.API_User;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.util.ClickUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;

/**
 * 手机号登录：验证码登录、密码登录、注册（手机号 + 验证码 + 密码）。
 * viewParam.data 可以是 UserMgr.LoginListener：登录成功时 onLoginSuccess，某次登录失败时 onLoginFailed，
 * 没有登录就关闭时 onLoginCancel。
 */
public class PhoneQuickLoginView extends BaseView implements View.OnClickListener {

    /** 验证码登录 */
    static final int MODE_CODE = 0;
    /** 密码登录 */
    static final int MODE_PASSWORD = 1;
    /** 注册 */
    static final int MODE_REGISTER = 2;

    private TextView closeButton;
    private TextView titleText;
    private EditText phoneEdit;
    private View codeLayout;
    private EditText codeEdit;
    private TextView getCodeButton;
    private EditText passwordEdit;
    private TextView submitButton;
    private TextView switchModeText;
    private TextView forgetText;
    private TextView registerText;

    /**
     * Created in onCreateView and stopped in onRelease; it sends codes for getCodeButton.
     */
    private VcodeSender vcodeSender;

    /**
     * loginResponse reads the mode at reply time to choose its toast text.
     */
    int mode = MODE_CODE;
    boolean requesting = false;
    boolean loginSucceeded = false;
    /**
     * Set once success or cancel has been sent. Failures do not set it, so several onLoginFailed
     * calls can come before the final result.
     */
    private boolean resultReported = false;

    public PhoneQuickLoginView(Context context, ViewParam param) {
        super(context, param);
    }

    private void initViews() {
        closeButton = (TextView) findViewById(R.id.login_close_button);
        titleText = (TextView) findViewById(R.id.login_title_text);
        phoneEdit = (EditText) findViewById(R.id.login_phone_edit);
        codeLayout = findViewById(R.id.login_code_layout);
        codeEdit = (EditText) findViewById(R.id.login_code_edit);
        getCodeButton = (TextView) findViewById(R.id.login_get_code_button);
        passwordEdit = (EditText) findViewById(R.id.login_password_edit);
        submitButton = (TextView) findViewById(R.id.login_submit_button);
        switchModeText = (TextView) findViewById(R.id.login_switch_mode_text);
        forgetText = (TextView) findViewById(R.id.login_forget_text);
        registerText = (TextView) findViewById(R.id.login_register_text);
    }

    @Override
    public void onCreateView() {
        setContentView(R.layout.view_phone_quick_login);
        initViews();
        vcodeSender = new VcodeSender(getCodeButton);

        closeButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        switchModeText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        // Starting in code mode also sets every label and visibility to match.
        setMode(MODE_CODE);
    }

    /**
     * 切换模式：验证码登录只要验证码，密码登录只要密码，注册两者都要
     */
    void setMode(int mode) {
        this.mode = mode;
        // Code mode shows only the code, password mode only the password, and register shows both.
        // forgetText appears only in password mode. switchModeText is hidden in register, which is
        // left through registerText.
        codeLayout.setVisibility(mode == MODE_PASSWORD ? GONE : VISIBLE);
        passwordEdit.setVisibility(mode == MODE_CODE ? GONE : VISIBLE);
        forgetText.setVisibility(mode == MODE_PASSWORD ? VISIBLE : GONE);
        switchModeText.setVisibility(mode == MODE_REGISTER ? GONE : VISIBLE);
        switchModeText.setText(mode == MODE_PASSWORD ? R.string.login_by_code : R.string.login_by_password);
        registerText.setText(mode == MODE_REGISTER ? R.string.login_to_login : R.string.login_to_register);
        titleText.setText(mode == MODE_REGISTER ? R.string.login_register_title : R.string.login_title);
        submitButton.setText(mode == MODE_REGISTER ? R.string.login_register_submit : R.string.login_submit);
    }

    @Override
    public void onClick(View v) {
        // Close is handled before the fast-click check, so it always responds.
        if (v == closeButton) {
            hideSoftInput(phoneEdit, codeEdit, passwordEdit);
            goBack();
            return;
        }
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (v == getCodeButton) {
            vcodeSender.send(phoneEdit.getText().toString().trim());
        } else if (v == submitButton) {
            submit();
        } else if (v == switchModeText) {
            // Toggles between code and password login. switchModeText is hidden in register mode,
            // so this runs only in the two login modes.
            setMode(mode == MODE_PASSWORD ? MODE_CODE : MODE_PASSWORD);
        } else if (v == registerText) {
            // Register toggles with code mode, so leaving register always lands in code login.
            setMode(mode == MODE_REGISTER ? MODE_CODE : MODE_REGISTER);
        } else if (v == forgetText) {
            getController().showView(ResetPasswordView.class, null);
        }
    }

    /**
     * 检查输入后按当前模式登录或注册
     */
    void submit() {
        // Ignores further submits until loginResponse clears requesting.
        if (requesting) {
            return;
        }
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // The password is not trimmed, so spaces count toward the length check.
        String password = passwordEdit.getText().toString();
        if (!VcodeSender.isPhone(phone)) {
            ToastHelper.show("请输入正确的手机号");
            return;
        }
        // Code login and register need a code; password login skips this check.
        if (mode != MODE_PASSWORD && code.length() == 0) {
            ToastHelper.show("请输入验证码");
            return;
        }
        // Password login and register need a valid password; code login skips this check.
        if (mode != MODE_CODE && !VcodeSender.isPassword(password)) {
            ToastHelper.show("请输入6-20位的密码");
            return;
        }
        // Set only after the checks pass, so rejected input leaves the button enabled.
        requesting = true;
        submitButton.setEnabled(false);
        switch (mode) {
            case MODE_PASSWORD:
                API_User.loginByPassword(phone, password, loginResponse);
                break;
            case MODE_REGISTER:
                API_User.registByPhone(phone, code, password, loginResponse);
                break;
            default:
                API_User.loginByPhone(phone, code, loginResponse);
                break;
        }
    }

    final JSONResponse loginResponse = new JSONResponse() {
        @Override
        public void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
            // Cleared on every reply, success or failure, so the user can try again.
            requesting = false;
            submitButton.setEnabled(true);
            UserMgr.LoginListener listener = getListener();
            // errno 0 is not enough: UserMgr.onLogin must also accept the reply, otherwise it is
            // shown as a failure.
            if (errno == 0 && UserMgr.getInstance().onLogin(json)) {
                loginSucceeded = true;
                ToastHelper.show(mode == MODE_REGISTER ? "注册成功" : "登录成功");
                // resultReported keeps success from being reported twice and stops onRelease from
                // reporting a cancel afterwards.
                if (listener != null && !resultReported) {
                    resultReported = true;
                    listener.onLoginSuccess();
                }
                hideSoftInput(phoneEdit, codeEdit, passwordEdit);
                goBack();
            } else {
                // With errno 0 the failure came from onLogin rejecting the reply, so a generic
                // message is shown instead of errmsg.
                VcodeSender.showError(errno == 0 ? "登录失败" : errmsg);
                if (listener != null) {
                    listener.onLoginFailed();
                }
            }
        }
    };

    private UserMgr.LoginListener getListener() {
        // Only a LoginListener passed as viewParam.data counts; any other data gives null, and no
        // callbacks are made.
        if (viewParam != null && viewParam.data instanceof UserMgr.LoginListener) {
            return (UserMgr.LoginListener) viewParam.data;
        }
        return null;
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (vcodeSender != null) {
            // Stops the code sender when the view is released.
            vcodeSender.stop();
        }
        // 没有登录就关闭了
        UserMgr.LoginListener listener = getListener();
        // Reports cancel only when the view closes with no successful login and nothing reported
        // yet.
        if (!loginSucceeded && !resultReported && listener != null) {
            resultReported = true;
            listener.onLoginCancel();
        }
    }

    @Override
    public String getViewName() {
        return "PhoneQuickLoginView";
    }
}
