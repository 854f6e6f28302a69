/*
 * Reads the page mode from the launching intent and shows the second field only when changing the
 * password. On confirm the stored password is the reference: setting writes the typed text
 * outright, while closing and changing first compare it with the stored one and stay open with a
 * toast on a mismatch. The page closes only after a successful write or removal.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.AppControllers;
import com.app.model.RuntimeData;
import com.app.util.SPManager;
import com.bravatro.assemble.R;
import com.module.teenagers.TeenagersPasswordPage;

/**
 * The teen-mode password page, in the mode TeenagersPasswordPage names: setting a password turns
 * teen mode on, entering it turns teen mode off, and a change needs the old one first. The
 * password is kept on the device under the user's id and "teenages_pwd_key".
 */
public class TeenagersPasswordActivity extends SimpleCoreActivity {
    private TeenagersPasswordPage page;
    private EditText passwordInput;
    private EditText newPasswordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teenagers_password);
        page = AppControllers.getAppController().parseExtra(getIntent());
        passwordInput = findViewById(R.id.et_password);
        newPasswordInput = findViewById(R.id.et_new_password);
        // Only EDIT_PWD needs a second field; in the other modes it is gone and its text is never
        // read.
        newPasswordInput.setVisibility(page.getMode() == TeenagersPasswordPage.EDIT_PWD ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        // The key joins the user id and the suffix, e.g. id 1001 gives "1001teenages_pwd_key", so
        // each account on the device keeps its own password.
        String key = RuntimeData.getInstance().getUserId() + "teenages_pwd_key";
        String password = passwordInput.getText().toString();
        // Empty input leaves the page open with no message.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        if (page.getMode() == TeenagersPasswordPage.SET_PWD) {
            SPManager.getInstance().putString(key, password);
        } else if (!password.equals(SPManager.getInstance().getString(key))) {
            Toast.makeText(this, R.string.teenagers_password_wrong, Toast.LENGTH_SHORT).show();
            return;
        } else if (page.getMode() == TeenagersPasswordPage.CLOSE_PWD) {
            SPManager.getInstance().remove(key);
        } else {
            String newPassword = newPasswordInput.getText().toString();
            if (TextUtils.isEmpty(newPassword)) {
                return;
            }
            SPManager.getInstance().putString(key, newPassword);
        }
        finish();
    }
}
