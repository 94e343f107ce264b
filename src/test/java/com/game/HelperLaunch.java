/*
 * Prints the start-up, a guest login and the screen that login() opens, then every message Unity
 * received, for reading rather than for asserting.
 */
package com.game;

import com.brisavo.oversea.activity.acount.LoginActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;

/**
 * The start: Unity's part played on Robolectric. Helper starts the SDK against the server
 * stand-in, the game calls guestLogin() and login(), and each message Unity gets is printed.
 */
public class HelperLaunch extends SdkTestBase {

    @Test
    public void start() {
        System.out.println("SDK started: InitCallBack.initSuccess");
        helper.guestLogin();
        // After only a guest login there is no saved account, so login() opens LoginActivity
        // instead of auto login.
        helper.login();
        LoginActivity screen = startNext(helper, LoginActivity.class);
        System.out.println("Screen shown: " + screen.getClass().getSimpleName());
        for (String message : UnityPlayer.messages) {
            System.out.println("Unity got: SDKAdapter.OnMessage(\"" + message + "\")");
        }
    }
}
