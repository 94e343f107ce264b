/*
 * UserManager reports the results of both zone binding and role upload here.
 */
package com.brisavo.oversea.callbacK;

public interface GameBindZoneCallBack {
    void bindSuccess();

    void bindFail();
}
