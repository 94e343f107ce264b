/*
 * Keeps one slot per kind of game callback (init, login, switch, logout, zone binding), so a reply
 * that arrives later can be handed to the callback given with its request. Each setter replaces
 * whatever the slot held, and each getter returns null until its setter has run. Callers must
 * therefore set a slot before the reply comes and check for null when reading it.
 */
package com.brisavo.oversea.manager;

import com.brisavo.oversea.callbacK.GameBindZoneCallBack;
import com.brisavo.oversea.callbacK.InitCallBack;
import com.brisavo.oversea.callbacK.LoginCallBack;
import com.brisavo.oversea.callbacK.LogoutCallBack;
import com.brisavo.oversea.callbacK.SwitchCallback;

/**
 * Holds the game's callbacks until the matching reply arrives.
 */
public class SDKManager {

    /**
     * Null until setInitCallBack runs; a second set drops the first callback.
     */
    private InitCallBack initCallBack;
    private LoginCallBack loginCallBack;
    private SwitchCallback switchCallback;
    private LogoutCallBack logoutCallBack;
    private GameBindZoneCallBack bindZoneCallBack;

    public InitCallBack getInitCallBack() {
        return initCallBack;
    }

    public void setInitCallBack(InitCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public SwitchCallback getSwitchCallback() {
        return switchCallback;
    }

    public void setSwitchCallback(SwitchCallback switchCallback) {
        this.switchCallback = switchCallback;
    }

    public LogoutCallBack getLogoutCallBack() {
        return logoutCallBack;
    }

    public void setLogoutCallBack(LogoutCallBack logoutCallBack) {
        this.logoutCallBack = logoutCallBack;
    }

    public GameBindZoneCallBack getBindZoneCallBack() {
        return bindZoneCallBack;
    }

    public void setBindZoneCallBack(GameBindZoneCallBack bindZoneCallBack) {
        this.bindZoneCallBack = bindZoneCallBack;
    }
}
