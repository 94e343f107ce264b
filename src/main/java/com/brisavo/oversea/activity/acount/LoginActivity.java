/*
 * Shows a two-field login form and hands a filled form to the shared user manager, which does the
 * request, the saving and the game notification. The activity closes only on success, and a
 * failure leaves the form open. Leaving with the back button is the one path here that tells the
 * game's login callback that the login failed.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brisavo.oversea.callbacK.LoginCallBack;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.string.ResourceUtil;

/**
 * The login screen: account and password. The server makes the account on its first use.
 */
public class LoginActivity extends Activity {

    /** A plain account of the SDK, not a third-party one. */
    private static final int ACCOUNT_TYPE = 0;
    /**
     * Sent as userType next to ACCOUNT_TYPE; 0 is also what AutoLoginActivity falls back to when
     * its extra is missing.
     */
    private static final int USER_TYPE = 0;

    private EditText accountEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are found from resource names through ResourceUtil, so renaming a
        // resource means changing these strings too.
        setContentView(ResourceUtil.getLayoutId(this, "bf_login_activity"));
        accountEdit = findViewById(ResourceUtil.getId(this, "bf_et_account"));
        passwordEdit = findViewById(ResourceUtil.getId(this, "bf_et_password"));
        findViewById(ResourceUtil.getId(this, "bf_btn_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The account is trimmed but the password is not, so spaces around a password count as
        // part of it.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // If either field is empty, a short Toast appears and no request is made, so the server
        // never gets an empty account or password.
        if (account.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, ResourceUtil.getStringId(this, "bf_login_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        // A refusal has shown the server's message already: the form stays for another try.
        SDKGamesManager.getInstance().getUserManager().login(account, password, ACCOUNT_TYPE, USER_TYPE, new LoginCallBack() {
            @Override
            public void loginSuccess(String token) {
                finish();
            }

            @Override
            public void loginFail() {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // This runs before super, so the game hears of the failure before the default back
        // handling finishes the activity.
        SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
        super.onBackPressed();
    }
}
