/*
 * GooglePayManager reports the end of a payment here; a failure carries no reason.
 */
package com.brisavo.oversea.callbacK;

public interface PayCallBack {
    void paySuccess();

    void payFail();
}
