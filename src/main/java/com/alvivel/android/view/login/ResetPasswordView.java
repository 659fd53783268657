/*
 * Drives the reset-password screen: it collects a phone number, verification code, new password
 * and its confirmation, checks them with VcodeSender's static rules, then calls
 * API_User.updatePassword. onCreateView inflates the layout, binds the fields and wraps the
 * get-code button in a VcodeSender, which then owns that button's countdown. onClick routes the
 * back, get-code and submit buttons, and submit keeps one update request in flight through the
 * requesting flag and the disabled submit button. onRelease stops the countdown so no delayed
 * callbacks stay queued on the button after the page is released.
 */
package com.alvivel.android.view.login;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivel.android.R;
import com.alvivel.android.logic.api.API_User;

import org.json.JSONObject;
import org.lorralix.http.JSONResponse;
import org.lorralix.util.ClickUtil;
import org.lorralix.view.manager.BaseView;
import org.lorralix.view.manager.ViewParam;
import org.lorralix.widget.ToastHelper;

/**
 * 修改（找回）密码：手机号 + 验证码 + 新密码
 */
public class ResetPasswordView extends BaseView implements View.OnClickListener {

    private TextView backButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeButton;
    private EditText passwordEdit;
    private EditText confirmEdit;
    private TextView submitButton;

    private VcodeSender vcodeSender;
    /**
     * True from the updatePassword call until its response arrives; submit returns at once while
     * it is set.
     */
    boolean requesting = false;

    public ResetPasswordView(Context context, ViewParam param) {
        super(context, param);
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.reset_back_button);
        phoneEdit = (EditText) findViewById(R.id.reset_phone_edit);
        codeEdit = (EditText) findViewById(R.id.reset_code_edit);
        getCodeButton = (TextView) findViewById(R.id.reset_get_code_button);
        passwordEdit = (EditText) findViewById(R.id.reset_password_edit);
        confirmEdit = (EditText) findViewById(R.id.reset_confirm_edit);
        submitButton = (TextView) findViewById(R.id.reset_submit_button);
    }

    @Override
    public void onCreateView() {
        setContentView(R.layout.view_reset_password);
        initViews();
        // VcodeSender must be built after initViews, since it keeps getCodeButton and would
        // otherwise hold null.
        vcodeSender = new VcodeSender(getCodeButton);
        backButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back is checked before the fast-click test, so it is never dropped even right after
        // another tap.
        if (v == backButton) {
            hideSoftInput(phoneEdit, codeEdit, passwordEdit, confirmEdit);
            goBack();
            return;
        }
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (v == getCodeButton) {
            // The phone is trimmed before validation, so " 12345678901 " becomes "12345678901" and
            // passes VcodeSender.isPhone.
            vcodeSender.send(phoneEdit.getText().toString().trim());
        } else if (v == submitButton) {
            submit();
        }
    }

    void submit() {
        if (requesting) {
            return;
        }
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        // The password is not trimmed, so spaces count toward the 6-20 length and must match the
        // confirmation exactly.
        String password = passwordEdit.getText().toString();
        if (!VcodeSender.isPhone(phone)) {
            ToastHelper.show("请输入正确的手机号");
            return;
        }
        if (code.length() == 0) {
            ToastHelper.show("请输入验证码");
            return;
        }
        if (!VcodeSender.isPassword(password)) {
            ToastHelper.show("请输入6-20位的密码");
            return;
        }
        if (!password.equals(confirmEdit.getText().toString())) {
            ToastHelper.show("两次输入的密码不一致");
            return;
        }
        // Both the flag and the button state are restored in the response whatever errno is, so a
        // failed request leaves the form usable again.
        requesting = true;
        submitButton.setEnabled(false);
        API_User.updatePassword(phone, code, password, new JSONResponse() {
            @Override
            public void onResponse(JSONObject json, int errno, String errmsg, boolean fromCache) {
                requesting = false;
                submitButton.setEnabled(true);
                if (errno == 0) {
                    ToastHelper.show("密码已修改");
                    hideSoftInput(phoneEdit, codeEdit, passwordEdit, confirmEdit);
                    goBack();
                } else {
                    // Shows the server's errmsg, or the generic network error string when errmsg
                    // is empty.
                    VcodeSender.showError(errmsg);
                }
            }
        });
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if (vcodeSender != null) {
            // vcodeSender is only set in onCreateView, so it can still be null here if the view
            // was never created.
            vcodeSender.stop();
        }
    }

    @Override
    public String getViewName() {
        return "ResetPasswordView";
    }
}
