/*
 * Takes a logout's result when SDKGamesManager reports that an account switch is under way.
 */
package com.brisavo.oversea.callbacK;

public interface SwitchCallback {
    void switchSuccess();

    void switchFail();
}
