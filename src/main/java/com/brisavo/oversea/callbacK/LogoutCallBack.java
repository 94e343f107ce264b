/*
 * A finished logout is reported here, unless the logout was part of an account switch.
 */
package com.brisavo.oversea.callbacK;

public interface LogoutCallBack {
    void logoutSuccess();

    void logoutFail();
}
