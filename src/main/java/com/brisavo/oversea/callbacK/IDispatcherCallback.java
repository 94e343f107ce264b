/*
 * Implemented by the listener given to SDKGamesManager.addSDKListener; UserManager calls onFault
 * with its operator code.
 */
package com.brisavo.oversea.callbacK;

/**
 * The SDK's listener: a server result by operator, or a fault with the id of a string resource.
 */
public interface IDispatcherCallback {
    void onFinished(int operator, String result);

    void onFault(int operator, int messageId);
}
