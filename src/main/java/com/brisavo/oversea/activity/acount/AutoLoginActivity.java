/*
 * Runs a login with no screen of its own, using the four extras of the intent that started it,
 * through the shared user manager, and closes itself when the answer arrives. On success nothing
 * more is needed here, because the user manager already tells the game. On failure this activity
 * tells the game's login callback itself, since the user manager reports a refused login only to
 * the screen callback.
 */
package com.brisavo.oversea.activity.acount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brisavo.oversea.callbacK.LoginCallBack;
import com.brisavo.oversea.manager.SDKGamesManager;

/**
 * Logs the saved account in without a form: extras accountType, password, userName, userType.
 */
public class AutoLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing int extras come back as 0, the same plain account and user type that
        // LoginActivity sends.
        SDKGamesManager.getInstance().getUserManager().login(intent.getStringExtra("userName"),
                intent.getStringExtra("password"), intent.getIntExtra("accountType", 0),
                intent.getIntExtra("userType", 0), new LoginCallBack() {
                    @Override
                    public void loginSuccess(String token) {
                        finish();
                    }

                    @Override
                    public void loginFail() {
                        SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
                        finish();
                    }
                });
    }
}
