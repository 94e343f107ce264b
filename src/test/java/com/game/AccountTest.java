/*
 * Drives the account flows end to end on Robolectric: the login screen, auto login from a saved
 * account, switching, logout, zone binding and role upload. Each test first logs a fresh account
 * in through loginOnScreen. It then checks the messages UnityPlayer received, the callback names
 * Recorder appended to heard, and the form SdkServer.lastRequest recorded for each endpoint. Saved
 * state is read straight from the "z_account" preferences and decoded with Gson and RSAUtils.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.brisavo.oversea.activity.acount.AutoLoginActivity;
import com.brisavo.oversea.activity.acount.LoginActivity;
import com.brisavo.oversea.api.ZGamesSDKApi;
import com.brisavo.oversea.bean.User;
import com.brisavo.oversea.bean.UserInfoBean;
import com.brisavo.oversea.bean.UserInfoModel;
import com.brisavo.oversea.callbacK.GameBindZoneCallBack;
import com.brisavo.oversea.callbacK.LoginCallBack;
import com.brisavo.oversea.callbacK.LogoutCallBack;
import com.brisavo.oversea.callbacK.SwitchCallback;
import com.brisavo.oversea.manager.SDKGamesManager;
import com.brisavo.oversea.utils.encrypt.RSAUtils;
import com.brisavo.oversea.utils.string.ResourceUtil;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer;

public class AccountTest extends SdkTestBase {

    /**
     * The upload test expects role_id, role_name, role_level, server_id, server_name, balance and
     * role_party to arrive as roleId, roleName, roleLevel, regionId, regionName, amount and
     * partyName.
     */
    private static final String ROLE = "{\"role_id\":\"r7\",\"role_name\":\"Ann\",\"balance\":\"120\",\"role_level\":\"8\","
            + "\"role_vip\":\"2\",\"server_id\":\"s3\",\"server_name\":\"East\",\"role_party\":\"Owls\"}";

    /**
     * JUnit makes a new instance per test, so every test logs in under a name no other test has
     * used.
     */
    private final String name = "player" + System.nanoTime();
    /** What the SDK's callbacks heard, in order. */
    private final List<String> heard = new ArrayList<String>();

    @Test
    public void loginScreenLogsInAndSavesTheAccount() throws Exception {
        String token = loginOnScreen(name, "secret");
        // The only message is the login, carrying the token loginOnScreen returned between
        // "LOGIN_SUCCEED|3," and a trailing comma.
        assertEquals(Arrays.asList("LOGIN_SUCCEED|3," + token + ","), UnityPlayer.messages);
        SharedPreferences prefs = helper.getSharedPreferences("z_account", Activity.MODE_PRIVATE);
        // Saved accounts are one Gson JSON list under "userInfo"; entry 0 is this account.
        UserInfoBean saved = new Gson().fromJson(prefs.getString("userInfo", ""), UserInfoModel.class)
                .getUserInfoBeans().get(0);
        assertEquals(name, saved.getUserName());
        // The password is stored RSA-encoded rather than as plain text, and rsaDecode must give it
        // back exactly.
        assertFalse(saved.getUserPassword().contains("secret"));
        assertEquals("secret", RSAUtils.rsaDecode(saved.getUserPassword()));
        // loginDate is stamped at login, so it falls within the last minute.
        assertTrue(prefs.getLong("loginDate", 0) > System.currentTimeMillis() - 60000);
    }

    @Test
    public void loginScreenRefusesAnEmptyFieldAndShowsTheServersRefusal() throws Exception {
        loginOnScreen(name, "right");
        // The first login left an account; showLogin now opens the screen again with a Recorder as
        // its callback.
        ZGamesSDKApi.showLogin(recorder());
        LoginActivity screen = startNext(helper, LoginActivity.class);
        // assertSame compares identity, and any new request would be a new map, so this proves the
        // empty password sent nothing.
        Map<String, String> lastLogin = SdkServer.lastRequest("user/login");
        submit(screen, name, "");
        // Gives any request the submit started time to reach the server before the check.
        Thread.sleep(200);
        assertSame(lastLogin, SdkServer.lastRequest("user/login"));
        assertEquals(screen.getString(ResourceUtil.getStringId(screen, "bf_login_empty")), ShadowToast.getTextOfLatestToast());
        submit(screen, name, "wrong");
        // The server's refusal is shown as a toast, and the screen stays open for another try.
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // Only backing out reports to the callback: heard holds a single loginFail, so neither
        // refused submit reported anything.
        screen.onBackPressed();
        assertEquals(Arrays.asList("loginFail"), heard);
    }

    @Test
    public void autoLoginLogsTheSavedAccountInWithoutAForm() throws Exception {
        loginOnScreen(name, "secret");
        // With a saved account, login() starts AutoLoginActivity and passes the decoded password
        // in the "password" extra; the intent is read before that screen starts.
        helper.login();
        Intent intent = shadowOf(helper).peekNextStartedActivity();
        assertEquals("secret", intent.getStringExtra("password"));
        AutoLoginActivity screen = startNext(helper, AutoLoginActivity.class);
        waitFor(screen::isFinishing);
        String token = SDKGamesManager.getInstance().getUserInfo().getToken();
        // Message 0 came from loginOnScreen, so the automatic login's token arrives as message 1.
        assertEquals("LOGIN_SUCCEED|3," + token + ",", UnityPlayer.messages.get(1));
    }

    @Test
    public void refusedAutoLoginReportsLoginFailAndSendsUnityNothing() throws Exception {
        loginOnScreen(name, "secret");
        SharedPreferences prefs = helper.getSharedPreferences("z_account", Activity.MODE_PRIVATE);
        UserInfoModel model = new Gson().fromJson(prefs.getString("userInfo", ""), UserInfoModel.class);
        // The new password is encoded with the same key, so it still decodes, but the server no
        // longer accepts it.
        model.getUserInfoBeans().get(0).setUserPassword(RSAUtils.rsaEncode("changed elsewhere"));
        prefs.edit().putString("userInfo", new Gson().toJson(model)).commit();
        helper.login();
        AutoLoginActivity screen = startNext(helper, AutoLoginActivity.class);
        // A refused auto login is only logged and closes the screen; Unity keeps just the first
        // login message.
        waitFor(() -> logged("HELPER", "auto login failed..."));
        assertTrue(screen.isFinishing());
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void switchOnTheWelcomeViewLogsAnotherAccountInAndLoginSendsItsTokenOnce() throws Exception {
        loginOnScreen(name, "secret");
        helper.findViewById(ResourceUtil.getId(helper, "bf_btn_switch")).performClick();
        LoginActivity screen = startNext(helper, LoginActivity.class);
        // Adding "b" gives a second name not used before, so the switch logs a new account in.
        submit(screen, name + "b", "secret");
        waitFor(screen::isFinishing);
        // Switching tells Unity only "SWITCH_ACCOUNT|"; the next login() sends the new token as
        // message 2, and a further login() starts AutoLoginActivity instead of sending it again.
        assertEquals("SWITCH_ACCOUNT|", UnityPlayer.messages.get(1));
        helper.login();
        String token = SDKGamesManager.getInstance().getUserInfo().getToken();
        assertEquals("LOGIN_SUCCEED|3," + token + ",", UnityPlayer.messages.get(2));
        helper.login();
        assertEquals(AutoLoginActivity.class.getName(),
                shadowOf(helper).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutAndSwitchSendTheOnlineMinutesAndNeedAUser() throws Exception {
        loginOnScreen(name, "secret");
        String userId = String.valueOf(SDKGamesManager.getInstance().getUserInfo().getUserId());
        // Backdates the login by 5 min 1 s, so the whole minutes sent truncate to 5: 301000 /
        // 60000 = 5.
        helper.getSharedPreferences("z_account", Activity.MODE_PRIVATE).edit()
                .putLong("loginDate", System.currentTimeMillis() - 5 * 60000 - 1000).commit();
        SDKGamesManager.getInstance().logout(recorder());
        waitFor(() -> !heard.isEmpty());
        Map<String, String> logout = SdkServer.lastRequest("user/logout");
        assertEquals(userId, logout.get("userId"));
        assertEquals("5", logout.get("onlineMinutes"));
        // Logout drops the user, so the auto login below is needed before switchAccount has a user
        // to switch.
        assertNull(SDKGamesManager.getInstance().getUserManager().getUserBean());
        helper.login();
        AutoLoginActivity screen = startNext(helper, AutoLoginActivity.class);
        waitFor(screen::isFinishing);
        SDKGamesManager.getInstance().switchAccount(recorder());
        waitFor(() -> heard.size() == 2);
        SDKGamesManager.getInstance().logout(recorder());
        // Sleeping and then idling the main looper flushes any late callback; heard still holds
        // two entries, so this last logout reported neither success nor failure.
        Thread.sleep(200);
        shadowOf(helper.getMainLooper()).idle();
        assertEquals(Arrays.asList("logoutSuccess", "switchSuccess"), heard);
    }

    @Test
    public void bindZoneSendsTheUserZoneAndRole() throws Exception {
        loginOnScreen(name, "secret");
        // The arguments are appId, serverId and roleId; the request adds the logged-in user's id.
        SDKGamesManager.getInstance().bindZone(recorder(), "app1", "s1", "r1");
        waitFor(() -> !heard.isEmpty());
        assertEquals(Arrays.asList("bindSuccess"), heard);
        Map<String, String> bind = SdkServer.lastRequest("user/bindZone");
        assertEquals(String.valueOf(SDKGamesManager.getInstance().getUserInfo().getUserId()), bind.get("userId"));
        assertEquals(Arrays.asList("app1", "s1", "r1"), Arrays.asList(bind.get("appId"), bind.get("serverId"), bind.get("roleId")));
    }

    @Test
    public void uploadSendsTheRoleAndItsTypeAndAMissingKeySendsNothing() throws Exception {
        loginOnScreen(name, "secret");
        String userId = String.valueOf(SDKGamesManager.getInstance().getUserInfo().getUserId());
        // Type 3 sends the role to user/submitGameUserInfo under memberId; the wait checks
        // memberId because lastRequest may still hold an earlier request for another user.
        helper.upload(ROLE, 3);
        waitFor(() -> SdkServer.lastRequest("user/submitGameUserInfo") != null
                && userId.equals(SdkServer.lastRequest("user/submitGameUserInfo").get("memberId")));
        Map<String, String> role = SdkServer.lastRequest("user/submitGameUserInfo");
        assertEquals(Arrays.asList("r7", "Ann", "8", "s3", "East", "120", "Owls", "1"), Arrays.asList(role.get("roleId"),
                role.get("roleName"), role.get("roleLevel"), role.get("regionId"), role.get("regionName"),
                role.get("amount"), role.get("partyName"), role.get("serviceTime")));
        // Renaming role_party removes a key the upload needs, so the upload is logged as failed
        // and, as assertSame shows 200 ms later, nothing is sent.
        helper.upload(ROLE.replace("role_party", "party"), 4);
        assertTrue(logged("HELPER", "Upload failed:"));
        Thread.sleep(200);
        assertSame(role, SdkServer.lastRequest("user/submitGameUserInfo"));
    }

    @Test
    public void userInfoIsTheLoggedInUser() throws Exception {
        String token = loginOnScreen(name, "secret");
        User user = SDKGamesManager.getInstance().getUserInfo();
        assertEquals(token, user.getToken());
        // An account login carries an empty third-party id and a user id above 10000.
        assertEquals("", user.getThirdPartyId());
        assertTrue(user.getUserId() > 10000);
    }

    /** Records each SDK callback it gets by its method's name. */
    private Recorder recorder() {
        return new Recorder();
    }

    /**
     * Implements all four callback types, so one instance can be passed to any SDK call; each
     * method appends its own name to heard.
     */
    private class Recorder implements LoginCallBack, LogoutCallBack, SwitchCallback, GameBindZoneCallBack {
        public void loginSuccess(String token) { heard.add("loginSuccess"); }
        public void loginFail() { heard.add("loginFail"); }
        public void logoutSuccess() { heard.add("logoutSuccess"); }
        public void logoutFail() { heard.add("logoutFail"); }
        public void switchSuccess() { heard.add("switchSuccess"); }
        public void switchFail() { heard.add("switchFail"); }
        public void bindSuccess() { heard.add("bindSuccess"); }
        public void bindFail() { heard.add("bindFail"); }
    }
}
