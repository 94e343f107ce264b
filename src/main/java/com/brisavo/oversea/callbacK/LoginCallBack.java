/*
 * Used both by the game and by each login screen; a token arrives only on success.
 */
package com.brisavo.oversea.callbacK;

public interface LoginCallBack {
    void loginSuccess(String token);

    void loginFail();
}
