/*
 * Checks that both fields are filled, then asks the presenter to log in. On success it saves the
 * returned member through ToolsUtil, opens MainActivity and closes itself.
 */
package com.evnotro.yqzyapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;

import com.evnotro.yqzyapp.BaseImplActivity;
import com.evnotro.yqzyapp.R;
import com.evnotro.yqzyapp.model.UserBean;
import com.evnotro.yqzyapp.utils.ToolsUtil;

/**
 * Sign in with phone and password; the member the server answers is stored for ToolsUtil.
 */
public class LoginActivity extends BaseImplActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText edit_login_phone = findViewById(R.id.edit_login_phone);
        EditText edit_login_password = findViewById(R.id.edit_login_password);
        findViewById(R.id.tv_login).setOnClickListener(v -> {
            // Trimmed, so input made only of spaces counts as empty and is stopped by the check
            // below.
            String phone = edit_login_phone.getText().toString().trim();
            String password = edit_login_password.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)) {
                showToast("请输入手机号和密码", Gravity.CENTER);
                return;
            }
            // The dialog is closed in loginSuccess.
            showMsgProgressDialog();
            mPresenter.login(phone, password);
        });
    }

    @Override
    public void loginSuccess(UserBean data) {
        dismissProgressDialog();
        // Saved before MainActivity starts, because MainActivity reads the member token from
        // ToolsUtil in its onCreate.
        ToolsUtil.getInstance().saveUserBean(this, data);
        startActivity(new Intent(this, MainActivity.class));
        // Finished so that Back from the main screen does not return to the login form.
        finish();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }
}
