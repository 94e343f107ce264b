/*
 * Given to initSDK; it reports the start and is called again for an account switch.
 */
package com.brisavo.oversea.callbacK;

public interface InitCallBack {
    void initSuccess();

    void initFail();

    /** The player asked for another account on the welcome view. */
    void switchAccount();
}
